/*
 * Writes one monetar row per call into a jxl Excel sheet. The first column, payment mode and date
 * are label cells, and the amount is a numeric cell. Column titles and the sheet name come from
 * the panel, and no extra header rows or totals are written.
 */
package ro.ixsanix.restaurant.gui.reports;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.restaurant.base.MonetarView;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.gui.Validators;

class MonetarReportExcelProcessor implements ExcelProcessor {
    final MonetarReportPanel panel;

    MonetarReportExcelProcessor(MonetarReportPanel panel) {
        this.panel = panel;
    }

    public void processLine(Object anObject, WritableSheet s, int rowNo) {
        MonetarView monetar = (MonetarView) anObject;
        try {
            //Client
            s.addCell(new Label(0, rowNo, panel.getFirstColumnValue(monetar)));

            //Mod Plata
            s.addCell(new Label(1, rowNo, monetar.getModPlata() + (Validators.correctString(monetar.getDetalii()) ? (" (" + monetar.getDetalii() + ")") : "")));

            //Suma
            s.addCell(new jxl.write.Number(2, rowNo, monetar.getSuma()));

            //Data si ora
            s.addCell(new Label(3, rowNo, (monetar.getData() != null ? Formatters.DATE_AND_TIME_FORMAT.format(monetar.getData()) : "")));
        } catch (RowsExceededException e) {
            // A write error is only logged, and the row keeps whatever cells were added before the
            // failure.
            Logger.logException(this, e);
        } catch (WriteException e) {
            Logger.logException(this, e);
        }

    }

    public String[] getColumns() {
        return MonetarReportPanel.columns;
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
