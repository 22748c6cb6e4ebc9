/*
 * Orders tables by handing each comparison to CompareUtils.compareTables; the stored RestLogic
 * plays no part.
 */
package ro.ixsanix.restaurant.logic;

import java.util.Comparator;

import ro.ixsanix.restaurant.util.CompareUtils;

class TableComparator implements Comparator {
	final RestLogic restLogic;

	TableComparator(RestLogic rLogic) {
		restLogic = rLogic;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return CompareUtils.compareTables(o1, o2);
	}
}
