/*
 * Writes one row of the ClientiIncasari Excel export for each IncasareClientView. The client and
 * date go in columns 0 and 1 as text, and the total and discount go in columns 2 and 3 as numbers,
 * matching panel.columns. No header rows or totals are produced here, and buildHeader reports zero
 * rows.
 */
package ro.ixsanix.restaurant.gui.reports;

import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.utils.IncasareClientView;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.excel.ExcelProcessor;

class ClientiIncasariExcelProcessor implements ExcelProcessor
{
    final ClientiIncasariReport panel;

    ClientiIncasariExcelProcessor(final ClientiIncasariReport panel) { this.panel = panel; }

    public void processLine(Object linie, WritableSheet sheet, int startRow)
    {
        IncasareClientView ev = (IncasareClientView) linie;
        // A write exception is logged and does not reach the caller, and cells added before it
        // stay in the sheet.
        try
        {
            sheet.addCell(new Label(0, startRow, ev.getClient()));
            sheet.addCell(new Label(1, startRow, ev.getData()));
            sheet.addCell(new Number(2, startRow, ev.getTotal()));
            sheet.addCell(new Number(3, startRow, ev.getDiscount()));
        }
        catch (RowsExceededException e)
        {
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
