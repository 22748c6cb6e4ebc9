/*
 * Asks the operator for an amount in a dialog prefilled with "0", checks it with
 * Validators.correctFloat and, only when it passes, parses it and hands it to introduNumerar on
 * the order's logic.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class AddCashListener implements ActionListener {

  final JPanel panel;

  final HotelOrder order;

  AddCashListener(HotelOrder hotelOrder, JPanel cancelPanel) {
    order = hotelOrder;
    panel = cancelPanel;
  }

  public void actionPerformed(ActionEvent e) {
    String sValoare = DialogUtils.inputDialog(panel, "0",
        LangRoAll.valoareIncarcaCasa);
    // A rejected entry shows an error over the panel and ends the action with the order untouched.
    if (!Validators.correctFloat(sValoare)) {
      DialogUtils.errorDialog(panel, LangRoAll.valoareIncorecta,
          LangRoAll.nuPotContinua);
      return;
    }
    float valoare = Float.parseFloat(sValoare);
    order.logic.introduNumerar(valoare);
  }
}
