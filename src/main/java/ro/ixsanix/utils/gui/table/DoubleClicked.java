/*
 * Double-click callback, for one object or for main data, data and an item type.
 */
package ro.ixsanix.utils.gui.table;

public interface DoubleClicked {

	void doubleClicked(Object oc);
	void doubleClicked(Object mainData, Object data, int itemType );

}
