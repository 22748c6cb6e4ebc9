/*
 * Orders Product objects by ascending id: compare returns the first id minus the second, so
 * smaller ids sort first.
 */
package ro.ixsanix.restaurant.logic;

import java.util.Comparator;

import ro.ixsanix.nomenclatura.Product;

class ProductIdSortComparator implements Comparator {
    final RestLogic logic;

    ProductIdSortComparator(RestLogic logic) {
        this.logic = logic;
    }

    public int compare(Object o1, Object o2) {
        Product prod1 = (Product) o1;
        Product prod2 = (Product) o2;
        return ( prod1.getId() - prod2.getId());
    }
}
