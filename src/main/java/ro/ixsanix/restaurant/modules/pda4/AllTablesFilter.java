/*
 * Table filter passed to the PDA product export that accepts every table; the stored connection is
 * never consulted when filtering.
 */
package ro.ixsanix.restaurant.modules.pda4;

import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.TablesFilter;

class AllTablesFilter implements TablesFilter {
  
  final Pda4ServerConnection connection;
  
  AllTablesFilter(Pda4ServerConnection connection) {
    this.connection = connection;
  }
  
  public boolean acceptTable(Table table) {
    return true;
  }
  
}
