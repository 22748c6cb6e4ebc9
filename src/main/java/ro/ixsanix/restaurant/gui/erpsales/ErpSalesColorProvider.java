/*
 * Gives each table row a background color chosen by the sale's platou id. It reads from the model
 * passed to the constructor and ignores the model argument of getColorForLine. Rows past the
 * model's row count get the color for -1.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import java.awt.Color;

import javax.swing.table.AbstractTableModel;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.utils.gui.ColorProvider;

public class ErpSalesColorProvider implements ColorProvider {

	private ErpSalesTableModel tm;

	public ErpSalesColorProvider(ErpSalesTableModel tm){
		this.tm=tm;
	}
	
	@Override
	public Color getColorForLine(int line, AbstractTableModel tm) {
      	int salesSize = this.tm.getRowCount();     
        if ( line < salesSize )
        {
        	Sale te = this.tm.getEntryAtRow ( line );
        	int idPlatou=te.getIdPlatou();
        	return GuiUtilsRest.getTableBgColor(idPlatou);
        } else {
        	return GuiUtilsRest.getTableBgColor(-1);
        }
	}

}
