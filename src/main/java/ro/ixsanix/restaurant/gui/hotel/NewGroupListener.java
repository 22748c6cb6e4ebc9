/*
 * Refills the reservation panel's group combo with all active groups from RezervariLogic, then
 * selects a newly constructed HotelGroup in it. The reload happens before the selection, so the
 * selection is made on the refreshed list.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.restaurant.modules.rezervari.HotelGroup;
import ro.ixsanix.restaurant.modules.rezervari.RezervariLogic;
import ro.ixsanix.utils.gui.ComboUtils;

class NewGroupListener implements ActionListener {

    final EditRezervarePanel panel;

    NewGroupListener(final EditRezervarePanel ge) {
        this.panel = ge;
    }

    public void actionPerformed(ActionEvent e) {
        // value = new group
        HotelGroup val = new HotelGroup();
        // update
        Vector grp = RezervariLogic.getInstance().getAllActiveGroups();
        // replace
        ComboUtils.replaceItemsForCombo(panel.grup, grp);
        // select val
        panel.grup.setSelectedItem(val);
    }
}
