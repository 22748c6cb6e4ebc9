/*
 * Moves the current order's bill to a hotel room identified by a card code. It checks the order
 * has rows and no unsent lines, then asks for an admin login when the flag is on. It then reads a
 * code, finds the matching table and its location, asks for confirmation and calls
 * transferMasaLaHotel with the order total. On success it clicks the screen's nota button if
 * needed and then its incasat button, so the order is closed through those buttons' own actions.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.CardInputDialog;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class TransferToRoomListener implements ActionListener {

    final JPanel panel;
    final TouchOrder2 order;

    TransferToRoomListener(TouchOrder2 order, JPanel panel) {
        this.order = order;
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        if (order.order == null) {
            return;
        }

        // An order with no rows cannot be moved, so the empty-order error is shown.
        if (order.orderTm.getRowCount() == 0) {
            DialogUtils.errorDialog(panel, LangRoAll.comandaGoala,
                    LangRoAll.nuPotContinua);
            return;
        }

        // Pending lines must be sent or deleted first. They are selected and the first tab is
        // shown.
        if (order.preSales.size() > 0) {
            DialogUtils.errorDialog(panel, LangRoAll.existaProdNemarcate,
                    LangRoAll.marcatiSauStergeti);
            order.selectAllClientIndex();
            order.tabs.setSelectedIndex(0);
            return;
        }

        User user = null;
        if (order.config.hotelPasswordForTransferLaCamera) {
            user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
                    VpConfig.getInstance().allowPasswords, true);
        }

        // Goes on when the login succeeded, or when hotelPasswordForTransferLaCamera is off.
        if (user != null || !order.config.hotelPasswordForTransferLaCamera) {
            CardInputDialog did = new CardInputDialog(GuiUtils.currentFrame,
                    true, VpConfig.getInstance().hotelCodCamereLength);
            // The card dialog is modal and limited to the configured room-code length. The code is
            // read only after it closes.
            did.setVisible(true);
            order.main.requestFocus();
            String s = did.getCodAutentificare();

            // A code that correctString rejects ends the action with no message.
            if (Validators.correctString(s)) {
                // A null table means no table matches the code, so the incorrect-code error is
                // shown.
                Table t = order.logic.getTableByCodAutentificare(s);
                if (t != null) {
                    String locationName = order.logic.getLocationById(t.getIdLocatie()).getName();
                    // The confirmation names the target as location name, a dash and the table
                    // label, in quotes.
                    boolean exec = DialogUtils.confirmDialog(panel,
                            LangRoAll.transferamNotaLa + " \"" + locationName + "-" + t.getLabel() + "\"",
                            LangRoAll.confirmare);
                    if (exec) {
                        // The total passed is the one from the order screen's table model, and the
                        // last argument is null.
                        boolean okTransfer = order.logic.transferMasaLaHotel(panel,
                                order.orderTm.getTotal(), t, order.order, null);
                        if (okTransfer) {
                            // The nota button is clicked only when the order is not yet in the
                            // isLaPlata or isIncasat state. The incasat button is then clicked in
                            // every successful case.
                            if (!order.order.isLaPlata() && !order.order.isIncasat()) {
                                order.nota.doClick();
                            }
                            order.incasat.doClick();
                        }
                    } else {
                        // Declining the confirmation shows the failed-operation error, and nothing
                        // is transferred.
                        DialogUtils.errorDialog(panel, LangRoAll.operatieEsuata, LangRoAll.operatieEsuata);
                    }
                } else {
                    DialogUtils.errorDialog(panel, LangRoAll.codIncorect,
                            LangRoAll.nuPotContinua);
                }
            }
        }
    }
}//TransferToRoomListener
