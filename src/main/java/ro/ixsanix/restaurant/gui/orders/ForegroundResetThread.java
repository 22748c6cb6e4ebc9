/*
 * Thread started by the KeysTouchMain constructor: after a five-second pause it calls the owner's
 * loginUser, then gives the owner's _orderTable column weights of 6 for column 0 and 1 for every
 * other column and a row height of 20 through GuiUtils. It runs off the Swing event thread; an
 * interrupt only cuts the pause short.
 */
package ro.ixsanix.restaurant.gui.orders;

import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.table.ColumnSizeProvider;

class ForegroundResetThread extends Thread
{
    final KeysTouchMain owner;

    ForegroundResetThread(KeysTouchMain owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        try
        {
            sleep(5000);
        }
        catch (InterruptedException e)
        {
        }
        owner.loginUser();
        GuiUtils.updateJTableColumnSize(owner._orderTable, new ColumnSizeProvider()
        {
            public int getColumnSize(int columnIndex)
            {
                switch (columnIndex)
                {
                    case 0:
                        return 6;
                    case 1:
                        return 1;
                    case 2:
                        return 1;
                    default:
                        return 1;
                }
            }
        });
        GuiUtils.updateJTableRowSize(owner._orderTable, 20);
    }
}
