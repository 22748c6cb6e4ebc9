/*
 * Writes one row per report entry with only the outgoing movement: product, unit, quantity issued,
 * and the issued value in purchase or sale terms, chosen by valuationMode. The header and total
 * hooks write nothing.
 */
package ro.ixsanix.stocks;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.excel.ExcelProcessor;

public class ConsumuriExcelProcessor implements ExcelProcessor {
    private String sheetName;
    private String[] columns;
    private int valuationMode;

    public ConsumuriExcelProcessor(String sheetName, String columns[], int valuationMode) {
        this.sheetName = sheetName;
        this.columns = columns;
        this.valuationMode = valuationMode;
    }

    /**
     * line must be a RaportGestiuneEntry; a wrong type throws before the try. Example: with
     * valuationMode 2, valIesitaAcz 40 and valIesitaVz 55, column 3 gets 40; any other mode writes
     * 55.
     */
    public void processLine(Object line, WritableSheet sheet, int row) {
        RaportGestiuneEntry entry = (RaportGestiuneEntry) line;
        try {
	    sheet.addCell(new Label(0, row, entry.getProdus()));
	    sheet.addCell(new Label(1, row, entry.getUm()));
	    sheet.addCell(new jxl.write.Number(2, row, entry.getCantIesita()));
	    float buyValue = entry.getValIesitaAcz();
	    float sellValue = entry.getValIesitaVz();
	    // valuation mode 2 reports purchase values, any other mode sale values
	    sheet.addCell(new jxl.write.Number(3, row, (valuationMode == 2) ? buyValue : sellValue));
	} catch (RowsExceededException e) {
	    Logger.logException(this, e);
        } catch (WriteException e) {
	    Logger.logException(this, e);
	}
    }

    public String[] getColumns() {
        return columns;
    }

    public String getSheetName() {
        return sheetName;
    }

    /**
     * Adds no header cells and always returns 0.
     */
    public int buildHeader(WritableSheet sheet, int row) {
        return 0;
    }

    public void buildTotal(WritableSheet sheet, int row, int firstDataRow, int lastDataRow) {
    }
}
