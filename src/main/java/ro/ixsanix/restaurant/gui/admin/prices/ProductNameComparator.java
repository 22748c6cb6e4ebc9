/*
 * Orders entries alphabetically by product name ignoring case, so "apa" and "Apa" compare equal.
 */
package ro.ixsanix.restaurant.gui.admin.prices;

import java.util.Comparator;

final class ProductNameComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			return ((PricePanelEntry) o1).getProduct()
					.compareToIgnoreCase(
							((PricePanelEntry) o2).getProduct());

		}
	}
