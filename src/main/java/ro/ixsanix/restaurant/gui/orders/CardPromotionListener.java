/*
 * Handles the loyalty-card action on the cash register screen. It first requires a logged-in
 * waiter and, when passwordForFidelitate is on, an administrator login, then shows a
 * CardInputDialog sized by codFidelitateLength and looks up the client promotion for the entered
 * code. When a promotion is found, it makes sure an order exists and, unless that order is already
 * at payment, writes the promotion and client ids both on the order object and through the logic,
 * then refreshes the promotion and client labels.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.promo.ClientPromotieView;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.CardInputDialog;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class CardPromotionListener implements ActionListener {
  final CashRegisterMain cashRegisterMain;

  final JPanel panel;

  CardPromotionListener(CashRegisterMain cashRegisterMain, JPanel panel) {
    this.cashRegisterMain = cashRegisterMain;
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e) {
    if (cashRegisterMain.waiter == null) {
      DialogUtils.errorDialog(panel,
          "Utilizator neautentificat", LangRoAll.nuPotContinua);
      return;
    }

    // admin stays null when no password is required, so the check below returns only when a login
    // was requested and not granted.
    User admin = null;
    if (VpConfig.getInstance().passwordForFidelitate) {
      admin = UsersLogic.getInstance().requestAdminLogin(
          GuiUtils.currentFrame,
          VpConfig.getInstance().allowPasswords,
          true);
    }

    if (admin == null && VpConfig.getInstance().passwordForFidelitate)
      return;

    CardInputDialog cardInput = new CardInputDialog(GuiUtils.currentFrame,
        true, VpConfig.getInstance().codFidelitateLength);
    cardInput.setVisible(true);

    ClientPromotieView clientPromo = PromotionLogic.getInstance().
        getClientPromotieForCard(cardInput.getCodAutentificare());

    if (clientPromo != null) {
      cashRegisterMain.createOrderIfNullCommit();
      // An order already at payment keeps its current promotion and client, and the card that was
      // read is dropped without a message.
      if (!cashRegisterMain.getOrder().isLaPlata()) {
        cashRegisterMain.getOrder().setIdPromotie(clientPromo.getIdPromotie());
        cashRegisterMain.getOrder().setIdClient(clientPromo.getIdClient());
        cashRegisterMain.logic.setClientAndPromotionForOrder(
            cashRegisterMain.getOrder(),
            clientPromo.getIdClient(),
            clientPromo.getIdPromotie());
        cashRegisterMain.setPromotionText();
        cashRegisterMain.setClientText();
      }
    }
  }
}
