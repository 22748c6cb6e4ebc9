/*
 * Mouse handler for the order table. On a release over a row, it loads that row's entry and
 * product into the shared TouchOrder state and shows the starting quantity in the selection
 * display.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;

/**
 * Selecting a row of the order table: select its product and quantity.
 *
 */
class OrderTableMouseListener implements MouseListener {
		
	final TouchOrder order;
		
	OrderTableMouseListener(TouchOrder order) {
		this.order = order;
	}
	
	public void mouseClicked(MouseEvent arg0) {}
	public void mouseEntered(MouseEvent arg0) {}
	public void mouseExited(MouseEvent arg0) {}
	public void mousePressed(MouseEvent arg0) {}
	public void mouseReleased(MouseEvent e) {
		JTable table = (JTable) e.getSource();
		Point p = e.getPoint();
		int row = table.rowAtPoint(p);
		
		// rowAtPoint returns -1 when the point is not over any row, so such clicks change nothing.
		if (row != -1) {
			order.entry = order.tm.getEntryAtRow(row);
			order.produsCurent = NomeclaturaLogic.getInstance().getProductById(order.entry.getIdProduct());
			// The quantity and the selector are cleared first, so no value from the previously
			// selected row carries over.
			order.cantitateCurenta = 0.0f;
			order.selector.reset();
			
			if (order.entry.hasCantitateNoua()) {
				order.cantitateCurenta = order.entry.getCantitateNoua();
			} else {
				// When the entry has no pending new quantity, the correction buttons are enabled
				// only while the bill is not at payment, or when deleting after the bill is
				// allowed. Otherwise the quantity stays 0.
				if (!order.order.isLaPlata() || order.config.allowStergereAfterNota) {
					order.cantitateCurenta = 0;
					order.enableCorrectionButtons();
				}
			}
			
			String s = order.truncFormat.format(order.cantitateCurenta);
			order.setSelectie(order.selectie, s);
		}

	}
	

}
