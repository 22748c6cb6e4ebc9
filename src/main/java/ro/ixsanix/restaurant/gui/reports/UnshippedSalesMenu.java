package ro.ixsanix.restaurant.gui.reports;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import ro.ixsanix.restaurant.base.reports.VanzareNedescarcata;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Popup of the unshipped sales report: "detalii" opens the details of the pressed row.
 */
class UnshippedSalesMenu extends MouseAdapter {

	final VanzariNedescarcateReport report;

	UnshippedSalesMenu(VanzariNedescarcateReport report) {
		this.report = report;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		JTable t = (JTable) e.getSource();
		Point p = e.getPoint();
		int selRow = t.rowAtPoint(p);
		// rowAtPoint returns -1 when the press is below the last row; no popup then.
		if (selRow == -1) {
			return;
		}

		// Captured here so the menu action uses the row that was pressed, even if the
		// selection changes before the item is chosen.
		VanzareNedescarcata doc = (VanzareNedescarcata) report.tm.getData().get(selRow);

		JPopupMenu popup = new JPopupMenu();
		JMenuItem detalii = new JMenuItem(LangRoAll.detalii);
		popup.add(detalii);
		popup.setInvoker(report.table);
		detalii.addActionListener(new UnshippedSaleDetailsListener(this, doc, popup));
		popup.show(e.getComponent(), e.getX(), e.getY());
	}
}
