/*
 * Writes one note row per call into a jxl Excel sheet. Client and product are labels, quantity and
 * value are numeric cells, and the date is formatted text. Column titles and the sheet name come
 * from the note report panel, and no header rows or totals are added.
 */
package ro.ixsanix.restaurant.gui.reports;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.excel.ExcelProcessor;

class NoteReportExcelProcessor implements ExcelProcessor {

    final NoteReportPanel panel;

    NoteReportExcelProcessor(NoteReportPanel panel) {
        this.panel = panel;
    }

    public void processLine(Object anObject, WritableSheet s, int rowNo) {
        NoteView view = (NoteView) anObject;
        try {
            // The client cell uses the panel's getFirstColumnValue, so it shows whatever the panel
            // puts in its first column.
            String client = panel.getFirstColumnValue(view);
            s.addCell(new Label(0, rowNo, client));

            //Produs
            s.addCell(new Label(1, rowNo, view.getProdus()));

            //Cantitate
            s.addCell(new jxl.write.Number(2, rowNo, view.getCantitate()));

            //Valoare
            s.addCell(new jxl.write.Number(3, rowNo, view.getSuma()));

            //Data
            String date = (view.getData() != null ? Formatters.DATE_AND_TIME_FORMAT.format(view.getData()) : "");
            s.addCell(new Label(4, rowNo, date));
        } catch (RowsExceededException e) {
            // Write errors are only logged, and the row keeps the cells added before the failure.
            Logger.logException(this, e);
        } catch (WriteException e) {
            Logger.logException(this, e);
        }

    }

    public String[] getColumns() {
        return NoteReportPanel.columns;
    }

    public String getSheetName() {
        return panel.getName();
    }

    public int buildHeader(WritableSheet aSheet, int startFrom) {
        return 0;
    }

    public void buildTotal(WritableSheet s, int startFromRow, int endAtRow, int startFromColumn) {
    }
}
