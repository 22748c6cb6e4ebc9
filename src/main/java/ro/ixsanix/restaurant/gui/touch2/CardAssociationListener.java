/*
 * Links a card code to the current table. After an admin login when the
 * hotelPasswordForAsociereCard flag is on, a modal card-input dialog is shown, limited to the
 * configured room-code length, and the entered code is passed to the order logic together with the
 * table id.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.CardInputDialog;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class CardAssociationListener implements ActionListener {

    final JPanel panel;
    final TouchOrder2 order;

    CardAssociationListener(TouchOrder2 order, JPanel panel) {
        this.order = order;
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        User user = null;
        if (order.config.hotelPasswordForAsociereCard) {
            user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
                    VpConfig.getInstance().allowPasswords, true);
        }
        // Goes on when the login succeeded, or when no login is required.
        if (user != null || !order.config.hotelPasswordForAsociereCard) {
            CardInputDialog did = new CardInputDialog(GuiUtils.currentFrame,
                    true, VpConfig.getInstance().hotelCodCamereLength);
            // The dialog is modal, so setVisible blocks until it is closed, and only then is the
            // code read.
            did.setVisible(true);
            // Focus is moved back to the main order component after the dialog closes.
            order.main.requestFocus();
            String s = did.getCodAutentificare();

            // A code that Validators.correctString rejects, such as one left empty, shows an error
            // and links nothing.
            if (Validators.correctString(s)) {
                order.logic.asociereCardToTable(order.table.getId(), s);
            } else {
                DialogUtils.errorDialog(panel, LangRoAll.codIncorect,
                        LangRoAll.nuPotContinua);
            }
        }
    }
}//CardAssociationListener
