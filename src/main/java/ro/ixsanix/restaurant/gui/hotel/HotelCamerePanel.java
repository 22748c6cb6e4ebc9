/*
 * Hotel variant of the touch ordering screen: it overrides two panel factory hooks to supply hotel
 * order and location panels, and picks which open order at a table to use.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.util.Vector;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

public class HotelCamerePanel extends TouchMain2 {
	
	protected void setOrderPanel() {
		this.orderPanel=new HotelOrder(this.logic, this, VpConfig.getInstance(), this.sectii);
	}
	
	protected void setLocationPanel() {
		this.locationPanel = new HotelLocationPanel(this.logic, this, this.locations);
	}
	
	public Order getOpenOrderAtTable(Table t){
		Vector v = logic.getAllOpenOrdersAtTable(t);
		if (v.size()>0){
			if (v.size()>1){
				Order chosen = null;
				// The chooser is shown again whenever it returns null, so with several open orders
				// the method returns only once one is picked.
				while (chosen == null){
					chosen = (Order) DialogUtils.getItemChooserDialog(v, 4, false );
				}
				return chosen;
			} else {
				return (Order) v.elementAt(0);
			}
		}
		// No open orders at the table gives null.
		return null;
	}
	
}
