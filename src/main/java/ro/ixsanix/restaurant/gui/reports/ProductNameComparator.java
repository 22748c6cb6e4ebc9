/*
 * Orders Product objects by name ignoring case, so "apple" and "Apple" compare equal. Both
 * arguments must be Products with non-null names.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Comparator;

import ro.ixsanix.nomenclatura.Product;

class ProductNameComparator implements Comparator {
    final SalesReport report;

    ProductNameComparator(SalesReport report) {
        this.report = report;
    }

    public int compare(Object o1, Object o2) {
        return ((Product) o1).getName().compareToIgnoreCase(((Product) o2).getName());
    }
}
