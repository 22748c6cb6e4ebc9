/*
 * Colors each row of a touch order table by its sale's platou id, and rows without a sale by id
 * -1.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.Color;

import javax.swing.table.AbstractTableModel;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.utils.gui.ColorProvider;

public class TouchOrderColorProvider implements ColorProvider {
	
	private TouchOrderTableModel tm;

	public TouchOrderColorProvider(TouchOrderTableModel tm){
		this.tm = tm;
	}

	/**
	 * Reads from the constructor's model, not the tm parameter; any line at or past its row count
	 * gets the -1 color.
	 */
	public Color getColorForLine(int line, AbstractTableModel tm){
		int salesSize = this.tm.getRowCount();
		if (line < salesSize){
			Sale sale = this.tm.getEntryAtRow(line);
			int idPlatou = sale.getIdPlatou();
			return GuiUtilsRest.getTableBgColor(idPlatou);
		}
		return GuiUtilsRest.getTableBgColor(-1);
	}
}
