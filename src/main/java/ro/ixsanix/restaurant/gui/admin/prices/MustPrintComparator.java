/*
 * Sorts entries marked for printing before unmarked ones; two entries with the same flag compare
 * equal, so a stable sort keeps their relative order.
 */
package ro.ixsanix.restaurant.gui.admin.prices;

import java.util.Comparator;

final class MustPrintComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			boolean doPrint1 = ((PricePanelEntry) o1).isMustPrint();
			boolean doPrint2 = ((PricePanelEntry) o2).isMustPrint();

			if (doPrint1 && !doPrint2)
				return -1;

			if (doPrint2 && !doPrint1)
				return 1;

			return 0;
		}
	}
