/*
 * Defines the Tab order of the product entry row: the combo editor, then the optional quantity and
 * price fields, then the add button, and back to the combo. Leaving the combo editor refreshes the
 * price and available quantity, and leaving the add button refreshes the product name. The fields
 * visited depend on two VpConfig flags that are read on each move.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;

import ro.ixsanix.restaurant.VpConfig;

class ProductsFocusTraversalPolicy extends FocusTraversalPolicy {

	final TouchOrder2 order;


	ProductsFocusTraversalPolicy(TouchOrder2 order) {
		this.order = order;
	}

	@Override
	public Component getComponentAfter(Container container, Component component) {
		// The combo editor is matched by its toString text, not by identity with produseCombo.
		if (component.toString().contains("ComboBoxEditor")) {
			order.updateProductPriceField();
			order.updateAvailableQuantity();

			if (VpConfig.getInstance().touch2ShowProductsFilterQuantity) {
				return order.productsQuantity;
			}

			else if (VpConfig.getInstance().touch2ProductsFilterPriceEnabled) {
				return order.productsPrice;
			}

			else return order.productsAddButton;
		}

		// From the quantity field the price field is skipped when touch2ProductsFilterPriceEnabled
		// is off.
		if (component.equals(order.productsQuantity)) {
			if (VpConfig.getInstance().touch2ProductsFilterPriceEnabled) {
				return order.productsPrice;
			}

			else return order.productsAddButton;
		}

		if (component.equals(order.productsPrice)) {
			return order.productsAddButton;
		}

		if (component.equals(order.productsAddButton)) {

			order.updateProductName();

			return order.produseCombo;
		}

		// Any other component goes to the default component, produseCombo.
		return getDefaultComponent(container);
	}

	@Override
	public Component getComponentBefore(Container container, Component component) {
		return null;
	}

	@Override
	public Component getDefaultComponent(Container container) {
		return order.produseCombo;
	}

	@Override
	public Component getFirstComponent(Container container) {
		return order.produseCombo;
	}

	@Override
	public Component getLastComponent(Container container) {
		return order.productsAddButton;
	}

}
