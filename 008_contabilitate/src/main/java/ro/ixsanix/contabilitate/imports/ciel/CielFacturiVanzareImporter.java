/*
 * Imports sales invoices from a header file and a lines file, both pipe-delimited. Only headers
 * whose column 2 equals "Validat", ignoring case, are processed. For each of these,
 * importFacturiVanzare resolves the client, the warehouse and the agent user, and derives and
 * rounds the VAT rate. It then builds the items with importItemsForFactura and records the invoice
 * with FacturiLogic.addFactura. Unresolved lookups are logged and the header is skipped. The whole
 * run is committed once at the end, or rolled back on any exception that reaches the outer catch.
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
import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.facturi.FacturaItemView;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.units.UnitsLogic;

public class CielFacturiVanzareImporter {
	private ConnectionPool connectionPool;

	public CielFacturiVanzareImporter () {
		super();
		connectionPool = ConnectionPool.getInstance ();
	}

	public void importFacturiVanzare (String filePathAntetice, String filePathLinii) {
		try {
			LineNumberReader reader = new LineNumberReader (new FileReader (filePathAntetice));
			String line = reader.readLine();
			int i = 1;
			while (line != null) {
				Vector arg = Utils.splitStringKeepStructure (line, '|', ' ');				
				// Only ParseException is caught per line. A header with too few columns therefore
				// throws out of the loop and rolls back every invoice added so far.
				String stare = (String) arg.get (2);
				if (stare.equalsIgnoreCase ("Validat")) {
					String numarFactura = (String) arg.get (0);
					// The number taken from the invoice number is passed to addFactura twice: as
					// an int, and as text through serie + "".
					int serie = Utils.getNumberFromMixedString (numarFactura);

					String data = (String) arg.get (1);
					// Column 7 holds a second date, parsed with the same format. If it fails to
					// parse, the whole header is dropped.
					String dataScd = (String) arg.get (7);

					try {
						Date d = Formatters.CIEL_NIR_IMPORT_FORMAT.parse (data);
						Date dScd = Formatters.CIEL_NIR_IMPORT_FORMAT.parse (dataScd);
						Timestamp dataSQL = new Timestamp (d.getTime ());
						Timestamp dataSc = new Timestamp (dScd.getTime ());

						String col = (String) arg.get (4);
						Vector arg1 = Utils.splitString (col, ':');
						String nume = (String) arg1.get (1);
						nume = nume.trim ();

						Client client = ClientLogic.getInstance ().getClientByNameNoCommit (nume);
						if (client != null) {
							col = (String) arg.get (5);
							Magazie magazie = StockLogic.getInstance ().getMagazieByLabel (col);
							if (magazie != null) {
								col = (String) arg.get (6);
								// An agent login that Validators.correctString rejects produces
								// the "agent not specified" warning instead of a user lookup.
								if (Validators.correctString (col)) {
									User user = UsersLogic.getInstance ().getUserByLogin (col);
									if (user != null) {
										col = (String) arg.get (11);
										String valStr = col;

										col = (String) arg.get (12);
										String tvaStr = col;

										col = (String) arg.get (13);
										String totalStr = col;

										valStr = valStr.replaceAll (",", "");
										tvaStr = tvaStr.replaceAll (",", "");
										totalStr = totalStr.replaceAll (",", "");

										float val = Float.parseFloat (valStr);
										float tva = Float.parseFloat (tvaStr);

										float total = Float.parseFloat (totalStr);
										// A value of 100 and a total of 124 give 0.24. The rate is
										// rounded to two decimals before it is used.
										float cotaTva = ((total / val) - 1);
										
										// Here the rounded rate is used both for the Tva lookup
										// and for the items' discount argument. The lines file is
										// read only when the rate matches a stored Tva.
										cotaTva = FloatUtils.roundFloat (cotaTva, 2);
										Tva tvaObj = TvaLogic.getInstance ().getTvaByCota (cotaTva);
										if (tvaObj != null) {
											Vector items = importItemsForFactura (filePathLinii,
													numarFactura, magazie, cotaTva, nume);

											// The header's value, VAT and total go to addFactura
											// as read; they are not recomputed from the items.
											FacturiLogic.getInstance ().addFactura (client.getId(), val,
													tva, total, "", serie, dataSQL, items,
													user.getId(), dataSc, 2, new Vector(),
													serie + "", "", false);
										} else {
											Logger.logWarning (this, "Linia: " + i +
													" TVA " + cotaTva + " nu a fost gasit . Linie ignorata");
										}
									} else {
										Logger.logWarning (this, "Linia: " + i +
												" Agentul " + col + " nu a fost gasit. Linie ignorata");
									}
								} else {
									Logger.logWarning (this, "Linia: " + i +
											" Agentul nespecificat. Linie ignorata");
								}
							} else {
								Logger.logWarning (this,
										"Linia: " + i + " Magazia " + col + " nu a fost gasita . Linie ignorata");
							}
						} else {
							Logger.logWarning (this,
									"Linia: " + i + " Clientul " + nume + " nu a fost gasit . Linie ignorata");
						}
					} catch (ParseException e) {
						Logger.logException (this, e);
					}
				}
				line = reader.readLine();
				i++;
			}
			connectionPool.commit ();
		} catch (Exception e) {
			Logger.logException (this, e);
			try {
				connectionPool.rollBack ();
			} catch (SQLException e1) {
				Logger.logException (this, e1);
			}
		} finally {
			connectionPool.releaseConnection ();
		}
	}

	/**
	 * Line columns used: 0 invoice number, 1 client name, 2 barcode, 4 quantity, 8 value, 9 amount
	 * including VAT. The cheap startsWith test filters lines first, and the equals test on column
	 * 0 keeps "F1" from matching "F10".
	 */
	public Vector importItemsForFactura (String fileName, String numarFactura, Magazie magazie, float discount, String nume) throws IOException, SQLException {
		Vector result = new Vector ();
		LineNumberReader reader = new LineNumberReader (new FileReader (fileName));
		try {
		String line = reader.readLine();
		int i = 1;
		while (line != null) {
			if (line.startsWith (numarFactura) && numarFactura.equals ((String) Utils.splitStringKeepStructure (line, '|', ' ').get (0))) {
				System.out.println("line: " + line);
				Vector arg = Utils.splitStringKeepStructure (line, '|', ' ');
				String col = (String) arg.get (1);
				String nume1 =col;
				// The name match is case-sensitive and prefix-based. The line's name only needs to
				// begin with the header's name.
				if (nume1.startsWith (nume)) {
					String cod = (String) arg.get (2);
					String cantStr = ((String) arg.get (4)).replaceAll (",", "");
					String valStr = ((String) arg.get (8)).replaceAll (",", "");
					String tvaStr = ((String) arg.get (9)).replaceAll (",", "");
					Product prod = NomeclaturaLogic.getInstance ().getProductByCodBareNoCommit (cod);
					if (prod != null) {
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
								// Example: quantity 4, value 100 and column 9 equal to 119 give a
								// price of 25, a VAT amount of 119 - 100 = 19, and a per-unit
								// gross of 29.75.
								float pret = valoare / cantitate;
								float ptva = Float.parseFloat (tvaStr);
								float ppustva = ptva / cantitate;
								FacturaItemView entry = new FacturaItemView (-1, cantitate, magazie.getId(),
										prod.getId(),
										magazie.getLabel(), pret, stockName, unitName,
										valoare, ptva - valoare, ppustva, ptva, discount);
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
					Logger.logWarning (this, "Linia: " + i + " Caut clientul " + nume + " dar am gasit " + nume1 + " . Linie ignorata");
				}
			}
			line = reader.readLine();
			i++;
		}
		// The result is returned inside the try, and the finally block still closes the reader.
		return result;
		} finally {
			reader.close ();
		}
	}
}
