/*
 * Adapter that answers PrintLogic's printer-routing questions for the restaurant. It lists the
 * locations from RestLogic, and decides whether a PrinterEntry prints a bon for a section and
 * location, or a nota for a location, by passing the Sectie and Location ids to that entry.
 */
package ro.ixsanix.restaurant;

import java.util.Vector;

import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.PrinterEntry;
import ro.ixsanix.print.PrinterInterface;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Location;

class RestPrinterInterface implements PrinterInterface {
final RestLogic restLogic;
	final AppInit appInit;

	RestPrinterInterface(AppInit appInit, RestLogic resto) {
		this.appInit = appInit;
		this.restLogic = resto;
	}

	public boolean printsBon(Object sectObj, Object locObj, PrinterEntry pe) {
		// The arguments arrive as Object and are cast; anything other than a Sectie and a Location
		// throws ClassCastException.
		Sectie s = (Sectie) sectObj;
		Location l = (Location) locObj;

		return pe.printsBonForCategory(s.getId(), l.getId());
	}

	public Vector getLocations() {
		return restLogic.getLocations();
	}

	public boolean printsNota(Object locObj, PrinterEntry pe) {
		Location l = (Location) locObj;

		return pe.printsNotaForCategory(l.getId());
	}
}
