/*
 * Makes the touch main window use a TouchOrder6 order panel, built from the inherited logic,
 * sections and flags.
 */
package ro.ixsanix.restaurant.gui.touch6;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;

public class TouchMain6 extends TouchMain2 {

    protected void setOrderPanel() {
		orderPanel = new TouchOrder6(logic, this, VpConfig.getInstance(), sectii, autoMarcaj, deleteAllPlateau);
    }
}
