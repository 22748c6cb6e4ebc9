package ro.ixsanix.restaurant.logic;

import ro.ixsanix.restaurant.base.RestTable;

/**
 * Predicate used to select restaurant tables.
 */
public interface TableFilter {
	public boolean matches( RestTable table );
	
}
