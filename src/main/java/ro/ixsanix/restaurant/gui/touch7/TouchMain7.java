/*
 * Replaces the order panel of the inherited touch main screen with a TouchOrder7 built from the
 * inherited logic, sections and flags.
 */
package ro.ixsanix.restaurant.gui.touch7;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;

public class TouchMain7 extends TouchMain2 {
    @Override
    protected void setOrderPanel() {
        orderPanel = new TouchOrder7(logic, this, VpConfig.getInstance(), sectii, autoMarcaj, deleteAllPlateau);
    }

}
