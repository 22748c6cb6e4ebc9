/*
 * Keeps the stock module's business logic in one lazily created singleton. It handles stock items,
 * magazii, fisa magazie rows, transfers, bonuri consum, inventory corrections, price changes,
 * faptic counts and the reports built from them. Every database call goes through getStocksDao,
 * which binds a StocksDao to the ConnectionPool's current connection. Many operations come in
 * pairs: a NoCommit method that throws SQLException and leaves the transaction open, and a wrapper
 * that commits or rolls back and then releases the connection. Stock consumption is routed through
 * operateOnStock, which splits a quantity over the active lots and hands each slice to a
 * PierdereConsumInterface callback. The class caches Stock objects for a power-search list, and it
 * tells EventGenerator listeners about changes through numeric event codes.
 */
package ro.ixsanix.stocks;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.stocks.db.StocksDao;
import ro.ixsanix.stocks.export.ExportBCPlatforma;
import ro.ixsanix.stocks.gui.AddBonConsumPanel;
import ro.ixsanix.stocks.gui.StockViewEntry;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.AtrFloat;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.LanguageProvider;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Shift;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.documente.TipDocument;
import ro.ixsanix.utils.facturi.FacturaItemView;
import ro.ixsanix.utils.facturi.FacturiEmiseInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Listeners get code 26 after stock changes and 27 after magazie changes. Object listeners get a
 * Product with code 100 after price or product updates, 101 after a finished product is added, and
 * 106 after a stock is deleted.
 */
public class StockLogic extends EventGenerator {

	/**
	 * Read for tvaProcent, for the stockCorrectionInhibitValueModification switch, and for the
	 * company fields printed on an aviz.
	 */
	private Config config;
	
	/**
	 * Created on the first getInstance call and never replaced afterwards.
	 */
	private static StockLogic instance = null;
	
	private LanguageProvider languageProvider;
		
	/**
	 * Injected through setStockInterface. It supplies the supplier filter SQL and the print flag,
	 * and it merges products. Methods that call it throw NullPointerException if it was never set.
	 */
	private StockInterface stockInterface;
	
	/**
	 * Consulted by deleteStock and getDeleteImpediments. A non-empty result blocks the deletion.
	 */
	private DeleteStockImpediments deleteImpediments;
		
	private FacturiEmiseInterface facturiEmiseInterface;
	
	private AddBonConsumPanel addConsumPanel;
	
	/**
	 * Issues document timestamps through getTimeDocument and answers canModifyDocument and
	 * canAddDocument. It is told when a transfer, bon consum or correction is added, updated or
	 * deleted.
	 */
	private DocumentInterface documentInterface;
	
	/**
	 * All DAO calls share the connection returned by requestConnection until commit or rollBack
	 * and releaseConnection end the unit of work.
	 */
	private ConnectionPool connectionPool;
	
    /**
     * Every Stock loaded by loadStocks. It is changed only together with stocksById, so both hold
     * the same objects.
     */
    private Vector stocks = new Vector();
    
    /**
     * The same Stock objects as stocks, keyed by the autoboxed stock id, so updateStockCache can
     * find one without a scan.
     */
    private Hashtable stocksById = new Hashtable();
    
    /**
     * When true, the next getPowerSearchStocks call scans stocks and fills any missing
     * powerSearchCache entries. It starts true so that the first call builds the cache.
     */
    private boolean stocksStale = true;
    
    /**
     * Maps a stock id to a PowerSearchStock that carries the product's barcode, or to the bare
     * Stock when no Product is linked.
     */
    private Hashtable powerSearchCache = new Hashtable();

    public DocumentInterface getDocumentInterface() {
		return documentInterface;
	}

	public void setDocumentInterface(DocumentInterface documentInterface) {
		this.documentInterface = documentInterface;
	}

	//singleton implementation
	public static synchronized StockLogic getInstance() {
		// The method is synchronized, so concurrent first calls build only one instance. A
		// construction failure is logged and followed by Utils.systemExit.
		if (instance == null) {
			try {
				instance = new StockLogic();
			}catch(InstantiationException iex) {
				Logger.logException("StockLogic exiting", iex);
				Utils.systemExit();
			}
		}
		return instance;
	}
	
	private StockLogic() throws InstantiationException{
		// The pool and the config are taken before loadStocks, because loadStocks already needs a
		// connection.
		connectionPool = ConnectionPool.getInstance();
		config = Config.getInstance();
		loadStocks();
	}
	
	/**
	 * Asks the pool for a StocksDao bound to the current connection wrapper and calls buildDao
	 * when none is registered yet. The loop has no retry limit: it exits only when getDao returns
	 * a DAO.
	 */
	private synchronized StocksDao getStocksDao() {
		ConnectionWrapper cw = connectionPool.requestConnection();
		StocksDao ret = null;
		while(ret == null) {			
			ret = (StocksDao) connectionPool.getDao(StocksDao.class, cw);
			if (ret == null) {
				/*
				 * dao not yet built. proceed to instantiate
				 */
				connectionPool.buildDao(StocksDao.class.getName(), cw);
			}
		}
		return ret;
	}

	public FacturiEmiseInterface getFacturiEmiseInterface() {
		return facturiEmiseInterface;
	}

	public void setFacturiEmiseInterface(FacturiEmiseInterface facturiEmiseInterface) {
		this.facturiEmiseInterface = facturiEmiseInterface;
	}
			
	public AddBonConsumPanel getAddConsumPanel() {
		return addConsumPanel;
	}

	public void setAddConsumPanel(AddBonConsumPanel addConsumPanel) {
		this.addConsumPanel = addConsumPanel;
	}
	
	/**
	 * @return the quantity that was not covered by the active lots
	 * @throws SQLException 
	 */
	public float decrementStock(int idMagazie, int idStock, float cant, int tipDocument, Timestamp docTimestamp, String details, boolean insertTimestampInPast, boolean includeStocInCommand) throws SQLException {
		// Passes fisa type 13 to consumeStockForSale when includeStocInCommand is set, otherwise
		// 3. Note the different argument order: idStock comes first there and idMagazie third.
		return consumeStockForSale(idStock, cant, idMagazie, tipDocument, docTimestamp, details, 
				includeStocInCommand ? 13 : 3, insertTimestampInPast);
	}
	
	public void addTransferNoCommit(int idSursa, int idDestinatie, Timestamp dataDocument, Vector items, float valPV, float valPA, int tipTransfer, boolean resetLastUpdate) throws SQLException {
		// The document time comes from documentInterface rather than straight from dataDocument,
		// so the transfer gets whatever timestamp that interface assigns for code 7.
		Timestamp docTimestamp = documentInterface.getTimeDocument(7, dataDocument);
		getStocksDao().addTransfer(idSursa, idDestinatie, docTimestamp, valPV, valPA, tipTransfer, resetLastUpdate);
		// The identity is read straight after the header insert. Any insert in between would
		// change the value read here.
		int idTransfer = connectionPool.requestConnection().getIndentityLocal();
		// Writes each item row and stores the new transfer id and the item's own id back into the
		// caller's StockTransferItem objects. Only document rows are written here; stock moves
		// happen later in applyTransferItems, called from reproceseazaTransfer.
		for(int i = 0; i < items.size(); i++) {
			StockTransferItem item = (StockTransferItem) items.elementAt(i);
			getStocksDao().addTransferItem(idTransfer, item.getIdStock(), item.getQuantity(), item.getSellPrice(), item.getPretAcz());
			item.setIdTransfer(idTransfer);
			item.setId(connectionPool.requestConnection().getIndentityLocal());
		}
		// Stores valPA again once all the items exist.
		getStocksDao().updateValPaForTransfer(idTransfer, valPA);
		documentInterface.transferAdded(idTransfer, docTimestamp, "Transfer " + idTransfer);
	}
	
	/**
	 * Commits on success. On SQLException it logs and rolls back, and the caller gets no signal of
	 * the failure. The connection is released on both paths.
	 */
	public void addTransfer(int idSursa, int idDestinatie, Timestamp dataDocument, Vector items, float valPV, float valPA, int tipTransfer, boolean resetLastUpdate) {
		try {
			addTransferNoCommit(idSursa, idDestinatie, dataDocument, items, valPV, valPA, tipTransfer, resetLastUpdate);
			connectionPool.commit();
		}catch (SQLException se) {
			Logger.logException(this, se);
			try {
				connectionPool.rollBack();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
		}finally {
			connectionPool.releaseConnection();
		}
	}
	
	public boolean updateTransfer(Timestamp ts, int idTransfer, int idSursa, int idDestinatie, Timestamp dataNoua, Vector items, float valPV, float valPA, int tipTransfer, boolean resetLastUpdate, Component parent) {
		try {
			// A document that documentInterface refuses to modify is rejected with a dialog, and
			// nothing is written.
			if (documentInterface.canModifyDocument(7, idTransfer) == false) {
				DialogUtils.errorDialog(parent, "Nu puteti modifica acest transfer", LangRoAll.nuPotContinua);
				connectionPool.requestConnection().rollback();
				connectionPool.releaseConnection();
				return false;
			}
			// Old items are deleted one by one and then re-added from the caller's list, instead
			// of being matched against it.
			Vector oldItems = getStocksDao().getTransferItemsForTransfer(idTransfer);
			for(int i = 0; i < oldItems.size(); i++) {
				StockTransferItem item = (StockTransferItem) oldItems.elementAt(i);
				deleteTransferItemById(item.getId());
			}			
			// documentInterface is notified for both the old and the new time before the new items
			// are written.
			documentInterface.documentDeleted(ts);			
			documentInterface.documentDeleted(dataNoua);
					
			for(int i = 0; i < items.size(); i++) {
				StockTransferItem item = (StockTransferItem) items.elementAt(i);
				getStocksDao().addTransferItem(idTransfer, item.getIdStock(), item.getQuantity(), item.getSellPrice(), item.getPretAcz());
				item.setIdTransfer(idTransfer);
				item.setId(connectionPool.requestConnection().getIndentityLocal());
			}
			// The original timestamp is kept when both times fall in the same minute. For example,
			// 10:15:05 moved to 10:15:40 keeps ts, while 10:16:00 asks getTimeDocument for a new
			// time.
			Timestamp docTimestamp = ts;
			if (DateUtils.sameMinute(ts, dataNoua) == false) {
				docTimestamp = documentInterface.getTimeDocument(7, dataNoua);
			}			
			getStocksDao().updateTransfer(idTransfer, idSursa, idDestinatie, docTimestamp,
					valPV, valPA, tipTransfer, resetLastUpdate);	
			
			documentInterface.transferUpdated(idTransfer, docTimestamp, "Transfer " + idTransfer);
			// Commits the item replacement, the header update and the notification together. Any
			// SQLException rolls all of them back and returns false.
			connectionPool.commit();
		}catch (SQLException se) {
			Logger.logException(this, se);
			try {
				connectionPool.rollBack();
				return false;
			} catch (SQLException e) {
				Logger.logException(this, e);
				return false;
			}
		}finally {
			connectionPool.releaseConnection();
		}
		return true;
	}
	
	/**
	 * Moves each transfer item out of idMagNeg into idMagPoz through consumeStockForTransfer. The
	 * purchase value of every slice is added into valAcc, which the caller then stores on the
	 * transfer.
	 */
	private void applyTransferItems(Vector items, int idMagNeg, int idMagPoz, Timestamp dataDocument, AtrFloat valAcc, String intrareDetails, boolean dataInPast, boolean pretAczFix) throws SQLException {
		for(int i = 0; i < items.size(); i++) {
			StockTransferItem transferItem = (StockTransferItem) items.elementAt(i);
			float cant = transferItem.getQuantity();
			int idStock = transferItem.getIdStock();
			if (idStock == 312){
				System.out.println("found");
			}
			consumeStockForTransfer(transferItem.getId(), cant, idStock, idMagNeg, idMagPoz, dataDocument, intrareDetails, transferItem.getSellPrice(), valAcc, dataInPast, pretAczFix);
		}
	}
	
	
	
	
	private float consumeStockForTransfer(final int transferItemId, final float cant, final int idStock, final int idMagNeg, final int idMagPoz, final Timestamp dataDocument, final String intrareDetails, final float sellPrice, final AtrFloat valAcc, boolean dataInPast, boolean pretAczFix) throws SQLException {

		// Arguments are positional here: idMagPoz fills operateOnStock's tipDocument slot and
		// transferItemId fills its stockItem slot. The callback's own transferItemId parameter
		// therefore receives the outer transferItemId.
		return operateOnStock(idStock, cant, idMagNeg, dataDocument, intrareDetails, idMagPoz, transferItemId, new PierdereConsumInterface() {
			public final void addPierdereOrConsum(FisaIntrareActiva fisaActiva, float cant, int idMagazie, String details, Timestamp docTimestamp, int stockItem, int transferItemId, boolean ins, boolean pretAczFix) throws SQLException {
				int idFisa = fisaActiva.getIdFisa();
				
				/*
				 * if fixed price is set, use it
				 * otherwise, use the default price for lot
				 */
				float buyPrice = 0;
				if (pretAczFix) {
					// The item is read from the database again for every lot slice, to get its
					// fixed purchase price.
					StockTransferItem item = loadTransferItem(transferItemId);
					buyPrice = item.getPretAcz();
				}else {
					buyPrice = fisaActiva.getBuyPrice();
				}
							
				// The sell price in force for this lot at the document time. getPriceForFisa falls
				// back to the catalog price when the lot has none.
				float pretAtRuntime = getPriceForFisa(idFisa, fisaActiva.getIdStock(), dataDocument);				
				// The exit from the source magazie is written with fisa type 7 and the chosen buy
				// price.
				addIesireDinMagazie(fisaActiva.getIdStock(), idMagNeg, 7,  details, docTimestamp, cant, buyPrice, pretAtRuntime, fisaActiva.getDenumireLaFurnizor(), fisaActiva.getCodBare(), ins);
				// For example, cant 2 with buyPrice 3.5 and sellPrice 5 gives valPa 7 and valPv
				// 10.
				float valPa = cant * buyPrice;
				float valPv = cant * sellPrice;
				// The entry row's pretAcz is always the lot's own buy price, even when pretAczFix
				// is set, while its purchase value uses buyPrice. Because intrare is positive,
				// addFisaMagazieNoCommit also stores sellPrice as a price for the new row.
				addFisaMagazieNoCommit(fisaActiva.getIdStock(), idMagPoz, 7, details, docTimestamp, fisaActiva.getBuyPrice() /*preAcz*/, sellPrice, cant/*intrare*/, 0/*iesire*/
						, (valPa), (valPv), (float) 0, (float) 0, fisaActiva.getDenumireLaFurnizor(), fisaActiva.getCodBare(), ins);
				// The lot price is copied onto the transfer item on every slice, so an item spread
				// over several lots ends up with the price of the last lot.
				if (pretAczFix == false) {
					/*
					 * determine the buy price accordingly
					 */
					getStocksDao().updateBuyPriceForTransferItem(transferItemId, fisaActiva.getBuyPrice());
				}
				addConsumEntry(fisaActiva.getIdFisa(), cant, docTimestamp);
				valAcc.setValue(valAcc.getValue() + valPa);
			}
		}, dataInPast, pretAczFix);
	}
	
	
	public float getCatalogPriceForStock(int stocId) {
		// -1 is returned when the query fails. The finally block commits and releases on both
		// paths, so this method cannot run inside a larger open transaction without ending it.
		float buyPrice = -1;
		try {
			buyPrice = getStocksDao().getCatalogPriceForStock(stocId);
		}catch(SQLException sxml) {
			Logger.logException(this,sxml);
		}finally {
			try {
				connectionPool.commit();
			}catch(SQLException se) {
				Logger.logException(this, se);
			}
			connectionPool.releaseConnection();
		}
		return buyPrice;
	}
	
	public void forceUpdatePowerStock(int idStock) {
		// Removing the entry only helps if stocksStale is also set, because getPowerSearchStocks
		// rebuilds nothing while the flag is false. updateStockCache and removeStockFromCache set
		// both.
		powerSearchCache.remove(idStock);
	}
	
	public Vector getPowerSearchStocks() {

		// Only stocks that have no cache entry are looked up, so a full rebuild needs the entries
		// removed first. The flag is cleared even when an SQLException stops the loop, so stocks
		// not reached stay out of the result until something marks the cache stale again.
		if (stocksStale) {
			try {
				for(int i = 0; i < stocks.size(); i++) {
					Stock st = (Stock) stocks.elementAt(i);
					Object po = powerSearchCache.get(st.getId());
					if (po == null) {
						Product prod = getProductForStockNoCommit(st.getId());
						if (prod != null) {
							String codBare = prod.getCodBare();
							po = new PowerSearchStock(codBare, st);
							powerSearchCache.put(st.getId(), po);
						}else {
							
							powerSearchCache.put(st.getId(), st);
						}
					}
				}
				
			}catch(SQLException sxml) {
				Logger.logException(this,sxml);
			}finally {
				try {
					connectionPool.commit();
				}catch(SQLException se) {
					Logger.logException(this, se);
				}
				connectionPool.releaseConnection();
			}
			stocksStale = false;
		}
		// Returns a new Vector on each call. Its order is Hashtable iteration order, not the order
		// of stocks.
		return new Vector(powerSearchCache.values());
	}
	
	private void loadStocks() {
		// Both caches are cleared before the query, so a failed load leaves them empty rather than
		// holding older data.
		stocks.clear();
		stocksById.clear();
		try {
			Vector allStocks = getStocksDao().getAllStocks(false);
			for(int i = 0; i < allStocks.size(); i++) {
				Stock s = (Stock) allStocks.elementAt(i);
				stocks.add(s);
				stocksById.put(s.getId(), s);
			}
		}catch(SQLException sxml) {
			Logger.logException(this,sxml);
		}finally {
			try {
				// This commits through the wrapper rather than connectionPool.commit. The pattern
				// repeats in other read methods below.
				connectionPool.requestConnection().commitTransaction();
			}catch(SQLException se) {
				Logger.logException(this, se);
			}
			connectionPool.releaseConnection();
		}
	}
	
	public void updateStockShortNoCommit(Stock s) throws SQLException {
		updateStockNoCommit(s.getId(), s.getLabel(), s.getIdUnit(), s.getWarningLevel(), s.getCriticalLevel(), s.isDescarcaStoc());
	}
	
	public void updateStockNoCommit(int idStoc, String label, int idUnit, float warningLevel, float criticalLevel, boolean descarcaStoc) throws SQLException {
		getStocksDao().updateStockWithUnit(idStoc, label, idUnit, warningLevel, criticalLevel, descarcaStoc);
	}
		
	/**
	 * The cache is updated and listeners are notified only after the commit succeeds, so a
	 * rolled-back change never reaches the cache.
	 */
	public void updateStock(int idStoc, String label, int idUnit, float warningLevel, float criticalLevel, boolean descarcaStoc) {
		try {
			updateStockNoCommit(idStoc, label, idUnit, warningLevel, criticalLevel, descarcaStoc);
			connectionPool.commit();
			updateStockCache(idStoc, label, idUnit, warningLevel, criticalLevel);
			notifyListeners(26);
		}catch(SQLException se) {
			Logger.logException(this, se);
			try {
				connectionPool.rollBack();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
		}finally {
			connectionPool.releaseConnection();
		}
	}
	
	private void updateStockCache(int idStoc, String label, int idUnit, float warningLevel, float criticalLevel) {
		// The id must already be cached: an unknown id makes stock null, and the first setter
		// throws NullPointerException.
		Stock stock = (Stock) stocksById.get(idStoc);
		stock.setLabel(label);
		stock.setIdUnit(idUnit);
		stock.setWarningLevel(warningLevel);
		stock.setCriticalLevel(criticalLevel);
		stocksStale = true;
		forceUpdatePowerStock(idStoc);
	}
	
	/**
	 * getStockById commits and releases the connection itself. Callers therefore call this only
	 * after their own commit.
	 */
	public void stockAdded(int idNouStoc) {
		Stock nouStoc = getStockById(idNouStoc);
		stocksById.put(idNouStoc, nouStoc);
		stocks.add(nouStoc);
		stocksStale = true;
	}
	
	private void removeStockFromCache(int idStoc) {
		// A missing id makes stock null. Vector.remove(null) and Hashtable.remove then simply find
		// nothing.
		Stock stock = (Stock) stocksById.get(idStoc);
		stocks.remove(stock);
		stocksById.remove(idStoc);
		stocksStale = true;
		forceUpdatePowerStock(idStoc);
	}
	
	/**
	 * Returns null when the lookup fails or no product is linked. The commit and release run in
	 * finally on both paths.
	 */
	public Product getProductForStock(int idStoc) {
		Product ret = null;
		try {
			ret = getProductForStockNoCommit(idStoc);
		}catch(SQLException sxml) {
			Logger.logException(this,sxml);
		}finally {
			try {
				connectionPool.requestConnection().commitTransaction();
			}catch(SQLException se) {
				Logger.logException(this, se);
			}
			connectionPool.releaseConnection();
		}
		return ret;
	} 
	
	
	public Product getProductForStockNoCommit(int idStoc) throws SQLException {
		// getProductByStockId answers -1 when no product is linked (see isProdusFinitNoCommit).
		// The lookup is then passed on to NomeclaturaLogic as it is.
		int idProdus = getStocksDao().getProductByStockId(idStoc);		
		Product prod = NomeclaturaLogic.getInstance().getProductByIdNoCommit(idProdus);
		return prod;
	}
	
	public int addStockShortNoCommit(Stock stock, float initAcz, String codUnic) throws SQLException {
		// addStockNoCommit has already set the code to "UNIQ" plus the id. This replaces it with
		// the caller's codUnic in the same transaction.
		int idStoc = addStockNoCommit(stock.getLabel(), stock.getIdUnit(), stock.getWarningLevel(), stock.getCriticalLevel(), initAcz, stock.isDescarcaStoc());
		getStocksDao().updateUniqueCodeForStock(idStoc, codUnic);
		return idStoc;
	}
	
	public int addStockNoCommit(String label, int idUnit, float warningLevel, float criticalLevel, float initAcz, boolean descarcaStoc) throws SQLException {
		getStocksDao().addStock(label, idUnit, warningLevel, criticalLevel, initAcz, descarcaStoc);
		// Every new stock starts with the unique code "UNIQ" followed by its id. For example, id
		// 57 gets "UNIQ57".
		int idStoc = connectionPool.getIdentityLocal();
		getStocksDao().updateUniqueCodeForStock(idStoc, "UNIQ" + idStoc);
		return connectionPool.requestConnection().getIndentityLocal();
	}
	
	/**
	 * Returns -1 when the insert fails. On success the new stock is cached only after the commit.
	 */
	public int addStock(String label, int idUnit, float warningLevel, float criticalLevel, float initAcz, boolean descarcaStoc) {
		int idStoc = -1;
		try {
			idStoc = addStockNoCommit(label, idUnit, warningLevel, criticalLevel, initAcz, descarcaStoc);
			connectionPool.commit();
			stockAdded(idStoc);
			notifyListeners(26);
		}catch(SQLException se) {
			Logger.logException(this, se);
			try {
				connectionPool.rollBack();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
		}finally {
			connectionPool.releaseConnection();
		}
		return idStoc;
	}
	
	public void toProdusFinit(int idMagazie, String denumire) {
		try {
			// Uses the first category and calls getNextProductCode twice, once for the numeric
			// code and once for the barcode text. An empty category list throws
			// IndexOutOfBoundsException before anything is written.
			addProdusFinitNoCommit(denumire, idMagazie, ((Categorie)NomeclaturaLogic.getInstance().getCategorii().get(0)).getId(), NomeclaturaLogic.getInstance().getNextProductCode(), 
					NomeclaturaLogic.getInstance().getNextProductCode() + "", false, true, null /*n-are picture*/ );
			connectionPool.commit();
		}catch(SQLException se) {
			Logger.logException(this, se);
			try {
				connectionPool.rollBack();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
		}finally {
			connectionPool.releaseConnection();
		}
	}
	
	/*
	 * sets existing stock to product 
	 */
	public void toProdusFinit(String denumire, int idMagazie, int idCategorie, int cod, String codBare, String pictureFile) {
		// The id given as idMagazie is the stock the new product gets linked to; addProdusFinit
		// passes a stock id in the same position.
		try {
			addProdusFinitNoCommit(denumire, idMagazie, idCategorie, cod, codBare, false, true, pictureFile);			
			connectionPool.commit();
		}catch(SQLException se) {
			Logger.logException(this, se);
			try {
				connectionPool.rollBack();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
		}finally {
			connectionPool.releaseConnection();
		}
	}
	
	public void pasteExistingProductToStock(int idStocSursa, int idProdusDestinatie) throws SQLException {
		// Only the product-to-stock link is inserted; the caller commits.
		getStocksDao().addProdusFinit(idProdusDestinatie, idStocSursa);
	}
	
	public int addProdusFinitNoCommit(String denumire, int idMagazie, int idCategorie, int cod, String codBare, boolean exportToCantar, boolean exportCodBareToCantar, String pictureFile) throws SQLException {
		// denumire is used as the product name and both display names. The new product is then
		// linked to the stock that arrives as idMagazie.
		int idProdus = NomeclaturaLogic.getInstance().addProductNoCommit(denumire, denumire, denumire/*defaultul e numeCasa*/, "", "", cod, codBare, idCategorie, false, exportToCantar, pictureFile);			
		getStocksDao().addProdusFinit(idProdus, idMagazie);			
		
		if (exportCodBareToCantar) {
			// getCatalogPriceForStock commits and releases the connection itself. In this branch
			// the product insert and the link are therefore already committed before the caller's
			// own commit.
			float pretVz = getCatalogPriceForStock(idMagazie);
			NomeclaturaLogic.getInstance().productAdded(idProdus, pretVz);			
		}
		return idProdus;
	}
	 
	public int addProdusFinit(String denumire, int idMagazie, int idCategorie, int cod, String codBare, 
			float pretAcz, float pretVz, float stocInitAcz, boolean toExport,
			String pictureFile, boolean descarcaStoc) {
		int ret = -1;
		try {
			// Inserts the stock, gives it its "UNIQ" code and creates the linked product, all
			// before the single commit below.
			getStocksDao().addStock(denumire, idMagazie, pretAcz, pretVz, stocInitAcz, descarcaStoc);			
			int idStoc = connectionPool.requestConnection().getIndentityLocal();
			getStocksDao().updateUniqueCodeForStock(idStoc, "UNIQ" + idStoc);
			int idProdus = addProdusFinitNoCommit(denumire, idStoc, idCategorie, cod, codBare, toExport, true, pictureFile);
			connectionPool.commit();
			// Runs after the commit: the cache is updated, listeners get code 26, the product is
			// flagged for printing and object listeners get it with code 101. Returns the new
			// stock id, or -1 on failure.
			stockAdded(idStoc);
			notifyListeners(26);
			Product p = NomeclaturaLogic.getInstance().getProductById(idProdus);			
			stockInterface.updateToPrint(true, p.getId());
			notifyObjectListeners(101, p);
			ret = idStoc;
		}catch(SQLException se) {
			Logger.logException(this, se);
			try {
				connectionPool.rollBack();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
		}finally {
			connectionPool.releaseConnection();
		}
		return ret;
	}
	
	public void modificaPretPtMagazia(int idStoc, int idMagazie, float newSellPrice, float currentSellPrice, float currentBuyPrice, Timestamp dataPret, boolean ins) {
		// Uses exact float equality. Only identical prices skip all the work.
		if (newSellPrice == currentSellPrice) {
			return;
		}
		
		try {
			getStocksDao().updatePriceForStock(idStoc, currentSellPrice);
			addPriceChangeFisa(idStoc, idMagazie, currentSellPrice, newSellPrice, currentBuyPrice, dataPret, ins);			
			// Commits and releases before the product is read again, because getProductForStock
			// and getProductById run their own units of work.
			connectionPool.requestConnection().commitTransaction();
			connectionPool.releaseConnection();
			Product p = getProductForStock(idStoc);
			Product updatedP = NomeclaturaLogic.getInstance().getProductById(p.getId());			
			stockInterface.updateToPrint(true, p.getId());
			notifyObjectListeners(100, updatedP);
		}catch(SQLException se) {
			Logger.logException(this, se);
			try {
				connectionPool.rollBack();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
			return;
		}
		
	}
	
	public void updateProdusFinit(int idStock, String denumire, int idUnit, int idCategorie, int cod, 
			String codBare, float warningLevel, float criticalLevel, float pretAcz, float pretVz, boolean updatePrice, 
			boolean exportCantar, boolean exportCodBareToCantar, String pictureFile, boolean descarcaStoc) {
		try {
			// getProductForStock commits and releases by itself. The stock and price updates made
			// before it are committed at that point, and a later failure rolls back only the
			// product update.
			getStocksDao().updateStockWithUnit(idStock, denumire, idUnit, warningLevel, criticalLevel, descarcaStoc);
			updatePriceForMagazii(idStock, pretAcz, pretVz, updatePrice, exportCodBareToCantar);			
			Product p = getProductForStock(idStock);
			p.setName(denumire);
			p.setNumeCasa(denumire);
			p.setNumeSectie(denumire);
			p.setCod(cod);
			p.setCodBare(codBare);
			p.setIdCategorie(idCategorie);
			// Marks the product as exported or not; the exportCodBareToCantar flag goes only to
			// the price update above.
			p.setExportCantar(exportCantar);
			p.setPictureFile(pictureFile);
			NomeclaturaLogic.getInstance().updateProductNoCommit(p);
			connectionPool.commit();
			updateToPrint(true, p.getId());
			updateStockCache(idStock, denumire, idUnit, warningLevel, criticalLevel);
			notifyListeners(26);
			notifyObjectListeners(100, p);
		}catch(SQLException se) {
			Logger.logException(this, se);
			try {
				connectionPool.rollBack();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
		}finally {
			connectionPool.releaseConnection();
		}
		
	}
	
	public void modificaPret(int idStock, float newPrice, float best_price, boolean updatePrice, boolean export) {
		// Catches any Exception, not just SQLException, so a missing product also ends in a
		// rollback. The commit comes before the product read for the same reason as in
		// modificaPretPtMagazia.
		try {
			updatePriceForMagazii(idStock, newPrice, best_price, updatePrice, export);
			connectionPool.commit();
			Product p = getProductForStock(idStock);
			updateToPrint(true, p.getId());
			notifyObjectListeners(100, p);
		}catch(Exception se) {
			Logger.logException(this, se);
			try {
				connectionPool.rollBack();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
		}finally {
			connectionPool.releaseConnection();
		}
		
	}
	
	private void updatePriceForMagazii(int stocId, float buyPrice, float sellPrice, boolean updatePrice, boolean export) throws SQLException {
		// The export flag only picks the type filter passed to getCantitateInMagazie: 2 when
		// exporting, 3 otherwise.
		int fisaType = -1;
		if (export) {
			fisaType = 2;
		}
		if (export == false) {
			fisaType = 3;
		}
		getStocksDao().updatePriceForStock(stocId, buyPrice);
		if (updatePrice) {
			// Every magazie gets a price-change record based on its own current quantity. Each one
			// reads a fresh current time, so the records can differ by a few milliseconds.
			Vector magazii = getStocksDao().getAllMagazii();
			for(int i = 0; i < magazii.size(); i++) {
				Magazie m = (Magazie) magazii.elementAt(i);
				Timestamp now = DateUtils.getCurrentTimestamp();
				float[] status = getStocksDao().getCantitateInMagazie(m.getId(), stocId, now, fisaType);
				float crtQuantity = status[0];
				addPriceChangeFisa(stocId, m.getId(), buyPrice, sellPrice, crtQuantity, now, export);
			}
		}
	}
	
	public void updatePriceForStockNoCommit(int stocId, float buyPrice) throws SQLException {
		getStocksDao().updatePriceForStock(stocId, buyPrice);
	}
	
	private void addPriceChangeFisa(int idStoc, int idMagazie, float newPrice, float oldPrice, float currentQuantity, Timestamp dataPret, boolean ins) throws SQLException {
		// Every lot active at dataPret gets newPrice as its price from that moment on.
		Vector items = getStocksDao().getFiseIntrareActive(dataPret, idStoc, idMagazie, 0);
		for(int i = 0; i < items.size(); i++) {
			FisaIntrareActiva item = (FisaIntrareActiva) items.elementAt(i);
			getStocksDao().addStockPrice(item.getIdFisa(), dataPret, newPrice);
		}		
		// For example, quantity 10 with newPrice 12 and oldPrice 10 gives 20. A drop gives a
		// negative value.
		float valoare = currentQuantity * (newPrice - oldPrice);
		if (valoare != 0) {
			// A type 6 row with no quantity, whose only value is valIntrareVz. It changes the sell
			// value of the stock without moving any quantity.
			getStocksDao().addFisaMagazie(idStoc, idMagazie, 6, 
					"Modificare pret", dataPret, 0, 0, 0, 0, valoare, 0, 0, "", "", ins?1:0);
		}
	}
	
	public Vector getStocksViewsForMagazieNoCommit(int idMagazie, int nivelAlert, int idStoc, int idFurnizor, boolean includeSpare, int idDepartment, int instalatii) throws SQLException {
		String fisaItemTestSql = null;
		// The supplier filter is applied only for a positive idFurnizor. Otherwise fisaItemTestSql
		// stays null.
		if (idFurnizor > 0) {
			fisaItemTestSql = stockInterface.getStockIdsForFurnizorId(idFurnizor);
		}
		float tvaProcent = config.getFloat("tvaProcent");
		Connection conn = connectionPool.requestConnection().getConnection();
		// The connection is handed to the DAO explicitly. It stays open, and
		// getStocksViewsForMagazie closes the unit of work.
		Vector ret = getStocksDao().getStocksViewsForMagazie(idMagazie, nivelAlert, idStoc, 
				includeSpare, instalatii, fisaItemTestSql, idDepartment, conn, tvaProcent);
		return ret;		
	}
	
	public Vector getStocksViewsForMagazie(int idMagazie, int nivelAlert, int idStoc, int idFurnizor, boolean includeSpare, int idDepartment, int instalatii) {
		Vector ret = new Vector();
		try {
			// On failure an empty Vector is returned, the same as a magazie with no stocks.
			ret = getStocksViewsForMagazieNoCommit(idMagazie, nivelAlert, idStoc, idFurnizor, includeSpare, idDepartment, instalatii);			
		}catch(SQLException se) {
			Logger.logException(this, se);
		}finally {
			try {
				connectionPool.requestConnection().commitTransaction();
			}catch(SQLException se) {
				Logger.logException(this, se);
			}
			connectionPool.releaseConnection();
		}
		return ret;
	}

	public Vector getStockQuantitiesForIds(int idMagazie,
			String idsUseForStockReport, float tvaProcent) {
		try {			
			// Passes an empty Hashtable and -1 to the DAO, and returns a copy of its result. An
			// empty Vector is returned on failure.
			Vector ret = getStocksDao().getStockQuantitiesForIds(idMagazie, 
					idsUseForStockReport, 
					new Hashtable(), -1, 
					connectionPool.requestConnection().getConnection(), tvaProcent);
			return new Vector(ret);
		}catch(SQLException se) {
			Logger.logException(this, se);
		}finally {
			try {
				connectionPool.commit();
			}catch(SQLException se) {
				Logger.logException(this, se);
			}
			connectionPool.releaseConnection();
		}
		return new Vector();
		
	}
	
	public float getDisponibilInMagazie(int idStock, int idMagazie, Timestamp finalTs) {
		try {
			// Returns 0 on failure, which callers cannot tell apart from an empty stock.
			return getStocksDao().getDisponibilInMagazie(idStock, idMagazie, finalTs);
		}catch(SQLException se) {
			Logger.logException(this, se);
		}finally {
			try {
				connectionPool.commit();
			}catch(SQLException se) {
				Logger.logException(this, se);
			}
			connectionPool.releaseConnection();
		}
		return 0;
	}
	
	
	public void computeStockViewEntry(StockViewEntry sw) {
		/*
		 * Below the alert level: critical if also below the critical level, otherwise warning
		 */
		if (sw.getAlertLevel() > sw.getStocActual()) {
			if (sw.getCriticalLevel() > sw.getStocActual()) {
				sw.setCritical(true);
			}else {
				sw.setWarning(true);
			}
		}		
	}
	
	public int addMagazieNoCommit(String label, String userRights, String adresa, 
			String nume, String mail, String tel, boolean negativ) throws SQLException {
		getStocksDao().addMagazie(label, userRights, adresa, nume, mail, tel, negativ);
		// The id is read right after the insert, before any other statement can change it.
		return connectionPool.requestConnection().getIndentityLocal();
	}
	
	public int addMagazie(String label, String userRights, String adresa, 
			String nume, String mail, String tel, boolean negativ) {
		int idMag = -1;
		try {
			idMag = addMagazieNoCommit(label, userRights, adresa, nume, mail, tel, negativ);			
			// Listeners get code 27 only after a successful commit. On failure -1 is returned.
			connectionPool.commit();
			notifyListeners(27);
		}catch(SQLException se) {
			Logger.logException(this, se);
			try {
				connectionPool.rollBack();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
		}finally {
			connectionPool.releaseConnection();
		}
		return idMag;
	}
	
	public void deleteMagazie(int idMagazie) {
		
	}
	
	public void updateMagazie(int idMagazie, String name, String userRights, String adresa, 
			String nume, String mail, String tel, boolean negativ) {
		try {
			getStocksDao().updateMagazie(name, userRights, adresa, nume, mail, tel, negativ, idMagazie);
			connectionPool.commit();
			notifyListeners(27);
		}catch(SQLException se) {
			Logger.logException(this, se);
			try {
				connectionPool.rollBack();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
		}finally {
			connectionPool.releaseConnection();
		}
	}
	
	public Vector getMagazii() {
		Vector ret = new Vector();
		try {
			// Returns an empty Vector when the query fails.
			ret = getStocksDao().getAllMagazii();
		}catch(SQLException se) {
			Logger.logException(this, se);
		}finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
		return ret;
	}
	
	public Magazie getMagazieByNameNoCommit(String label) throws SQLException {
		return getStocksDao().getMagazieByName(label);
	}
	
	public Magazie getMagazieByIdNoCommit(int idMagazie) throws SQLException	{
		Magazie m = null;
		m = getStocksDao().getMagazieById(idMagazie);		
		return m;
	}
	
	public Magazie getMagazieById(int idMagazie)	{
		Magazie m = null;
		try {
			m = getMagazieByIdNoCommit(idMagazie);
		} catch (SQLException e) {
			Logger.logException(this, e);
		}finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}		
		return m;
	}
	
	public void printStoc(int tipP, Shift shift) throws SQLException {
		// getMagazii commits and releases before the loop. Each printStoc call then requests a
		// connection again and leaves it open for the caller to close.
		Vector mag = getMagazii();
		for(int i = 0; i < mag.size(); i++) {
			Magazie m = (Magazie) mag.elementAt(i);
			printStoc(m, tipP, shift);
		}
	}
	
	public void printStoc(Magazie m, int tipP, Shift shift) throws SQLException {
		Vector entries;
		Hashtable params = new Hashtable();
		params.put("magazieId", m.getId());
		params.put("langId", tipP);
		// Neither commits nor releases; the caller must end the unit of work.
		Connection conn = connectionPool.requestConnection().getConnection();
		entries = getStocksDao().getStocksReport(params, conn);
		printStockReport(entries, m, shift);
	}
	
	private static void printStockReport(Collection entries, Magazie m, Shift shift) {
		String produse = "";
		Iterator it = entries.iterator();
		while(it.hasNext()) {
			StockEntry s = (StockEntry) it.next();
			float cant = s.getQuantity();
			String stock = s.getStock();
			// One line per entry: the stock name, the quantity with six decimals and the unit.
			produse += stock + " " + Utils.getString6Decimals(cant) + " " + s.getUm() + "\n";
		}
		String footer = "Stocuri " + m.getLabel() + ", Z nr: " + shift.getNr() + " deschidere la: " + Formatters.DATE_AND_TIME_FORMAT.format(shift.getStart()) + "tiparit la: " + Utils.getCurrentDateAndTimeForPrinter();
		PrintLogic.getInstance().printRaportInchidere(footer, produse, 1);
	}
	
	public Stock getStockById(int id) {
		Stock prod = null;
		try {
			// Returns null when the query fails or the stock does not exist.
			prod = getStockByIdNoCommit(id);
		}catch(SQLException se) {
			Logger.logException(this, se);
		}finally {
			try {
				connectionPool.commit();
			}catch(SQLException se) {
				Logger.logException(this, se);
			}
			connectionPool.releaseConnection();
		}
		return prod;
	}
	
	public Stock getStockByIdNoCommit(int id) throws SQLException {
		Stock prod = getStocksDao().getStock(id);		
		return prod;
	}
	
	public Stock getStockByNameNoCommit(String label) throws SQLException {
		Stock prod = getStocksDao().getStockByName(label);		
		return prod;
	}
	
	public Stock getStockByCodUnicNoCommit(String codUnic) throws SQLException {
		Stock prod = getStocksDao().getStockByCodUnic(codUnic);		
		return prod;
	}
	
	public Stock getStockByName(String label) {
		Stock prod = null;
		try {
			prod = getStockByNameNoCommit(label);
		}catch(SQLException se) {
			Logger.logException(this, se);
		}finally {
			try {
				connectionPool.commit();
			}catch(SQLException se) {
				Logger.logException(this, se);
			}
			connectionPool.releaseConnection();
		}
		return prod;
	}
	
	/*
	 * Consumes the quantity of a sale from the active lots, writing the exit entries with the given fisa type.
	 */
	private float consumeStockForSale(final int idStock, final float cant, final int idMagazieNeg, final int tipDocument, final Timestamp docTimestamp, final String details, final int tipFisa, boolean insertTimestampInPast) throws SQLException {
		System.out.println("saletime: " + Formatters.currentDateAndTimeForFileSystem.format(docTimestamp) + ", stockItem : " + idStock + ", idMagazie: " + idMagazieNeg);
		// The callback writes an exit row with tipFisa, priced at the lot's buy price and at its
		// sell price at that time, and records the slice as consumed from the lot. The value
		// stored in valPa is operateOnStock's result, the quantity left uncovered.
		float valPa = operateOnStock(idStock, cant, idMagazieNeg, docTimestamp, details, tipDocument, -1, new PierdereConsumInterface() {
			public final void addPierdereOrConsum(FisaIntrareActiva fisaActiva, float cant, int idMagazie, String details, Timestamp docTimestamp, int stockItem, int transferItemId, boolean ins, boolean pretAczFix) throws SQLException {
				int idFisa = fisaActiva.getIdFisa();
				float pretAtRuntime = getPriceForFisa(idFisa, fisaActiva.getIdStock(), docTimestamp);
				addIesireDinMagazie(fisaActiva.getIdStock(), idMagazie, tipFisa, details, docTimestamp, cant, fisaActiva.getBuyPrice(), pretAtRuntime, fisaActiva.getDenumireLaFurnizor(), fisaActiva.getCodBare(), ins);
				getStocksDao().addConsum(fisaActiva.getIdFisa(), cant, docTimestamp);				
			}
		}, insertTimestampInPast, false);	
		return valPa;
	}
		
	private void consumeFiseIntrare(final int idStock, final float cant, final int idMagazie, final Timestamp docTimestamp) throws SQLException {
		// Lots are visited in the order getFiseIntrareSortateInversPanaLaData returns them. Only
		// lots up to docTimestamp are included.
		Vector fiseIntrare = getStocksDao().getFiseIntrareSortateInversPanaLaData(idStock, idMagazie, docTimestamp);
		float cmp = cant;
		Timestamp timestampForActiveActualization = docTimestamp;
		// The loop stops as soon as the counted quantity is used up. If cant is zero or negative
		// it never runs, so no consum rows are deleted.
		for(Iterator it = fiseIntrare. iterator(); it.hasNext() && cmp > 0; ) {			
			FisaIntrareSimple fisaIntrare = (FisaIntrareSimple) it.next();			
			int idFisa = fisaIntrare.getId();
			// Every visited lot first loses all of its consum rows and becomes fully available
			// again.
			Vector consumed = getStocksDao().getStockConsumByFisaIntrare(idFisa);
			//delete all consum
			for(Iterator consumIterator = consumed.iterator(); consumIterator.hasNext(); ) {
				StockConsum stc = (StockConsum) consumIterator.next();
				getStocksDao().deleteConsum(stc.getIdConsum());
			}
			//re-add consum adjusted to the new doc timestamp
			
			float quantity = fisaIntrare.getStoc();
			// A lot smaller than the quantity still to place stays fully available and counts
			// toward that quantity.
			if (quantity < cmp) {
				//it will be completely consumend - takes whole possible consum
				cmp -= quantity;				
				continue;
			}else {
				//partial consum
				float rem = quantity - cmp;
				if (rem > 0) {
					getStocksDao().addConsum(idFisa, rem, docTimestamp);
				}
				// The follow-up pass starts at this lot's own date. If every lot was counted in
				// full, it starts at docTimestamp instead.
				timestampForActiveActualization = fisaIntrare.getData();
				break;
			}			
		}
		//fixe the active items with the new timestamp
		Vector active = getStocksDao().getFiseIntrareActive(timestampForActiveActualization, idStock, idMagazie, 0);
		for(Iterator actItems = active.iterator(); actItems.hasNext(); ) {
			FisaIntrareActiva activeItem = (FisaIntrareActiva) actItems.next();
			getStocksDao().addConsum(activeItem.getIdFisa(), activeItem.getDisponibil(), docTimestamp);
		}
	}
	
	private float getCostForQuantity(final int idStock, final float cant, final int idMagazie, final Timestamp docTimestamp) throws SQLException {
		// Returns 0 for a zero quantity without querying.
		if (cant == 0) {
			return 0;
		}
		
		float fisaPret = 0;
		float lastPret = 0;
		Vector fiseIntrare = getStocksDao().getFiseIntrareSortateInversPanaLaData(idStock, idMagazie, docTimestamp);
		float cmp = cant;		
		// The cost is the sum of min(lot stock, remaining) × lot price. For example, 8 units from
		// lots of 5 at 2 and 10 at 3 cost 10 + 9 = 19.
		for(Iterator it = fiseIntrare. iterator(); it.hasNext(); ) {			
			FisaIntrareSimple fisaIntrare = (FisaIntrareSimple) it.next();			
			float quantity = fisaIntrare.getStoc();
			float val = 0;
			if (quantity < cmp) {
				val = quantity;
			}else {
				val = cmp;
			}
				
			float costItemFisa = val * fisaIntrare.getPretAcz();
			fisaPret += costItemFisa;
			lastPret = fisaIntrare.getPretAcz();
			cmp -= val;
			if (cmp <= 0) {
				break;
			}			
		}
		// Quantity beyond all the lots is priced at the last lot's price. For example, 8 units
		// with a single lot of 5 at 2 cost 10 + 6 = 16; with no lots at all the cost is 0.
		if (cmp > 0) {
			fisaPret += lastPret * cmp;
		}
		return fisaPret;		
	}
	
	public float getPretAchizitieLotCurent(Timestamp t, int idStock, int idMagazie) {
		float pretAchizitie = 0;
		try {
			// Only the first active lot is read. Returns 0 when none is active at time t.
			Vector activeFise = getStocksDao().getFiseIntrareActive(t, idStock, idMagazie, 0);
			for(Iterator it = activeFise.iterator(); it.hasNext(); ) {
				FisaIntrareActiva fis = (FisaIntrareActiva) it.next();
				pretAchizitie = fis.getBuyPrice();
				break;
			}
		}catch(SQLException se) {
			Logger.logException(this, se);
		}finally {
			try {
				connectionPool.commit();
			}catch(SQLException se) {
				Logger.logException(this, se);
			}
			connectionPool.releaseConnection();
		}
		return pretAchizitie;
	}
	
	public float getBackupBuyPrice(int idStock) {
		float pretAcz = 0;
		try {
			// Falls back to the latest purchase lot of the stock, in any magazie. Returns 0 when
			// there is none and -1 when the query fails.
			FisaIntrareActiva fisa = getStocksDao().getLatestFisaMagazieAchizitieForStock(idStock);
			if (fisa != null) {
				pretAcz = fisa.getBuyPrice();
			}
		}catch(SQLException se) {
			Logger.logException(this, se);
			pretAcz = -1;
		}finally {
			try {
				connectionPool.commit();
			}catch(SQLException se) {
				Logger.logException(this, se);
			}
			connectionPool.releaseConnection();
		}
		return pretAcz;
	}
	
	/**
	 * Distributes the quantity over the active lots through the given callback.
	 * @return the quantity that was not covered by the active lots
	 * @throws SQLException
	 */
	public float operateOnStock(final int idStock, final float cantitate, final int idMagazie, final Timestamp docTimestamp, 
			final String details, final int tipDocument, final int stockItem, final PierdereConsumInterface pci, boolean insertTimestampInPast, boolean pretAczFix) throws SQLException {
		if (idStock == 448) {
			System.out.println("Found");
		}
		// A positive quantity is split over the active lots, each getting min(available,
		// remaining). For example, 12 with lots of 5 and 4 produces slices of 5 and 4, then a
		// final 3 charged to the second lot, and 3 is returned.
		if (cantitate > 0) {
			Vector active = getStocksDao().getFiseIntrareActive(docTimestamp, idStock, idMagazie, 0);
			float cmp = cantitate;
			FisaIntrareActiva activeItem = null;
			for(Iterator it = active.iterator(); it.hasNext(); ) {
				activeItem = (FisaIntrareActiva) it.next();
				float quantity = activeItem.getDisponibil();
				float val = 0;
				if (quantity < cmp) {
					val = quantity;
				}else {
					val = cmp;
				}
				pci.addPierdereOrConsum(activeItem, val, idMagazie, details, docTimestamp, tipDocument, stockItem, insertTimestampInPast, pretAczFix);
				cmp -= val;
				if (cmp <= 0) {
					break;
				}
			}
			if (cmp > 0) {
				if (activeItem == null) {
					/*
					 * Get the last entry, reinstate the active item
					 */
					FisaIntrareActiva lastActiva = getStocksDao().getLatestFisaMagazieAchizitieForStock(idStock);
					if (lastActiva != null) {
						activeItem = lastActiva;
					}
				}	
				if (activeItem == null) {
					activeItem = new FisaIntrareActiva();
					activeItem.setBuyPrice(0);
					activeItem.setIdStock(idStock);
					activeItem.setCodBare("");
					activeItem.setDenumireLaFurnizor("");
					activeItem.setIdFisa(-1);
				}
				pci.addPierdereOrConsum(activeItem, cmp, idMagazie, details, docTimestamp, tipDocument, stockItem, insertTimestampInPast, pretAczFix);
			}
			return cmp;			
		}else if (cantitate < 0){
			Vector active = getStocksDao().getFiseIntrareActive(docTimestamp, idStock, idMagazie, 0);
			if (active.size() > 0) {
				/*
				 * decrement from the first active entry
				 */
				for(Iterator it = active.iterator(); it.hasNext(); ) {
					FisaIntrareActiva activeItem = (FisaIntrareActiva) it.next();
					pci.addPierdereOrConsum(activeItem, cantitate, idMagazie, details, docTimestamp, tipDocument, stockItem, insertTimestampInPast, pretAczFix);
					break;
				}
			}else {
				FisaIntrareActiva activeItem = null;
				FisaIntrareActiva lastActiva = getStocksDao().getLatestFisaMagazieAchizitieForStock(idStock);
				if (lastActiva != null) {
					activeItem = lastActiva;
				}
				if (activeItem == null) {
					activeItem = new FisaIntrareActiva();
					activeItem.setBuyPrice(0);
					activeItem.setIdStock(idStock);
					activeItem.setCodBare("");
					activeItem.setDenumireLaFurnizor("");
					activeItem.setIdFisa(-1);
				}
				pci.addPierdereOrConsum(activeItem, cantitate, idMagazie, details, docTimestamp, tipDocument, stockItem, insertTimestampInPast, pretAczFix);				
			}
		}
		return 0;
	}
	
	public float getPriceForFisa(int idFisa, int idStock, Timestamp docTimestamp) throws SQLException {
		float pretAtRuntime = getStocksDao().getPriceForFisa(idFisa, docTimestamp);
		// -1 from the DAO means the lot has no price at that time, so the stock's catalog price is
		// used.
		if (pretAtRuntime == -1) {
			/*
			 * fallback to initial price
			 */
			pretAtRuntime = getStocksDao().getCatalogPriceForStock(idStock);
		}
		return pretAtRuntime;
	}
	
	public float getPretAchizitieForStockNoCommit(int idStock) throws SQLException {
		float valAzgAz = getStocksDao().getPretMediuAchizitie(idStock);  
		return valAzgAz;
	}
	
	public float getPretAchizitieForStock(int idStock) {
		float val = 0;
		try {
			val = getPretAchizitieForStockNoCommit(idStock);
		}catch(SQLException se) {
			Logger.logException(this, se);
		}finally {
			try {
				connectionPool.requestConnection().commitTransaction();
			}catch(SQLException se) {
				Logger.logException(this, se);
			}
			connectionPool.releaseConnection();
		}
		return val;
	}
	
	public void addIesireDinMagazie(int stockItem, int idMagazie, int tipDocument, final String details, Timestamp docTimestamp, float cantitate, float buyPrice, float sellPrice, String denumireLaFurnizor, String codBare, boolean ins) throws SQLException {
		// Writes an exit row whose values are quantity × price. For example, 3 units at buy 2 and
		// sell 5 give 6 and 15. Because intrare is 0, no sell-price row is added.
		addFisaMagazieNoCommit(stockItem, idMagazie, tipDocument, details, docTimestamp, buyPrice, sellPrice, 0/*intrare*/, cantitate/*iesire*/, 0, 0, (cantitate * buyPrice), (cantitate * sellPrice), denumireLaFurnizor, codBare, ins);
	}
	
	private float consumeStockForConsum(final int idFisaItem, final int idStock, final float cant, final int idMagNeg, final int tipDocument, final String intrareDetails, 
			final Timestamp dataDocument, boolean dataInPast, final AtrFloat valAcc) throws SQLException {
		// idFisaItem fills operateOnStock's tipDocument slot and -1 its stockItem slot. The
		// callback instead uses the outer tipDocument, idStock and idFisaItem.
		float alertStatus = operateOnStock(idStock, cant, idMagNeg, dataDocument, intrareDetails, idFisaItem, -1, new PierdereConsumInterface() {
			public final void addPierdereOrConsum(FisaIntrareActiva fisaActiva, float cant, int idMagazie, String details, Timestamp docTimestamp, int stockItem, int transferItemId, boolean ins, boolean pretAczFix) throws SQLException {
				int idFisa = fisaActiva.getIdFisa();
				
				float pretAtRuntime = getPriceForFisa(idFisa, fisaActiva.getIdStock(), docTimestamp);
				float buyPrice = fisaActiva.getBuyPrice();
				// The exit row is written for the outer idStock, not for the lot's stock id.
				addIesireDinMagazie(idStock, idMagazie, tipDocument, details, docTimestamp, cant, buyPrice, pretAtRuntime, fisaActiva.getDenumireLaFurnizor(), fisaActiva.getCodBare(), ins);
				getStocksDao().addConsum(fisaActiva.getIdFisa(), cant, docTimestamp);	
				// Purchase value is added into valAcc per slice. The item's stored buy price is
				// overwritten on each slice, so an item spread over several lots keeps the last
				// lot's price.
				valAcc.setValue(valAcc.getValue() + cant * buyPrice);
				getStocksDao().updateBuyPriceForConsumItem(idFisaItem, buyPrice);
			}
		}, dataInPast, false);		
		return alertStatus;
	}
	
	public void addConsumEntry(int idFisa, float cant, Timestamp ts) throws SQLException {
		getStocksDao().addConsum(idFisa, cant, ts);
	}
	
	public LanguageProvider getLanguageProvider() {
		return languageProvider;
	}

	public void setLanguageProvider(LanguageProvider languageProvider) {
		this.languageProvider = languageProvider;
	}

	public void cleanupStocks() throws SQLException {
		getStocksDao().cleanupStocks();
	}
	
	public void toIngredientNoCommit(int idStoc) throws SQLException {
		getStocksDao().toIngredient(idStoc);
	}
	
	public void toIngredient(int idStoc) {
		try {
			toIngredientNoCommit(idStoc);
			// Commit and release happen only on the success path; a failure is just logged.
			connectionPool.requestConnection().commitTransaction();
			connectionPool.releaseConnection();
		}catch(SQLException se) {
			Logger.logException(this, se);
		}
	}
	
	
	public Vector getDeleteImpediments(int idStock) {
		return deleteImpediments.deleteImpediments(idStock);
	}
	
	/**
	 * 
	 * @param idStock
	 * @return true daca a reusit stergerea
	 */
	public boolean deleteStock(int idStock, JComponent parent) {
		// Any impediment blocks the deletion; the user sees the list and false is returned.
		Vector impediments = deleteImpediments.deleteImpediments(idStock);
		if (impediments.size() > 0) {
			DialogUtils.errorDialog(parent, getDeleteImpedimentsString(impediments), LangRoAll.nuPotContinua);
		}else {		
			try {				
				// The product is read before deletion, so listeners with code 106 still get it.
				// This read commits and releases on its own before the deletion statements start.
				Product p = getProductForStock(idStock);
				toIngredientNoCommit(idStock);
				getStocksDao().deleteStock(idStock);
				connectionPool.requestConnection().commitTransaction();
				// The cache changes only after the commit succeeds.
				removeStockFromCache(idStock);
				if (p != null) {
					notifyObjectListeners(106, p);
				}
				return true;
			}catch(SQLException se) {
				Logger.logException(this, se);
				try {
					connectionPool.rollBack();
				} catch (SQLException e) {
					Logger.logException(this, e);
				}
			}finally {
				connectionPool.releaseConnection();
			}
		}
		return false;
	}
	
	public String getDeleteImpedimentsString(Vector impediments) {
		// The helper gets both a header for a non-empty list and a message for an empty one.
		String msg = Utils.getStringForJDialogList("Stocul este folosit in retetele :", "Stocul nu este folosit in nici o reteta", impediments);
		return msg;
	}
	
	public void deleteAllFiseMagazie() throws SQLException {
		// Deletes the rows of the current day, between DateUtils' start and end of day.
		getStocksDao().deleteAllFiseMagazie(DateUtils.getStartOfDays(), DateUtils.getEndOfDays());
	}
	
	public void deleteAllFiseMagazie(Timestamp startTimestamp, Timestamp stopTimestamp) throws SQLException {
		getStocksDao().deleteAllFiseMagazie(startTimestamp, stopTimestamp);
	}
	
	/**
	 * Adds a warehouse sheet entry; for an incoming quantity the sell price is recorded as well.
	 * @return fisaItem id
	 * @throws SQLException
	 */
	public int addFisaMagazieNoCommit(int stockItem, int idMagazie, int tipFisa, String details, Timestamp data, float pretAcz, float pretVz, float intrare, float iesire, float valIntrareAcz, float valIntrareVz, float valIesireAcz, float valIesireVz, String denumireLaFurnizor, String codBare, boolean ins) throws SQLException {
		// pretVz is not stored in this row. It is saved separately through addStockPrice, and only
		// for an incoming quantity.
		getStocksDao().addFisaMagazie(stockItem, idMagazie, tipFisa, details, data, pretAcz, intrare, iesire, valIntrareAcz, valIntrareVz, valIesireAcz, valIesireVz,
				denumireLaFurnizor, codBare,
				ins ? 1 : 0);
		// The row id is read immediately, because addStockPrice keys the price on it.
		int fisaItem = connectionPool.requestConnection().getIndentityLocal();
		if (intrare > 0) {
			getStocksDao().addStockPrice(fisaItem, data, pretVz);
		}
		return fisaItem;
	}
	
	public void deleteFisaMagazieNoCommit(int idFisaItem) throws SQLException {
		getStocksDao().deleteFisaMagazie(idFisaItem);
	}
	
	public Vector getFisaMagazie(Hashtable params, int tipP) {
		try {						
			// Expects Integer values under id_magazie and id_stock_key, and Date values under the
			// start and stop keys. A missing key throws NullPointerException, which is not caught
			// here.
			Integer idMag = (Integer) params.get("id_magazie");
			Integer idStock = (Integer) params.get("id_stock_key");
			Date start = (Date) params.get(Constants.START_KEY);
			Date stop = (Date) params.get(Constants.STOP_KEY);
			return getFisaMagazie(idStock.intValue(), idMag.intValue(), new Timestamp(start.getTime()), 
				new Timestamp(stop.getTime()), tipP);
		}catch(SQLException se) {
			Logger.logException(this, se);
		}finally {
			try {
				connectionPool.commit();
			}catch(SQLException se) {
				Logger.logException(this, se);
			}
			connectionPool.releaseConnection();
		}
		return new Vector();
	}
	
	public Vector getFisaMagazie(int idStoc, int idMagazie, Timestamp startTimestamp, Timestamp stopTimestamp, int tipP) throws SQLException {
		Vector ret = null;
		// Leaves the connection open; the params-based overload closes it.
		Connection conn = connectionPool.requestConnection().getConnection();
		ret = getStocksDao().getFisaMagazie(idStoc, idMagazie, startTimestamp, stopTimestamp, tipP, conn);
		return ret;
	}
	
	public void cleanupSectiiMagazii() throws SQLException {
		getStocksDao().deleteMagaziiSectii();
	}
	
	public void cleanupCantitati() throws SQLException {
		getStocksDao().cleanupCantitati();
	}
	
	public void setStockInterface(StockInterface stockInterface) {
		this.stockInterface = stockInterface;
	}
	
	public StockInterface getStockInterface() {
		return stockInterface;
	}
	
	public boolean isProdusFinitNoCommit(int idStoc) throws SQLException  {
		int idProd = getStocksDao().getProductByStockId(idStoc);
		// The DAO's -1 means no product is linked to the stock.
		return idProd != -1;
	}
	
	public boolean isProdusFinit(int idStoc)  {
		boolean ret = false;
		try {
			ret = isProdusFinitNoCommit(idStoc);	
		}catch(SQLException se) {
			Logger.logException(this, se);
		}finally {
			try {
				connectionPool.requestConnection().commitTransaction();
			}catch(SQLException se) {
				Logger.logException(this, se);
			}
			connectionPool.releaseConnection();
		}
		return ret;
	}

	public void setDeleteImpediments(DeleteStockImpediments deleteImpediments) {
		this.deleteImpediments = deleteImpediments;
	}
	
	public String printBalantaXML(String aFile, Date aData, Vector stockData, int idMagazie) {
		try {
			// Both templates are read from the conf folder. The stock template is read again for
			// every entry and its %%...%% placeholders are replaced.
			String tempFile = "conf" + File.separator + "exportBalanta.xml";
			String stockTemplate = "conf" + File.separator + "exportStock.xml";
			String destinationXml = aFile;
			String stockTopBuf = "<magazii data=\"" + Formatters.DATE_TIME_AND_SECONDS_FORMAT.format(aData) + "\">";
			String buf = FileUtils.readFileToString(tempFile);
			buf = buf.replaceAll("%%idMagazie%%", idMagazie + "");
			StringBuilder stockStr = new StringBuilder();
			for(int i = 0; i < stockData.size(); i++) {
				RaportGestiuneEntry entry = (RaportGestiuneEntry) stockData.elementAt(i);				
				String stockStrEntry = FileUtils.readFileToString(stockTemplate);
				String localBuf = stockStrEntry;
				localBuf = localBuf.replaceAll("%%idStock%%", entry.getIdStoc() + "");
				localBuf = localBuf.replaceAll("%%stoc%%", entry.getCantFinala() + "");
				localBuf = localBuf.replaceAll("%%valoareAchizitie%%", entry.getValFinalaAcz() + "");
				localBuf = localBuf.replaceAll("%%valoareVanzare%%", entry.getValFinalaVz() + "");
				stockStr.append(localBuf + "\n");
				
			}
			
			buf = buf.replaceAll("%%stocks%%", stockStr.toString());
			// The filled template is wrapped in a magazii element whose data attribute holds
			// aData. Returns the file path, or null on IOException.
			buf = stockTopBuf + buf + "\n";
			FileUtils.writeTextToFile(destinationXml, buf + "\n</magazii>");
			return destinationXml;
		}catch(IOException iex) {
			Logger.logException(this, iex);
		}
		return null;
	}
	
	public Vector getStockForValidation(int idMagazie, Timestamp end, int tax) throws SQLException {
		Vector ret = new Vector();		
		Connection c = connectionPool.requestConnection().getConnection();
		// Leaves the connection open; the caller must close the unit of work.
		String sqlAllStocks = getStocksDao().getStocksSqlInSequenceForBalanta(false, -1, c);
		// A stock list of two characters or fewer is treated as holding no stocks, so an empty
		// result is returned without further queries.
		if (sqlAllStocks.length() <= 2) {
			return ret;
		}
		Hashtable restul = getStocksDao().getStocLaData(sqlAllStocks, idMagazie, end, tax, c);
		Collection vals = restul.values();
		ret = new Vector(vals);		
		return ret;
	}
	
	public Vector generateRaportGestiune(Hashtable params, boolean isConsum, int tipP) {		
		Vector ret = new Vector();
		try {
			Integer idMagazie = (Integer) params.get("id_magazie");
			Integer finit = (Integer) params.get("finit_ingredient");
            Date d1 = (Date) params.get(Constants.START_KEY);
            Date d2 = (Date) params.get(Constants.STOP_KEY);
            String filtruTipDocument = (String) params.get("tip_document");
            // Both switches are on when their keys are present, whatever their values.
            boolean withZeros = !(params.get("Include produse fara tranzactii") == null);
            boolean includeDeleted = !(params.get("Include produse sterse") == null);
            Timestamp startTimestamp = new Timestamp(d1.getTime());
            Timestamp stopTimestamp = new Timestamp(d2.getTime());
            
            Connection c = connectionPool.requestConnection().getConnection();
            String sqlAllStocks = getStocksDao().getStocksSqlInSequenceForBalanta(includeDeleted, finit, c);            
            
            // This early return still passes through finally, so the connection is committed and
            // released.
            if (sqlAllStocks.length() <= 2) {
            	return ret;
            }
           
            // get the name of the stocks
            Hashtable resultStocks = getStocksDao().getStockNamesForBalanta(sqlAllStocks, 1, c);
           
            // get entries for initial quantities
            Hashtable stockInitSale = getStocksDao().getStocLaData(sqlAllStocks, idMagazie.intValue(), startTimestamp, tipP, c);
            
            // get entries for quantities between dates

            Hashtable miscari = getStocksDao().getMiscariIntreDateForBalanta(sqlAllStocks, idMagazie.intValue(), startTimestamp, stopTimestamp, filtruTipDocument, tipP, c);
                    
            
            Vector keys = new Vector(resultStocks.keySet());
            //generate sold final
            for(int i = 0; i < keys.size(); i++) {
            	// Each stock's opening balance and its movements in the period are merged into its
            	// report row, then computeFinal derives the closing values. Stocks missing from
            	// either map keep their defaults.
            	RaportGestiuneEntry ent = (RaportGestiuneEntry) resultStocks.get(keys.elementAt(i));
            	int idStock = ent.getIdStoc();
            	StockBean sb = (StockBean) stockInitSale.get(idStock);
            	if (sb != null) {
            		ent.setCantInitiala(sb.getCantitate());
            		ent.setValInitialaVz(sb.getVanzare());
            		ent.setValInitialaAcz(sb.getAchizitie());
            	}
            	MIscariStockBean m = (MIscariStockBean) miscari.get(idStock);
            	if (m != null) {
            		ent.setCantIntrata(m.getIntrare());
            		ent.setCantIesita(m.getIesire());
            		ent.setValIntrataAcz(m.getValIntrareAcz());
            		ent.setValIesitaAcz(m.getValIesireAcz());
            		ent.setValIntrataVz(m.getValIntrareVz());
            		ent.setValIesitaVz(m.getValIesireVz());
            	}
            	ent.computeFinal();
            }
            Vector finalResults = new Vector();
            for(int i = 0; i < keys.size(); i++) {
            	RaportGestiuneEntry ent = (RaportGestiuneEntry) resultStocks.get(keys.elementAt(i));
            	// Consumption mode keeps only rows with exits. Otherwise a row is kept when it has
            	// exits, entries or an opening quantity. withZeros keeps every row in both modes.
            	if (isConsum) {
                    if (withZeros || ent.getCantIesita() != 0) {
                    	finalResults.add(ent);
                    }
                }else {
                	if (withZeros || ent.getCantIesita() != 0 || ent.getCantIntrata() != 0 || ent.getCantInitiala() != 0) {
                    	finalResults.add(ent);
                    }                	
                }
            }
            
            // Sorted by product name, ignoring case.
            Collections.sort(finalResults, new Comparator() {
            	public final int compare(Object obj1, Object obj2) {
            		RaportGestiuneEntry r1 = (RaportGestiuneEntry) obj1;
            		RaportGestiuneEntry r2 = (RaportGestiuneEntry) obj2;
            		return r1.getProdus().compareToIgnoreCase(r2.getProdus());
            	}
            });
            return finalResults;
		}catch(SQLException se) {
			Logger.logException(this, se);
		}finally {
			try {
				connectionPool.commit();
			}catch(SQLException se) {
				Logger.logException(this, se);
			}
			connectionPool.releaseConnection();
		}
		return ret;
	}
	
	public Vector generateRaportGestiuneValorica(Hashtable params, int tipP) {		
		Vector ret = new Vector();
		try {
			Integer idMagazie = (Integer) params.get("id_magazie");
			Integer finit = (Integer) params.get("finit_ingredient");
            Date d1 = (Date) params.get(Constants.START_KEY);
            Date d2 = (Date) params.get(Constants.STOP_KEY);
            String filtruTipDocument = (String) params.get("tip_document");
            boolean includeDeleted = !(params.get("Include produse sterse") == null);
            Timestamp startTimestamp = new Timestamp(d1.getTime());
            Timestamp stopTimestamp = new Timestamp(d2.getTime());
            
            Connection c = connectionPool.requestConnection().getConnection();
            String sqlAllStocks = getStocksDao().getStocksSqlInSequenceForBalanta(includeDeleted, finit, c);
            ret = new Vector();
            if (sqlAllStocks.length() <= 2) {
            	return ret;
            }
            // The opening row uses the two values read at startTimestamp and starts from zero
            // balances.
            float[] ini = getStocksDao().getStocValoricLaData(sqlAllStocks, idMagazie, startTimestamp, tipP, c);
            RaportGestiuneValoricaEntry e = new RaportGestiuneValoricaEntry("Sold initial", ini[0], 0, ini[1], 0, new Date(startTimestamp.getTime()));
            e.computeSold(0, 0);
            ret.add(e);
            float prevSoldPa = e.getSoldPa();
            float prevSoldPv = e.getSoldPv();
            
            Vector miscari = getStocksDao().getMiscariValoriceIntreDateForRaportGestiuneValorica(sqlAllStocks, idMagazie, startTimestamp, stopTimestamp, 
            		filtruTipDocument, tipP, c);
            // Each movement's balance is built on the previous one. If the opening purchase
            // balance is 100 and a movement computes +20, the next row starts from 120.
            for(int i = 0; i < miscari.size(); i++) {
            	RaportGestiuneValoricaEntry eLoop = (RaportGestiuneValoricaEntry) miscari.elementAt(i);
            	eLoop.computeSold(prevSoldPa, prevSoldPv);
            	prevSoldPa = eLoop.getSoldPa();
            	prevSoldPv = eLoop.getSoldPv();
            }
            // The result is the opening row followed by the movements in DAO order. An
            // SQLException returns an empty Vector rather than a partial list.
            ret.addAll(miscari);            
		}catch(SQLException se) {
			Logger.logException(this, se);
			ret = new Vector();
		}finally {
			try {
				connectionPool.commit();
			}catch(SQLException se) {
				Logger.logException(this, se);
			}
			connectionPool.releaseConnection();
		}
		return ret;
	}
	
	public Vector generateRaportConsumuri(Hashtable params, int tipP) {		
		// The same report as generateRaportGestiune with the consumption filter on.
		return generateRaportGestiune(params, true, tipP);
	}
	
	public float[][] getMiscariIntreDate(int idStoc, int idMagazie, Timestamp start, Timestamp stop) {
		try {
			float[][] in = getMiscariIntreDateNoCommit(idStoc, idMagazie, start, stop);
			connectionPool.requestConnection().commitTransaction();
			connectionPool.releaseConnection();
			return in;
		}catch(SQLException se) {
			Logger.logException(this, se);
		}
		// A zeroed 2×3 array is returned on failure. Only the success path commits and releases.
		return new float[2][3];
	}
	
	public float[][] getMiscariIntreDateNoCommit(int idStoc, int idMagazie, Timestamp start, Timestamp stop) throws SQLException {
		float[][] in = getStocksDao().getMiscariIntreDate(idStoc, idMagazie, start, stop);
		return in;
	}
	
	public String printRaportGestiune(Hashtable params, Vector finalResults, String titleLetter, float totalValPa, float totalValPv, float totalIesitInMoney, float totalIntratInMoney, int tipP) {
		try {
			// StocksPrint.tipP is static, so it is set immediately before the file is built.
			StocksPrint.tipP = tipP;			
			String fileName = StocksPrint.makeRaportGestiuneFoFile(finalResults, params, titleLetter, config, totalValPa, totalValPv, totalIesitInMoney, totalIntratInMoney);
			return fileName;
		}catch(IOException ifo) {
			Logger.logException(this, ifo);
		}
		return null;
	}
	
	public void importBalantaFromXml(String aFile, ReceptieFromStockInterface rfs, StockLogic stl, Component parent) {
		try {
			XMLReader xmlParser = new SAXParser();
			// external entities and DTDs are not resolved
			xmlParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			xmlParser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// The handler receives rfs, stl and the parent component, and it is registered for
			// both content and parse errors.
			BalantaXmlHandler handler = new BalantaXmlHandler(rfs, stl, parent);
	    	xmlParser.setContentHandler(handler);
	    	xmlParser.setErrorHandler(handler);
	    	xmlParser.parse(aFile);
		}catch(IOException iex) {
			Logger.logException(this, iex);
		}catch(SAXException iex) {
			Logger.logException(this, iex);
		}
	}

	/**
	 * Deletes each row by id in list order without committing.
	 */
	public void deleteFiseMagazieNoCommit(Vector intrareItemIds) throws SQLException {
		for(int i = 0; i < intrareItemIds.size(); i++) {
			Integer intrareItemId = (Integer) intrareItemIds.elementAt(i);
			getStocksDao().deleteFisaMagazie(intrareItemId);			
		}
	}
	
	public Vector getTransferItems(int idTransfer) {
		try {
			// Returns an empty Vector on failure. Commit and release run in finally, so a call in
			// the middle of a transaction ends it.
			return  getStocksDao().getTransferItemsForTransfer(idTransfer);
		}catch(SQLException se) {
			Logger.logException(this, se);
		}finally {
			try {
				connectionPool.commit();
			}catch(SQLException se) {
				Logger.logException(this, se);
			}
			connectionPool.releaseConnection();
		}
		return new Vector();
	}
	
	private StockTransferItem loadTransferItem(int idItem) throws SQLException {
		return getStocksDao().getTransferItemById(idItem);
	}
	
	public Vector getTransferuri(Hashtable params) {
		try {
			int idMagazieNeg = ((Integer) params.get("id_magazie")).intValue();
			int idMagaziePoz = ((Integer) params.get("id_magazie_destinatie")).intValue();
            Date d1 = (Date) params.get(Constants.START_KEY);
            Date d2 = (Date) params.get(Constants.STOP_KEY);
            // Tip transfer is an Integer code such as those returned by getTransferTip.
            int tipTransfer = ((Integer) params.get("Tip transfer")).intValue();
            Timestamp startTimestamp = new Timestamp(d1.getTime());
            Timestamp stopTimestamp = new Timestamp(d2.getTime());
            return getStocksDao().getTransferuri(idMagazieNeg, idMagaziePoz, startTimestamp, stopTimestamp, tipTransfer);
		}catch(SQLException se) {
			Logger.logException(this, se);
		}finally {
			try {
				connectionPool.commit();
			}catch(SQLException se) {
				Logger.logException(this, se);
			}
			connectionPool.releaseConnection();
		}
		return new Vector();
	}	
	
	
	public Vector getBonuriConsum(Hashtable params) {
		try {
			int idMagazie = ((Integer) params.get("id_magazie")).intValue();
            Date d1 = (Date) params.get(Constants.START_KEY);
            Date d2 = (Date) params.get(Constants.STOP_KEY);
            Timestamp startTimestamp = new Timestamp(d1.getTime());
            Timestamp stopTimestamp = new Timestamp(d2.getTime());
            // Returns an empty Vector on failure.
            return getStocksDao().getBonuriConsum(idMagazie, startTimestamp, stopTimestamp);
		}catch(SQLException se) {
			Logger.logException(this, se);
		}finally {
			try {
				connectionPool.commit();
			}catch(SQLException se) {
				Logger.logException(this, se);
			}
			connectionPool.releaseConnection();
		}
		return new Vector();
	}
	
	public BonConsum getBonConsumByIdNoCommit(int aId) throws SQLException {
		return getStocksDao().getBonConsum(aId);
	}
	
	public BonConsum getBonConsumById(int aId) {
		try {
			// Returns null on failure, the same as an unknown id.
			return getBonConsumByIdNoCommit(aId);
		}catch(SQLException se) {
			Logger.logException(this, se);
		}finally {
			try {
				connectionPool.commit();
			}catch(SQLException se) {
				Logger.logException(this, se);
			}
			connectionPool.releaseConnection();
		}
		return null;
	}
	
	public Vector getBonConsumItemsNoCommit(int aId) throws SQLException {
		return getStocksDao().getBonConsumItems(aId);
	}
	
	public Vector getBonConsumItems(int aId) {
		try {
			return getBonConsumItemsNoCommit(aId);
		}catch(SQLException se) {
			Logger.logException(this, se);
		}finally {
			try {
				connectionPool.commit();
			}catch(SQLException se) {
				Logger.logException(this, se);
			}
			connectionPool.releaseConnection();
		}
		return new Vector();
	}
	
	public Corectie getCorectieById(int idCorectie) {
		try {
			Corectie c = getStocksDao().getCorectie(idCorectie);
			// Only the success path commits and releases.
			connectionPool.requestConnection().commitTransaction();
			connectionPool.releaseConnection();
			return c;
		}catch(SQLException se) {
			Logger.logException(this, se);
		}
		return null;
	}
	
	public Vector getCorectieItems(int idCorectie) {
		Vector ret = new Vector();
		try {
			// -1 sits in the position where getStockComparativ passes a stock id.
			return getStocksDao().getCorectieItems(idCorectie, -1);						
		}catch(SQLException se) {
			Logger.logException(this, se);
		}finally {
			try {
				connectionPool.requestConnection().commitTransaction();
			}catch(SQLException se) {
				Logger.logException(this, se);
			}
			connectionPool.releaseConnection();
		}
		return ret;
	}
	
	public boolean reproceseazaTransfer(int idTransfer, String details, Timestamp docTimestamp, boolean insertTimestampInPast) {
		try {
			StockTransfer t = getStocksDao().getTransferById(idTransfer);
			// A missing transfer returns false. finally still releases the connection.
			if (t == null) {
				return false;
			}
			// getTransferItems commits and releases on its own. Only reads come before it here, so
			// no writes are split.
			Vector transferItems = getTransferItems(idTransfer);			
			AtrFloat valAcc = new AtrFloat();
			applyTransferItems(transferItems, t.getIdSource(), t.getIdDestinatie(), docTimestamp, valAcc, details, insertTimestampInPast, t.isPretAczFix());
			// The purchase value added up during processing replaces the value stored on the
			// transfer.
			getStocksDao().updateValPaForTransfer(idTransfer, valAcc.getValue());
			connectionPool.commit();
		}catch(SQLException se) {
			Logger.logException(this, se);
			try {
				connectionPool.rollBack();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			return false;
		}finally {
			connectionPool.releaseConnection();
		}
		return true;
	}
	
	
	public boolean reproceseazaConsum(int idConsum, String details, Timestamp docTimestamp, boolean insertTimestampInPast) {
		try {
			// All reads use NoCommit methods, so the consumption and the value update share one
			// transaction.
			BonConsum c = getBonConsumByIdNoCommit(idConsum);
			if (c == null) {
				return false;
			}
			Vector items = getBonConsumItemsNoCommit(idConsum);			
			AtrFloat valAcc = new AtrFloat();
			// Passes true for ins. The bon's own magazie is the one consumed from.
			processBonConsumItemsNoCommit(items, c.getIdMagazie(), docTimestamp, details, true /*alwaysInsert*/, insertTimestampInPast, valAcc);
			getStocksDao().updateValPaForConsum(idConsum, valAcc.getValue());
			connectionPool.commit();
		}catch(SQLException se) {
			Logger.logException(this, se);
			try {
				connectionPool.rollBack();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			return false;
		}finally {
			connectionPool.releaseConnection();
		}
		return true;
	}
	
	public void replaceFapticForStockAndMagazieNoCommit(int idStoc, int idMagazie, float faptic) throws SQLException {
		// Delete then add, both without committing. Each step also writes a user log line.
		deleteFapticForStockAndMagazie(idStoc, idMagazie);
		addStockFapticNoCommit(idStoc, idMagazie, faptic);
	}
	
	public void replaceFapticForStockAndMagazie(int idStoc, int idMagazie, float faptic) {
		try {
			replaceFapticForStockAndMagazieNoCommit(idStoc, idMagazie, faptic);
			connectionPool.commit();
		}catch(SQLException se) {
			Logger.logException(this, se);
			try {
				connectionPool.rollBack();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
		}finally {
			connectionPool.releaseConnection();
		}
	}
	
	public void deleteFapticForStockAndMagazie(int idStoc, int idMagazie) throws SQLException {
		getStocksDao().deleteFapticForStockAndMagazie(idStoc, idMagazie);
		Stock stoc = getStockByIdNoCommit(idStoc);
		Magazie mag = getMagazieByIdNoCommit(idMagazie);
		// The log text is built from the stock and magazie labels, so an unknown id throws
		// NullPointerException after the delete has run.
		UsersLogic.getInstance().addBOUserLogNoCommit("Sters faptic " + stoc.getLabel() + "-" + mag.getLabel());
	}
	
	public void addStockFaptic(int idStoc, int idMagazie, float faptic) {
		try {
			// On failure the error is only logged, without a rollback.
			addStockFapticNoCommit(idStoc, idMagazie, faptic);
			connectionPool.commit();
		}catch(SQLException se) {
			Logger.logException(this, se);
		}finally {
			connectionPool.releaseConnection();
		}
	}
	
	public void addStockFapticNoCommit(int idStoc, int idMagazie, float faptic) throws SQLException {
		getStocksDao().addStockFaptic(idStoc, idMagazie, faptic);
		Stock stoc = getStockByIdNoCommit(idStoc);
		Magazie mag = getMagazieByIdNoCommit(idMagazie);
		UsersLogic.getInstance().addBOUserLogNoCommit("Adaugat faptic " + stoc.getLabel() + "-" + mag.getLabel() + ": " + Utils.getString3Decimals(faptic));
	}
	
	public Vector getStockComparativ(int idMagazie, Timestamp t, Corectie lastCorectie, int level, int taxa) {
		Vector ret = new Vector();
		try {
			// getStocksViewsForMagazie commits and releases before the loop. The DAO reads below
			// then start a new unit of work.
			Vector allStocks = getStocksViewsForMagazie(idMagazie, -1, level, -1, false, -1, -1);
			for(int i = 0; i < allStocks.size(); i++) {
				StockViewEntry entry = (StockViewEntry) allStocks.elementAt(i);
				StockComparativEntry centry = new StockComparativEntry();
				centry.setIdStock(entry.getIdStock());
				centry.setIdMagazie(idMagazie);
				// Without a previous correction, the counted quantity is the sum of the faptic
				// rows, and it counts as set when at least one row exists. With one, the first
				// correction item for the stock is used, and it counts as set only when nonzero.
				if (lastCorectie == null) {
					centry.setFaptic(getStocksDao().getSumFromFaptic(entry.getIdStock(), idMagazie));
					centry.setFapticSet(getStocksDao().getCountQuantitiesFromFaptic(entry.getIdStock(), idMagazie) > 0);
				}else {
					Vector items = getStocksDao().getCorectieItems(lastCorectie.getId(), centry.getIdStock());
					if (items.size() > 0) {
						BonConsumItem item = (BonConsumItem) items.get(0);
						centry.setFaptic(item.getCantitate());
						if (item.getCantitate() != 0) {
							centry.setFapticSet(true);
						}
					}
				}				
				// The book quantity at time t is element 0 of getCantitateInMagazie's result.
				centry.setScriptic(getStocksDao().getCantitateInMagazie(idMagazie, entry.getIdStock(), t, taxa)[0]);
				centry.setStock(entry.getNume());
				centry.compute();
				ret.add(centry);
			}
		}catch(SQLException se) {
			Logger.logException(this, se);
			ret = new Vector();
		}finally {
			try {
				connectionPool.requestConnection().commitTransaction();
			}catch(SQLException se) {
				Logger.logException(this, se);
			}
			connectionPool.releaseConnection();
		}
		return ret;
	}
	
	public Vector getFapticForPda(int idMagazie, int taxa, int idMagazieCrt, int pctBatch) {
		try {
			// Only the success path commits and releases.
			Vector ret = getStocksDao().selectFapticForMagazie(idMagazie, taxa, idMagazieCrt, pctBatch);
			connectionPool.requestConnection().commitTransaction();
			connectionPool.releaseConnection();
			return ret;
		}catch(SQLException se) {
			Logger.logException(this, se);
		}		
		return new Vector();
	}
	
	public void deleteStockFaptic(int idFaptic) {
		try {
			getStocksDao().deleteStockFaptic(idFaptic);
			connectionPool.requestConnection().commitTransaction();
			connectionPool.releaseConnection();
		}catch(SQLException se) {
			Logger.logException(this, se);
		}
	}
	
	public void deleteAllFaptic(int idMagazie) {
		try {
			getStocksDao().deleteAllFaptic(idMagazie);
			connectionPool.requestConnection().commitTransaction();
			connectionPool.releaseConnection();
		}catch(SQLException se) {
			Logger.logException(this, se);
		}
		
	}
	
	public void corecteazaCuFaptic(int stockId, int idMagazie, float faptic, Timestamp currentTimestamp, float scriptic, boolean ins) {
		// Wraps the single count in a one-entry list and reuses the list-based overload, which
		// also clears every faptic row of the magazie.
		Vector items = new Vector();
		StockComparativEntry e = new StockComparativEntry();
		e.setFaptic(faptic);
		e.setIdMagazie(idMagazie);
		e.setIdStock(stockId);
		e.setScriptic(scriptic);
		e.compute();
		items.add(e);
		corecteazaCuFaptic(idMagazie, items, currentTimestamp, ins);
		
	}
	
	public void modificaInventar(int idInventar, Component parent, Timestamp originalTimestamp,
			Timestamp newTimestamp, Vector items, boolean resetLastUpdate) {
		try {			
			// Validated documents are rejected before anything is written. These early returns
			// pass through finally, which releases the connection.
			if (documentInterface.canModifyDocument(9, idInventar) == false) {				
				DialogUtils.errorDialog(parent, "Documentele validate nu se pot modifica", LangRoAll.nuPotContinua);
				return;
			}
			Timestamp docTimestamp = originalTimestamp;
			if (DateUtils.sameMinute(originalTimestamp, newTimestamp) == false) {
				docTimestamp = documentInterface.getTimeDocument(9, newTimestamp);
			}
			// The new time is checked against documentInterface before any deletion.
			if (documentInterface.canAddDocument(docTimestamp) == false) {				
				DialogUtils.errorDialog(parent, "Data nu poate fi mai mica decat ultima validare", LangRoAll.nuPotContinua);
				return;
			}
			// Fisa rows are matched only by timestamp. Every row at originalTimestamp is deleted.
			deleteFiseMagazieLaData(originalTimestamp);
			getStocksDao().updateCorectie(idInventar, docTimestamp);
			// An empty items list keeps the existing correction items. A non-empty one replaces
			// all of them.
			if (items.size() > 0){
				/*
				 * update items. delete and re-add
				 */
				getStocksDao().deleteCorectiiItemsByIdCorectie(idInventar);
				for(int i = 0; i < items.size(); i++) {
					StockComparativEntry entry = (StockComparativEntry) items.elementAt(i);
					getStocksDao().addCorectieItem(idInventar, entry.getIdStock(), entry.getFaptic());
				}
			}
			documentInterface.corectieUpdated(idInventar, docTimestamp, "Corectie " + idInventar, resetLastUpdate);
			connectionPool.commit();
		}catch(SQLException se) {
			Logger.logException(this, se);
			try {
				connectionPool.rollBack();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
		}finally {
			connectionPool.releaseConnection();
		}
	}
	
	public void stergeInventar(int corectieId, Component parentComponent, Timestamp timestamp) {
		try {			
			if (documentInterface.canModifyDocument(9, corectieId) == false) {				
				DialogUtils.errorDialog(parentComponent, "Documentele validate nu se pot sterge", LangRoAll.nuPotContinua);
				return;
			}
			// As in modificaInventar, the fisa rows are removed by their timestamp before the
			// correction itself.
			deleteFiseMagazieLaData(timestamp);
			
			getStocksDao().deleteCorectieById(corectieId);
			connectionPool.commit();
		}catch(SQLException se) {
			Logger.logException(this, se);
			try {
				connectionPool.rollBack();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
		}finally {
			connectionPool.releaseConnection();
		}
	}
	
	public void corecteazaCuFaptic(int idMagazie, Vector items, Timestamp currentTimestamp, boolean ins) {
		try {
			// The correction and the clearing of the magazie's faptic rows commit together, or
			// neither does.
			adaugaCorectieNoCommit(idMagazie, currentTimestamp, items, ins);
			getStocksDao().deleteAllFaptic(idMagazie);
			connectionPool.commit();
		}catch(SQLException se) {
			Logger.logException(this, se);
			try {
				connectionPool.rollBack();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
		}finally {
			connectionPool.releaseConnection();
		}
	}
	
	public void transferLaFacturare(StockTransfer anItem, boolean clearExistingInvoice) {
		getTransferItems(anItem.getId());
	}
	
	public float getPriceForStockNoCommit(int idStock, int idMagazie, Timestamp finalTimestamp) throws SQLException {
		float sellPrice = 0;
		// Only idStock is used; the value returned is the catalog price.
		sellPrice = getStocksDao().getCatalogPriceForStock(idStock);  		
		return sellPrice;
	}
	
	public float getPriceForStock(int idStock, int idMagazie, Timestamp finalTimestamp)   {
		float sellPrice = -1;
		try {
			// Returns -1 on failure.
			sellPrice = getStocksDao().getCatalogPriceForStock(idStock);
		}catch(SQLException se) {
			Logger.logException(this, se);
		}finally {
			try {
				connectionPool.requestConnection().commitTransaction();
			}catch(SQLException se) {
				Logger.logException(this, se);
			}
			connectionPool.releaseConnection();
		}		
		return sellPrice;
	}
	
	public String processBonConsumItemsNoCommit(Vector items, int idMagazieNeg, Timestamp dataDocument, String intrareDetails, boolean ins, boolean dataInPast, AtrFloat valAcc) throws SQLException{
		String alerts = "";
		// Each item is consumed with document type 4. The item id is passed so that its buy price
		// can be updated. The returned string is always empty.
		for(int i = 0; i < items.size(); i++) {
			BonConsumItem item = (BonConsumItem) items.elementAt(i);
			float cant = item.getCantitate();				
			consumeStockForConsum(item.getId(), item.getIdStock(), cant, idMagazieNeg, 4, intrareDetails, dataDocument, dataInPast, valAcc);
		}
		return alerts;
	}
	
	public void adaugaCorectieNoCommit(int idMagazie, Timestamp currentTimestamp, Vector items, boolean ins) throws SQLException {
		// Writes only the correction header and items, timed through documentInterface with code
		// 9. The fisa rows come from processCorectieItems.
		Timestamp docTimestamp = documentInterface.getTimeDocument(9, currentTimestamp);		
		getStocksDao().addCorectie(idMagazie, docTimestamp);
		int idCorectie = connectionPool.requestConnection().getIndentityLocal();
		for(int i = 0; i < items.size(); i++) {
			StockComparativEntry entry = (StockComparativEntry) items.elementAt(i);
			getStocksDao().addCorectieItem(idCorectie, entry.getIdStock(), entry.getFaptic());
		}
		documentInterface.corectieAdded(idCorectie, docTimestamp, "Corectie " + idCorectie, ins);
	}
	
	public void processCorectieItems(Vector items, int idMagazie, Timestamp docTimestamp, String intrareDetails, boolean includeStocInCommand) throws SQLException{
		for(int i = 0; i < items.size(); i++) {
			BonConsumItem item = (BonConsumItem) items.elementAt(i);
			int correctionType = -1;
			// The type filter is 2 when includeStocInCommand is set and -1 otherwise.
			if (includeStocInCommand) {
				correctionType = 2;
			}
			if (includeStocInCommand == false) {
				correctionType = -1;
			}
			float[] status = getStocksDao().getCantitateInMagazie(idMagazie, item.getIdStock(), docTimestamp, correctionType);
			float crtQuantity = status[0];
			// For example, a count of 7 against 10 in the books gives -3, so an exit of 3 is
			// written. A count of 12 gives +2, written as an exit of -2.
			float difference = item.getCantitate() - crtQuantity;
			int idStock = item.getIdStock();
			// The latest purchase lot supplies the supplier name, the barcode, the buy price and
			// its current sell price. Without one, prices stay 0 and the texts stay empty.
			FisaIntrareActiva latest = getStocksDao().getLatestFisaMagazieAchizitieForStock(idStock);
			String denumireLaFurnizor = "";
			String codBare = "";
			if (latest != null) {
				denumireLaFurnizor = latest.getDenumireLaFurnizor();
				codBare = latest.getCodBare();
			}
			if (difference != 0) {
				float buyPrice = 0;
				float sellPrice = 0;
				if (latest != null) {
					buyPrice = latest.getBuyPrice();
					sellPrice = getPriceForFisa(latest.getIdFisa(), idStock, docTimestamp);
				}
				
				addFisaMagazieNoCommit(idStock, idMagazie, 9, intrareDetails, 
					docTimestamp, buyPrice, sellPrice, 0, -difference
					, 0, 0, -(difference * buyPrice), -(difference * sellPrice), 
					denumireLaFurnizor, codBare,
					includeStocInCommand);
			}
			
			
			if (config.getBoolean("stockCorrectionInhibitValueModification") == false) {				
				// The quantity row above has just changed the totals, so they are read again
				// before the values are compared.
				status = getStocksDao().getCantitateInMagazie(idMagazie, item.getIdStock(), docTimestamp, correctionType);
				float baseVal = status[1];
				// The target purchase value uses the same lot walk as getCostForQuantity. For
				// example, a book value of 25 against a cost of 19 gives corDif -6, written as an
				// exit value of 6.
				float newVal = getCostForQuantity(item.getIdStock(), item.getCantitate(), idMagazie, docTimestamp);
				float corDif = newVal - baseVal;
				if (!Utils.isValueZero(corDif)) {
					addFisaMagazieNoCommit(idStock, idMagazie, 9, intrareDetails, docTimestamp, 0,/*pretAcz*/ 0 /*pretVz*/
						, 0, 0
						, 0, 0, -corDif, 0, denumireLaFurnizor, codBare, includeStocInCommand);
				}
				float baseSellVal = status[2];
				// The target sell value is the counted quantity × the catalog price. Only the
				// difference is written as a sell-value exit.
				float newSellVal = item.getCantitate() * getPriceForStockNoCommit(idStock, idMagazie, docTimestamp);
				float sellValDif = newSellVal - baseSellVal; 
				if (!Utils.isValueZero(sellValDif)) {
					addFisaMagazieNoCommit(idStock, idMagazie, 9, intrareDetails, docTimestamp, 0,/*pretAcz*/ 0 /*pretVz*/
						, 0, 0
						, 0, 0, 0, -sellValDif, denumireLaFurnizor, codBare, includeStocInCommand);
				}
			}
			// Finally the lot consumption is reset so that the lots again cover exactly the
			// counted quantity.
			consumeFiseIntrare(idStock, item.getCantitate(), idMagazie, docTimestamp);
		}
	}
	
	public void adaugaBonConsumNoCommit(int idMagazie, Timestamp dataDocument, Vector items, String intrareDetails, boolean ins, float valDeSters, int seria) throws SQLException {
		// Writes only the document rows. Stock is consumed through processBonConsumItemsNoCommit,
		// which reproceseazaConsum calls.
		Timestamp docTimestamp = documentInterface.getTimeDocument(4, dataDocument);
		getStocksDao().addBonConsum(idMagazie, docTimestamp, valDeSters, seria);
		int idBonConsum = connectionPool.requestConnection().getIndentityLocal();
		for(int i = 0; i < items.size(); i++) {
			BonConsumItem item = (BonConsumItem) items.elementAt(i);
			getStocksDao().addBonConsumItem(idBonConsum, item.getIdStock(), item.getCantitate(), item.getPretAcz());
			// Each item's id is read right after its insert and stored back into the caller's
			// object.
			item.setId(connectionPool.requestConnection().getIndentityLocal());
		}
		documentInterface.consumAdded(idBonConsum, docTimestamp, "Bon consum " + seria, ins);
	}
	
	public boolean adaugaBonConsum(int idMagazie, Timestamp dataDocument, Vector items, String intrareDetails, boolean ins, float valDeSters, int seria) {
		try {
			// Returns false when anything fails, after rolling back.
			adaugaBonConsumNoCommit(idMagazie, dataDocument, items, intrareDetails, ins, valDeSters, seria);
			connectionPool.commit();
		}catch(SQLException se) {
			Logger.logException(this, se);
			try {
				connectionPool.rollBack();
				return false;
			} catch (SQLException e) {
				Logger.logException(this, e);
				return false;
			}
		}finally {
			connectionPool.releaseConnection();
		}
		return true;
	}
	
	public String printBonConsum(Vector items, String magazie, String indicativCons, String titulatura, Date data, String precizari, int nrExemplare) {
		try {
			// Builds the FO file, sends the PDF to PrintLogic and returns the file name, or null
			// on IOException.
			String fileName = StocksPrint.makeBonFoFile(items, magazie, indicativCons, titulatura, Formatters.DATE_AND_TIME_FORMAT.format(data), precizari, nrExemplare);
			PrintLogic.getInstance().printPdf(fileName, 1);
			return fileName;
		}catch(IOException ifo) {
			Logger.logException(this, ifo);
		}	
		return null;
	}
	
	public String generateConsumuriFoFile(Vector consum, String titleLetter, String productData, int nrExemplare) {		
		try {
			Vector items = new Vector();
			// Each report row becomes an item with its exit quantity and exit values. The company
			// name is taken from the societate config key.
			for(int i = 0; i < consum.size(); i++) {
				RaportGestiuneEntry e = (RaportGestiuneEntry) consum.elementAt(i);
				BonConsumItem item = new BonConsumItem();
				item.setCantitate(e.getCantIesita());
				item.setDenumire(e.getProdus());
				item.setUm(e.getUm());
				item.setValAcz(e.getValIesitaAcz());				
				item.setValoare(e.getValIesitaVz());				
				items.add(item);
			}
			String fileName = StocksPrint.makeBonFoFile(items, "Consum", titleLetter, Config.getInstance().getString("societate"), productData, "", nrExemplare);
			return fileName;
		}catch(IOException ifo) {
			Logger.logException(this, ifo);
		}	
		return null;
	}
	
	public boolean updateBonConsum(Timestamp originalTimestamp, int idBonConsum, int idMagazie, Timestamp newTimestamp, Vector items, Component parent, boolean reset, int seria, float valDeSters) {
		try {			
			// Follows updateTransfer: the items are replaced, both times are reported as deleted,
			// and the same-minute rule decides whether the timestamp changes.
			if (documentInterface.canModifyDocument(4, idBonConsum) == false) {
				DialogUtils.errorDialog(parent, "Nu puteti modifica acest bon consum", LangRoAll.nuPotContinua);
				connectionPool.requestConnection().rollback();
				connectionPool.releaseConnection();
				return false;
			}
			deleteBonConsumItems(idBonConsum);
			documentInterface.documentDeleted(originalTimestamp);
			documentInterface.documentDeleted(newTimestamp);
			for(int i = 0; i < items.size(); i++) {
				BonConsumItem item = (BonConsumItem) items.elementAt(i);
				getStocksDao().addBonConsumItem(idBonConsum, item.getIdStock(), item.getCantitate(), item.getPretAcz());
				item.setId(connectionPool.requestConnection().getIndentityLocal());
			}
			Timestamp docTimestamp = originalTimestamp;
			if (DateUtils.sameMinute(originalTimestamp, newTimestamp) == false) {
				docTimestamp = documentInterface.getTimeDocument(4, newTimestamp);
			}
			getStocksDao().updateBonConsum(idMagazie, docTimestamp, valDeSters, idBonConsum, seria);
			documentInterface.consumUpdated(idBonConsum, docTimestamp, "Bon consum " + seria, reset);
			connectionPool.commit();
		}catch(SQLException se) {
			Logger.logException(this, se);
			try {
				connectionPool.rollBack();
				return false;
			} catch (SQLException e) {
				Logger.logException(this, e);
				return false;
			}
		}finally {
			connectionPool.releaseConnection();
		}
		return true;
	}
	
	private void deleteBonConsumItemById(int itemId) throws SQLException {
		getStocksDao().deleteBonConsumItem(itemId);
	}
	
	public void deleteBonConsumItems(int idBonConsum) throws SQLException {
		// Items are loaded and deleted one at a time without committing.
		Vector items = getStocksDao().getBonConsumItems(idBonConsum);
		for(int i = 0; i < items.size(); i++) {
			BonConsumItem item = (BonConsumItem) items.elementAt(i);
			deleteBonConsumItemById(item.getId());
		}
	}
	
	public boolean deleteBonConsum(int idBonConsum, Component parent, Timestamp stamp) {
		try {			
			if (documentInterface.canModifyDocument(4, idBonConsum) == false) {
				DialogUtils.errorDialog(parent, "Nu puteti sterge acest bon consum", LangRoAll.nuPotContinua);
				connectionPool.requestConnection().rollback();
				connectionPool.releaseConnection();
				return false;
			}
			// The items are removed before the header, and documentInterface is told about the
			// deleted timestamp within the same transaction.
			deleteBonConsumItems(idBonConsum);
			getStocksDao().deleteBonConsum(idBonConsum);
	
			documentInterface.documentDeleted(stamp);
			connectionPool.requestConnection().commitTransaction();
			connectionPool.releaseConnection();
		}catch(SQLException se) {
			Logger.logException(this, se);
			try {
				connectionPool.rollBack();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
			return false;
		}
		return true;
	}
	
	public boolean deleteTransfer(int idTransfer, Component parent, Timestamp stamp) {
		try {			
			if (documentInterface.canModifyDocument(7, idTransfer) == false) {
				DialogUtils.errorDialog(parent, "Nu puteti sterge acest transfer", LangRoAll.nuPotContinua);
				connectionPool.requestConnection().rollback();
				connectionPool.releaseConnection();
				return false;
			}			
			// Items are deleted before the transfer itself, all in one transaction.
			Vector items = getStocksDao().getTransferItemsForTransfer(idTransfer);			
			
			for(int i = 0; i < items.size(); i++) {
				StockTransferItem item = (StockTransferItem) items.elementAt(i);
				deleteTransferItemById(item.getId());
			}
			getStocksDao().deleteTransfer(idTransfer);
			documentInterface.documentDeleted(stamp);
			connectionPool.requestConnection().commitTransaction();
			connectionPool.releaseConnection();
		}catch(SQLException se) {
			Logger.logException(this, se);
			try {
				connectionPool.rollBack();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
			return false;
		}
		return true;
	}
	
	
	private void deleteTransferItemById(int itemId) throws SQLException {
		getStocksDao().deleteTransferItem(itemId);		
	} 
	
	public int getTransferTip(String tipTransfer) {
		// Matching ignores case. Unknown labels, including "Marfa", map to 2, and "All" maps to
		// -1.
		int ret = 2;
		if (tipTransfer.equalsIgnoreCase("Materii prime")) {
			ret = 4;
		}else if (tipTransfer.equalsIgnoreCase("Combinat")) {
			ret = 1;
		}else if (tipTransfer.equalsIgnoreCase("Produse finite")) {
			ret = 3;
		}else if (tipTransfer.equalsIgnoreCase("All")) {
			ret = -1;
		}
		return ret;
	}
	
	public void fillTipTransferCombo(JComboBox combo, boolean includeAll) {
		// Only these labels are offered, so getTransferTip can map every choice.
		if (includeAll) {
			combo.addItem("All");
		}
		combo.addItem("Marfa");
		combo.addItem("Materii prime");
		combo.addItem("Produse finite");
		combo.addItem("Combinat");
	}
	
	public String getStringTip(int tip) {
		String ret = "";
		// The inverse of getTransferTip for codes 1 to 4. Any other code, including -1, gives an
		// empty string.
		switch(tip) {
			case 1  : ret = "Combinat";
				break;
			case 2  : ret = "Marfa";
				break;
			case 3  : ret = "Produse finite";
				break;
			case 4  : ret = "Materii prime";
				break;
			default : break;
		}
		return ret;
	}
	
	public Hashtable getConsumuri(String consumListSting, int idMagazie, Timestamp start, Timestamp stop) {
		try {
			Connection conn = connectionPool.requestConnection().getConnection();
			// Returns an empty Hashtable on failure.
			return getStocksDao().getConsumuri(consumListSting, idMagazie, start, stop, conn);			
		}catch(SQLException se) {
			Logger.logException(this, se);
		}finally {
			try {
				connectionPool.commit();
			}catch(SQLException se) {
				Logger.logException(this, se);
			}
			connectionPool.releaseConnection();
		}
		return new Hashtable();
	}
	
	public Vector getConsum(Hashtable params, int tip) {
		Date d1 = (Date) params.get(Constants.START_KEY);
        Date d2 = (Date) params.get(Constants.STOP_KEY);    
        // Expects the same start, stop and id_magazie keys as the report methods; a missing key
        // throws NullPointerException.
        int idMagazie = ((Integer)params.get("id_magazie")).intValue();
        return loadConsum(d1, d2, idMagazie, tip);
	}
	
	private Vector loadConsum(Date d1, Date d2, int idMagazie, int tip){
		Vector ret = new Vector();
		try {
			Connection conn = connectionPool.requestConnection().getConnection();
			// -1 is passed in the DAO's fourth position. An empty Vector is returned on failure.
			ret = getStocksDao().getConsum(d1, d2, tip, -1, idMagazie, conn);
		}catch(SQLException se) {
			Logger.logException(this, se);
		}finally {
			try {
				connectionPool.requestConnection().commitTransaction();
			}catch(SQLException se) {
				Logger.logException(this, se);
			}
			connectionPool.releaseConnection();
		}
		return ret;
	}
	
	public Magazie getMagazieByLabel(String name) {
		// Reloads all magazii on every call and returns the first label that matches exactly, case
		// included, or null.
		Vector mag = getMagazii();
		for(int i = 0; i < mag.size(); i++) {
			Magazie m = (Magazie)mag.elementAt(i);
			if (m.getLabel().equals(name)) {
				return m;
			}
		}
		return null;
	}
	
	public void deleteStockConsumLaData(Timestamp docTimestamp) throws SQLException{
		getStocksDao().deleteConsumLaData(docTimestamp);
	}
	
	public void deleteStockConsumDupaData(Timestamp docTimestamp) throws SQLException{
		getStocksDao().deleteConsumDupaData(docTimestamp);
	}
	
	public void deleteFiseMagazieLaData(Timestamp docTimestamp) throws SQLException{
		getStocksDao().deleteFiseMagazieLaData(docTimestamp);
	}

	public void deleteProdusFinitByProductId(int aProductId) throws SQLException {
		getStocksDao().deleteProdusFinitByProductId(aProductId);
	}
	
	public Vector getCorectiiForMagazie(int idMagazie) {
		Vector ret = new Vector();
		try {
			return getStocksDao().getCorectiiForMagazie(idMagazie);
		}catch(SQLException se) {
			Logger.logException(this, se);
		}finally {
			try {
				connectionPool.commit();
			}catch(SQLException se) {
				Logger.logException(this, se);
			}
			connectionPool.releaseConnection();
		}
		return ret;
	}
	
	public String getTipDocumentSqlInStatement(int docType) {
		//genereaza ce este pe langa tipul care nu se doreste
		String tipDocument = "";
		Vector docs = documentInterface.getAllTipDocument();
		for(int j = 0; j < docs.size();j++){
			TipDocument doc = (TipDocument)docs.elementAt(j);
			// For example, with type codes 1, 4, 7 and 9 and docType 7, the result is "1,4,9". If
			// no other type exists, the result is empty.
			if(doc.getTip() != docType)
				tipDocument += doc.getTip() + ",";
		}
		if(tipDocument.endsWith(","))
			tipDocument = tipDocument.substring(0, tipDocument.length() - 1);		
		return tipDocument;
	}
	
	public Vector getExportConsumPlatforma(Date start, Date stop) { 
		Vector ret = new Vector();
		Vector allMagazii = getMagazii();
		// getMagazii has already committed and released its own connection, so this request starts
		// a new one that finally closes.
		Connection conn = connectionPool.requestConnection().getConnection();
		String documentTypeList = this.getTipDocumentSqlInStatement(7);		
		boolean stopR = false;
		Date startLoop = start;
		try {
			int idx = 0;
			// The loop body runs at least once, even when start is not before stop. It then moves
			// forward a day at a time until stop is reached.
			while(stopR == false) {
				Date nextDay = DateUtils.advanceOneDay(startLoop);
				for(int i = 0; i < allMagazii.size(); i++) {
					final Magazie m = (Magazie) allMagazii.elementAt(i);
					float[][] miscari = getStocksDao().getMiscariIntreDateForExportConta(m.getId(), new Timestamp(startLoop.getTime()), 
						new Timestamp(nextDay.getTime()), /*filtru tipDocument*/documentTypeList, conn);
					ExportBCPlatforma e = new ExportBCPlatforma();
					e.setData(DateUtils.getEndOfDay(startLoop));
					e.setMagazie(m.getLabel());
					float intrari = miscari[1][1];
					float iesiri = miscari[1][2];				
					e.setValAcz(intrari);
					if ((intrari > 0 && iesiri > 0) || (intrari < 0 && iesiri < 0)) {
						e.setValAcz(miscari[1][1]);
					}					
					// Rows are numbered across days. For example, with 3 magazii, day index 2 and
					// magazie index 1, the number is 8.
					int crtIdx = idx * allMagazii.size() + i + 1;
					e.setNrBC(crtIdx);
					e.setNrIntern(crtIdx);
					ret.add(e);
				}
				startLoop = nextDay;
				idx++;
				if (startLoop.getTime() >= stop.getTime()) {
					stopR = true;
				}				
			}
		}catch(SQLException se) {
			Logger.logException(this, se);
		}finally {
			try {
				connectionPool.commit();
			}catch(SQLException se) {
				Logger.logException(this, se);
			}
			connectionPool.releaseConnection();
		}
		return ret;
	}
	
	public void comaseazaProduse(final Vector stockIds, final int idMagazie) {
		stockInterface.comaseazaProduse(stockIds, idMagazie);
	}
	
	public void incarcaFapticDinXml(String aFile, final int idMagazie) {
		try {
			DefaultHandler xmlParser = new DefaultHandler() {
				@Override
				public final  void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		            // Each stock element, matched ignoring case, must carry numeric id and stoc
		            // attributes. A missing or bad value throws a runtime exception that the
		            // catches below do not handle.
		            if (qName.equalsIgnoreCase("stock")) {
		            	int idStock = Integer.parseInt(attributes.getValue("id"));
		            	float stoc = Float.parseFloat(attributes.getValue("stoc"));		            	
		            	// Each element commits separately, so an error part-way keeps the elements
		            	// processed before it.
		            	replaceFapticForStockAndMagazie(idStock, idMagazie, stoc);
		            }
		        }				
			};
			Utils.importXml(xmlParser, aFile);
		}catch(IOException iex) {
			Logger.logException(this, iex);
		}catch(SAXException iex) {
			Logger.logException(this, iex);
		}
	}
	
	public void updateToPrint(boolean updateToPrint, int idStoc) {
		stockInterface.updateToPrint(updateToPrint, idStoc);
	}
	
	public float getStocActualNoCommit(int idStock, int idMagazie) throws SQLException {
		return getStocksDao().getStocActual(idStock, idMagazie);
	}
	
	public float getStocBlocatNoCommit(int idStock, int idMagazie) throws SQLException {
		return getStocksDao().getBlockedQuantity(idStock, idMagazie);
	}
	

	public void printAvizPeBazaTransfer(final Vector items, final String denumireInstalatie, final String adresaDrogheriei, 
			final String numeMagazie, final Date consDate) {
		
		// The file name joins the magazie name and the instalatie name.
		String zFile = numeMagazie + " " + denumireInstalatie;
		// Company details come from the j, cui, sediu, iban and banca config keys.
		String numeFirma = config.getString("j");
		String cuiFirma = config.getString("cui");			
		String adresaSocietate = config.getString("sediu");
		String adresaSediuSocietate = denumireInstalatie;
		String ibanFirma = config.getString("iban");
		String bancaFirma = config.getString("banca");			
		String serieFactura = "____";
		String facturaData = Formatters.DATE_FORMAT_RO.format(consDate);
		String numeCasaDestinatie = "";
		String nrDocumentInsotitor = "";
		String nrCmdClient = "";
		String documentType = "AVIZ";			
		String sediuSocietateSiLogo = "";
		String semnaturaDelegat = "";
		String stampila = "";
		String atestAplicare = "";
		String atestOperaFiscala = "";			
		
		float total = 0;
		Vector allStockItems = new Vector();
	
		// Each item is printed at its purchase price and value with zero VAT. The total is the sum
		// of those values.
		for(int i = 0; i < items.size(); i++) {
			ConsumTransferInterface pItem = (ConsumTransferInterface) items.elementAt(i);
			FacturaItemView item = new FacturaItemView();
			item.setCantitate(pItem.getCantitate());
			item.setProdus(pItem.getDenumire());							
			// A unit rejected by Validators.correctString is printed as empty.
			if (Validators.correctString(pItem.getUm())) {
				item.setUm(pItem.getUm());
			}else {
				item.setUm("");
			}
			item.setPpuFaraTva(pItem.getPretAcz());			
			item.setValoare(pItem.getValoareAchizitie());
			item.setValoareTva(0);
			allStockItems.add(item);
			total += pItem.getValoareAchizitie();
		}
		
		PrintLogic.getInstance().tiparesteFacturaOdtNew("Aviz de insotire a marfii", zFile, numeFirma,
				cuiFirma, adresaSocietate,
				adresaSediuSocietate, ibanFirma,
				bancaFirma, serieFactura, facturaData, allStockItems, Utils.getString2Decimals(total), "0", 
				Utils.getString2Decimals(total), "", "", "",
				numeCasaDestinatie, nrDocumentInsotitor, nrCmdClient,
				documentType, sediuSocietateSiLogo, semnaturaDelegat,
				stampila, atestAplicare, atestOperaFiscala);
		
	}
	
	public int getNextNrBonConsumNoCommit() throws SQLException {
		// Returns the last stored number plus one.
		return getStocksDao().getLastNrBonConsum() + 1;
	}
	
	public int getNextNrBonConsum() {
		// Returns 0 when the query fails. finally still commits and releases.
		int next = 0;
		try {
			next = getNextNrBonConsumNoCommit();			
		}catch(SQLException se) {
			Logger.logException(this, se);
			try {
				connectionPool.rollBack();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
		}finally {
			try {
				connectionPool.commit();
			}catch(SQLException se) {
				Logger.logException(this, se);
			}
			connectionPool.releaseConnection();
		}
		return next;		
	}
	
	public void refreshStocks() {
		// The stale flag makes getPowerSearchStocks rescan after the reload. Only stocks without a
		// cache entry are looked up again.
		stocksStale = true;
		loadStocks();
		getPowerSearchStocks();
		notifyListeners(26);
	}
	
	public void updatePriceForStock(int stockId, float newBuyingPrice) {					
		try {
			// Writes through the singleton, which is this same object.
			getInstance().updatePriceForStockNoCommit(stockId, newBuyingPrice);
			connectionPool.commit();
		}catch(SQLException se) {
			Logger.logException(this, se);
			try {
				connectionPool.rollBack();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
		}finally {
			connectionPool.releaseConnection();
		}
		
	}
	
}
