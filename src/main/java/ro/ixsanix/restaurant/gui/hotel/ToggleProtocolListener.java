/*
 * Flips the protocol flag of the current order, behind an admin login only when
 * config.passwordForProtocol is set.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;

class ToggleProtocolListener implements ActionListener {

  final HotelOrder order;

  ToggleProtocolListener(HotelOrder hotelOrder) {
    order = hotelOrder;
  }

  public void actionPerformed(ActionEvent e) {
    User user = null;
    if (order.config.passwordForProtocol)
      user = UsersLogic.getInstance().requestAdminLogin(
          GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
    if (user != null || !order.config.passwordForProtocol) {
      // Makes sure order.order exists before its flags are read.
      order.createOrderIfNull();
      // The flag changes only while the order is neither isLaPlata nor isIncasat. It is written
      // through the logic first, then on the local object, and then the promotion text is
      // refreshed.
      if (!order.order.isLaPlata() && !order.order.isIncasat()) {
        boolean value = !order.order.isProtocol();
        order.logic.setProtocolForOrder(order.order, value);
        order.order.setProtocol(value);
        order.setPromotionText();
      }
    }
  }
}
