/*
 * Orders IncasariEntry objects by quantity, boxing each in Float so Float.compareTo places NaN
 * above every other value.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Comparator;

import ro.ixsanix.restaurant.base.reports.IncasariEntry;

final class IncasariQuantityComparator implements Comparator {
	public int compare(Object arg0, Object arg1) {
		return new Float(((IncasariEntry)arg0).getQuantity()).compareTo(new Float(((IncasariEntry) arg1).getQuantity()));
	}
}
