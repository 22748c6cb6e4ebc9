/*
 * Reads a loyalty card code and applies the matching client promotion to the current sales order.
 * When the configuration requires a password for loyalty cards, an admin login must return a user
 * before anything else runs. With an access interface present, a CardInputListener may fill the
 * shared code buffer while the card dialog is shown; otherwise the code typed into the dialog is
 * used. The code is looked up as a ClientPromotieView. If one is found, the possible rewards are
 * shown, and the client and promotion are set on the order unless it is already at payment.
 */
package ro.ixsanix.restaurant.gui.erpsales;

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

class PromotionCardActionListener implements ActionListener {

    final JPanel dialogParent;
    final ErpSalesOrderPanel orderPanel;

    PromotionCardActionListener(ErpSalesOrderPanel orderPanel, JPanel dialogParent) {
        this.orderPanel = orderPanel;
        this.dialogParent = dialogParent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        User loggedUser = null;
        if ((orderPanel.config.passwordForFidelitate)) {
            loggedUser = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
        }
        // A null user skips everything below only when the password is required; without that
        // setting the card is read directly.
        if (loggedUser != null || (!orderPanel.config.passwordForFidelitate)) {
            final StringBuffer codAutentificare = new StringBuffer();
            final AccesInterface accesInterface = orderPanel.logic.getAccesInterface();
            if (accesInterface != null) {
                final CardInputDialog cardInputDialog = new CardInputDialog(GuiUtils.currentFrame, true, VpConfig.getInstance().codFidelitateLength);
                orderPanel.main.requestFocus();
                // The listener is registered only around the call that shows the dialog and is
                // removed right after setVisible returns, so events arriving later no longer reach
                // this buffer.
                final ObjectEventListener listener = new CardInputListener(this, codAutentificare, cardInputDialog);
                // 701: loyalty card code read event
                accesInterface.addObjectListener(listener, 701);
                cardInputDialog.setVisible(true);
                accesInterface.removeObjectListener(listener);
                // A code received through the listener takes priority; the code typed into the
                // dialog is used only when the buffer is still empty.
                if (codAutentificare.length() == 0) {
                    codAutentificare.append(cardInputDialog.getCodAutentificare());
                }
            } else {
                CardInputDialog cardInputDialog = new CardInputDialog(GuiUtils.currentFrame, true, VpConfig.getInstance().codFidelitateLength);
                cardInputDialog.setVisible(true);
                orderPanel.main.requestFocus();
                codAutentificare.append(cardInputDialog.getCodAutentificare());
            }
            ClientPromotieView client = PromotionLogic.getInstance().getClientPromotieForCard(codAutentificare.toString());
            if (client != null) {
                // The reward lookup needs the order total, so an order is created first if none
                // exists.
                orderPanel.createOrderIfNull();
                float total = orderPanel.logic.getTotal(orderPanel.order);
                Vector premiiClient = orderPanel.logic.getPremiiForClient(client.getIdClient(), total);
                if (premiiClient.size() > 0) {
                    String premiiString = Utils.getStringForJDialogList(LangRoAll.premiiPosibile, "", premiiClient);
                    DialogUtils.okDialog(dialogParent, premiiString, LangRoAll.premiiPosibile);
                }
                // An order already at payment keeps its client and promotion, and only the rewards
                // dialog is shown for it.
                if (orderPanel.order.isLaPlata() == false) {
                    orderPanel.order.setIdPromotie(client.getIdPromotie());
                    orderPanel.order.setIdClient(client.getIdClient());
                    orderPanel.logic.setClientAndPromotionForOrder(orderPanel.order, client.getIdClient(), client.getIdPromotie());
                }
            }
        }
    }
}
