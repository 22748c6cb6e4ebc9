/*
 * Applies a fidelity card to the current order. After an optional admin login it reads a card
 * code, either from the access reader through a temporary listener or typed into a dialog. It then
 * looks up the client promotion bound to that card. When one is found, it shows the prizes for the
 * order total and, unless the order is already at payment, sets the promotion and client on the
 * order, in storage and on the screen labels.
 */
package ro.ixsanix.restaurant.gui.touch4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.acces.AccesInterface;
import ro.ixsanix.promo.ClientPromotieView;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.ObjectEventListener;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.CardInputDialog;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class FidelitateListener implements ActionListener {

    JPanel panel;

    TouchOrder4 order;

    FidelitateListener(TouchOrder4 order, JPanel panel) {
        this.order = order;
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // obtinut credential
        User admin = null;
        if (order.config.passwordForFidelitate) {
            admin = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
        }
        // Proceeds when no password is required or the admin login returned a user.
        if (admin != null || (!order.config.passwordForFidelitate)) {
            // The buffer is shared with CardDataListener, which appends the code the reader sends.
            StringBuffer codCard = new StringBuffer(); // obtin de la cititor

            AccesInterface accesInterface = order.logic.getAccesInterface();

            if (accesInterface != null) { // citesc de la Soyal
                CardInputDialog cid = new CardInputDialog(GuiUtils.currentFrame, true, VpConfig.getInstance().codFidelitateLength);
                order.main.requestFocus();
                ObjectEventListener oel = new CardDataListener(this, codCard, cid);

                // The listener is registered for event type 701 before the dialog opens, so a card
                // swiped while it is shown lands in the buffer. It is removed right after the
                // dialog closes, so later reads no longer write here.
                accesInterface.addObjectListener(oel, 701);
                cid.setVisible(true);

                accesInterface.removeObjectListener(oel);
                // An empty buffer means no card was read while the dialog was open, so the code
                // typed into the dialog is used instead.
                if (codCard.length() == 0) {
                    codCard.append(cid.getCodAutentificare());
                }
            } else { // citesc de la tastatura
                CardInputDialog cid = new CardInputDialog(GuiUtils.currentFrame, true, VpConfig.getInstance().codFidelitateLength);
                cid.setVisible(true);
                order.main.requestFocus();
                codCard.append(cid.getCodAutentificare());
            }


            // An unknown card yields null. In that case nothing changes and no order is created.
            ClientPromotieView cpv = PromotionLogic.getInstance().getClientPromotieForCard(codCard.toString());
            if (cpv != null) {
                order.createOrderIfNull();
                float tot = order.logic.getTotal(order.order);
                // Prizes depend on the card's client and the current order total; an empty list
                // shows no message.
                Vector premii = order.logic.getPremiiForClient(cpv.getIdClient(), tot);
                if (premii.size() > 0) {
                    String message = Utils.getStringForJDialogList(LangRoAll.premiiPosibile, "", premii);
                    DialogUtils.okDialog(panel, message, LangRoAll.premiiPosibile);
                }

                // Prizes are shown even for an order already at payment. Only the promotion and
                // client assignment is skipped there.
                if (!order.order.isLaPlata()) { // daca nu ii pe nota
                    order.order.setIdPromotie(cpv.getIdPromotie());
                    order.order.setIdClient(cpv.getIdClient());
                    // The order object and the logic layer receive the same client and promotion
                    // ids before both labels are refreshed.
                    order.logic.setClientAndPromotionForOrder(order.order, cpv.getIdClient(), cpv.getIdPromotie());
                    order.setPromotionText();
                    order.setClientText();
                }
            }
        }
    }
}
