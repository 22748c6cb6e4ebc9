/*
 * Feeds a three-level selector: position 0 lists categories, 1 the products of the chosen value,
 * and 2 passes the choice to productChosen and returns null; other positions give an empty Vector.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.util.Vector;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.utils.gui.selector.DataProvider;

class CategoryDataProvider implements DataProvider {

	final TouchOrder order;
	CategoryDataProvider(TouchOrder order) {
		this.order = order;
	}
	
	public Vector getData(int position, Object value) {
		order.disableCorrectionButtons();
		switch(position) {
		case 0:
			return NomeclaturaLogic.getInstance().getCategoriiForcedOrder(-1);
		case 1:
			return order.getProductsRow(value);
		case 2:
			order.productChosen(value);
			return null;
		}
		return new Vector();
	}
}
