/*
 * Reuses everything from TouchMain2 except the order panel, which it builds as a TouchOrder3 from
 * inherited fields.
 */
package ro.ixsanix.restaurant.gui.touch3;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;

public class TouchMain3 extends TouchMain2 {

    protected void setOrderPanel() {
		orderPanel = new TouchOrder3(logic, this, VpConfig.getInstance(), sectii, autoMarcaj, deleteAllPlateau);
    }
}
