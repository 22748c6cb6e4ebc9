/*
 * Runs the loyalty-card action of the ramp order panel. After an optional admin login it reads a
 * card code, either from the access interface's card reader (with the typed code as fallback) or
 * from typing alone. It then looks up the client promotion tied to that card and shows the prizes
 * available for the current order total. While the order is not yet at payment, it attaches that
 * client and promotion to the order.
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

  class FidelitateActionListener
      implements ActionListener {
    /**
     * Parent component for the prizes message; the ramp panel passes itself here as well as the
     * owner.
     */
    final JPanel panel;
    /**
     * Panel whose config, logic, focus target and current order this action reads and updates.
     */
    final RampOrderPanel owner;

    FidelitateActionListener(RampOrderPanel owner, JPanel panel) {
      this.owner = owner;
      this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
      User user = null;
      // An admin login is requested only when the config flag is set; without the flag, user stays
      // null and the check below still lets the action proceed.
      if (owner.config.passwordForFidelitate) {
        user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,
            VpConfig.getInstance().allowPasswords, true);
      }
      if (user != null || !owner.config.passwordForFidelitate) {
        // Final so the anonymous reader listener can append the code to it.
        final StringBuffer buffer = new StringBuffer();
        AccesInterface acces = owner.restLogic.getAccesInterface();
        if (acces != null) {
          final CardInputDialog dialog = new CardInputDialog(GuiUtils.currentFrame, true,
              VpConfig.getInstance().codFidelitateLength);
          owner.touchMain.requestFocus();
          // the card reader delivers the code here and closes the dialog
          final ObjectEventListener listener = new ObjectEventListener() {
            public void dataChanged(Object o) {
              buffer.append(o);
              dialog.dispose();
            }

            public String getName() {
              return "touch3_soyal_fidelitate";
            }
          };
          // Registered before the dialog is shown and removed once setVisible returns, so only
          // card reads made while this dialog is open land in the buffer.
          acces.addObjectListener(listener, 701);
          dialog.setVisible(true);
          acces.removeObjectListener(listener);
          // An empty buffer means no card was read, so the code typed into the dialog is used
          // instead.
          if (buffer.length() == 0) {
            buffer.append(dialog.getCodAutentificare());
          }
        }
        else {
          final CardInputDialog dialog = new CardInputDialog(GuiUtils.currentFrame, true,
              VpConfig.getInstance().codFidelitateLength);
          dialog.setVisible(true);
          owner.touchMain.requestFocus();
          String cod = dialog.getCodAutentificare();
          buffer.append(cod);
        }
        ClientPromotieView cpv = PromotionLogic.getInstance().getClientPromotieForCard(buffer.
            toString());
        // A card with no client promotion yields null, and the action ends without touching the
        // order.
        if (cpv != null) {
          owner.ensureOrder();
          float total = owner.restLogic.getTotal(owner.currentOrder);
          Vector premii = owner.restLogic.getPremiiForClient(cpv.getIdClient(), total);
          if (premii.size() > 0) {
            String info = Utils.getStringForJDialogList(LangRoAll.premiiPosibile, "", premii);
            DialogUtils.okDialog(panel, info, LangRoAll.premiiPosibile);
          }
          // An order already at payment keeps its client and promotion; the prizes message has
          // still been shown.
          if (!owner.currentOrder.isLaPlata()) {
            owner.currentOrder.setIdPromotie(cpv.getIdPromotie());
            owner.currentOrder.setIdClient(cpv.getIdClient());
            // Both the in-memory order and the stored record get the new client and promotion
            // before the labels are refreshed.
            owner.restLogic.setClientAndPromotionForOrder(owner.currentOrder,
                cpv.getIdClient(), cpv.getIdPromotie());
            owner.updatePromotionLabel();
            owner.updateClientLabel();
          }
        }
      }
    }

  }
