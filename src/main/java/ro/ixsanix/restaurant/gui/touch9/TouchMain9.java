/*
 * Subclass of TouchMain6 that swaps in a TouchOrder9 order panel, built from inherited fields, and
 * registers it to receive scale readings.
 */
package ro.ixsanix.restaurant.gui.touch9;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.touch6.TouchMain6;
import ro.ixsanix.restaurant.logic.RestLogic;

public class TouchMain9 extends TouchMain6 {
    @Override
    protected void setOrderPanel() {
        this. orderPanel = new TouchOrder9(logic, this, VpConfig.getInstance(), sectii, autoMarcaj,deleteAllPlateau);
        RestLogic.getInstance().addScaleConsumer(orderPanel);
    }
}
