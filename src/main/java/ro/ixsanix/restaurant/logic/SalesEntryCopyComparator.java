/*
 * Orders sales entries by category, then product name, both ignoring case, then by numeric price,
 * so rows for the same category and product end up next to each other.
 */
package ro.ixsanix.restaurant.logic;

import java.util.Comparator;

import ro.ixsanix.restaurant.base.reports.SalesEntry;

/**
 * Same order as SalesEntryComparator: category, then product, then price, compared by value.
 */
class SalesEntryCopyComparator implements Comparator {
    final RestLogic logic;

    SalesEntryCopyComparator(RestLogic logic) {
        this.logic = logic;
    }

    @Override
    public int compare(Object o1, Object o2) {
        SalesEntry e1 = (SalesEntry)o1;
        SalesEntry e2 = (SalesEntry)o2;

        if (e1.getCategory().equalsIgnoreCase(e2.getCategory())) {
            if (e1.getProduct().equalsIgnoreCase(e2.getProduct())) {
                // Equal prices give 0, so such entries keep their relative order in a stable sort
                // such as Collections.sort.
                return Double.compare(e1.getPrice(), e2.getPrice());
            }
            return e1.getProduct().compareToIgnoreCase(e2.getProduct());
        }
        return e1.getCategory().compareToIgnoreCase(e2.getCategory());
    }
}
