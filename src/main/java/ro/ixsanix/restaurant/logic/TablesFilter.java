/*
 * Predicate that decides whether a given table is accepted.
 */
package ro.ixsanix.restaurant.logic;

import ro.ixsanix.restaurant.base.Table;

public interface TablesFilter {
	
	public boolean acceptTable(Table table);

}
