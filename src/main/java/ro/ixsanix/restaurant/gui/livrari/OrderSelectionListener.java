/*
 * Selects the pressed order in the livrari main panel. On a mouse press it maps the point to a
 * table row and ignores presses outside any row. It then fetches that row's Order from the panel's
 * table model and passes it to selectOrder with both flags false. The other mouse events do
 * nothing.
 */
package ro.ixsanix.restaurant.gui.livrari;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;

import ro.ixsanix.utils.Order;

/**
 * Listen to order selections
 * 
 */
class OrderSelectionListener implements MouseListener {

	/**
	 * Reference to a livrari panel
	 */
	final LivrariMainPanel panel;

	/**
	 * Default constructor
	 * 
	 * @param panel livrari panel reference
	 */
	OrderSelectionListener(LivrariMainPanel panel) {
		this.panel = panel;
	}

	@Override
	public void mouseClicked(MouseEvent arg0) {
		
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {
		
	}

	@Override
	public void mouseExited(MouseEvent arg0) {
		
	}

	@Override
	public void mousePressed(MouseEvent e) {
		JTable source = ((JTable) e.getSource());
		Point point = e.getPoint();
		int row = source.rowAtPoint(point);
		if (row == -1) {
			return;
		}
		Order comanda = (Order)panel.tm.getObjectAt(row);
		panel.selectOrder(comanda, false, false);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
	}
}
