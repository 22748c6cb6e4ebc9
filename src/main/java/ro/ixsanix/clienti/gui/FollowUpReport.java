/*
 * Builds the follow-up report listing company, employee, purpose and date for each entry
 * ClientLogic returns for a date range. buildCriteria puts the raw dates in the query map and
 * their formatted text in the shared criteria field, which the Excel export and the printed header
 * reuse. doStuff must run before printing or previewing, since it creates the report interface
 * those calls use. No custom parameters panel or totals panel is supplied, and every total cell is
 * empty.
 */
package ro.ixsanix.clienti.gui;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.clienti.ClientFollowupReportEntry;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

/**
 * Constructie raport follow up
 */
public class FollowUpReport extends AbstractReportPanel {
    private ReportInterface reportInterface;
    private Hashtable criteria = new Hashtable();
    /**
     * Four text columns; the table model, the print cells and the Excel rows all use positions 0
     * to 3, and columnTypes must stay the same length.
     */
    private static final String[] columns = {"Companie", "Angajat", "Scop", LangRoAll.data};
    private static final Class columnTypes[] = {String.class, String.class, String.class, String.class};

    /**
     * @see ro.ixsanix.utils.reports.AbstractReportPanel#buildCriteria()
     */
    public Hashtable buildCriteria(Date start, Date stop) {
        // Only the date range is sent to the query; criteria keeps the same dates formatted for
        // display.
        Hashtable toReturn = new Hashtable();
        toReturn.put(Constants.START_KEY, start);
        toReturn.put(Constants.STOP_KEY, stop);
        criteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(start));
        criteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stop));
        return toReturn;
    }

    /**
     * Custom params 
     */
    public JPanel buildCustomParamsPanel() {
        // Returns null, so this report adds no filter fields beyond the dates.
        return null;
    }

    /**
     * Table model 
     */
    public AbstractTM buildTableModel() {
        tm = new AbstractTM(columns, columnTypes, new TmInterface() {
            public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                // A null entry in the data shows as empty cells instead of failing on the getters.
                ClientFollowupReportEntry val = (ClientFollowupReportEntry) data.elementAt(rowIndex);
                if (val == null) {
                    return null;
                }
                switch (columnIndex) {
                // Numele companiei
                case 0:
                    return val.getNumeCompanie();
                // Angajat
                case 1:
                    return val.getNumeAngajat();
                // Scop
                case 2:
                    return val.getScop();
                // Data
                case 3:
                    return val.getData();
                default:
                    return null;
                }
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            public void setValueAt(Object dataSet, int rowIndex, int columnIndex, Vector data) {
            }
        });
        return tm;
    }

    /**
     * Build total panel 
     */
    public JPanel buildTotalPanel() {
        // Returns null, so there is no totals bar and refreshTotalPanel has nothing to update.
        return null;
    }

    public String getName() {
        return "FollowUp";
    }

    /**
     * Preia datele din raport din PM sau directe din BD
     * 
     * @param criteria
     */
    public Vector getResult(Hashtable criteria) {
        // Delegates to ClientLogic with the date-only map from buildCriteria.
        return ClientLogic.getInstance().getFollowUp(criteria);
    }

    /**
     * Tiparire preview
     */
    public void printPreview() {
        String textToPrint = PrintLogic.getInstance().buildReportPdfText(this.data, reportInterface);
        PrintLogic.getInstance().printPreview(textToPrint);
    }

    /**
     * Printeaza raportul
     */
    public void printReport() {
        // Uses the printReport overload that takes an extra argument, passed as null here.
        PrintLogic.getInstance().printReport(this, this.reportInterface, null, data);
    }

    /**
     * Actualizeaza totalurile
     */
    public void refreshTotalPanel() {
    }

    /**
     * Scrie un raport excel cu informatiile de mai jos.
     * 
     * @param file
     */
    public void writeExcel(File file) {
        ExcelProcessor processor = new ExcelProcessor() {

            public void processLine(Object linie, WritableSheet excelSheet, int row) {
                ClientFollowupReportEntry val = (ClientFollowupReportEntry) linie;
                try {
                    // The counter advances after each cell, so the four cells land in columns 0 to
                    // 3 in the same order as columns.
                    int columnCount = 0;
                    excelSheet.addCell(new Label(columnCount++, row, val.getNumeCompanie()));
                    excelSheet.addCell(new Label(columnCount++, row, val.getNumeAngajat()));
                    excelSheet.addCell(new Label(columnCount++, row, val.getScop()));
                    excelSheet.addCell(new Label(columnCount++, row, val.getData()));
                } catch (RowsExceededException e) {
                    Logger.logException(this, e);
                } catch (WriteException e) {
                    Logger.logException(this, e);
                }
            }

            public int buildHeader(WritableSheet excelSheet, int currentRow) {
                // Returns 0 and writes no extra header rows; the titles come from getColumns.
                return 0;
            }

            public String getSheetName() {
                return FollowUpReport.this.getName();
            }

            public String[] getColumns() {
                return columns;
            }

            public void buildTotal(WritableSheet excelSheet, int totalPosition, int firstRow, int rowCount) {
            }

        };
        try {
            // Write and IO failures are logged, not passed to the caller.
            ExcelUtils.writeExcel(file, data, processor, criteria);
        } catch (WriteException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    /**
     * Initializeaza interfata de raport
     */
    public void doStuff() {
        // Report interface
        reportInterface = new ReportInterface() {
            public int getColumnCount() {
                // Derived from columns rather than fixed, so it follows the array's length.
                return columns.length;
            }

            public int getColumnSize(int colIndex) {
                return 1;
            }

            public String getColumnName(int colIndex) {
                return columns[colIndex];
            }

            // Every total cell is empty, so the printed total row is blank.
            public String getTotal(int colIndex) {
                return "";
            }

            public String getReportTitle() {
                return FollowUpReport.this.getName();
            }

            public Hashtable getCriteria() {
                return FollowUpReport.this.criteria;
            }

            public boolean isLandscape() {
                // The printed report uses landscape orientation.
                return true;
            }

            public String getCellContent(Object dataSet, int colIndex) {
                ClientFollowupReportEntry val = (ClientFollowupReportEntry) dataSet;
                // A null entry prints as null content, the same as in the table model.
                if (val == null) {
                    return null;
                }
                switch (colIndex) {
                // Numele companiei
                case 0:
                    return val.getNumeCompanie();
                // Angajat
                case 1:
                    return val.getNumeAngajat();
                // Scop
                case 2:
                    return val.getScop();
                // Data
                case 3:
                    return val.getData();
                default:
                    return null;
                }
            }
        };
    }

    public Comparator getComparatorForColumn(int columnIndex) {
        // No column supplies a sort comparator.
        return null;
    }
}
