/*
 * Supplies a Vector of data through getData.
 */
package ro.ixsanix.utils.gui.xcombo;

import java.util.Vector;

public interface XComboDataProvider {

	Vector getData();

}
