/*
 * Writes one row of the Comenzi Excel export for each ComenziReportEntry. The product goes in as
 * text, followed by getStoc, getConsum and getMedieConsum as numbers. The getComanda value is
 * written to the fifth cell only when it is above zero, so that cell stays empty for zero or
 * negative values. Header rows and totals are not produced.
 */
package ro.ixsanix.restaurant.gui.reports;

import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.excel.ExcelProcessor;

class ComenziExcelProcessor implements ExcelProcessor
{
    final ComenziReportPanel panel;

    ComenziExcelProcessor(final ComenziReportPanel panel) { this.panel = panel; }

    public void processLine(Object linie, WritableSheet sheet, int startRow)
    {
        ComenziReportEntry ire = (ComenziReportEntry) linie;
        try
        {
            // The running index keeps the cells contiguous from column 0, so the comanda value
            // lands at index 4.
            int column = 0;
            sheet.addCell(new Label(column++, startRow, ire.getProdus()));
            // Unlike the table model, which blanks values that are not positive, consum and its
            // average are written here even when they are zero.
            sheet.addCell(new Number(column++, startRow, ire.getStoc()));
            sheet.addCell(new Number(column++, startRow, ire.getConsum()));
            sheet.addCell(new Number(column++, startRow, ire.getMedieConsum()));
            float comanda = (float) ire.getComanda();
            if (comanda > 0f)
            {
                sheet.addCell(new Number(column++, startRow, comanda));
            }
        }
        catch (RowsExceededException e)
        {
            // Write errors are logged and not passed on, and cells added before the error remain
            // in the sheet.
            Logger.logException(this, e);
        }
        catch (WriteException e)
        {
            Logger.logException(this, e);
        }
    }

    public String[] getColumns() { return panel.columns; }

    public String getSheetName() { return panel.getName(); }

    public int buildHeader(WritableSheet sheet, int startRow) { return 0; }

    public void buildTotal(WritableSheet sheet, int startRow, int totalColumnStart, int totalColumnEnd) { }
}
