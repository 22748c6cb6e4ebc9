/*
 * Supplies a raw Vector from getUnitati and looks up one Unit by Integer id.
 */
package ro.ixsanix.utils;

import java.util.Vector;

public interface UnitsProvider {
	public Vector getUnitati();
	
	public Unit getUnitById(Integer id);
}
