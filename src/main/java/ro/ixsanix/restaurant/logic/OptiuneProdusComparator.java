/*
 * Orders OptiuneProdus objects alphabetically by getProduct, ignoring case. Both arguments must be
 * OptiuneProdus, otherwise the cast throws ClassCastException.
 */
package ro.ixsanix.restaurant.logic;

import java.util.Comparator;

import ro.ixsanix.restaurant.base.OptiuneProdus;

class OptiuneProdusComparator implements Comparator {
    final RestLogic logic;

    OptiuneProdusComparator(RestLogic logic) {
        this.logic = logic;
    }

    @Override
    public int compare(Object o1, Object o2) {
        OptiuneProdus h1 = (OptiuneProdus)o1;
        OptiuneProdus h2 = (OptiuneProdus)o2;
        return h1.getProduct().compareToIgnoreCase(h2.getProduct());
    }
}
