/*
 * Orders IncasariEntry objects by category, using case-sensitive String.compareTo ordering.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Comparator;

import ro.ixsanix.restaurant.base.reports.IncasariEntry;

final class IncasariCategoryComparator implements Comparator {
	public int compare(Object arg0, Object arg1) {
		return ((IncasariEntry)arg0).getCategory().compareTo(((IncasariEntry) arg1).getCategory());
	}
}
