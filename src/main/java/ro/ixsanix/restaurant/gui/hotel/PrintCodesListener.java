/*
 * Asks for an admin login on every click. Only when a user is returned does it ask the order's
 * logic to run printCoduriForTables; a cancelled login does nothing.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;

class PrintCodesListener implements ActionListener {

  final HotelOrder order;

  PrintCodesListener(HotelOrder hotelOrder) {
    order = hotelOrder;
  }

  public void actionPerformed(ActionEvent e) {
    User user = UsersLogic.getInstance().requestAdminLogin(
        GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
    if (user != null) {
      order.logic.printCoduriForTables();
    }
  }
}
