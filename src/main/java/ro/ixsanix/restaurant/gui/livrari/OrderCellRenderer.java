package ro.ixsanix.restaurant.gui.livrari;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import ro.ixsanix.utils.Order;

/**
 * Renderer for order cells, ensure bold on user's orders
 * 
 */
class OrderCellRenderer extends DefaultTableCellRenderer {

	/**
	 * Panel reference
	 */
	final LivrariMainPanel panel;
	
	/**
	 * Standard font
	 */
	final Font font;
	
	/**
	 * Default constructor - save panel and font references
	 * 
	 * @param panel
	 *            panel reference
	 */
	OrderCellRenderer(LivrariMainPanel panel, Font font) {
		super();
		this.panel = panel;
		this.font = font;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
				row, column);
		// each item in this table will be an "Order"
		Order comanda = (Order)panel.tm.getData().get(row);
		// now, check if this order belongs to the user
		if (comanda.getUser() == panel.currentUser.getId()) {
			setFont(new Font(null, Font.BOLD, font.getSize()));
		} else {
			setFont(new Font(null, Font.PLAIN, font.getSize()));
		}
		Color color = null;
		// Priority: at payment blue, then urgent red, then warning magenta, else black.
		if ( comanda.isLaPlata() ) {
			color = Color.BLUE;
		} else { 
			if (panel.isOrderUrgent(comanda)) { 
				color = Color.RED;
			} else if (panel.isOrderWarning(comanda)) {  
				color = Color.MAGENTA;
			} else {
				color = Color.BLACK;
			}
		}
		setForeground(color);
		return this;
	}
}
