/*
 * Table filter for the PDA server that accepts every table; it is handed to each client connection
 * together with the location filter.
 */
package ro.ixsanix.restaurant.modules.pda5;

import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.TablesFilter;

class AllTablesFilter implements TablesFilter
{

final Pda5Server server;

/*-------------------------------------------------------*/
AllTablesFilter(Pda5Server pda5Server)
{
  server = pda5Server;
}

/*-------------------------------------------------------*/
public boolean acceptTable (Table table)
{
  return true;
}
}
