/*
 * Same as TouchMain2 except that setOrderPanel fills orderPanel with a TouchOrder4 built from
 * inherited state.
 */
package ro.ixsanix.restaurant.gui.touch4;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;

public class TouchMain4 extends TouchMain2 {

    protected void setOrderPanel() {
		orderPanel = new TouchOrder4(logic, this, VpConfig.getInstance(), sectii, autoMarcaj, deleteAllPlateau);
    }
}
