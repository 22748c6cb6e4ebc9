/*
 * Writes festive report rows into a jxl sheet. Each FestiveEntry fills one line: the date as text
 * in the Romanian date format, then the client as text, then total, profit and cost as numeric
 * cells. Column titles come from FestiveReport.columns, and the sheet takes the report's name. No
 * header or total rows are written.
 */
package ro.ixsanix.restaurant.gui.festive;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.excel.ExcelProcessor;

class FestiveReportExcelProcessor implements ExcelProcessor {
	
	final FestiveReport festiveReport;
	
	FestiveReportExcelProcessor(FestiveReport afestiveReport) {
		festiveReport = afestiveReport;
	}

	public void processLine(Object item, WritableSheet sheet, int line) {
	    FestiveEntry entry = (FestiveEntry) item;
	    // Cells go in left to right, with col advancing after each one; a write failure is logged
	    // and the remaining cells of that line are skipped, so the row can end up partly filled.
	    try {
	      int col = 0;
	      sheet.addCell(new Label(col, line, Formatters.DATE_FORMAT_RO.format(entry.getData()))); col++;
	      sheet.addCell(new Label(col, line, entry.getClient())); col++;
	      sheet.addCell(new jxl.write.Number(col, line, entry.getTotal())); col++;
	      sheet.addCell(new jxl.write.Number(col, line, entry.getProfit())); col++;
	      sheet.addCell(new jxl.write.Number(col, line, entry.getCost()));
	    } catch (RowsExceededException e) {
	      Logger.logException(this, e);
	    } catch (WriteException e) {
	      Logger.logException(this, e);
	    }
	}

	public String[] getColumns() {
		return FestiveReport.columns;
	}

	public String getSheetName() {
		return festiveReport.getName();
	}

	public int buildHeader(WritableSheet sheet, int startLine) {
	    return 0;
	}

	public void buildTotal(WritableSheet sheet, int totalRow, int startRow,
			int endRow) {
	}

}
