/*
 * Orders SalesEntry objects by quantity, boxing each in Float so Float.compareTo places NaN above
 * every other value.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Comparator;

import ro.ixsanix.restaurant.base.reports.SalesEntry;

final class SalesQuantityComparator implements Comparator {
	public int compare(Object arg0, Object arg1) {
		return new Float(((SalesEntry)arg0).getQuantity()).compareTo(new Float(((SalesEntry) arg1).getQuantity()));
	}
}
