/*
 * Prompts for a value with "0" as the default, rejects any text that Validators.correctFloat
 * refuses with an error dialog, and passes the parsed float to logic.introduNumerar.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class CashLoadListener implements ActionListener {
  final CashRegisterMain cashRegisterMain;

  final JPanel panel;

  CashLoadListener(CashRegisterMain cashRegisterMain, JPanel panel) {
    this.cashRegisterMain = cashRegisterMain;
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e) {

    String value = DialogUtils.inputDialog(panel, "0",
        LangRoAll.valoareIncarcaCasa);
    if (!Validators.correctFloat(value)) {
      DialogUtils.errorDialog(panel,
          "Valoare incorecta", LangRoAll.nuPotContinua);
      return;
    }
    // Parsing happens only after validation, so Float.parseFloat never sees rejected text. Unlike
    // most order actions, no waiter check is made here.
    float v = Float.parseFloat(value);
    cashRegisterMain.logic.introduNumerar(v);
  }
}
