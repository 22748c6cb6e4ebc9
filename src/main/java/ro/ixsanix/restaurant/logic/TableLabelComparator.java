/*
 * Orders Table objects by label, ignoring case; a non-Table argument throws ClassCastException and
 * a null label throws NullPointerException.
 */
package ro.ixsanix.restaurant.logic;

import java.util.Comparator;

import ro.ixsanix.restaurant.base.Table;

class TableLabelComparator implements Comparator {
	final RestLogic restLogic;

	TableLabelComparator(RestLogic rLogic) {
		restLogic = rLogic;
	}

	@Override
	public int compare(Object o1, Object o2) {
		Table t1 = (Table) o1;
		Table t2 = (Table) o2;
		return t1.getLabel().compareToIgnoreCase(t2.getLabel());
	}
}
