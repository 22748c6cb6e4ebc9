package ro.ixsanix.restaurant.gui.orders;

import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.table.ColumnSizeProvider;

/**
 * Sizes the order table columns (6:1:1) and rows five seconds after the screen is built.
 */
class OrderTableResizer extends Thread
{
	final KeysTouchMain main;

	OrderTableResizer(KeysTouchMain main)
	{
		this.main = main;
	}

	@Override
	public void run()
	{
		try
		{
			Thread.sleep(5000);
		}
		catch (InterruptedException ie)
		{
		}
		GuiUtils.updateJTableColumnSize(main._orderTable, new ColumnSizeProvider()
		{
			public int getColumnSize(int col)
			{
				switch (col)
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
		GuiUtils.updateJTableRowSize(main._orderTable, 20);
	}
}
