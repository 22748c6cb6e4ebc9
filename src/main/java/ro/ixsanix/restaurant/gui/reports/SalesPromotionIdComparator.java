/*
 * Orders SalesEntry objects by promotion id, returning the difference of the ids, so the lower id
 * sorts first.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Comparator;

import ro.ixsanix.restaurant.base.reports.SalesEntry;

final class SalesPromotionIdComparator implements Comparator {
	public int compare(Object arg0, Object arg1) {
		return ((SalesEntry)arg0).getIdPromotion() - ((SalesEntry)arg1).getIdPromotion();
	}
}
