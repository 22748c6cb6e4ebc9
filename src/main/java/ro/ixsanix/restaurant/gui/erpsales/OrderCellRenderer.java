/*
 * Renders order rows by taking the Order at the row index from the main panel's table model. The
 * current user's orders are bold and the rest plain, at the given font's size. Color follows a
 * priority: blue if at payment, else red if urgent, else magenta if in warning, else black.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import ro.ixsanix.utils.Order;

class OrderCellRenderer extends DefaultTableCellRenderer {

	final Font font;

	final ErpSalesMainPanel mainPanel;

	OrderCellRenderer(ErpSalesMainPanel mainPanel, Font font) {
		this.mainPanel = mainPanel;
		this.font = font;
	}


	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		Vector data = mainPanel.tm.getData();
		// Only the row's Order is consulted, so every cell in a row gets the same font and color.
		Order o = (Order) data.get(row);
		int idUser = o.getUser();
		int idCurrentUser = mainPanel.currentUser.getId();
		if (idUser == idCurrentUser) {
			Font f = new Font(null, Font.BOLD, font.getSize());
			setFont(f);
		} else {
			Font f = new Font(null, Font.PLAIN, font.getSize());
			setFont(f);
		}
		Color color = null;
		if (o.isLaPlata()) {
			color = Color.BLUE;
		} else {
			if (mainPanel.isOrderUrgent(o)) {
				color = Color.RED;
			} else {
				if (mainPanel.isOrderWarning(o)) {
					color = Color.MAGENTA;
				} else {
					color = Color.BLACK;
				}
			}
		}
		setForeground(color);
		return this;
	}

} // class OrderCellRenderer
