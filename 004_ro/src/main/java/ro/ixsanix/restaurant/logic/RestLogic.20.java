/*
 * Runs restaurant back-office actions over one shared connection pool: a price report with
 * ingredient cost and markup, storing and fetching floor diagrams in the document store,
 * placeholder diagram files, person counts per order, a manager summary, table authentication
 * codes, and moving a table's total onto a hotel room's order. Most public methods call a DAO on
 * the pool's current connection, then commit (or roll back) and release the connection in a
 * finally block, logging SQLException rather than throwing it. The hotel transfer picks the
 * payment type and the room's open order, then replaces the source order's payments with one
 * transfer payment. It then turns configured section/VAT/product rules into sales through
 * buildProdusePlataLaCazare and sends them to productsSold once per section.
 */
package ro.ixsanix.restaurant.logic;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.ProductWithPrice;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.AbstractPrinter;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.admin.prices.PricePanelEntry;
import ro.ixsanix.restaurant.gui.hotel.HotelOrderBean;
import ro.ixsanix.restaurant.gui.reports.ManagerReportEntry;
import ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.restaurant.store.cl.TableCodsBean;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.utils.Backup;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.ContaExportInterface;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.documente.DocumenteLogic;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.web.WebServerInterface;

public class RestLogic extends EventGenerator implements
        StockInterface, DeleteStockImpediments, DocumentInterface, ProductieInterface, UserDeleteInterface,
        WebServerInterface, MonitorActions, TrickyInterface, ProductPriceInterface, NonPrintedBonInterface,
        MagazieProviderInterface, ScaleMessageConsumer, AsteriskEventInterface, ContaExportInterface, ClientHistoryInterface {

	/**
	 * Printer that printCoduriForTables sends the table code list to.
	 */
	private PrintLogic printer;
    /**
     * Source for categories, sections and products looked up by id, code or name in the price,
     * transfer and rule-parsing paths.
     */
    private NomeclaturaLogic nomeclaturaLogic;
    /**
     * Shared pool: each method that uses it ends by committing or rolling back and then releasing
     * the connection, so the next call starts on a settled transaction.
     */
    private ConnectionPool pool;
    
	/**
	 * Fills the three keys the overloaded method reads; the string "NULL" and the -1 ids go to the
	 * DAO query unchanged.
	 */
	public Vector<PricePanelEntry> getPricesPanelEntries() {
		final Hashtable<String,Object> criteria = new Hashtable<String,Object>();
		criteria.put("Cod bare", "NULL");
		criteria.put("Categorie", Integer.valueOf(-1));
		criteria.put("Product", Integer.valueOf(-1));
		return getPricesPanelEntries(criteria);
	}
	
	/**
	 * Actualizez pret cost pentru fiecare produs din raport
	 * @param result
	 */
	public void updatePretCostForPricePanelEntries(Vector<PricePanelEntry> result) {
		// Runs the no-commit variant and commits and releases even when it throws; on failure,
		// entries already processed keep their new cost and markup and the rest stay unchanged.
		try {
			updatePretCostForPricePanelEntriesNoCommit(result);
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
	 * Category and VAT lookups are cached per call, keyed by category id, so entries sharing a
	 * category hit the nomenclature and TvaLogic only once.
	 */
	private void updatePretCostForPricePanelEntriesNoCommit(Vector<PricePanelEntry> result) throws SQLException {
		final Hashtable<Integer,Categorie> categorieHashtable = new Hashtable<Integer,Categorie>();
		final Hashtable<Integer,Tva> tvaHashTable = new Hashtable<Integer,Tva>();
		// Latest buy prices for all stocks are loaded once and handed to every getPretCost call
		// instead of being queried per product.
		Hashtable allBuyPrices = getDao().getLatestBuyPriceForStocks(this.pool.requestConnection().getConnection());
		for (PricePanelEntry pricePanelEntry : result) {
			int currentProduct = pricePanelEntry.getIdProduct();
			//Determin cota de tva
			final int idCat = pricePanelEntry.getIdCategorie();
			Categorie cat = categorieHashtable.get(Integer.valueOf(idCat));
			if (cat == null) {
				cat = nomeclaturaLogic.getCategoryById(idCat);
				categorieHashtable.put(Integer.valueOf(idCat), cat);	
			}
			
			// This cache is keyed by category id, not VAT id, so the category looked up above
			// decides which rate is reused.
			Tva tva = tvaHashTable.get(Integer.valueOf(idCat));
			if (tva == null) {
				tva = TvaLogic.getInstance().getTvaById(cat.getIdTva());
				tvaHashTable.put(Integer.valueOf(idCat), tva);
			}
			// The markup formula below adds this rate to 1.0, so it is treated as a fraction such
			// as 0.19.
			final double tvaProcent = tva.getCota();
			//Acum determin valoarea antreului 
			double v = pricePanelEntry.getPret();
			//Acum determin pretul de achizitie al ingredientelor
			double valIngrediente = getPretCost(currentProduct, pricePanelEntry.getIdReteta(), pricePanelEntry.getProduct(), allBuyPrices);
			//Acum determin adaosul
			final double adaos = v / ((1.0d + tvaProcent) * valIngrediente);
			//il transform in procent
			final double adaosProcent = (adaos - 1.0d) * 100;
			// Example: sale price 119, rate 0.19, ingredient cost 50 gives 119 / (1.19 × 50) =
			// 2.0, stored as a 100 percent markup next to the cost of 50.
			pricePanelEntry.setLastPretAcz(valIngrediente);
			pricePanelEntry.setAdaos(adaosProcent);
		}
	}
	
	/**
	 * The Product and Categorie values must be Integer and Cod bare a String, since they are cast
	 * and unboxed directly.
	 */
	public Vector<PricePanelEntry> getPricesPanelEntries(Hashtable criteria) {
		// Starts empty so a failed query returns an empty vector rather than null.
		Vector<PricePanelEntry> result = new Vector<PricePanelEntry>();
		try {
			final int idProduct = ((Integer) criteria.get("Product")).intValue();
			final int idCategory = ((Integer) criteria.get("Categorie")).intValue();
			final String codBare = (String) criteria.get("Cod bare");
			result = getDao().getRaportPreturi(idProduct, codBare, idCategory);
			// Cost and markup are filled only when the config flag is set, because that pass reads
			// every recipe's ingredient prices.
			if (VpConfig.getInstance().pricesReportComputePretCostByDefault) {
				updatePretCostForPricePanelEntries(result);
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
		return result;
	}
	
	/**
	 * Stores a disk file as a new document, using the file name as both name and path, and returns
	 * its id; -1 means the file was missing or the insert failed.
	 */
	public int addDiagramToDb(final String filename, final String autor) {
		int id = -1;
		try {
			try {
				final File f = new File(filename);
				// The length is narrowed to int because the document store call takes an int size.
				final int size = (int) f.length();
				final FileInputStream fin = new FileInputStream(filename);
				id = DocumenteLogic.getInstance().addFileNoCommit(filename, autor, filename, "", fin, size);
			} catch (FileNotFoundException e) {
				Logger.logException(this, e);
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
		return id;
	}
	
	/**
	 * Writes a graph XML with one square element per table of the location, all at the same
	 * position and size, so the layout starts from a known shape; write errors are only logged.
	 */
	public void generateRandomTableDiagram(final String file, int idLocatie) {
		String s = "<graph>\n";
		final Vector tables = getTablesByLocation(idLocatie);
		for (int i = 0; i < tables.size(); i++) {
			final Table table = (Table) tables.elementAt(i);
			s += "<table type=\"patrat\" name=\"" + table.getLabel() + "\" x=\"200\" y=\"200\" width=\"100\" height=\"100\"/>\n";
		}
		s += "</graph>";
		try {
			FileUtils.writeTextToFile(file, s);
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}
	
	/**
	 * Same placeholder layout as the table diagram, but with one element per location, named after
	 * it.
	 */
	public void generateRandomLocatiiDiagram(final String file) {
		String s = "<graph>\n";
		final Vector locatii = this.getLocations();
		for (int i = 0; i < locatii.size(); i++) {
			final Location location = (Location)locatii.elementAt(i);
			s += "<table type=\"patrat\" name=\"" + location.getName() + "\" x=\"200\" y=\"200\" width=\"100\" height=\"100\"/>\n";
		}
		s += "</graph>";
		try {
			FileUtils.writeTextToFile(file, s);
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}
	
	/**
	 * Finds the stored document by file name and writes its content to that path; when the id is
	 * -1 nothing is written and -1 is returned.
	 */
	public int saveDiagramToDiskFromDb(final String locatie) {
		final int id = DocumenteLogic.getInstance().getIdFileByFilenameCommit(locatie);
		if (id != -1) {
			final File f = new File(locatie);
			DocumenteLogic.getInstance().saveDocument(f, id);
		}
		return id;
	}
	
	/**
	 * Adds a new version to an existing document; the commit happens only after a successful
	 * insert, and on a missing file the connection is just released.
	 */
	public void updateDiagramToDb(final int idFile, final String filename, final String autor) {
		try {
			final File f = new File(filename);
			final int size = (int) f.length();
			final FileInputStream fin = new FileInputStream(filename);
			DocumenteLogic.getInstance().addFileVersionNoCommit(idFile, autor, "", fin, size);
			pool.commit();
		} catch (FileNotFoundException e) {
			Logger.logException(this, e);
		} catch (SQLException e) {
			Logger.logException(this, e);
            try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}	
		} finally {
	        pool.releaseConnection();
	    }
	}
	
	/**
	 * Each element must be a ProductWithPrice; the price is fetched by product id one call per
	 * element and set in place.
	 */
	public void setPriceToProductList(final Vector v) {
		for (int i = 0; i < v.size(); i++) {
			ProductWithPrice pp = (ProductWithPrice)v.elementAt(i);
			final double price = this.getPriceForProductCommit(pp.getProduct().getId());
			pp.setPrice(price);
		}
	}
	
	/**
	 * Saves the person count on the order and rolls back if the update fails.
	 */
	public void setNrPersoaneToOrder(Order o, int nrPersoane) {
		try {
			getOrdersDao().setNrPersoaneToOrder(nrPersoane, o.getId());
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
            try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}	
		} finally {
	        pool.releaseConnection();
	    }
	}
	
	/**
	 * Returns -1 when the query fails, so callers can tell it apart from a real count.
	 */
	public int getNrPersoaneForOrder(int idOrder) {
		int result = -1;
		try {
			result = getOrdersDao().getNrPersoaneForOrder(idOrder);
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
		return result;
	}
	
	/**
	 * In Hashtable criteria am info de pus din datele inputate pe raportul managerului
	 * @param criteria
	 * @param what transmis mai departe la interogari
	 * @return un vector de ManagerReportEntry bean
	 */
	public Vector getManagerReport(Hashtable criteria, int what) {
		// Builds label/value rows in a fixed order; on a database error the rows added so far are
		// returned.
		Vector result = new Vector();
		try {
			//de cate ori a fost folosit aceste criterii de returnare note ?
			final int nrNote = getDao().getNrNoteInPerioada(criteria, what);
			final ManagerReportEntry me1 = new ManagerReportEntry();
			me1.setAttributeName("Numar note");
			// Counts go through the same two-decimal formatter as the money values.
			me1.setAttributeValue(Utils.getString2Decimals(nrNote));
			result.add(me1);
			//nr de oameni 
			final int nrPersoane = getDao().getNrPersoaneInPerioada(criteria, what);
			final ManagerReportEntry me2 = new ManagerReportEntry();
			me2.setAttributeName(LangRoAll.numarPersoane);
			me2.setAttributeValue(Utils.getString2Decimals(nrPersoane));
			result.add(me2);
			//totalizatorul
			final double[] totalNote = getDao().getTotalNote(criteria, what);
			final ManagerReportEntry me3 = new ManagerReportEntry();
			me3.setAttributeName("Total note");
			me3.setAttributeValue(Utils.getString2Decimals(totalNote[0]));
			result.add(me3);
			//media notei
			final double medieNota = totalNote[0] / nrNote;
			final ManagerReportEntry me4 = new ManagerReportEntry();
			me4.setAttributeName("Valoare medie nota");
			me4.setAttributeValue(Utils.getString2Decimals(medieNota));
			result.add(me4);
			//de cate ori a fost folosit aceste criterii de returnare note in mod protocol?
			final int nrNoteProtocol = getDao().getNrNoteInPerioada(criteria, what);
			final ManagerReportEntry me5 = new ManagerReportEntry();
			me5.setAttributeName("Numar note protocol");
			me5.setAttributeValue(Utils.getString2Decimals(nrNoteProtocol));
			result.add(me5);
			//valoare avantaj
			final ManagerReportEntry me6 = new ManagerReportEntry();
			me6.setAttributeName("Total discount");
			me6.setAttributeValue(Utils.getString2Decimals(totalNote[1]));
			result.add(me6);
			//comision facut
			final double comision = getDao().getComision(criteria, what);
			final ManagerReportEntry me7 = new ManagerReportEntry();
			me7.setAttributeName("Total comision");
			me7.setAttributeValue(Utils.getString2Decimals(comision));
			result.add(me7);
			//durata totala a notelor
			long durataTotala = getDao().getDurataTotalaNote(criteria, what);
			final ManagerReportEntry me8 = new ManagerReportEntry();
			// The duration average divides by both counts added together.
			final int nrTotalNote = nrNote + nrNoteProtocol;
			String diferenta = "N/A";
			// With no notes the row shows "N/A" and the duration is not divided.
			if (nrTotalNote > 0) {
				// Example: total duration 1200 over 4 notes gives 300, formatted as the span from
				// 0 to 300.
				durataTotala /= nrTotalNote;
				diferenta = DateUtils.getDiferentaIntreOre(0L, durataTotala);
			} 
			me8.setAttributeName("Durata medie nota");
			me8.setAttributeValue(diferenta);
			result.add(me8);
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
		return result;
	}
	
	/**
	 * asociez codul la numarul mesei
	 * @param codAutentificare
	 * @param idTable
	 */
	public void asociereCardToTable(int idTable, String codAutentificare) {
		// Stores the code on the table, committing on success and rolling back on failure.
		try {
			getTablesDao().setCodAutentificare(codAutentificare, idTable);
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
            try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}	
		} finally {
	        pool.releaseConnection();
	    }
	}
	
	/**
	 * Selectez masa cu acest cod
	 * @param codAutentificare
	 */
	public Table getTableByCodAutentificare(String codAutentificare) {
		Table result = null;
		try {
			// Returns null when the query fails, since result keeps its initial value.
			result = getTablesDao().getByCodAutentificare(codAutentificare);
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
		return result;
	}
	
	/**
	 * Trimit la imprimanta lista de coduri
	 */
	public void printCoduriForTables() {
		try {
			// Produces a header row and one "location table|code" row per table, with the pipe
			// separating columns of the printed report.
			final Vector allCodes = getTablesDao().getAllCodAutentificareForTables();
			final StringBuffer text = new StringBuffer("Locatie|Cod\n");
			for (int i = 0; i < allCodes.size(); i++) {
				TableCodsBean tableCodsBean = (TableCodsBean) allCodes.elementAt(i);
				text.append(tableCodsBean.getLocatieName() + " " + tableCodsBean.getTableName() + "|" + tableCodsBean.getCod() + "\n");
			}
			this.printer.printRaport("Coduri", text.toString(), 1);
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
	 * Afisez butoanele de hotel ?
	 * @return true daca butoanele sunt activate si exista o locatie de tip hotel
	 */
	public boolean isHotelEnabled() {
		if (!VpConfig.getInstance().showHotelButtons) {
			return false;
		}
		final Vector locations = getLocations();
		// Returns at the first hotel-type location; an empty location list gives false.
		for (int i = 0; i < locations.size(); i++) {
			final Location location = (Location)locations.elementAt(i);
			// tipul 2 este locatia de hotel
			if (location.getTip() == 2) {
				return true;
			}
		}
		return false;
	}
	
    /**
     * transfer TOTALUL de la masa curenta la cea aleasa
     * @param parent
     * @param total
     * @param destinationTable
     * @param originalOrder 
     * @param forcedPrinter
     * @return true daca am reusit transferul
     */
    public boolean transferMasaLaHotel(final Component parent, final double total, final Table destinationTable, 
    		final Order originalOrder, final AbstractPrinter forcedPrinter) {//transfer order
    	//creez o plata cu tipul preluare de la hotel, chiar in acea camera
    	final String tipPlata = VpConfig.getInstance().hotelTipPlataTransferCamera;
    	// The payment type named in the config must exist; otherwise an error dialog is shown and
    	// nothing has been changed yet.
    	final TipPlata tp = TipPlataProvider.getInstance().getTipPlataByNameCommit(tipPlata);
    	if (tp == null) {
			DialogUtils.errorDialog(parent, "Tip plata hotel incorect", LangRoAll.nuPotContinua);
			return false;
		}
        // An empty room has no order to take the charges, so the transfer stops there.
        final Vector<Order> allOrdersAtTable = RestLogic.getInstance().getAllOpenOrdersAtTable(destinationTable);
        if (allOrdersAtTable.size() <= 0) {
			DialogUtils.errorDialog(parent, "Camera goala", LangRoAll.nuPotContinua);
			return false;
		}
        HotelOrderBean chosen = null;
        // With several open orders in the room the user must pick one; the chooser is reopened
        // until it returns a selection.
        if (allOrdersAtTable.size() > 1) {
        	final Vector<HotelOrderBean> beans = new Vector<HotelOrderBean>();
        	for (Order order : allOrdersAtTable) {
        		final HotelOrderBean toAdd = new HotelOrderBean();
        		toAdd.setClient(ClientLogic.getInstance().getClientById(order.getIdClient()));
        		toAdd.setOrder(order);
				toAdd.setTable(destinationTable);
				beans.add(toAdd);
			}
        	while (chosen == null) {
                chosen = (HotelOrderBean) DialogUtils.getItemChooserDialog(beans, 4, false);
        	}
		} else {//una nu trebuie alta nimic
			// A single open order is used directly, without a dialog.
			final Order order = allOrdersAtTable.get(0);
			final HotelOrderBean toAdd = new HotelOrderBean();
    		toAdd.setClient(ClientLogic.getInstance().getClientById(order.getIdClient()));
    		toAdd.setOrder(order);
    		toAdd.setTable(destinationTable);
    		chosen = toAdd;
		}
        final Client client1 = chosen.getClient();
        // The room order needs a client, since the confirmation names the client and a missing one
        // stops the transfer.
        if (client1 == null) {
			DialogUtils.errorDialog(parent, "Camera " + destinationTable.getLabel() + " Order " + chosen.getOrder().getId() + " nu are un client asociat !!", LangRoAll.nuPotContinua);
			return false;
		}
        // Declining the confirmation returns false before any payment or sale is changed.
        if (!DialogUtils.confirmDialog(parent, "Confirmati ca doriti sa transferati pe clientul " + client1, LangRoAll.confirmare)) {
			return false;
		}
        final Order destinationOrder = chosen.getOrder();
        //sterg toate platile care exista deja
        PaymentLogic.getInstance().deleteAllPlatiForOrder(originalOrder, -1);
        //acum generez o plata noua !
        final Plata plata = new Plata(tp.getId(), total, tp.getEcrMapping(), tp.getLabel(), "Transfer la camera " + destinationTable.getLabel(), 0);
		// Existing payments on the source order are deleted first, so the transfer payment for the
		// full total becomes its only payment.
		PaymentLogic.getInstance().addPlataToOrder(originalOrder, plata);
        //reproduc produsele, dar cumva trebuie sa pun in mod special
		final Vector<Sale> tempSales = new Vector<Sale>();
		// Config string with the section/VAT/product rules that decide which products are posted
		// to the room.
		final String coduri = VpConfig.getInstance().hotelPlataLaCazareCoduri;
        // The callback adds one sale per matching rule on the room's order, with unit price 0,
        // quantity 1 and the rule's total as the sale total.
        final boolean buildProduseOk = buildProdusePlataLaCazare(originalOrder, parent, new PlataLaCazareFacturareInterface() {
			@Override
			public void addSale(Product p, double total) {
				//NOTA: nu conteaza decat totalul, nu conteaza pretul
				final Sale se = buildSale(p, 0.0d, 1d, "", destinationOrder.getId(), -1, -1, -1, -1, System.currentTimeMillis(), total, "", 0);
				tempSales.add(se);
				// The current date and time text goes into the preparation-mode field of each
				// sale.
				se.setModPreparare(Formatters.DATE_AND_TIME_FORMAT.format(new Date()));
			}
		}, coduri, -1);
        if (buildProduseOk) {
        	// Sales are grouped by the section returned for their section id, so productsSold runs
        	// once per section.
        	final Hashtable<Sectie, Vector<Sale>> sectii = new Hashtable<Sectie, Vector<Sale>>();
    		for (Sale tempSale : tempSales) {
    			final Sectie s = nomeclaturaLogic.getSectieById(tempSale.getIdSectie());
    			Vector<Sale> temps = sectii.get(s);
    			// The first sale of a section creates its vector; putting the vector again each
    			// time keeps the mapping in place.
    			if (temps == null) {
    				temps = new Vector<Sale>();
    			}
    			temps.add(tempSale);
    			sectii.put(s, temps);
    		}
    		for (Sectie sectie : sectii.keySet()) {
    			// Each section's group is posted to the room's order and table, passing false and
    			// the forced printer through.
    			productsSold(sectii.get(sectie), destinationOrder, destinationTable, sectie, false, forcedPrinter);
    		}
	        return true;
        }
        return false;
    }
    
    /**
     * Returnez totalul pentru produsele facturate cu idSectie si idTva
     * Adica fac suma totalurilor pentru fiecare entry care are (idSectie daca e > 0 si idTva daca e > 0)
     * @param idSectie
     * @param idTva
     * @param beans
     * @return suma totalurilor care se potrivesc
     */
    private double getTotalFromPlataLaCazareBeans(int idSectie, int idTva, Collection<PlataLaCazareTotalBean> beans) {
    	double result = 0;
    	for (PlataLaCazareTotalBean bean : beans) {
    		// Example: beans (section 1, VAT 2, 100), (1, 3, 50), (4, 2, 30); section 1 with VAT
    		// -1 gives 150, -1 and -1 give 180, and 1 and 2 give 100.
    		if ((idSectie > 0) && (bean.getIdSectie() != idSectie)) {
				continue;
			}
    		if ((idTva > 0) && (bean.getIdTva() != idTva)) {
				continue;
			}
    		result += bean.getTotal();
		}
    	return result;
    }
    
    /**
     * construiesc tempsales pe baza datelor de la hotel
     * @param originalOrder
     * @param parent
     * @param plataLaCazareFacturareInterface
     * @param coduri
     * @param clientIndex
     * @return false daca o intrare din coduri nu este valida
     */
	public boolean buildProdusePlataLaCazare(final Order originalOrder, final Component parent,
			final PlataLaCazareFacturareInterface plataLaCazareFacturareInterface, String coduri,
			final int clientIndex) {
		// Totals for the order grouped by section and VAT, with the client index passed through;
		// every rule below filters this one collection.
		final Collection<PlataLaCazareTotalBean> totalPeSectii = getTotalGroupBySectieAndTva(originalOrder.getId(), clientIndex);
        // Entries are comma-separated, each "section=rate=productCode", where "*" for the section
        // or the rate matches every value.
        final Vector<String> pairs = Utils.splitString(coduri, ',');
        for (String pair : pairs) {
			final Vector<String> values = Utils.splitString(pair, '=');
			// Each entry needs at least three parts, read in this order.
			final String sectieS = values.get(0);
			final String cotaTvaS = values.get(1);
			final String codProdus = values.get(2);
			// An invalid entry stops the scan and returns false, and the transfer then posts no
			// sales, although the callback may already hold sales from earlier entries.
			if (!Validators.correctInteger(codProdus)) {
				DialogUtils.errorDialog(parent, "hotelPlataLaCazareCoduri: codProdus " + codProdus + " nu e un numar !!", LangRoAll.nuPotContinua);
				return false;
			}
			final int codProdusI = Integer.parseInt(codProdus);
			final Product p = nomeclaturaLogic.getProductByCod(codProdusI);
			if (p == null) {
				DialogUtils.errorDialog(parent, "hotelPlataLaCazareCoduri: nu am gasit produsul cu codul " + codProdusI, LangRoAll.nuPotContinua);
				return false;
			}
			int idSectie = -1;
			int idTva = -1;
			if (!sectieS.equals("*")) {
				final Sectie sectie = nomeclaturaLogic.getSectieByName(sectieS);
				if (sectie == null) {
					DialogUtils.errorDialog(parent, "hotelPlataLaCazareCoduri: Nu am gasit sectia " + sectieS, LangRoAll.nuPotContinua);
					return false;
				}
				idSectie = sectie.getId();
			}
			if (!cotaTvaS.equals("*")) {
				// The rate text is parsed as a number and must match a configured VAT rate
				// exactly.
				final Tva tva = TvaLogic.getInstance().getTvaByCota(Utils.parseDouble(cotaTvaS));
				if (tva == null) {
					DialogUtils.errorDialog(parent, "hotelPlataLaCazareCoduri: Nu am gasit cota TVA " + cotaTvaS, LangRoAll.nuPotContinua);
					return false;
				}
				idTva = tva.getId();
			}
			final double total = getTotalFromPlataLaCazareBeans(idSectie, idTva, totalPeSectii);
			// Rules whose matching total is not above zero add no sale.
			if (Utils.isValueGreaterThanZero(total)) {
				plataLaCazareFacturareInterface.addSale(p, total);
			}
		}
		return true;
	}

	/**
	 * Delegates to Backup.backup, passing the zip flag and backup type through with a fixed true
	 * third argument.
	 */
	@Override
	public boolean backupDB(boolean zip, String tipbackup) {
		return Backup.backup(zip, tipbackup, true);
	}

}
