package ro.ixsanix.restaurant.gui.reports;

import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.restaurant.FoodCostEntry;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.excel.ExcelProcessor;

/**
 * Writes one food cost entry per sheet row. Column 0 is the product as text; columns 1 to 5 are
 * numbers, in the same order as FoodCostPanel.columns.
 */
class FoodCostExcelProcessor implements ExcelProcessor {
    final FoodCostPanel panel;

    FoodCostExcelProcessor(FoodCostPanel panel) {
        this.panel = panel;
    }

    public void processLine(Object item, WritableSheet sheet, int row) {
        FoodCostEntry entry = (FoodCostEntry) item;
        try {
            Label row_0 = new Label(0, row, entry.getProdus());
            Number r_1 = new Number(1, row, entry.getPretVanzare());
            Number r_2 = new Number(2, row, entry.getCosturi());
            Number r_3 = new Number(3, row, entry.getVanzare());
            Number r_4  = new Number(4, row, entry.getFoodCost());
            Number r_5 = new Number(5, row, entry.getAdaos());
            sheet.addCell(row_0);
            sheet.addCell(r_1);
            sheet.addCell(r_2);
            sheet.addCell(r_3);
            sheet.addCell(r_4);
            sheet.addCell(r_5);

        } catch (RowsExceededException e) {
            Logger.logException(this, e);
        } catch (WriteException e) {
            Logger.logException(this, e);

        }
    }

    public String[] getColumns() {
        return FoodCostPanel.columns;
    }

    public String getSheetName() {
        return panel.getName();
    }

    /**
     * Returning 0 means no header rows are added, and no total row is written either.
     */
    public int buildHeader(WritableSheet adaosSheet, int baseRow) {
        return 0;
    }

    public void buildTotal(WritableSheet adaosSheet, int totalRow, int columnCount,
                           int lastRow) {
    }

}
