package ro.ixsanix.restaurant.gui.reports;

import java.util.Comparator;

import ro.ixsanix.restaurant.base.reports.SalesEntry;

/**
 * Compares total values numerically through Float.compareTo, which places NaN after every other
 * value.
 */
final class SalesTotalValueComparator implements Comparator {
	public int compare(Object arg0, Object arg1) {
		return new Float(((SalesEntry)arg0).getTotalValue()).compareTo(new Float(((SalesEntry) arg1).getTotalValue()));
	}
}
