package ro.ixsanix.restaurant.gui.erpsales;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

import ro.ixsanix.utils.Order;

/**
 * A press on a row of the orders list selects that order.
 */
class OrdersTableMouseListener extends MouseAdapter {

	final ErpSalesMainPanel panel;

	OrdersTableMouseListener(ErpSalesMainPanel panel) {
		this.panel = panel;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		JTable table = (JTable) e.getSource();
		Point p = e.getPoint();
		int row = table.rowAtPoint(p);

		if (row == -1)
			return;

		Order order = (Order) panel.tm.getObjectAt(row);
		panel.selectOrder(order);
	}
}
