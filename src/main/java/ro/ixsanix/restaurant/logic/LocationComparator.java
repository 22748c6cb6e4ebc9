/*
 * Orders locations by delegating each comparison to CompareUtils.compareLocations; compare does
 * not use the stored RestLogic reference.
 */
package ro.ixsanix.restaurant.logic;

import java.util.Comparator;

import ro.ixsanix.restaurant.util.CompareUtils;

class LocationComparator implements Comparator {
    final RestLogic logic;

    LocationComparator(RestLogic logic) {
        this.logic = logic;
    }

    @Override
    public int compare(Object location1, Object location2) {
        return CompareUtils.compareLocations(location1, location2);
    }
}
