/*
 * Reads an inventory spreadsheet row by row through the ExcelImportInterface callbacks and turns
 * each valid row into an entry added to a NIR editor. For each row, lineStart marks it valid, and
 * valueRead stores and checks the barcode, unit, quantity and price columns. lineEnd then resolves
 * the unit, the product and its stock record, and calls editNir.addEntry with the magazie given to
 * the constructor. A failed check shows an error dialog and drops only that row.
 */
package ro.ixsanix.contabilitate.imports.ciel;

import java.awt.Component;

import ro.ixsanix.contabilitate.gui.EditNirAddEntryInterface;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.excel.ExcelImportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.units.UnitsLogic;

public class CielInvertarLaZiImporterFromExcel implements ExcelImportInterface {

	private Component parent;
	private EditNirAddEntryInterface editNir;
	private Magazie magazie;
	private StockLogic stockLogic;
	private String codBare;
	/**
	 * Set by lineStart, then cleared by the header row or by any cell that fails validation;
	 * lineEnd reads it.
	 */
	private boolean lineValid;
	private float quantity;
	private float price;
	private String unitName;
	private int lineNumber = 0;
	
	public CielInvertarLaZiImporterFromExcel(Component parent, StockLogic stockLogic, Magazie magazie, EditNirAddEntryInterface editNir) {
		this.parent = parent;
		this.stockLogic = stockLogic;
		this.magazie = magazie;
		this.editNir = editNir;
	}

	public void sheetEnd(String sheetName) {
	}

	public void lineEnd() {
		lineNumber++;
		if (!lineValid) {
			DialogUtils.errorDialog(parent, "Linia " + lineNumber + " este definita incorect si va fi ignorata.", "Linie ignorata");
			return;
		}
		Unit u = UnitsLogic.getInstance().getUnitByName(unitName);
		if (u==null) {
			DialogUtils.errorDialog(parent, "Unitatea de masura " + unitName + " nu exista.", "Linie ignorata");
			return;
		}
		Product p = NomeclaturaLogic.getInstance().getProductByCodBare(codBare);
		if (p==null) {
			DialogUtils.errorDialog(parent, "Cod bare \"" + codBare + "\" inexistent.", "Linie ignorata");
			return;
		}
		// A non-positive stock id means the product has no stock record, and the row is dropped.
		int idStock = stockLogic.getStockInterface().getIdStock(p.getId());
		if (idStock<=0) {
			DialogUtils.errorDialog(parent, "Cod bare \"" + codBare + "\" neasociat cu un produs finit.", "Linie ignorata");
			return;
		}
		
		editNir.addEntry(idStock, p.getName(), u.getLabel(), quantity, price, -1f, u.getId(), magazie.getId(), magazie.getLabel());
	}

	public void lineStart() {
		lineValid = true;
	}

	public void sheetStart(String sheetName) {
		
	}

	/**
	 * The lineNumber parameter is the reader's own index and shadows the field of the same name.
	 */
	public void valueRead(int lineNumber, int cellNumber, String value) {
		// the first line holds the column headers
		if (lineNumber == 0) {
			lineValid = false;
			return;
		}
		
		// After one bad cell, the rest of the row is skipped.
		if (!lineValid) return;
		
		// Only columns 4, 5, 7 and 11 are read; quantity and price are parsed only after
		// Validators.correctFloat accepts the text.
		switch (cellNumber) {
		case 4: {
			if (Validators.correctString(value)) {
				this.codBare = value;
			} else {
				lineValid = false;
			}
			break;
		}
		case 5: {
			if (Validators.correctString(value)) {
				this.unitName = value;
			} else {
				lineValid = false;
			}
			break;
		}
		case 7: {
			if (Validators.correctFloat(value)) {
				this.quantity = Float.parseFloat(value);
			} else {
				lineValid = false;
			}
			break;
		}
		case 11: {
			if (Validators.correctFloat(value)) {
				this.price = Float.parseFloat(value);
			} else {
				lineValid = false;
			}
			break;
		}
		}
	}

}
