/*
 * Shows client payment receipts for a date range in a Swing report panel, optionally filtered to
 * one client, with a summed total, printing, PDF preview and Excel export. buildCriteria turns the
 * dates and the client combo into the query table passed to getResult. At the same time it fills
 * printCriteria with readable labels that printing and the Excel export reuse.
 * buildCustomParamsPanel must create clientiCombo before doStuff or buildCriteria runs, and
 * buildTotalPanel must create totalCollectedLabel before refreshTotalPanel or a printed total
 * reads it. The fields data, tm and whatToPrint are inherited.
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
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class IncasariClientiReport extends AbstractReportPanel {
    private ReportInterface reportInterface;
    /**
     * Written by buildCriteria and read by writeExcel and reportInterface.getCriteria, so the
     * print and Excel headers show whatever criteria the last query used.
     */
    private Hashtable printCriteria = new Hashtable();
    private JLabel totalCollectedLabel;
    /**
     * Column order is shared by the table model, the Excel rows and the printed cells; getTotal
     * relies on index 3 being the amount.
     */
    public static final String[] columns = {LangRoAll.client, LangRoAll.factura, "Data incasarii", LangRoAll.suma};
    private JComboBox clientiCombo;

    public Hashtable buildCriteria(Date startDate, Date stopDate) {
        Hashtable result = new Hashtable();
        Object client = clientiCombo.getSelectedItem();
        // The cast below assumes every entry other than the "all" choice is a Client.
        if(ComboUtils.anythingButAllSelected(clientiCombo)) {
            Client c = (Client) client;
            result.put(Constants.CLIENT_KEY, c.getId());
            printCriteria.put(Constants.CLIENT_KEY, c.toString());
        }
        else {
            // -1 is passed as the client value when no single client is chosen; the stale client
            // label is removed so a filter from an earlier run does not still appear in print or
            // Excel headers.
            result.put(Constants.CLIENT_KEY, new Integer(-1));
            printCriteria.remove(Constants.CLIENT_KEY);
        }
        result.put(Constants.START_KEY, startDate);
        result.put(Constants.STOP_KEY, stopDate);

        // Start and stop are shown with seconds, while the report date is the current time at the
        // moment the criteria are built.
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
        // The query gets both the criteria from buildCriteria and the inherited whatToPrint value.
        return ContaLogic.getInstance().getIncasariInPerioada(criteria, whatToPrint);
    }

    public void writeExcel(File reportFile) {
        try {
            // processLine runs once per element of data and writes client, invoice number and
            // payment date as text cells; a cell write error is logged and the rest of that row is
            // skipped.
            ExcelUtils.writeExcel(reportFile,data,new ro.ixsanix.utils.excel.ExcelProcessor() {
                public void processLine(Object o, WritableSheet sheet, int row) {
                    ro.ixsanix.contabilitate.IncasariClientiEntry fe = (ro.ixsanix.contabilitate.IncasariClientiEntry) o;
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

                        // The amount goes in as a numeric cell rather than the two-decimal string
                        // used on screen and in print, so spreadsheet formulas can use it.
                        sheet.addCell(new jxl.write.Number(column, row, fe.getSuma()));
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
                    // The sheet uses the same title that the printed report shows.
                    return IncasariClientiReport.this.getName();
                }

                // Adds nothing to the sheet and returns 0.
                public int buildHeader(WritableSheet sheet, int startRow) {
                    return 0;
                }

                // Left empty, so the Excel file has no total row, unlike the printed report.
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
        return "Detalii incasari";
    }

    public AbstractTM buildTableModel() {
        // All four columns are declared as String, which matches the amount being returned as a
        // two-decimal string.
        tm = new AbstractTM(columns, Utils.getStringClass(4), new TmInterface() {
            public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                ro.ixsanix.contabilitate.IncasariClientiEntry fe = (ro.ixsanix.contabilitate.IncasariClientiEntry) data.elementAt(rowIndex);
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
                // Any column index outside 0 to 3 yields null.
                return null;
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            // Does nothing, since isCellEditable rejects every cell.
            public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
            }
        });
        return tm;
    }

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
        result.add(new JLabel("Total Incasat"), c);
        c.gridx++;
        // Kept in a field because refreshTotalPanel writes the sum here and getTotal later copies
        // its text into the printed total row.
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
        // The label column gets weightx 0 and the combo gets 1, so any extra width goes to the
        // combo.
        c.weightx = 0D;

        result.add(new JLabel(LangRoAll.client), c);
        c.gridx++;
        c.weightx = 1D;
        clientiCombo = new JComboBox();
        result.add(clientiCombo, c);
        return result;
    }

    public void refreshTotalPanel() {
        // Sums the raw double amounts of every loaded row before formatting. For example, receipts
        // of 100.5 and 49.5 give 150.0, which is then shown with two decimals. Empty data gives a
        // total of zero.
        double totalPlatit = 0;
        for (int i = 0; i < data.size(); i++) {
            ro.ixsanix.contabilitate.IncasariClientiEntry o = (ro.ixsanix.contabilitate.IncasariClientiEntry) data.elementAt(i);
            totalPlatit += o.getSuma();
        }
        totalCollectedLabel.setText(Utils.getString2Decimals(totalPlatit));
    }

    public Comparator getComparatorForColumn(int columnIndex) {
        return null;
    }

    public void doStuff() {
        reportInterface = new ReportInterface() {
            public int getColumnCount() {
                return columns.length;
            }

            public int getColumnSize(int column) {
                // Each column reports the same size value of 1.
                return 1;
            }

            public String getColumnName(int column) {
                return columns[column];
            }

            // The total row puts the total caption under the client column and the on-screen sum
            // under the amount column. It therefore reflects the last refreshTotalPanel call, not
            // a fresh sum.
            public String getTotal(int column) {
                switch (column) {
                    case 0:
                        return LangRoAll.total;
                    case 3:
                        return totalCollectedLabel.getText();
                }
                return "";
            }

            public String getReportTitle() {
                return IncasariClientiReport.this.getName();
            }

            public Hashtable getCriteria() {
                return printCriteria;
            }

            public boolean isLandscape() {
                return false;
            }

            // Mirrors the table model's getValueAt so printed cells match what is shown on screen.
            public String getCellContent(Object row, int column) {
                ro.ixsanix.contabilitate.IncasariClientiEntry fe = (ro.ixsanix.contabilitate.IncasariClientiEntry) row;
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
        // The combo is filled once here and refilled each time ClientLogic reports a data change.
        // The two calls differ only in their last argument.
        ComboUtils.replaceItemsForCombo(clientiCombo, ContaLogic.getInstance().getClientiNeRedadiati(-1), true);

        ClientLogic.getInstance().addListener(new EventListener() {
            public void dataChanged() {
                ComboUtils.replaceItemsForCombo(clientiCombo, ContaLogic.getInstance().getClientiNeRedadiati(-1), false);
            }

            public String getName() {
                return "FacturiClientiReport_clienti";
            }
        }, 42);
    }
}
