/*
 * Handles the card-login button. When passwordForFidelitate is set, it first asks for an admin
 * login. It then reads a card code: from a CardDataListener that is registered only while the card
 * dialog is open, or from what was typed into the dialog. It looks up promotions for that code.
 * When any exist, it lists the possible prizes and attaches the first promotion and its client to
 * the current order, unless the order is la plata or incasat.
 */
package ro.ixsanix.restaurant.gui.touch2;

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

class CardLoginAction implements ActionListener {
    final JPanel panel;
    final TouchOrder2 touchOrder;
    CardLoginAction(final TouchOrder2 touchOrder, JPanel panel){
        this.touchOrder = touchOrder;
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        User user = null;
        if (touchOrder.config.passwordForFidelitate){
            user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
                VpConfig.getInstance().allowPasswords, true);
        }
        // Goes on unless a password is required and the login returned null; with the setting off,
        // user stays null and the flow always continues.
        if (!(user == null && touchOrder.config.passwordForFidelitate)) {
            StringBuffer buffer = new StringBuffer();
            AccesInterface accesInterface = touchOrder.logic.getAccesInterface();
            if (accesInterface != null) {
                CardInputDialog dialog = new CardInputDialog(GuiUtils.currentFrame, true, VpConfig.getInstance().codFidelitateLength);
                touchOrder.main.requestFocus();
                ObjectEventListener listener = new CardDataListener(this, buffer, dialog);
                // Once registered, any data on id 701 goes into buffer and closes the dialog, so a
                // card read replaces typing.
                accesInterface.addObjectListener(listener, 701);
                dialog.setVisible(true);
                // Removed as soon as the dialog closes, so later reads no longer append to this
                // buffer or dispose this dialog.
                accesInterface.removeObjectListener(listener);
                // An empty buffer means nothing came through the listener, so the code typed into
                // the dialog is used instead.
                if (buffer.length() == 0) {
                    buffer.append(dialog.getCodAutentificare());
                }
            } else {
                CardInputDialog dialog = new CardInputDialog(GuiUtils.currentFrame, true, VpConfig.getInstance().codFidelitateLength);
                dialog.setVisible(true);
                touchOrder.main.requestFocus();
                buffer.append(dialog.getCodAutentificare());
            }
            Vector promotiiPtClient = PromotionLogic.getInstance().getPromotiiClientForCard(buffer.toString());
            if (promotiiPtClient.size() > 0) {

                // Makes sure touchOrder.order exists before its total and fields are used below.
                touchOrder.createOrderIfNull();
                // Only the first promotion found for the card is used; any others are ignored.
                ClientPromotieView id = (ClientPromotieView) promotiiPtClient.get(0);
                // The prize list depends on the current order total, so it reflects what has
                // already been ordered.
                float total = touchOrder.logic.getTotal(touchOrder.order);
                Vector premiiPotentiale = touchOrder.logic.getPremiiForClient(id.getIdClient(), total);
                String str = "";
                // The prize dialog is informative only and appears even when the order can no
                // longer take a client or promotion.
                if (premiiPotentiale.size() > 0){
                    String txt = Utils.getStringForJDialogList(LangRoAll.premiiPosibile, str, premiiPotentiale);
                    DialogUtils.okDialog(panel, txt, LangRoAll.premiiPosibile);
                }
                // The ids are written both on the order object and through logic, then both labels
                // are refreshed; nothing is written for an order that is la plata or incasat.
                if (!touchOrder.order.isLaPlata() && !touchOrder.order.isIncasat()) {
                    touchOrder.order.setIdPromotie(id.getIdPromotie());
                    touchOrder.order.setIdClient(id.getIdClient());
                    touchOrder.logic.setClientAndPromotionForOrder(touchOrder.order, id.getIdClient(),
                        id.getIdPromotie());
                    touchOrder.setPromotionText();
                    touchOrder.setClientText();
                }
            }
        }
    }

}
