/*
 * Imports purchase invoices from two pipe-delimited text files: a header file with one invoice per
 * line, and a lines file holding the items of all invoices. For each header line,
 * importFacturiCumparare resolves the supplier by name and the warehouse by label, and derives the
 * VAT rate from the total and the value. It then collects the matching items through
 * importItemsForFactura and records them as a NIR with addNirNoCommit followed by
 * closeNirNoCommit. Every NIR goes through the shared ConnectionPool and is committed once at the
 * end. An exception not handled per line rolls back the whole import.
 */
package ro.ixsanix.contabilitate.imports.ciel;

import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.NirEntryFull;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.units.UnitsLogic;

public class CielFacturiCumparareImporter {
	private ConnectionPool connectionPool;

	public CielFacturiCumparareImporter () {
		super();
		connectionPool = ConnectionPool.getInstance ();
	}

	/**
	 * Header columns used: 0 invoice number, 1 date, 4 "code:name" of the supplier, 5 warehouse
	 * label, 11 value, 12 VAT, 13 total. The counter i starts at 1, so the warnings give the
	 * file's own line number.
	 */
	public void importFacturiCumparare (String filePathAntetice, String filePathLinii) {
		try {
			LineNumberReader reader = new LineNumberReader (new FileReader (filePathAntetice));
			String line = reader.readLine();
			int i = 1;
			while (line != null) {
				Vector arg = Utils.splitStringKeepStructure (line, '|', ' ');
				String numarFactura = (String) arg.get (0);
				String data = (String) arg.get (1);

				try {
					Date d = Formatters.CIEL_NIR_IMPORT_FORMAT.parse (data);
					Timestamp dataSQL = new Timestamp (d.getTime ());

					String col = (String) arg.get (4);
					// A column 4 with no ':' makes get(1) throw ArrayIndexOutOfBoundsException.
					// The catch below handles it, so only this header is skipped.
					Vector arg1 = Utils.splitString (col, ':');
					String nume = (String) arg1.get (1);
					nume = nume.trim ();
					String cod = (String) arg1.get (0);

					Client client = ClientLogic.getInstance ().getClientByNameNoCommit (nume);
					if (client != null) {
						col = (String) arg.get (5);
						Magazie magazie = StockLogic.getInstance ().getMagazieByLabel (col);
						if (magazie != null) {
							col = (String) arg.get (11);
							String valStr = col;

							col = (String) arg.get (12);
							String tvaStr = col;

							col = (String) arg.get (13);
							String totalStr = col;

							// Thousands separators are stripped before parsing, so "1,234.50"
							// becomes "1234.50". A value that still does not parse throws
							// NumberFormatException, which no per-line catch handles, so the whole
							// import is rolled back.
							valStr = valStr.replaceAll (",", "");
							tvaStr = tvaStr.replaceAll (",", "");
							totalStr = totalStr.replaceAll (",", "");

							float val = Float.parseFloat (valStr);
							float tva = Float.parseFloat (tvaStr);

							float total = Float.parseFloat (totalStr);
							// The rate is implied by the header amounts: a value of 100 and a
							// total of 119 give 119 / 100 - 1 = 0.19. A value of 0 gives Infinity
							// or NaN under float division rather than an exception.
							float cotaTva = ((total / val) - 1);
							
							// The items get the unrounded rate as their supplier VAT (the
							// NirEntryFull tvaFurnizor argument) and the configured rate as their
							// new VAT. The rate is rounded only afterwards, for the Tva lookup.
							Vector items = importItemsForFactura (filePathLinii,
									numarFactura, magazie, cotaTva,
									TvaLogic.getInstance().getCotaTva(), nume);

							// Rounding lets a float result such as 0.19000006 match the stored
							// rate 0.19.
							cotaTva = FloatUtils.roundFloat (cotaTva, 2);
							Tva tvaObj = TvaLogic.getInstance ().getTvaByCota (cotaTva);
							if (tvaObj != null) {
								// A NIR number is fetched for each invoice just before the NIR is
								// added, and only once the VAT rate has been found.
								int nrnir = ContaLogic.getInstance().getNextNrNir();
								int idNir = ContaLogic.getInstance ().addNirNoCommit (
										numarFactura + "", "",
										dataSQL, client.getId(), tvaObj.getId(),
										nrnir, items, false,
										new Vector (), true);
								// The NIR is closed with the value, VAT and total read from the
								// header, not with amounts summed from the items.
								ContaLogic.getInstance ().closeNirNoCommit (idNir, 0, 0, 0, val, tva, total);
							} else {
								Logger.logWarning (this, "Linia: " + i +
										" TVA " + cotaTva + " nu a fost gasit . Linie ignorata");
							}
						} else {
							Logger.logWarning (this,
									"Linia: " + i + " Magazia " + col + " nu a fost gasita . Linie ignorata");
						}
					} else {
						Logger.logWarning (this,
								"Linia: " + i + " Furnizorul " + nume + " nu a fost gasita . Linie ignorata");
					}
				} catch (ParseException e) {
					Logger.logException (this, e);
					Logger.logWarning (this, "ParseException: Linia: " + i + ": " + line);
				} catch (ArrayIndexOutOfBoundsException e) {
					Logger.logException (this, e);
					Logger.logWarning (this, "ArrayIndexOutOfBoundsException: Linia: " + i + ": " + line);
				}
				// The reader advances and i is incremented after both catches, so one bad line
				// does not stop the loop.
				line = reader.readLine();
				i++;
			}
			// One commit covers every NIR added in the loop; nothing is committed earlier.
			connectionPool.commit ();
		} catch (Exception e) {
			Logger.logException (this, e);
			try {
				// The rollback discards every NIR added so far, including those from valid lines.
				connectionPool.rollBack ();
			} catch (SQLException e1) {
				Logger.logException (this, e1);
			}
		} finally {
			connectionPool.releaseConnection ();
		}
	}

	/**
	 * Rescans the entire lines file for each header, so the cost grows as headers times lines.
	 * Lines are matched by number and supplier name, ignoring case.
	 */
	public Vector importItemsForFactura (String fileName, String numarNir, Magazie magazie, float discount, float tva, String nume) throws IOException, SQLException {
		// Line columns used: 0 invoice number, 1 supplier name, 2 barcode, 4 quantity, 8 value.
		// Items whose product, stock or unit is missing are logged and left out, so the NIR still
		// gets the remaining items.
		Vector result = new Vector ();
		LineNumberReader reader = new LineNumberReader (new FileReader (fileName));
		try {
		String line = reader.readLine();
		int i = 1;
		while (line != null) {
			// The whole first column must equal the number, not just start with it.
			if (line.startsWith (numarNir)
					&& numarNir.equals (Utils.splitStringKeepStructure (line, '|', ' ').get (0))) {
				Vector arg = Utils.splitStringKeepStructure (line, '|', ' ');
				String col = (String) arg.get (1);
				String nume1 =col;
				if (nume.equalsIgnoreCase (nume1)) {
					String cod = (String) arg.get (2);
					String cantStr = ((String) arg.get (4)).replaceAll (",", "");
					String valStr = ((String) arg.get (8)).replaceAll (",", "");
					Product prod = NomeclaturaLogic.getInstance ().getProductByCodBareNoCommit (cod);
					if (prod != null) {
						// A result of -1 means the product has no stock record, and the item is
						// skipped.
						int idStock = StockLogic.getInstance ().getStockInterface ().getIdStockForProductNoCommit (prod.getId());
						if (idStock != -1) {
							Stock stock = StockLogic.getInstance ().getStockById (idStock);
							int idUnit = stock.getIdUnit();
							Unit unit = UnitsLogic.getInstance ().getUnitByIdNoCommit (idUnit);
							if (unit != null) {
								String stockName = stock.getLabel();
								String unitName = unit.getLabel();
								float cantitate = Float.parseFloat (cantStr);
								float valoare = Float.parseFloat (valStr);
								// The unit price is value divided by quantity: 10 units worth
								// 25.00 give 2.50. A quantity of 0 gives Infinity or NaN, not an
								// exception.
								float pret = valoare / cantitate;
								NirEntryFull entry = new NirEntryFull (-1, -1, stock.getId(), stockName,
										unitName, cantitate, pret, -1, -1, -1, discount, idUnit, tva,
										magazie.getId(), magazie.getLabel());
								// Entries are numbered from 1 in the order they are accepted, so
								// skipped lines leave no gaps in the numbering.
								entry.setNrCrt (result.size() + 1);
								entry.compute ();
								result.add (entry);
							} else {
								Logger.logWarning (this, "Linia: " + i + 
										"Unitatea de masura asociata produsului : " + prod.getName() + 
										" nu exista in baza de date . Linie ignorata");
							}
						} else {
							Logger.logWarning (this, "Linia: " + i + 
									"Stocul asociat produsului : " + prod.getName() + 
									" nu exista in baza de date . Linie ignorata");
						}
					} else {
						Logger.logWarning (this, "Linia: " + i + " Codul " + cod + " nu exista in baza de date . Linie ignorata");
					}
				} else {
					Logger.logWarning (this, "Linia: " + i + " Caut furnizorul " + nume + " dar am gasit " + nume1 + " . Linie ignorata");
				}
			}
			line = reader.readLine();
			i++;
		}
		} finally {
			// The reader is closed even when a lookup throws. IOException and SQLException then
			// propagate to importFacturiCumparare, which rolls back.
			reader.close ();
		}
		return result;
	}
}
