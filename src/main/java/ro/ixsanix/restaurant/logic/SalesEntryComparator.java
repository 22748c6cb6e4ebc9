/*
 * Orders SalesEntry objects for the sales report by category, then by product name, both ignoring
 * case, and finally by price when both match. Because getCategory is compared first, all products
 * of one category stay together, e.g. Bar before Bucatarie.
 */
package ro.ixsanix.restaurant.logic;

import java.util.Comparator;

import ro.ixsanix.restaurant.base.reports.SalesEntry;

class SalesEntryComparator implements Comparator {
    final ReportDefinitionHandler handler;

    SalesEntryComparator(ReportDefinitionHandler handler) {
        this.handler = handler;
    }

    @Override
    public int compare(Object o1, Object o2) {
        SalesEntry e1 = (SalesEntry)o1;
        SalesEntry e2 = (SalesEntry)o2;

        if (e1.getCategory().equalsIgnoreCase(e2.getCategory())) {
            if (e1.getProduct().equalsIgnoreCase(e2.getProduct())) {
                // Prices are compared by value, so any difference between them orders the entries,
                // e.g. 10.5 sorts after 10.2.
                return Double.compare(e1.getPrice(), e2.getPrice());
            }
            return e1.getProduct().compareToIgnoreCase(e2.getProduct());
        }
        return e1.getCategory().compareToIgnoreCase(e2.getCategory());
    }
}
