/*
 * Reloads the reservation panel's group combo with all active groups from RezervariLogic. The
 * group that was selected before the reload is reselected afterwards.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.restaurant.modules.rezervari.HotelGroup;
import ro.ixsanix.restaurant.modules.rezervari.RezervariLogic;
import ro.ixsanix.utils.gui.ComboUtils;

class GroupComboRefreshListener implements ActionListener {

    final EditRezervarePanel panel;

    GroupComboRefreshListener(final EditRezervarePanel ge) {
        this.panel = ge;
    }

    public void actionPerformed(ActionEvent e) {
        // refetch data and set selection
        if (ComboUtils.anythingButAllSelected(panel.grup)) {
            HotelGroup hg = (HotelGroup) panel.grup.getSelectedItem();
            Vector grp = RezervariLogic.getInstance().getAllActiveGroups();
            ComboUtils.replaceItemsForCombo(panel.grup, grp);
            panel.grup.setSelectedItem(hg);
        }
    }
}
