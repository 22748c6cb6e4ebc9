/*
 * Links a card code to the order's current table. When config.hotelPasswordForAsociereCard is set,
 * an admin login is required first. A CardInputDialog, sized by hotelCodCamereLength, collects the
 * code. Its result is read once setVisible returns.
 */
package ro.ixsanix.restaurant.gui.hotel;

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

class AsociereCardListener implements ActionListener {

  final JPanel panel;

  final HotelOrder order;

  AsociereCardListener(HotelOrder hotelOrder, JPanel cancelPanel) {
    order = hotelOrder;
    panel = cancelPanel;
  }

  public void actionPerformed(ActionEvent e) {
    User user = null;
    if (order.config.hotelPasswordForAsociereCard)
      user = UsersLogic.getInstance().requestAdminLogin(
          GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
    // Continues when the login returned a user or no login is needed; a cancelled or failed login
    // leaves user null and ends the action silently.
    if (user != null || !order.config.hotelPasswordForAsociereCard) {
      CardInputDialog cid = new CardInputDialog(GuiUtils.currentFrame, true, VpConfig.getInstance().hotelCodCamereLength);
      cid.setVisible(true);
      order.main.requestFocus();
      String card = cid.getCodAutentificare();
      // A code passing correctString is linked to the current table's id; anything else shows an
      // error.
      if (Validators.correctString(card)) {
        order.logic.asociereCardToTable(order.table.getId(), card);
      } else {
        DialogUtils.errorDialog(panel, LangRoAll.codIncorect,
            LangRoAll.nuPotContinua);
      }
    }
  }
}
