/*
 * Runs once on its own thread. After a five-second wait it passes column sizes 6, 1 and 1 for the
 * first three columns of the order table, and 1 for any other, to GuiUtils. It also passes 20 to
 * updateJTableRowSize.
 */
package ro.ixsanix.restaurant.gui.orders;

import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.table.ColumnSizeProvider;

class KeysTouchMain$4 extends Thread {

    final KeysTouchMain keysTouchMain;

    KeysTouchMain$4 (KeysTouchMain this$0) {
        super();
        keysTouchMain = this$0;
    }
    public void run () {
        try {
            // An interrupt only shortens the wait, and the sizes are still applied.
            Thread.sleep(5000);
        } catch (InterruptedException ie) {}
        // ajusteaza dimensiunile coloanelor
        GuiUtils.updateJTableColumnSize(keysTouchMain._orderTable, new ColumnSizeProvider () {
            public int getColumnSize(int col) {
                switch (col) {
                case 0:
                    return 6;
                case  1:
                    return 1;
                case 2:
                    return 1;
                default:
                    return 1;
                }
            }
        });
        GuiUtils.updateJTableRowSize (keysTouchMain._orderTable, 20);
    }
}
