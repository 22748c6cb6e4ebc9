/*
 * Feeds a four-level selector: sections, then the subcategories and products of the chosen value,
 * and at position 3 it passes the choice to productChosen and returns null; other positions give
 * an empty Vector.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.util.Vector;

import ro.ixsanix.utils.gui.selector.DataProvider;

class TouchSelectorDataProvider implements DataProvider {

	final TouchOrder order;
	TouchSelectorDataProvider(TouchOrder order) {
		this.order = order;
	}
	
	public Vector getData(int position, Object value) {
		order.disableCorrectionButtons();
		switch(position) {
		case 0:
			return order.getSectiiRow();
		case 1:
			return order.getSubcategoriesRow(value);
		case 2:
			return order.getProductsRow(value);
		case 3:
			order.productChosen(value);
			return null;
		}
		return new Vector();
	}
}
