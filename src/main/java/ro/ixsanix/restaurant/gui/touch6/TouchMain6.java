/*
 * Main touch screen that uses TouchOrder6 as its order panel and registers that panel with
 * RestLogic as a scale consumer.
 */
package ro.ixsanix.restaurant.gui.touch6;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.restaurant.logic.RestLogic;

public class TouchMain6 extends TouchMain2 {

    protected void setOrderPanel() {
        orderPanel = new TouchOrder6(logic, this, VpConfig.getInstance(), sectii,autoMarcaj,deleteAllPlateau);
        RestLogic.getInstance().addScaleConsumer(orderPanel);
    }
}
