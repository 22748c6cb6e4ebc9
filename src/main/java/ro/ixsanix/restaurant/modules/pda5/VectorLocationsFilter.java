/*
 * Location filter that accepts a location only if the vector given at construction contains it.
 */
package ro.ixsanix.restaurant.modules.pda5;

import java.util.Vector;

import ro.ixsanix.restaurant.logic.LocationsFilter;
import ro.ixsanix.utils.Location;

class VectorLocationsFilter implements LocationsFilter
{
final Vector locations;
final Pda5Server server;


/*-------------------------------------------------------*/
VectorLocationsFilter(Pda5Server pda5Server, Vector vector)
{
  server = pda5Server;
  locations = vector;
}

/*-------------------------------------------------------*/
public boolean acceptLocation (Location loc)
{
  // Uses Vector.contains, so whether a location matches depends on Location.equals.
  return locations.contains (loc);
}


}//class
