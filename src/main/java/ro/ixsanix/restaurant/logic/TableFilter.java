/*
 * Predicate deciding whether a given Table matches; implementations supply the test.
 */
package ro.ixsanix.restaurant.logic;

import ro.ixsanix.restaurant.base.Table;

public interface TableFilter {
	public boolean matches( Table table );
	
}
