/*
 * Package-private callback with one method that hands a String to its implementer.
 */
package ro.ixsanix.restaurant.gui;

interface ClientIndexSelectListener {
	void select(String selectedStuff);
}
