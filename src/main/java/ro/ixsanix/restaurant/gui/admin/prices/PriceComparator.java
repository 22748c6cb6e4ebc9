/*
 * Orders price entries by ascending price with Double.compare, so equal prices compare as 0.
 */
package ro.ixsanix.restaurant.gui.admin.prices;

import java.util.Comparator;

final class PriceComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			return Double.compare(((PricePanelEntry) o1).getPret(), ((PricePanelEntry) o2).getPret());
		}
	}
