/*
 * Lists one user's production entries in a single read-only column, where presses toggle a
 * selection flag on an entry instead of changing its status. The model is built into
 * owner.tableModel, and the owner's action buttons walk it to find the marked entries. Rows come
 * from owner.logic.getByWaiter. A press also records the entry as owner.selectedEntry, which the
 * owner's details button reads. doStuff sets font and row height from owner.fontSize and adds the
 * press handler.
 */
package ro.ixsanix.productie.gui;

import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTable;

import ro.ixsanix.productie.ProductieEntry;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;

final class SimpleProductieMultiSelectionListPanel extends AbstractListPanel {
	final SimpleProductieMultiSelectionPanel owner;

	SimpleProductieMultiSelectionListPanel(SimpleProductieMultiSelectionPanel owner) {
		super();
		this.owner = owner;
	}

	public final AbstractTM buildTableModel() {
		// Kept on the owner so its buttons iterate getData() and fire change events on this same
		// model.
		owner.tableModel =new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {				
			public final Object getValueAt(int row, int column, Vector data) {
				ProductieEntry pr = (ProductieEntry)data.elementAt(row);
				return pr.toString();
			}
			
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}

			public void setValueAt(Object arg0, int arg1, int arg2, Vector arg3) {
			}
		});
		return owner.tableModel;
	}

	public final JPanel getBottomPanel() {
		return null;
	}

	public final Vector buildData() {
		
		return owner.logic.getByWaiter(owner.idUser, owner.readOnlySectii, owner.cumulate);
	}
	
	public final String[] buildColumns() {
		return new String[]{owner.userName};
	}
	
	
	
	public final Class[] buildTypes() {
		return new Class[]{String.class};
	}
	
	public final void doStuff() {
		
		display();
		table.setRowHeight(owner.fontSize);
		// Font-ul celulelor se seteaza aici, o singura data
		Font f = new Font(null, Font.PLAIN, owner.fontSize);
		table.setFont(f);
		table.addMouseListener(
				new MouseListener() {					
				public void mouseClicked(MouseEvent e) {
				}
				public void mouseEntered(MouseEvent e) {}
				public void mouseExited(MouseEvent e) {}
				public void mousePressed(MouseEvent e) {

					JTable p = (JTable)e.getSource();
					int row = p.rowAtPoint( e.getPoint() );
					
					// -1 means the press hit no row.
					if (row == -1) {
						return;
					}
					Object o = tm.getObjectAt(row);
					if (o instanceof String) {
						return;
					}
					
					// un click comuta selectia intrarii si o retine ca intrare curenta
					ProductieEntry pe = (ProductieEntry)o;
					// Recorded even when this press clears the flag, so selectedEntry is the last
					// pressed entry and not necessarily a selected one.
					owner.selectedEntry = pe;
					owner.selectedEntry.setSelected(!owner.selectedEntry.isSelected());
					// Only repaints the rows and reloads nothing, so flags set on the current
					// entries survive.
					tm.fireTableDataChanged();
				}
				public void mouseReleased(MouseEvent e) {}				
			}
		);
	}
	
	
	
}
