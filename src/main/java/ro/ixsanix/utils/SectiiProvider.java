/*
 * Supplies a raw Vector from getSectii, with no fixed element type.
 */
package ro.ixsanix.utils;

import java.util.Vector;

public interface SectiiProvider {
	
	public Vector getSectii();

}
