/*
 * Turns spreadsheet cell callbacks into product rows and hands each complete row to a
 * GenericFacturaXlsImporterInterface. The reader is expected to call lineStart, then valueRead for
 * each cell, then lineEnd for each row. Cells in columns 0 to 7 are validated and stored in fields
 * shared across these calls. Any cell that fails validation drops the row. Row 0 is treated as the
 * table header.
 */
package ro.ixsanix.contabilitate.imports;

import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelImportInterface;
import ro.ixsanix.utils.gui.Validators;

public class GenericFacturaXlsImporter implements ExcelImportInterface
{
	private boolean completed,tableHeader;
	private String magazia,numeProdus, um, codBare,categoria;
	private double cantitate, pretAchizitie,pretVanzare;
	private int line=0;
	private GenericFacturaXlsImporterInterface inter;
	public GenericFacturaXlsImporter(GenericFacturaXlsImporterInterface inter) {
		this.inter=inter;
	}
	public void lineEnd() {
		line++;
		if (line==5319){
			System.out.println("last line");						
		}
		if (line>=5320){
			System.out.println("depasire");
			
		}
		if (!tableHeader
				&&completed)
			inter.importLine(magazia,categoria, numeProdus, um, codBare,	cantitate, pretAchizitie,pretVanzare,line);
	}

	public void lineStart() {
		completed=false;
	}

	public void sheetStart(String sheetName)
	{
		
	}

	public void sheetEnd(String sheetName)
	{
		// an empty line is reported when the sheet ends
		inter.importLine("","","","","",0,0,0,line);
	}
	public void valueRead(int row, int column, String value) {
		// Column 0 opens a new record and resets the sale price to 0, so a row without column 7
		// reports 0. Other fields keep the previous row's values when their cells are absent.
		if (column==0) {
			completed = true;
			pretVanzare=0;
			tableHeader = false;
		}
		// This check runs after the column 0 reset so that a header cell always ends up marking
		// the row as not importable.
		if (row == 0) {
			completed = false;
			tableHeader = true;
			return;
		}

		// After one invalid cell, the rest of that row's cells are ignored.
		if (!completed)
			return;
		switch (column) {
		case 0: {
			if (Validators.correctString(value))
				magazia = value;
			else
				completed = false;
			break;
		}
		case 1: {
			if (Validators.correctString(value))
				categoria = value;
			else
				completed = false;
			break;
		}
		case 2: {
			if (Validators.correctString(value))
				numeProdus = value;
			else
				completed = false;
			break;
		}
		case 3: {
			if (Validators.correctString(value))
				um = value;
			else
				completed = false;

			break;
		}
		case 4: {
			if (Validators.correctString(value))
				codBare = value;
			else
				completed = false;

			break;
		}

		case 5: {
			if (Validators.correctDouble(value))
				cantitate = Utils.parseDouble(value);
			else
				completed = false;
			break;
		}
		case 6: {
			if (Validators.correctDouble(value))
				pretAchizitie = Utils.parseDouble(value);
			else
				completed = false;
			break;
		}
		case 7: {
			if (Validators.correctDouble(value))
				pretVanzare = Utils.parseDouble(value);
			else
				completed = false;
			break;
		}
		}
	}

}
