/*
 * Location filter passed to the PDA product export that accepts every location; the connection it
 * holds is stored but never consulted when filtering.
 */
package ro.ixsanix.restaurant.modules.pda4;

import ro.ixsanix.restaurant.logic.LocationsFilter;
import ro.ixsanix.utils.Location;

class AllLocationsFilter implements LocationsFilter {
  
  final Pda4ServerConnection connection;
  
  AllLocationsFilter(Pda4ServerConnection connection) {
    this.connection = connection;
  }

  public boolean acceptLocation(Location location) {
    return true;
  }

}
