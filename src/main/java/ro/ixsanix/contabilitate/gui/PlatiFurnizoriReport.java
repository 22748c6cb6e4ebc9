/*
 * Builds a report of supplier payments in a chosen period, optionally narrowed to one supplier
 * picked in a combo box. buildCriteria turns the date range and combo choice into a query map for
 * getResult and, as a side effect, fills printCriteria with readable labels that the print and
 * Excel output both show. The on-screen table, the printed report and the Excel sheet each map the
 * same four entry fields in the order of columns. refreshTotalPanel writes the sum of payments
 * into a label that the print total later reads back. buildCustomParamsPanel must run before
 * doStuff or buildCriteria, because it creates the combo they use.
 */
package ro.ixsanix.contabilitate.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.IncasariClientiEntry;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class PlatiFurnizoriReport extends AbstractReportPanel {

    /**
     * Created in doStuff and null until then, so printReport and printPreview need doStuff to have
     * run first.
     */
    private ReportInterface reportInterface;

    /**
     * Kept across calls to buildCriteria, so a filter that is no longer active has to be removed
     * explicitly or its old label would still be printed.
     */
    private Hashtable printCriteria = new Hashtable();

    private JLabel totalCollectedLabel;

    /**
     * The position of each name here matches the case numbers in both getValueAt and
     * getCellContent and the Excel column order, so reordering one means reordering all of them.
     */
    public static final String[] columns = new String[] {LangRoAll.client, LangRoAll.factura,
            "Data platii", LangRoAll.suma};

    private JComboBox clientiCombo;

    /**
     * Fills two maps at once: the returned one carries raw values for the query (client id, Date
     * objects), while printCriteria gets display strings.
     */
    public Hashtable buildCriteria(Date startDate, Date stopDate) {
        Hashtable result = new Hashtable();

        Object client = clientiCombo.getSelectedItem();
        if (ComboUtils.anythingButAllSelected(clientiCombo)) {
            Client c = (Client) client;
            result.put(Constants.CLIENT_KEY, c.getId());
            printCriteria.put(Constants.CLIENT_KEY, c.toString());
        } else {
            // With the "all" entry chosen, -1 is sent as the client id and the supplier label is
            // dropped from the printed criteria.
            result.put(Constants.CLIENT_KEY, -1);
            printCriteria.remove(Constants.CLIENT_KEY);
        }

        result.put(Constants.START_KEY, startDate);
        result.put(Constants.STOP_KEY, stopDate);
        // Start and stop use the format with seconds; the report date below uses a different
        // format and is stamped with the time of this call.
        printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
        printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));
        printCriteria.put(LangRoAll.dataRaportarii, Formatters.DATE_AND_TIME_FORMAT.format(new Date()));

        return result;
    }

    public void printReport() {
        PrintLogic.getInstance().printReport(this, reportInterface, data);
    }

    public void printPreview() {
        String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
        PrintLogic.getInstance().printPreview(pdfFile);
    }

    public Vector getResult(Hashtable criteria) {
        return ContaLogic.getInstance().getPlatiInPerioada(criteria, whatToPrint);
    }

    public void writeExcel(File reportFile) {
        try {
            // Each entry becomes one row of four cells: three text labels, then a numeric cell so
            // the sum stays a number in the sheet. A write error logs and skips the remaining
            // cells of that row only.
            ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor() {
                public void processLine(Object o, WritableSheet sheet, int row) {
                    IncasariClientiEntry fe = (IncasariClientiEntry) o;
                    try {
                        int column = 0;
                        Label label = new Label(column, row, fe.getClient());
                        sheet.addCell(label);
                        column++;
                        label = new Label(column, row, fe.getNumarFactura());
                        sheet.addCell(label);
                        column++;
                        label = new Label(column, row, fe.getDataPlata());
                        sheet.addCell(label);
                        column++;
                        sheet.addCell(new jxl.write.Number(column, row, fe.getSuma()));
                        column++;
                    } catch (RowsExceededException e) {
                        Logger.logException(this, e);
                    } catch (WriteException e) {
                        Logger.logException(this, e);
                    }

                }

                public String[] getColumns() {
                    return PlatiFurnizoriReport.columns;
                }

                public String getSheetName() {
                    return PlatiFurnizoriReport.this.getName();
                }

                // Adds nothing to the sheet and returns 0.
                public int buildHeader(WritableSheet sheet, int startRow) {
                    return 0;
                }

                // Left empty, so the sheet gets no totals row from this processor, while the
                // printed report gets its total through getTotal.
                public void buildTotal(WritableSheet sheet, int row, int firstTableRow, int lastTableRow) {

                }
            }, printCriteria);
        } catch (WriteException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    /**
     * Used both as the Excel sheet name and as the printed report title.
     */
    public String getName() {
        return "Detalii plati";
    }

    public AbstractTM buildTableModel() {
        // Declares all four columns as String, so the sum column holds formatted text rather than
        // numbers; the model is also stored in tm.
        tm = new AbstractTM(columns, Utils.getStringClass(4), new TmInterface() {

            // Paired with isCellEditable returning false, the table is read-only and edits are
            // ignored.
            public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                IncasariClientiEntry fe = (IncasariClientiEntry) data.elementAt(rowIndex);
                switch (columnIndex) {
                    case 0:
                        return fe.getClient();
                    case 1:
                        return fe.getNumarFactura();
                    case 2:
                        return fe.getDataPlata();
                    case 3:
                        return Utils.getString2Decimals(fe.getSuma());
                }
                // Any column outside 0 to 3 yields null.
                return null;
            }
        });
        return tm;
    }

    /**
     * totalCollectedLabel is created here, so this must run before refreshTotalPanel or the print
     * total in getTotal.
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
        c.gridx = 0;
        c.gridy = 0;
        result.add(new JLabel("Total Platit"), c);
        c.gridx++;
        totalCollectedLabel = new JLabel("");
        result.add(totalCollectedLabel, c);
        return result;
    }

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

        // The label gets no extra width; the combo in the next cell takes it all through weightx
        // 1.
        c.weightx = 0;
        result.add(new JLabel("Furnizor"), c);
        c.gridx++;
        c.weightx = 1;
        clientiCombo = new JComboBox();
        result.add(clientiCombo, c);
        return result;
    }

    /**
     * Adds up every entry's sum and shows it with two decimals, for example 100.00 plus 250.50
     * shows 350.50; with no rows the label shows the formatted zero.
     */
    public void refreshTotalPanel() {

        double totalPlatit = 0;

        for (int i = 0; i < data.size(); i++) {
            IncasariClientiEntry o = (IncasariClientiEntry) data.elementAt(i);
            totalPlatit += o.getSuma();
        }
        totalCollectedLabel.setText(Utils.getString2Decimals(totalPlatit));
    }

    public void doStuff() {
        reportInterface = new ReportInterface() {
            public int getColumnCount() {
                return PlatiFurnizoriReport.columns.length;
            }

            public int getColumnSize(int column) {
                return 1;
            }

            public String getColumnName(int column) {
                return PlatiFurnizoriReport.columns[column];
            }

            // Column 0 carries the word for total and column 3 copies the label text, so the
            // printed total is only as current as the last refreshTotalPanel.
            public String getTotal(int column) {
                switch (column) {
                    case 0:
                        return LangRoAll.total;
                    case 3:
                        return totalCollectedLabel.getText();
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

            public String getCellContent(Object row, int column) {
                IncasariClientiEntry fe = (IncasariClientiEntry) row;
                switch (column) {
                    case 0:
                        return fe.getClient();
                    case 1:
                        return fe.getNumarFactura();
                    case 2:
                        return fe.getDataPlata();
                    case 3:
                        return Utils.getString2Decimals(fe.getSuma());
                }
                return null;
            }
        };

        // The combo is filled with suppliers now, and the listener below refills it whenever
        // ClientLogic reports a data change, passing false instead of true as the third argument.
        ComboUtils.replaceItemsForCombo(clientiCombo, ContaLogic.getInstance().getFurnizori(-1), true);
        ClientLogic.getInstance().addListener(new EventListener() {
                                                  public void dataChanged() {
                                                      ComboUtils.replaceItemsForCombo(clientiCombo, ContaLogic.getInstance().getFurnizori(-1), false);
                                                  }

                                                  public String getName() {
                                                      return "PlatiFurnizoriReport_clienti";
                                                  }
                                              }, 42
        );
    }

    /**
     * No column gets a custom comparator.
     */
    public Comparator getComparatorForColumn(int columnIndex) {
        return null;
    }
}
