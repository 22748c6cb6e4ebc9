/*
 * Writes one row of the VanzariPeZile Excel export for each VanzariPeZileEntry: the date as text
 * in column 0, the total in column 1, and each value of getTotalPeSectii from column 2 onward.
 */
package ro.ixsanix.restaurant.gui.reports;

import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.restaurant.VanzariPeZileEntry;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.excel.ExcelProcessor;

class VanzariPeZileExcelProcessor implements ExcelProcessor
{
    final VanzariPeZileReport panel;

    VanzariPeZileExcelProcessor(final VanzariPeZileReport panel) { this.panel = panel; }

    public void processLine(Object linie, WritableSheet sheet, int rowNumber)
    {
        VanzariPeZileEntry ce = (VanzariPeZileEntry) linie;
        try
        {
            sheet.addCell(new Label(0, rowNumber, ce.getData()));
            sheet.addCell(new Number(1, rowNumber, ce.getTotal()));
            // Only as many section cells are written as the entry holds, so with three values and
            // five section columns the last two cells stay empty, whereas the print interface
            // shows 0 there.
            for (int ii = 0; ii < ce.getTotalPeSectii().size(); ii++)
            {
                Float val = (Float) ce.getTotalPeSectii().elementAt(ii);
                sheet.addCell(new Number(ii + 2, rowNumber, val.floatValue()));
            }
        }
        catch (RowsExceededException e)
        {
            // Write errors are logged and not passed on, and cells already added remain in the
            // sheet.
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
