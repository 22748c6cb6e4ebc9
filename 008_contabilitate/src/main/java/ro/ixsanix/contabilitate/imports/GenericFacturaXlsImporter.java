/*
 * Turns spreadsheet cell callbacks into invoice lines for a listener. For each row the reader is
 * expected to call lineStart, then valueRead for each cell, then lineEnd. The fields hold the
 * current row between those calls, and lineEnd forwards the row only if every cell read so far
 * passed validation. Row 0 is treated as a header and is never forwarded. sheetEnd sends one
 * empty, zero-valued line as an end marker.
 */
package ro.ixsanix.contabilitate.imports;

import ro.ixsanix.utils.excel.ExcelImportInterface;
import ro.ixsanix.utils.gui.Validators;

public class GenericFacturaXlsImporter implements ExcelImportInterface {
	private String code;
	private String series;
	private String number;
	private String partner;
	private String description;
	private float quantity;
	private float unitPrice;
	private float discount;
	
	private GenericFacturaXlsImporterInterface listener;
	/**
	 * Counts every lineEnd call, header row included, and is passed to the listener as the line
	 * number.
	 */
	private int lineCount = 0;
	private boolean rowValid;
	private boolean rowEnded;

	

	public GenericFacturaXlsImporter (GenericFacturaXlsImporterInterface listener) {
		super();

		this.listener = listener;
	}

	public void lineEnd () {
		lineCount++;
		if (lineCount == 5319) {
			System.out.println("last line");
		}
		if (lineCount >= 5320) {
			System.out.println("depasire");
		}
		// rowEnded is set only by the header row, so row 0 stays out even when its cells are
		// valid.
		if (!rowEnded && rowValid) {
			listener.importLine (code, series, number, partner,
					description, quantity, unitPrice,
					discount, lineCount);
		}
	}

	public void lineStart () {
		rowValid = false;
	}

	public void sheetEnd (String sheetName) {
		listener.importLine ("", "", "", "", "", 0, 0, 0, lineCount);
	}

	public void sheetStart (String sheetName) {
	}

	public void valueRead (int row, int column, String value) {
		// Column 0 opens a new row. Validity and the header flag are reset here, and discount goes
		// back to 0, so a row without a column 7 cell gets no discount from the previous row.
		if (column == 0) {
			rowValid = true;
			discount = 0;
			rowEnded = false;
		}
		if (row == 0) {
			rowValid = false;
			rowEnded = true;
			return;
		}
		// Once one cell fails, the rest of that row's cells are ignored and lineEnd drops the row.
		if (!rowValid) {
			return;
		}
		switch (column) {
			case 0:
				if (Validators.correctString (value)) {
					code = value;
				} else {
					rowValid = false;
				}
				break;
			case 1:
				if (Validators.correctString (value)) {
					series = value;
				} else {
					rowValid = false;
				}
				break;
			case 2:
				if (Validators.correctString (value)) {
					number = value;
				} else {
					rowValid = false;
				}
				break;
			case 3:
				if (Validators.correctString (value)) {
					partner = value;
				} else {
					rowValid = false;
				}
				break;
			case 4:
				if (Validators.correctString (value)) {
					description = value;
				} else {
					rowValid = false;
				}
				break;
			case 5:
				if (Validators.correctFloat (value)) {
					quantity = Float.parseFloat (value);
				} else {
					rowValid = false;
				}
				break;
			case 6:
				if (Validators.correctFloat (value)) {
					unitPrice = Float.parseFloat (value);
				} else {
					rowValid = false;
				}
				break;
			case 7:
				if (Validators.correctFloat (value)) {
					discount = Float.parseFloat (value);
				} else {
					rowValid = false;
				}
				break;
		}
	}
}
