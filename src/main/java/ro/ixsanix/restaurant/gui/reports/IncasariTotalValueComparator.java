package ro.ixsanix.restaurant.gui.reports;

import java.util.Comparator;

import ro.ixsanix.restaurant.base.reports.IncasariEntry;

/**
 * Compares total values numerically through Float.compareTo.
 */
final class IncasariTotalValueComparator implements Comparator {
	public int compare(Object arg0, Object arg1) {
		return new Float(((IncasariEntry) arg0).getTotal()).compareTo(new Float(((IncasariEntry) arg1).getTotal()));
	}
}
