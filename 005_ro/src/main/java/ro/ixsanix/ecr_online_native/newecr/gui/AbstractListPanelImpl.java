/*
 * Base for table panels that builds the table model from subclass hooks and wires mouse handling
 * onto the inherited table. Construction calls doStuff, which runs display once and then attaches
 * the listener from buildMouseListener. Popup clicks on a row select it and show the menu that
 * getPopup returns for that row's data item, and left double-clicks pass the item to doubleClick.
 * selectRows scrolls a checked row range into view and then selects it.
 */
package ro.ixsanix.ecr_online_native.newecr.gui;

import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;

public abstract class AbstractListPanelImpl extends AbstractListPanel {
	private boolean initialized = false;

	public AbstractListPanelImpl() {
		super();
		// Runs from the constructor, so subclass overrides reached from here, such as
		// buildMouseListener, execute before the subclass constructor assigns its own fields.
		doStuff(); 
	}

	public final JPanel getBottomPanel() {
		return buildBottomPanel();
	}

	public final AbstractTM buildTableModel() {
        AbstractTM result= new AbstractTM(buildColumns(), buildTypes(), buildTmIntereface());
        return result;
    }
    

	public final void doStuff() {
		// The flag makes repeated calls do nothing, so display runs once and the listener is
		// attached only once.
		if (!initialized) {
			initialized=true;
			display();
			MouseListener ml = buildMouseListener();
			if (ml != null)
				table.addMouseListener(ml);
		}
	}

	protected MouseListener buildMouseListener() {
		MouseListener result = new MouseAdapter() {
			public final void mousePressed(MouseEvent e) {
				handlePopup(e);
			}

			public final void mouseReleased(MouseEvent e) {
				handlePopup(e);
			}

			// Both press and release route here because the popup trigger fires on press on some
			// platforms and on release on others; the row is selected before the menu is built,
			// and a null menu shows nothing.
			private void handlePopup(MouseEvent e) {
				int row;
				if ((row = table.rowAtPoint(e.getPoint())) != -1
						&& e.isPopupTrigger()) {
					table.setRowSelectionInterval(row, row);
					JPopupMenu p = getPopup(tm.getData().get(row));
					if (p != null)
						p.show(e.getComponent(), e.getX(), e.getY());
				}
			}

			public final void mouseClicked(MouseEvent e) {
				int row;
				if ((row = table.rowAtPoint(e.getPoint())) != -1
						&& e.getButton() == MouseEvent.BUTTON1
						&& e.getClickCount() == 2) {
					doubleClick(tm.getData().get(row));
				}
			}
		};
		return result;
	}

	public abstract String[] buildColumns();

	public abstract Class[] buildTypes();

	public abstract Vector buildData();

	public abstract TmInterface buildTmIntereface();

	public abstract JPanel buildBottomPanel();

	public abstract JPopupMenu getPopup(Object item);
	public abstract void doubleClick(Object item) ;
	
	public void selectRows(final int firstRow, final int lastRow) {
		if (firstRow > -1 && lastRow > -1) {
			// A bad range, for example selectRows(3, 1) or a lastRow at or past the row count,
			// throws from checkRowRange and is only printed here, so the selection stays as it
			// was.
			try {
				table.scrollRectToVisible(getRowsRect(table, firstRow, lastRow));
				table.setRowSelectionInterval(firstRow, lastRow);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
    
    private static Rectangle getRowsRect(JTable table, final int firstRow, final int lastRow) {
		checkRowRange(table, firstRow, lastRow);
		// Column -1 is out of range, so only the rows' vertical extent is used; x and width are
		// then reset to span the table's width inside its insets.
		Rectangle result = table.getCellRect(firstRow, -1, true);
		result = result.union(table.getCellRect(lastRow, -1, true));
		Insets insets = table.getInsets();
		result.x = insets.left;
		result.width = table.getWidth() - insets.left - insets.right;
		return result;
	}

	private static void checkRowRange(JTable table, final int firstRow, final int lastRow) {
		if (firstRow < 0) {
			throw new IndexOutOfBoundsException(firstRow + " < 0");
		} 
		
		if (firstRow > lastRow) {
			throw new IndexOutOfBoundsException(firstRow + " > " + lastRow);
		}
		
		if (lastRow >= table.getRowCount()) {
			throw new IndexOutOfBoundsException(lastRow + " >= " + table.getRowCount());
		}
	}
}
