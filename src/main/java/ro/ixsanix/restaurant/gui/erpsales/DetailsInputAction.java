/*
 * Edits the current order's details text in an input dialog and saves it on the order and through
 * the panel logic; with no order it does nothing.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.utils.gui.dialogs.DialogUtils;

class DetailsInputAction implements ActionListener {

	final JPanel parentComponent;

	final ErpSalesOrderPanel orderPanel;

	DetailsInputAction(ErpSalesOrderPanel orderPanel, JPanel parentPanel) {
		this.orderPanel = orderPanel;
		this.parentComponent = parentPanel;
	}
	
	public void actionPerformed(ActionEvent arg0) {
		if (orderPanel.order == null) {
			return;
		}
		String countString = orderPanel.order.getDetalii();
		if (countString == null) {
			countString = "";
		}
		// A null return leaves the details untouched, while an empty string is still saved.
		String string = DialogUtils.inputDialog(parentComponent, countString, "Observatii");
		if (string != null) {
			orderPanel.order.setDetalii(string);
			orderPanel.logic.setDetalii(orderPanel.order);
		}
	}
} // class DetailsInputAction
