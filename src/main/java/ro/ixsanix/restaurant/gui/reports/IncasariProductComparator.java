/*
 * Orders IncasariEntry objects by product name, using case-sensitive String.compareTo ordering.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Comparator;

import ro.ixsanix.restaurant.base.reports.IncasariEntry;

final class IncasariProductComparator implements Comparator {
	public int compare(Object arg0, Object arg1) {
		return ((IncasariEntry)arg0).getProduct().compareTo(((IncasariEntry) arg1).getProduct());
	}
}
