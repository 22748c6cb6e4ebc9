/*
 * Shows one row per invoice returned by FacturiLogic.getFacturiNeplatite for the client chosen in
 * the filter combo, with total, cashed, still-to-cash and an editable "cash now" amount per row,
 * and lets the user record a cash-in or enter a new invoice from tabs below the table. Editing the
 * "cash now" cell fills the row's per-product split from ContaLogic, and refreshPayments then
 * rebuilds paymentEntries and the payment tab's amount and annex fields from every row. The Adauga
 * button on the payment tab sends that list to ContaLogic.addIncasare and reruns the report. The
 * inherited data vector, the human-readable criteria table and paymentEntries are shared by the
 * table model, totals, print, Excel and payment code. doStuff fills combos and builds
 * reportInterface, so it needs buildCustomParamsPanel and buildTotalPanel to have created those
 * components first.
 */
package ro.ixsanix.contabilitate.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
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

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.Factura;
import ro.ixsanix.contabilitate.PlatiEntry;
import ro.ixsanix.contabilitate.TipRegistru;
import ro.ixsanix.facturi.FacturiEmiseView;
import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.FacturiNeplatiteEntry;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.AddingCombo;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.DateAndTimeChooser;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.addingcombo.AddingItemInterface;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

public class FacturiClientiReport extends AbstractReportPanel {
    private JComboBox clientFilterCombo;
    private JComboBox clientCombo;
    private JComboBox tvaCombo;
    private JComboBox destinationAccountCombo;
    private AddingCombo tipVenitCombo;

    private JLabel deIncasatLabel;
    private JLabel incasatLabel;
    private JLabel totalFacturiLabel;
    private JTabbedPane tabbedPane;
    private DateAndTimeChooser paymentDateChooser;
    private DateAndTimeChooser invoiceDateChooser;
    private JTextField paymentAmountField;
    private JTextField paymentNotesField;
    private JTextField paymentAnnexField;
    private JTextField invoiceSeriesField;
    private JTextField invoiceTotalField;
    private JTextField invoiceTvaTotalField;
    private JTextField invoiceGrandTotalField;
    private JButton addInvoiceButton;
    private JButton cancelInvoiceButton;

    /**
     * Built in doStuff and null until then, so printReport and printPreview need doStuff to have
     * run.
     */
    private ReportInterface reportInterface;
    /**
     * Holds display strings, not typed values: formatted start and stop dates and the client's
     * toString. It feeds the print and Excel headers through reportInterface.getCriteria and
     * writeExcel, and refreshPayments copies its client entry into the notes field.
     */
    private final Hashtable criteria = new Hashtable();
    /**
     * List of PlatiEntry objects that addIncasare receives. refreshPayments clears and rebuilds it
     * from the table rows, and the payment tab's cancel button empties it.
     */
    private Vector paymentEntries = new Vector();
    /**
     * Chooses between adding and updating when the invoice form is saved. resetInvoiceForm sets it
     * back to null, so the next save adds a new invoice.
     */
    private Factura editedFactura = null;

    /**
     * The same column order is used by the table model, the Excel writer and the print interface.
     * Index 5 is the only editable column.
     */
    public static final String[] columns = {LangRoAll.data, LangRoAll.factura, LangRoAll.total, LangRoAll.incasat, "De incasat", "Incasam acum"};

    /**
     * Returns a typed table for getResult (Date bounds and an Integer client id) and, as a side
     * effect, refreshes the display-string criteria field with the same values formatted for
     * people.
     */
    public Hashtable buildCriteria(Date startDate, Date stopDate) {
        Hashtable aCriteria = new Hashtable();
        aCriteria.put(Constants.START_KEY, startDate);
        aCriteria.put(Constants.STOP_KEY, stopDate);

        criteria.put(Constants.START_KEY, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
        criteria.put(Constants.STOP_KEY, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));

        Object tmpObject = clientFilterCombo.getSelectedItem();
        // The client id is put in only when a real client is chosen, not the "all" entry.
        if (ComboUtils.anythingButAllSelected(clientFilterCombo)) {
            Client client = (Client) tmpObject;
            aCriteria.put(Constants.CLIENT_KEY, client.getId());
            criteria.put(Constants.CLIENT_KEY, client.toString());
        } else {
            // The -1 reaches getFacturiNeplatite through getResult. Removing the display key keeps
            // the client line out of printed headers and leaves refreshPayments with a null client
            // string.
            aCriteria.put(Constants.CLIENT_KEY, -1);
            criteria.remove(Constants.CLIENT_KEY);
        }
        return aCriteria;
    }

    public void printReport() {
        PrintLogic.getInstance().printReport(this, reportInterface, data);
    }

    public void printPreview() {
        String text = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
        PrintLogic.getInstance().printPreview(text);
    }

    /**
     * Reads only the client id from the criteria. The Integer cast needs the table built by
     * buildCriteria, not the display-string field.
     */
    public Vector getResult(Hashtable criteria) {
        int clientId = ((Integer) criteria.get(Constants.CLIENT_KEY)).intValue();
        Vector vals = FacturiLogic.getInstance().getFacturiNeplatite(clientId);
        return vals;
    }

    /**
     * Writes one sheet named after getName, with the display criteria. Write and I/O failures are
     * logged and not rethrown, so the caller gets no signal that the export failed.
     */
    public void writeExcel(File file) {
        try {
            ExcelUtils.writeExcel(file, data, new ExcelProcessor() {
                final public String[] getColumns() {
                    return columns;
                }

                final public String getSheetName() {
                    return FacturiClientiReport.this.getName();
                }

                // Writes no extra header cells for this report.
                final public int buildHeader(WritableSheet sheet, int lineNumber) {
                    return 0;
                }

                // Adds no totals row to the sheet.
                final public void buildTotal(WritableSheet sheet, int lineNumber, int firstColumn, int lastColumn) {

                }

                final public void processLine(Object object, WritableSheet sheet, int lineNumber) {
                    // Date and invoice are text cells. The four amounts are numeric cells with the
                    // raw float values, unlike the table, which rounds them to two decimals.
                    FacturiNeplatiteEntry fne = (FacturiNeplatiteEntry) object;
                    try {
                        sheet.addCell(new Label(0, lineNumber, fne.getData()));
                        sheet.addCell(new Label(1, lineNumber, fne.getFactura()));
                        sheet.addCell(new jxl.write.Number(2, lineNumber, fne.getTotal()));
                        sheet.addCell(new jxl.write.Number(3, lineNumber, fne.getPlatit()));
                        sheet.addCell(new jxl.write.Number(4, lineNumber, fne.getDePlata()));
                        sheet.addCell(new jxl.write.Number(5, lineNumber, fne.getPlatimAcum()));
                    } catch (RowsExceededException e) {
                        Logger.logException(this, e);
                    } catch (WriteException e) {
                        Logger.logException(this, e);
                    }
                }
            }, criteria);
        } catch (WriteException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    /**
     * Also used as the Excel sheet name and the printed report title.
     */
    @Override
    public String getName() {
        return "Evidenta clienti";
    }

    /**
     * Stores the model in the inherited tm field and declares every column as String, so amounts
     * are shown as two-decimal text.
     */
    public AbstractTM buildTableModel() {
        tm = new AbstractTM(columns, Utils.getStringClass(FacturiClientiReport.columns.length), new TmInterface() {
            final public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                FacturiNeplatiteEntry fne = (FacturiNeplatiteEntry) data.elementAt(rowIndex);
                switch (columnIndex) {
                    case 0:
                        return fne.getData();
                    case 1:
                        return fne.getFactura();
                    case 2:
                        return Utils.getString2Decimals(fne.getTotal());
                    case 3:
                        return Utils.getString2Decimals(fne.getPlatit());
                    case 4:
                        return Utils.getString2Decimals(fne.getDePlata());
                    case 5:
                        return Utils.getString2Decimals(fne.getPlatimAcum());
                }
                return null;
            }

            // Only "Incasam acum" can be edited; the other columns come from the invoice data.
            final public boolean isCellEditable(int rowIndex, int colIndex) {
                if (colIndex == 5) {
                    return true;
                }
                return false;
            }

            // Text that fails correctFloat is ignored and the row keeps its old amount. A valid
            // value, e.g. "150.5", first gets its per-product split from ContaLogic for that
            // invoice id, is stored on the row, and then refreshPayments sums every row again.
            final public void setValueAt(Object aValue, int row, int col, Vector data) {
                String aValueString = (String) aValue;
                FacturiNeplatiteEntry fne = (FacturiNeplatiteEntry) data.elementAt(row);
                if (Validators.correctFloat(aValueString)) {
                    float platimAcum = Float.parseFloat(aValueString);
                    Hashtable h = ContaLogic.getInstance().getDetalierePlataPerProduse(fne.getIdFactura(), platimAcum);
                    fne.setDetaliereIncasari(h);
                    fne.setPlatimAcum(platimAcum);
                    refreshPayments();
                }
            }
        });
        return tm;
    }

    /**
     * Builds one line of three label pairs. refreshTotalPanel fills the value labels, and
     * reportInterface.getTotal reads them back when printing.
     */
    private JPanel createTotalsPanel() {
        JPanel mainPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 1.0d;
        gbc.weighty = 1.0d;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        gbc.gridy = 0;
        gbc.gridx = 0;
        mainPanel.add(new JLabel("Total facturi"), gbc);

        gbc.gridx++;
        totalFacturiLabel = new JLabel("");
        mainPanel.add(totalFacturiLabel, gbc);

        gbc.gridx++;
        mainPanel.add(new JLabel(LangRoAll.incasat), gbc);

        gbc.gridx++;
        incasatLabel = new JLabel("");
        mainPanel.add(incasatLabel, gbc);

        gbc.gridx++;
        mainPanel.add(new JLabel("De incasat"), gbc);

        gbc.gridx++;
        deIncasatLabel = new JLabel("");
        mainPanel.add(deIncasatLabel, gbc);
        return mainPanel;
    }

    /**
     * Three form rows: client and TVA; income type, series and number, date and add button; then
     * the three totals and the cancel button.
     */
    private JPanel createInvoiceDetailsPanel() {
        JPanel localMainPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 1.0d;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        // Gives the anonymous listeners below a parent component for their dialogs.
        final FacturiClientiReport report = this;

        gbc.gridx = 0;
        gbc.gridy = 0;

        gbc.weightx = 0;
        localMainPanel.add(new JLabel(LangRoAll.client), gbc);

        gbc.gridx++;
        gbc.weightx = 1.0F;
        // The client combo spans five grid cells, so gridx moves by five before the TVA label.
        gbc.gridwidth = 5;
        clientCombo = new JComboBox();
        localMainPanel.add(clientCombo, gbc);

        gbc.gridwidth = 1;
        gbc.gridx += 5;
        gbc.weightx = 0;
        localMainPanel.add(new JLabel(LangRoAll.tva), gbc);

        tvaCombo = new JComboBox();
        gbc.gridx++;
        localMainPanel.add(tvaCombo, gbc);

        gbc.gridy++;
        gbc.gridx = 0;

        gbc.weightx = 0;
        localMainPanel.add(new JLabel("Tip venit"), gbc);
        // The plus button asks for a type name and then an account. The name is required. An empty
        // account is accepted only after confirmation and is then stored as an empty string. The
        // combo is reloaded afterwards so the new type appears.
        tipVenitCombo = new AddingCombo(new AddingItemInterface() {
            final public void addButtonPressed() {
                String tipVenit = DialogUtils.inputDialog(report, "", "Tip cheltuiala noua");
                String contVenit = DialogUtils.inputDialog(report, "", "Cont Analitic sau sintetic");
                if (!Validators.correctString(tipVenit)) {
                    DialogUtils.errorDialog(report, "Nu ati ales tipul de venit", LangRoAll.nuPotContinua);
                    return;
                }
                if (!Validators.correctString(contVenit)) {
                    if (!DialogUtils.confirmDialog(report, "Nu ati ales contul. Continuam", LangRoAll.confirmare)) {
                        return;
                    } else {
                        contVenit = "";
                    }
                }
                ContaLogic.getInstance().addTipVenit(contVenit, tipVenit);
                reloadTipVenitCombo();
            }
        });
        gbc.gridx++;
        gbc.weightx = 1.0d;
        localMainPanel.add(tipVenitCombo, gbc);

        gbc.gridx++;
        gbc.weightx = 0.0d;
        localMainPanel.add(new JLabel("Serie si nr"), gbc);

        invoiceSeriesField = new JTextField(10);
        gbc.gridx++;
        gbc.weightx = 1.0d;
        localMainPanel.add(invoiceSeriesField, gbc);

        gbc.gridx++;
        gbc.weightx = 0.0d;
        localMainPanel.add(new JLabel(LangRoAll.data), gbc);

        gbc.gridx++;
        gbc.weightx = 1.0d;
        invoiceDateChooser = new DateAndTimeChooser("Alege data", false);
        localMainPanel.add(invoiceDateChooser, gbc);

        gbc.gridx++;
        gbc.weightx = 0.0d;
        gbc.gridwidth = 2;
        addInvoiceButton = new JButton(LangRoAll.adauga);
        // Checks run in this order: series text, total, TVA total, grand total, then series as an
        // integer. Each failure shows an error, focuses the field and stops without saving. For
        // example, "A12" passes the first check but fails the integer check, which also clears the
        // field.
        addInvoiceButton.addActionListener(new ActionListener() {
            final public void actionPerformed(ActionEvent e) {
                String seriesILabel = FacturiClientiReport.this.invoiceSeriesField.getText();
                if (!Validators.correctString(seriesILabel)) {
                    DialogUtils.errorDialog(report, "Completati seria", LangRoAll.nuPotContinua);
                    FacturiClientiReport.this.invoiceSeriesField.requestFocus();
                    return;
                }

                String totalLabel = FacturiClientiReport.this.invoiceTotalField.getText();
                float total = 0.0F;
                if (!Validators.correctFloat(totalLabel)) {
                    DialogUtils.errorDialog(report, "Completati totalul", LangRoAll.nuPotContinua);
                    FacturiClientiReport.this.invoiceTotalField.requestFocus();
                    return;
                } else {
                    total = Float.parseFloat(totalLabel);
                }

                String invoiceTvaTotalLabel = FacturiClientiReport.this.invoiceTvaTotalField.getText();
                float totalTva = 0.0F;
                if (!Validators.correctFloat(invoiceTvaTotalLabel)) {
                    DialogUtils.errorDialog(report, "Completati total TVA", LangRoAll.nuPotContinua);
                    FacturiClientiReport.this.invoiceTvaTotalField.requestFocus();
                    return;
                } else {
                    totalTva = Float.parseFloat(invoiceTvaTotalLabel);
                }

                String invoiceGrandTotalLabel = FacturiClientiReport.this.invoiceGrandTotalField.getText();
                float grandTotal = 0.0F;
                if (!Validators.correctFloat(invoiceGrandTotalLabel)) {
                    DialogUtils.errorDialog(report, "Completati total general", LangRoAll.nuPotContinua);
                    FacturiClientiReport.this.invoiceGrandTotalField.requestFocus();
                    return;
                } else {
                    grandTotal = Float.parseFloat(invoiceGrandTotalLabel);
                }

                String seriesI = FacturiClientiReport.this.invoiceSeriesField.getText();
                if (!Validators.correctInteger(seriesI)) {
                    DialogUtils.errorDialog(report, "Numar factura incorect", LangRoAll.nuPotContinua);
                    FacturiClientiReport.this.invoiceSeriesField.setText("");
                    FacturiClientiReport.this.invoiceSeriesField.requestFocus();
                    return;
                }

                // The series text is parsed as the invoice number, and one Timestamp from the
                // chosen date is passed in both date positions of the add and update calls.
                Client client = (Client) FacturiClientiReport.this.clientCombo.getSelectedItem();
                FacturiClientiReport.this.tvaCombo.getSelectedItem();
                Date dataFactura = FacturiClientiReport.this.invoiceDateChooser.getDateAndTime();
                Timestamp dataFacturii = new Timestamp(dataFactura.getTime());

                // Without an edited invoice a new one is added. Otherwise a FacturiEmiseView
                // carrying only the edited id and the new date is handed to updateFactura.
                if (FacturiClientiReport.this.editedFactura == null) {
                    FacturiLogic.getInstance().addFactura(
                            client.getId(),
                            total, totalTva, grandTotal, "", Integer.parseInt(seriesI),
                            dataFacturii, new Vector(),
                            -1, dataFacturii, 3,
                            new Vector(),
                            "", "", false);
                } else {
                    FacturiEmiseView fv = new FacturiEmiseView();
                    fv.setIdFactura(FacturiClientiReport.this.editedFactura.getId());
                    fv.setData(dataFacturii);
                    FacturiLogic.getInstance().updateFactura(
                            fv,
                            client.getId(),
                            total, totalTva, grandTotal, "", Integer.parseInt(seriesI),
                            dataFacturii, dataFacturii, new Vector(), 3,
                            fv.getStatusFactura(),
                            "", "", false);
                }
                // Clears the form and reruns the report so the new or changed invoice appears in
                // the table.
                resetInvoiceForm();
                raport();
            }
        });
        localMainPanel.add(addInvoiceButton, gbc);

        gbc.gridwidth = 1;
        gbc.gridy++;
        gbc.gridx = 0;

        gbc.weightx = 0;
        localMainPanel.add(new JLabel(LangRoAll.total), gbc);

        invoiceTotalField = new JTextField(10);
        gbc.gridx++;
        gbc.weightx = 1.0d;
        localMainPanel.add(invoiceTotalField, gbc);

        gbc.gridx++;
        gbc.weightx = 0.0d;
        localMainPanel.add(new JLabel("Total tva"), gbc);

        invoiceTvaTotalField = new JTextField(10);
        gbc.gridx++;
        gbc.weightx = 1.0d;
        localMainPanel.add(invoiceTvaTotalField, gbc);

        gbc.gridx++;
        gbc.weightx = 0.0d;
        localMainPanel.add(new JLabel("Total general"), gbc);

        invoiceGrandTotalField = new JTextField(10);
        gbc.gridx++;
        gbc.weightx = 1.0d;
        localMainPanel.add(invoiceGrandTotalField, gbc);

        gbc.gridx++;
        gbc.gridwidth = 2;
        gbc.weightx = 0.0;
        cancelInvoiceButton = new JButton(LangRoAll.renunta);
        // Drops the form contents and any edit in progress without saving.
        cancelInvoiceButton.addActionListener(new ActionListener() {
            final public void actionPerformed(ActionEvent e) {
                resetInvoiceForm();
            }
        });
        localMainPanel.add(cancelInvoiceButton, gbc);

        return localMainPanel;
    }

    /**
     * Lays out the cash-in form. actCasaField is a local final, so only the two button listeners
     * here can read or clear it.
     */
    private JPanel createPaymentPanel() {
        JPanel paymentPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 1.0d;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        gbc.gridx = 0;
        gbc.gridy = 0;

        gbc.weightx = 0.0d;
        paymentPanel.add(new JLabel("Act casa"), gbc);

        gbc.gridx++;
        gbc.weightx = 1.0d;
        final JTextField actCasaField = new JTextField(25);
        paymentPanel.add(actCasaField, gbc);

        gbc.gridx++;
        gbc.weightx = 0.0d;
        paymentPanel.add(new JLabel("Valoare incasare"), gbc);

        gbc.gridx++;
        gbc.weightx = 1.0;
        paymentAmountField = new JTextField(25);
        // Read-only because refreshPayments fills it with the sum of the "cash now" column.
        paymentAmountField.setEditable(false);
        paymentPanel.add(paymentAmountField, gbc);

        gbc.gridx++;
        gbc.weightx = 0.0d;
        destinationAccountCombo = new JComboBox();
        paymentPanel.add(destinationAccountCombo, gbc);

        gbc.gridx++;
        gbc.weightx = 1.0d;
        paymentDateChooser = new DateAndTimeChooser("Alege data incasarii");
        paymentPanel.add(paymentDateChooser, gbc);

        gbc.gridx = 0;
        gbc.gridy++;

        gbc.weightx = 0.0d;
        paymentPanel.add(new JLabel("Numar anexa"), gbc);

        gbc.gridx++;
        gbc.weightx = 1.0d;
        paymentAnnexField = new JTextField(25);
        paymentPanel.add(paymentAnnexField, gbc);

        gbc.gridx++;
        gbc.weightx = 0.0d;
        paymentPanel.add(new JLabel("Explicatii"), gbc);

        gbc.gridx++;
        gbc.weightx = 1.0d;
        paymentNotesField = new JTextField(25);
        paymentPanel.add(paymentNotesField, gbc);

        gbc.gridx++;
        JButton cancelButton = new JButton(LangRoAll.renunta);
        // Clears the form and the pending payment list, then reruns the report, which reloads the
        // rows.
        cancelButton.addActionListener(new ActionListener() {
            final public void actionPerformed(ActionEvent evt) {
                actCasaField.setText("");
                paymentAmountField.setText("");
                paymentNotesField.setText("");
                paymentAnnexField.setText("");
                paymentEntries.clear();
                raport();
            }
        });
        paymentPanel.add(cancelButton, gbc);

        gbc.gridx++;
        gbc.weightx = 1.0d;
        JButton addButton = new JButton(LangRoAll.adauga);
        addButton.addActionListener(new ActionListener() {
            // Float.parseFloat throws NumberFormatException for empty or non-numeric text in the
            // amount field, which is caught below as "Valoare incorecta".
            final public void actionPerformed(ActionEvent evt) {
                try {
                    float paymentAmount = Float.parseFloat(paymentAmountField.getText());
                    String actCasaLabel = actCasaField.getText();
                    String paymentNoteLabel = paymentNotesField.getText();
                    String paymentAnnexLabel = paymentAnnexField.getText();

                    // A destination account other than the "all" entry is required before any
                    // cash-in is recorded.
                    if (!ComboUtils.anythingButAllSelected(destinationAccountCombo)) {
                        DialogUtils.errorDialog(paymentPanel, "Alegeti contul destinatie", LangRoAll.nuPotContinua);
                        destinationAccountCombo.requestFocus();
                        return;
                    }

                    TipRegistru tipRegistru = (TipRegistru) destinationAccountCombo.getSelectedItem();
                    int tipRegistruId = tipRegistru.getId();
                    Date incDate = paymentDateChooser.getDateAndTime();
                    // If no date is chosen, the handler returns without a message and the fields
                    // keep their values.
                    if (incDate == null) {
                        return;
                    }

                    // A zero amount records nothing, but the report still reruns and the fields
                    // are still cleared below.
                    if (paymentAmount != 0.0f) {
                        // Printing is turned off only when the inherited whatToPrint equals 3.
                        boolean print = (FacturiClientiReport.this.whatToPrint == 3 ? false : true);
                        ContaLogic.getInstance().addIncasare(
                                paymentAmount, actCasaLabel, paymentAnnexLabel, paymentNoteLabel,
                                tipRegistruId, incDate,
                                FacturiClientiReport.this.paymentEntries, print);
                    }
                    // Reloads the rows after recording. paymentEntries is kept here, and the next
                    // refreshPayments call rebuilds it.
                    raport();
                    actCasaField.setText("");
                    paymentAmountField.setText("");
                    paymentNotesField.setText("");
                    paymentAnnexField.setText("");
                } catch (NumberFormatException e) {
                    DialogUtils.errorDialog(paymentPanel, "Valoare incorecta", LangRoAll.nuPotContinua);
                }
            }
        });
        paymentPanel.add(addButton, gbc);

        paymentPanel.setBorder(new TitledBorder("Adauga incasare"));
        return paymentPanel;
    }

    /**
     * Tab indexes matter: 0 totals, 1 payment, 2 invoice details. refreshPayments selects index 1
     * to show the payment tab. This method also creates the combos and fields that doStuff and the
     * listeners use.
     */
    public JPanel buildTotalPanel() {
        tabbedPane = new JTabbedPane();
        tabbedPane.add("Totaluri", createTotalsPanel());
        tabbedPane.add("Incasare", createPaymentPanel());
        tabbedPane.add("Detalii factura", createInvoiceDetailsPanel());

        JPanel mainPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 1.0d;
        gbc.weighty = 1.0d;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        gbc.gridy = 0;
        gbc.gridx = 0;
        mainPanel.add(tabbedPane, gbc);

        return mainPanel;
    }

    /**
     * Creates clientFilterCombo, which buildCriteria reads and doStuff fills.
     */
    public JPanel buildCustomParamsPanel() {
        JPanel localMainPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 1.0d;
        gbc.weighty = 1.0d;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        gbc.gridy = 0;
        gbc.gridx = 0;

        localMainPanel.add(new JLabel(LangRoAll.client), gbc);

        gbc.gridx++;
        clientFilterCombo = new JComboBox();
        localMainPanel.add(clientFilterCombo, gbc);

        return localMainPanel;
    }

    /**
     * Sums the three amount columns over all loaded rows. For example, rows with totals 100 and
     * 50, of which 30 is cashed, show 150.00, 30.00 and 120.00.
     */
    public void refreshTotalPanel() {
        float total = 0;
        float incasat = 0;
        float deIncasat = 0;
        FacturiNeplatiteEntry fne = null;
        for (int i = 0; i < data.size(); i++) {
            fne = (FacturiNeplatiteEntry) data.elementAt(i);
            total += fne.getTotal();
            incasat += fne.getPlatit();
            deIncasat += fne.getDePlata();
        }
        totalFacturiLabel.setText(Utils.getString2Decimals(total));
        incasatLabel.setText(Utils.getString2Decimals(incasat));
        deIncasatLabel.setText(Utils.getString2Decimals(deIncasat));
    }

    /**
     * Counts any row whose "cash now" amount is not zero, including negative ones. Each such row
     * gives one PlatiEntry with the invoice id, the amount and its per-product split. For example,
     * invoices X at 100 and Y at 50 give an amount of 150.00 and an annex "X=100.00, Y=50.00, ",
     * keeping the trailing separator.
     */
    final void refreshPayments() {
        float totalIncasari = 0;
        String anexa = "";
        paymentEntries.clear();
        for (int i = 0; i < data.size(); i++) {
            FacturiNeplatiteEntry fne = (FacturiNeplatiteEntry) data.elementAt(i);
            if (fne.getPlatimAcum() != 0) {
                totalIncasari += fne.getPlatimAcum();
                anexa += fne.getFactura() + "=" + Utils.getString2Decimals(fne.getPlatimAcum()) + ", ";
                PlatiEntry pe = new PlatiEntry();
                pe.setIdFactura(fne.getIdFactura());
                pe.setSuma(fne.getPlatimAcum());
                pe.setDetaliereIncasari(fne.getDetaliereIncasari());
                paymentEntries.add(pe);
            }
        }
        // With nothing to cash in, the amount and annex fields are cleared, and the payment tab
        // is still selected.
        if (totalIncasari != 0) {
            paymentAmountField.setText(Utils.getString2Decimals(totalIncasari));
            paymentAnnexField.setText(anexa);

            // The client display string is null when the filter is on "all".
            // JTextComponent.setText(null) then just empties the notes field.
            String clientFilter = (String) criteria.get(Constants.CLIENT_KEY);
            paymentNotesField.setText(clientFilter);
        } else {
            paymentAmountField.setText("");
            paymentAnnexField.setText("");
        }
        tabbedPane.setSelectedIndex(1);
    }

    /**
     * Returns the invoice form to add mode: fields empty, date set to today, button labelled add,
     * no edited invoice and the first income type selected.
     */
    private void resetInvoiceForm() {
        invoiceSeriesField.setText("");
        invoiceGrandTotalField.setText("");
        invoiceTotalField.setText("");
        invoiceTvaTotalField.setText("");
        invoiceDateChooser.today();
        addInvoiceButton.setText(LangRoAll.adauga);
        editedFactura = null;
        tipVenitCombo.getCombo().setSelectedIndex(0);
    }

    /**
     * Fills the client, TVA, account and income-type combos, builds the print interface, and
     * subscribes to client changes so both client combos stay current.
     */
    public void doStuff() {
        ComboUtils.replaceItemsForCombo(clientFilterCombo, ContaLogic.getInstance().getClienti(-1), false);
        ComboUtils.replaceItemsForCombo(clientCombo, ContaLogic.getInstance().getClienti(-1), false);
        ComboUtils.replaceItemsForCombo(tvaCombo, TvaLogic.getInstance().getTvas(), false);

        reportInterface = new ReportInterface() {
            final public int getColumnCount() {
                return columns.length;
            }

            public int getColumnSize(int colIndex) {
                return 1;
            }

            public String getColumnName(int colIndex) {
                return columns[colIndex];
            }

            // Reads the totals labels, so a printout shows the values from the last
            // refreshTotalPanel call.
            public String getTotal(int colIndex) {
                switch (colIndex) {
                    case 0:
                        return LangRoAll.total;
                    case 2:
                        return FacturiClientiReport.this.totalFacturiLabel.getText();
                    case 3:
                        return FacturiClientiReport.this.incasatLabel.getText();
                    case 4:
                        return FacturiClientiReport.this.deIncasatLabel.getText();
                }
                return "";
            }

            public String getReportTitle() {
                return FacturiClientiReport.this.getName();
            }

            public Hashtable getCriteria() {
                return criteria;
            }

            public boolean isLandscape() {
                return false;
            }

            // Same formatting as the table model, so the printout matches what is shown on screen.
            public String getCellContent(Object modelObject, int colIndex) {
                FacturiNeplatiteEntry fne = (FacturiNeplatiteEntry) modelObject;
                switch (colIndex) {
                    case 0:
                        return fne.getData();
                    case 1:
                        return fne.getFactura();
                    case 2:
                        return Utils.getString2Decimals(fne.getTotal());
                    case 3:
                        return Utils.getString2Decimals(fne.getPlatit());
                    case 4:
                        return Utils.getString2Decimals(fne.getDePlata());
                    case 5:
                        return Utils.getString2Decimals(fne.getPlatimAcum());
                }
                return null;
            }
        };

        // Whenever client data changes, both the filter combo and the invoice form's client combo
        // are refilled from ContaLogic.
        ClientLogic.getInstance().addListener(new EventListener() {
            public void dataChanged() {
                ComboUtils.replaceItemsForCombo(clientFilterCombo, ContaLogic.getInstance().getClienti(-1), false);
                ComboUtils.replaceItemsForCombo(clientCombo, ContaLogic.getInstance().getClienti(-1), false);
            }

            public String getName() {
                return "FacturiClientiReport_clienti";
            }
        }, 42);

        // Account names are loaded in the logged-in user's language, so
        // AdministrationPanel.loggedUser must be set before doStuff.
        Vector tipRegistruVector = ContaLogic.getInstance().getAllTipRegistru(AdministrationPanel.loggedUser.getLanguage());
        ComboUtils.replaceItemsForCombo(destinationAccountCombo, tipRegistruVector, false);

        table.addMouseListener(new TableMouseListener(this));
        reloadTipVenitCombo();
    }

    public Comparator getComparatorForColumn(int i) {
        return null;
    }

    /**
     * Called once from doStuff and again after a new income type is added, so the combo matches
     * what ContaLogic holds.
     */
    private void reloadTipVenitCombo() {
        ComboUtils.replaceItemsForCombo(tipVenitCombo.getCombo(), ContaLogic.getInstance().getAllTipVenit());
    }
}
