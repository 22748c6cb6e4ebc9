/*
 * Builds the client account statement report. The user picks an account type and a client, and a
 * date range plus their ids go into the query map passed to ClientLogic. The returned FisaClient
 * rows feed the table, the totals bar, the printed report and the Excel export. buildCriteria
 * fills two maps at once: an id map for the query, and the shared criteria field with display text
 * that the print and Excel paths reuse. The combos and total labels exist only after
 * buildCustomParamsPanel and buildTotalPanel run; doStuff then fills the combos, keeps clients
 * updated through listeners and adds a delete popup on the table.
 */
package ro.ixsanix.clienti.gui;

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
import java.util.Vector;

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
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.TipCont;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class FisaClientReport extends AbstractReportPanel {
    /**
     * Column headers in display order; the table model, the print cell switch and the Excel writer
     * all address cells by these positions 0 to 4, so reordering here means changing all three.
     */
    public static final String[] columns = new String[] { LangRoAll.data, // Data
            "Credit", // Credit
            "Debit", // Debit
            LangRoAll.detalii, // Detalii
            "Sold" // Sold
    };
    private ReportInterface reportInterface;
    private JComboBox clientCombo;
    private JComboBox contCombo;
    /**
     * Display text of the last chosen filters, keyed by label; rewritten on each buildCriteria
     * call and handed to the Excel export and the print header, unlike the map buildCriteria
     * returns.
     */
    private Hashtable criteria = new Hashtable();
    // Totale
    private JLabel soldInitialLabel;
    private JLabel soldFinalLabel;
    private JLabel totalCreditLabel;
    private JLabel totalDebitLabel;
    /**
     * Set by computeTotals and read both by the totals bar and by the report interface's total
     * row; they stay zero until the first refresh.
     */
    private float initialSold;
    private float finalSold;
    private float totalCredit;
    private float totalDebit;

    /**
     * @see ro.ixsanix.utils.reports.AbstractReportPanel#buildCriteria()
     */
    public Hashtable buildCriteria(Date start, Date stop) {
        // Only the returned map goes to the query; it carries raw Date objects and ids, while the
        // criteria field gets formatted strings for display.
        Hashtable toReturn = new Hashtable();
        toReturn.put(Constants.START_KEY, start);
        toReturn.put(Constants.STOP_KEY, stop);
        criteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(start));
        criteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stop));
        // Client
        Client client = (Client) clientCombo.getSelectedItem();
        toReturn.put(Constants.CLIENT_KEY, client.getId());
        criteria.put(Constants.CLIENT_KEY, client.toString());
        // Cont
        TipCont tipCont = (TipCont) contCombo.getSelectedItem();
        // The account type id goes in under the literal key tip_cont, while its display text goes
        // under the tipCont label.
        toReturn.put("tip_cont", tipCont.getId());
        criteria.put(LangRoAll.tipCont, tipCont.toString());
        return toReturn;
    }

    /**
     * Printeaza raportul
     */
    public void printReport() {
        // Prints the rows currently held in data through the report interface created in doStuff,
        // so doStuff must have run first.
        PrintLogic.getInstance().printReport(this, this.reportInterface, this.data);
    }

    /**
     * Tiparire preview
     */
    public void printPreview() {
        // The preview first renders the same data and report interface to text, then shows that
        // text.
        String textToPrint = PrintLogic.getInstance().buildReportPdfText(this.data, reportInterface);
        PrintLogic.getInstance().printPreview(textToPrint);
    }

    /**
     * Preia datele din raport din PM sau directe din BD
     * 
     * @param criteria
     */
    public Vector getResult(Hashtable criteria) {
        // Delegates the query to ClientLogic with the id map produced by buildCriteria.
        return ClientLogic.getInstance().getFisaClient(criteria);
    }

    /**
     * Scrie un raport excel cu informatiile de mai jos.
     * 
     * @param file
     */
    public void writeExcel(File file) {
        // Each FisaClient becomes one sheet row: date and details as text cells, and credit, debit
        // and balance as numeric cells.
        ExcelProcessor processor = new ExcelProcessor() {

            public void processLine(Object linie, WritableSheet excelSheet, int row) {
                FisaClient val = (FisaClient) linie;
                try {
                    excelSheet.addCell(new Label(0, row, val.getData()));
                    excelSheet.addCell(new jxl.write.Number(1, row, val.getCredit()));
                    excelSheet.addCell(new jxl.write.Number(2, row, val.getDebit()));
                    excelSheet.addCell(new Label(3, row, val.getDetalii()));
                    excelSheet.addCell(new jxl.write.Number(4, row, val.getSoldActual()));
                } catch (RowsExceededException e) {
                    Logger.logException(this, e);
                } catch (WriteException e) {
                    Logger.logException(this, e);
                }
            }

            public int buildHeader(WritableSheet excelSheet, int currentRow) {
                // Returns 0 and writes no extra header rows; the column titles come from
                // getColumns.
                return 0;
            }

            public String getSheetName() {
                return FisaClientReport.this.getName();
            }

            public String[] getColumns() {
                return columns;
            }

            // Left empty, so the spreadsheet gets no total row, while the printed report does.
            public void buildTotal(WritableSheet excelSheet, int totalPosition, int firstRow, int rowCount) {
            }

        };
        try {
            // Writes the current data with the display criteria; write and IO failures are only
            // logged, so the caller receives no error.
            ExcelUtils.writeExcel(file, data, processor, criteria);
        } catch (WriteException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    public String getName() {
        return "Fisa client";
    }

    /**
     * Build table model
     */
    public AbstractTM buildTableModel() {
        // Every column is typed as String, so credit, debit and balance appear as two-decimal
        // text, and no cell is editable.
        tm = new AbstractTM(columns, Utils.getStringClass(columns.length), new TmInterface() {
            public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                FisaClient fizc = (FisaClient) data.elementAt(rowIndex);
                switch (columnIndex) {
                // Data
                case 0:
                    return fizc.getData();
                // Credit
                case 1:
                    return Utils.getString2Decimals(fizc.getCredit());
                // Debit
                case 2:
                    return Utils.getString2Decimals(fizc.getDebit());
                // Detalii
                case 3:
                    return fizc.getDetalii();
                // Sold
                case 4:
                    return Utils.getString2Decimals(fizc.getSoldActual());
                default:
                    return null;
                }
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            public void setValueAt(Object val, int rowIndex, int columnIndex, Vector data) {
            }
        });
        return tm;
    }

    /**
     * Construieste panel-ul de total
     */
    public JPanel buildTotalPanel() {
        // Lays out four label and value pairs on one row, gridx rising from 0 to 7; the value
        // labels start empty and are filled by refreshTotalPanel.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints g = new GridBagConstraints();
        g.insets = new Insets(2, 2, 2, 2);
        g.gridheight = 1;
        g.gridwidth = 1;
        g.weightx = 1;
        g.weighty = 1;
        g.anchor = GridBagConstraints.CENTER;
        g.fill = GridBagConstraints.HORIZONTAL;
        g.gridy = 0;
        g.gridx = 0;
        panel.add(new JLabel("Sold initial"), g);
        g.gridx++;
        soldInitialLabel = new JLabel("");
        panel.add(soldInitialLabel, g);

        g.gridx++;
        panel.add(new JLabel("Credit"), g);
        g.gridx++;
        totalCreditLabel = new JLabel("");
        panel.add(totalCreditLabel, g);

        g.gridx++;
        panel.add(new JLabel("Debit"), g);
        g.gridx++;
        totalDebitLabel = new JLabel("");
        panel.add(totalDebitLabel, g);

        g.gridx++;
        panel.add(new JLabel("Sold final"), g);
        g.gridx++;
        soldFinalLabel = new JLabel("");
        panel.add(soldFinalLabel, g);
        return panel;
    }

    /**
     * Construieste panel-ul de parametrii custom
     */
    public JPanel buildCustomParamsPanel() {
        JPanel panelParam = new JPanel(new GridBagLayout());
        GridBagConstraints g = new GridBagConstraints();
        g.insets = new Insets(2, 2, 2, 2);
        g.anchor = GridBagConstraints.WEST;
        g.fill = GridBagConstraints.HORIZONTAL;
        g.weightx = 0;
        g.gridx = 0;
        g.gridy = 0;
        // Account row at gridy 0 and client row at gridy 1; labels get weight 0 so the combos take
        // the extra width.
        panelParam.add(new JLabel("Cont"), g);
        g.gridx++;
        g.weightx = 1;
        contCombo = new JComboBox();
        panelParam.add(contCombo, g);
        g.gridy++;
        g.gridx = 0;
        g.weightx = 0;
        panelParam.add(new JLabel(LangRoAll.client), g);
        g.gridx++;
        g.weightx = 1;
        clientCombo = new JComboBox();
        panelParam.add(clientCombo, g);
        return panelParam;
    }

    /**
     * Actualizeaza totalurile
     */
    public void refreshTotalPanel() {
        // computeTotals must run first, since these labels and the printed total row read the
        // fields it sets.
        computeTotals(this.data);
        soldInitialLabel.setText(Utils.getString2Decimals(this.initialSold));
        totalCreditLabel.setText(Utils.getString2Decimals(this.totalCredit));
        totalDebitLabel.setText(Utils.getString2Decimals(this.totalDebit));
        soldFinalLabel.setText(Utils.getString2Decimals(this.finalSold));
    }

    /**
     * Calculeaza sumele de credit si debit
     * 
     * @param data datele statistice
     */
    private void computeTotals(Vector data) {
        // Resets every sum so a rerun over new data does not add onto earlier results; with empty
        // data all four stay zero.
        initialSold = finalSold = totalCredit = totalDebit = 0;
        for (int i = 0; i < data.size(); i++) {
            FisaClient report = (FisaClient) data.elementAt(i);
            totalCredit += report.getCredit();
            totalDebit += report.getDebit();
            // The initial balance is the running balance of the first row only. For example, rows
            // with first balance 100, credits 50 and 20 and debit 30 give total credit 70, total
            // debit 30 and final 100 + 70 - 30 = 140, computed rather than read from the last row.
            if (i == 0) {
                initialSold = report.getSoldActual();
            }
        }
        finalSold = initialSold + totalCredit - totalDebit;
    }

    /**
     * Incarca clientii
     */
    private void loadClients() {
        // Replaces the client combo items with the sorted client list; runs at setup and on each
        // change notification registered in doStuff.
        Vector clienti = ClientLogic.getInstance().getAllClientsSorted();
        ComboUtils.replaceItemsForCombo(clientCombo, clienti, false);
    }

    /**
     * Listener pe schimbarea datelor
     */
    public void doStuff() {
        // Fills both combos, so buildCustomParamsPanel must already have created them.
        loadClients();
        Vector conturi = ClientLogic.getInstance().getAllConturi();
        ComboUtils.replaceItemsForCombo(contCombo, conturi, false);
        // Two listeners, registered under 41 and 42 with different names, both reload the client
        // list on a ClientLogic change; the account list is loaded only once here.
        ClientLogic.getInstance().addListener(new EventListener() {
            public void dataChanged() {
                loadClients();
            }

            public String getName() {
                return "FisaClient_PF";
            }
        }, 41);
        ClientLogic.getInstance().addListener(new EventListener() {
            public void dataChanged() {
                loadClients();
            }

            public String getName() {
                return "FisaClient_PJ";
            }
        }, 42);
        // Report interface
        reportInterface = new ReportInterface() {
            public int getColumnCount() {
                // Fixed at 5, matching the length of columns.
                return 5;
            }

            public int getColumnSize(int colIndex) {
                return 1;
            }

            public String getColumnName(int colIndex) {
                return columns[colIndex];
            }

            public String getReportTitle() {
                return FisaClientReport.this.getName();
            }

            public Hashtable getCriteria() {
                return FisaClientReport.this.criteria;
            }

            public boolean isLandscape() {
                return false;
            }

            // Same formatting as the table model, so print and screen show identical text.
            public String getCellContent(Object obj, int colIndex) {
                FisaClient val = (FisaClient) obj;
                switch (colIndex) {
                // Data
                case 0:
                    return val.getData();
                // Credit
                case 1:
                    return Utils.getString2Decimals(val.getCredit());
                // Debit
                case 2:
                    return Utils.getString2Decimals(val.getDebit());
                // Detalii
                case 3:
                    return val.getDetalii();
                // Sold
                case 4:
                    return Utils.getString2Decimals(val.getSoldActual());
                default:
                    return null;
                }
            }

            // Detalii (index 3) gets an empty cell, and the balance column shows the computed
            // final balance rather than a sum.
            public String getTotal(int colIndex) {
                switch (colIndex) {
                case 0:
                    return LangRoAll.total;
                case 1:
                    return Utils.getString2Decimals(FisaClientReport.this.totalCredit);
                case 2:
                    return Utils.getString2Decimals(FisaClientReport.this.totalDebit);
                case 4:
                    return Utils.getString2Decimals(FisaClientReport.this.finalSold);
                default:
                    return "";
                }
            }

        };
        // Add listener pe tabel pentru stergerea inregistrarilor, cu reload
        table.addMouseListener(new MouseListener() {

            public void mouseClicked(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }

            // Any mouse press on a row, not only a right click, opens the popup; presses outside
            // the rows give -1 and are ignored.
            public void mousePressed(MouseEvent e) {
                JTable source = (JTable) e.getSource();
                int row = source.rowAtPoint(e.getPoint());
                if (row == -1) {
                    return;
                }
                final FisaClient obiect = (FisaClient) tm.getObjectAt(row);
                // Rows whose id is zero or negative get no menu, so they cannot be deleted from
                // here.
                if (obiect.getIdFisa() <= 0) {
                    return;
                }
                final JPopupMenu menu = new JPopupMenu();
                JMenuItem delete = new JMenuItem(LangRoAll.sterge);
                menu.add(delete);
                menu.setInvoker(table);
                delete.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        // After confirmation the entry is deleted by its id and raport reruns the
                        // report so table and totals reload; the menu is hidden whether or not the
                        // user confirmed.
                        if (DialogUtils.confirmDialog(FisaClientReport.this, "Doriti sa stergeti aceasta inregistrare", LangRoAll.confirmare)) {
                            // Sterge
                            int idFisa = obiect.getIdFisa();
                            ClientLogic.getInstance().deleteFisa(idFisa);
                            /// Re-incarca
                            FisaClientReport.this.raport();
                        }
                        menu.setVisible(false);
                    }
                });
                menu.show(e.getComponent(), e.getX(), e.getY());
            }

            public void mouseReleased(MouseEvent e) {
            }
        });
    }

    /**
     * Returns null for every column, so no column supplies a custom comparator.
     */
    public Comparator getComparatorForColumn(int columnIndex) {
        return null;
    }
}
