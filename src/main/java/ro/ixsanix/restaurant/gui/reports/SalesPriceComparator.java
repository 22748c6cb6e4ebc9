/*
 * Orders SalesEntry objects by price, boxing each in Float so Float.compareTo handles NaN
 * ordering.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Comparator;

import ro.ixsanix.restaurant.base.reports.SalesEntry;

final class SalesPriceComparator implements Comparator {
	public int compare(Object arg0, Object arg1) {
		return new Float(((SalesEntry)arg0).getPrice()).compareTo(new Float(((SalesEntry) arg1).getPrice()));
	}
}
