/*
 * Writes each AdaosReportEntry as one spreadsheet row of six cells through the jxl library, taking
 * column titles from AdaosReportPanel.columns and the sheet name from the owning panel. The header
 * and total hooks write nothing, so only the per-row output reaches the sheet.
 */
package ro.ixsanix.restaurant.gui.reports;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.restaurant.AdaosReportEntry;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.excel.ExcelProcessor;

class AdaosReportExcelProcessor implements ExcelProcessor {

	/**
	 * Casts the object to AdaosReportEntry, so any other type throws ClassCastException. Write
	 * errors are logged, not rethrown, and any cells added before the failure stay on the sheet.
	 */
	public void processLine(Object object, WritableSheet sheet, int rownr) {
		AdaosReportEntry entry = (AdaosReportEntry)object;
		try {
			sheet.addCell(new Label(0,rownr,entry.getProdus()));
			sheet.addCell(new jxl.write.Number(1,rownr,entry.getPretVanzare()));
			sheet.addCell(new jxl.write.Number(2,rownr,entry.getValIngrediente()));
			sheet.addCell(new jxl.write.Number(3,rownr,entry.getDiffValoare()));
			sheet.addCell(new jxl.write.Number(4,rownr,entry.getAdaosCoef()));
			sheet.addCell(new jxl.write.Number(5,rownr,entry.getAdaosProcent()));
		} catch (RowsExceededException e) {
			Logger.logException(this, e);
		} catch (WriteException e) {
			Logger.logException(this, e);
		}
	}

	public String[] getColumns() {
		return AdaosReportPanel.columns;
	}

	public String getSheetName() {
		return this.panel.getName();
	}

	/**
	 * Adds no header rows and returns 0.
	 */
	public int buildHeader(WritableSheet sheet, int currentRow) {
		return 0;
	}

	public void buildTotal(WritableSheet sheet, int lines, int offset,
			int buildTotalRow) {
	}

	AdaosReportExcelProcessor(AdaosReportPanel panel) {
		this.panel = panel;
	}

	final AdaosReportPanel panel;
}
