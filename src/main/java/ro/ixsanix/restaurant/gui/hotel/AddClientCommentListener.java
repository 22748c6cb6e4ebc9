/*
 * Asks for a free-text comment and stores it through ContracteLogic.addComment against the id of
 * the client selected in the order's clienti combo. An entry that fails Validators.correctString
 * is dropped without a message.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

class AddClientCommentListener implements ActionListener {

  final HotelOrder order;

  AddClientCommentListener(HotelOrder hotelOrder) {
    order = hotelOrder;
  }

  public void actionPerformed(ActionEvent e) {
    String comment = DialogUtils.inputDialog(GuiUtils.currentFrame, "",
        "Comentariu despre client");
    if (Validators.correctString(comment)) {
      // With no client selected nothing is stored.
      Client c = (Client) order.clienti.getSelectedItem();
      if (c == null) {
        return;
      }
      // The date and time are taken when the comment is saved, so the stored text reads "<date and
      // time>: <comment>".
      String timestamp = Formatters.DATE_AND_TIME_FORMAT
          .format(new Date());
      ContracteLogic.getInstance().addComment(
          timestamp + ": " + comment, c.getId());
    }
  }
}
