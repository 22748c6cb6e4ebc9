/*
 * Predicate on a Location: returns true when it is accepted.
 */
package ro.ixsanix.restaurant.logic;

import ro.ixsanix.utils.Location;

public interface LocationsFilter {

    public boolean acceptLocation(Location l);
}
