/*
 * Lets each printer type decide, for a given PrinterEntry, whether to print a bon item or a nota,
 * and lists its locations.
 */
package ro.ixsanix.print;

import java.util.Vector;

public interface PrinterInterface {

	public boolean printsBon(Object bon, Object bonItem, PrinterEntry printer);

	public Vector getLocations();

	public boolean printsNota(Object bon, PrinterEntry printer);
}
