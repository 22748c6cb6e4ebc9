/*
 * Writes NirEntryFull lines to a jxl sheet as plain numbers and labels, one row per entry, under
 * the headers and sheet name given to the constructor. Unlike NirExcelFormulaProcessor, every cell
 * holds a value already computed by the entry, with no rounding and no formulas, and there is no
 * header block and no total row.
 */
package ro.ixsanix.contabilitate;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.excel.ExcelProcessor;

public class NirExcelProcessor implements ExcelProcessor {
	
	private String name;
	private String[] columns;

	public NirExcelProcessor(String name,String[] columns) {
		this.name = name;
		this.columns = columns;
	}

	@Override
	public void processLine(Object o,WritableSheet sheet, int row) {
		NirEntryFull e = (NirEntryFull)o;
		// A WriteException is logged and ends the row early, leaving the rest of that row empty.
		try {
			int column = 0;
			sheet.addCell(new jxl.write.Number(column, row, e.getNrCrt()));column++;
			sheet.addCell(new Label(column, row, e.getDenumireProdus()));column++;
			sheet.addCell(new Label(column, row, e.getUm()));column++;
			sheet.addCell(new jxl.write.Number(column, row, e.getCant()));column++;
			sheet.addCell(new jxl.write.Number(column, row, e.getPpuc()));column++;
			sheet.addCell(new jxl.write.Number(column, row, e.getValoareCumparare()));column++;
			sheet.addCell(new jxl.write.Number(column, row, e.getTvaPerUm()));column++;
			sheet.addCell(new jxl.write.Number(column, row, e.getTvaFurnizorTotal()));column++;
			sheet.addCell(new jxl.write.Number(column, row, e.getTotalFactura()));column++;
			// For invoice-only entries just the nine invoice columns, 0 to 8, are written;
			// otherwise nine more follow, 18 cells in all, placed purely by the counter and not
			// checked against the length of columns.
			if(e.isFacturaOnly()==false)
			{
			sheet.addCell(new jxl.write.Number(column, row, e.getAdaosProcent()));column++;
			sheet.addCell(new jxl.write.Number(column, row, e.getAdaosSuma()));column++;
			sheet.addCell(new jxl.write.Number(column, row, e.getPpuv()));column++;
			sheet.addCell(new jxl.write.Number(column, row, e.getTvaAferentAdaosComercial()));column++;
			sheet.addCell(new jxl.write.Number(column, row, e.getPpuvtva()));column++;
			sheet.addCell(new jxl.write.Number(column, row, e.getValoareaLaPretAmanuntFaraTva()));column++;
			sheet.addCell(new jxl.write.Number(column, row, e.getValoareaLaPretAmanuntCuTva()));column++;
			sheet.addCell(new jxl.write.Number(column, row, e.getTvaPerUMAmanunt()));column++;
			sheet.addCell(new jxl.write.Number(column, row, e.getTvaTotalAmanunt()));column++;
			}
		} catch (WriteException e1) {
			Logger.logException(this, e1);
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

	/**
	 * Writes nothing and reports 0 rows used.
	 */
	@Override
	public int buildHeader(WritableSheet sheet,int startRow) {
		return 0;
	}

	@Override
	public void buildTotal(WritableSheet sheet,int row,int firstTableRow, int lastTableRow) {}
	
	

}
