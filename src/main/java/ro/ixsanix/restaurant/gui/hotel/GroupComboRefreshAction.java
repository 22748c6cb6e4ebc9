/*
 * Reloads the grup combo with RezervariLogic's active groups while keeping the group that was
 * selected before.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.modules.rezervari.HotelGroup;
import ro.ixsanix.restaurant.modules.rezervari.RezervariLogic;
import ro.ixsanix.utils.gui.ComboUtils;

class GroupComboRefreshAction implements ActionListener {

	final HotelOrder order;
	GroupComboRefreshAction(HotelOrder order) {
		this.order = order;
	}

	public void actionPerformed(ActionEvent e) {
		if (ComboUtils.anythingButAllSelected(order.grup)) {
			// The selection is captured before replaceItemsForCombo swaps the items and set again
			// afterwards; none of this runs when anythingButAllSelected is false.
			HotelGroup selgr = (HotelGroup) order.grup.getSelectedItem();
			ComboUtils.replaceItemsForCombo(order.grup,
					RezervariLogic.getInstance().getAllActiveGroups());
			order.grup.setSelectedItem(selgr);
		}
	}
}
