/*
 * Exports products to a spreadsheet sheet, one row per product, through the ExcelProcessor
 * callbacks. getColumns defines six headers, and processLine fills the same six columns for the
 * given row. These are section and category, looked up from the product's category id, then code,
 * barcode, name and price. No header rows or totals are written.
 */
package ro.ixsanix.restaurant.logic;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.multilang.LangRoAll;

class ProductsExcelProcessor implements ExcelProcessor {
    final RestLogic logic;

    ProductsExcelProcessor(RestLogic logic) {
        this.logic = logic;
    }

    public String getSheetName() {
        return LangRoAll.produse;
    }

    public String[] getColumns() {
        String[] cols = new String[6];
        cols[0] = LangRoAll.sectie;
        cols[1] = LangRoAll.categorie;
        cols[2] = "Cod";
        cols[3] = LangRoAll.codBare;
        cols[4] = LangRoAll.produs;
        cols[5] = LangRoAll.pret;
        return cols;
    }

    /**
     * Writes nothing and returns 0.
     */
    public int buildHeader(WritableSheet sheet, int startRow) {
        //header-ul este gol
        return 0;
    }

    public void buildTotal(WritableSheet sheet, int total, int col1, int col2) {

    }

    public void processLine(Object product, WritableSheet sheet, int currentLine) {
        try {
            // The object must be a Product; the columns are filled left to right in the order of
            // getColumns.
            Product p = (Product)product;

            Sectie s = logic.getSectieByCategorieId(p.getIdCategorie());
            Label label = new Label(0, currentLine, s.getName());
            sheet.addCell(label);

            Categorie c = logic.getCategorieById(p.getIdCategorie());
            label = new Label(1, currentLine, c.getName());
            sheet.addCell(label);

            label = new Label(2, currentLine, p.getCod() + "");
            sheet.addCell(label);

            label = new Label(3, currentLine, p.getCodBare() + "" );
            sheet.addCell(label);

            label = new Label(4, currentLine, p.getName() );
            sheet.addCell(label);

            // The price is taken at the current timestamp and written as text with two decimals.
            float pret = logic.getPriceForProductCommit(p.getId(), DateUtils.getCurrentTimestamp());
            label = new Label(5, currentLine, Utils.getString2Decimals(pret) + "" );
            sheet.addCell(label);

        } catch (RowsExceededException e) {
            Logger.logException(this, e);
        } catch (WriteException e) {
            Logger.logException(this, e);
        }
    }
}
