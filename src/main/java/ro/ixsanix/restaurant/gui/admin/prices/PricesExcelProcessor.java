/*
 * Writes the report's price entries into a JXL sheet, one entry per row. Each row gets the product
 * name as text, then the price, and, when showAdaosFields is on, adaos and getLastPretAcz as
 * numbers. getColumns supplies header names whose count matches the cells processLine writes.
 */
package ro.ixsanix.restaurant.gui.admin.prices;

import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.excel.ExcelProcessor;

class PricesExcelProcessor implements ExcelProcessor {
	final PricesReport report;

	PricesExcelProcessor(PricesReport report) {
		this.report = report;
	}

	public void processLine(Object obj, WritableSheet sheet, int row) {
		PricePanelEntry le = (PricePanelEntry) obj;
		// A write failure is logged and the rest of that row is skipped.
		try {
			int col = 0;
			sheet.addCell(new Label(col, row, le.getProduct()));
			col++;

			sheet.addCell(new Number(col, row, le.getPret()));
			col++;

			if (report.showAdaosFields) {
				sheet.addCell(new Number(col, row,le.getAdaos()));
				col++;

				sheet.addCell(new Number(col, row,le.getLastPretAcz()));
				col++;
			}

		} catch (RowsExceededException e) {
			Logger.logException(this, e);
		} catch (WriteException e) {
			Logger.logException(this, e);
		}

	}

	/**
	 * Returns 0 without writing any header rows.
	 */
	public int buildHeader(WritableSheet sheet, int row) {
		return 0;
	}

	public void buildTotal(WritableSheet sheet, int start, int end, int row) {
	}

	/**
	 * Copies the first 4 names from PricesReport._columnNames when adaos fields are shown,
	 * otherwise the first 2.
	 */
	public String[] getColumns() {
		int nr = report.showAdaosFields ? 4 : 2;
		String[] vector = new String[nr];
		System.arraycopy(PricesReport._columnNames, 0, vector, 0, vector.length);
		return vector;
	}

	public String getSheetName() {
        return report.getName();
	}

}
