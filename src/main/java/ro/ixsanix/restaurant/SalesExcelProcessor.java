/*
 * Writes sales rows into a jxl worksheet as an ExcelProcessor. getColumns gives the header
 * captions and getSheetName the sheet title. processLine writes one SalesEntry into a given row,
 * one cell per column. buildHeader adds nothing and returns 0, and buildTotal does nothing, so the
 * sheet gets no extra header or total rows.
 */
package ro.ixsanix.restaurant;

import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.restaurant.base.reports.SalesEntry;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.multilang.LangRoAll;

public class SalesExcelProcessor implements ExcelProcessor {

	public int buildHeader(WritableSheet sheet, int startRow) {
		return 0;
	}

	public void buildTotal(WritableSheet sheet, int row, int firstTableRow, int lastTableRow) {
	}

	/**
	 * There are eight captions, for the column indices 0 to 7 that processLine fills. Reordering
	 * them without matching processLine moves headers off their values.
	 */
	public String[] getColumns() {
		return new String[] {
			LangRoAll.grouping, LangRoAll.sectie, LangRoAll.categorie, LangRoAll.produs, "Pret unitar", LangRoAll.cantitate, LangRoAll.total, LangRoAll.promotie
		};
	}

	public String getSheetName() {
		return "Raport vanzari";
	}

	public void processLine(Object o, WritableSheet sheet, int row) {
		try {
			// A non-SalesEntry argument throws ClassCastException here. Neither catch clause
			// handles it, so it reaches the caller.
			SalesEntry se = (SalesEntry)o;
			Label data = new Label(0, row, se.getDataOra());
			sheet.addCell(data);
			Label categ = new Label(1, row, se.getCategory());
			sheet.addCell(categ);
			Label subcateg = new Label(2, row, se.getSubcategory());
			sheet.addCell(subcateg);
			Label prod = new Label(3, row, se.getProduct());
			sheet.addCell(prod);
			// Price, quantity and total go into Number cells rather than Labels, so they stay
			// numeric in the sheet. All other fields are written as text.
			Number valUnit = new Number(4, row, se.getPrice());
			sheet.addCell(valUnit);
			Number quantity = new Number(5, row, se.getQuantity());
			sheet.addCell(quantity);
			Number totalVal = new Number(6, row, se.getTotalValue());
			sheet.addCell(totalVal);
			Label promo = new Label(7, row, se.getPromotion());
			sheet.addCell(promo);
		} catch (RowsExceededException e) {
			Logger.logException(this, e);
		} catch (WriteException e) {
			Logger.logException(this, e);
		}
	}

}
