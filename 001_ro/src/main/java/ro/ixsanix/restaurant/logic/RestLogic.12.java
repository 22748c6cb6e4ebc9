package ro.ixsanix.restaurant.logic;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.jetty.server.Server;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.restaurant.AdaosReportEntry;
import ro.ixsanix.restaurant.PreparareEntry;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.NewRecipeEntry;
import ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.stocks.BonConsumItem;
import ro.ixsanix.stocks.Corectie;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ContaExportInterface;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.NotEnoughIngredientsException;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.SmsSender;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.Document;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.documente.TipDocument;
import ro.ixsanix.utils.licensing.LicenseManager;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.users.gui.AdministrationPanel;
import ro.ixsanix.utils.web.WebServerInterface;

public class RestLogic extends EventGenerator implements ClientHistoryInterface, MonitorActions,
		ProductieInterface, MagazieProviderInterface, AsteriskEventInterface,
		ScaleMessageConsumer, DeleteStockImpediments, StockInterface, UserDeleteInterface, ContaExportInterface,
		ProductPriceInterface, DocumentInterface, NonPrintedBonInterface, TrickyInterface, WebServerInterface {

	private static RestLogic instance = null;
	StockLogic stockLogic;
	SmsSender smsSender;
	private Vector elements = new Vector();
	NomeclaturaLogic nomenclaturaLogic;
	private Server server;
	ConnectionPool connectionPool;

	/**
	 * Cost price of one product. If it has a recipe, the cost is the ingredient total. If it has
	 * none, the cost comes from its stock entry, taken first from the stockPret map (keyed by
	 * stock id) and otherwise from the backup buy price. The result is 0 when there is neither a
	 * recipe nor a stock, when ingredients are insufficient, or when the recipe refers back to
	 * itself.
	 */
	public float getPretCost(int idProdus, int idReteta, String produsName, Hashtable stockPret) throws SQLException {
		float pretCost = 0;
		if (idReteta > 0) {
			try {
				Vector ingrediente = new Vector();
				// A self-referencing recipe recurses without end; the StackOverflowError is caught
				// so that one bad product only logs an error and the result stays 0.
				pretCost = getPretIngredienteNoCommit(idReteta, new NotEnoughIngredientsException(), ingrediente);
			} catch (NotEnoughIngredientsException e) {
			} catch (StackOverflowError e) {
				e.getMessage();
				Logger.logError(this, "Produsul " + produsName + " are reteta incorecta ( recursiva )");
			}
		} else {
			// cauta in stocuri
			int idStock = getInstance().getIdStockNoCommit(idProdus);
			if (idStock > 0) {
				boolean haveFinalStockPrice = false;
				if (stockPret != null) {
					Float f = (Float) stockPret.get(idStock);
					if (f != null) {
						pretCost = f.floatValue();
						haveFinalStockPrice = true;
					}
				}
				if (!haveFinalStockPrice) {
					pretCost = stockLogic.getBackupBuyPriceNoCommit(idStock);
				}
			}
		}
		return pretCost;
	}

	public AdaosReportEntry getAdaosEntry(Product p) throws SQLException {
		int idReteta = getIdRetetaNoCommit(p.getId());
		AdaosReportEntry adaosEntry = new AdaosReportEntry();
		float pretVanzare = getPriceForProductNoCommit(p.getId(), DateUtils.getCurrentTimestamp());
		adaosEntry.setPretVanzare(pretVanzare);
		adaosEntry.setProdus(p.getName());
		if (idReteta > 0) {
			adaosEntry.setIdReteta(idReteta);
			try {
				float costIngrediente = 0;
				Vector missingIngredients = new Vector();
				costIngrediente = getPretIngredienteNoCommit(idReteta, new NotEnoughIngredientsException(),
						missingIngredients);
				adaosEntry.setValIngrediente(costIngrediente);
				// calculam tva
				int idCategorie = p.getIdCategorie();
				Categorie categorie = nomenclaturaLogic.getCategoryByIdNoCommit(idCategorie);
				float tva = TvaLogic.getInstance().getTvaByIdNoCommit(categorie.getIdTva()).getCota();
				// The markup coefficient compares the sale price with the ingredient cost plus
				// VAT. Example: price 12, cost 5, VAT 0.2 gives 12 / 6 = 2.0, which is 100%. A
				// cost of 0 makes this Infinity or NaN, not an exception.
				float adaos = pretVanzare / (costIngrediente * (1 + tva));
				float adaosProcent = (adaos - 1) * 100;
				adaosEntry.setAdaosCoef(adaos);
				adaosEntry.setAdaosProcent(adaosProcent);
				// The margin amount is the sale price without VAT minus the cost; for the example
				// above that is 10 - 5 = 5.
				float valWithoutVat = pretVanzare / (1 + tva);
				adaosEntry.setDiffValoare(valWithoutVat - costIngrediente);
				adaosEntry.setCompleted(true);
			} catch (NotEnoughIngredientsException e) {
				// daca sunt ingrediente insuficiente nu calculam
			} catch (StackOverflowError e) {
				e.getMessage();
				Logger.logError(this, "Produsul " + p.getName() + " are reteta incorecta ( recursiva )");
			}
		} else {
			// cauta in stocuri
			int idStock = getInstance().getIdStockNoCommit(p.getId());
			if (idStock > 0) {
				float valoarePretAchizitie = stockLogic.getBackupBuyPriceNoCommit(idStock);
				adaosEntry.setValIngrediente(valoarePretAchizitie);
				adaosEntry.setCompleted(true);
				adaosEntry.setIdStock(idStock);
			}
		}
		// Runs on every path, including products left incomplete because of missing ingredients or
		// recursion.
		adaosEntry.computeByPretVanzare(pretVanzare);
		return adaosEntry;
	}

	/**
	 * Builds a markup entry for every product on one pooled connection. If one product fails with
	 * SQLException, the remaining products are skipped but the entries already built are still
	 * sorted and returned. The filters argument is not read.
	 */
	public Vector getAdaosReport(Hashtable filters) {
		Vector entries = new Vector();
		Vector products = nomenclaturaLogic.getAllProducts(0);
		try {
			for (int i = 0; i < products.size(); i++) {
				Product prod = (Product) products.elementAt(i);
				AdaosReportEntry entry = getAdaosEntry(prod);
				entries.add(entry);
			}
			
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
		Collections.sort(entries, new AdaosEntryComparator(this));
		return entries;
	}

	/**
	 * Adds up the ingredient consumption of every prepared entry into one item per stock id, each
	 * scaled by the prepared quantity.
	 */
	public Vector getBonConsumItems(Vector pentries, User u) {
		Hashtable ingrediente = new Hashtable();
		for (int i = 0; i < pentries.size(); i++) {
			PreparareEntry entry = (PreparareEntry) pentries.elementAt(i);
			int idReteta = entry.getIdProdusReteta();
			float multiplier = entry.getCantitate();
			Vector retetaEntries = getRecipesForProdusReteta(idReteta, u.getLanguage());
			for (int j = 0; j < retetaEntries.size(); j++) {
				NewRecipeEntry retEntry = (NewRecipeEntry) retetaEntries.elementAt(j);
				addRecipeConsumption(retEntry, ingrediente, multiplier);
			}
		}
		// The order of the items is the Hashtable's order, not the order of the recipe entries.
		Vector ret = new Vector(ingrediente.values());
		return ret;
	}

	/**
	 * Adds one recipe line into the against map. A stock ingredient adds quantity times multiplier
	 * to the item for its stock id. A product line is expanded through that product's own recipe,
	 * using the already-scaled quantity as the new multiplier. Example: 2 portions times 0.5 of a
	 * sub-product times 100 g of flour gives 100 g. There is no guard against cycles.
	 */
	private void addRecipeConsumption(NewRecipeEntry retEntry, Hashtable against, float multiplier) {
		float cantitate = retEntry.getQuantity() * multiplier;
		String denumire = retEntry.getName();
		int idStock = retEntry.getIdStock();
		if (idStock > 0) {
			// inseamna ca e ingredient cu cantitate
			BonConsumItem bonItem = (BonConsumItem) against.get(idStock);
			if (bonItem == null) {
				bonItem = new BonConsumItem();
				bonItem.setCantitate(cantitate);
				bonItem.setDenumire(denumire);
				bonItem.setIdStock(idStock);
				against.put(idStock, bonItem);
			} else {
				bonItem.setCantitate(bonItem.getCantitate() + cantitate);
			}
		} else {
			int idProdus = retEntry.getIdProduct();
			if (idProdus > 0) {
				int idReteta = getIdReteta(idProdus);
				// Nested recipes are read in the logged-in user's language, not in the language of
				// the user passed to getBonConsumItems.
				Vector retetaEntries = getRecipesForProdusReteta(idReteta,
						AdministrationPanel.loggedUser.getLanguage());
				for (int j = 0; j < retetaEntries.size(); j++) {
					NewRecipeEntry recursiveRetEntry = (NewRecipeEntry) retetaEntries.elementAt(j);
					addRecipeConsumption(recursiveRetEntry, against, cantitate);
				}
			} else {
				System.out.println("SHIT. this shouldnt'd happen !");
			}
		}
	}

	public Vector getAllDocumenteNevalidate() {
		try {
			return getAllDocumenteNevalidateNoCommit();
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
		return new Vector();
	}

	public Vector getAllDocumenteNevalidateNoCommit() throws SQLException {
		return getClDao().getDocumentNevalidate();
	}

	public Vector getDocumente(Hashtable filters, int tipDocument) {
		Date startDate = (Date) filters.get(Constants.START_KEY);
		Date stopDate = (Date) filters.get(Constants.STOP_KEY);
		try {
			// Both START_KEY and STOP_KEY must be present in filters, or a NullPointerException is
			// thrown before the try.
			return getClDao().getDocumente(new Timestamp(startDate.getTime()), new Timestamp(stopDate.getTime()),
					tipDocument);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
		return new Vector();
	}

	public void valideazaPanaLaData(Timestamp date) {
		try {
			getClDao().valideazaPanaLaData(date);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			connectionPool.releaseConnection();
		}

	}

	public Document getDocumentNeprocesat() {
		try {
			return getDocumentNeprocesatNoCommit();
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
		return null;
	}

	public Document getDocumentNeprocesatNoCommit() throws SQLException {
		return getClDao().getDocumentNeprocesat();
	}

	/**
	 * Marks as unprocessed every document after the last validation, or every document if nothing
	 * has been validated yet (epoch 0).
	 */
	public void recalculeazaDocumenteNevalidate() {
		try {
			Timestamp date = getClDao().getLastValidate();
			if (date == null) {
				date = new Timestamp(0);
			}
			getClDao().setDocumenteUlterioareNeprocesate(date);
			// Commits directly on the connection instead of through connectionPool.commit.
			connectionPool.requestConnection().commitTransaction();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

	public void deleteDocumente(Timestamp startDate, Timestamp stopDate) {
	}

	/**
	 * Replays one document by dispatching on the first non-zero id field. The order of the checks
	 * matters when more than one id is set. Returns false when no id matches. A price change also
	 * returns false, even after it has been processed.
	 */
	public boolean proceseazaDocument(Document document) throws SQLException {
		if (document.getIdFactura() != 0) {
			int idFactura = document.getIdFactura();
			return ContaLogic.getInstance().reproceseazaFacturaNoCommit(idFactura, document.getTimeDocument(),
					document.getDocument(), document.isFiscal());
		} else if (document.getIdOrder() != 0) {
			return descarcaNotaFast(getOrderByIdNoCommit(document.getIdOrder()), document,
					VpConfig.getInstance().descarcaAllSales);
		} else if (document.getIdTransfer() != 0) {
			return stockLogic.reproceseazaTransferNoCommit(document.getIdTransfer(), document.getDocument(),
					document.getTimeDocument(), document.isFiscal());
		} else if (document.getIdConsum() != 0) {
			return stockLogic.reproceseazaConsumNoCommit(document.getIdConsum(), document.getDocument(),
					document.getTimeDocument(), document.isFiscal());
		} else if (document.getIdProductie() != 0) {
			return reprocesareFabricatie(document.getIdProductie(), document.getDocument(), document.getTimeDocument(),
					document.isFiscal());
		} else if (document.getIdFacturaEmisa() != 0) {
			return FacturiLogic.getInstance().reprocessFacturaNoCommit(document.getIdFacturaEmisa(),
					document.getTimeDocument(), document.getDocument(), document.isFiscal(), false);
		} else if (document.getIdCorectie() != 0) {
			int idCorectie = document.getIdCorectie();
			Corectie corectie = stockLogic.getCorectieByIdNoCommit(idCorectie);
			Vector items = stockLogic.getCorectieItemsNoCommit(corectie.getId());
			// Correction items are applied to the correction's own storage at its add date, with
			// the document's number and fiscal flag.
			stockLogic.processCorectieItems(items, corectie.getIdMagazie(), corectie.getDateadd(), document.getDocument(), document.isFiscal());
			return true;
		} else if (document.getIdModificarePret() != 0) {
			stockLogic.processModificarePret(document.getIdModificarePret());
		}
		return false;
	}

	public void updateTimeForDocument(Document document) {
		try {
			updateTimeForDocumentNoCommit(document);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}

		} finally {
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Moves the document to a free millisecond in its type's slot and saves it. The checks follow
	 * the same order of id fields as proceseazaDocument. A document with none of these ids set,
	 * including a price change, gets a null time.
	 */
	public void updateTimeForDocumentNoCommit(Document document) throws SQLException {
		Timestamp newTimeDocument = null;
		if (document.getIdFactura() != 0) {
			newTimeDocument = getTimeDocument(2, document.getTimeDocument());
		} else if (document.getIdOrder() != 0) {
			newTimeDocument = getTimeDocument(3, document.getTimeDocument());
		} else if (document.getIdTransfer() != 0) {
			newTimeDocument = getTimeDocument(7, document.getTimeDocument());
		} else if (document.getIdConsum() != 0) {
			newTimeDocument = getTimeDocument(4, document.getTimeDocument());
		} else if (document.getIdProductie() != 0) {
			newTimeDocument = getTimeDocument(5, document.getTimeDocument());
		} else if (document.getIdFacturaEmisa() != 0) {
			newTimeDocument = getTimeDocument(8, document.getTimeDocument());
		} else if (document.getIdCorectie() != 0) {
			newTimeDocument = getTimeDocument(9, document.getTimeDocument());
		}
		document.setTimeDocument(newTimeDocument);
		getClDao().updateDocument(document.getId(), document.getTimeDocument(), document.getDocument(),
				document.isFiscal());
		Logger.logDebugVerbose(this, "Updated time for document due to duplication : " + document.getDocument() + " ,"
				+ document.getTimeDocument());
	}

	/**
	 * The new document id is the connection's last identity value, so this must run on the same
	 * connection, straight after the insert.
	 */
	public int facturaAdded(int idFactura, Timestamp timeDocument, String document, boolean fiscal) throws SQLException {
		getClDao().addDocumentFactura(idFactura, timeDocument, document, fiscal);
		int idDocument = connectionPool.requestConnection().getIndentityLocal();
		return idDocument;
	}

	public void facturaUpdated(int idFactura, Timestamp timeDocument, String document, boolean fiscal)
			throws SQLException {
		// After an update the document is flagged as unprocessed so it will be replayed.
		int idDocument = getDocumentId(2, idFactura);
		getClDao().updateDocument(idDocument, timeDocument, document, fiscal);
		getClDao().documentNeprocesat(idDocument);
	}

	public int orderAdded(int idOrder, Timestamp timeDocument, String document, boolean fiscal) throws SQLException {
		getClDao().addDocumentOrder(idOrder, timeDocument, document, fiscal);
		int idDocument = connectionPool.requestConnection().getIndentityLocal();
		return idDocument;
	}

	public int facturaEmisaAdded(int idFacturaEmisa, Timestamp timeDocument, String document, boolean fiscal) throws SQLException {
		getClDao().addDocumentFacturaEmisa(idFacturaEmisa, timeDocument, document, fiscal);
		int idDocument = connectionPool.requestConnection().getIndentityLocal();
		return idDocument;
	}

	public void facturaEmisaUpdated(int idFacturaEmisa, Timestamp timeDocument, String document, boolean fiscal) throws SQLException {
		int idDocument = getDocumentId(8, idFacturaEmisa);
		getClDao().updateDocument(idDocument, timeDocument, document, fiscal);
		getClDao().documentNeprocesat(idDocument);
	}

	public int consumAdded(int idConsum, Timestamp timeDocument, String document, boolean fiscal) throws SQLException {
		getClDao().addDocumentConsum(idConsum, timeDocument, document, fiscal);
		int idDocument = connectionPool.requestConnection().getIndentityLocal();
		return idDocument;
	}

	public void consumUpdated(int idConsum, Timestamp timeDocument, String document, boolean fiscal) throws SQLException {
		int idDocument = getDocumentId(4, idConsum);
		getClDao().updateDocument(idDocument, timeDocument, document, fiscal);
		getClDao().documentNeprocesat(idDocument);
	}

	public int corectieAdded(int idCorectie, Timestamp timeDocument, String document, boolean fiscal) throws SQLException {
		getClDao().addDocumentCorectie(idCorectie, timeDocument, document, fiscal);
		int idDocument = connectionPool.requestConnection().getIndentityLocal();
		return idDocument;
	}

	public void corectieUpdated(int idCorectie, Timestamp timeDocument, String document, boolean fiscal) throws SQLException {
		int idDocument = getDocumentId(9, idCorectie);
		getClDao().updateDocument(idDocument, timeDocument, document, fiscal);
		getClDao().documentNeprocesat(idDocument);
	}

	public int modificarePretAdded(int idModificarePret, Timestamp timeDocument, String document, boolean fiscal) throws SQLException {
		getClDao().addModificarePret(idModificarePret, timeDocument, document, fiscal);
		int idDocument = connectionPool.requestConnection().getIndentityLocal();
		return idDocument;
	}

	public void modificarePretUpdated(int idModificarePret, Timestamp timeDocument, String document, boolean fiscal) throws SQLException {
		int idDocument = getDocumentId(6, idModificarePret);
		getClDao().updateDocument(idDocument, timeDocument, document, fiscal);
		getClDao().documentNeprocesat(idDocument);
	}

	
	/**
	 * Inserts a correction document, exactly like corectieAdded.
	 */
	public int mod(int idCorectie, Timestamp timeDocument, String document, boolean fiscal) throws SQLException {
		getClDao().addDocumentCorectie(idCorectie, timeDocument, document, fiscal);
		int idDocument = connectionPool.requestConnection().getIndentityLocal();
		return idDocument;
	}
	
	public int transferAdded(int idTransfer, Timestamp timeDocument, String document) throws SQLException {
		getClDao().addDocumentTransfer(idTransfer, timeDocument, document);
		int idDocument = connectionPool.requestConnection().getIndentityLocal();
		return idDocument;
	}

	public void transferUpdated(int idTransfer, Timestamp timeDocument, String document) throws SQLException {
		int idDocument = getDocumentId(7, idTransfer);
		// Transfer and production documents are always stored as fiscal.
		getClDao().updateDocument(idDocument, timeDocument, document, true);
		getClDao().documentNeprocesat(idDocument);
	}

	public int fabricareAdded(int idFabricare, Timestamp timeDocument, String document) throws SQLException {
		getClDao().addDocumentFabricare(idFabricare, timeDocument, document);
		int idDocument = connectionPool.requestConnection().getIndentityLocal();
		return idDocument;
	}

	public void fabricareUpdated(int idFabricare, Timestamp timeDocument, String document) throws SQLException {
		int idDocument = getDocumentId(5, idFabricare);
		getClDao().updateDocument(idDocument, timeDocument, document, true);
		getClDao().documentNeprocesat(idDocument);
	}

	/**
	 * Status value 3 in element 0 blocks modification; element 1 holds the document's own id (see
	 * getDocumentId).
	 */
	public boolean canModifyDocument(int tipDocument, int idDocument) throws SQLException {
		int[] statusdoc = getClDao().getStatusForDocumentAndTip(tipDocument, idDocument);
		if (statusdoc[0] == 3) {
			return false;
		}

		return true;
	}

	/**
	 * A document may be added only strictly after the last validation time; a time equal to it is
	 * refused. With no validation recorded, every time is accepted.
	 */
	public boolean canAddDocument(Timestamp timeDocument) throws SQLException {
		Timestamp lastValidationTime = getClDao().getLastValidate();
		if (lastValidationTime != null) {
			if (lastValidationTime.compareTo(timeDocument) < 0) {
				return true;
			}
			return false;
		}
		return true;
	}

	public int getDocumentId(int tip, int idDocument) throws SQLException {
		int[] data = getClDao().getStatusForDocumentAndTip(tip, idDocument);
		return data[1];
	}

	public void documentProcessed(int idDocument) throws SQLException {
		getClDao().documentProcesat(idDocument);
	}

	/**
	 * Removes stock cards and consumption recorded at exactly this time.
	 */
	public void documentDeleted(Timestamp timeDocument) throws SQLException {
		StockLogic.getInstance().deleteFiseMagazieLaData(timeDocument);
		StockLogic.getInstance().deleteStockConsumLaData(timeDocument);
	}

	/**
	 * Only intake (2) and sales (3, 13) are handled here; all other types are silently ignored.
	 */
	public void deleteAllDocuments(int tipDocument) throws SQLException {
		switch (tipDocument) {
		case 2:
			getClDao().deleteAllDocuments("id_intrare", connectionPool.requestConnection().getConnection());
			break;
		case 3:
		case 13:
			getClDao().deleteAllDocuments("id_order", connectionPool.requestConnection().getConnection());
			break;
		default:
			break;
		}

	}

	/**
	 * Removes the stock consumption after the date and marks the later documents as unprocessed,
	 * together in one transaction; both steps are rolled back on error.
	 */
	public void recalculareDeLaData(Timestamp date) {
		try {
			stockLogic.deleteStockConsumDupaData(date);
			getClDao().setDocumenteUlterioareNeprocesate(date);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Timpii documentelor sunt repartizati pe intervale de cate 100 de milisecunde
	 * in cadrul secundei, dupa tipul documentului :
	 * 0. intrari
	 * 1. transferuri
	 * 3. corectii
	 * 4. vanzari
	 * 5. bonuri de consum
	 * 6. facturi emise
	 * 7. productie
	 * 8. modif pret
	 * 9. restul
	 * daca intervalul e ocupat pana la capat, se trece la minutul urmator
	 * @throws SQLException 
	 */
	public Timestamp getTimeDocument(int tipDocument, Timestamp timeDocumentPropozed) throws SQLException {
		// Maps the document type code to its millisecond slot. The type codes (2, 3/13, 4, ...)
		// are not the same numbers as the slot indices in the list above: type 7 (transfer) goes
		// to slot 1, type 9 (correction) to slot 3, and unknown types to slot 9.
		Timestamp selectedTimestamp = timeDocumentPropozed;
		switch (tipDocument) {
		case 2:
			selectedTimestamp = findFreeTimestamp(0, timeDocumentPropozed);
			break;
		case 3:
		case 13:
			// Sales dated more than five days before the license date are only printed to the
			// console; the time is still assigned as normal.
			if( DateUtils.addDaysToDate( LicenseManager.licenseDate , -5 ).after( timeDocumentPropozed ) ) {
				System.out.println("Data < data licentierii ; licenseDate: "+LicenseManager.licenseDate+" ; proposedTime: "+timeDocumentPropozed ); 
			}
			selectedTimestamp = findFreeTimestamp(4, timeDocumentPropozed);
			break;
		case 4:
			selectedTimestamp = findFreeTimestamp(5, timeDocumentPropozed);
			break;
		case 5:
			selectedTimestamp = findFreeTimestamp(7, timeDocumentPropozed);
			break;
		case 6:
			selectedTimestamp = findFreeTimestamp(8, timeDocumentPropozed);
			break;
		case 7:
			selectedTimestamp = findFreeTimestamp(1, timeDocumentPropozed);
			break;
		case 8:
			selectedTimestamp = findFreeTimestamp(6, timeDocumentPropozed);
			break;
		case 9:
			selectedTimestamp = findFreeTimestamp(3, timeDocumentPropozed);
			break;
		default:
			selectedTimestamp = findFreeTimestamp(9, timeDocumentPropozed);
			break;
		}
		return selectedTimestamp;
	}
	

	

	 /**
	  * Finds a time for a document inside slot sTimestamp of the second, slot n covering
	  * milliseconds n*100 up to (n+1)*100. It reads every document already in the slot and takes
	  * the millisecond just after the latest one. Example: slot 4 is 400..500; if the latest
	  * existing document is at .412, the result is .413.
	  */
	 private Timestamp findFreeTimestamp( int sTimestamp , Timestamp initialChoice ) {
		boolean found = false;
		Timestamp selectedTimestamp = initialChoice;
		int startMillis = sTimestamp * 100; // 0 + , 100 + , 200 +
		int stopMillis = ( sTimestamp + 1 ) * 100;  // 100 + , 200 + , ...
		while( ! found ) {
			 Timestamp timeDocument =  selectedTimestamp;
			 Timestamp startDate = DateUtils.setMillis( timeDocument, startMillis );
			 Timestamp stopDate = DateUtils.setMillis( timeDocument, stopMillis );
			 Vector doc = new Vector();
			 try {
				// Type -1 asks for documents of every type in the window; when the query fails,
				// doc stays empty and the slot start is used.
				doc = getClDao().getDocumente( startDate , stopDate , -1 );
			} catch (SQLException e) {
				Logger.logException(this,e);
			} finally {
				try {
					connectionPool.commit();
				} catch (SQLException e) {
					Logger.logException(this,e);
				}
				connectionPool.releaseConnection();
			}
			 // The search starts from the slot start, so an empty slot gives startMillis + 1, e.g.
			 // .401 for slot 4, never .400.
			 Timestamp latestTimestamp = startDate;
			 for( int i= 0; i < doc.size();i++ ) {
			 	Document d = (Document)doc.elementAt(i);
			 	if( d.getTimeDocument().compareTo( latestTimestamp ) > 0 ) {
			 		latestTimestamp = d.getTimeDocument();
			 	}
			 }
			// Only the millisecond part of the latest time counts; the seconds and minutes of
			// selectedTimestamp are kept.
			int millis = (int)( latestTimestamp.getTime() % 1000 ); 
			// The slot is full once the next millisecond would reach stopMillis; for slot 4 the
			// last usable value is .499.
			if( millis + 1 < stopMillis ) {
				found = true;
				selectedTimestamp = DateUtils.setMillis( selectedTimestamp , millis + 1 ) ;
			} else {
				// This changes the passed Timestamp object itself, so on overflow the caller's
				// initialChoice is moved forward by one minute as well. The search then starts
				// again at the beginning of the same slot in that minute.
				selectedTimestamp.setTime( DateUtils.addMinutesToDate( selectedTimestamp, 1 ).getTime() );
				selectedTimestamp = DateUtils.setMillis( selectedTimestamp , startMillis );
			}
		 }
		 return selectedTimestamp;
	}



	@Override
	public Vector getAllTipDocument() {
		Vector v = new Vector();
		v.add( new TipDocument(2 ,"Intrare"));
		v.add( new TipDocument(3,"Vanzare"));
		v.add( new TipDocument(13,"Vanzare protocol"));
		v.add( new TipDocument(4,"Bon consum"));
		v.add( new TipDocument(5,"Productie"));
		v.add( new TipDocument(6,"Modif pret"));
		v.add( new TipDocument(7,"Transfer"));
		v.add( new TipDocument(8,"Factura emisa"));
		v.add( new TipDocument(9,"Corectie"));
		return v;
	}


}
