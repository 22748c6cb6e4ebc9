/*
 * Sorts orders ascending by the main panel's sort score; scores 3 and 7 give -4, so the first
 * order comes first.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import java.util.Comparator;

import ro.ixsanix.utils.Order;

class OrderSortComparator implements Comparator {

	final ErpSalesMainPanel mainPanel;

	OrderSortComparator(ErpSalesMainPanel mainPanel) {
		this.mainPanel = mainPanel;
	}

	public int compare(Object arg0, Object arg1) {
		Order o1 = (Order) arg0;
		Order o2 = (Order) arg1;
		return mainPanel.getSortScore(o1) - mainPanel.getSortScore(o2);
	}
}
