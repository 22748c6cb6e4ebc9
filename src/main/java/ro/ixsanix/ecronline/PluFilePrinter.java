package ro.ixsanix.ecronline;

import java.util.Vector;

/**
 * Writes a product file for the register.
 */
public interface PluFilePrinter {
	/**
	 * Return the absolute path to the file that store 
	 * product items.
	 */
	String printPLU(Vector products);	
}
