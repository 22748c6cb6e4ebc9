/*
 * TouchMain2 variant whose setOrderPanel creates a TouchOrder5, passing the shared VpConfig
 * instance and inherited fields.
 */
package ro.ixsanix.restaurant.gui.touch5;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;

public class TouchMain5 extends TouchMain2 {

    protected void setOrderPanel() {
		orderPanel = new TouchOrder5(logic, this, VpConfig.getInstance(), sectii, autoMarcaj, deleteAllPlateau);
    }
}
