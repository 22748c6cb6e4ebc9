/*
 * Lists client follow-up entries (company, employee, purpose, date) for a date range in a
 * read-only table, and sends the same four text columns to print, PDF preview and Excel. The date
 * range is the only filter: there is no parameter panel and no totals panel. doStuff builds the
 * print interface that printReport and printPreview pass on, so it must run before either of them.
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

public class FollowUpReport extends AbstractReportPanel{
    private ReportInterface pdfReportInterface;
    /**
     * Formatted start and stop dates shown as criteria in the print and Excel output;
     * buildCriteria overwrites both keys on each run.
     */
    private Hashtable printCriteria = new Hashtable();
    /**
     * Column order shared by the table, the Excel rows and the print cells, with indexes 0 to 3;
     * types marks each of them as String.
     */
    private static final String[] columns = {"Companie", "Angajat", "Scop", LangRoAll.data};
    private static final Class[] types = {String.class, String.class, String.class, String.class};
    /**
     * The query map holds only the two dates, and the same dates are kept in readable form for the
     * output headers.
     */
    public Hashtable buildCriteria(Date startDate, Date stopDate) {
        Hashtable result = new Hashtable();
        result.put(Constants.START_KEY, startDate);
        result.put(Constants.STOP_KEY, stopDate);
        printCriteria.put(LangRoAll.start,
                Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
        printCriteria.put(LangRoAll.stop,
                Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));
        return result;
    }

    /**
     * Returns null, so this report adds no filter controls of its own.
     */
    public JPanel buildCustomParamsPanel() {
        return null;
    }

    public AbstractTM buildTableModel() {
        tm = new AbstractTM(columns, types, new TmInterface(){
            public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            // A null entry in the data vector gives an empty cell instead of an exception, and
            // indexes past 3 also return null.
            public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                ClientFollowupReportEntry se = (ClientFollowupReportEntry)data.elementAt(rowIndex);
                if (se == null) return null;
                switch(columnIndex) {
                    case 0 : {
                        return se.getNumeCompanie();
                    }
                    case 1 : {
                        return se.getNumeAngajat();
                    }
                    case 2 : {
                        return se.getScop();
                    }
                    case 3 : {
                        return se.getData();
                    }
                }
                return null;
            }
        } );
        return tm;
    }

    /**
     * Returns null for no totals strip, which matches the empty refreshTotalPanel.
     */
    public JPanel buildTotalPanel() {
        return null;
    }

    public String getName() {
        return "FollowUp";
    }

    public Comparator getComparatorForColumn(int columnIndex) {
        return null;
    }

    /**
     * Passes the date-only map to ClientLogic.getFollowUp; every renderer here casts the returned
     * elements to ClientFollowupReportEntry.
     */
    public Vector getResult(Hashtable criteria) {
        return ClientLogic.getInstance().getFollowUp(criteria);
    }

    public void printPreview() {
        String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, pdfReportInterface);
        PrintLogic.getInstance().printPreview(pdfFile);
    }

    /**
     * Unlike printPreview, this calls the four-argument printReport, with null between the print
     * interface and the data.
     */
    public void printReport() {
        PrintLogic.getInstance().printReport(this, pdfReportInterface,  null, data);
    }

    public void refreshTotalPanel() {

    }

    /**
     * Writes one sheet row per entry with all four fields as text labels; the column counter goes
     * up after each cell, so the cells follow the order of columns. Cell errors are logged inside
     * processLine, and write or I/O failures on the file are logged in the outer catch.
     */
    public void writeExcel(File reportFile) {
        try {
            ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor(){
                public void processLine(Object o, WritableSheet sheet, int row) {
                    ClientFollowupReportEntry entry = (ClientFollowupReportEntry)o;
                    Label label = null;
                    try {
                        int column = 0;
                        label = new Label(column, row, entry.getNumeCompanie());
                        sheet.addCell(label);
                        column++;
                        label = new Label(column, row, entry.getNumeAngajat());
                        sheet.addCell(label);
                        column++;
                        label = new Label(column, row, entry.getScop());
                        sheet.addCell(label);
                        column++;
                        label = new Label(column, row, entry.getData());
                        sheet.addCell(label);
                        column++;
                    } catch (RowsExceededException e) {
                        Logger.logException(this, e );
                    } catch (WriteException e) {
                        Logger.logException(this,  e);
                    }
                }

                public String[] getColumns() {
                    return columns;
                }

                public String getSheetName() {
                    return getName();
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

    public void doStuff() {
        // The print interface uses equal-width columns, a blank total for every column and
        // landscape orientation, and it shares printCriteria for the header.
        pdfReportInterface = new ReportInterface(){
            public int getColumnCount() {
                return columns.length;
            }

            public int getColumnSize(int column) {
                switch(column) {
                    default:return 1;
                }
            }

            public String getColumnName(int column) {
                return columns[column];
            }

            public String getTotal(int column) {
                switch(column){
                    default: return "";
                }
            }

            public String getReportTitle() {
                return getName();
            }

            public Hashtable getCriteria() {
                return printCriteria;
            }

            public boolean isLandscape() {
                return true;
            }

            // Repeats the table model's getValueAt, including the null-entry guard, so the screen
            // and the printout show the same text.
            public String getCellContent(Object row, int column) {
                ClientFollowupReportEntry ie = (ClientFollowupReportEntry)row;
                if(ie == null) {
                    return null;
                }
                switch(column) {
                    case 0 : {
                        return ie.getNumeCompanie();
                    }
                    case 1 : {
                        return ie.getNumeAngajat();
                    }
                    case 2 : {
                        return ie.getScop();
                    }
                    case 3 : {
                        return ie.getData();
                    }
                }
                return null;
            }
        };
    }

}
