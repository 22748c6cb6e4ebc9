/*
 * Reads an opening-inventory text file line by line and turns each valid line into a stock entry
 * for one store. Each line is split on '|'. The code takes the barcode, quantity, unit name and
 * value from fixed field positions. The unit, the numeric fields, the product and its stock are
 * checked in order. The first check that fails logs a warning with the line number and skips the
 * line. Lines that pass every check are passed to an EditNirAddEntryInterface together with the
 * store given to the constructor.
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

public class CielInventarDeschidereImporter
{
	private Magazie magazie;
	private StockLogic stockLogic;
	private EditNirAddEntryInterface inter;
	public CielInventarDeschidereImporter(StockLogic logic,Magazie m, EditNirAddEntryInterface inter) {
		stockLogic=logic;
		magazie=m;
		this.inter=inter;
	}

	public void importInventarDeschidere(String inputFile){
		try {
			LineNumberReader reader=new LineNumberReader(new FileReader(inputFile));
			String line=reader.readLine();
			// Counted by hand from 1 and increased on every path, so warnings name the file's
			// 1-based line.
			int lineNumber=1;
			while (line!=null){
				Vector fields=Utils.splitStringKeepStructure(line,'|',' ');
				// A line with fewer than seven fields is logged and skipped.
				if (fields.size()<7){
					Logger.logWarning(this,"Linia: "+lineNumber+" Numar insuficient de coloane. Linie ignorata");
					line=reader.readLine();
					lineNumber++;
					continue;
				}
				// Fields 1 and 2 are not read.
				String cod=(String)fields.get(0);
				String cantS=(String)fields.get(3);
				String unitName=(String)fields.get(4);
				String valoareS=(String)fields.get(5);
				String valoareCuTvaS=(String)fields.get(6);

				// The unit is resolved first, and its label and id are what get passed on to the
				// entry.
				Unit unit = UnitsLogic.getInstance().getUnitByName(unitName);
				if (unit!=null){
					if (Validators.correctDouble(valoareS))
					{
						if (Validators.correctDouble(cantS))
						{
							Product product = NomeclaturaLogic.getInstance().getProductByCodBare(cod);
							if (product!=null){
								// A product with no stock id above 0 cannot take an entry, so such
								// a line is skipped with its own warning.
								int idStock = stockLogic.getStockInterface().getIdStock(product.getId());
								if (idStock > 0)
								{
									double cant=Utils.parseDouble(cantS);
									double pretAcz=Utils.parseDouble(valoareS);
									// Field 5 is passed as the acquisition price, and the quantity
									// is passed in the unit named on the line.
									inter.addEntry(idStock, product.getName(), unit.getLabel(), cant, pretAcz, -1.0, unit.getId(), magazie.getId(), magazie.getLabel(),1);
								} else
									Logger.logWarning(this,"Linia: "+lineNumber+" Cod bare "+"\""+cod+"\""+" neasociat cu un produs finit. Linie ignorata");
							}else
								Logger.logWarning(this,"Linia: "+lineNumber+" Cod bare "+"\""+cod+"\""+" inexistent. Linie ignorata");
						} else
							Logger.logWarning(this,"Linia: "+lineNumber+" Cantitatea nu este un numar. Linie ignorata");
					} else
						Logger.logWarning(this,"Linia: "+lineNumber+" Valoarea nu este un numar. Linie ignorata");
				} else
					Logger.logWarning(this,"Linia: "+lineNumber+" Unitatea de masura "+unitName+" nu exista. Linie ignorata");
				// Every branch that is not skipped early reaches this point, whether it added an
				// entry or logged a warning.
				line=reader.readLine();
				lineNumber++;
			}
		} catch (IOException e) {
			// A read error ends the import at that point, and any entries added before it stay
			// added.
			Logger.logException(this,e);
		}

	}
}
