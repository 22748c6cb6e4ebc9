/*
 * Orders SalesEntry objects by subcategory, using case-sensitive String.compareTo ordering.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Comparator;

import ro.ixsanix.restaurant.base.reports.SalesEntry;

final class SalesSubcategoryComparator implements Comparator {
	public int compare(Object arg0, Object arg1) {
		return ((SalesEntry)arg0).getSubcategory().compareTo(((SalesEntry) arg1).getSubcategory());
	}
}
