/*
 * Writes one spreadsheet row per Product for a sheet named PLU. Each row holds the section name,
 * the bar code twice, the text "17" and the product's current price with two decimals. The five
 * cells line up, in order, with the five column titles from getColumns. This processor adds no
 * header rows and no total row.
 */
package ro.ixsanix.restaurant.logic;

import java.sql.Timestamp;

import jxl.format.Font;
import jxl.write.Label;
import jxl.write.NumberFormat;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.excel.ExcelProcessor;

class PluExcelProcessor implements ExcelProcessor{
    
    final RestLogic logic;
    
    PluExcelProcessor(RestLogic logic) {
        this.logic = logic;
    }

    public void processLine(Object obj, WritableSheet sheet, int line) {
        try {
            Product prod = (Product) obj;
            Timestamp time = DateUtils.getCurrentTimestamp();
            // The price is the one in effect at the moment the row is written, as returned by
            // RestLogic.
            float price = logic.getPriceForProductCommit(prod.getId(), time);
            int count = 0;
            // count advances after each cell, so the cells land in columns 0 to 4 of the given
            // line.
            Label label = new Label(count++, line, prod.getNumeSectie());
            sheet.addCell(label);
            // The bar code fills both the CodLF and the Cod columns.
            label = new Label(count++, line, prod.getCodBare());
            sheet.addCell(label);
            label = new Label(count++, line, prod.getCodBare());
            sheet.addCell(label);
            label = new Label(count++, line, "17");
            sheet.addCell(label);
            // Rounded to two decimals before writing; the #0.00 format then shows a price of 9.5
            // as 9.50.
            double pret = FloatUtils.roundDouble(price, 2);
            // The number cell reuses the font of the previous label's format so it looks like the
            // text cells, adding only the #0.00 number format.
            Font f = label.getCellFormat().getFont();
            WritableFont f2 = new WritableFont(f);
            WritableCellFormat cf = new WritableCellFormat(f2, new NumberFormat("#0.00"));
            jxl.write.Number number = new jxl.write.Number(count++, line, pret, cf);
            sheet.addCell(number);
        } catch (WriteException e) {
            Logger.logException(this, e);
        }
    }
    
    public String[] getColumns() {
        return new String[]{"Nume", "CodLF", "Cod", "Tip cod bare", "Pret unitar"};
    }
    
    public String getSheetName() {
        return "PLU";
    }
    
    /**
     * Writes no header and returns 0.
     */
    public int buildHeader(WritableSheet sheet, int count) {
        return 0;
    }
    
    public void buildTotal(WritableSheet sheet, int lineCount, int count, int columns) {
    }
}
