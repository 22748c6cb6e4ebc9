/*
 * When clicked, builds consumption-voucher entries from the production panel's current table rows
 * and the logged-in user. It then hands them to the stock module's consumption panel.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.utils.users.gui.AdministrationPanel;

class BonConsumAction implements ActionListener {

    final AddProductiePanel panel;

    BonConsumAction(AddProductiePanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Vector v = panel.logic.getBonConsumItems(panel.itemsTm.getData(), AdministrationPanel.loggedUser);
        panel.stockLogic.getAddConsumPanel().addBonEntries(v);
    }
}
