/*
 * Mouse handler on a RetailPanel's product tree. Double-clicking a leaf adds one unit of that
 * product at its current price. No clicks have any effect while the order is isLaPlata.
 */
package ro.ixsanix.restaurant.gui.retail;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.utils.DateUtils;

class ProductTreeMouseListener extends MouseAdapter {
	final RetailPanel panel;
	ProductTreeMouseListener(RetailPanel panel) {
		this.panel = panel;
	}

	public void mouseClicked(MouseEvent arg0) {
		if (panel.order != null && panel.order.isLaPlata()) {
			return;
		}
		JTree tree = (JTree) arg0.getComponent();
		int selRow = tree.getRowForLocation(arg0.getX(), arg0.getY());
		TreePath selPath = tree.getPathForRow(selRow);
		// getRowForLocation returns -1 for a click outside any row. The path is fetched before
		// this check but is only used after it.
		if (selRow != -1) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) selPath
					.getLastPathComponent();
			// Only leaves hold Product user objects; category nodes are skipped.
			if (n.isLeaf()) {
				int clickCount = arg0.getClickCount();
				// Even click counts of two or more act. A quick triple click adds one unit (at
				// count 2), and a quadruple click adds two (at counts 2 and 4).
				if (clickCount >= 2 && clickCount % 2 == 0) {
					Product p = (Product) n.getUserObject();
					float price = panel.logic.getPriceForProductCommit(p.getId(),
							DateUtils.getCurrentTimestamp());
					panel.addProduct(p, 1, price);
				}
			}
		}
	}
}
