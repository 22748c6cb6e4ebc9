/*
 * Plugs hotel-specific order and location panels into the TouchMain2 screen through the two panel
 * factory hooks it overrides.
 */
package ro.ixsanix.restaurant.gui.hotel;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;

public class HotelCamerePanel extends TouchMain2 {

    @Override
    protected void setOrderPanel() {
        orderPanel = new HotelOrder(logic, this, VpConfig.getInstance(), sectii);
    }

    @Override
    protected void setLocationPanel() {
        locationPanel = new HotelLocationPanel(logic, this, locations);
    }
}
