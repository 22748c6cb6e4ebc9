/*
 * Exports VanzareNedescarcata rows to a jxl Excel sheet. Sectie and product are labels and
 * quantity is a number. The report's columns and name give the titles and the sheet name, and no
 * header rows or totals are written.
 */
package ro.ixsanix.restaurant.gui.reports;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.restaurant.base.reports.VanzareNedescarcata;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.excel.ExcelProcessor;

class UnshippedSalesExcelProcessor implements ExcelProcessor {
    final VanzariNedescarcateReport report;

    UnshippedSalesExcelProcessor(VanzariNedescarcateReport report) {
        this.report = report;
    }

    public void processLine(Object anObject, WritableSheet s, int rowNo) {
        // The row is read from report.data at index rowNo, not from anObject. rowNo must be a
        // valid index into that vector, and the sheet row equals the data index.
        VanzareNedescarcata vn = (VanzareNedescarcata) report.data.elementAt(rowNo);
        try {
            s.addCell(new Label(0, rowNo, vn.getSectie()));
            s.addCell(new Label(1, rowNo, vn.getProdus()));
            s.addCell(new jxl.write.Number(2, rowNo, vn.getCantitate()));

        } catch (RowsExceededException e) {
            Logger.logException(this, e);
        } catch (WriteException e) {
            Logger.logException(this, e);
        }
    }

    public String[] getColumns() {
        return VanzariNedescarcateReport.columns;
    }

    public String getSheetName() {
        return report.getName();
    }

    public int buildHeader(WritableSheet aSheet, int startFrom) {
        return 0;
    }

    public void buildTotal(WritableSheet s, int startFromRow, int endAtRow, int startFromColumn) {

    }
}
