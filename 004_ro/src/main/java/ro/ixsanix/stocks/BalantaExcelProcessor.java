/*
 * Writes one report entry per spreadsheet row: product and unit, then a quantity and value pair
 * for the initial, incoming, outgoing and final balance. Each value is the purchase or the sale
 * figure, chosen by valuationMode. The header and total hooks write nothing. A failing cell is
 * logged, and the row keeps whatever cells were already added.
 */
package ro.ixsanix.stocks;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.excel.ExcelProcessor;

public class BalantaExcelProcessor implements ExcelProcessor {
    private String sheetName;
    private String[] columns;
    private int valuationMode;

    // valuation mode 2 reports purchase values, any other mode sale values
    private float selectValue(float valAcz, float valVz) {
        if (valuationMode == 2) return valAcz;
        return valVz;
    }

    public BalantaExcelProcessor(String sheetName, String columns[], int valuationMode) {
        this.sheetName = sheetName;
        this.columns = columns;
        this.valuationMode = valuationMode;
    }

    /**
     * line must be a RaportGestiuneEntry, or the cast throws ClassCastException outside the try.
     * Example: with valuationMode 2, valInitialaAcz 100 and valInitialaVz 130, column 3 gets 100;
     * any other mode writes 130. Columns 0 to 9 are filled in order.
     */
    public void processLine(Object line, WritableSheet sheet, int row) {
        RaportGestiuneEntry entry = (RaportGestiuneEntry) line;
        try {
            sheet.addCell(new Label(0, row, entry.getProdus()));
            sheet.addCell(new Label(1, row, entry.getUm()));
            sheet.addCell(new jxl.write.Number(2, row, entry.getCantInitiala()));
            sheet.addCell(new jxl.write.Number(3, row, selectValue(entry.getValInitialaAcz(), entry.getValInitialaVz())));
            sheet.addCell(new jxl.write.Number(4, row, entry.getCantIntrata()));
            sheet.addCell(new jxl.write.Number(5, row, selectValue(entry.getValIntrataAcz(), entry.getValIntrataVz())));
            sheet.addCell(new jxl.write.Number(6, row, entry.getCantIesita()));
            sheet.addCell(new jxl.write.Number(7, row, selectValue(entry.getValIesitaAcz(), entry.getValIesitaVz())));
            sheet.addCell(new jxl.write.Number(8, row, entry.getCantFinala()));
            sheet.addCell(new jxl.write.Number(9, row, selectValue(entry.getValFinalaAcz(), entry.getValFinalaVz())));
        } catch (RowsExceededException e) {
            Logger.logException(this, e);
        } catch (WriteException e) {
            Logger.logException(this, e);
        }

    }

    /**
     * Returns the stored array itself, so changes made by a caller show up in this processor.
     */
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

    /**
     * Intentionally empty: this report gets no totals row.
     */
    public void buildTotal(WritableSheet sheet, int row, int firstDataRow, int lastDataRow) {
    }
}
