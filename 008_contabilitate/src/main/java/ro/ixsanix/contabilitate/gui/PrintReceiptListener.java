/*
 * Records a cash receipt for the client of the last report run and prints a receipt for it. The
 * inputs come from the shared report's fields. After the checks for client, destination account
 * and date, the amount is saved through the accounting logic. It is then passed to the invoice
 * logic for printing, together with the client, act number, annex number and formatted date.
 * Finally the report is rerun and the fields cleared.
 */
package ro.ixsanix.contabilitate.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JPanel;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.TipRegistru;
import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

final class PrintReceiptListener implements ActionListener {
  private JPanel panel;

  private FacturiClientiReport report;

  PrintReceiptListener(final FacturiClientiReport report, final JPanel panel) {
    this.report = report;
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    try {
      // Parsing comes first, so a bad amount reaches the catch before anything is saved or
      // printed.
      final float valoareIncasare = Float.parseFloat(report.valoareIncasareField.getText());
      final String actCasa = report.actCasaField.getText();
      final String explicatii = report.explicatiiField.getText();
      final String numarAnexa = report.numarAnexaField.getText();

      Client client = null;
      // The id is read from the criteria of the last report run, so a client picked after that run
      // is not used here.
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

      // A null date returns silently, so no receipt is saved or printed.
      final Date dateAndTime = report.incasareDateChooser.getDateAndTime();
      if (dateAndTime == null) {
        return;
      }

      // Saving and printing both sit inside this test, so a zero amount neither records nor prints
      // anything.
      if (valoareIncasare != 0) {
        final boolean laIncasare = report.whatToPrint == 3 ? false : true;
        ContaLogic.getInstance().addIncasare(valoareIncasare, actCasa, numarAnexa, explicatii, idCont, dateAndTime, report.platiEntries,
            laIncasare, report.idTva);
        // This runs only after addIncasare returns normally, so the printed receipt carries the
        // same act number, annex number, date and amount that were just saved.
        FacturiLogic.getInstance().tiparesteChitanta(actCasa, Formatters.DATE_FORMAT_RO.format(dateAndTime), client, numarAnexa,
            Utils.getString2DecimalsNoTrunc(valoareIncasare));
      }
      // The report is rerun even when the amount is zero, and the fields are cleared only after
      // it.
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
