/*
 * Turns an order's sales into a printed nota and keeps a location diagram's table colours and
 * labels in step with open orders. For printing, printNotaInternallyHash builds the client texts
 * once. It then passes each group of sales through printSalesGeneric and printSales to
 * printSalesNoarch, which builds the printer lines, totals, discount and VAT, calls the printer
 * and notifies listeners with code 1005. Database work follows one pattern: NoCommit methods run
 * on the pool's connection and throw SQLException, and their public wrappers log failures, then
 * commit and release the connection in finally. All methods share the printer, user, nomenclature
 * and pool fields.
 */
package ro.ixsanix.restaurant.logic;

import java.awt.Color;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import ro.ixsanix.clienti.BiCi;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.gef.DiagramPanel;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.AbstractPrinter;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.print.PrinterSale;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.touch2.LocationPanel2;
import ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.ContaExportInterface;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.GenericListenersLogic;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.multilanguage.LanguageLogic;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.web.WebServerInterface;

public class RestLogic extends EventGenerator implements StockInterface, DeleteStockImpediments, DocumentInterface, ProductieInterface, UserDeleteInterface,
		WebServerInterface, MonitorActions, TrickyInterface, ProductPriceInterface, NonPrintedBonInterface,
		MagazieProviderInterface, ScaleMessageConsumer, AsteriskEventInterface, ContaExportInterface, ClientHistoryInterface {

	/**
	 * Receives the finished lines and totals from printSalesNoarch through printNota.
	 */
	private PrintLogic printer;
	private UsersLogic userLogic;
	private NomeclaturaLogic nomeclaturaLogic;


	/**
	 * Shared by every database method here; wrappers commit and release it in finally, while
	 * NoCommit methods leave that to their caller.
	 */
	private ConnectionPool pool;

	/**
	 * Client texts are computed once per order and reused for every group. Then one nota is
	 * printed per key of hashToPrint whose sales vector is non-empty, with the key passed on as
	 * the client index. Empty groups print nothing.
	 */
	private void printNotaInternallyHash(Order toPrint, Table t, AbstractPrinter forcedPrinter, boolean groupByClientIndex,
			Hashtable<Integer, Vector<Sale>> hashToPrint) {
		User w = userLogic.getUserById(toPrint.getUser());
		boolean protocol = toPrint.isProtocol();
		int nrNota = toPrint.getId();
		String adresaClient = "";
		String numeClient = "";
		String telefonClient = "";
		String idOrder = "";
		String cnpClient = "";
		String serieAct = "";
			Client c = null;
		// Without a positive client id, every client string stays empty and c stays null, so both
		// instanceof tests below are false.
		if (toPrint.getIdClient() > 0) {
			c = ClientLogic.getInstance().getClientById(toPrint.getIdClient());

//			adresa din comanda e prioritara
			if (VpConfig.getInstance().notaPrintAdresaClient) {
				// The order's delivery address takes priority. The client's address plus city is
				// used only when that address fails Validators.correctString and the client was
				// found.
				adresaClient = toPrint.getAdresaLivrare();
				if (!Validators.correctString(adresaClient) && c != null) {
					adresaClient = c.getAddressAsString() + " " + c.getCity();
		}}
			if (VpConfig.getInstance().notaPrintNumeClient && c != null) {
				numeClient = c.toString();
		}
			if (VpConfig.getInstance().notaPrintTelefonClient && c != null) {
				telefonClient = c.getTelefoane(", ");
			}
			// idOrder reaches the printout only through detaliiNota below, so it appears only when
			// the order has details.
			if (VpConfig.getInstance().notaPrintIdOrder) {
				idOrder = "Id: " + toPrint.getId() + "";
			}


			if (c instanceof ClientPersFizica) {
				ClientPersFizica cpf = (ClientPersFizica) c;
				int idBuletin = cpf.getIdBuletin();
				if (idBuletin > 0) {
					BiCi bici = ClientLogic.getInstance().getBiCiById(idBuletin);
					if (bici!= null) {
						String cnp = bici.getCnp();
						if (cnp != null) {
							cnpClient = "CNP " + cnp;

		}

						// Series and number are joined with no separator and a missing part
						// becomes empty. For example, seria "AB" with a null number gives "ACT
						// AB".
						String serNr = "";
						String seria = bici.getSeria();
						String nr = bici.getNumarul();
						serNr = (seria != null? seria : "") + (nr != null? nr : "");
						serieAct = "ACT " + serNr;
					}
				}
			} else if (c instanceof ClientPersJuridica) {
				// A legal person's CUI and registration number fill the same two slots as a
				// person's CNP and ID series, so the printer always receives the same two fields.
				ClientPersJuridica cpj = (ClientPersJuridica) c;
				String cui = cpj.getCui();
				cnpClient = "CUI " + (cui != null? cui : "");

				String j = cpj.getJ();
				serieAct = "NrReg " + (j != null ? j : "");
			}
		}
		String detaliiNota = "";
		// For example, details "fara ceapa" with the id option on and order 42 give "fara ceapa
		// Id: 42". If the details fail the validator, detaliiNota stays empty and the id is
		// dropped.
		if (Validators.correctString(toPrint.getDetalii())) {
			detaliiNota = toPrint.getDetalii()  + " " + idOrder;
		}
	
		for (Integer clientIndexInternal : hashToPrint.keySet()) {
			Vector<Sale> salesToPrint = hashToPrint.get(clientIndexInternal);
			if (salesToPrint.size() > 0) {
				printSalesGeneric(salesToPrint, protocol, w, t, toPrint, c, toPrint.getIdPromotie(), nrNota, adresaClient, numeClient,
						telefonClient, detaliiNota, forcedPrinter, groupByClientIndex, clientIndexInternal, cnpClient, serieAct);
			}
		}
	}

	/**
	 * Forwards every argument unchanged to printSales.
	 */
	private void printSalesGeneric(Vector sales, boolean protocol, User w, Table t, Order order, Client client, int idPromotion, int nrNota,
			String adresaClient, String numeClient, String telefonClient, String detaliiNota, AbstractPrinter forcedPrinter, boolean groupByClientIndex,
			int clientiIndex, String cnpClient, String serieAct) {
		printSales(sales, protocol, w, t, order, client, idPromotion, nrNota, adresaClient, numeClient,
				telefonClient, detaliiNota, forcedPrinter, groupByClientIndex, clientiIndex, cnpClient, serieAct);
	}



	private void printSales(Vector sales, boolean protocol, User ospatar, Table masa, Order order, Client client,
			int idPromotion, int nrNota,
			String adresaClient, String numeClient, String telefonClient, String detaliiNota, AbstractPrinter forcedPrinter, boolean groupByClientIndex,
			int clientiIndex, String cnpClient, String serieAct) {
		// Payments are queried again on each getPlati call, using this order's id and the client
		// index. That happens once here and twice more inside printSalesNoarch.
		NotaInterface nif = new NotaInterface() {
			public Vector<Plata> getPlati() {
				Vector<Plata> plati = PaymentLogic.getInstance().getPlatiForOrder(order.getId(), clientiIndex);
				return plati;
			}
		};

		Location locatie = getLocationById(masa.getIdLocatie());
		String table = "";
		// When notaPrintMasa is off, the table text stays empty and only a split-bill suffix can
		// be added later.
		if (VpConfig.getInstance().notaPrintMasa) {
			table = masa.getLabel() + " " + locatie.getName();
		}
		Vector<String> detaliiCont = getValoareConturiForNota(order, client, nif.getPlati(), sales);
		printSalesNoarch(sales, ospatar, locatie, order.getId() + "", detaliiNota, forcedPrinter, protocol, nrNota, numeClient,
				telefonClient, adresaClient, nif, table, detaliiCont, idPromotion, groupByClientIndex, clientiIndex, cnpClient, serieAct);
	}

	/**
	 * Walks the sales in order, adding one PrinterSale per sale plus optional empty rows. It
	 * accumulates the gross total, the discount and the VAT, then prints the nota and sends the
	 * export map to listeners. The discount branch chooses which totals the printer receives.
	 */
	public void printSalesNoarch(Vector sales, User ospatar, Location locatie, String notaIdentifier, String detaliiNota, AbstractPrinter forcedPrinter, boolean protocol, 
			int nrNota, String numeClient,
			String telefonClient, String adresaClient, NotaInterface nif, String table, Vector<String> detaliiCont, int idPromotion, boolean groupByClientIndex, int clientiIndex, String cnpClient, String serieAct) {
		Vector<PrinterSale> printerSales = new Vector<PrinterSale>();
		double reducere = 0;
		double totalInainteReducere = 0;
		double totalTva = 0;

		Iterator iter = sales.iterator();
		int i = 0;
		// Sections are indexed by id once, so each sale's section is resolved from its category
		// without repeated lookups.
		Vector<Sectie> allSectii = nomeclaturaLogic.getAllSectii();
		Hashtable<Integer, Sectie> allSectiiHash = new Hashtable<Integer, Sectie>();
		for (Sectie sectie: allSectii) {
			allSectiiHash.put(sectie.getId(), sectie);
		}

		String detaliiForExport = "";

		while (iter.hasNext()) {
			Sale sale = (Sale) iter.next();
			String productName = sale.getProductName();
			String sectieName = sale.getSectieName();
			String detalii = "";

			if (VpConfig.getInstance().notaPrintCodProdus) {
				Product prod = nomeclaturaLogic.getProductById(sale.getIdProduct());
				detalii = detalii + prod.getCod();
			}

			String linePrefix = "";

			// In screen layout, each line is prefixed with the platou character that getPlatouChar
			// derives from the sale's position. When that character is "/", an empty PrinterSale
			// is added before the product line.
			if (VpConfig.getInstance().notaPrintProductsAsOnScreen) {
				int currentPlatouId = sale.getIdPlatou();
				String platouChar = getPlatouChar(sales, i, currentPlatouId);
				if (Validators.correctString(sale.getModPreparare())) {
					if (detalii.length() > 0) {
						detalii = detalii + ", ";
					}
					detalii = detalii + sale.getModPreparare();
				}
				
				linePrefix = platouChar + " ";
				if (platouChar.equalsIgnoreCase("/")) {
					PrinterSale ps = new PrinterSale();
					printerSales.add(ps);
				}
			}

			// For example, prefix "A ", name "Ciorba", code "123" and mode "fara smantana" give "A
			// Ciorba (123, fara smantana)".
			String newProductName = linePrefix + productName;
			if (detalii.length() > 0) {
			
				newProductName = newProductName + " (" + detalii + ")";
			}
			// With notaPrintDiscount on, the original unit price is printed and the discount is
			// listed separately. With it off, the sale price is printed and the discount is zeroed
			// below, so line totals are already net.
			double productPrice = sale.getPpuOriginal();
			if (!VpConfig.getInstance().notaPrintDiscount) {
				productPrice = sale.getPrice();
			}
			Categorie c = nomeclaturaLogic.getCategoryById(sale.getIdCategorie());
			if (c == null) {
				System.out.println("Categoria is null");
			}
			// The section printed comes from the product's category, which replaces the name
			// stored on the sale.
			Sectie s = allSectiiHash.get(c.getSectie());

			sectieName = s.getName();
			double nrPortii = sale.getCantitateMarcata();
			// For example, 2.5 portions at 10.00 give a total of 25.00, with the quantity
			// formatted as "2.500".
			double total = nrPortii * productPrice;
			PrinterSale ps = new PrinterSale(newProductName, Utils.getString2Decimals(productPrice),
					Utils.getString3Decimals(nrPortii), Utils.getString2Decimals(total), sectieName);
			printerSales.add(ps);
			totalInainteReducere += total;

			
			
			//reducere e o valoare
			double discount = sale.getDiscount();
			if (!VpConfig.getInstance().notaPrintDiscount) {
				discount = 0;
			}
			// The discount is a per-unit amount, so 2 portions at 1.50 off add 3.00.
			reducere += nrPortii * discount;
			
			
			//calculez tva
			int idTva = c.getIdTva();
			double cotaTva = TvaLogic.getInstance().getTvaById(idTva).getCota();
			double valTva = TvaLogic.getTvaFromSumaCuTva(sale.getPrice() * nrPortii, cotaTva);
			totalTva += valTva;

			// The export text uses the unformatted double total, unlike the printed lines.
			detaliiForExport = detaliiForExport + Utils.getString2Decimals(nrPortii) + " * " + newProductName + " = " + total + "\n";
			
			// i counts sales, not printerSales rows, so inserted empty rows do not shift the
			// platou lookup.
			i++;
		}

		// Rounding is applied only after summing, so per-line rounding does not accumulate.
		totalInainteReducere = FloatUtils.roundFloat(totalInainteReducere, 2);
		reducere = FloatUtils.roundFloat(reducere, 2);
		VpConfig config = VpConfig.getInstance();
		String waiter = "";
		String waiterString = "";
		if (VpConfig.getInstance().notaPrintOspatar) {
			waiter = ospatar.getName();
			waiterString = LanguageLogic.print_nota_waiter_title + ": " + waiter;
		}
		
		// Client index 0 keeps the plain table label; only higher indexes get the split-bill
		// suffix.
		if (groupByClientIndex && clientiIndex > 0) {
			table = table + " NOTA SEPARATA " + clientiIndex;
		}
		
		String tva = null;
		if (config.printTva) {
			tva = Utils.getString2Decimals(totalTva);
		} else {
			tva = "";
		}
		// The rounded discount chooses the branch. For example, 0.004 rounds to 0 and takes the
		// no-discount path, which passes null for the discount and the after-discount total and an
		// empty promo name.
		if (reducere != 0) {
			double totalDupaReducere = totalInainteReducere - reducere;
			String promoName = "";
			// A promotion label is added only when the config asks for it and an id other than -1
			// is set.
			if (config.notaPrintPromoName && idPromotion != -1) {
				Promotion p = PromotionLogic.getInstance().getPromotionById(idPromotion);
				promoName = " " + p.getLabel();
			}
			// The account detail lines are appended after a comma, each ending in a newline.
			if (VpConfig.getInstance().notaPrintContDetails) {
				if (detaliiNota.length() > 0) {
					detaliiNota = detaliiNota + ",";
				}
				for (String line : detaliiCont) {
					detaliiNota = detaliiNota + line + "\n";
		}
			}

			printer.printNota(printerSales, Utils.getString2Decimals(reducere),
					Utils.getString2Decimals(totalInainteReducere), Utils.getString2Decimals(totalDupaReducere),
					waiterString, table, protocol, tva, nif.getPlati(), promoName, nrNota, adresaClient, numeClient,
					telefonClient, detaliiNota, locatie, forcedPrinter, VpConfig.getInstance().notaValutaText, cnpClient, serieAct);
			// This title is both logged and placed in the export map.
			String title = "NOTA " + nrNota + " / " + notaIdentifier + " " + table + " TOTAL INAINTE DISCOUNT " + Utils.getString2Decimals(totalInainteReducere) + " TOTAL DUPA DISCOUNT " + Utils.getString2Decimals(totalDupaReducere);
			Logger.logDebugVerbose(this, title);

			Map map = buildMapForExport(title, detaliiForExport, detaliiNota);
			// Both branches notify listeners registered for code 1005 with the same kind of map.
			GenericListenersLogic.getInstance().notifyObjectListeners(1005, map);
		} else {
			if (VpConfig.getInstance().notaPrintContDetails) {
				if (detaliiNota.length() > 0) {
					detaliiNota = detaliiNota + ",";
				}
				for (String line : detaliiCont) {
					detaliiNota = detaliiNota + line + "\n";
			}
			}


			printer.printNota(printerSales, null, Utils.getString2Decimals(totalInainteReducere), null, waiterString,
					table, protocol, tva, nif.getPlati(), "", nrNota, adresaClient, numeClient,
					telefonClient, detaliiNota, locatie, forcedPrinter, VpConfig.getInstance().notaValutaText, cnpClient, serieAct);
			String title = "NOTA " + nrNota + " / " + notaIdentifier + " " + table + " TOTAL "+ Utils.getString2Decimals(totalInainteReducere);
			Logger.logDebugVerbose(this, title);

			Map map = buildMapForExport(title, detaliiForExport, detaliiNota);
			GenericListenersLogic.getInstance().notifyObjectListeners(1005, map);
		}
	}

	


	/**
	 * Groups one client index's sales by section and VAT id under keys like "3_2" for section 3
	 * and VAT 2. Each group sums quantity times price. On SQLException it returns whatever groups
	 * were built before the failure, after committing and releasing.
	 */
	private Collection<PlataLaCazareTotalBean> getTotalGroupBySectieAndTva(int idOrder, int clientIndex) {
		Hashtable<String, PlataLaCazareTotalBean> result = new Hashtable<String, PlataLaCazareTotalBean>();

		try {
			Collection sales = getOrdersDao().getSales(idOrder, true, -1, clientIndex, pool.requestConnection().getConnection(), new ScreenSaleInterface());
			Iterator iter = sales.iterator();
			while (iter.hasNext()) {
				Sale element = (Sale) iter.next();
				int idSectie = element.getIdSectie();
				int idCategory = element.getIdCategorie();

				// The NoCommit category lookup shares the open transaction, which finally commits.
				Categorie cat = nomeclaturaLogic.getCategoryByIdNoCommit(idCategory);
				int idTva = cat.getIdTva();
				String key = idSectie + "_" + idTva;
				PlataLaCazareTotalBean existing = result.get(key);
				if (existing == null) {
					existing = new PlataLaCazareTotalBean();
					existing.setIdSectie(idSectie);
					existing.setIdTva(idTva);
					existing.setTotal(0);
					result.put(key, existing);
					
				}
				existing.setTotal(existing.getTotal() + element.getCantitateMarcata() * element.getPrice());
			}
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}

		
		return result.values();
	}

	/**
	 * If the read fails, the exception is logged and 0 is returned. Commit and release happen on
	 * both paths.
	 */
	public double getTotalOriginalPrice(Order o) {
		double total = 0;
		try {
			total = getTotalOriginalPriceNoCommit(o);
		} catch (SQLException e) {
			Logger.logException(this, e);
			return total;
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return total;
	}
	
	/**
	 * A null order gives 0 without touching the database. -1 is passed where
	 * getTotalGroupBySectieAndTva passes the client index.
	 */
	private double getTotalOriginalPriceNoCommit(Order o) throws SQLException {
		double total = 0;
		if (o != null) {
			Collection sales = getOrdersDao().getSales(o.getId(), true, -1, -1, pool.requestConnection().getConnection(), new ScreenSaleInterface());
			total = computeTotalForSalesOriginalPrice(sales);
		}
		return total;
	}

	/**
	 * Repaints every table of the location from its first open order. The whole scan runs in one
	 * transaction, committed once at the end.
	 */
	public void refreshTablesForLocation(LocationPanel2 locationPanel, Location l, DiagramPanel currentDiagram) {
		try {
			Vector allTables = getTablesByLocationNoCommit(l.getId());
			for (int i = 0; i < allTables.size(); i++) {
				Table table = (Table) allTables.elementAt(i);
				Order o = getOpenOrderAtTableNoCommit(table);
				tableStatusChanged(table, o, currentDiagram, locationPanel);
			}

		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
	}

	/**
	 * Table colours come from colorInterface. Any SQLException stops the scan, leaving the
	 * remaining tables unpainted.
	 */
	public void refreshLocations(int idLocatie, DiagramPanel currentDiagram, ColorChooserInterface colorInterface) {
		try {

			Vector tables = getTablesByLocation(idLocatie);
			Iterator iter = tables.iterator();
			while (iter.hasNext()) {
				Table element = (Table) iter.next();
				tableStatusChanged(element, getOpenOrderAtTableNoCommit(element), currentDiagram, colorInterface);
			}
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
	}

	/**
	 * Committing wrapper for callers that do not already hold a transaction.
	 */
	public void tableStatusChangedCommit(Table t, Order o, DiagramPanel currentDiagram, ColorChooserInterface colorInterface) {
		try {
			tableStatusChanged(t, o, currentDiagram, colorInterface);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
	}

	/**
	 * An occupied table gets its fill from colors[0] and its border from colors[1]. Its label
	 * shows the waiter login, start time, client name and order details. A free table gets a blank
	 * label, a black border and a white fill. If both the table and the order are null, nothing
	 * changes.
	 */
	public void tableStatusChanged(Table t, Order o, DiagramPanel currentDiagram, ColorChooserInterface colorInterface)
			throws SQLException {
		DiagramPanel locationPanel = currentDiagram;
		if (o != null) {
			User u = UsersLogic.getInstance().getUserByIdNoCommit(o.getUser());
			Color[] colors = colorInterface.getColorOrderAndUser(o, u);

			Color bgColor = colors[0];
			Color borderColor = colors[1];
			locationPanel.setMasaConturLineColor(t.getLabel(), borderColor);
			locationPanel.setMasaFillColor(t.getLabel(), bgColor);

			long time = o.getStartTime();
			Timestamp start = new Timestamp(time);
			Timestamp now = DateUtils.getCurrentTimestamp();
			String dateAndTime = "";
			// A start time from today shows only the time; an earlier one shows the short date and
			// time.
			if (DateUtils.sameDay(start, now)) {
				dateAndTime = Formatters.TIME_FORMAT.format(start);
			} else {
				dateAndTime = Formatters.SHORT_DATE_AND_TIME_FORMAT.format(start);
			}
			int idClient = o.getIdClient();
			String clientName = null;
			if (idClient > 0) {
				Client c = ClientLogic.getInstance().getClientByIdNoCommit(idClient);
				// A client id with no matching client is logged, and the label is drawn with a
				// null client name.
				if (c == null) {
					Logger.logWarning(this, "idClient not null but client null for id_client : " + idClient);
				} else {
					clientName = c.toString();
				}
			}
			locationPanel.setNameOspatar(t.getLabel(), u.getLogin(), dateAndTime, clientName, o.getDetalii());
		} else if (t != null){
			locationPanel.setNameOspatar(t.getLabel(), "", null, null, null);
			locationPanel.setMasaConturLineColor(t.getLabel(), Color.BLACK);
			locationPanel.setMasaFillColor(t.getLabel(), Color.WHITE);
		}

	}

	/**
	 * Returns null for a null table or when no order is open. With several open orders, it returns
	 * the first in the DAO's order.
	 */
	public Order getOpenOrderAtTableNoCommit(Table t) throws SQLException {
		if (t == null) {
			return null;
		}
		Vector<Order> orders = getOrdersDao().getOpenOrderAtTable(t.getId());
		if (orders.size() > 0) {
			return orders.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Returns null on a null table, on no open order, or after a logged SQLException. Each case
	 * commits through the connection's commitTransaction before releasing.
	 */
	public Order getOpenOrderAtTable(Table t) {
		try {
			return getOpenOrderAtTableNoCommit(t);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return null;
	}

	/**
	 * Requires a non-null table, because its id is read directly.
	 */
	public Vector<Order> getAllOpenOrdersAtTableNoCommit(Table t) throws SQLException {
		Vector<Order> orders = getOrdersDao().getOpenOrderAtTable(t.getId());
		return orders;
	}

	/**
	 * Returns an empty vector after a logged SQLException, so callers can iterate without a null
	 * check.
	 */
	public Vector<Order> getAllOpenOrdersAtTable(Table t) {
		try {
			return getAllOpenOrdersAtTableNoCommit(t);
		} catch (SQLException e) {
			Logger.logException(this, e);
			return new Vector<Order>();
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
	}

}
