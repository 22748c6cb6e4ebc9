/*
 * Main touch screen whose order panel is a TouchOrder8, built with this screen's logic, sections,
 * flags and global config.
 */
package ro.ixsanix.restaurant.gui.touch8;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;

public class TouchMain8 extends TouchMain2 {
    @Override
    protected void setOrderPanel() {
        orderPanel = new TouchOrder8(logic, this, VpConfig.getInstance(), sectii, autoMarcaj, deleteAllPlateau);
    }
}
