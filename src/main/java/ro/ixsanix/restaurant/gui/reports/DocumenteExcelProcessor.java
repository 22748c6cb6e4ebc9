/*
 * Writes the rows of DocumenteReportPanel into an Excel sheet for ExcelUtils. Each row gets the
 * document text in column 0 and its time, formatted by DATE_AND_TIME_FORMAT, in column 1. It
 * writes no header rows and no totals.
 */
package ro.ixsanix.restaurant.gui.reports;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.documente.Document;
import ro.ixsanix.utils.excel.ExcelProcessor;

class DocumenteExcelProcessor implements ExcelProcessor {
    final DocumenteReportPanel panel;

    DocumenteExcelProcessor(DocumenteReportPanel panel)
    {
        this.panel = panel;
    }

    public void processLine(Object o, WritableSheet sheet, int row) {
        // Ignores o and reads panel.data at index row, so the sheet row passed in must equal the
        // row's index in the panel's data.
        Document doc = (Document)panel.data.elementAt(row);

        try {
            sheet.addCell(new Label(0, row, doc.getDocument()));
            sheet.addCell(new Label(1, row, Formatters.DATE_AND_TIME_FORMAT.format(doc.getTimeDocument())));
        } catch (RowsExceededException e) {
            Logger.logException(this, e);
        } catch (WriteException e) {
            Logger.logException(this, e);
        }
    }

    public String[] getColumns() {
        return DocumenteReportPanel.columns;
    }

    public String getSheetName() {
        return panel.getName();
    }

    /**
     * Returns 0 without writing anything to the sheet.
     */
    public int buildHeader(WritableSheet o, int row) {
        return 0;
    }

    public void buildTotal(WritableSheet excel, int row, int totalRow, int chartRow) {
    }
}
