/*
 * Builds a Swing list panel whose columns, cell access, bottom panel, popup menus and double-click
 * actions come from abstract hooks that subclasses implement. The constructor calls doStuff, which
 * runs the inherited display once and then attaches the mouse listener to the inherited table.
 * Because this happens in the superclass constructor, the hooks run before any subclass field
 * initializers. Mouse handlers look up the row under the pointer in tm's data vector. selectRows
 * scrolls a row range into view and then selects it.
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
	
	/**
	 * Guard that makes the display and listener setup happen at most once, even if doStuff is
	 * called again.
	 */
	private boolean initialized=false;	
	
	public AbstractListPanelImpl() {
		doStuff();
	}

	public final AbstractTM buildTableModel() {
		return new AbstractTM(buildColumns(), buildTypes(), buildTmIntereface());	
	}
	
	public final void doStuff() {	
		if( !initialized ) {
			initialized=true;
			
			display();		
			// Subclasses can return null here to leave the table without a mouse listener.
			MouseListener me = buildMouseListener();
			if( me != null )
				table.addMouseListener(me);
		}
	}
	
	public final JPanel getBottomPanel() {
		return buildBottomPanel();
	}
	
	protected MouseListener buildMouseListener() {
		return new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				showPopup(e);
			}

			public void mouseReleased(MouseEvent e) {
				showPopup(e);
			}
			
			// Called on both press and release because the popup trigger fires on a different one
			// of these depending on the platform; the row is selected before the popup is built
			// for it.
			private void showPopup(MouseEvent e){
				int selRow = table.rowAtPoint(e.getPoint());
				if( selRow!=-1 && e.isPopupTrigger() ){
					table.setRowSelectionInterval(selRow, selRow);
					JPopupMenu popup= getPopup(tm.getData().get(selRow));
					if( popup != null )
						popup.show(e.getComponent(), e.getX(), e.getY());
				}
			}

			public void mouseClicked(MouseEvent e) {
				int selRow = table.rowAtPoint(e.getPoint());
				// Only a left-button double click on an actual row reaches doubleClick; rowAtPoint
				// gives -1 for empty space.
				if( selRow != -1 && e.getButton() == MouseEvent.BUTTON1){
					if( e.getClickCount() == 2)
						doubleClick(tm.getData().get(selRow));
				}
			}
		};		
	}
	
	public abstract String[] buildColumns();
	public abstract Class[] buildTypes();
	public abstract Vector buildData();
	
	public abstract TmInterface buildTmIntereface();
	public abstract JPanel buildBottomPanel();	
	
	public abstract JPopupMenu getPopup(Object row);
	public abstract void doubleClick(Object row);
		
	
	public void selectRows(int from, int to) {
		// A negative bound is ignored silently; other bad ranges make checkRows throw, and that is
		// printed rather than passed on.
		if( from > -1 && to > -1) {
			try {
				table.scrollRectToVisible(getRowBounds(table, from, to));
				table.setRowSelectionInterval(from, to);
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Joins the first and last row rectangles and stretches the result to the table's inner width;
	 * for rows 2 to 4 of height 16 this gives y 32 and height 48.
	 */
	private static Rectangle getRowBounds(JTable table, int first, int last) {
		checkRows(table, first, last);
		Rectangle result = table.getCellRect(first, -1, true);
		result = result.union(table.getCellRect(last, -1, true));
		Insets i = table.getInsets();
		result.x= i.left;
		result.width= table.getWidth()-i.left-i.right;
		return result;
	}
	
	private static void checkRows(JTable table, int first, int last) {
		if( first < 0 )
			throw new IndexOutOfBoundsException(first+" < 0");
		
		if( first > last )
			throw new IndexOutOfBoundsException(first+" > "+last);

		if( last >= table.getRowCount() )
			throw new IndexOutOfBoundsException(last+" >= "+table.getRowCount());		
	}
	
}
