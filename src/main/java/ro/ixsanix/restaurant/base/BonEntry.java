/*
 * An empty class with no fields or methods.
 */
package ro.ixsanix.restaurant.base;

public class BonEntry {
	
}
