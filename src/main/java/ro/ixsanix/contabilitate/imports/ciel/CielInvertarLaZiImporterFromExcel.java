/*
 * Imports stock-on-hand rows from a spreadsheet into an open receipt form: the reader callbacks
 * fill per-row fields, and lineEnd turns a complete row into an entry on the
 * EditNirAddEntryInterface. It expects lineStart before a row's cells, valueRead for each cell and
 * lineEnd after them, and the completed flag and parsed values are shared among the three. Each
 * rejected row is reported in an error dialog and the import goes on with the next row.
 */
package ro.ixsanix.contabilitate.imports.ciel;

import java.awt.Component;

import ro.ixsanix.contabilitate.gui.EditNirAddEntryInterface;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelImportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.units.UnitsLogic;

public class CielInvertarLaZiImporterFromExcel implements ExcelImportInterface {

	private Component parent;

	/**
	 * True from lineStart until a required cell fails validation or the row is the header; lineEnd
	 * imports the row only while it is still true.
	 */
	private boolean completed;
	private String codBare;
	private double cantitate;
	private double pretAchizitie;
	private String unitName;
	private int line = 0;

	private EditNirAddEntryInterface inter;
	private StockLogic stockLogic;
	private Magazie magazie;

	public CielInvertarLaZiImporterFromExcel(Component parent, StockLogic logic, Magazie m, EditNirAddEntryInterface inter) {
		this.parent = parent;
		this.stockLogic = logic;
		this.magazie = m;
		this.inter = inter;
	}

	@Override
	public void sheetEnd(String sheetName) {
		
	}

	@Override
	public void lineEnd() {
		line++;
		if(!completed) {
			DialogUtils.errorDialog(parent, "Linia " + line + " este definita incorect si va fi ignorata.", "Linie ignorata");
		} else {
			// Checks run in the order unit, barcode, stock, and the first failure names its reason
			// in the dialog; an entry is added only when all three resolve.
			Unit unit = UnitsLogic.getInstance().getUnitByName(unitName);
			if(unit == null) {
				DialogUtils.errorDialog(parent, "Unitatea de masura " + unitName + " nu exista.", "Linie ignorata");
			} else {
				Product product = NomeclaturaLogic.getInstance().getProductByCodBare(codBare);
				if(product != null) {
					int idStock = stockLogic.getStockInterface().getIdStock(product.getId());
					// A product whose stock id is not positive is reported as not linked to a
					// finished product.
					if(idStock > 0) {
						inter.addEntry(idStock, product.getName(), unit.getLabel(),
								cantitate, pretAchizitie, -1, unit.getId(), magazie.getId(), magazie.getLabel(), 1);
					} else {
						DialogUtils.errorDialog(parent, "Cod bare \"" + codBare + "\" neasociat cu un produs finit.", "Linie ignorata");
					}
				} else {
					DialogUtils.errorDialog(parent, "Cod bare \"" + codBare + "\" inexistent.", "Linie ignorata");
				}
			}
		}
	}

	@Override
	public void lineStart() {
		completed = true;
	}

	@Override
	public void sheetStart(String sheetName) {
		
	}

	@Override
	public void valueRead(int row, int column, String value) {
		// Row 0 is the header, so it is marked incomplete and lineEnd does not import it.
		if(row == 0) {
			completed = false;
			return;
		}
		
		// Once a cell fails, the remaining cells of the same row are ignored.
		if(!completed) {
			return;
		}
		
		// Only column 4 (barcode), 5 (unit name), 7 (quantity) and 11 (purchase price) are read;
		// any other column is skipped.
		switch(column) {
		case 4:
			if(Validators.correctString(value)) {
				codBare = value;
			} else {
				completed = false;
			}
			break;
		case 5:
			if(Validators.correctString(value)) {
				unitName = value;
			} else {
				completed = false;
			}
			break;
		case 7:
			if(Validators.correctDouble(value)) {
				cantitate = Utils.parseDouble(value);
			} else {
				completed = false;
			}
			break;
		case 11:
			if(Validators.correctDouble(value)) {
				pretAchizitie = Utils.parseDouble(value);
			} else {
				completed = false;
			}
			break;
		}
	}

}
