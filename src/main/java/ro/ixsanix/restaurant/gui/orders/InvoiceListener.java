/*
 * Opens the invoice dialog for the current order. With a waiter logged in and an order present, it
 * fetches the notes matching the order's id and, only if at least one exists, passes them with the
 * order's client id to AddFacturaDialog. Without an order or notes, nothing happens and no message
 * is shown.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.facturi.gui.AddFacturaDialog;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class InvoiceListener implements ActionListener {
  final CashRegisterMain cashRegisterMain;

  final JPanel panel;

  InvoiceListener(CashRegisterMain cashRegisterMain, JPanel panel) {
    this.cashRegisterMain = cashRegisterMain;
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e) {
    if (cashRegisterMain.waiter == null) {
      DialogUtils.errorDialog(panel,
          "Utilizator neautentificat", LangRoAll.nuPotContinua);
      return;
    }

    if (cashRegisterMain.getOrder() != null) {
      Hashtable conditions = new Hashtable();
      // The order key is the only condition, so just this order's notes are returned.
      conditions.put("id_order_key", cashRegisterMain.getOrder().getId());
      Vector note = cashRegisterMain.logic.getNote(conditions, true, 1);

      if (note.size() > 0) {
        new AddFacturaDialog(true, panel, note,
            cashRegisterMain.getOrder().getIdClient(), null);
      }
    }

  }


}
