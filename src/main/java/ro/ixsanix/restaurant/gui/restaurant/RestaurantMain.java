/*
 * Makes the inherited touch main window use a RestaurantOrderPanel as its order panel.
 */
package ro.ixsanix.restaurant.gui.restaurant;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;

public class RestaurantMain extends TouchMain2 {
	protected void setOrderPanel(){
		// Builds the panel from inherited fields plus the shared VpConfig instance.
		orderPanel = new RestaurantOrderPanel(logic, this, VpConfig.getInstance(), sectii, autoMarcaj, deleteAllPlateau);
	}
}
