/*
 * Writes NecesarReportEntry rows to a jxl sheet for ExcelUtils. The sheet is named after the
 * report and the columns come from AchizitiiNecesarReport.columns. buildHeader and buildTotal add
 * nothing to the sheet.
 */
package ro.ixsanix.restaurant.gui.achizitii;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.excel.ExcelProcessor;

class NecesarReportExcelProcessor implements ExcelProcessor{
	final AchizitiiNecesarReport report;

	NecesarReportExcelProcessor(AchizitiiNecesarReport report) {
		this.report = report;
	}

	public int buildHeader(WritableSheet sheet, int rowStart) {
		return 0;
	}

	public void buildTotal(WritableSheet sheet, int rowStart, int row0, int lenght) {
	}

	public void processLine(Object o, WritableSheet sheet, int row) {
		// Any element that is not a NecesarReportEntry makes this cast throw ClassCastException.
		NecesarReportEntry entry = (NecesarReportEntry) o;
		// Cells are written in columns 0 to 4: text for the name and the unit, numbers for the
		// three quantities. A failing cell is logged and the rest of that row is skipped.
		try {
			sheet.addCell(new Label(0, row, entry.getProdus()));
			sheet.addCell(new Label(1, row, entry.getUm()));
			sheet.addCell(new jxl.write.Number(2, row, entry.getNecesar()));
			sheet.addCell(new jxl.write.Number(3, row, entry.getExistent()));
			sheet.addCell(new jxl.write.Number(4, row, entry.getDeAchizitionat()));
		} catch (RowsExceededException e) {
			Logger.logException(this, e);
		} catch (WriteException e) {
			Logger.logException(this, e);
		}
	}

	public String[] getColumns() {
		return AchizitiiNecesarReport.columns;
	}

	public String getSheetName() {
		return report.getName();
	}

}
