/*
 * Shows a client account statement for one chosen client and account type over a date range, as a
 * read-only table with a totals strip, and sends the same rows to print, PDF preview and Excel.
 * buildCustomParamsPanel creates the two combos that buildCriteria reads. buildTotalPanel creates
 * the labels that refreshTotalPanel fills, and doStuff fills the combos and attaches the table
 * popup, so these builders must run before the methods that use what they create. Rows are
 * FisaClient objects in the inherited data vector. computeTotals sets the credit, debit and
 * balance fields that both the totals strip and the printed total row read.
 */
package ro.ixsanix.clienti.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.FisaClient;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.TipCont;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

public class FisaClientReport extends AbstractReportPanel{
    /**
     * Column headers shared by the table model, the Excel export and the print interface; their
     * order fixes the indexes 0 to 4 used in every getValueAt, processLine and getCellContent
     * switch.
     */
    public static final String[] columns = {LangRoAll.data,
                                            "Credit", "Debit", LangRoAll.detalii, "Sold"};
    private ReportInterface reportInterface;
    private JComboBox clienti;
    private JComboBox tipCont;
    /**
     * Display text for the criteria (dates, client, account type) handed to both printing and
     * Excel; the map lives across runs and buildCriteria overwrites its keys each time.
     */
    private Hashtable printCriteria = new Hashtable();
    private JLabel soldInitialLabel;
    private JLabel soldFinalLabel;
    private JLabel creditLabel;
    private JLabel debitLabel;
    /**
     * Results of the last computeTotals call; they keep their old values until refreshTotalPanel
     * runs again.
     */
    private double soldInitial;
    private double soldFinal;
    private double credit;
    private double debit;
    /**
     * Puts the dates and the ids of the selected client and account type into the query map, and
     * their display text into printCriteria. Both combos must already exist and have a selection;
     * getSelectedItem returns null otherwise, and the getId calls then throw a
     * NullPointerException.
     */
    public Hashtable buildCriteria(Date startDate, Date stopDate) {
        Hashtable result = new Hashtable();
        result.put(Constants.START_KEY, startDate);
        result.put(Constants.STOP_KEY, stopDate);
        printCriteria.put(LangRoAll.start,
                Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
        printCriteria.put(LangRoAll.stop,
                Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));
        Client c = (Client)(clienti.getSelectedItem());
        result.put(Constants.CLIENT_KEY, c.getId());
        printCriteria.put(Constants.CLIENT_KEY, c.toString());
        TipCont tc = (TipCont)(tipCont.getSelectedItem());
        // The account type goes under the literal key "tip_cont" rather than a Constants key, so
        // getFisaClient receives it under that exact string.
        result.put("tip_cont", tc.getId());
        printCriteria.put(LangRoAll.tipCont, tc.toString());
        return result;
    }

    public void printReport() {
        PrintLogic.getInstance().printReport(this, reportInterface, data);
    }

    public void printPreview() {
        String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
        PrintLogic.getInstance().printPreview(pdfFile);
    }


    /**
     * Passes the map from buildCriteria to ClientLogic; every renderer here casts the returned
     * elements to FisaClient.
     */
    public Vector getResult(Hashtable criteria) {
        return ClientLogic.getInstance().getFisaClient(criteria);
    }

    /**
     * Writes the current data to the given file, one FisaClient per row in the order of columns,
     * with printCriteria passed to ExcelUtils. Write and I/O failures are logged, not rethrown, so
     * the caller gets no signal that the export failed.
     */
    public void writeExcel(File reportFile) {
        try {
            ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor(){
                public void processLine(Object o, WritableSheet sheet, int row) {
                    FisaClient fc = (FisaClient)o;
                    try {
                        Label label = new Label(0, row, fc.getData());
                        sheet.addCell(label);
                        // Amounts are written as numeric cells holding the raw double, while the
                        // table and the printout show two-decimal strings.
                        sheet.addCell(new jxl.write.Number(1, row, fc.getCredit()));
                        sheet.addCell(new jxl.write.Number(2, row, fc.getDebit()));
                        Label label2 = new Label(3, row, fc.getDetalii());
                        sheet.addCell(label2);
                        sheet.addCell(new jxl.write.Number(4, row, fc.getSoldActual()));
                    } catch (RowsExceededException e) {
                        Logger.logException(this, e);
                    } catch (WriteException e) {
                        Logger.logException(this, e);
                    }
                }

                public String[] getColumns() {
                    return FisaClientReport.columns;
                }

                public String getSheetName() {
                    return FisaClientReport.this.getName();
                }

                public int buildHeader(WritableSheet sheet, int startRow) {
                    return 0;
                }

                public void buildTotal(WritableSheet sheet, int row, int firstTableRow, int lastTableRow){
                }
            }, printCriteria);
        } catch (WriteException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    public String getName() {
        return "Fisa client";
    }

    public Comparator getComparatorForColumn(int columnIndex) {
        return null;
    }

    /**
     * The table model is read-only: setValueAt ignores its input and no cell is editable. Each
     * column's class comes from Utils.getStringClass, and the amounts are handed over as strings
     * from Utils.getString2Decimals.
     */
    public AbstractTM buildTableModel() {
        tm = new AbstractTM(columns, Utils.getStringClass(columns.length), new TmInterface(){
            public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                FisaClient fc = (FisaClient)data.elementAt(rowIndex);
                switch(columnIndex) {
                    case 0 : {
                        return fc.getData();
                    }
                    case 1 : {
                        return Utils.getString2Decimals(fc.getCredit());
                    }
                    case 2 : {
                        return Utils.getString2Decimals(fc.getDebit());
                    }
                    case 3 : {
                        return fc.getDetalii();
                    }
                    case 4: {
                        return Utils.getString2Decimals(fc.getSoldActual());
                    }
                }
                // Column indexes outside 0 to 4 fall through to null.
                return null;
            }
        } );
        return tm;
    }

    /**
     * Lays out a single row of label and value pairs (initial balance, credit, debit, final
     * balance), then the manual transaction button, moving gridx one cell right each time. The
     * value labels start empty and only refreshTotalPanel fills them, so that method must not run
     * before this one.
     */
    public JPanel buildTotalPanel() {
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
        result.add(new JLabel("Sold initial"), c);
        c.gridx++;
        soldInitialLabel = new JLabel("");
        result.add(soldInitialLabel, c);

        c.gridx++;
        result.add(new JLabel("Credit"), c);
        c.gridx++;
        creditLabel = new JLabel("");
        result.add(creditLabel, c);

        c.gridx++;
        result.add(new JLabel("Debit"), c);
        c.gridx++;
        debitLabel = new JLabel("");
        result.add(debitLabel, c);

        c.gridx++;
        result.add(new JLabel("Sold final"), c);
        c.gridx++;
        soldFinalLabel = new JLabel("");
        result.add(soldFinalLabel, c);

        // Captured so the anonymous listener can use this panel as the parent of its dialogs.
        final Component parent = this;
        c.gridx++;
        JButton reglare = new JButton("Tranzactie manuala");
        // Reads the selected client and account type when clicked and asks for an amount, default
        // "0", refusing it if Validators.correctDouble rejects the text. It then asks for details,
        // passes the parsed amount to FloatUtils.roundDouble with 2 decimals and asks for a
        // confirmation naming the client and account. On confirm it saves the transaction through
        // ClientLogic and calls raport() so the table and totals include it; if the user declines,
        // the operation-failed dialog is shown.
        reglare.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                Client c = (Client)clienti.getSelectedItem();
                TipCont tc = (TipCont)tipCont.getSelectedItem();
                String valueS = DialogUtils.inputDialog(parent, "0", "Tranzactie manuala");
                if(!Validators.correctDouble(valueS)) {
                    DialogUtils.errorDialog(parent, LangRoAll.valoareIncorecta, LangRoAll.nuPotContinua);
                } else {
                    String detalii = DialogUtils.inputDialog(parent, "", "Detalii");
                    double d = Double.valueOf(valueS).doubleValue();
                    d = FloatUtils.roundDouble(d, 2);
                    if(DialogUtils.confirmDialog(parent, "Adaugam tranzactia manuala in valoare de " + Utils.getString2Decimals(d) + " pentru "  + c + " pe contul " + tc, LangRoAll.confirmare)) {
                        ClientLogic.getInstance().adaugaTranzactieClient(tc.getId(), c.getId(), d, detalii);
                        DialogUtils.okDialog(parent, LangRoAll.operatieExecutata, LangRoAll.succes);
                        raport();
                    } else {
                        DialogUtils.errorDialog(parent, LangRoAll.operatieEsuata, LangRoAll.eroare);
                    }
                }

            }
        });
        result.add(reglare, c);
        return result;
    }

    /**
     * Builds a two-row grid with the account type combo on row 0 and the client combo on row 1.
     * The labels have weight 0 and the combos weight 1, so only the combos take up extra width.
     * Both combos are created empty here and doStuff fills them.
     */
    public JPanel buildCustomParamsPanel() {
        JPanel buttonsPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0;
        c.gridx = 0;
        c.gridy = 0;
        buttonsPanel.add(new JLabel("Cont"), c);
        c.gridx ++;
        c.weightx = 1;
        tipCont = new JComboBox();
        buttonsPanel.add(tipCont, c);
        c.gridy++;
        c.gridx = 0;
        c.weightx = 0;
        buttonsPanel.add(new JLabel(LangRoAll.client), c);
        c.gridx ++;
        c.weightx = 1;
        clienti = new JComboBox();
        buttonsPanel.add(clienti, c);
        return buttonsPanel;
    }

    /**
     * Recomputes the totals from the current data and writes them, two decimals each, to the
     * labels made by buildTotalPanel. The print total row reads the same fields, so it shows the
     * values from the latest refresh.
     */
    public void refreshTotalPanel() {
        computeTotals(data);
        soldInitialLabel.setText(Utils.getString2Decimals(soldInitial));
        creditLabel.setText(Utils.getString2Decimals(credit));
        debitLabel.setText(Utils.getString2Decimals(debit));
        soldFinalLabel.setText(Utils.getString2Decimals(soldFinal));
    }

    /**
     * Sums credit and debit over all rows and takes the initial balance from the first row's
     * soldActual; the final balance is initial + credit - debit. Example: a first row with
     * soldActual 100, credit 50 and debit 20, and a second row with debit 30, give credit 50,
     * debit 50 and soldFinal 100 + 50 - 50 = 100. An empty vector leaves all four values at 0.
     */
    private void computeTotals(final Vector items) {
        soldInitial = 0;
        credit = 0;
        debit = 0;
        for(int i = 0; i < items.size(); i++) {
            FisaClient o = (FisaClient)items.elementAt(i);
            credit += o.getCredit();
            debit += o.getDebit();
            if(i == 0) {
                soldInitial = o.getSoldActual();
            }
        }
        soldFinal = soldInitial + credit - debit;
    }

    /**
     * Loads the client and account type combos and subscribes to ClientLogic changes. It then
     * creates the print interface and attaches the delete popup to the inherited table. It reads
     * both combos and the table, so buildCustomParamsPanel must have run and the table must exist
     * before it is called.
     */
    public void doStuff() {
        refreshClienti();
        ComboUtils.replaceItemsForCombo(tipCont, ClientLogic.getInstance().getAllConturi(),false);
        // Two listeners are registered, with ids 41 and 42 and different names, and each only
        // reloads the client combo. The account type combo is filled once above and is not
        // refreshed by them.
        ClientLogic.getInstance().addListener(new EventListener(){
            public void dataChanged() {
                refreshClienti();
            }

            public String getName() {
                return "FisaClient_PF";
            }
        }, 41);
        ClientLogic.getInstance().addListener(new EventListener(){
            public void dataChanged() {
                refreshClienti();
            }

            public String getName() {
                return "FisaClient_PJ";
            }
        }, 42);
        // Print layout: five equal-width columns in portrait, with cell text formatted as in the
        // table model and a total row built from the fields that computeTotals sets.
        reportInterface = new ReportInterface(){
            public int getColumnCount() {
                // Hard-coded to 5, so it must change together with columns.
                return 5;
            }

            public int getColumnSize(int column) {
                return 1;
            }

            public String getColumnName(int column) {
                return columns[column];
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
                FisaClient fc = (FisaClient)row;
                switch(column) {
                    case 0 : {
                        return fc.getData();
                    }
                    case 1 : {
                        return Utils.getString2Decimals(fc.getCredit());
                    }
                    case 2 : {
                        return Utils.getString2Decimals(fc.getDebit());
                    }
                    case 3 : {
                        return fc.getDetalii();
                    }
                    case 4: {
                        return Utils.getString2Decimals(fc.getSoldActual());
                    }
                }
                return null;
            }

            // The total row puts its label under the date column, the credit and debit sums under
            // their own columns and the final balance under Sold. The details column, and any
            // other index, gets an empty string.
            public String getTotal(int column) {
                switch(column) {
                    case 0 : {
                        return LangRoAll.total;
                    }
                    case 1 : {
                        return Utils.getString2Decimals(credit);
                    }
                    case 2 : {
                        return Utils.getString2Decimals(debit);
                    }
                    case 4: {
                        return Utils.getString2Decimals(soldFinal);
                    }
                }
                return "";
            }
        };
        final Component parent = this;
        table.addMouseListener(new MouseListener(){
            public void mouseClicked(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }

            // Any mouse press on a row opens a one-item delete menu at the cursor, not only a
            // platform popup trigger. A press outside the rows (rowAtPoint gives -1) or on an
            // entry whose getIdFisa is 0 or less shows no menu.
            public void mousePressed(MouseEvent e) {
                JTable t = (JTable)e.getSource();
                Point p = e.getPoint();
                int selRow = t.rowAtPoint(p);
                if(selRow == -1) {
                    return;
                }
                final FisaClient fc = (FisaClient)tm.getObjectAt(selRow);
                if(fc.getIdFisa() <= 0) {
                    return;
                }
                final JPopupMenu popup = new JPopupMenu();
                JMenuItem delete = new JMenuItem(LangRoAll.sterge);
                popup.add(delete);
                popup.setInvoker(table);
                // When VpConfig's passwordAtStergereClient is set, deleting needs a logged-in user
                // in group_manager_clienti plus a confirmation; otherwise an error dialog names
                // the check that failed. With the flag off, the entry is deleted at once with no
                // confirmation. The popup is hidden afterwards in every branch.
                delete.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e) {
                        if (VpConfig.getInstance().passwordAtStergereClient) {
                            User loggedUser = AdministrationPanel.loggedUser;
                            if (loggedUser != null) {
                                if (UsersLogic.getInstance().isUserInGroup(loggedUser.getId(), "group_manager_clienti")) {
                                    if (DialogUtils.confirmDialog(parent, "Doriti sa stergeti aceasta inregistrare", LangRoAll.confirmare)) {
                                        actuallyDeleteFisa(fc);
                                    }
                                } else {
                                    DialogUtils.errorDialog(parent, "Drepturi insuficiente", LangRoAll.nuPotContinua);
                                }
                            } else {
                                DialogUtils.errorDialog(parent, LangRoAll.neautentificat, LangRoAll.nuPotContinua);
                            }

                        } else {
                            actuallyDeleteFisa(fc);
                        }
                        popup.setVisible(false);
                    }
                });
                popup.show(e.getComponent(), e.getX(), e.getY());


            }

            public void mouseReleased(MouseEvent e) {
            }
        });
    }


    /**
     * Deletes the entry by its id through ClientLogic, then calls raport() so the table and totals
     * reflect the removal.
     */
    private void actuallyDeleteFisa(final FisaClient fc) {
        int ifFisa = fc.getIdFisa();
        ClientLogic.getInstance().deleteFisa(ifFisa);
        raport();
    }

    /**
     * Replaces the client combo's items with ClientLogic's sorted client list; called at startup
     * and from both change listeners.
     */
    private void refreshClienti() {
        Vector c = ClientLogic.getInstance().getAllClientsSorted();
        ComboUtils.replaceItemsForCombo(clienti, c, false);

    }

}
