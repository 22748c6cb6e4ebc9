/*
 * Opens a context menu on a table row when the middle or right mouse button is pressed. Modify and
 * delete actions are added only for entries with a stock id above zero. Each action receives this
 * listener, to reach the report and panel, plus the row's entry and the menu so it can close it.
 */
package ro.ixsanix.restaurant.gui.admin.prices;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import ro.ixsanix.utils.multilang.LangRoAll;

class TableRowPopupListener implements MouseListener {

	final JPanel panel;
	final PricesReport report;
	TableRowPopupListener(PricesReport report, JPanel panel) {
		this.report = report;
		this.panel = panel;
	}

	public void mouseClicked(MouseEvent e) {

	}

	public void mousePressed(MouseEvent e) {
		JTable table = (JTable) e.getSource();
		Point p = e.getPoint();
		// rowAtPoint gives -1 below the last row, so presses on empty table area are ignored.
		int row = table.rowAtPoint(p);
		if (row == -1)
			return;

		int modif = e.getModifiers();

		if (((modif & InputEvent.BUTTON3_MASK) > 0)
				|| ((modif & InputEvent.BUTTON2_MASK) > 0)) {
			// The table row index is used directly as an index into report.data.
			PricePanelEntry selectedEntry = (PricePanelEntry)report.data.elementAt(row);
			JPopupMenu menu = new JPopupMenu();
			JMenuItem item;
			if(selectedEntry.getIdStock() > 0) {
				item = new JMenuItem(LangRoAll.modifica);
				menu.add(item);
				item.addActionListener(new ModifyStockListener(this, selectedEntry, row, menu));


				item = new JMenuItem("Sterge produs");
				menu.add(item);
				item.addActionListener(new DeleteStockListener(this, selectedEntry,menu));
			}

			// The report's table is set as the popup's invoker, while show positions the menu at
			// the press point within the event's component.
			menu.setInvoker(report.table);
			menu.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

}
