/*
 * Records a cash receipt for the client of the last report run when the action fires. The receipt
 * inputs are read from the shared report's fields. The code then checks that a client, a
 * destination account and a date are chosen, and passes the values to the accounting logic.
 * Afterwards it reruns the report and empties the input fields.
 */
package ro.ixsanix.contabilitate.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JPanel;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.TipRegistru;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

final class IncasareAddListener implements ActionListener {
  private JPanel panel;

  /**
   * The report is shared with the listener: its fields hold the inputs, and its raport method is
   * rerun after each entry.
   */
  private FacturiClientiReport report;

  IncasareAddListener(final FacturiClientiReport report, final JPanel panel) {
    this.report = report;
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    try {
      // The amount is parsed before any check, so an empty or non-numeric amount goes straight to
      // the catch below and shows the invalid-value dialog even when no client is chosen.
      final float valoareIncasare = Float.parseFloat(report.valoareIncasareField.getText());
      final String actCasa = report.actCasaField.getText();
      final String explicatii = report.explicatiiField.getText();
      final String numarAnexa = report.numarAnexaField.getText();

      Client client = null;
      // The client id comes from the criteria of the last report run, not from the form, which is
      // why the error asks the user to choose a client and run the report.
      final Integer tmp = (Integer)report.clientCriteria.get(Constants.CLIENT_KEY);
      if (tmp != null) {
        client = ClientLogic.getInstance().getClientById(tmp);
      }

      if (client == null) {
        DialogUtils.errorDialog(panel, "Alegeti un client si dati Raport", LangRoAll.nuPotContinua);
        return;
      }

      if (!ComboUtils.anythingButAllSelected(report.accountCombo)) {
        DialogUtils.errorDialog(panel, "Alegeti contul destinatie", LangRoAll.nuPotContinua);
        report.accountCombo.requestFocus();
        return;
      }

      final TipRegistru tipRegistru = (TipRegistru)report.accountCombo.getSelectedItem();
      final int idCont = tipRegistru.getId();

      final Date date = report.incasareDateChooser.getDateAndTime();
      // A missing date stops here without any dialog and leaves the fields as typed.
      if (date == null) {
        return;
      }

      // An amount of exactly 0 saves nothing but still reruns the report and clears the fields.
      if (valoareIncasare != 0) {
        // Only report mode 3 passes false; every other value of whatToPrint passes true.
        final boolean laIncasare = report.whatToPrint == 3 ? false : true;
        ContaLogic.getInstance().addIncasare(valoareIncasare, actCasa, numarAnexa, explicatii, idCont, date, report.platiEntries, laIncasare,
            report.idTva);
      }
      report.raport();
      report.actCasaField.setText("");
      report.valoareIncasareField.setText("");
      report.explicatiiField.setText("");
      report.numarAnexaField.setText("");
    } catch (final NumberFormatException fe) {
      DialogUtils.errorDialog(panel, "Valoare incorecta", LangRoAll.nuPotContinua);
    }
  }
}
