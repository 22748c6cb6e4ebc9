/*
 * A LocationsFilter that accepts every location, so the products export built by ExportXmlListener
 * leaves no location out.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

import ro.ixsanix.restaurant.logic.LocationsFilter;
import ro.ixsanix.utils.Location;

class AcceptAllLocationsFilter implements LocationsFilter {

	final ExportXmlListener exportListener;

	AcceptAllLocationsFilter(ExportXmlListener exportListener) {
		this.exportListener = exportListener;
	}

	public boolean acceptLocation(Location l) {
		return true;
	}

}
