/*
 * Sorts Product objects in ascending order of id; the stored restLogic is not used by compare.
 */
package ro.ixsanix.restaurant.logic;

import java.util.Comparator;

import ro.ixsanix.nomenclatura.Product;

class ProductIdComparator2 implements Comparator {
	final RestLogic restLogic;
	ProductIdComparator2(RestLogic _restLogic) {
		restLogic = _restLogic;
	}
	
	public int compare(Object object1, Object object2) {
		Product p1,p2;
		p1 = (Product) object1;
		p2 = (Product) object2;
		
		// Negative when the first id is smaller; for example, ids 3 and 7 give -4.
		return p1.getId() - p2.getId();
	}
}
