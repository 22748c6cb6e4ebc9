/*
 * Describes one Excel sheet of sales lines for ExcelProcessor: getSheetName and getColumns supply
 * the sheet title and eight header labels, and processLine writes one SalesEntry per row into the
 * matching eight columns. This class writes no header rows or totals.
 */
package ro.ixsanix.restaurant;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.restaurant.base.reports.SalesEntry;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.multilang.LangRoAll;

public class SalesReportExcelProcessor implements ExcelProcessor {


    public int buildHeader(WritableSheet sheet, int posLine) {
        return 0;
    }

    public void buildTotal(WritableSheet sheet, int posLine, int posCol, int quantitySubtotal) {
    }

    public String[] getColumns() {
        return  new String[]
                {
                        LangRoAll.dataOra,
                        LangRoAll.sectie,
                        LangRoAll.categorie,
                        LangRoAll.produs,
                        "Pret unitar",
                        LangRoAll.cantitate,
                        LangRoAll.total,
                        LangRoAll.promotie
                };
    }

    public String getSheetName() {
        return "Raport vanzari";
    }

    /**
     * Column indexes 0 to 7 must follow the order of getColumns; price, quantity and total are
     * written as numeric cells, the rest as text. A write error is logged and the cells already
     * added to that row stay; an object that is not a SalesEntry throws ClassCastException, which
     * is not caught.
     */
    public void processLine(Object obj, WritableSheet sheet, int pos) {
        try {
            SalesEntry line = (SalesEntry) obj;
            sheet.addCell(new Label(0, pos, line.getDataOra()));
            sheet.addCell(new Label(1, pos, line.getCategory()));
            sheet.addCell(new Label(2, pos, line.getSubcategory()));
            sheet.addCell(new Label(3, pos, line.getProduct()));
            sheet.addCell(new jxl.write.Number(4, pos, line.getPrice()));
            sheet.addCell(new jxl.write.Number(5, pos, line.getQuantity()));
            sheet.addCell(new jxl.write.Number(6, pos, line.getTotalValue()));
            sheet.addCell(new Label(7, pos, line.getPromotion()));


        } catch (RowsExceededException e) {
            Logger.logException(this, e);
        } catch (WriteException e) {
            Logger.logException(this, e);
        }
    }
}
