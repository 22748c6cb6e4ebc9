/*
 * Shows a drop-down box whose popup is a two-column table, item text and a check box flag, built
 * over the box's own data vector of ListData items. The table model reads and flips those items'
 * selected flags directly, so the box sees each edit without any copying.
 */
package ro.ixsanix.utils.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.border.LineBorder;

import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;

/**
 * A multiple selection box whose popup shows a table from which items can be selected.
 */
public class MultiboxTable extends AbstractMultipleSelectionBox {
	
	public MultiboxTable( Collection data, int size ) {
		super( data, size );
	}
	
	protected Component getPopupPanel() {
		AbstractListPanel panel = new AbstractListPanel() {
			
			public final AbstractTM buildTableModel() {
				tm = new AbstractTM( buildColumns(), buildTypes(), new TmInterface() {
					
					// An edit of column 1 flips the flag and ignores aValue; column 0 is not
					// editable, so it never reaches this point.
					public void setValueAt( Object aValue, int rowIndex, int columnIndex, Vector data ) {
						ListData item = (ListData) data.get( rowIndex );
						switch ( columnIndex ) {
							case 1:
								item.setSelected( ! item.isSelected() );
								break;
						}					
					}
	
					public boolean isCellEditable( int rowIndex, int columnIndex ) {
						switch ( columnIndex ) {
							case 1:
								return true;
							default:
								return false;
						}
					}
	
					public Object getValueAt( int row, int column, Vector data ) {
						ListData item = (ListData) data.elementAt( row );
	
						switch ( column ) {
							case 0:
								return item.toString();
							case 1:
								// Returned as a Boolean to match the type declared for this column
								// in buildTypes.
								return new Boolean( item.isSelected() );
							default:
								return null;
						}
					}				
				});
				
				return tm;			
			}
	
			public final JPanel getBottomPanel() {
				return null;
			}
	
			public final Vector buildData() {
				return MultiboxTable.this.data;
			}
	
			public final String[] buildColumns() {
				return new String[] { "Name", "selected" };
			}
	
			public final Class[] buildTypes() {
				return new Class[] { String.class, Boolean.class };
			}
	
			public final void doStuff() {
				display();
			}
		};	    
	    // Runs display() before the panel is returned; getPopupSize later reads this panel's
	    // table.
	    panel.doStuff();
		
		panel.setBorder( new LineBorder( Color.BLACK ) );
		
		return panel;
	}
	
	protected Dimension getPopupSize( Component panel ) {		
		// The table's preferred viewport size is the popup size; unlike the list box, no height
		// cap is applied.
		return ( ( AbstractListPanel ) panel ).getJTable().getPreferredScrollableViewportSize();
	}	
}
