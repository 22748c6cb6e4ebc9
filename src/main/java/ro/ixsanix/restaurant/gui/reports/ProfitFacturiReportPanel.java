/*
 * Builds a per-invoice profitability report. Each row gives client, date, invoice number and sales
 * with and without VAT, then a sales, issue and markup column for every store that StockLogic
 * lists. buildCriteria makes the query map passed to getResult and also fills the display criteria
 * used for print and Excel. Rows in data are ProfitReportPanelEntry objects, and their per-store
 * details are read by position in the same order as the store columns. getCellValue supplies text
 * for both the table and the print output, and reportInterface is set only in doStuff, so printing
 * needs doStuff to have run first.
 */
package ro.ixsanix.restaurant.gui.reports;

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

import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.gui.ProfitFacturiReportEntryDetalii;
import ro.ixsanix.contabilitate.gui.ProfitReportPanelEntry;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class ProfitFacturiReportPanel extends AbstractReportPanel {
    /**
     * Human-readable start and stop strings shown by print and Excel; getResult's parameter of the
     * same name hides this field.
     */
    private Hashtable criteria = new Hashtable();
    private ReportInterface reportInterface;

    /**
     * Rebuilt from the current store list on every call: five fixed headers plus three per store,
     * so two stores give 11 columns.
     */
    private String[] getColumnNames() {
        Vector cols = new Vector();
        cols.add(LangRoAll.client);
        cols.add(LangRoAll.data);
        cols.add("Nr factura");
        cols.add("Vz cu TVA");
        cols.add("Vz f. TVA");
        Vector magazii = StockLogic.getInstance().getMagazii();
        for (int i = 0; i < magazii.size(); i++) {
            Magazie magazie = (Magazie) magazii.elementAt(i);
            cols.add("Vz " + magazie.getLabel());
            cols.add("Iesire " + magazie.getLabel());
            cols.add("Adaos " + magazie.getLabel());
        }
        return Utils.getStringArray(cols);

    }

    /**
     * Returns a fresh map with the Date objects and a fixed client value of -1 for the query, and
     * as a side effect overwrites the start and stop display strings in the criteria field.
     */
    public Hashtable buildCriteria(Date start, Date stop) {
        Hashtable reportCriteria = new Hashtable();
        criteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT
                .format(start));
        criteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stop));
        reportCriteria.put(Constants.START_KEY, start);
        reportCriteria.put(Constants.STOP_KEY, stop);
        reportCriteria.put(Constants.CLIENT_KEY, -1);
        return reportCriteria;
    }

    public void printReport() {
        // Uses reportInterface, which is still null if doStuff has not been called.
        PrintLogic.getInstance().printReport(this, reportInterface, this.data);
    }

    public void printPreview() {
        // The PDF text is built from the current rows and column layout, then handed to the
        // preview.
        String report = PrintLogic.getInstance().buildReportPdfText(this.data, this.reportInterface);
        PrintLogic.getInstance().printPreview(report);
    }

    public Vector getResult(Hashtable criteria) {
        // whatToPrint is inherited from AbstractReportPanel and passed through unchanged.
        return ContaLogic.getInstance().getProfitabilitateFacturi(criteria, whatToPrint);
    }

    public void writeExcel(File file) {
        try {
            // Each row in data is written by processLine, and the headers come from
            // getColumnNames, so the layout matches the on-screen table.
            ExcelUtils.writeExcel(file, data, new ExcelProcessor() {
                public void processLine(Object object, WritableSheet sheet, int line) {
                    ProfitReportPanelEntry sSales = (ProfitReportPanelEntry) object;
                    try {
                        sheet.addCell(new Label(0, line, sSales.getClient()));
                        sheet.addCell(new Label(1, line, sSales.getData()));
                        sheet.addCell(new Label(2, line, sSales.getNrFactura()));
                        sheet.addCell(new jxl.write.Number(3, line, sSales.getVzTva()));
                        sheet.addCell(new jxl.write.Number(4, line, sSales.getVzFrTva()));

                        Vector cats = sSales.getDetaliiMagazii();
                        int col = 5;
                        for (int i = 0; i < cats.size(); i++) {
                            ProfitFacturiReportEntryDetalii cSale = (ProfitFacturiReportEntryDetalii) cats.elementAt(i);
                            // Store i fills columns 5+3i to 7+3i; the second store (i=1) goes to
                            // columns 8, 9 and 10, the same mapping getCellValue uses.
                            int index = col + i * 3;
                            sheet.addCell(new jxl.write.Number(index, line, cSale.getValVz()));
                            sheet.addCell(new jxl.write.Number(index + 1, line, cSale.getValIesire()));
                            sheet.addCell(new jxl.write.Number(index + 2, line, cSale.getAdaos()));
                        }
                    } catch (RowsExceededException e) {
                        Logger.logException(this, e);
                    } catch (WriteException e) {
                        Logger.logException(this, e);
                    }
                }

                public String[] getColumns() {
                    return getColumnNames();
                }

                public String getSheetName() {
                    return getName();
                }

                public int buildHeader(WritableSheet sheet, int line) {
                    // Adds no custom header rows.
                    return 0;
                }

                // No totals row is written to the sheet.
                public void buildTotal(WritableSheet sheet, int rows, int firstRow, int firstCol) {
                }
            }, criteria);
        } catch (WriteException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    @Override
    public String getName() {
        return "Profitabilitate facturi";
    }

    public AbstractTM buildTableModel() {
        // Every column is declared as String, because getCellValue returns formatted text, amounts
        // included.
        AbstractTM model = new AbstractTM(getColumnNames(), Utils
                .getStringClass(getColumnNames().length), new TmInterface() {
            public void setValueAt(Object value, int row, int col, Vector data) {

            }

            public boolean isCellEditable(int row, int col) {
                // The report is read-only, so setValueAt is left empty.
                return false;
            }

            public Object getValueAt(int row, int col, Vector data) {
                ProfitReportPanelEntry sSales = (ProfitReportPanelEntry) data.elementAt(row);
                return getCellValue(sSales, col);
            }
        });
        return model;
    }

    public JPanel buildTotalPanel() {
        // This report has no totals panel.
        return null;
    }

    public JPanel buildCustomParamsPanel() {
        // No extra parameters beyond the date range.
        return null;
    }

    public void refreshTotalPanel() {
    }

    public void doStuff() {
        // Must run before printReport or printPreview, since both pass this object to PrintLogic.
        reportInterface = new ReportInterface() {

            public int getColumnCount() {
                // Queries the store list again, so the count follows any change to the stores.
                return getColumnNames().length;
            }

            public int getColumnSize(int col) {
                // Every column gets the same relative width of 1.
                return 1;
            }

            public String getColumnName(int col) {
                return getColumnNames()[col];
            }

            public String getTotal(int col) {
                return "";
            }

            public String getReportTitle() {
                return getName();
            }

            public Hashtable getCriteria() {
                // The display strings set by buildCriteria, not the query map.
                return criteria;
            }

            public boolean isLandscape() {
                return true;
            }

            public String getCellContent(Object item, int col) {
                ProfitReportPanelEntry sSales = (ProfitReportPanelEntry) item;
                return getCellValue(sSales, col);
            }

        };
    }

    /**
     * Maps a column index to display text, with amounts formatted to two decimals, and uses the
     * same column layout as the Excel export.
     */
    private String getCellValue(ProfitReportPanelEntry sSales, int col) {

        switch (col) {
        case 0:
            return sSales.getClient();
        case 1:
            return sSales.getData();
        case 2:
            return sSales.getNrFactura();
        case 3:
            return Utils.getString2Decimals(sSales.getVzTva());
        case 4:
            return Utils.getString2Decimals(sSales.getVzFrTva());
        default: {
            // columns after the fifth come in groups of three per store
            Vector items = sSales.getDetaliiMagazii();
            // Column 9 gives index 4, store 1 and type 1, which is the second store's issue value;
            // the type is the index modulo 3.
            int index = col - 5;
            int sales = index / 3;
            int type = index - sales * 3;
            ProfitFacturiReportEntryDetalii balance = (ProfitFacturiReportEntryDetalii) items.elementAt(sales);
            switch (type) {
            case 0:
                return Utils.getString2Decimals(balance.getValVz());
            case 1:
                return Utils.getString2Decimals(balance.getValIesire());
            case 2:
                return Utils.getString2Decimals(balance.getAdaos());
            }
            return null;

        }
        }
    }

    public Comparator getComparatorForColumn(int columnIndex) {
        // No column supplies its own comparator.
        return null;
    }

}
