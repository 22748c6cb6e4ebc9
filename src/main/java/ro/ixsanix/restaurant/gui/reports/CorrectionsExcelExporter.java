/*
 * Writes each CorrectionsEntry as one spreadsheet row through the jxl library, using the column
 * names and sheet name of its CorrectionsPanel. No header rows and no totals are added.
 */
package ro.ixsanix.restaurant.gui.reports;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.restaurant.base.reports.CorrectionsEntry;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.excel.ExcelProcessor;

class CorrectionsExcelExporter implements ExcelProcessor {
	CorrectionsExcelExporter(CorrectionsPanel panel) {
		this.panel = panel;
	}

	final CorrectionsPanel panel;

	/**
	 * Waiter, product, supervisor and date go in as text labels, and quantity and amount go in as
	 * numeric cells in columns 2 and 3. If a write fails, the exception is logged and the rest of
	 * that row is skipped.
	 */
	public void processLine(Object o, WritableSheet sheet, int row) {
		CorrectionsEntry cse = (CorrectionsEntry) o;

		try {
			sheet.addCell(new Label(0, row, cse.getWaiterName()));
			sheet.addCell(new Label(1, row, cse.getProdus()));
			sheet.addCell(new jxl.write.Number(2, row, cse.getQuantity()));
			sheet.addCell(new jxl.write.Number(3, row, cse.getSuma()));
			sheet.addCell(new Label(4, row, cse.getSupervisorName()));
			sheet.addCell(new Label(5, row, cse.getDate()));
		}
		catch (RowsExceededException e) {
			Logger.logException(this, e);
		}
		catch (WriteException e) {
			Logger.logException(this, e);
		}
	}

	public String[] getColumns() {
		return CorrectionsPanel.columns;
	}

	public String getSheetName() {
		return panel.getName();
	}

	public int buildHeader(WritableSheet sheet, int row) {
		// Writes no header and returns 0.
		return 0;
	}

	public void buildTotal(WritableSheet sheet, int row, int col, int nbRows) {
		;
	}
}
