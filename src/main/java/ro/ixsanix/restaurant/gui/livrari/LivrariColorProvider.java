package ro.ixsanix.restaurant.gui.livrari;

import java.awt.Color;

import javax.swing.table.AbstractTableModel;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.utils.gui.ColorProvider;

/**
 * Colors each row of a delivery order table by the platou id of the sale on that row, as
 * ErpSalesColorProvider does for the ERP sales.
 */
public class LivrariColorProvider implements ColorProvider {

	private LivrariTableModel tm;

	public LivrariColorProvider(LivrariTableModel tm) {
		this.tm = tm;
	}

	@Override
	public Color getColorForLine(int line, AbstractTableModel tm) {
		int salesSize = this.tm.getRowCount();
		if (line < salesSize) {
			Sale te = this.tm.getEntryAtRow(line);
			return GuiUtilsRest.getTableBgColor(te.getIdPlatou());
		} else {
			// Rows past the end of the data get the color for id -1.
			return GuiUtilsRest.getTableBgColor(-1);
		}
	}
}
