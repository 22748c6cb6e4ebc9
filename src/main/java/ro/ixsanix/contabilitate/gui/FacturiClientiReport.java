/*
 * Swing report panel that lists a client's invoice entries and records a collection against them.
 * buildCriteria turns the client combo into searchCriteria, an id or -1, and printCriteria, the
 * client's text; getResult uses the id to fetch FacturiNeplatiteEntry rows from FacturiLogic. The
 * inherited data vector feeds the table, the totals tab, printing and Excel export. Editing the
 * last column or using the right-click popup sets an entry's amount, and
 * updateTotalIncasareCurenta then rebuilds the plati vector and fills the collection tab, which
 * addIncasare reads when the user records the payment. doStuff must run after the panels exist,
 * since it fills the combos, builds reportInterface and attaches the table's mouse listener.
 */
package ro.ixsanix.contabilitate.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.JDialog;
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
import ro.ixsanix.contabilitate.TipRegistru;
import ro.ixsanix.facturi.FacturiEmiseView;
import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.facturi.IncasareDetaliataEntry;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.FacturiNeplatiteEntry;
import ro.ixsanix.utils.FloatUtils;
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
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.addingcombo.AddingItemInterface;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

public class FacturiClientiReport extends AbstractReportPanel {

    /**
     * Report filter. buildCriteria reads its selection, so addIncasare works on the client chosen
     * at the last report, not on whatever the combo shows now.
     */
    private JComboBox clientiCombo;
    /**
     * Client for the invoice form. The save button casts its selected item straight to Client.
     */
    private JComboBox editFacturaClientiCombo;

    /**
     * Filled from TvaLogic in doStuff.
     */
    private JComboBox tva;

    /**
     * Destination account for a collection. addIncasare refuses to continue unless a real
     * TipRegistru is selected, not the "all" entry.
     */
    private JComboBox cont;

    /**
     * Type combo with an add button. setFacturaToEdit resets it to index 0, so the combo must hold
     * at least one item by the time the form is reset.
     */
    private AddingCombo contVenituri;


    /**
     * The three total labels are written by refreshTotalPanel and read back by
     * reportInterface.getTotal, so printed totals are whatever the labels last showed.
     */
    private JLabel totalDeIncasatLabel;
    private JLabel totalIncasatLabel;
    private JLabel totalFacturiLabel;


    /**
     * Tab order is fixed in buildTotalPanel; index 1 is the collection tab that
     * updateTotalIncasareCurenta switches to.
     */
    private JTabbedPane tabs;

    /**
     * Date of the collection, read by addIncasare; a null date stops it without a message.
     */
    private DateAndTimeChooser plataChooser;
    /**
     * Invoice date for the form; setFacturaToEdit resets it to today.
     */
    private DateAndTimeChooser chooser;

    /**
     * Read-only: its value comes only from the sum of the row amounts, and addIncasare parses it
     * as the collected total.
     */
    private JTextField valoarePlata;
    private JTextField detaliiPlata;
    /**
     * Filled by updateTotalIncasareCurenta with each invoice and its amount, then passed to
     * ContaLogic.addIncasare.
     */
    private JTextField anexaPlati;

    /**
     * Must be non-empty and also a valid integer, because the save button passes Integer.parseInt
     * of it as the invoice number.
     */
    private JTextField serieFactura;
    private JTextField total;
    private JTextField totalTVA;
    private JTextField totalGeneral;
    /**
     * Document number typed by the user; when the receipt button is used it is replaced by the
     * series and number from FacturiLogic.
     */
    private JTextField actCasaPlati;

    private JButton salveaza;
    private JButton renunta;

    /**
     * Built in doStuff; printReport and printPreview hand it to PrintLogic, so they need doStuff
     * to have run first.
     */
    private ReportInterface reportInterface;
    /**
     * printCriteria holds display text for printing and export; searchCriteria holds the client id
     * used for the query and by addIncasare. buildCriteria overwrites or removes the client key on
     * every call.
     */
    private Hashtable printCriteria = new Hashtable();
    private Hashtable searchCriteria = new Hashtable();
    /**
     * PlatiEntry list for the pending collection. updateTotalIncasareCurenta rebuilds it from the
     * rows, addIncasare passes it to ContaLogic, and the cancel button of the collection tab
     * clears it.
     */
    private Vector plati = new Vector();

    /**
     * Passed unchanged to ContaLogic.addIncasare; it is -1 unless something assigns it.
     */
    private int tvaId = -1;
    /**
     * Selects the save mode: null means the button adds a new invoice, otherwise it updates the
     * invoice with this id.
     */
    private Factura toEdit = null;

    /**
     * Shared by the table model, the Excel writer and reportInterface, so index positions must
     * stay in step across all three; index 5 is the only editable column.
     */
    public static final String columns[] = {
            LangRoAll.data,
            LangRoAll.factura,
            LangRoAll.total,
            LangRoAll.incasat,
            "De incasat",
            "Incasam acum"
    };

    /**
     * The client is the only filter written into the maps. For a client with id 7, searchCriteria
     * gets 7 under CLIENT_KEY and printCriteria gets the client's toString. With the "all" item
     * selected, the id becomes -1 and the print key is removed.
     */
    public Hashtable buildCriteria(Date startDate, Date stopDate) {
        Object client = clientiCombo.getSelectedItem();
        if (ComboUtils.anythingButAllSelected(clientiCombo)) {
            Client c = (Client) client;
            searchCriteria.put(Constants.CLIENT_KEY, new Integer(c.getId()));
            printCriteria.put(Constants.CLIENT_KEY, c.toString());
        } else {
            searchCriteria.put(Constants.CLIENT_KEY, new Integer(-1));
            printCriteria.remove(Constants.CLIENT_KEY);
        }
        return searchCriteria;
    }

    /**
     * Prints the rows currently in data through the reportInterface built in doStuff.
     */
    public void printReport() {
        PrintLogic.getInstance().printReport(this, reportInterface, data);
    }

    /**
     * Builds the PDF from data and reportInterface first, then opens the preview on the file it
     * returns.
     */
    public void printPreview() {
        String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
        PrintLogic.getInstance().printPreview(pdfFile);
    }

    /**
     * criteria must hold an Integer under CLIENT_KEY; a missing key fails when it is unboxed to
     * int. The inherited whatToPrint value is passed on to the query.
     */
    public Vector getResult(Hashtable criteria) {
        int idCLient = (Integer) criteria.get(Constants.CLIENT_KEY);
        return FacturiLogic.getInstance().getFacturiNeplatite(idCLient, this.whatToPrint);
    }

    /**
     * Each data row becomes one sheet row, with the cells in the same order as columns; write or
     * IO failures are only logged, so the caller gets no signal.
     */
    public void writeExcel(File reportFile) {
        try {
            ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor() {
                public void processLine(Object o, WritableSheet sheet, int row) {
                    FacturiNeplatiteEntry fe = (FacturiNeplatiteEntry) o;
                    try {
                        // The counter moves one column per cell, so the cell order must match the
                        // columns array. Date and invoice go in as text labels; the four amounts
                        // go in as numeric cells.
                        int column = 0;
                        Label label = new Label(column, row, Formatters.DATE_FORMAT_RO.format(fe.getDate()));
                        sheet.addCell(label);
                        column++;
                        label = new Label(column, row, fe.getFactura());
                        sheet.addCell(label);
                        column++;
                        sheet.addCell(new jxl.write.Number(column, row, fe.getTotal()));
                        column++;
                        sheet.addCell(new jxl.write.Number(column, row,  fe.getPlatit()));
                        column++;
                        sheet.addCell(new jxl.write.Number(column, row,  fe.getDePlata()));
                        column++;
                        sheet.addCell(new jxl.write.Number(column, row,  fe.getPlatimAcum()));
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
                    return FacturiClientiReport.this.getName();
                }

                // Returning 0 adds no header rows here, and buildTotal writes no total row.
                public int buildHeader(WritableSheet sheet, int startRow) {
                    return 0;
                }

                public void buildTotal(WritableSheet sheet, int row, int firstTableRow, int lastTableRow) {

                }
            }, printCriteria);
        } catch (WriteException e) {
            // Export failures end here with a log entry; no dialog is shown.
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    /**
     * Also used as the Excel sheet name and as the printed report title.
     */
    public String getName() {
        return "Evidenta clienti";
    }

    /**
     * Every column is declared as String, so amounts are shown as text with two decimals rather
     * than as numbers.
     */
    public AbstractTM buildTableModel() {
        tm = new AbstractTM(columns, Utils.getStringClass(6), new TmInterface() {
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
                }
                return null;
            }

            // Only the amount-to-collect-now column can be typed into.
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                if (columnIndex == 5) {
                    return true;
                }
                return false;
            }

            // Text that fails correctDouble is dropped and the entry keeps its old amount. A valid
            // value is rounded to 2 decimals, broken down per product by ContaLogic, stored on the
            // entry, and then every pending amount is summed again.
            public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
                String v = (String) aValue;
                FacturiNeplatiteEntry fne = (FacturiNeplatiteEntry) data.elementAt(rowIndex);

                if (Validators.correctDouble(v)) {
                    double f = Utils.parseDouble(v);
                    f = FloatUtils.roundDoubleUp(f, 2);

                    // The breakdown is computed for the rounded amount and stored with it before
                    // updateTotalIncasareCurenta copies both into plati, so the amount and its
                    // breakdown stay in step.
                    Hashtable detaliereIncasari = ContaLogic.getInstance().getDetalierePlataPerProduse(
                            fne.getIdFactura(),
                            f,
                            whatToPrint
                    );
                    fne.setDetaliereIncasari(detaliereIncasari);
                    fne.setPlatimAcum(f);
                    updateTotalIncasareCurenta();
                }
            }
        });

        return tm;
    }

    /**
     * One row of label and value pairs; the value labels start empty until refreshTotalPanel fills
     * them.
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
        result.add(new JLabel(LangRoAll.incasat), c);

        c.gridx++;
        totalIncasatLabel = new JLabel("");
        result.add(totalIncasatLabel, c);

        c.gridx++;
        result.add(new JLabel("De incasat"), c);

        c.gridx++;
        totalDeIncasatLabel = new JLabel("");
        result.add(totalDeIncasatLabel, c);

        return result;
    }

    /**
     * Three grid rows: client (spanning five cells) and TVA; type, series, date and the save
     * button; then the three totals and the cancel button.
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
        result.add(new JLabel(LangRoAll.client), c);

        c.gridx++;
        c.weightx = 1;
        c.gridwidth = 5;
        editFacturaClientiCombo = new JComboBox();
        result.add(editFacturaClientiCombo, c);

        c.gridwidth = 1;
        // Captured so the anonymous listeners below can use this panel as the parent of their
        // dialogs.
        Component parent = this;
        c.gridx += 5;
        c.weightx = 0;
        result.add(new JLabel(LangRoAll.tva), c);
        tva = new JComboBox();
        c.gridx++;
        result.add(tva, c);

        c.gridy++;
        c.gridx = 0;
        c.weightx = 0;
        result.add(new JLabel("Tip venit"), c);

        // Asks for the new type and its account. An empty type stops with an error; an empty
        // account continues only after confirmation and is stored as "". The combo is then
        // reloaded so the new type appears.
        contVenituri = new AddingCombo(new AddingItemInterface() {
            public void addButtonPressed() {
                String s = DialogUtils.inputDialog(parent, "", "Tip cheltuiala noua");
                String cont = DialogUtils.inputDialog(parent, "", "Cont Analitic sau sintetic");
                if (!(Validators.correctString(s))) {
                    DialogUtils.errorDialog(parent, "Nu ati ales tipul de venit", LangRoAll.nuPotContinua);
                    return;
                }
                if (!(Validators.correctString(cont))) {
                    boolean b = DialogUtils.confirmDialog(parent, "Nu ati ales contul. Continuam", LangRoAll.confirmare);
                    if (!b) {
                        return;
                    }
                    cont = "";
                }

                ContaLogic.getInstance().addTipVenit(cont, s);

                reloadTipVenit();
            }
        });
        c.gridx++;
        c.weightx = 1;
        result.add(contVenituri, c);

        c.gridx++;
        c.weightx = 0;
        result.add(new JLabel("Serie si nr"), c);

        this.serieFactura = new JTextField(10);
        c.gridx++;
        c.weightx = 1;
        result.add(this.serieFactura, c);

        c.gridx++;
        c.weightx = 0;
        result.add(new JLabel(LangRoAll.data), c);
        c.gridx++;
        c.weightx = 1;
        this.chooser = new DateAndTimeChooser("Alege data", false);
        result.add(this.chooser, c);
        c.gridx++;
        c.weightx = 0;
        c.gridwidth = 2;
        salveaza = new JButton(LangRoAll.adauga);
        salveaza.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {

                // Passed as -1 to both addFactura and updateFactura.
                int idSocietateaNoastra = -1;

                // Fields are checked in order: series, total, TVA total, general total. The first
                // failure shows an error, focuses that field and stops without saving.
                if (!(Validators.correctString(serieFactura.getText()))) {
                    DialogUtils.errorDialog(parent, "Completati seria", LangRoAll.nuPotContinua);
                    serieFactura.requestFocus();
                    return;
                }

                double t1 = 0;
                String st1 = total.getText();
                if (!Validators.correctDouble(st1)) {
                    DialogUtils.errorDialog(parent, "Completati totalul", LangRoAll.nuPotContinua);
                    total.requestFocus();
                    return;
                }
                t1 = Utils.parseDouble(st1);

                double t2 = 0;
                String st2 = totalTVA.getText();
                if (!Validators.correctDouble(st2)) {
                    DialogUtils.errorDialog(parent, "Completati total TVA", LangRoAll.nuPotContinua);
                    totalTVA.requestFocus();
                    return;
                }
                t2 = Utils.parseDouble(st2);

                double t3 = 0;
                String st3 = totalGeneral.getText();
                if (!Validators.correctDouble(st3)) {
                    DialogUtils.errorDialog(parent, "Completati total general", LangRoAll.nuPotContinua);
                    totalGeneral.requestFocus();
                    return;
                }
                t3 = Utils.parseDouble(st3);


                // The series must also be an integer because it becomes the invoice number: "123"
                // passes, while "A123" clears the field and stops.
                String s = serieFactura.getText();
                if (!Validators.correctInteger(s)) {
                    DialogUtils.errorDialog(parent, "Numar factura incorect", LangRoAll.nuPotContinua);
                    serieFactura.setText("");
                    serieFactura.requestFocus();
                    return;
                }

                // The same Timestamp built from the chosen date is passed for both date arguments
                // of add and update.
                Client c = (Client) editFacturaClientiCombo.getSelectedItem();
                Date d = chooser.getDateAndTime();

                Timestamp time = new Timestamp(d.getTime());

                // With toEdit null a new invoice is added. Otherwise a FacturiEmiseView carrying
                // only the id and date is built and passed to updateFactura, which also gets its
                // getStatusFactura value.
                if (toEdit == null) {
                    FacturiLogic.getInstance().addFactura(
                            c.getId(),
                            t1,
                            t2,
                            t3,
                            "",
                            Integer.parseInt(s),
                            time,
                            new Vector(),
                            -1,
                            time,
                            3,
                            new Vector(),
                            "",
                            "",
                            false,
                            whatToPrint,
                            idSocietateaNoastra,
                            StockLogic.COMANDA_TYPE.EFECTUAT
                    );
                } else {
                    FacturiEmiseView fev = new FacturiEmiseView();
                    fev.setIdFactura(toEdit.getId());
                    fev.setData(time);

                    FacturiLogic.getInstance().updateFactura(
                            fev,
                            c.getId(),
                            t1,
                            t2,
                            t3,
                            "",
                            Integer.parseInt(s),
                            time,
                            time,
                            new Vector(),
                            3,
                            fev.getStatusFactura(),
                            "",
                            "",
                            false,
                            whatToPrint,
                            idSocietateaNoastra,
                            StockLogic.COMANDA_TYPE.EFECTUAT
                    );
                }

                // After saving, listeners registered under 0 get a map with the TVA total, general
                // total, date, series, client and the client id under id_client_key.
                Hashtable o = FacturiLogic.getInstance().buildMapForNotify(
                        t2,
                        t3,
                        "",
                        time,
                        s,
                        c
                );
                o.put("id_client_key", c.getId());

                GenericListenersLogic.getInstance().notifyObjectListeners(
                        0,
                        o
                );

                // The form goes back to add mode before the report is rerun, so the next save adds
                // a new invoice.
                setFacturaToEdit(null);

                raport();
            }

        });
        result.add(salveaza, c);
        c.gridwidth = 1;
        c.gridy++;

        c.gridx = 0;
        c.weightx = 0;
        result.add(new JLabel(LangRoAll.total), c);

        total = new JTextField(10);
        c.gridx++;
        c.weightx = 1;
        result.add(total, c);

        c.gridx++;
        c.weightx = 0;
        result.add(new JLabel("Total tva"), c);

        totalTVA = new JTextField(10);
        c.gridx++;
        c.weightx = 1;
        result.add(totalTVA, c);

        c.gridx++;
        c.weightx = 0;
        result.add(new JLabel("Total general"), c);

        totalGeneral = new JTextField(10);
        c.gridx++;
        c.weightx = 1;
        result.add(totalGeneral, c);

        c.gridx++;
        c.gridwidth = 2;
        c.weightx = 0;
        renunta = new JButton(LangRoAll.renunta);
        // Drops any pending edit and clears the form without saving.
        renunta.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                setFacturaToEdit(null);
            }
        });
        result.add(renunta, c);
        return result;
    }

    /**
     * Two grid rows: document number, value, account and collection date; then annex, explanation
     * and the three buttons.
     */
    private JPanel getAddIncasarePanel() {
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
        result.add(new JLabel("Valoare incasare"), c);

        c.gridx++;
        c.weightx = 1;
        valoarePlata = new JTextField(25);
        // Not editable, so the total can only come from the per-row amounts in the table.
        valoarePlata.setEditable(false);
        result.add(valoarePlata, c);

        c.gridx++;
        c.weightx = 0;
        cont = new JComboBox();
        result.add(cont, c);

        c.gridx++;
        c.weightx = 1;
        c.gridwidth = 2;
        plataChooser = new DateAndTimeChooser("Alege data incasarii");
        result.add(plataChooser, c);

        c.gridwidth = 1;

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
        JButton tiparesteChitanta = new JButton("Tipareste chitanta");
        // Records the collection with a number taken from the user's receipt series, then prints a
        // receipt with that number, the date, the client and the total.
        tiparesteChitanta.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addIncasare(result, new AddIncasareInterface() {
                    public void doAction(String numar, double total, String expl, Date d, Client client) {
                        FacturiLogic.getInstance().tiparesteChitanta(
                                numar,
                                Formatters.DATE_FORMAT_RO.format(d),
                                client,
                                expl,
                                Utils.getString2DecimalsNoTrunc(total)
                        );
                    }
                }, true);
            }
        });
        result.add(tiparesteChitanta, c);

        c.gridx++;
        JButton renunta = new JButton(LangRoAll.renunta);
        // Clears the typed fields and the pending plati list, then reruns the report.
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
        JButton set = new JButton(LangRoAll.adauga);
        // Records the collection using the typed document number, then notifies listeners under 98
        // with a map built by ContaLogic plus the client id under id_client_key.
        set.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addIncasare(result, new AddIncasareInterface() {
                    public void doAction(String numar, double total, String expl, Date d, Client client) {
                        Map o = ContaLogic.getInstance().buildIncasareClientMap(
                                numar, // act casa
                                expl,
                                Formatters.DATE_FORMAT_RO.format(d),
                                Utils.getString2Decimals(total),
                                client.toString(),
                                ""
                        );
                        o.put("id_client_key", client.getId());
                        GenericListenersLogic.getInstance().notifyObjectListeners(
                                98,
                                o
                        );
                    }
                }, false);
            }
        });
        result.add(set, c);

        result.setBorder(new TitledBorder("Adauga incasare"));

        return result;
    }

    /**
     * Parses the value first, then checks the client, account and date; with useSeriiChitante it
     * replaces the document number with the next receipt series and number. A non-zero total is
     * recorded with plati and handed to the callback. Every path that gets past the date check
     * reruns the report and clears the fields.
     */
    private void addIncasare(JPanel result, AddIncasareInterface inter, boolean useSeriiChitante) {
        try {
            double total = Utils.parseDouble(valoarePlata.getText());
            String ac = actCasaPlati.getText();
            String exp = detaliiPlata.getText();
            String an = anexaPlati.getText();

            Client c = null;
            // The client comes from searchCriteria, so a report must have been run for a single
            // client; if the lookup yields null the user is told to choose a client and run the
            // report.
            Integer idClient = (Integer) searchCriteria.get(Constants.CLIENT_KEY);
            if (idClient != null) {
                c = ClientLogic.getInstance().getClientById(idClient.intValue());
            }

            if (c == null) {
                DialogUtils.errorDialog(result, "Alegeti un client si dati Raport", LangRoAll.nuPotContinua);
                return;
            }

            if (!ComboUtils.anythingButAllSelected(cont)) {
                DialogUtils.errorDialog(result, "Alegeti contul destinatie", LangRoAll.nuPotContinua);
                cont.requestFocus();
                return;
            }

            TipRegistru tr = (TipRegistru) cont.getSelectedItem();
            int idCont = tr.getId();

            Date d = plataChooser.getDateAndTime();
            if (d == null) {
                return;
            }

            // Receipts are numbered automatically. Text already typed as the document number needs
            // confirmation to be discarded, and a null answer from the series lookup stops without
            // recording.
            if (useSeriiChitante) {
                if (!actCasaPlati.getText().isEmpty()) {
                    boolean i = DialogUtils.confirmDialog(
                            GuiUtils.currentFrame,
                            "Chitantele folosesc generare automata! " +
                                    "Ceea ce ati introdus la Act casa nu va fi luat in considerare. Continuati",
                            LangRoAll.atentie
                    );
                    if (!i) {
                        return;
                    }
                }

                // avem nevoie sa aflam care este ultima chitanta disponibila
                Hashtable<String, String> serieSiNumarHash = FacturiLogic.getInstance().getSerieSiNumarChitanteForUser(
                        GuiUtils.currentFrame,
                        AdministrationPanel.loggedUser.getLogin()
                );

                if (serieSiNumarHash == null) {
                    return;
                }

                String serieChitanta = serieSiNumarHash.get("serie_chitanta");
                String numarChitanta = serieSiNumarHash.get("numar_chitanta");

                // Example: series "AB" and number "15" give the document number "AB 15".
                ac = serieChitanta + " " + numarChitanta;
            }

            // A total of 0 records nothing and skips the callback, but the report is still rerun
            // and the fields cleared.
            if (total != 0) {
                boolean fiscal = true;
                // whatToPrint equal to 3 records the collection as non-fiscal; any other value
                // records it as fiscal.
                if (whatToPrint == 3) {
                    fiscal = false;
                } else {
                    fiscal = true;
                }

                ContaLogic.getInstance().addIncasare(
                        total,
                        ac, // act casa
                        an,
                        exp,
                        idCont,
                        d,
                        plati,
                        fiscal,
                        tvaId
                );

                // Runs only after ContaLogic.addIncasare returns. The callback receives the final
                // document number, total, annex text, date and client.
                inter.doAction(ac, total, an, d, c);
            }

            raport();
            actCasaPlati.setText("");
            valoarePlata.setText("");
            detaliiPlata.setText("");
            anexaPlati.setText("");
        } catch (NumberFormatException e1) {
            DialogUtils.errorDialog(result, "Valoare incorecta", LangRoAll.nuPotContinua);
        }
    }

    /**
     * Callback run by addIncasare after a collection is recorded, so each button can add its own
     * follow-up step.
     */
    interface AddIncasareInterface {
        void doAction(String numar, double total, String expl, Date d, Client c);
    }

    /**
     * Tab order matters: updateTotalIncasareCurenta selects index 1, which must stay the
     * collection tab.
     */
    public JPanel buildTotalPanel() {
        tabs = new JTabbedPane();
        tabs.add("Totaluri", getTotaluriPanel());
        tabs.add("Incasare", getAddIncasarePanel());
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
     * The only custom filter is the client combo, which is filled later in doStuff.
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
        result.add(new JLabel(LangRoAll.client), c);
        c.gridx++;
        clientiCombo = new JComboBox();
        result.add(clientiCombo, c);

        return result;
    }

    /**
     * Sums three amounts over every row in data. Example: rows with totals 100 and 50, paid 30 and
     * 0, and due 70 and 50 show 150, 30 and 120.
     */
    public void refreshTotalPanel() {
        double totalFacturi = 0;
        double totalPlatit = 0;
        double totalDePlata = 0;

        for (int i = 0; i < this.data.size(); i++) {
            FacturiNeplatiteEntry o = (FacturiNeplatiteEntry) data.elementAt(i);
            totalFacturi += o.getTotal();
            totalPlatit += o.getPlatit();
            totalDePlata += o.getDePlata();
        }
        totalFacturiLabel.setText(Utils.getString2Decimals(totalFacturi));
        totalIncasatLabel.setText(Utils.getString2Decimals(totalPlatit));
        totalDeIncasatLabel.setText(Utils.getString2Decimals(totalDePlata));
    }

    /**
     * Rebuilds the pending collection from scratch: each row with a non-zero amount adds to the
     * total, appends its invoice and amount to the annex text, and adds a PlatiEntry carrying the
     * id, amount and per-product breakdown. Example: rows at 20, 0 and 5.5 give two PlatiEntry
     * objects and a total of 25.5.
     */
    private void updateTotalIncasareCurenta() {
        double totalPlataCurenta = 0;
        String detalii = "";

        // Cleared first so that a row set back to zero no longer appears in plati.
        plati.clear();

        for (int i = 0; i < this.data.size(); i++) {
            FacturiNeplatiteEntry o = (FacturiNeplatiteEntry) data.elementAt(i);
            if (!Utils.isValueZero(o.getPlatimAcum())) {
                totalPlataCurenta += o.getPlatimAcum();
                detalii = detalii + o.getFactura() + "-" + Utils.getString2Decimals(o.getPlatimAcum()) + ", ";

                // adaugam si la plati, este posibil sa fie platita cu detalii

                PlatiEntry pe = new PlatiEntry();
                pe.setIdFactura(o.getIdFactura());
                pe.setSuma(o.getPlatimAcum());
                Hashtable h = o.getDetaliereIncasari();
                pe.setDetaliereIncasari(h);
                plati.add(pe);
            }
        }
        // l adaug doar daca nu este 0
        if (!Utils.isValueZero(totalPlataCurenta)) {
            valoarePlata.setText(Utils.getString2Decimals(totalPlataCurenta));
            anexaPlati.setText(detalii);
            // The explanation becomes the client text from printCriteria; after an "all" report
            // that key is absent and the field receives null.
            String furnizor = (String) printCriteria.get(Constants.CLIENT_KEY);
            detaliiPlata.setText(furnizor);
        } else {
            valoarePlata.setText("");
            anexaPlati.setText("");
        }
        // Always moves to the collection tab, even when the total has just been cleared.
        tabs.setSelectedIndex(1);
    }

    /**
     * Returns the form to add mode: empty fields, today's date, the add label on the button,
     * toEdit null and the first type selected.
     */
    private void setFacturaToEdit(FacturiNeplatiteEntry fe) {
        serieFactura.setText("");
        totalGeneral.setText("");
        total.setText("");
        totalTVA.setText("");
        chooser.today();
        salveaza.setText(LangRoAll.adauga);
        toEdit = null;
        contVenituri.getCombo().setSelectedIndex(0);
    }

    /**
     * One-time setup: fills both client combos, the TVA combo and the account combo, builds
     * reportInterface, subscribes to client changes, attaches the table popup and loads the type
     * combo.
     */
    public void doStuff() {
        ComboUtils.replaceItemsForCombo(clientiCombo, ContaLogic.getInstance().getClientiNeRedadiati(-1), false);
        ComboUtils.replaceItemsForCombo(
                editFacturaClientiCombo,
                ContaLogic.getInstance().getClientiNeRedadiati(-1),
                false
        );

        ComboUtils.replaceItemsForCombo(tva, TvaLogic.getInstance().getTvas(), false);

        // Mirrors the table columns for printing; each column has size 1 and the page is portrait.
        this.reportInterface = new ReportInterface() {

            public int getColumnCount() {
                return columns.length;
            }

            public int getColumnSize(int column) {
                return 1;
            }

            public String getColumnName(int column) {
                return columns[column];
            }

            // Only the label column and the three amount columns have totals; they are read from
            // the labels, so refreshTotalPanel must run before printing for the figures to be
            // current.
            public String getTotal(int column) {
                switch (column) {
                    case 0:
                        return LangRoAll.total;
                    case 2:
                        return totalFacturiLabel.getText();
                    case 3:
                        return totalIncasatLabel.getText();
                    case 4:
                        return totalDeIncasatLabel.getText();
                }
                return "";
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
                }
                return null;
            }

        };

        // Keeps both client combos in line with ClientLogic whenever its data changes; 42 is
        // passed through unchanged.
        ClientLogic.getInstance().addListener(new EventListener() {
            public void dataChanged() {
                ComboUtils.replaceItemsForCombo(
                        clientiCombo,
                        ContaLogic.getInstance().getClientiNeRedadiati(-1),
                        false
                );
                ComboUtils.replaceItemsForCombo(
                        editFacturaClientiCombo,
                        ContaLogic.getInstance().getClientiNeRedadiati(-1),
                        false
                );
            }

            public String getName() {
                return "FacturiClientiReport_clienti";
            }
        }, 42);

        Vector tipRegistre = ContaLogic.getInstance().getAllTipRegistru(
                AdministrationPanel.loggedUser.getLanguage()
        );
        ComboUtils.replaceItemsForCombo(cont, tipRegistre, false);
        Component parent = this;
        table.addMouseListener(new MouseListener() {
            public void mouseClicked(MouseEvent e) {

            }

            public void mouseEntered(MouseEvent e) {

            }

            public void mouseExited(MouseEvent e) {

            }

            // A press outside any row does nothing. A press that includes the left button also
            // returns, so only other buttons open the popup, and its two items act on the entry
            // under the pointer.
            public void mousePressed(MouseEvent e) {
                JTable t = (JTable) e.getSource();
                Point p = e.getPoint();
                final int selRow = t.rowAtPoint(p);
                if (selRow == -1) {
                    return;
                }

                final FacturiNeplatiteEntry fe = (FacturiNeplatiteEntry) tm.getObjectAt(selRow);
                int modifiers = e.getModifiers();

                // clic stanga nu deschide meniul
                if ((modifiers & InputEvent.BUTTON1_MASK) > 0)
                    return;

                final JPopupMenu popup = new JPopupMenu();
                final JMenuItem plataIntegrala = new JMenuItem("Incasare integrala");
                popup.add(plataIntegrala);

                // Sets the amount to the entry's full getDePlata value, gets the per-product
                // breakdown for it, repaints that row and rebuilds the pending totals.
                plataIntegrala.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        double platimAcum = fe.getDePlata();
                        fe.setPlatimAcum(platimAcum);

                        Hashtable detaliereIncasari = ContaLogic.getInstance().getDetalierePlataPerProduse(
                                fe.getIdFactura(),
                                platimAcum,
                                whatToPrint
                        );
                        fe.setDetaliereIncasari(detaliereIncasari);

                        tm.fireTableRowsUpdated(selRow, selRow);
                        updateTotalIncasareCurenta();
                        popup.setVisible(false);
                    }
                });
                final JMenuItem plataDetaliata = new JMenuItem("Incasare detaliata pe produse");
                popup.add(plataDetaliata);

                // Opens a dialog listing the invoice's products, where the user types an amount
                // per product. The amounts collected in platiDetaliate are summed into the entry's
                // amount once setVisible returns, and the map itself becomes its breakdown.
                plataDetaliata.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        Hashtable platiDetaliate = new Hashtable();
                        AbstractListPanel produsePanel = new AbstractListPanel() {
                            public String[] buildColumns() {
                                return new String[]{
                                        LangRoAll.produs,
                                        LangRoAll.valoare,
                                        LangRoAll.incasat,
                                        "Incasam acum",
                                        "Rest"
                                };
                            }

                            public Vector buildData() {
                                return FacturiLogic.getInstance().getDetaliiIncasare(
                                        fe.getIdFactura(), whatToPrint
                                );
                            }

                            public Class[] buildTypes() {
                                return Utils.getStringClass(5);
                            }

                            public JPanel getBottomPanel() {
                                return null;
                            }

                            public AbstractTM buildTableModel() {
                                tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {
                                    public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                                        IncasareDetaliataEntry ide = (IncasareDetaliataEntry) data.elementAt(rowIndex);

                                        switch (columnIndex) {
                                            case 0:
                                                return ide.getProdus();
                                            case 1:
                                                return Utils.getString2Decimals(ide.getValoare());
                                            case 2:
                                                return Utils.getString2Decimals(ide.getIncasat());
                                            case 3:
                                                return Utils.getString2Decimals(ide.getIncasamAcum());
                                            case 4:
                                                return Utils.getString2Decimals(ide.getRest());
                                        }
                                        return null;
                                    }

                                    public boolean isCellEditable(int rowIndex, int columnIndex) {
                                        if (columnIndex == 3) {
                                            return true;
                                        }
                                        return false;
                                    }

                                    public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
                                        IncasareDetaliataEntry ide = (IncasareDetaliataEntry) data.elementAt(rowIndex);

                                        // Valid text updates the product row and is stored by
                                        // entry id, so editing the same product again replaces its
                                        // earlier amount; invalid text is dropped.
                                        if (columnIndex == 3) { // modificat plata (incasam acum)
                                            String s = (String) aValue;

                                            if (Validators.correctDouble(s)) {
                                                double f = Utils.parseDouble(s);
                                                ide.setIncasamAcum(f);
                                                tm.fireTableDataChanged();
                                                platiDetaliate.put(ide.getIdEntry(), f);
                                            }
                                        }
                                    }
                                });

                                return tm;
                            }

                            public void doStuff() {
                                display();
                            }
                        };
                        produsePanel.doStuff();
                        produsePanel.refreshTable();
                        JDialog dialog = DialogUtils.getJDialogOKButton(
                                produsePanel, GuiUtils.currentFrame, "", 1.1
                        );
                        dialog.setVisible(true);
                        // Example: product A set to 10, B set to 4.5, then A changed to 8 leaves a
                        // map of A=8 and B=4.5, for a total of 12.5. With no valid edits, the
                        // total is 0 and the map is empty.
                        double total = 0;
                        Vector v = new Vector(platiDetaliate.values());
                        for (int i = 0; i < v.size(); i++) {
                            Double f = (Double) v.elementAt(i);
                            total += f.doubleValue();
                        }
                        fe.setPlatimAcum(total);
                        fe.setDetaliereIncasari(platiDetaliate);

                        tm.fireTableRowsUpdated(selRow, selRow);
                        updateTotalIncasareCurenta();

                        popup.setVisible(false);
                    }
                });


                // The popup is anchored to the table and shown at the point where the mouse was
                // pressed.
                popup.setInvoker(table);
                popup.show(e.getComponent(), e.getX(), e.getY());
            }

            public void mouseReleased(MouseEvent e) {
            }
        });

        // Runs last, after contVenituri exists, so the type combo is filled before the form is
        // first reset.
        reloadTipVenit();
    }

    /**
     * No column supplies its own comparator.
     */
    public Comparator getComparatorForColumn(int columnIndex) {
        return null;
    }

    /**
     * Replaces the type combo's items with every type from ContaLogic; runs from doStuff and after
     * a new type is added.
     */
    private void reloadTipVenit() {
        ComboUtils.replaceItemsForCombo(
                contVenituri.getCombo(),
                ContaLogic.getInstance().getAllTipVenit()
        );
    }

    /**
     * No date selector is supplied; buildCriteria filters by client only.
     */
    public DateSelectorInterface getDateSelector() {
        return null;
    }

}
