/*
 * Writes the exit figures of RaportGestiuneEntry rows to a jxl sheet, one row per entry, as
 * product, um, exited quantity and exited value. The constructor's tip picks which value goes in
 * the fourth cell, header and total hooks add nothing, and the column titles come only from the
 * array passed in.
 */
package ro.ixsanix.stocks;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.excel.ExcelProcessor;

public class ConsumuriExcelProcessor implements ExcelProcessor {
	private String name;
	private String[] columns;
	private int tipP;
	
	// type 2 reports acquisition values, any other type reports sale values
	private double tip(double acz, double vz) {
		return tipP == 2 ? acz : vz;
	}

	public ConsumuriExcelProcessor(String name, String[] columns, int tip) {
		this.name = name;
		this.columns = columns;
		this.tipP = tip;
	}
	
	@Override
	public void processLine(Object o, WritableSheet sheet, int row) {
			// The cast expects a RaportGestiuneEntry; any other object throws ClassCastException,
			// which the catches below do not handle.
			RaportGestiuneEntry e = (RaportGestiuneEntry) o;
			try {
				// column rises after each cell, so the cell order here has to match the order of
				// the columns array.
				int column = 0;
				sheet.addCell(new Label(column , row, e.getProdus())); column++;
				sheet.addCell(new Label(column , row, e.getUm()));column++;
				sheet.addCell(new jxl.write.Number(column , row, e.getCantIesita())); column++;
				// For example, with tipP 2 and valIesitaAcz 40.0, valIesitaVz 55.0, the cell gets
				// 40.0; with tipP 1 it gets 55.0.
				sheet.addCell(new jxl.write.Number(column , row, tip(e.getValIesitaAcz(),e.getValIesitaVz()))); column++;
				
			} catch (RowsExceededException ex) {
				// A write failure is only logged, so the row may be left with just the cells added
				// before the failure.
				Logger.logException(this, ex);
			} catch (WriteException ex) {
				Logger.logException(this, ex);
			}
	}

	@Override
	public String[] getColumns() {
		return columns;
	}

	@Override
	public String getSheetName() {
		return name;
	}

	@Override
	public int buildHeader(WritableSheet sheet, int startRow) {
		return 0; //nothing
	}

	@Override
	public void buildTotal(WritableSheet sheet, int row, int firstTableRow, int lastTableRow) {
		
	}
}
