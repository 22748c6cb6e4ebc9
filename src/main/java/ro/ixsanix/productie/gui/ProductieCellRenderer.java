/*
 * Renders rows of production entries in a 24-point font, bold for selected entries. String
 * elements in the model are drawn grey; ProductieEntry rows get a colour for each active status 1,
 * 5, 6 and 7. Other statuses get no colour set here. Rows past the end of the model data, or a
 * null data list, get only the default rendering.
 */
package ro.ixsanix.productie.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import ro.ixsanix.productie.ProductieEntry;
import ro.ixsanix.utils.gui.table.AbstractTM;

public class ProductieCellRenderer extends DefaultTableCellRenderer {
	private AbstractTM model;
	private int fontSize = 24;
	public ProductieCellRenderer( AbstractTM model ){
		this.model = model;
	}
	public Component getTableCellRendererComponent
	( final JTable table, final Object value,final boolean isSelected,final boolean hasFocus,final int row,final int column ) {
		super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );
		if( model.getData() != null ){
			Object o;
			if( row < model.getData().size() ){
				o = model.getData().elementAt( row );
				if( o instanceof String ){
					this.setBackground( Color.GRAY );
				} else {
					ProductieEntry productieEntry = (ProductieEntry)o;
					if( productieEntry.isSelected() ){
						table.setFont(new Font(null, java.awt.Font.BOLD, fontSize));
					} else {
						this.setFont( new Font(null, java.awt.Font.PLAIN, fontSize) );
					}
					// These cases cover the same statuses listed in ProductieDao's statusList.
					switch( (productieEntry.getStatus()) ){
						case 1:
							this.setBackground( Color.CYAN );
						break;
						case 5:
							this.setBackground( Color.RED );
						break;
						case 6:
							this.setBackground( Color.YELLOW );
						break;
						case 7:
							this.setBackground( Color.WHITE );
						break;
					}
				}
			}
		}
		return this;
	}
}
