/*
 * Orders price entries by ascending adaos value, using Double.compare so equal values compare as
 * 0.
 */
package ro.ixsanix.restaurant.gui.admin.prices;

import java.util.Comparator;

final class AdaosComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			return Double.compare(((PricePanelEntry) o1).getAdaos(), ((PricePanelEntry) o2)
					.getAdaos());

		}
	}
