/*
 * Lets a logged-in waiter choose a loyalty promotion for the current order. When passwordForPromo
 * is on, an administrator login is required first, and a login that is not granted ends the
 * action. An order is then ensured. Only if it is not already at payment and
 * getFidelitatePromotions returns entries does the selection dialog appear. The chosen id is then
 * stored both through setPromotionForOrder and on the order object, and the promotion label is
 * refreshed.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.promo.gui.PromotiiDialog;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class PromotionSelectListener implements ActionListener {
  final CashRegisterMain cashRegisterMain;

  final JPanel panel;

  PromotionSelectListener(CashRegisterMain cashRegisterMain, JPanel panel) {
    this.cashRegisterMain = cashRegisterMain;
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e) {
    if (cashRegisterMain.waiter == null) {
      DialogUtils.errorDialog(panel,
          "Utilizator neautentificat", LangRoAll.nuPotContinua);
      return;
    }

    User admin = null;
    // Read once, so the login request and the check below use the same setting.
    boolean adminPass = VpConfig.getInstance().passwordForPromo;
    if (adminPass) {
      admin = UsersLogic.getInstance().requestAdminLogin(
          GuiUtils.currentFrame,
          VpConfig.getInstance().allowPasswords,
          true);
    }

    if (admin == null && adminPass)
      return;

    // The order is created even when the promotion list turns out to be empty or the order is at
    // payment.
    cashRegisterMain.createOrderIfNullCommit();
    if (!cashRegisterMain.getOrder().isLaPlata()) {

      Vector promotii =
          PromotionLogic.getInstance().getFidelitatePromotions();
      if (promotii.size() > 0) {
        // 4 selects the loyalty promotions dialog type
        PromotiiDialog promoDialog = new PromotiiDialog(
            4,
            promotii);
        // The returned id is stored as is; no value is filtered out here.
        int idPromotie = promoDialog.getSelected();
        cashRegisterMain.logic.setPromotionForOrder(
            cashRegisterMain.getOrder(), idPromotie);
        cashRegisterMain.getOrder().setIdPromotie(idPromotie);
        cashRegisterMain.setPromotionText();
      }
    }
  }
}
