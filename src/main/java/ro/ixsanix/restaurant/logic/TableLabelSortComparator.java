/*
 * Orders tables by label, ignoring case, with the same rule as TableLabelComparator; for example
 * "bar 2" sorts before "Terasa 1".
 */
package ro.ixsanix.restaurant.logic;

import java.util.Comparator;

import ro.ixsanix.restaurant.base.Table;

class TableLabelSortComparator implements Comparator {
	final RestLogic restLogic;

	TableLabelSortComparator(RestLogic rLogic) {
		restLogic = rLogic;
	}

	@Override
	public int compare(Object o1, Object o2) {
		Table t1 = (Table) o1;
		Table t2 = (Table) o2;
		return t1.getLabel().compareToIgnoreCase(t2.getLabel());
	}
}
