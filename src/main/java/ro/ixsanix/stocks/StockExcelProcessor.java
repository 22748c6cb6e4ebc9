/*
 * Writes StockViewEntry rows into a jxl sheet for an ExcelProcessor driver. The constructor fixes
 * the sheet name and the column titles returned by the getters, and processLine fills ten cells of
 * one row. buildHeader adds no rows and returns 0, and buildTotal writes nothing.
 */
package ro.ixsanix.stocks;

import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.stocks.gui.StockViewEntry;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.excel.ExcelProcessor;

public class StockExcelProcessor implements ExcelProcessor{

	private String[] columns;
	private String sheetName;

    public StockExcelProcessor(String sheetName, String[] columns){
    	this.columns = columns;
    	this.sheetName = sheetName;
    }

	/**
	 * Each object must be a StockViewEntry. Columns 0 to 2 hold text (name with its unit in
	 * parentheses, magazie, barcode) and columns 3 to 9 hold numbers. A write error is logged and
	 * the rest of that row is skipped.
	 */
	public void processLine(Object obj, WritableSheet sheet, int i) {
		StockViewEntry entry = (StockViewEntry)obj;
		try{
			Label label;
			label = new Label(0, i, entry.getNume() + " (" + entry.getUmName() + ")");
			sheet.addCell(label);
			label = new Label(1, i, entry.getMagazie());
			sheet.addCell(label);
			label = new Label(2, i, entry.getCodBare());
			sheet.addCell(label);
			sheet.addCell(new Number(3, i, entry.getStocActual()));
			// Unit purchase price is total purchase value divided by current stock: 50.0 / 4.0
			// gives 12.5. With a stock of 0, double division yields infinity or NaN rather than
			// throwing.
			sheet.addCell(new Number(4, i, entry.getValoarePa() / entry.getStocActual()));
			sheet.addCell(new Number(5, i, entry.getPretPv()));
			sheet.addCell(new Number(6, i, entry.getValoarePa()));
			sheet.addCell(new Number(7, i, entry.getValoarePv()));
			sheet.addCell(new Number(8, i, entry.getProfit()));
			sheet.addCell(new Number(9, i, entry.getAdaosProcent()));
		}catch(RowsExceededException e){
			Logger.logException(this, e);
		}catch(WriteException e){
			Logger.logException(this, e);
		}

	}

	public String[] getColumns() {
		return columns;
	}

	public String getSheetName() {
		return sheetName;
	}

	public int buildHeader(WritableSheet sheet, int i) {
		return 0;
	}

	public void buildTotal(WritableSheet sheet, int row, int firstTableRow, int lastTableRow) {

	}

}
