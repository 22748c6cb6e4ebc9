/*
 * Orders SalesEntry objects by their date-and-time string, compared as text. A null value sorts
 * before any non-null one, and two nulls compare equal.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Comparator;

import ro.ixsanix.restaurant.base.reports.SalesEntry;

final class SalesDateTimeComparator implements Comparator {
	public int compare(Object arg0, Object arg1) {
		String argument0 = ((SalesEntry)arg0).getDateAndTime();
		String argument1 = ((SalesEntry)arg1).getDateAndTime();
		if (argument0 != null) {
			if (argument1 != null) {
				return argument0.compareTo(argument1);
			}
			else return 1;
		}
		else {
			if (argument1 != null) return -1;
			else return 0;
		}
	}
}
