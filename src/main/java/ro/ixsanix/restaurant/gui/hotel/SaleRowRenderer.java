/*
 * Renders order table cells in black text on a background chosen from the state of the Sale at
 * that row in orderTm.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import ro.ixsanix.restaurant.base.Sale;

class SaleRowRenderer extends DefaultTableCellRenderer {

	final HotelOrder order;
	SaleRowRenderer(HotelOrder order) {
		super();
		this.order = order;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
	    // Null values render as empty text.
	    if (value == null) {
	      value = "";
	    }
	    setText(String.valueOf(value));
	    Color bgColor = Color.WHITE;
	    Color fgColor = Color.BLACK;
	    // Rows beyond orderTm's row count stay white.
	    if (row < order.orderTm.getRowCount()) {
	    	boolean isHigh = false;
	    	Sale sale = order.orderTm.getEntryAtRow(row);
	    	// Checks run in order and later ones override: isPrinted alone gives white,
	    	// isFacturata with isPrinted gives green, isFacturata without isPrinted gives red, and
	    	// isSelectedForIntermediara gives yellow over all.
	    	if (sale.isPrinted()) {
	    		isHigh = true;
	    		bgColor = Color.WHITE;
		    	if (sale.isFacturata()) {
		    		bgColor = Color.GREEN;
		    		isHigh = true;
		    	}

	    	}
	    	if (sale.isFacturata()) {
	    		bgColor = Color.GREEN;
	    		isHigh = true;
	    		if (!sale.isPrinted()) {
	    			bgColor = Color.RED;
		    		isHigh = true;
	    		}

	    	}
	    	if (sale.isSelectedForIntermediara()) {
	    		isHigh = true;
	    		bgColor = Color.YELLOW;
	    	}
	    	// Column 3 turns light gray (204, 204, 204) only when none of these flags marked the
	    	// row.
	    	if (column == 3) {
	    		if (!isHigh) {
	    			bgColor = new Color(204, 204, 204);
	    		}
	    	}

	    }
	    setBackground(bgColor);
	    setForeground(fgColor);
	    return this;
	  }

}
