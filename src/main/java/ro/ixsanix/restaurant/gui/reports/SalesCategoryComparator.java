/*
 * Orders SalesEntry objects by category, using case-sensitive String.compareTo ordering.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Comparator;

import ro.ixsanix.restaurant.base.reports.SalesEntry;

final class SalesCategoryComparator implements Comparator {
	public int compare(Object arg0, Object arg1) {
		return ((SalesEntry)arg0).getCategory().compareTo(((SalesEntry) arg1).getCategory());
	}
}
