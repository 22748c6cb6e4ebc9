/*
 * Writes income report entries to an Excel sheet through the jxl library. getColumns supplies
 * seven header labels, and processLine fills one row per IncasariEntry in columns 0 to 6 in that
 * same order: text cells for operator, category, product and promotion, and number cells for
 * quantity, unit price and total. buildHeader adds nothing and returns 0, and buildTotal adds no
 * total row. A write error on any cell is logged and the rest of that row is skipped, so the row
 * stays partly filled.
 */
package ro.ixsanix.restaurant.gui.reports;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.restaurant.base.reports.IncasariEntry;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.multilang.LangRoAll;

class IncasariExcelProcessor implements ExcelProcessor {
    final IncasariReport report;

    public String[] getColumns() {
        return (new String[] {LangRoAll.operator, LangRoAll.sectie, LangRoAll.produs, LangRoAll.cantitate,
                LangRoAll.pret, LangRoAll.total, LangRoAll.promotie});
    }

    public int buildHeader(WritableSheet sheet, int line) {
        return 0;
    }

    /**
     * entry must be an IncasariEntry; any other type makes the cast throw a ClassCastException,
     * which these catch blocks do not handle.
     */
    public void processLine(Object entry, WritableSheet sheet, int lineNumber) {
        try {
            IncasariEntry ie = (IncasariEntry) entry;
            sheet.addCell(new Label(0, lineNumber, ie.getWaiter()));
            sheet.addCell(new Label(1, lineNumber, ie.getCategory()));
            sheet.addCell(new Label(2, lineNumber, ie.getProduct()));
            sheet.addCell(new jxl.write.Number(3, lineNumber, ie.getQuantity()));
            sheet.addCell(new jxl.write.Number(4, lineNumber, ie.getPpu()));
            sheet.addCell(new jxl.write.Number(5, lineNumber, ie.getTotal()));
            sheet.addCell(new Label(6, lineNumber, ie.getPromotion()));
        } catch (RowsExceededException e) {
            Logger.logException(this, e);
        } catch (WriteException e) {
            Logger.logException(this, e);
        }
    }

    public String getSheetName() {
        return LangRoAll.incasari;
    }

    public void buildTotal(WritableSheet sheet, int startLine, int totalLine, int currentLine) {
    }

    IncasariExcelProcessor(IncasariReport incasariReport) {
        report = incasariReport;
    }
}
