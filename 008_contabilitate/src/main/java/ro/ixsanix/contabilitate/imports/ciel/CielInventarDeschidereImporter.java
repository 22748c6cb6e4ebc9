/*
 * Reads an opening-inventory file, pipe-delimited, and hands each valid line to the entry editor
 * given to the constructor. Every line is placed in the constructor's warehouse. A line is
 * forwarded only if it has at least 7 columns, its unit exists by name, its value and quantity
 * pass Validators.correctFloat, its barcode resolves to a product, and that product has a positive
 * stock id. Failing lines are logged and skipped. Nothing is committed here. An IOException is
 * logged and ends the import.
 */
package ro.ixsanix.contabilitate.imports.ciel;

import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Vector;

import ro.ixsanix.contabilitate.gui.EditNirAddEntryInterface;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.units.UnitsLogic;

public class CielInventarDeschidereImporter {
	private Magazie magazie;
	private StockLogic stockLogic;
	private EditNirAddEntryInterface entryEditor;

	public CielInventarDeschidereImporter (StockLogic stockLogic, Magazie magazie,
			EditNirAddEntryInterface entryEditor) {
		this.stockLogic = stockLogic;
		this.magazie = magazie;
		this.entryEditor = entryEditor;
	}
	
	public void importInventarDeschidere (String fileName) {
		try {
			LineNumberReader reader = new LineNumberReader (new FileReader (fileName));
			String line = reader.readLine();
			int i = 1;
			while (line != null) {
				Vector arg = Utils.splitStringKeepStructure (line, '|', ' ');
				// Checking the column count first keeps the get calls below from throwing on short
				// lines. The line is skipped with its own read-and-increment, because the continue
				// bypasses the ones at the end of the loop.
				if (arg.size () < 7) {
					Logger.logWarning (this, "Linia: " + i + " Numar insuficient de coloane. Linie ignorata");
					line = reader.readLine();
					i++;
					continue;
				}
				String cod = (String) arg.get (0);
				String cantStr = (String) arg.get (3);
				String unitMas = (String) arg.get (4);
				String valoareStr = (String) arg.get (5);
				String tvaStr = (String) arg.get (6);
				Unit unit = UnitsLogic.getInstance ().getUnitByName (unitMas);
				if (unit != null) {
					if (Validators.correctFloat (valoareStr)) {
						if (Validators.correctFloat (cantStr)) {
							Product prod = NomeclaturaLogic.getInstance ().getProductByCodBare (cod);
							if (prod != null) {
								int idStock = stockLogic.getStockInterface ().getIdStock (prod.getId());
								// Only a positive id is accepted, so both 0 and -1 are treated as
								// a product without stock.
								if (idStock > 0) {
									float cant = Float.parseFloat (cantStr);
									float val = Float.parseFloat (valoareStr);
									// The value is passed as read from the file; it is not divided
									// by the quantity.
									entryEditor.addEntry (idStock, prod.getName(),
											unit.getLabel(), cant, val, -1, unit.getId(),
											magazie.getId(), magazie.getLabel());
								} else {
									Logger.logWarning (this, "Linia: " + i + " Cod bare \"" + cod +
											"\" neasociat cu un produs finit. Linie ignorata");
								}
							} else {
								Logger.logWarning (this, "Linia: " + i + " Cod bare \"" + cod +
										"\" inexistent. Linie ignorata");
							}
						} else {
							Logger.logWarning (this, "Linia: " + i + " Cantitatea nu este un numar. Linie ignorata");
						}
					} else {
						Logger.logWarning (this, "Linia: " + i + " Valoarea nu este un numar. Linie ignorata");
					}
				} else {
					Logger.logWarning (this, "Linia: " + i +
							" Unitatea de masura " + unitMas + " nu exista. Linie ignorata");
				}
				line = reader.readLine();
				i++;
			}
		} catch (IOException e) {
			Logger.logException (this, e);
		}
	}
}
