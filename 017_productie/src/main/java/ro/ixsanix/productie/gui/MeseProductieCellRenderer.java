/*
 * Colours every cell of a row red when its MasaProductie is marked new and white otherwise,
 * reusing the text and font the parent renderer sets. The row is read straight from the model's
 * data.
 */
package ro.ixsanix.productie.gui;

import java.awt.Color;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import ro.ixsanix.productie.MasaProductie;
import ro.ixsanix.utils.gui.table.AbstractTM;

public class MeseProductieCellRenderer extends DefaultTableCellRenderer {
	private AbstractTM model;
	
	public MeseProductieCellRenderer(AbstractTM model){
		this.model = model;
	}
	
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

    	super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

    	
    	// The view row index is used directly as an index into the model's data, so the table's
    	// row order must match the vector's order. Every element must be a MasaProductie.
    	Vector v = model.getData();
    	Object anObject = v.elementAt(row);
    	MasaProductie pe = (MasaProductie)anObject;
    	if (pe.isNou())
    		this.setBackground(Color.RED);
    	else
    		this.setBackground(Color.WHITE);

    	return this;
    }
}
