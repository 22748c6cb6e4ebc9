/*
 * Adds the product chosen in the combo to the pending order using the quantity and unit price
 * fields, checking each in turn. The first invalid field is reset and focused, and the click stops
 * there. On success the fields are reset for the next entry and focus returns to the combo.
 */
package ro.ixsanix.restaurant.gui.livrari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;

class AddProductListener implements ActionListener {

	final LivrariOrderPanel orderPanel;

	/**
	 * Constructor
	 */
	AddProductListener(LivrariOrderPanel orderPanel) {
		this.orderPanel = orderPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final Product p = (Product) this.orderPanel.produseCombo.getSelectedItem();
		if (p == null) {
			this.orderPanel.produseCombo.requestFocus();
			return;
		}

		final String qs = this.orderPanel.productsQuantity.getText();

		if (!Validators.correctFloat(qs)) {
			// A bad quantity is replaced with the default of 1, while a bad price is cleared.
			this.orderPanel.productsQuantity.setText("1");
			this.orderPanel.productsQuantity.requestFocus();
			return;
		}

		final String us = this.orderPanel.productsPrice.getText();

		if (!Validators.correctFloat(us)) {
			this.orderPanel.productsPrice.setText("");
			this.orderPanel.productsPrice.requestFocus();
			return;
		}

		final float u = Float.parseFloat(us);
		final float q = Float.parseFloat(qs);

		// Example: quantity "2" and price "12.5" are passed as 2.0 and 12.5.
		this.orderPanel.addLaPrecomanda(p, q, u, GuiUtils.currentFrame, "");

		this.orderPanel.productsPrice.setText("");
		this.orderPanel.productsQuantity.setText("1");
		this.orderPanel.produseCombo.clearAllText();
		this.orderPanel.produseCombo.requestFocus();
	}
}
