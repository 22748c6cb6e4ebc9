/*
 * Shows a supplier's unpaid invoices in a report table and lets the user pay them, add invoices
 * without a NIR, or edit and delete them. The supplier chosen in furnizoriCombo goes through
 * buildCriteria into getResult, which loads FacturiNeplatiteEntry rows from ContaLogic. Typing an
 * amount in the last column, or choosing "Plata integrala", calls updateTotalPlataCurenta; it
 * rebuilds plati and fills the Plata tab, whose Adauga button records the payment and reruns the
 * report. The "Detalii factura" tab feeds adauga, which adds a new invoice or updates toEdit.
 * doStuff fills the combos and installs the listeners, so the panel-building methods must already
 * have created those components.
 */
package ro.ixsanix.contabilitate.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.Factura;
import ro.ixsanix.contabilitate.TipCheltuiala;
import ro.ixsanix.contabilitate.TipRegistru;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.FacturiNeplatiteEntry;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.GenericListenersLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.PlatiEntry;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.AddingCombo;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.DateAndTimeChooser;
import ro.ixsanix.utils.gui.DateSelectorInterface;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.addingcombo.AddingItemInterface;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

/**
 * Raport pentru evidenta furnizori
 */
public class FacturiFurnizoriReport extends AbstractReportPanel {
  /**
   * furnizoriCombo filters the report, editFacturaFurnizoriCombo picks the supplier of the invoice
   * being added or edited, tva holds the VAT rates and cont holds the registers a payment can go
   * to.
   */
  private JComboBox furnizoriCombo, editFacturaFurnizoriCombo, tva, cont;
  /**
   * Expense type combo with an add button whose handler creates a new type and reloads the list.
   */
  private AddingCombo contCheltuieli;
  private JLabel totalDePlataLabel, totalPlatitLabel, totalFacturiLabel;
  private JTabbedPane tabs;
  /**
   * plataChooser gives the payment date; chooser gives the invoice date in the edit form.
   */
  private DateAndTimeChooser plataChooser, chooser;
  private JTextField valoarePlata, detaliiPlata, anexaPlati, serieFactura, total,
      totalTVA, totalGeneral;
  private JButton salveaza, renunta, adaugaPlataButton;
  private ReportInterface reportInterface;
  /**
   * Readable criteria for print and Excel output. buildCriteria fills it, and
   * updateTotalPlataCurenta reads the supplier name from it.
   */
  private Hashtable printCriteria = new Hashtable();
  /**
   * PlatiEntry list, one per row with a non-zero "Platim acum". addPlata receives it, and the
   * Plata tab's Renunta clears it.
   */
  private Vector plati = new Vector();
  /**
   * When non-null, adauga updates this invoice instead of creating one; only setFacturaToEdit sets
   * it.
   */
  private Factura toEdit = null;

  /**
   * Column order shared by the table model, the Excel export and the printed report; index 5 is
   * the only editable column.
   */
  public final static String[] columns = {LangRoAll.data, LangRoAll.factura, LangRoAll.total, "Platit", "De plata", "Platim acum"};
  private JTextField actCasaPlati;

  /**
   * The dates are ignored. The query key "Furnizor" gets the supplier id, or -1 when no single
   * supplier is selected, and in that case the name is removed from printCriteria so printouts do
   * not show a stale supplier.
   */
  public Hashtable buildCriteria(Date startDate, Date stopDate) {
    Hashtable result = new Hashtable();
    Object furnizor = furnizoriCombo.getSelectedItem();
    if (ComboUtils.anythingButAllSelected(furnizoriCombo)) {
      Client f = (Client) furnizor;
      result.put("Furnizor", f.getId());
      printCriteria.put("Furnizor", f.toString());
    } else {
      result.put("Furnizor", -1);
      printCriteria.remove("Furnizor");
    }
    return result;  }

  /**
   * Relies on reportInterface, which is assigned in doStuff.
   */
  public void printReport() {
    PrintLogic.getInstance().printReport(this, reportInterface, data);
  }

  public void printPreview() {
    String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
    PrintLogic.getInstance().printPreview(pdfFile);
  }

  /**
   * Reads back the Integer that buildCriteria stored (-1 for every supplier) and passes
   * whatToPrint on to the query.
   */
  public Vector getResult(Hashtable criteria) {
    int idFurnizor = ( (Integer) criteria.get("Furnizor")).intValue();
    return ContaLogic.getInstance().getFacturiNeplatite(idFurnizor, whatToPrint);
  }

  /**
   * Writes one row per entry in the columns order. A cell write error is logged and the remaining
   * cells of that row are skipped. No header content or totals row is added by this processor.
   */
  public void writeExcel(File reportFile) {
    try {
      ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor() {
        public void processLine(Object o, WritableSheet sheet, int row) {
          FacturiNeplatiteEntry fe = (FacturiNeplatiteEntry) o;
          try {
            int column = 0;
            // The date goes in as a formatted text label, not as a date cell.
            Label label = new Label(column, row, Formatters.DATE_FORMAT_RO.format(fe.getDate()));
            sheet.addCell(label);
            column++;
            label = new Label(column, row, fe.getFactura());
            sheet.addCell(label);
            column++;
            // Amounts go in as jxl Number cells rather than the two-decimal strings the table
            // shows, so they stay numeric in the sheet.
            sheet.addCell(new jxl.write.Number(column, row, fe.getTotal()));
            column++;
            sheet.addCell(new jxl.write.Number(column, row, fe.getPlatit()));
            column++;
            sheet.addCell(new jxl.write.Number(column, row, fe.getDePlata()));
            column++;
            sheet.addCell(new jxl.write.Number(column, row, fe.getPlatimAcum()));
            column++;
          } catch (RowsExceededException e) {
            Logger.logException(this, e);
          } catch (WriteException e) {
            Logger.logException(this, e);
          }
        }

        public String[] getColumns() {
          return columns;
        }

        public String getSheetName() {
          // The sheet takes the report title as its name.
          return getName();
        }

        public int buildHeader(WritableSheet sheet, int startRow) {
          return 0;
        }

        public void buildTotal(WritableSheet sheet, int row, int firstTableRow, int lastTableRow) {

        }
      }, printCriteria);
    } catch (WriteException e) {
      Logger.logException(this, e);
    } catch (IOException e) {
      Logger.logException(this, e);
    }
  }

  public String getName() {
    return "Evidenta furnizori";
  }

  public Comparator getComparatorForColumn(int columnIndex) {
    return null;
  }

  public DateSelectorInterface getDateSelector() {
    return null;
  }

  /**
   * Every column shows text: the date formatted in Romanian style and the amounts rounded to two
   * decimals.
   */
  public AbstractTM buildTableModel() {
    tm = new AbstractTM(columns, Utils.getStringClass(6),
                        new TmInterface() {
      public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
        FacturiNeplatiteEntry fe = (FacturiNeplatiteEntry) data.elementAt(rowIndex);
        switch (columnIndex) {
          case 0:
            return Formatters.DATE_FORMAT_RO.format(fe.getDate());
          case 1:
            return fe.getFactura();
          case 2:
            return Utils.getString2Decimals(fe.getTotal());
          case 3:
            return Utils.getString2Decimals(fe.getPlatit());
          case 4:
            return Utils.getString2Decimals(fe.getDePlata());
          case 5:
            return Utils.getString2Decimals(fe.getPlatimAcum());
          default:
            return null;
        }
      }

      // Only "Platim acum" can be edited; it is the amount to pay now for that invoice.
      public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (columnIndex == 5) {
          return true;
        }
        return false;
      }

      // Input that is not a valid number is dropped and the old amount stays. A valid value, e.g.
      // "40", sets the row's platimAcum to 40 and then recomputes plati and the payment fields.
      public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
        String v = (String) aValue;
        FacturiNeplatiteEntry fne = (FacturiNeplatiteEntry) data.elementAt(rowIndex);
        if (Validators.correctDouble(v)) {
          double f = Utils.parseDouble(v);
          fne.setPlatimAcum(f);
          updateTotalPlataCurenta();
        }
      }
    });

    return tm;
  }

  /**
   * A single row of three label pairs. refreshTotalPanel fills the values, and
   * reportInterface.getTotal reads them back for the printed totals line.
   */
  private JPanel getTotaluriPanel() {
    JPanel result = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(2, 2, 2, 2);
    c.gridheight = 1;
    c.gridwidth = 1;
    c.weightx = 1;
    c.weighty = 1;
    c.anchor = GridBagConstraints.CENTER;
    c.fill = GridBagConstraints.HORIZONTAL;

    c.gridy = 0;
    c.gridx = 0;
    result.add(new JLabel("Total facturi"), c);
    c.gridx++;
    totalFacturiLabel = new JLabel("");
    result.add(totalFacturiLabel, c);

    c.gridx++;
    result.add(new JLabel("Platit"), c);
    c.gridx++;
    totalPlatitLabel = new JLabel("");
    result.add(totalPlatitLabel, c);

    c.gridx++;
    result.add(new JLabel("De plata"), c);
    c.gridx++;
    totalDePlataLabel = new JLabel("");
    result.add(totalDePlataLabel, c);

    return result;
  }

  /**
   * Invoice form in three rows: supplier with the add-and-pay button, then expense type, series,
   * date and save/cancel, then gross total, VAT rate, net value and VAT value.
   */
  private JPanel getEditFacturaPanel() {
    JPanel result = new JPanel(new GridBagLayout());

    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(2, 2, 2, 2);
    c.gridheight = 1;
    c.gridwidth = 1;
    c.weightx = 1;
    c.weighty = 0;
    c.anchor = GridBagConstraints.CENTER;
    c.fill = GridBagConstraints.HORIZONTAL;

    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 0;
    result.add(new JLabel("Furnizor"), c);
    c.gridx++;
    c.weightx = 1;
    c.gridwidth = 5;
    editFacturaFurnizoriCombo = new JComboBox();
    result.add(editFacturaFurnizoriCombo, c);

    c.gridwidth = 1;

    // Captured so the anonymous listeners can use this panel as the dialog parent, because inside
    // them `this` is the listener.
    final Component parent = this;

    c.gridx+=5;
    c.gridwidth=2;
    // Saves the invoice, then searches the rows as they stand after adauga's raport call for the
    // new id. When it is found, the whole remaining amount is marked as paid now and the payment
    // fields are prefilled. If the row is not in the current result, e.g. because another supplier
    // is filtered, nothing else happens.
    JButton adaugaSiPlateste = new JButton("Adauga si achita");
    adaugaSiPlateste.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int idFactura = adauga(parent);
        if (idFactura > 0) {
          // Counts rows alongside the loop so the matching row can be repainted by index.
          int selRow=0;
          for (FacturiNeplatiteEntry factura : (Vector<FacturiNeplatiteEntry>)tm.getData()) {
            if (factura.getIdFactura()==idFactura) {
              factura.setPlatimAcum(factura.getDePlata());
              tm.fireTableRowsUpdated(selRow, selRow);
              // The cash document defaults to the invoice's series and number, and the payment
              // date to the invoice date.
              actCasaPlati.setText(factura.getFactura());
              plataChooser.setDate(new Timestamp(factura.getDate().getTime()));
              // Must run before the explanation is set, because updateTotalPlataCurenta overwrites
              // detaliiPlata with the supplier name; the expense type name set next replaces it.
              updateTotalPlataCurenta();
              if (ComboUtils.anythingButAllSelected(contCheltuieli.getCombo())) {
                TipCheltuiala tc = (TipCheltuiala) contCheltuieli.getCombo().getSelectedItem();
                detaliiPlata.setText(tc.getNume());
              }
              // Runs the Plata tab's normal Adauga handler with all of its checks, so if no
              // destination register is chosen the error dialog appears and no payment is
              // recorded.
              adaugaPlataButton.doClick();
              // Switches back to "Detalii factura", since updateTotalPlataCurenta has moved to the
              // Plata tab.
              tabs.setSelectedIndex(2);
              return;
            }
            selRow++;
          }
        }
      }
    });
    result.add(adaugaSiPlateste, c);
    adaugaSiPlateste.setMnemonic('a');

    c.gridwidth = 1;
    c.gridy++;
    c.gridx = 0;
    c.weightx = 0;
    result.add(new JLabel("Tip cheltuiala"), c);
    // Asks for a name and an account. An empty name aborts. An empty account is allowed after
    // confirmation and is stored as "". The combo is reloaded after the insert.
    contCheltuieli = new AddingCombo(new AddingItemInterface() {
      public void addButtonPressed() {
        String s = DialogUtils.inputDialog(parent, "", "Tip cheltuiala noua");
        String cont = DialogUtils.inputDialog(parent, "", "Cont Analitic sau sintetic");
        if (!Validators.correctString(s)) {
          DialogUtils.errorDialog(parent, "Nu ati ales tipul de cheltuiala", LangRoAll.nuPotContinua);
          return;
        }
        if (!Validators.correctString(cont)) {
          if (!DialogUtils.confirmDialog(parent, "Nu ati ales contul. Continuam", LangRoAll.confirmare)) {
            return;
          }
          cont = "";
        }
        ContaLogic.getInstance().addTipCheltuiala(cont, s);
        reloadTipCheltuiala();
      }
    });

    c.gridx++;
    c.weightx = 1;
    result.add(contCheltuieli, c);

    c.gridx++;
    c.weightx = 0;
    result.add(new JLabel("Serie si nr"), c);
    serieFactura = new JTextField(10);
    c.gridx++;
    c.weightx = 1;
    result.add(serieFactura, c);

    c.gridx++;
    c.weightx = 0;
    result.add(new JLabel(LangRoAll.data), c);
    c.gridx++;
    c.weightx = 1;
    chooser = new DateAndTimeChooser("Alege data", false);
    result.add(chooser, c);

    c.gridx++;
    c.weightx = 0;
    // The caption toggles between add and save, depending on whether setFacturaToEdit loaded an
    // invoice.
    salveaza = new JButton(LangRoAll.adauga);
    salveaza.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        adauga(parent);
      }
    });
    result.add(salveaza, c);

    c.gridx++;
    c.weightx = 0;
    renunta = new JButton(LangRoAll.renunta);
    renunta.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        // Clears the form and leaves edit mode, so the next save creates a new invoice.
        setFacturaToEdit(null);
      }
    });
    result.add(renunta, c);

    c.gridx = 0;
    c.gridy++;
    c.weightx = 0;
    result.add(new JLabel("Total general"), c);
    totalGeneral = new JTextField(10);
    // Non-empty text that is not a number is cleared and focus is sent back; empty text is
    // accepted here, and adauga rejects it later.
    totalGeneral.addFocusListener(new FocusListener() {
      public void focusGained(FocusEvent e) {
      }

      public void focusLost(FocusEvent e) {
        String s = totalGeneral.getText();
        if (Validators.correctString(s)) {
          if (!Validators.correctDouble(s)) {
            totalGeneral.setText("");
            totalGeneral.requestFocus();
          }
        }
      }
    });

    c.gridx++;
    c.weightx = 1;
    result.add(totalGeneral, c);

    c.gridx++;
    c.weightx = 0;
    result.add(new JLabel(LangRoAll.tva), c);
    tva = new JComboBox();
    // When the VAT combo loses focus, the gross total is split by the selected rate, used as a
    // fraction. With cota 0.19 and gross 119, net is 119 / 1.19 = 100.00 and VAT is 19.00.
    // Changing the gross total later does not refresh these two fields until the combo loses focus
    // again.
    tva.addFocusListener(new FocusListener() {
      public void focusGained(FocusEvent e) {
      }

      public void focusLost(FocusEvent e) {
        Tva tva1 = (Tva) tva.getSelectedItem();
        double cota = tva1.getCota();
        String tS = totalGeneral.getText();
        if (Validators.correctDouble(tS)) {
          double tG = Utils.parseDouble(tS);
          double valoareFaraTva = tG / (1 + cota);
          double valTva = tG - valoareFaraTva;
          total.setText(Utils.getString2Decimals(valoareFaraTva));
          totalTVA.setText(Utils.getString2Decimals(valTva));
        }
      }
    });
    c.gridx++;
    result.add(tva, c);

    c.gridx++;
    c.weightx = 0;
    result.add(new JLabel("Val fara Tva"), c);
    total = new JTextField(10);
    c.gridx++;
    c.weightx = 1;
    result.add(total, c);

    c.gridx++;
    c.weightx = 0;
    result.add(new JLabel("Val Tva"), c);
    totalTVA = new JTextField(10);
    c.gridx++;
    c.weightx = 1;
    result.add(totalTVA, c);

    return result;
  }

  /**
   * Checks series, net, VAT and gross in that order; the first failure shows an error, focuses
   * that field and returns -1. Otherwise it returns the new invoice id, or the edited invoice's
   * id. The three amounts are saved as typed, with no check here that net plus VAT equals gross.
   */
  private int adauga(Component parent) {
    int idSocietateaNoastra = -1;
    if (!Validators.correctString(serieFactura.getText())) {
      DialogUtils.errorDialog(parent, "Completati seria", LangRoAll.nuPotContinua);
      serieFactura.requestFocus();
      return -1;
    }
    double t1 = 0d;
    String st1 = total.getText();
    if (!Validators.correctDouble(st1)) {
      DialogUtils.errorDialog(parent, "Completati totalul", LangRoAll.nuPotContinua);
      total.requestFocus();
      return -1;
    }
    t1 = Utils.parseDouble(st1);

    double t2 = 0d;
    String st2 = totalTVA.getText();
    if (!Validators.correctDouble(st2)) {
      DialogUtils.errorDialog(parent, "Completati total TVA", LangRoAll.nuPotContinua);
      totalTVA.requestFocus();
      return -1;
    }
    t2 = Utils.parseDouble(st2);

    double t3 = 0d;
    String st3 = totalGeneral.getText();
    if (!Validators.correctDouble(st3)) {
      DialogUtils.errorDialog(parent, "Completati total general", LangRoAll.nuPotContinua);
      totalGeneral.requestFocus();
      return -1;
    }
    t3 = Utils.parseDouble(st3);
    String s = serieFactura.getText();
    Client f = (Client) editFacturaFurnizoriCombo.getSelectedItem();
    Tva t = (Tva) tva.getSelectedItem();
    Date d = chooser.getDateAndTime();
    Timestamp time = new Timestamp(d.getTime());
    int idTipCheltuiala = -1;
    TipCheltuiala tc = null;
    // With no specific expense type selected, the id stays -1 and tc stays null, and that null
    // goes on to the notification.
    if (ComboUtils.anythingButAllSelected(contCheltuieli.getCombo())) {
      tc = (TipCheltuiala) contCheltuieli.getCombo().getSelectedItem();
      idTipCheltuiala = tc.getId();
    }
    int result = -1;
    if (toEdit == null) {
      boolean fiscal = true;
      // The invoice is marked non-fiscal only when whatToPrint is 3.
      if (whatToPrint == 3) {
        fiscal = false;
      } else {
        fiscal = true;
      }
      result = ContaLogic.getInstance().addFacturaFaraNir(f.getId(), s, time,
          t.getId(), t1, t2, t3, idTipCheltuiala,
          fiscal, idSocietateaNoastra, ContaLogic.TIP_DOCUMENT_NIR.Factura.getTip(),
          StockLogic.COMANDA_TYPE.EFECTUAT, time);
    } else {
      // Only these fields are copied onto the edited invoice; the VAT combo is used only for new
      // invoices.
      toEdit.setIdFurnizor(f.getId());
      toEdit.setSerieFactura(s);
      toEdit.setDateadd(time);
      toEdit.setTotal(t1);
      toEdit.setTotalTva(t2);
      toEdit.setTotalGeneral(t3);
      toEdit.setIdTipCheltuiala(idTipCheltuiala);
      ContaLogic.getInstance().updateFacturaFaraNir(toEdit);
      result = toEdit.getId();
    }
    // The form is reset only after every value has been read into locals, since the reset clears
    // the series and amount fields.
    setFacturaToEdit(null);
    raport();
    // Uses the values captured before the reset, including the supplier and expense type.
    ContaLogic.getInstance().notifyFacturaFaraNir(f.toString(), t3, time, s, tc);
    return result;
  }

  /**
   * Payment form: cash document, amount, destination register and date on one row, then annex
   * number, explanation and the cancel/add buttons. The amount is filled only by
   * updateTotalPlataCurenta.
   */
  private JPanel getAddPlataPanel() {
    JPanel result = new JPanel(new GridBagLayout());

    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(2, 2, 2, 2);
    c.gridheight = 1;
    c.gridwidth = 1;
    c.weightx = 1;
    c.weighty = 0;
    c.anchor = GridBagConstraints.CENTER;
    c.fill = GridBagConstraints.HORIZONTAL;

    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 0;
    result.add(new JLabel("Act casa"), c);
    c.gridx++;
    c.weightx = 1;
    actCasaPlati = new JTextField(25);
    result.add(actCasaPlati, c);

    c.gridx++;
    c.weightx = 0;
    result.add(new JLabel("Valoare plata"), c);
    c.gridx++;
    c.weightx = 1;
    valoarePlata = new JTextField(25);
    // Read-only, so the recorded amount always equals the sum built from the table's "Platim acum"
    // values.
    valoarePlata.setEditable(false);
    result.add(valoarePlata, c);

    c.gridx++;
    c.weightx = 0;
    cont = new JComboBox();
    result.add(cont, c);

    c.gridx++;
    c.weightx = 1;
    plataChooser = new DateAndTimeChooser("Alege data platii");
    result.add(plataChooser, c);

    c.gridx = 0;
    c.gridy++;
    c.weightx = 0;
    result.add(new JLabel("Numar anexa"), c);
    c.gridx++;
    c.weightx = 1;
    anexaPlati = new JTextField(25);
    result.add(anexaPlati, c);

    c.gridx++;
    c.weightx = 0;
    result.add(new JLabel("Explicatii"), c);
    c.gridx++;
    c.weightx = 1;
    detaliiPlata = new JTextField(25);
    result.add(detaliiPlata, c);

    c.gridx++;
    // Local button that shadows the invoice form's renunta field. It clears the payment fields and
    // plati, then reruns the report.
    JButton renunta = new JButton(LangRoAll.renunta);
    renunta.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        actCasaPlati.setText("");
        valoarePlata.setText("");
        detaliiPlata.setText("");
        anexaPlati.setText("");
        plati.clear();
        raport();
      }
    });
    result.add(renunta, c);
    c.gridx++;
    c.weightx = 1;
    adaugaPlataButton = new JButton(LangRoAll.adauga);
    adaugaPlataButton.addActionListener(new ActionListener() {
      // Records one payment covering every invoice in plati. An amount that Utils.parseDouble
      // rejects with NumberFormatException ends in the "Valoare incorecta" dialog.
      public void actionPerformed(ActionEvent e) {
        try {
          double total = Utils.parseDouble(valoarePlata.getText());
          String ac = actCasaPlati.getText();
          String exp = detaliiPlata.getText();
          String an = anexaPlati.getText();
          if (!ComboUtils.anythingButAllSelected(cont)) {
            // The error dialog is parented to this form panel.
            DialogUtils.errorDialog(result, "Alegeti contul destinatie", LangRoAll.nuPotContinua);
            cont.requestFocus();
            return;
          }
          TipRegistru tr = (TipRegistru) cont.getSelectedItem();
          int idCont = tr.getId();
          Date d = plataChooser.getDateAndTime();
          // With no date chosen, the handler returns silently and records nothing.
          if (d == null) {
            return;
          }
          boolean fiscal=true;
          if (whatToPrint == 3) {
            fiscal = false;
          } else {
            fiscal = true;
          }
          // Uses the id of the first VAT rate that TvaLogic lists, not the rate of any invoice
          // being paid.
          int tvaId = TvaLogic.getInstance().getTvas().get(0).getId();
          ContaLogic.getInstance().addPlata(ac, an, exp, total, idCont, d, plati, fiscal, tvaId);
          String numeFurnizor = "";
          // The supplier name stays empty when the filter is not on a single supplier.
          if (ComboUtils.anythingButAllSelected(furnizoriCombo)) {
            Client client = (Client) furnizoriCombo.getSelectedItem();
            numeFurnizor = client.toString();
          }
          Map o = ContaLogic.getInstance().buildMapForPlata(ac, numeFurnizor, d, total, an, tr.toString());
          GenericListenersLogic.getInstance().notifyObjectListeners(97, o);
          // The fields are cleared after the report reruns. plati is left as is; the next
          // updateTotalPlataCurenta call rebuilds it from the rows.
          raport();
          actCasaPlati.setText("");
          valoarePlata.setText("");
          detaliiPlata.setText("");
          anexaPlati.setText("");
        } catch (NumberFormatException ex) {
          DialogUtils.errorDialog(result, "Valoare incorecta", LangRoAll.nuPotContinua);
        }
      }
    });
    result.add(adaugaPlataButton, c);

    result.setBorder(new TitledBorder("Adauga plata"));

    return result;
  }

  /**
   * Tab order is 0 Totaluri, 1 Plata, 2 Detalii factura. The setSelectedIndex calls elsewhere
   * depend on these indexes, so reordering the tabs means updating them.
   */
  public JPanel buildTotalPanel() {
    tabs = new JTabbedPane();
    tabs.add("Totaluri", getTotaluriPanel());
    tabs.add("Plata", getAddPlataPanel());
    tabs.add("Detalii factura", getEditFacturaPanel());

    JPanel result = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(2, 2, 2, 2);
    c.gridheight = 1;
    c.gridwidth = 1;
    c.weightx = 1;
    c.weighty = 1;
    c.anchor = GridBagConstraints.CENTER;
    c.fill = GridBagConstraints.HORIZONTAL;

    c.gridy = 0;
    c.gridx = 0;

    result.add(tabs, c);

    return result;
  }

  /**
   * Parameter row holding only the supplier filter, which doStuff fills.
   */
  public JPanel buildCustomParamsPanel() {
    JPanel result = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(2, 2, 2, 2);
    c.gridheight = 1;
    c.gridwidth = 1;
    c.weightx = 1;
    c.weighty = 1;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;

    c.gridy = 0;
    c.gridx = 0;
    result.add(new JLabel("Furnizor"), c);
    c.gridx++;
    furnizoriCombo = new JComboBox();
    result.add(furnizoriCombo, c);

    return result;
  }

  /**
   * Sums total, paid and due over all loaded rows. The labels it sets are also the source of the
   * printed totals.
   */
  public void refreshTotalPanel() {
    double totalFacturi = 0d;
    double totalPlatit = 0d;
    double totalDePlata = 0d;
    for (int i = 0; i < data.size(); i++) {
      FacturiNeplatiteEntry o = (FacturiNeplatiteEntry) data.elementAt(i);
      totalFacturi += o.getTotal();
      totalPlatit += o.getPlatit();
      totalDePlata += o.getDePlata();
    }
    totalFacturiLabel.setText(Utils.getString2Decimals(totalFacturi));
    totalPlatitLabel.setText(Utils.getString2Decimals(totalPlatit));
    totalDePlataLabel.setText(Utils.getString2Decimals(totalDePlata));
  }

  /**
   * Rebuilds plati from scratch from every row with a non-zero "Platim acum", so plati always
   * mirrors the table. For example, rows F1 at 100 and F2 at 50 give 150.00 and the annex text
   * "F1-100.00, F2-50.00, ", with a trailing separator. When the sum is zero, the amount and annex
   * fields are cleared. Always switches to the Plata tab.
   */
  private void updateTotalPlataCurenta() {
    double totalPlataCurenta = 0d;
    String detalii = "";
    plati.clear();
    for (int i = 0; i < data.size(); i++) {
      FacturiNeplatiteEntry o = (FacturiNeplatiteEntry) data.elementAt(i);
      if (!Utils.isValueZero(o.getPlatimAcum())) {
        totalPlataCurenta += o.getPlatimAcum();
        detalii += o.getFactura() + "-" + Utils.getString2Decimals(o.getPlatimAcum()) + ", ";
        PlatiEntry pe = new PlatiEntry();
        pe.setIdFactura(o.getIdFactura());
        pe.setSuma(o.getPlatimAcum());
        plati.add(pe);
      }
    }
    if (!Utils.isValueZero(totalPlataCurenta)) {
      valoarePlata.setText(Utils.getString2Decimals(totalPlataCurenta));
      anexaPlati.setText(detalii);
      String furnizor = (String) printCriteria.get("Furnizor");
      detaliiPlata.setText(furnizor);
    } else {
      valoarePlata.setText("");
      anexaPlati.setText("");
    }
    tabs.setSelectedIndex(1);
  }

  /**
   * Given an entry, it reloads the full invoice by id, fills the form, switches the button caption
   * to save and enters edit mode. The expense type is reselected only if it is found; otherwise
   * the previous choice stays. With null, only the series and amounts are cleared; supplier, date,
   * VAT and expense type keep their values.
   */
  private void setFacturaToEdit(FacturiNeplatiteEntry fe) {
    if (fe != null) {
      Factura f = ContaLogic.getInstance().getFacturaById(fe.getIdFactura());
      serieFactura.setText(f.getSerieFactura());
      chooser.setDate(f.getDateadd());
      Client fur = ClientLogic.getInstance().getClientById(f.getIdFurnizor());
      editFacturaFurnizoriCombo.setSelectedItem(fur);
      salveaza.setText(LangRoAll.salveaza);
      total.setText(Utils.getString2Decimals(f.getTotal()));
      totalTVA.setText(Utils.getString2Decimals(f.getTotalTva()));
      totalGeneral.setText(Utils.getString2Decimals(f.getTotalGeneral()));
      TipCheltuiala tipCheltuiala = ContaLogic.getInstance().getTipCheltuialaById(f.getIdTipCheltuiala());
      if (tipCheltuiala != null) {
        contCheltuieli.getCombo().setSelectedItem(tipCheltuiala);
      }
      toEdit = f;
    } else {
      serieFactura.setText("");
      total.setText("");
      totalTVA.setText("");
      totalGeneral.setText("");
      salveaza.setText(LangRoAll.adauga);
      toEdit = null;
    }
  }

  /**
   * Fills the supplier, VAT, register and expense type combos, builds the print adapter and
   * attaches the table's context menu.
   */
  public void doStuff() {
    ComboUtils.replaceItemsForCombo(furnizoriCombo, ContaLogic.getInstance().getFurnizori(-1), false);
    ComboUtils.replaceItemsForCombo(editFacturaFurnizoriCombo, ContaLogic.getInstance().getFurnizori(-1), false);
    ComboUtils.replaceItemsForCombo(tva, TvaLogic.getInstance().getTvas(), false);
    reportInterface = new ReportInterface() {

      public int getColumnCount() {
        return columns.length;
      }

      public int getColumnSize(int column) {
        return 1;
      }

      public String getColumnName(int column) {
        return columns[column];
      }

      // Printed totals for the date, total, paid and due columns. The three amounts come from the
      // labels, so refreshTotalPanel must have run; "Platim acum" gets no total.
      public String getTotal(int column) {
        switch (column) {
          case 0:
            return LangRoAll.total;
          case 2:
            return totalFacturiLabel.getText();
          case 3:
            return totalPlatitLabel.getText();
          case 4:
            return totalDePlataLabel.getText();
          default:
            return "";
        }
      }

      public String getReportTitle() {
        return getName();
      }

      public Hashtable getCriteria() {
        return printCriteria;
      }

      public boolean isLandscape() {
        return false;
      }

      // Same formatting as the table model, so printed rows match the screen.
      public String getCellContent(Object row, int column) {
        FacturiNeplatiteEntry fe = (FacturiNeplatiteEntry) row;
        switch (column) {
          case 0:
            return Formatters.DATE_FORMAT_RO.format(fe.getDate());
          case 1:
            return fe.getFactura();
          case 2:
            return Utils.getString2Decimals(fe.getTotal());
          case 3:
            return Utils.getString2Decimals(fe.getPlatit());
          case 4:
            return Utils.getString2Decimals(fe.getDePlata());
          case 5:
            return Utils.getString2Decimals(fe.getPlatimAcum());
          default:
            return null;
        }
      }
    };

    // Reloads both supplier combos whenever ClientLogic reports changed client data.
    ClientLogic.getInstance().addListener(
      new EventListener() {
        public void dataChanged() {
          ComboUtils.replaceItemsForCombo(furnizoriCombo,
              ContaLogic.getInstance().getFurnizori(-1), false);
          ComboUtils.replaceItemsForCombo(editFacturaFurnizoriCombo,
              ContaLogic.getInstance().getFurnizori(-1), false);
        }

        public String getName() {
          return "FacturiFurnizoriReport_furnizori";
        }
      }, 42);
    // The destination registers are loaded in the logged user's language.
    Vector tipRegistre = ContaLogic.getInstance().getAllTipRegistru(AdministrationPanel.loggedUser.getLanguage());
    ComboUtils.replaceItemsForCombo(cont, tipRegistre, false);

    final Component parent = this;
    table.addMouseListener(new MouseListener() {
      public void mouseClicked(MouseEvent e) {
      }

      public void mouseEntered(MouseEvent e) {
      }

      public void mouseExited(MouseEvent e) {
      }

      // Acts on the row under the pointer, not on the table selection. The entry and row index are
      // captured at press time and used by the menu actions.
      public void mousePressed(MouseEvent e) {
        JTable t = (JTable) e.getSource();
        int modifiers = 0;
        Point p = e.getPoint();
        int selRow = t.rowAtPoint(p);
        if (selRow == -1) {
          return;
        }
        final FacturiNeplatiteEntry fe = (FacturiNeplatiteEntry) tm.getObjectAt(selRow);
        modifiers = e.getModifiers();
        // the popup is shown for any button except the left one
        if ((modifiers & InputEvent.BUTTON1_MASK) == 0) {
          JPopupMenu popup = new JPopupMenu();

          final JPopupMenu popup1 = popup;
          // Sets the amount to pay now to the row's whole remaining amount, then repaints the row
          // and rebuilds plati.
          JMenuItem plataIntegrala = new JMenuItem("Plata integrala");
          popup1.add(plataIntegrala);
          plataIntegrala.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              fe.setPlatimAcum(fe.getDePlata());
              tm.fireTableRowsUpdated(selRow, selRow);
              updateTotalPlataCurenta();
              popup1.setVisible(false);
            }
          });

          final JPopupMenu popup2 = popup;
          // After confirmation, the invoice goes straight to platesteFactura and the report
          // reruns; no PlatiEntry list or register choice is involved, unlike the Plata tab.
          popup2.add(new JMenuItem("Plata anterioara")).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              if (DialogUtils.confirmDialog(parent,
                  "Platile anterioare nu se inregistreaza in registru.\n" +
                  "Aceasta operatie este ireversibila.\n" +
                  "Continuam",
                  LangRoAll.confirmare)) {
                ContaLogic.getInstance().platesteFactura(fe.getIdFactura(), 1);
                raport();
                popup2.setVisible(false);
              }
            }
          });

          final JPopupMenu popup3 = popup;
          // Invoices with a NIR are refused; others are loaded into the form, and the "Detalii
          // factura" tab is shown.
          popup3.add(new JMenuItem("Modifica factura")).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              boolean facturaCuNir = ContaLogic.getInstance().isFacturaCuNir(fe.getIdFactura());
              if (facturaCuNir) {
                DialogUtils.errorDialog(parent, "Facturile cu NIR se modifica din modulul de Niruri.", LangRoAll.nuPotContinua);
              } else {
                setFacturaToEdit(fe);
                tabs.setSelectedIndex(2);
              }
              popup3.setVisible(false);
            }
          });

          final JPopupMenu popup4 = popup;
          // Invoices with a NIR are refused; others are deleted after confirmation, and the report
          // reruns.
          popup4.add(new JMenuItem("Sterge factura")).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              boolean facturaCuNir = ContaLogic.getInstance().isFacturaCuNir(fe.getIdFactura());
              if (facturaCuNir) {
                DialogUtils.errorDialog(parent, "Facturile cu NIR se sterg din modulul de Niruri.", LangRoAll.nuPotContinua);
              } else {
                if (DialogUtils.confirmDialog(parent, "Ati verificat registrele pentru factura de sters", LangRoAll.confirmare)) {
                  ContaLogic.getInstance().stergeFacturaFaraNir(fe.getIdFactura());
                  DialogUtils.okDialog(parent, "Operatie efectuata", LangRoAll.succes);
                  raport();
                }
              }
              popup4.setVisible(false);
            }
          });

          // The menu is invoked for the table and opened where the button was pressed.
          popup.setInvoker(table);
          popup.show(e.getComponent(), e.getX(), e.getY());
        }
      }

      public void mouseReleased(MouseEvent e) {
      }
    });

    reloadTipCheltuiala();
  }

  /**
   * Replaces the expense type items with the current list; called from doStuff and after a new
   * type is added.
   */
  private void reloadTipCheltuiala() {
    ComboUtils.replaceItemsForCombo(contCheltuieli.getCombo(), ContaLogic.getInstance().getAllTipCheltuiala(), false);
  }
}
