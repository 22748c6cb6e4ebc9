/*
 * Defines the Tab order of the product entry row: combo, quantity, price, add button, then back to
 * the combo. Leaving the combo's editor updates the price and the available quantity, and leaving
 * the add button updates the product name. Backward traversal returns null, and focus from any
 * other component goes to the combo.
 */
package ro.ixsanix.restaurant.gui.livrari;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;

class FocusOrderPolicy extends FocusTraversalPolicy {

	final LivrariOrderPanel orderPanel;

	/**
	 * Constructor
	 */
	FocusOrderPolicy(LivrariOrderPanel orderPanel) {
		this.orderPanel = orderPanel;
	}

	@Override
	public Component getComponentAfter(Container container, Component component) {
		// The combo's editor is recognised by its string form, because focus sits on the editor
		// component rather than on the combo itself.
		if (component.toString().contains("ComboBoxEditor")) {
			// update the price and the available quantity
			this.orderPanel.updateProductPriceField();
			this.orderPanel.updateAvailableQuantity();
			return this.orderPanel.productsQuantity;
		}

		if (component.equals(this.orderPanel.productsQuantity)) {
			return this.orderPanel.productsPrice;
		}

		if (component.equals(this.orderPanel.productsPrice)) {
			return this.orderPanel.productsAddButton;
		}

		if (component.equals(this.orderPanel.productsAddButton)) {
			this.orderPanel.updateProductName();
			return this.orderPanel.produseCombo;
		}

		return getDefaultComponent(container);
	}

	@Override
	public Component getComponentBefore(Container container, Component component) {
		return null;
	}

	@Override
	public Component getDefaultComponent(Container container) {
		return this.orderPanel.produseCombo;
	}

	@Override
	public Component getFirstComponent(Container container) {
		return this.orderPanel.produseCombo;
	}

	@Override
	public Component getLastComponent(Container container) {
		return this.orderPanel.productsAddButton;
	}
}
