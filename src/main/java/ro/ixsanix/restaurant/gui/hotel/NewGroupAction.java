/*
 * Builds a new HotelGroup, reloads the grup combo with RezervariLogic's active groups, then asks
 * the combo to select that new group.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.modules.rezervari.HotelGroup;
import ro.ixsanix.restaurant.modules.rezervari.RezervariLogic;
import ro.ixsanix.utils.gui.ComboUtils;

class NewGroupAction implements ActionListener {

	final HotelOrder order;
	NewGroupAction(HotelOrder order) {
		this.order = order;
	}

	public void actionPerformed(ActionEvent e) {
		// The group is only constructed here; nothing in this method passes it to RezervariLogic.
		HotelGroup hg = new HotelGroup();
		ComboUtils.replaceItemsForCombo(order.grup,
				RezervariLogic.getInstance().getAllActiveGroups());
		order.grup.setSelectedItem(hg);
	}
}
