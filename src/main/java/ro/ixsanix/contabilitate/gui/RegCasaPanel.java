/*
 * Swing report panel for a cash register that lists entries for a date range and account, shows
 * opening balance, receipts, payments and closing balance, and lets the user post payments,
 * receipts and transfers between accounts. buildCriteria turns the chosen dates and account into
 * query criteria, getResult loads the entries through ContaLogic, and refreshTotalPanel recomputes
 * the totals from the inherited data vector. printCriteria and the four totals fields are shared
 * state: buildCriteria and refreshTotalPanel must run before printing, previewing or the Excel
 * export so that they see the current period. The combo boxes and total labels exist only after
 * buildCustomParamsPanel and buildTotalPanel have run, so both must precede doStuff, buildCriteria
 * and refreshTotalPanel. Every successful posting or deletion calls the inherited raport() so that
 * the table and totals are reloaded.
 */
package ro.ixsanix.contabilitate.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.RegistruCasaEntry;
import ro.ixsanix.contabilitate.TipRegistru;
import ro.ixsanix.contabilitate.saga.SagaExportLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.FacturiNeplatiteEntry;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.GenericListenersLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.DateAndTimeChooser;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

/**
 * Builds its components lazily from the build methods, not in the constructor, and relies on
 * inherited members such as data, tm, table, whatToPrint and raport().
 */
public class RegCasaPanel extends AbstractReportPanel {

    private DateAndTimeChooser plataChooser;
    private DateAndTimeChooser incasareChooser;
    /**
     * Shared by the on-screen table model and the Excel export, so a column added here also needs
     * a matching case in getValueAt and a cell in processLine.
     */
    public static final String[] columns =
        {"Cont","Nr. act casa", "Nr. anexa", "Explicatii", LangRoAll.incasari, "Plati", LangRoAll.data};
    /**
     * The four total labels are created in getTotalPanel and written only by refreshTotalPanel.
     */
    private JLabel totalIncasari;
    private JLabel totalPlati;
    private JLabel soldFinal;
    private JLabel soldInitial;
    private ContaLogic contaLogic;
    /**
     * Account filter for the report and target account for manual payments and receipts; created
     * in buildCustomParamsPanel and filled in doStuff.
     */
    private JComboBox cont;
    /**
     * Source and destination combos of the transfer form, created in getAdaugaTransferPanel and
     * filled in doStuff with the same account list as cont.
     */
    private JComboBox contSursa;
    private JComboBox contDestinatie;

    /**
     * Human-readable copy of the last criteria (start, stop and, when one account is chosen, its
     * label under "id_cont_key"), read by print, preview and the Excel writer.
     */
    private Hashtable printCriteria = new Hashtable();

    /**
     * Set by computeTotals and passed unchanged to the print and preview calls, so they hold the
     * values of the last refresh.
     */
    private double totalIn;
    private double totalOut;
    private double totalLeft;
    private double totalStart;
    private JTextField valoarePlata;
    private JTextField anexaPlati;
    private JTextField actCasaPlati;

    /**
     * Only stores the logic object; no component exists until the build methods are called.
     */
    public RegCasaPanel(ContaLogic contaLogic) {
        this.contaLogic = contaLogic;
    }

    /**
     * Returns the query map consumed by getResult and, as a side effect, refreshes printCriteria
     * so that later print or export calls show the same period and account.
     */
    public Hashtable buildCriteria(Date startDate, Date stopDate) {
        Hashtable result = new Hashtable();
        result.put(Constants.START_KEY, startDate);
        result.put(Constants.STOP_KEY, stopDate);

        printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
        printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));

        // When a concrete account is chosen its id goes into the query and its label into the
        // print header; otherwise the query gets -1 and any stale account label is removed from
        // printCriteria.
        if(ComboUtils.anythingButAllSelected(cont)) {
            TipRegistru m = (TipRegistru) cont.getSelectedItem();
            result.put("id_cont_key", m.getId());
            printCriteria.put("id_cont_key", m.getLabel());
        }
        else {
            result.put("id_cont_key", -1);
            printCriteria.remove("id_cont_key");
        }
        return result;
    }

    /**
     * Reads the period strings stored by buildCriteria; if buildCriteria has not run yet both
     * lookups give null and the period string is built from them anyway.
     */
    public void printReport() {
        String d1 = (String)printCriteria.get(LangRoAll.start);
        String d2 = (String)printCriteria.get(LangRoAll.stop);
        contaLogic.printRegistruCasa(data, "", d1+" - " +
                d2, totalIn, totalOut, totalStart, totalLeft);
    }

    /**
     * Same inputs as printReport, so preview and print always show identical totals for the same
     * refresh.
     */
    public void printPreview() {
        String d1 = (String)printCriteria.get(LangRoAll.start);
        String d2 = (String)printCriteria.get(LangRoAll.stop);
        contaLogic.previewRegistruCasa(data, "", d1+" - " +
                d2, totalIn, totalOut, totalStart, totalLeft);
    }

    /**
     * Expects a map produced by buildCriteria: "id_cont_key" is unboxed to int, so a missing key
     * would throw a NullPointerException here.
     */
    public Vector getResult(Hashtable criteria) {
        int idCont = (Integer) criteria.get("id_cont_key");
        Date start = (Date) criteria.get(Constants.START_KEY);
        Date stop = (Date) criteria.get(Constants.STOP_KEY);
        // whatToPrint is inherited and passed through unchanged to select which entries the logic
        // returns.
        return contaLogic.getRegistruCasa(start, stop, idCont, whatToPrint);
    }

    /**
     * Writes the current data vector, one row per RegistruCasaEntry, using columns as the header
     * and printCriteria as extra sheet information.
     */
    public void writeExcel(File reportFile) {
        try {
            ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor() {
                // Unlike the on-screen table, both amount columns are written as numeric cells for
                // every row, so a payment row also gets its receipt value in column 4.
                public void processLine(Object o, WritableSheet sheet, int row) {
                    RegistruCasaEntry entry = (RegistruCasaEntry) o;
                    try {
                        Label label = new Label(0, row, entry.getNumeCont());
                        sheet.addCell(label);
                        label = new Label(1, row, entry.getNrActCasa());
                        sheet.addCell(label);
                        label = new Label(2, row, entry.getNrAnexa());
                        sheet.addCell(label);
                        label = new Label(3, row, entry.getExplicatii());
                        sheet.addCell(label);
                        sheet.addCell(new jxl.write.Number(4, row, entry.getIncasari()));
                        sheet.addCell(new jxl.write.Number(5, row, entry.getPlati()));
                        label = new Label(6, row, entry.getDataAsString());
                        sheet.addCell(label);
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
                    return RegCasaPanel.this.getName();
                }

                // Returns 0 and adds nothing, and buildTotal below writes no total row.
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
        return "Registru casa";
    }

    /**
     * Builds a read-only model over the inherited data vector and stores it in the inherited tm
     * field, which the double-click handler in doStuff uses to find the clicked entry.
     */
    public AbstractTM buildTableModel() {
        tm = new AbstractTM(columns, Utils.getStringClass(columns.length), new TmInterface() {
            public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                RegistruCasaEntry entry = (RegistruCasaEntry) data.get(rowIndex);
                switch(columnIndex) {
                    case 0:
                        return entry.getNumeCont();
                    case 1:
                        return entry.getNrActCasa();
                    case 2:
                        return entry.getNrAnexa();
                    case 3:
                        return entry.getExplicatii();
                    case 4:
                        // Only one amount column is filled per row: a payment shows an empty
                        // receipt cell and vice versa, based on isPlata rather than on which
                        // amount is non-zero.
                        return entry.isPlata() ? "" : Utils.getString2Decimals(entry.getIncasari());
                    case 5:
                        return entry.isPlata() ? Utils.getString2Decimals(entry.getPlati()) : "";
                    case 6:
                        return entry.getDataAsString();
                    default:
                        return null;

                }
            }

            // Edits are ignored and isCellEditable returns false for every cell, so entries can
            // change only through the posting forms or deletion.
            public void setValueAt(Object value, int rowIndex, int columnIndex, Vector data) {
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }
        });
        return tm;
    }

    /**
     * Joins each invoice with its current payment as "invoice=amount," including a trailing comma;
     * for two entries A and B the result is "A=<amount>,B=<amount>,".
     */
    private String getDetaliiPlata(Vector plati) {
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < plati.size(); i++) {
            FacturiNeplatiteEntry o = (FacturiNeplatiteEntry) plati.elementAt(i);
            sb.append(o.getFactura());
            sb.append("=");
            sb.append(Utils.getString2Decimals(o.getPlatimAcum()));
            sb.append(',');
        }
        return sb.toString();
    }

    /**
     * Sums getPlatimAcum over all entries; an empty vector gives 0.
     */
    private double getTotal(Vector plati) {
        double result = 0;
        for(int i = 0; i < plati.size(); i++) {
            FacturiNeplatiteEntry o = (FacturiNeplatiteEntry) plati.elementAt(i);
            result += o.getPlatimAcum();
        }
        return result;
    }

    /**
     * Two rows of label and field pairs followed by an Add button; the created text fields and
     * plataChooser are stored in fields, so building this panel twice would rebind them to the
     * newer components.
     */
    private JPanel getAddPlataPanel() {
        final JPanel result = new JPanel(new GridBagLayout());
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
        // Labels get weightx 0 and fields weightx 1, so extra width goes only to the input
        // components.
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
        result.add(valoarePlata, c);
        c.gridx++;
        c.weightx = 0;
        result.add(new JLabel(LangRoAll.data), c);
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
        final JTextField explain = new JTextField(25);
        result.add(explain, c);
        c.gridx++;
        // The button spans two grid columns at the end of the second row.
        c.gridwidth = 2;
        c.weightx = 1;
        JButton set = new JButton(LangRoAll.adauga);
        set.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // The amount is parsed before any other check, so an unparsable value shows
                    // the "Valoare incorecta" dialog even when no account is chosen.
                    double total = Utils.parseDouble(valoarePlata.getText());
                    String ac = actCasaPlati.getText();
                    String exp = explain.getText();
                    String an = anexaPlati.getText();
                    // Posting requires a concrete account; with the "all" choice selected the user
                    // is told to pick one and focus moves to the combo.
                    if (!ComboUtils.anythingButAllSelected(cont)) {
                        DialogUtils.errorDialog(result, "Alegeti contul destinatie", LangRoAll.nuPotContinua);
                        cont.requestFocus();
                        return;
                    }
                    TipRegistru tr = (TipRegistru) cont.getSelectedItem();
                    int idCont = tr.getId();
                    Date d = plataChooser.getDateAndTime();
                    // A null date stops the posting with no dialog, and all fields keep their
                    // text.
                    if (d == null) {
                        return;
                    }
                    boolean fiscal = true;
                    // When the inherited whatToPrint is 3 the entry is stored with fiscal false,
                    // otherwise with fiscal true; the receipt and transfer forms apply the same
                    // rule.
                    if (whatToPrint == 3) {
                        fiscal = false;
                    } else {
                        fiscal = true;
                    }
                    // Posts with an empty invoice vector and -1 as the last argument, then
                    // announces the payment to object listeners with code 1.
                    contaLogic.addPlata(ac, an, exp, total, idCont, d, new Vector(), fiscal, -1);
                    Map o = ContaLogic.getInstance().buildMapForPlata(ac, exp, d, total, an, tr.toString());
                    GenericListenersLogic.getInstance().notifyObjectListeners(1, o);

                    // The report is reloaded before the fields are cleared, so the new entry and
                    // updated totals appear at once; fields are cleared only after a successful
                    // posting.
                    raport();
                    actCasaPlati.setText("");
                    valoarePlata.setText("");
                    explain.setText("");
                    anexaPlati.setText("");
                } catch (NumberFormatException e1) {
                    DialogUtils.errorDialog(result, "Valoare incorecta", LangRoAll.nuPotContinua);
                }
            }
        });
        result.add(set, c);

        result.setBorder(new TitledBorder("Adauga plata"));
        return result;
    }

    /**
     * Mirrors the payment form, with act number, annex and date on the first row and explanation
     * and amount on the second.
     */
    private JPanel getAddIncasariPanel() {
        final JPanel result = new JPanel(new GridBagLayout());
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
        result.add(new JLabel("Nr act casa"), c);
        c.weightx = 1;
        final JTextField codZ = new JTextField(25);
        c.gridx++;
        result.add(codZ, c);
        c.gridx++;
        c.weightx = 0;
        result.add(new JLabel("Nr anexa"), c);
        c.weightx = 1;
        final JTextField anexa = new JTextField(25);
        c.gridx++;
        result.add(anexa, c);
        c.gridx++;
        c.weightx = 0;
        result.add(new JLabel(LangRoAll.data), c);
        c.gridx++;
        c.weightx = 1;
        incasareChooser = new DateAndTimeChooser("Alege data incasarii");
        result.add(incasareChooser, c);

        c.gridx = 0;
        c.gridy++;
        c.weightx = 0;
        result.add(new JLabel("Explicatii"), c);
        final JTextField explain = new JTextField(25);
        c.gridx++;
        c.weightx = 1;
        result.add(explain, c);
        c.gridx++;
        c.weightx = 0;
        result .add(new JLabel("Incasare"), c);
        c.weightx= 1;
        final JTextField valoareZ = new JTextField(25);
        c.gridx++;
        result.add(valoareZ, c);
        c.gridx++;
        // weighty 1 on the button cell lets this row take the extra height of the panel.
        c.weighty = 1;
        c.weightx = 0;
        c.gridwidth = 2;
        JButton set = new JButton(LangRoAll.adauga);
        set.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    String cod = codZ.getText();
                    // An amount that Utils.parseDouble rejects is only logged in the catch below;
                    // no dialog is shown and the fields keep their text.
                    double total = Utils.parseDouble(valoareZ.getText());
                    String an = anexa.getText();
                    // The explanation defaults to LangRoAll.incasari unless
                    // Validators.correctString accepts the typed text.
                    String ex = LangRoAll.incasari;
                    if(Validators.correctString(explain.getText())) {
                        ex = explain.getText();
                    }
                    if (!ComboUtils.anythingButAllSelected(cont)) {
                        DialogUtils.errorDialog(result, "Alegeti contul destinatie", LangRoAll.nuPotContinua);
                        cont.requestFocus();
                        return;
                    }
                    TipRegistru tr = (TipRegistru) cont.getSelectedItem();
                    int idCont = tr.getId();
                    Date d = incasareChooser.getDateAndTime();
                    if (d == null) {
                        return;
                    }
                    boolean fiscal = true;
                    if (whatToPrint == 3) {
                        fiscal = false;
                    } else {
                        fiscal = true;
                    }
                    // Stores the receipt, then sends listeners code 88 with a map in which the
                    // date is formatted with DATE_FORMAT_RO and the amount is turned into a string
                    // with String.valueOf.
                    contaLogic.addIncasare(total, cod, an, ex, idCont, d, new Vector(), fiscal, -1);
                    Map o = ContaLogic.getInstance().builIncasareFortataMap(cod, ex, Formatters.DATE_FORMAT_RO.format(d),
                            String.valueOf(total), anexa.getText());
                    GenericListenersLogic.getInstance().notifyObjectListeners(88, o);
                    raport();
                    codZ.setText("");
                    valoareZ.setText("");
                    anexa.setText("");
                    explain.setText("");
                } catch (NumberFormatException e1) {
                    Logger.logException(this, e1);
                }
            }
        });
        result.add(set, c);

        result.setBorder(new TitledBorder("Adauga incasare"));
        return result;
    }

    /**
     * Form for moving money between two accounts, with optional fees on each side; the Add button
     * sits in column 6 and spans all three rows of fields.
     */
    private JPanel getAdaugaTransferPanel() {
        final JPanel result = new JPanel(new GridBagLayout());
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
        result.add(new JLabel("Cont sursa"), c);
        c.weightx = 1;
        c.gridx++;
        contSursa = new JComboBox();
        result.add(contSursa, c);
        c.gridx++;
        c.weightx = 0;
        result.add(new JLabel("Comision cont sursa"), c);
        c.weightx = 1;
        final JTextField comisionSursa = new JTextField(25);
        c.gridx++;
        result.add(comisionSursa, c);
        c.gridx++;
        c.weightx = 0;
        result.add(new JLabel("Act casa"), c);
        c.weightx = 1;
        // The act field starts with "Transfer" and is reset to that text after each successful
        // transfer.
        final JTextField actCasa = new JTextField("Transfer");
        c.gridx++;
        result.add(actCasa, c);

        c.gridx = 0;
        c.gridy++;
        c.weightx = 0;
        result.add(new JLabel("Cont destinatie"), c);
        c.weightx = 1;
        contDestinatie = new JComboBox();
        c.gridx++;
        result.add(contDestinatie, c);
        c.gridx++;
        c.weightx = 0;
        result.add(new JLabel("Comision cont destinatie"), c);
        c.weightx = 1;
        final JTextField comisionDestinatie = new JTextField(25);
        c.gridx++;
        result.add(comisionDestinatie, c);
        c.gridx++;
        c.weightx = 0;
        result.add(new JLabel("Explicatii"), c);
        final JTextField explicatii = new JTextField(25);
        c.gridx++;
        c.weightx = 1;
        result.add(explicatii, c);

        c.gridx = 0;
        c.gridy++;
        c.weightx = 0;
        result.add(new JLabel("Suma"), c);
        c.weightx = 1;
        final JTextField sumaField = new JTextField(25);
        c.gridx++;
        result.add(sumaField, c);
        c.gridx++;
        c.weightx = 0;
        result.add(new JLabel(LangRoAll.data), c);
        c.gridx++;
        c.weightx = 1;
        final DateAndTimeChooser dataTranzactiei = new DateAndTimeChooser("Alege data incasarii");
        result.add(dataTranzactiei, c);
        c.gridx++;
        c.weightx = 0;
        result.add(new JLabel("Nr anexa"), c);
        c.weightx = 1;
        final JTextField nrAnexa = new JTextField(25);
        c.gridx++;
        result.add(nrAnexa, c);

        // The button gets the last fill value set here, VERTICAL, with gridheight 3 so it runs
        // beside all three field rows.
        c.fill = GridBagConstraints.BOTH;
        c.gridx = 6;
        c.gridy = 0;
        c.fill = GridBagConstraints.VERTICAL;
        c.weightx = 0;
        c.weighty = 0;
        c.gridheight = 3;
        c.gridwidth = 2;
        JButton addTranzactie = new JButton(LangRoAll.adauga);
        addTranzactie.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Source and destination must differ; equality is decided by TipRegistru.equals.
                TipRegistru sursa = (TipRegistru) contSursa.getSelectedItem();
                TipRegistru destinatie = (TipRegistru) contDestinatie.getSelectedItem();
                if(sursa.equals(destinatie)) {
                    DialogUtils.errorDialog(GuiUtils.currentFrame, "Conturile sursa si destinatie trebuie sa fie diferite",
                            LangRoAll.eroare);
                    return;
                }
                Date d = dataTranzactiei.getDateAndTime();
                if(d == null) {
                    return;
                }
                String actCasaS = actCasa.getText();
                String explicatiiS = explicatii.getText();
                String nrAnexaS = nrAnexa.getText();

                double suma = 0d;
                double comisionSursaFloat = 0d;
                double comisionDestinatieFloat = 0d;
                String sumaS = sumaField.getText();
                // The condition holds only for a non-empty amount that Validators.correctDouble
                // accepts; any other input ends in the "Suma incorecta" dialog at the end. Amounts
                // here are parsed with Double.valueOf, not with Utils.parseDouble as in the other
                // two forms.
                if(!sumaS.isEmpty() && (sumaS.isEmpty() || Validators.correctDouble(sumaS))) {
                    suma = Double.valueOf(sumaS);

                    // Each fee is optional: an empty field means 0, while text that fails
                    // validation aborts the whole transfer before anything is stored.
                    String comisionSursaS = comisionSursa.getText();
                    if(!comisionSursaS.isEmpty() && !Validators.correctDouble(comisionSursaS)) {
                        DialogUtils.errorDialog(GuiUtils.currentFrame, "Comision cont sursa incorect",
                                LangRoAll.eroare);
                        return;
                    }
                    if(!comisionSursaS.isEmpty()) {
                        comisionSursaFloat = Double.valueOf(comisionSursaS);
                    }

                    String comisionDestinatieS = comisionDestinatie.getText();
                    if(!comisionDestinatieS.isEmpty() && !Validators.correctDouble(comisionDestinatieS)) {
                        DialogUtils.errorDialog(GuiUtils.currentFrame, "Comision cont destinatie incorect",
                                LangRoAll.eroare);
                        return;
                    }
                    if(!comisionDestinatieS.isEmpty()) {
                        comisionDestinatieFloat = Double.valueOf(comisionDestinatieS);
                    }

                    boolean fiscal = true;
                    if (whatToPrint == 3) {
                        fiscal = false;
                    } else {
                        fiscal = true;
                    }

                    // SOLD Cont sursa. efect: scade soldul contului sursa
                    contaLogic.addPlata(actCasaS, nrAnexaS, explicatiiS, suma, sursa.getId(), d,
                            new Vector(), fiscal, -1);
                    Map plataSumaMap = ContaLogic.getInstance().buildMapForPlata(actCasaS, explicatiiS, d, suma,
                            nrAnexaS, sursa.toString());
                    GenericListenersLogic.getInstance().notifyObjectListeners(1, plataSumaMap);

                    // Fees of zero or below are not posted at all.
                    if(comisionSursaFloat > 0) {
                        // Comision cont sursa. efect: scade soldul contului sursa
                        contaLogic.addPlata(actCasaS, nrAnexaS, LangRoAll.comision, comisionSursaFloat,
                                sursa.getId(), d, new Vector(), fiscal, -1);
                        Map plataComisionSursaMap = ContaLogic.getInstance().buildMapForPlata(actCasaS,
                                LangRoAll.comision, d, comisionSursaFloat, nrAnexaS, sursa.toString());
                        GenericListenersLogic.getInstance().notifyObjectListeners(1, 
                                plataComisionSursaMap);
                    }

                    // SOLD Cont destinatie. efect: creste soldul contului destinatie
                    contaLogic.addIncasare(suma, actCasaS, nrAnexaS, explicatiiS, destinatie.getId(), d,
                            new Vector(), fiscal, -1);
                    Map incasareSumaMap = ContaLogic.getInstance().builIncasareFortataMap(actCasaS,
                            explicatiiS, Formatters.DATE_FORMAT_RO.format(d), String.valueOf(suma), nrAnexaS);
                    GenericListenersLogic.getInstance().notifyObjectListeners(88, incasareSumaMap);

                    if(comisionDestinatieFloat > 0) {
                        // SOLD Comision cont destinatie. efect: creste soldul contului destinatie
                        contaLogic.addIncasare(comisionDestinatieFloat, actCasaS, nrAnexaS, LangRoAll.comision,
                                destinatie.getId(), d, new Vector(), fiscal, -1);
                        Map incasareComisionDestinatieMap = ContaLogic.getInstance().builIncasareFortataMap(actCasaS,
                                LangRoAll.comision, Formatters.DATE_FORMAT_RO.format(d),
                                String.valueOf(comisionDestinatieFloat), nrAnexaS);
                        GenericListenersLogic.getInstance().notifyObjectListeners(88,
                                incasareComisionDestinatieMap);
                    }

                    // Fields are reset only after every posting has been made, and the report is
                    // reloaded last.
                    sumaField.setText("");
                    comisionSursa.setText("");
                    comisionDestinatie.setText("");
                    actCasa.setText("Transfer");
                    explicatii.setText("");
                    nrAnexa.setText("");

                    raport();
                } else {
                    DialogUtils.errorDialog(GuiUtils.currentFrame, "Suma incorecta", LangRoAll.eroare);
                }
            }
        });
        result.add(addTranzactie, c);

        result.setBorder(new TitledBorder("Adauga transfer"));
        return result;
    }

    /**
     * Does nothing unless the "sagaExportEnabled" setting is true and the user confirms; a null
     * directory from the export logic is reported as a failed export.
     */
    public void exportToDbf() {
        if (Config.getInstance().getBoolean("sagaExportEnabled")) {
            if (DialogUtils.confirmDialog(this, "Exportam datele pentru Saga", LangRoAll.confirmare)) {
                String saveDir = SagaExportLogic.getInstance().exportDateSaga(this, contaLogic.getPriceInterface());
                if (saveDir != null) {
                    DialogUtils.okDialog(this, "Datele au fost salvate la " + saveDir, LangRoAll.succes);
                } else {
                    DialogUtils.errorDialog(this, "Export esuat", LangRoAll.eroare);
                }
            }
        }
    }

    /**
     * Hook from the superclass that delegates to exportToDbf, while showDbfButton asks for the
     * button to be shown.
     */
    protected void dbf() {
        exportToDbf();
    }

    public boolean showDbfButton() {
        return true;
    }

    /**
     * Creates the four value labels that refreshTotalPanel writes, so this must run before the
     * first refresh.
     */
    private JPanel getTotalPanel() {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx = 1;
        c.weighty = 0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        soldInitial = new JLabel();
        soldFinal = new JLabel();
        totalIncasari = new JLabel();
        totalPlati = new JLabel();

        c.gridy = 0;
        c.gridx = 0;
        result.add(new JLabel("Sold initial"), c);
        c.gridx++;
        result.add(soldInitial, c);
        c.gridx++;
        result.add(new JLabel("Total incasari"), c);
        c.gridx++;
        result.add(totalIncasari, c);
        c.gridx++;
        result.add(new JLabel("Total plati"), c);
        c.gridx++;
        result.add(totalPlati, c);
        c.gridx++;
        result.add(new JLabel("Sold final"), c);
        c.gridx++;
        result.add(soldFinal, c);

        result.setBorder(new TitledBorder(LangRoAll.total));

        return result;
    }

    /**
     * Returns false to the superclass hook, since this panel supplies its own totals panel from
     * buildTotalPanel.
     */
    protected boolean totalPanelLabel() {
        return false;
    }

    /**
     * Derives the totals from the loaded rows, for example a first row with receipts 500 followed
     * by a receipt of 200 and a payment of 50 gives start 500, in 200, out 50 and closing 650.
     */
    private void computeTotals(Vector items) {
        totalIn = 0;
        totalOut = 0;
        totalLeft = 0;
        totalStart = 0;
        for(int i = 0; i < items.size(); i++) {
            RegistruCasaEntry o = (RegistruCasaEntry) items.elementAt(i);
            totalIn += o.getIncasari();
            // Payments of the first row still count toward totalOut, since only totalIn is reset
            // on that row.
            totalOut += o.getPlati();
            if(i == 0) {
                // the first row carries the opening balance
                totalStart = o.getIncasari();
                totalIn = 0;
            }
        }
        // An empty vector leaves every total at 0.
        totalLeft = totalStart + totalIn - totalOut;
    }

    /**
     * Places the three posting forms in tabs above the totals panel; building it also creates
     * contSursa, contDestinatie and the total labels that doStuff and refreshTotalPanel use.
     */
    public JPanel buildTotalPanel() {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx = 1;
        c.weighty = 0;
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridy = 0;

        JTabbedPane tab = new JTabbedPane();
        tab.add(getAddPlataPanel(), "Adauga plata");
        tab.add(getAddIncasariPanel(), "Adauga incasare");
        tab.add(getAdaugaTransferPanel(), "Adauga transfer");
        result.add(tab, c);
        c.gridy++;
        result.add(getTotalPanel(), c);
        return result;
    }

    /**
     * Creates the account combo used as report filter and as target of the payment and receipt
     * forms; it is empty until doStuff fills it.
     */
    public JPanel buildCustomParamsPanel() {
        JPanel buttonsPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.HORIZONTAL;

        c.weightx = 0;
        c.weighty = 1;
        c.gridx = 0;
        c.gridy = 0;
        buttonsPanel.add(new JLabel("Cont"), c);
        c.gridx++;
        cont = new JComboBox();
        buttonsPanel.add(cont, c);

        return buttonsPanel;
    }

    /**
     * Recomputes from the inherited data vector before writing the labels, so the print totals and
     * the labels always come from the same pass.
     */
    public void refreshTotalPanel() {
        computeTotals(data);
        totalIncasari.setText(Utils.getString2Decimals(totalIn));
        totalPlati.setText(Utils.getString2Decimals(totalOut));
        soldFinal.setText(Utils.getString2Decimals(totalLeft));
        soldInitial.setText(Utils.getString2Decimals(totalStart));
    }

    /**
     * Fills all three combos from the same account list in the logged user's language; cont uses
     * the default overload while the transfer combos pass false.
     */
    public void doStuff() {
        Vector tipRegistre = contaLogic.getAllTipRegistru(AdministrationPanel.loggedUser.getLanguage());
        ComboUtils.replaceItemsForCombo(cont, tipRegistre);
        ComboUtils.replaceItemsForCombo(contSursa, tipRegistre, false);
        ComboUtils.replaceItemsForCombo(contDestinatie, tipRegistre, false);

        // Each call registers another listener on the inherited table.
        table.addMouseListener(new MouseListener() {
            public void mouseClicked(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {
                int selRow = table.rowAtPoint(e.getPoint());
                // Only a double press on a real row can delete, and only entries with an id above
                // 0 are offered for deletion after confirmation.
                if(selRow != -1 && e.getClickCount() == 2) {
                    RegistruCasaEntry entry = (RegistruCasaEntry) tm.getObjectAt(selRow);
                    if(entry.getId() > 0) {
                        if(DialogUtils.confirmDialog(table, "Stergem aceasta inregistrare", LangRoAll.confirmare)) {
                            contaLogic.removeRegCasaEntry(entry);
                        }
                    }
                }
                // The report is reloaded on every mouse press, even when nothing was deleted.
                raport();
            }

            public void mouseReleased(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }
        });
    }

    /**
     * Returns null for every column.
     */
    public Comparator getComparatorForColumn(int columnIndex) {
        return null;
    }
    
}
