/*
 * Central singleton for stock items and how they move between magazii. It keeps an in-memory list
 * and id map of Stock rows, plus a power-search cache that is rebuilt lazily, and it records
 * quantity changes as fisa magazie rows through StocksDao. Most operations come in pairs: a
 * NoCommit method does the DAO work on the pooled connection, and a wrapper commits or rolls back
 * and then releases that connection, so NoCommit calls can be chained inside one transaction.
 * Outgoing quantities pass through operateOnStock, which either walks the active intrare records
 * or prices by CMP, and hands each slice to a PierdereConsumInterface callback that writes the
 * rows. Document times are assigned and registered through the DocumentInterface set from outside,
 * and listeners are notified with numeric event codes after commits.
 */
package ro.ixsanix.stocks;
import java.awt.Component;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.stocks.db.StocksDao;
import ro.ixsanix.stocks.gui.AddBonConsumPanel;
import ro.ixsanix.stocks.gui.AddTransferPanel;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.AtrFloat;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.LanguageProvider;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.facturi.FacturiEmiseInterface;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import java.sql.Connection;
import java.util.Date;
import java.util.Iterator;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.stocks.gui.StockViewEntry;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.units.UnitsLogic;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.utils.Shift;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.tags.Tag;
import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import ro.ixsanix.users.UsersLogic;
import javax.swing.JComboBox;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;
import ro.ixsanix.stocks.export.ExportBCPlatforma;
import ro.ixsanix.utils.documente.TipDocument;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;
import ro.ixsanix.facturi.IesireProdusFacturiEmise;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.InformatieMagazieProdus;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.UpdateWarCritLevelObj;
import ro.ixsanix.utils.documente.Document;
import ro.ixsanix.utils.excel.ExcelImportInterface;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.facturi.FacturaItemView;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.registre.RegistreLogic;
import java.awt.Color;
import ro.ixsanix.contabilitate.NirEntryFull;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.logic.ProductieCuInventarBean;
import ro.ixsanix.restaurant.modules.transfer.StockTransferWebBean;
import ro.ixsanix.stocks.gui.LoturiReportEntry;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.GenericListenersLogic;
import ro.ixsanix.utils.licensing.LicenseManager;
import ro.ixsanix.utils.tags.TagsLogic;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;

/**
 * Extends EventGenerator so that notifyListeners and notifyObjectListeners can broadcast numeric
 * event codes once a change is committed. The only instance is created lazily by getInstance and
 * kept in a static field.
 */
public class StockLogic extends EventGenerator {

	/**
	 * Value of the gestiuneTip configuration key that switches outgoing pricing to the CMP
	 * average; isGestiuneCMP compares the stored text against the same letters, ignoring case.
	 */
	public static final String TIP_GESTIUNE_CMP = "cmp";

	private Config config;
	/**
	 * Created on the first getInstance call; the synchronized accessor keeps concurrent first
	 * calls from building two instances.
	 */
	private static StockLogic instance;
	private LanguageProvider languageProvider;
	/**
	 * Set from outside after construction. getStocksViewsForMagazieNoCommit with a furnizor id
	 * above 0 and comaseazaProduse both call it, so it must be set before either is used.
	 */
	private StockInterface stockInterface;
	/**
	 * Must be set before getDeleteImpediments or deleteStockNoCommit is called, because both ask
	 * it for the list of blocking objects.
	 */
	private DeleteStockImpediments deleteImpediments;
	private FacturiEmiseInterface facturiEmiseInterface;
	private AddBonConsumPanel addConsumPanel;
	private AddTransferPanel addTransferPanel;
	/**
	 * Assigns document timestamps through getTimeDocument and registers, updates or removes the
	 * documents of transfers, bonuri consum, corectii and price modifications.
	 */
	private DocumentInterface documentInterface;
	/**
	 * Work between a request and releaseConnection is treated as one unit. An insert through
	 * getDao followed by getIndentityLocal reads that insert's generated id, and commit or
	 * rollBack ends the unit.
	 */
	private ConnectionPool pool;
	
	/**
	 * Stock rows loaded by buildStocks, held as a list for iteration and in allStocksHash by id
	 * for lookup. stockAdded, stockChanged and stockDeleted keep the two in step, and each holds
	 * the same Stock objects.
	 */
	private Vector allStocks = new Vector();
	private Hashtable allStocksHash = new Hashtable();
	
	/**
	 * When true, the next getPowerSearchStocks call creates the powerStocks entries that are
	 * missing. Every change to the stock cache sets it, and a rebuild or updatePowerSearchStocks
	 * clears it.
	 */
	private boolean mustRebuildPowerStocks = true;
	/**
	 * Maps a stock id either to a PowerSearchStock, when the stock is linked to a Product, or to
	 * the plain Stock otherwise. Removing an entry forces it to be recreated on the next rebuild.
	 */
	private Hashtable powerStocks = new Hashtable();
	
	private final int perioadaAprovizionareDefault = 2;
	
	/**
	 * Kind of movement stored with each fisa magazie row. getDetaliiProdusForTable counts EFECTUAT
	 * as stock in the magazie and COMANDA_FERMA as confirmed future stock, and it ignores
	 * TEMPORARA. idTip is the numeric code used for lookups and for DAO filters.
	 */
	public static enum COMANDA_TYPE {
		EFECTUAT(1),
		COMANDA_FERMA(2),
		TEMPORARA(3);
		
		private int idTip;
		
		private COMANDA_TYPE(int idTip) {
			this.idTip = idTip;
		}

		public int getIdTip() {
			return idTip;
		}
	}
	
	/**
	 * The codes are not contiguous: 1 to 7, plus 99 for ANULATA. A lookup therefore has to compare
	 * codes, not ordinals.
	 */
	public static enum APROVIZIONARE_STATUS {
		NOUA(1),
		ALES_FURNIZOR(2),
		APROBATA(3),
		COMANDATA(4),
		RECEPTIONATA(5),
		RECEPTIONATA_PARTIAL(6),
		FACTURATA(7),
		ANULATA(99);
		
		private int cod;
		
		private APROVIZIONARE_STATUS(int cod) {
			this.cod = cod;
		}

		public int getCod() {
			return cod;
		}
	}
	
	/**
	 * Compares the code with each constant in turn and returns null for an unknown code such as 8.
	 * idTip must not be null, because it is unboxed.
	 */
	public static APROVIZIONARE_STATUS getAprovizionareStatusById(Integer idTip) {
		if (APROVIZIONARE_STATUS.NOUA.getCod() == idTip.intValue()) {
			return APROVIZIONARE_STATUS.NOUA;
		}
		if (APROVIZIONARE_STATUS.APROBATA.getCod() == idTip.intValue()) {
			return APROVIZIONARE_STATUS.APROBATA;
		}
		if (APROVIZIONARE_STATUS.COMANDATA.getCod() == idTip.intValue()) {
			return APROVIZIONARE_STATUS.COMANDATA;
		}
		if (APROVIZIONARE_STATUS.RECEPTIONATA.getCod() == idTip.intValue()) {
			return APROVIZIONARE_STATUS.RECEPTIONATA;
		}
		if (APROVIZIONARE_STATUS.RECEPTIONATA_PARTIAL.getCod() == idTip.intValue()) {
			return APROVIZIONARE_STATUS.RECEPTIONATA_PARTIAL;
		}
		if (APROVIZIONARE_STATUS.FACTURATA.getCod() == idTip.intValue()) {
			return APROVIZIONARE_STATUS.FACTURATA;
		}
		if (APROVIZIONARE_STATUS.ANULATA.getCod() == idTip.intValue()) {
			return APROVIZIONARE_STATUS.ANULATA;
		}
		if (APROVIZIONARE_STATUS.ALES_FURNIZOR.getCod() == idTip.intValue()) {
			return APROVIZIONARE_STATUS.ALES_FURNIZOR;
		}
		return null;
	}

	/**
	 * Falls back to EFECTUAT both for null and for any code other than 2 or 3. An unknown code
	 * such as 7 is therefore read as EFECTUAT instead of being rejected.
	 */
	public COMANDA_TYPE getComandaTypeById(Integer idTip) {
		COMANDA_TYPE result;
		if (idTip != null) {
			if (COMANDA_TYPE.COMANDA_FERMA.getIdTip() == idTip.intValue()) {
				result = COMANDA_TYPE.COMANDA_FERMA;
			} else if (COMANDA_TYPE.TEMPORARA.getIdTip() == idTip.intValue()) {
				result = COMANDA_TYPE.TEMPORARA;
			} else {
				result = COMANDA_TYPE.EFECTUAT;
			}
		} else {
			result = COMANDA_TYPE.EFECTUAT;
		}
		return result;
	}

	/**
	 * Returns a new Vector in declaration order (EFECTUAT, COMANDA_FERMA, TEMPORARA), so callers
	 * can change it without affecting the enum.
	 */
	public static Collection<COMANDA_TYPE> getComandaTypeCollection() {
		Vector<COMANDA_TYPE> result = new Vector<COMANDA_TYPE>();
		for (COMANDA_TYPE comanda_type : COMANDA_TYPE.values()) {
			result.add(comanda_type);
		}
		return result;
	}

	public DocumentInterface getDocumentInterface() {
		return documentInterface;
	}

	public void setDocumentInterface(DocumentInterface documentInterface) {
		this.documentInterface = documentInterface;
	}

	/**
	 * If construction throws InstantiationException, the error is logged and Utils.systemExit is
	 * called; otherwise the same instance is returned on every call.
	 */
	public static synchronized StockLogic getInstance() {
		if (instance == null) {
			try {
				instance = new StockLogic();
			} catch (InstantiationException e) {
				Logger.logException("StockLogic exiting", e);
				Utils.systemExit();
			}
		}
		return instance;
	}

	/**
	 * Loads the stock cache at construction, so the connection pool and the configuration must be
	 * ready before the first getInstance call.
	 */
	private StockLogic() throws InstantiationException {
		pool = ConnectionPool.getInstance();
		config = Config.getInstance();
		
		buildStocks();
	}

	/**
	 * Asks the pool for the DAO bound to the current connection; when there is none yet, it builds
	 * one and asks again, until a DAO comes back. The connection is requested but never released
	 * here, so releasing it is the caller's job.
	 */
	private synchronized StocksDao getDao() {
		
		ConnectionWrapper connection = pool.requestConnection();
		StocksDao dao = null;
		while (dao == null) {
			dao = (StocksDao) pool.getDao(StocksDao.class, connection);
			if (dao == null) {
				pool.buildDao(StocksDao.class.getName(), connection);
			}
		}
		return dao;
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

	public AddTransferPanel getAddTransferPanel() {
		return addTransferPanel;
	}

	public void setAddTransferPanel(AddTransferPanel addTransferPanel) {
		this.addTransferPanel = addTransferPanel;
	}

	/**
	 * Public entry for a sale leaving stock. protocol selects document type 13 instead of 3, and
	 * the arguments are reordered for the private overload, which takes the stock id first. The
	 * return value is the part of the quantity not covered by active intrare records (booked
	 * anyway on a fallback record), or 0 in CMP mode.
	 */
	public double decrementStock(int idMagazie, int stockItem, double totalQuantity, int idSale, Timestamp saleTime,
			String document, boolean fiscal, boolean protocol, COMANDA_TYPE comandaType, int idLot) throws SQLException {
		return decrementStock(stockItem, totalQuantity, idMagazie, idSale, saleTime, document, protocol ? 13 : 3, fiscal, comandaType, idLot);
	}
	
	/**
	 * Inserts the transfer header, then one item row per StockTransferItem, and writes the
	 * generated ids back into each item so callers can print or reprocess them. The time is first
	 * passed through getTimeDocument with type 7, and that adjusted time is what the DAO and the
	 * document registry receive. The method returns whatever transferAdded returns;
	 * addAndPrintTransfer treats that value as a document id.
	 */
	public int addTransferNoCommit(int idSource, int idDest, Timestamp timeTransfer, Vector items, double totalPv, double totalPa, int tipTransfer, boolean pretAczFix, int nrDoc, User user) throws SQLException {
		// From here on only the adjusted time is used; the timeTransfer passed in is not stored.
		Timestamp newTime = documentInterface.getTimeDocument(7, timeTransfer);
		getDao().addTransfer(idSource, idDest, newTime, totalPv, totalPa, tipTransfer, pretAczFix,
					nrDoc, user != null ? user.getId() : -1);
		// Read right after the header insert, before any item insert replaces the last generated
		// id.
		int idTransfer = pool.requestConnection().getIndentityLocal();
		for (int i = 0; i < items.size(); i++) {
			StockTransferItem o = (StockTransferItem)items.elementAt(i);
			getDao().addTransferItem(idTransfer, o.getIdStock(), o.getQuantity(), o.getSellPrice(), o.getPretAcz(), o.getImg(), o.getIdLot());
			o.setIdTransfer(idTransfer);
			// Read right after each item insert for the same reason, so each item gets its own row
			// id.
			int idTransferItem = pool.requestConnection().getIndentityLocal();
			o.setId(idTransferItem);
		}
		getDao().updateValPaForTransfer(idTransfer, totalPa);
		return documentInterface.transferAdded(idTransfer, newTime, "Transfer " + nrDoc);
	}
	
	/**
	 * Commits only when every insert succeeded. On SQLException it rolls back and returns -1, and
	 * the finally block releases the connection on every path.
	 */
	public int addTransfer(int idSource, int idDest, Timestamp timeTransfer, Vector items, double totalPv, double totalPa, int tipTransfer, boolean pretAczFix, int nrDoc, User user) {
		int result = -1;
		try {
			result = addTransferNoCommit(idSource, idDest, timeTransfer, items, totalPv, totalPa, tipTransfer, pretAczFix, nrDoc, user);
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
		
		return result;
	}
	
	/**
	 * Replaces the items of an existing transfer. The old item rows are deleted, both the original
	 * and the new time are removed from the registry, the new items are inserted with their ids
	 * written back, the header is updated, and the document is registered again. Returns false,
	 * with nothing written, when the document may not be modified or when the database fails.
	 */
	public boolean updateTransfer(Timestamp originalTime, int idTransfer, int idSursa, int idDestinatie, Timestamp timeTransfer, Vector items, double totalPv, double totalPa, int tipTransfer, boolean pretAczFix, Component parent) {
		
		try {
			// Checked before anything is written. On refusal the open connection is rolled back
			// and released here, so no partial change remains.
			if (!documentInterface.canModifyDocument(7, idTransfer)) {
				DialogUtils.errorDialog(parent, "Nu puteti modifica acest transfer", LangRoAll.nuPotContinua);
				pool.requestConnection().rollback();
				pool.releaseConnection();
				return false;
			}
			
			Vector oldItems = getDao().getTransferItemsForTransfer(idTransfer);
			for (int i = 0; i < oldItems.size(); i++) {
				StockTransferItem o = (StockTransferItem)oldItems.elementAt(i);
				deleteTransferItem(o.getId());
			}
			
			// Both times are removed because the stored time may differ from the one passed in;
			// transferUpdated registers the document again further down.
			documentInterface.documentDeleted(originalTime);
			documentInterface.documentDeleted(timeTransfer);
			
			for (int i = 0; i < items.size(); i++) {
				StockTransferItem o = (StockTransferItem)items.elementAt(i);
				getDao().addTransferItem(idTransfer, o.getIdStock(), o.getQuantity(), o.getSellPrice(), o.getPretAcz(), o.getImg(), o.getIdLot());
				o.setIdTransfer(idTransfer);
				int idTransferItem = pool.requestConnection().getIndentityLocal();
				o.setId(idTransferItem);
			}
			Timestamp newData = originalTime;
			// A new document time is requested only when the minute changes. For example, 10:15:20
			// to 10:15:50 keeps originalTime, while 10:15 to 10:16 gets a fresh time from
			// getTimeDocument.
			if (!DateUtils.sameMinute(originalTime, timeTransfer)) {
				newData = documentInterface.getTimeDocument(7, timeTransfer);
			}
			getDao().updateTransfer(idTransfer, idSursa, idDestinatie, newData, totalPv, totalPa, tipTransfer, pretAczFix);
			
			documentInterface.transferUpdated(idTransfer, newData, "Transfer " + idTransfer);
			
			pool.commit();
			return true;
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
			return false;
		} finally {
			pool.releaseConnection();
		}
	}

	/**
	 * Books every item of a stored transfer against stock, adding the purchase value of all slices
	 * into valPa, which the caller then stores on the transfer.
	 */
	private void processTransferItems(Vector items, int idSource, int idDest, Timestamp timeTransfer, AtrFloat valPa, String document, boolean fiscal, boolean pretAczFix, COMANDA_TYPE comandaType) throws SQLException {
		for (int i = 0; i < items.size(); i++) {
			StockTransferItem o = (StockTransferItem)items.elementAt(i);
			o.getQuantity();
			o.getIdStock();
			processTransferNoCommit(o, idSource, idDest, timeTransfer, document, o.getSellPrice(), valPa, fiscal, pretAczFix, comandaType);
		}
	}
	
	// Every consumed entry leaves the source warehouse and enters the destination one at the same buy price
	private double processTransferNoCommit(final StockTransferItem item, final int idSource, final int idDest, final Timestamp time, final String document, final double pretM2Dest, final AtrFloat totalValPa, final boolean fiscal, boolean pretAczFix, final COMANDA_TYPE comandaType) throws SQLException {
		// The destination id travels in the idLiber1 slot and the item id in idLiber2. The
		// callback ignores both and uses the captured idDest, item and time instead, taking the
		// row time from its date parameter.
		return operateOnStock(item.getIdStock(), item.getQuantity(), idSource, time, document, idDest, item.getId(), new PierdereConsumInterface() {
			
			@Override
			public void addPierdereOrConsum(FisaIntrareActiva entry, double quantity, int idMagazie, String document, Timestamp date, int idLiber1, int idTransferItem, boolean fiscal, boolean pretAczFix) throws SQLException {
				entry.getIdFisa();
				double buyPrice = 0;
				// With pretAczFix, the item's own pretAcz prices both the exit and the entry.
				// Otherwise each slice takes the buy price of the intrare record it consumes,
				// which is then written back to the transfer item.
				if (pretAczFix) {
					buyPrice = item.getPretAcz();
				} else {
					buyPrice = entry.getBuyPrice();
				}
				// The exit row's sell price is the one in force at the transfer time. The entry
				// row in idDest is valued at pretM2Dest, the item's own sell price.
				double sellPrice = StockLogic.this.getPretVzLaData(entry.getIdStock(), time);
				StockLogic.this.addIesireDinMagazie(entry.getIdStock(), idMagazie, 7, document, date, quantity, buyPrice, sellPrice, entry.getDenumireLaFurnizor(), entry.getCodBare(), fiscal, -1, comandaType, item.getIdLot());
				// For example, a slice of 4 units with buy price 2.5 and item sell price 6 gives
				// an entry purchase value of 10 and an entry sale value of 24.
				double intrareValuePa = quantity * buyPrice;
				double intrareValuePv = quantity * pretM2Dest;
				StockLogic.this.addFisaMagazieIntrareNoCommit(entry.getIdStock(), idDest, 7, document, date, buyPrice, pretM2Dest, quantity, intrareValuePa, intrareValuePv, entry.getDenumireLaFurnizor(), entry.getCodBare(), fiscal, comandaType, item.getIdLot());
				if (!pretAczFix) {
					StockLogic.this.getDao().updateBuyPriceForTransferItem(item.getId(), entry.getBuyPrice());
				}
				// Records the quantity taken from the consumed intrare record, linking the slice
				// to its source.
				StockLogic.this.addConsumEntry(entry.getIdFisa(), quantity, date);
				// Running total kept as a float in AtrFloat, shared by every slice of every item
				// in the transfer.
				totalValPa.setValue((float) (totalValPa.getValue()+intrareValuePa));
			}
		}, fiscal, pretAczFix, item.getIdLot());
	}
	
	public double getCatalogPriceForStockNoCommit(int idStock) throws SQLException {
		return getDao().getCatalogPriceForStock(idStock);
	}
	
	/**
	 * Returns -1 on SQLException. The finally block commits and releases in every case.
	 */
	public double getCatalogPriceForStock(int idStock) {
		try {
			return getCatalogPriceForStockNoCommit(idStock);
		} catch (SQLException e) {
			Logger.logException(this, e);
			return -1;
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
	 * Drops only the cached search entry; the next rebuild recreates it, but
	 * mustRebuildPowerStocks is not set here.
	 */
	public void forceUpdatePowerStock(int idStock) {
		powerStocks.remove(idStock);
	}

	/**
	 * Refreshes one stock's search entry at once instead of waiting for a full rebuild. An active
	 * stock (status 1) linked to a Product gets a PowerSearchStock with the given barcodes. An
	 * active stock without a Product is cached as itself. An inactive or missing stock is dropped,
	 * and if it had a product, NomeclaturaLogic is told the product was deleted. Afterwards event
	 * 26 fires, and NomeclaturaLogic is notified with code 2 for the product branch and for the
	 * removal branch.
	 */
	public void updatePowerSearchStocks(int idStock, Vector<String> coduriBare) {
		boolean isProdusFinit = false;
		try {
			powerStocks.get(idStock);
			Stock stock = StockLogic.getInstance().getStockByIdNoCommit(idStock);
			if (stock != null && stock.getStatus() == 1) {
				Product produsFinit = getProductForStockNoCommit(stock.getId());
				if (produsFinit != null) {
					isProdusFinit = true;
					PowerSearchStock pss = new PowerSearchStock(stock, coduriBare);
					powerStocks.put(idStock, pss);
				} else {
					powerStocks.put(stock.getId(), stock);
				}
			} else {
				if (stock != null) {
					// getIdProductForStock commits and releases the connection on its own, so the
					// current transaction ends at this call.
					int idProdusFinit = getIdProductForStock(stock.getId());
					if (idProdusFinit != -1) {
						NomeclaturaLogic.getInstance().productDeleted(idProdusFinit);
					}
				}
				powerStocks.remove(idStock);
				// Set in the removal branch too, so listeners of the product list refresh after a
				// stock leaves the cache.
				isProdusFinit = true;
			}
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
		}
		mustRebuildPowerStocks = false;
		notifyListeners(26);
		if (isProdusFinit) {
			NomeclaturaLogic.getInstance().notifyListeners(2);
		}
	}

	/**
	 * When the flag is set, it creates a powerStocks entry for each cached stock that has none
	 * yet. All products' barcodes are loaded once from NomeclaturaLogic for this; entries already
	 * present are kept. It returns a new Vector of the values in Hashtable order, so callers can
	 * change it without touching the cache.
	 */
	public Vector getPowerSearchStocks() {
		if (mustRebuildPowerStocks) {
			try {
				Hashtable<Integer, Vector<String>> produseSiCoduri = NomeclaturaLogic.getInstance().getAllProductsBarCodesHash();
				for (int i = 0; i < allStocks.size(); i++) {
					Stock stock = (Stock)allStocks.elementAt(i);
					// Only missing entries are built; stockChanged and stockDeleted remove the
					// affected entry first so that it is rebuilt here.
					Object s = powerStocks.get(stock.getId());
					if (s == null) {
						Product produsFinit = getProductForStockNoCommit(stock.getId());
						if (produsFinit != null) {
							// Hashtable.get gives null when the product has no barcode entry, and
							// that null is passed to PowerSearchStock as is.
							Vector<String> codBare = produseSiCoduri.get(produsFinit.getId());
							PowerSearchStock pss = new PowerSearchStock(stock, codBare);
							powerStocks.put(stock.getId(), pss);
						} else {
							powerStocks.put(stock.getId(), stock);
						}
					}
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
			mustRebuildPowerStocks = false;
		}
		return new Vector(powerStocks.values());
	}
	
	/**
	 * Reloads allStocks and allStocksHash from getAllStocks(false). Both are cleared first, so
	 * after an SQLException the cache stays empty. powerStocks is not changed here.
	 */
	private void buildStocks() {
		allStocks.clear();
		allStocksHash.clear();
		Vector result;
		try {
			result = getDao().getAllStocks(false);
			for (int i = 0; i < result.size(); i++) {
				Stock s = (Stock)result.elementAt(i);
				allStocks.add(s);
				allStocksHash.put(s.getId(), s);
			}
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
	}
	
	/**
	 * Copies the fields of a Stock into updateStockNoCommit; the in-memory cache is not touched,
	 * so the caller must call stockChanged or refreshStocks afterwards.
	 */
	public void updateStockShortNoCommit(Stock s) throws SQLException {
		updateStockNoCommit(s.getId(), s.getLabel(), s.getIdUnit(), s.getWarningLevel(), s.getCriticalLevel(), s.isDescarcaStoc());
	}
	
	/**
	 * Commit and rollback wrapper around setTipArticolNoCommit; the connection is released on
	 * every path.
	 */
	public void setTipArticol(int idStock, int idTipArticol) {
		try {
			setTipArticolNoCommit(idStock, idTipArticol);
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
	 * Returns null when the query fails; the commit and release in finally run in both cases.
	 */
	public TipArticol getTipArticolById(int id) {
		try {
			return getTipArticolByIdNoCommit(id);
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
		
		return null;
	}
	
	public TipArticol getTipArticolByIdNoCommit(int id) throws SQLException {
		return getDao().getTipArticolById(id);
	}
	
	/**
	 * The DAO takes the type first and the stock second, the reverse of this method's parameters.
	 */
	public void setTipArticolNoCommit(int idStock, int idTipArticol) throws SQLException {
		getDao().setTipArticolForStock(idTipArticol, idStock);
	}
	
	public void updateStockNoCommit(int idStock, String label, int idUnit, double warning, double critical, boolean descarcaStoc) throws SQLException {
		getDao().updateStockWithUnit(idStock, label, idUnit, warning, critical, descarcaStoc);
	}

	/**
	 * The cache is updated and event 26 fires only after a successful commit, so a rolled-back
	 * change never reaches the in-memory list.
	 */
	public void updateStock(int idStock, String label, int idUnit, double warning, double critical, boolean descarcaStoc) {
		try {
			updateStockNoCommit(idStock, label, idUnit, warning, critical, descarcaStoc);
			pool.commit();
			stockChanged(idStock, label, idUnit, warning, critical);
			notifyListeners(26);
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
	 * Writes the new fields into the cached Stock; a stock missing from the cache is fetched and
	 * added first. getStockById commits and releases the connection, so this method runs after the
	 * caller's own commit, as in updateStock and updateProdusFinit. It also marks the search cache
	 * for rebuild and drops this stock's entry.
	 */
	private void stockChanged(int idStock, String label, int idUnit, double warning, double critical) {
		Stock s = (Stock)allStocksHash.get(idStock);
		if (s == null) {
			s = getStockById(idStock);
			allStocksHash.put(idStock, s);
			allStocks.add(s);
		}
		s.setLabel(label);
		s.setIdUnit(idUnit);
		s.setWarningLevel(warning);
		s.setCriticalLevel(critical);
		mustRebuildPowerStocks = true;
		forceUpdatePowerStock(idStock);
	}
	
	/**
	 * Fetches the new row through getStockById, which commits and releases, then appends it to
	 * both collections. Nothing checks for an existing entry, so it must be called once per new
	 * stock id.
	 */
	public void stockAdded(int idStock) {
		Stock s = getStockById(idStock);
		allStocksHash.put(idStock, s);
		allStocks.add(s);
		mustRebuildPowerStocks = true;
	}
	
	/**
	 * Removes the cached object from both collections and drops its search entry. For an id that
	 * is not cached, allStocks.remove(null) simply returns false.
	 */
	private void stockDeleted(int idStock) {
		Stock s = (Stock)allStocksHash.get(idStock);
		allStocks.remove(s);
		allStocksHash.remove(idStock);
		mustRebuildPowerStocks = true;
		forceUpdatePowerStock(idStock);
	}
	
	/**
	 * Returns null on SQLException. Commit and release run in finally whatever the outcome.
	 */
	public Product getProductForStock(int idStock) {
		Product p = null;
		try {
			p = getProductForStockNoCommit(idStock);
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
		return p;
	}


	/**
	 * Two steps in the same transaction: the product id linked to the stock comes from the DAO,
	 * then the Product comes from NomeclaturaLogic.
	 */
	public Product getProductForStockNoCommit(int idStock) throws SQLException {
		int idProduct = getProductForStockFromDBNoCommit(idStock);
		return NomeclaturaLogic.getInstance().getProductByIdNoCommit(
				idProduct);
	}


	public int getProductForStockFromDBNoCommit(int idStock) throws SQLException {
		return getDao().getProductByStockId(idStock);
	}


	/**
	 * Returns -1 on SQLException; isProdusFinitNoCommit treats -1 as "no linked product".
	 */
	public int getProductForStockFromDB(int idStock) {
		try {
			return getProductForStockFromDBNoCommit(idStock);
		} catch (SQLException e) {
			Logger.logException(this, e);
			return -1;
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
	}


	public int getIdStockForProductIdNoCommit(int idProduct) throws SQLException {
		return getDao().getIdStockByProductId(idProduct);
	}


	/**
	 * Returns -1 when the query fails, the same value a caller would take as "no stock".
	 */
	public int getIdStockForProductId(int idProduct) {
		try {
			return getIdStockForProductIdNoCommit(idProduct);
		} catch (SQLException e) {
			Logger.logException(this, e);
			return -1;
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
	 * Inserts the stock, then replaces the UNIQ code that addStockNoCommit set with the given
	 * uniqueCode.
	 */
	public int addStockShortNoCommit(Stock s, double pretVz, String uniqueCode)
			throws SQLException {
		int idStock = addStockNoCommit(s.getLabel(), s.getIdUnit(),
				s.getWarningLevel(), s.getCriticalLevel(), pretVz,
				s.isDescarcaStoc());
		getDao().updateUniqueCodeForStock(idStock, uniqueCode);
		return idStock;
	}


	/**
	 * Inserts the stock with eta 2 and status text left to the DAO, then sets its unique code to
	 * UNIQ followed by the new id; for example, id 57 gets UNIQ57.
	 */
	public int addStockNoCommit(String name, int unitId, double warningLevel,
			double criticalLevel, double pret, boolean descarcaStoc)
			throws SQLException {
		getDao().addStock(name, unitId, warningLevel, criticalLevel, pret,
				descarcaStoc, 2);
		// Read right after the insert so that the unique code is built from this row's id.
		int idStock = pool.getIdentityLocal();
		getDao().updateUniqueCodeForStock(idStock, "UNIQ" + idStock);
		return pool.requestConnection().getIndentityLocal();
	}


	/**
	 * Returns -1 on failure. On success, after the commit, it adds the stock to the cache and
	 * fires event 26.
	 */
	public int addStock(String name, int unitId, double warningLevel,
			double criticalLevel, double pret, boolean descarcaStoc) {
		int result = -1;
		try {
			result = addStockNoCommit(name, unitId, warningLevel,
					criticalLevel, pret, descarcaStoc);
			pool.commit();
			stockAdded(result);
			notifyListeners(26);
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
		return result;
	}


	/**
	 * Gives an existing stock a product: a Product is created in the first category returned by
	 * getCategorii, linked to idStock and announced. codSync is the next product code turned into
	 * text.
	 */
	public void toProdusFinit(int idStock, String name) {
		try {
			Categorie sc = (Categorie) NomeclaturaLogic.getInstance()
					.getCategorii().get(0);
			String codSync = NomeclaturaLogic.getInstance().getNextProductCode()
					+ "";
			addProdusFinitNoCommit(name, idStock, sc.getId(), NomeclaturaLogic
					.getInstance().getNextProductCode(), false, true, null,
					codSync, new Vector<String>());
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
	 * Links an existing product to a stock without committing and without updating any cache.
	 */
	public void pasteExistingProductToStock(int idStock, int existingProduct)
			throws SQLException {
		getDao().addProdusFinit(existingProduct, idStock);
	}


	/**
	 * Creates a Product, passing name for all three name arguments, and links it to idStock. When
	 * notifyListeners is true, it announces the product to NomeclaturaLogic with the stock's
	 * current catalog price. Returns the new product id.
	 */
	public int addProdusFinitNoCommit(String name, int idStock,
			int idSubcategory, int cod, boolean exportCantar,
			boolean notifyListeners, String pictureFile, String codSync,
			Vector<String> barcodes) throws SQLException {
		int idProdus = NomeclaturaLogic.getInstance()
				.addProductNoCommit(name, name, name, "", "", cod,
						idSubcategory, false, exportCantar, pictureFile,
						codSync, barcodes);
		getDao().addProdusFinit(idProdus, idStock);
		if (notifyListeners) {
			// Read after the link insert, so the price is the one stored for this stock.
			double price = getCatalogPriceForStockNoCommit(idStock);
			NomeclaturaLogic.getInstance().productAddedNoCommit(idProdus, price);
		}
		return idProdus;
	}


	/**
	 * Same as addProdusFinitWithTip with tipArticol 1.
	 */
	public int addProdusFinit(String name, int unitId, int idSubcategory,
			int cod, double warningLevel, double criticalLevel, double pret,
			boolean exportCantar, String pictureFile, boolean descarcaStoc,
			Vector<String> barcodes) {
		return addProdusFinitWithTip(name, unitId, idSubcategory, cod,
				warningLevel, criticalLevel, pret, exportCantar, pictureFile,
				descarcaStoc, 1, barcodes);
	}


	/**
	 * Returns the new stock id, or -1 when an existing product was updated instead or when an
	 * error occurred. The commit happens inside the NoCommit helpers; this wrapper only rolls back
	 * and releases.
	 */
	public int addProdusFinitWithTip(String name, int unitId,
			int idSubcategory, int cod, double warningLevel,
			double criticalLevel, double pret, boolean exportCantar,
			String pictureFile, boolean descarcaStoc, int tipArticol,
			Vector<String> barcodes) {
		int result = -1;
		try {
			result = addProdusFinitWithTipNoCommit(name, unitId, idSubcategory,
					cod, warningLevel, criticalLevel, pret, exportCantar,
					pictureFile, descarcaStoc, tipArticol, barcodes);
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
		return result;
	}


	/**
	 * Inserts or updates a stock with its product, matched by name and price. Unless
	 * forceInsertOnly is set, a product with the same name and pret is looked up first. With no
	 * match, it inserts the stock with the given eta, sets the code UNIQ plus the id, creates and
	 * links the product, sets the type, replaces the barcodes, sets the sync flag, and returns a
	 * one-entry map from stock id to product id. With a match, it updates the existing pair and
	 * returns null, so callers can tell an update from an insert.
	 */
	public Hashtable<Integer, Integer> addProdusFinitWithTipNoCommitBatchMode(String name, int unitId,
			int idSubcategory, int cod, double warningLevel,
			double criticalLevel, double pret, boolean exportCantar,
			String pictureFile, boolean descarcaStoc, int tipArticol,
			Integer eta, Vector<String> barcodes, boolean forceInsertOnly)
			throws SQLException {
		Product product = null;
		if (!forceInsertOnly)
			product = NomeclaturaLogic.getInstance().getProductForNameAndPriceNoCommit(
					name, pret);
		Hashtable<Integer, Integer> result = null;
		// The insert branch leaves the transaction open; the caller decides when to commit.
		if (product == null) {
			getDao().addStock(name, unitId, warningLevel, criticalLevel, pret,
					descarcaStoc, eta);
			int idStock = pool.requestConnection().getIndentityLocal();
			String codSync = "UNIQ" + idStock;
			getDao().updateUniqueCodeForStock(idStock, codSync);
			int idProdus = addProdusFinitNoCommit(name, idStock, idSubcategory,
					cod, exportCantar, true, pictureFile, codSync, barcodes);
			setTipArticolNoCommit(idStock, tipArticol);
			// Barcodes are replaced, not merged: all are deleted and the given list is added back,
			// so an empty list leaves the product without barcodes.
			NomeclaturaLogic.getInstance().deleteAllBarcodesFromProduct(idProdus);
			for (String barcode : barcodes)
			{
				NomeclaturaLogic.getInstance().addBarcodeToProductNoCommit(idProdus, barcode);
			}
			getDao().syncProdusFinit(idProdus, idStock, true);
			result = new Hashtable<>();
			result.put(idStock, idProdus);
		} else {  //forceInsert == false
			int idStockForProductId = getIdStockForProductIdNoCommit(product
					.getId());
			updateStockWithUnitAndEtaNoCommit(idStockForProductId, eta, name, unitId,
					warningLevel, criticalLevel, descarcaStoc);
			// The price changes with modificaExistingStuff false, so no price-modification
			// document is created for this update.
			modificaPretToateMagaziile(idStockForProductId, pret, false, new Timestamp(new Date().getTime()));
			Product p = getProductForStockNoCommit(idStockForProductId);
			p.setName(name);
			p.setNumeCasa(name);
			p.setNumeSectie(name);
			p.setCod(cod);
			p.setIdCategorie(idSubcategory);
			p.setExportCantar(exportCantar);
			p.setPictureFile(pictureFile);
			NomeclaturaLogic.getInstance().updateProductNoCommit(p);
			setTipArticolNoCommit(idStockForProductId, tipArticol);
			int idProdus = p.getId();
			NomeclaturaLogic.getInstance().deleteAllBarcodesFromProduct(idProdus);
			for (String barcode : barcodes)
			{
				NomeclaturaLogic.getInstance().addBarcodeToProductNoCommit(idProdus, barcode);
			}
			getDao().syncProdusFinit(p.getId(), idStockForProductId, true);
			// The update branch commits here even in batch mode, unlike the insert branch.
			pool.commit();

		}
		return result;
	}


	/**
	 * Runs the batch upsert with eta 2. Only for a real insert does it then commit, add the stock
	 * to the cache, build its search entry and fire event 101 with the new Product. The update
	 * path has already committed inside the batch method.
	 */
	private int addProdusFinitWithTipNoCommit(String name, int unitId,
			int idSubcategory, int cod, double warningLevel,
			double criticalLevel, double pret, boolean exportCantar,
			String pictureFile, boolean descarcaStoc, int tipArticol,
			Vector<String> barcodes) throws SQLException {
		Hashtable<Integer, Integer> addedIds = addProdusFinitWithTipNoCommitBatchMode(
				name, unitId, idSubcategory, cod, warningLevel, criticalLevel,
				pret, exportCantar, pictureFile, descarcaStoc, tipArticol,
				2, barcodes, false);
		// an existing product was updated instead of a new one being added
		if (addedIds == null) {
			return -1;
		}
		// The map built by the insert branch holds exactly one entry, so only the first key is
		// read.
		Iterator iterator = addedIds.keySet().iterator();
		if (iterator.hasNext()) {
			Integer idStock = (Integer) iterator.next();
			int idProdus = addedIds.get(idStock);
			pool.commit();
			// The cache updates run after the commit, so they never reflect an insert that was
			// rolled back.
			stockAdded(idStock);
			updatePowerSearchStocks(idStock, barcodes);
			Product o = NomeclaturaLogic.getInstance().getProductByIdNoCommit(
					idProdus);
			notifyObjectListeners(101, o);
			return idStock;
		} else {
			return -1;
		}
	}


	/**
	 * Creates a placeholder product for an unknown barcode. Its name is generic_ plus the current
	 * time to the millisecond; it uses unit buc, the next product code, levels 0, price 1,
	 * descarcaStoc true and type 1. Returns the product, or null on failure.
	 */
	public Product quickAddProduct(String codBare, Categorie cat) {
		try {
			Vector<String> barcodes = new Vector<String>();
			barcodes.add(codBare);
			Unit unitate = UnitsLogic.getInstance().getUnitByNameNoCommit(
					"buc");
			int code = NomeclaturaLogic.getInstance()
					.getNextProductCodeNoCommit();
			int idStock = getInstance()
					.addProdusFinitWithTipNoCommit(
							"generic_"
									+ Formatters.DATE_TIME_SECONDS_MILLIS_FORMAT
											.format(new Date()),
							unitate.getId(),  cat.getId(), code, 0,
							0, 1, false, null, true,
							1, barcodes);
			return this.getProductForStockNoCommit(idStock);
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
		return null;
	}


	/**
	 * Sets the stock's catalog price, always records a price-modification document for data, marks
	 * the product for printing, sets the sync flag, commits, and then fires event 100 with the
	 * product.
	 */
	public void modificaPretPtMagazia(int idStock, double newPrice, Timestamp data) {
		try {
			getDao().updatePriceForStock(idStock, newPrice);
			addPriceModificationNewNoCommit(idStock, newPrice, data);
			Product p = getProductForStockNoCommit(idStock);
			Product o = NomeclaturaLogic.getInstance().getProductByIdNoCommit(
					p.getId());
			NomeclaturaLogic.getInstance().updateToPrintNoCommit(true, o.getId());
			getDao().syncProdusFinit(p.getId(), idStock, true);
			pool.commit();
			notifyObjectListeners(100, o);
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
	 * Edits a stock and its product in one transaction. It updates the stock fields and the price
	 * (with a price document only when modifyExistingStuff is set), the product's names, code,
	 * category, flags and picture, replaces the barcodes and sets the sync flag. After the commit
	 * it updates the stock cache and both search caches, then fires event 100.
	 */
	public void updateProdusFinit(int idStock, String name, int unitId,
			int idSubcategory, int cod, double warningLevel,
			double criticalLevel, double pret, boolean modifyExistingStuff,
			boolean exportCantar, String pictureFile, boolean descarcaStoc,
			Timestamp dataPret, Vector<String> barcodes) {
		try {
			// update stock
			getDao().updateStockWithUnit(idStock, name, unitId, warningLevel,
					criticalLevel, descarcaStoc);
			modificaPretToateMagaziile(idStock, pret, modifyExistingStuff, dataPret);
			// update product
			Product p = getProductForStockNoCommit(idStock);
			p.setName(name);
			p.setNumeCasa(name);
			p.setNumeSectie(name);
			p.setCod(cod);
			p.setIdCategorie(idSubcategory);
			p.setExportCantar(exportCantar);
			p.setPictureFile(pictureFile);
			NomeclaturaLogic.getInstance().updateProductNoCommit(p);
			int idProdus = p.getId();
			NomeclaturaLogic.getInstance().deleteAllBarcodesFromProduct(idProdus);
			for (String barcode : barcodes)
			{
				NomeclaturaLogic.getInstance().addBarcodeToProductNoCommit(idProdus, barcode);
			}
			getDao().syncProdusFinit(p.getId(), idStock, true);
			pool.commit();
			stockChanged(idStock, name, unitId, warningLevel, criticalLevel);
			updatePowerSearchStocks(idStock, barcodes);
			NomeclaturaLogic.getInstance().updatePowerSearchProducts(idProdus,
					barcodes);
			notifyObjectListeners(100, p);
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
	 * Writes the sync flag as true for the pair and commits; syncDone writes false without
	 * committing.
	 */
	public void syncCommit(int idProduct, int idStock) {
		try {
			getDao().syncProdusFinit(idProduct, idStock, true);
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
		} finally {
			pool.releaseConnection();
		}
	}


	public void syncDone(int idProduct, int idStock) throws SQLException {
		getDao().syncProdusFinit(idProduct, idStock, false);
	}


	/**
	 * Like modificaPretPtMagazia, but the price document is optional (modifyOld). It catches any
	 * Exception, so a missing product also leads to a rollback.
	 */
	public void modificaPret(int idStock, double pret, boolean modifyOld,
			Timestamp dataPret) {
		try {
			modificaPretToateMagaziile(idStock, pret, modifyOld, dataPret);
			// get the product
			Product p = getProductForStockNoCommit(idStock);
			NomeclaturaLogic.getInstance().updateToPrintNoCommit(true, p.getId());
			getDao().syncProdusFinit(p.getId(), idStock, true);
			pool.commit();
			notifyObjectListeners(100, p);
		} catch (Exception e) {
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
	 * Updates the stock's single catalog price. When modificaExistingStuff is true, it also
	 * creates a dated price-modification document, which processModificarePret can turn into value
	 * differences per magazie.
	 */
	private void modificaPretToateMagaziile(int idStock, double pret,
			boolean modificaExistingStuff, Timestamp data) throws SQLException {
		getDao().updatePriceForStock(idStock, pret);

		if (modificaExistingStuff) {
			addPriceModificationNewNoCommit(idStock, pret, data);
		}
	}


	/**
	 * Failures are printed to standard error rather than logged, and the result is then the empty
	 * vector created at the start.
	 */
	public Vector<ModificarePret> getAllPriceModificationById(Hashtable criteria) {
		Vector result = new Vector<ModificarePret>();
		try {
			result = getAllModificariPret(criteria);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			pool.releaseConnection();
		}
		return result;
	}


	public Vector<ModificarePret> getAllModificariPret(Hashtable criteria)
			throws SQLException {
		return getDao().getAllModificarePretByStockId(criteria);
	}


	public void updatePriceForStockNoCommit(int idStock, double pret)
			throws SQLException {
		getDao().updatePriceForStock(idStock, pret);
	}


	/**
	 * The time is replaced by the one getTimeDocument assigns for type 6, so the stored
	 * modification and its document share that time. The new row id is read right after the insert
	 * and used in the document label, for example Modificare pret 12.
	 */
	private void addPriceModificationNewNoCommit(int idStock, double newPrice,
			Timestamp data) throws SQLException {
		Timestamp newData = documentInterface.getTimeDocument(
				6, data);
		data = newData;
		getDao().addModificarePret(idStock, data, newPrice);
		// add the document
		int idModificare = pool.getIdentityLocal();
		documentInterface.modificarePretAdded(idModificare, data,
				"Modificare pret " + idModificare, true);
	}


	public void addPriceModificationNew(int idStock, double newPrice,
			Timestamp data) {
		try {
			addPriceModificationNewNoCommit(idStock, newPrice, data);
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
	 * Recomputes the document time from the object's date and stores it back into obj before the
	 * DAO update. The document is then registered again: the entry at oldData is deleted and a new
	 * one is recorded at the new time.
	 */
	public void updatePriceModification(ModificarePret obj, Timestamp oldData) {
		try {
			Timestamp newData = StockLogic.getInstance()
					.getDocumentInterface()
					.getTimeDocument(6,
							new Timestamp(obj.getData().getTime()));
			obj.setData(newData);
			getDao().updateModificarePret(obj);
			// update the document
			int idModificarePret = obj.getIdModificarePret();
			documentInterface.documentDeleted(oldData);
			documentInterface.modificarePretUpdated(idModificarePret, newData,
					"Modificare pret " + idModificarePret, true);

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
	 * The document entry is removed by obj's stored time, so obj must carry the time that was
	 * registered when it was added.
	 */
	public void deletePriceModification(ModificarePret obj) {
		try {
			getDao().deleteModificarePret(obj);
			documentInterface.documentDeleted(obj.getData());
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


	public ModificarePret getModificarePretByDate(Timestamp date) throws SQLException
	{
		return getDao().getModificarePretByDate(date);
	}


	/**
	 * Turns a stored price change into value-only fisa magazie rows. For each magazie it sums the
	 * quantity still available in active intrare records at the change time and books that
	 * quantity times the price difference as an entry sale value. The old price is the one the DAO
	 * reports for that time when it is not negative, otherwise the stored pretVechi; a negative
	 * old price ends the method. For example, 8 units and a change from 5 to 6.5 give a row worth
	 * 12.
	 */
	public void processModificarePret(int idModificarePret, StockLogic.COMANDA_TYPE comandaType)
			throws SQLException {
		ModificarePret mp = getDao().getModificarePretById(idModificarePret);
		int idStock = mp.getIdStock();
		Timestamp data = mp.getData();
		double newPrice = mp.getPretNou();
		double oldPrice = mp.getPretVechi();
		// A non-negative prices[0] is taken as the price in force at data and replaces the stored
		// old price.
		double[] prices = getDao().getPretVzLaData(data, idStock);
		if (prices[0] >= 0) {
			oldPrice = prices[0];
		}
		if (oldPrice < 0) {
			return;
		}
		// getMagazii commits and releases the connection, so work done earlier in the caller's
		// transaction is committed at this point.
		for (Magazie magazie : getMagazii()) {
			int idMagazie = magazie.getId();
			Vector<FisaIntrareActiva> fiseActive = getDao()
					.getFiseIntrareActive(data, idStock, magazie.getId(), 0, -1);
			double cant = 0;
			for (FisaIntrareActiva fisaIntrareActiva : fiseActive) {
				cant += fisaIntrareActiva.getDisponibil();
			}
			// A zero difference, from no available quantity or an unchanged price, writes no row.
			double diffValoare = cant * (newPrice - oldPrice);
			if (diffValoare != 0) {
				getDao().addFisaMagazie(idStock, idMagazie,
						6,
						"Modificare pret " + mp.getIdModificarePret(), data,
						0,  0, 0, 0, diffValoare, 0, 0, "", "",
						1, -1, comandaType,
						mp.getIdLot());
			}
		}

	}


	/**
	 * With a furnizor id above 0, the stock ids of that furnizor come from stockInterface and are
	 * passed as a filter; otherwise the filter is null. The tvaProcent configuration value is
	 * passed as cotaTva.
	 */
	public Vector<StockViewEntry> getStocksViewsForMagazieNoCommit(int idMagazie, int idStock, int idCategorie,
																   int idFurnizor, boolean includeDeleted, int tipStock, int what, String
																   comandaTypes) throws SQLException
	{
		String idStocks = null;
		if (idFurnizor > 0)
		{
			idStocks = stockInterface.getStockIdsForFurnizorId(idFurnizor);
		}
		double cotaTva = config.getDouble("tvaProcent");
		// The raw JDBC connection of the current pooled connection is given to the DAO, so the
		// query runs inside the caller's transaction.
		Connection c = pool.requestConnection().getConnection();
		return getDao().getStocksViewsForMagazie(idMagazie, idStock, idCategorie, includeDeleted, what, idStocks, tipStock, c,
				cotaTva, comandaTypes);
	}


	public Vector<StockViewEntry> getStocksViewsForMagazie(int idMagazie, int idStock, int idCategorie,
														   int idFurnizor, boolean includeDeleted, int tipStock, int what)
	{
		// Delegates with an empty comandaTypes string.
		return getStocksViewsForMagazie(idMagazie, idStock, idCategorie, idFurnizor, includeDeleted, tipStock, what, "");
	}



	/**
	 * Returns an empty vector on failure; commit and release run in finally either way.
	 */
	public Vector<StockViewEntry> getStocksViewsForMagazie(int idMagazie, int idStock, int idCategorie,
			int idFurnizor, boolean includeDeleted, int tipStock, int what, String comandaTypes) {
		Vector result = new Vector<StockViewEntry>();
		try {
			result = getStocksViewsForMagazieNoCommit(idMagazie, idStock, idCategorie, idFurnizor, includeDeleted, tipStock, what, comandaTypes);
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
		return result;
	}

   
    /**
     * idsSqlSequence is IN-list text of the kind Utils.getSqlInSequence builds. The DAO result is
     * copied into a new Vector, and an empty one is returned on failure.
     */
    public Vector<StockViewEntry> getStockQuantitiesForIds(int idMagazie, String idsSqlSequence, double cotaTva) {
        try {
            Vector q = getDao().getStockQuantitiesForIds(idMagazie, idsSqlSequence, new Hashtable(), -1,
                    pool.requestConnection().getConnection(), cotaTva);
            return new Vector(q);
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
        return new Vector<>();
    }


    /**
     * Flags an entry only when its stock is below the alert level: below the critical level as
     * well means critical, otherwise warning. For example, with alert 10 and critical 3, stock 2
     * is critical, 5 is a warning and 10 is neither. Flags are only ever set here, never cleared.
     */
    public void computeStockViewEntry(StockViewEntry sve) {
        if (sve.getAlertLevel() > sve.getStocActual()) {
            if (sve.getCriticalLevel() > sve.getStocActual())
                sve.setCritical(true);
            else
                sve.setWarning(true);
        }
    }

    
    /**
     * Returns the generated magazie id, read right after the insert on the same connection.
     */
    public int addMagazieNoCommit ( String label, String contMateriiPrime, String contMarfa, String contTvaNeexigibil, String contAdaosComercial, boolean isMagazieMarfa) throws SQLException {
        getDao().addMagazie(label, contMateriiPrime, contMarfa, contTvaNeexigibil, contAdaosComercial, isMagazieMarfa);
        return pool.requestConnection().getIndentityLocal();
    }

    

    /**
     * Returns -1 on failure; event 27 fires only after a successful commit.
     */
    public int addMagazie ( String label, String contMateriiPrime, String contMarfa, String contTvaNeexigibil, String contAdaosComercial, boolean isMagazieMarfa) {
        int result = -1;
        try {
            result = addMagazieNoCommit(label, contMateriiPrime, contMarfa, contTvaNeexigibil, contAdaosComercial, isMagazieMarfa);
            pool.commit();
            notifyListeners ( 27 );
        } catch ( SQLException e ) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch ( SQLException e1 ) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }
        return result;
    }

    
    public void deleteMagazie ( int idMagazie ) {
    }

    
    /**
     * The DAO takes the magazie id as its last argument. Event 27 fires after the commit.
     */
    public void updateMagazie ( int idMagazie, String newName, String contMateriiPrime, String contMarfa, String contTvaNeexigibil, String contAdaosComercial, boolean isMagazieMarfa) {
        try {
            getDao().updateMagazie( newName, contMateriiPrime, contMarfa, contTvaNeexigibil, contAdaosComercial, isMagazieMarfa, idMagazie);
            pool.commit();
            notifyListeners ( 27 );
        } catch ( SQLException e ) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch ( SQLException e1 ) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    
    /**
     * Commits and releases on its own, so calling it inside a chain of NoCommit calls ends that
     * transaction. Returns an empty vector on failure.
     */
    public Vector<Magazie> getMagazii() {
        try {
            return getAllMagaziiNoCommit ();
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
        return new Vector<>();
    }


    
    public Vector<Magazie> getAllMagaziiNoCommit() throws SQLException {
        return getDao().getAllMagazii();
    }

    
    public Magazie getMagazieByNameNoCommit( String name) throws SQLException {
        return getDao().getMagazieByName(name);
    }

    
    public Magazie getMagazieByIdNoCommit (  int idMagazie ) throws SQLException {
        return getDao().getMagazieById(idMagazie);
    }

    
    /**
     * Returns null on failure; commit and release run in finally.
     */
    public Magazie getMagazieById (  int idMagazie ) {
        try {
            return getMagazieByIdNoCommit ( idMagazie );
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
        return null;
    }

    
    /**
     * Prints one stock report per magazie through the overload below; it stops at the first
     * SQLException.
     */
    public void printStoc ( int idLang, Shift lastShift) throws SQLException {
        for ( Magazie element : getMagazii ( ) ) {
            printStoc(element, idLang, lastShift);
        }
    }

    
    /**
     * Reads the stock report for one magazie and language on the current connection and sends it
     * to printing. The connection is neither committed nor released here.
     */
    public void printStoc ( Magazie cat, int idLang, Shift lastShift) throws SQLException {
        Hashtable criteria = new Hashtable();
        criteria.put("magazieId", cat.getId());
        criteria.put("langId", idLang);
        Connection c = pool.requestConnection().getConnection();
        Vector stocks = getDao().getStocksReport(criteria, c);
        printZStocuri(stocks, cat, lastShift);
    }

    
    /**
     * Builds one text line per entry (name, quantity formatted by getString6Decimals, then unit)
     * and prints them under a title holding the magazie label, the shift number and start, and the
     * print time.
     */
    private void printZStocuri( Collection stocuri, Magazie m, Shift lastShift) {
        String s = "";
        for ( StockEntry element : ( Collection <StockEntry> ) stocuri ) {
            double q = element.getQuantity();
            String name = element.getStock();
            s += name + " " + Utils.getString6Decimals(q) + " " + element.getUm() + '\n';
        }
        String reportTitle = "Stocuri " + m.getLabel() + ", Z nr: "
                + lastShift.getNr() + " deschidere la: " + Formatters.DATE_AND_TIME_FORMAT.format(lastShift.getStart()) + "tiparit la: " + Utils.getCurrentDateAndTimeForPrinter();

        PrintLogic.getInstance().printRaportInchidere(reportTitle, s, 1);
    }


    
    /**
     * Returns null on failure; commit and release run in finally.
     */
    public Stock getStockById(int id) {
        try {
            return getStockByIdNoCommit (id);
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
        return null;
    }

    
    public Stock getStockByIdNoCommit( int id) throws SQLException {
        return getDao().getStock(id);
    }

    
    public Stock getStockByNameNoCommit( String stock) throws SQLException {
        return getDao().getStockByName(stock);
    }

    
    public Stock getStockByCodUnicNoCommit ( String codUnic) throws SQLException {
        return getDao().getStockByCodUnic(codUnic);
    }

    
    /**
     * On failure it rolls back and returns null; the finally block still commits and releases.
     */
    public Stock getStockByCodUnicCommit (String codUnic) {
        try {
            return getStockByCodUnicNoCommit(codUnic);
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return null;
    }


    /**
     * Returns null on failure; commit and release run in finally.
     */
    public Stock getStockByName( String stock) {
        try {
            return getStockByNameNoCommit(stock);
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
        return null;
    }

    
    
    
// Sale related methods
    public Vector<SaleDescarcareBean> getValDescarcataForSaleNoCommit ( Timestamp start, Timestamp stop, int idMagazie ) throws SQLException {
        return getDao().getValIesireByIdSale(start, stop, idMagazie);
    }

    
    /**
     * Books a sale through operateOnStock without a fixed buy price. Each slice gets an exit row
     * at the slice's buy price and the sell price in force at saleTime, plus a consum link to its
     * intrare record. idSale arrives in the idLiber1 slot and is stored on the exit row together
     * with idLot.
     */
    private double decrementStock ( int idStock, double quantity, int idMagazie, int idSale, Timestamp saleTime, String document, int tipDocument, boolean fiscal, COMANDA_TYPE comandaType, int idLot) throws SQLException {
        return operateOnStock ( idStock, quantity, idMagazie, saleTime, document, idSale, -1, new PierdereConsumInterface() {
            public void addPierdereOrConsum( FisaIntrareActiva entry, double quantity, int idMagazie,
                        String document, Timestamp saleTime, int idSale, int idLiber2, boolean fiscal, boolean pretAczFix )
                            throws SQLException {
                entry.getIdFisa();
                double sellPrice = getPretVzLaData ( entry.getIdStock(), saleTime );
                addIesireDinMagazie ( entry.getIdStock(), idMagazie, tipDocument, document, saleTime, quantity, entry.getBuyPrice(), sellPrice, entry.getDenumireLaFurnizor(), entry.getCodBare(), fiscal, idSale, comandaType, idLot);
                getDao().addConsum(entry.getIdFisa(), quantity, saleTime);
            }
        }, fiscal, false, idLot);
    }


    /**
     * Rebuilds the consum links after an inventory so that exactly the faptic quantity remains
     * available. It walks the records in the order getFiseIntrareSortateInversPanaLaData returns
     * them, deletes their consum rows, and lets each keep its full stock, until one record covers
     * the rest; that record gets a consum row for its excess. Every record still active for
     * firstFreeLot is then marked consumed in full. For example, faptic 7 over records of 5 and 4:
     * the first keeps 5, and the second keeps 2 with a consum row of 2.
     */
    private void correctStockConsumEntries ( int idStock, double quantity, int idMagazie, Timestamp data) throws SQLException {
        Vector<FisaIntrareSimple> fiseSimple = getDao().getFiseIntrareSortateInversPanaLaData(idStock, idMagazie, data);
        double cantitateCursor = quantity;
        Timestamp firstFreeLot = data;
        Iterator iter = fiseSimple.iterator();
        // With faptic 0 the loop is skipped and firstFreeLot stays at data, so every record active
        // at data is marked fully consumed.
        while ( iter.hasNext() && cantitateCursor > 0.0 ) {
            FisaIntrareSimple element = (FisaIntrareSimple) iter.next();
            int idFisaIntrare = element.getId();
            Vector<StockConsum> consumuriForFisa = getDao().getStockConsumByFisaIntrare(idFisaIntrare);
            for ( StockConsum consum : consumuriForFisa) {
                getDao().deleteConsum(consum.getIdConsum());
            }
            double cantitateLotCurent = element.getStoc();
            // A record smaller than the remaining quantity stays fully available, and the walk
            // moves on.
            if ( cantitateLotCurent < cantitateCursor ) {
                cantitateCursor -= cantitateLotCurent;
                // If no record absorbs the rest, firstFreeLot ends at the oldest record visited,
                // so none of them is marked consumed below.
                firstFreeLot = element.getData();
                continue;
            }
            double scadereLotCurent = cantitateCursor;
            double cantitateRamasaLotCurent = cantitateLotCurent - scadereLotCurent;
            // When the record matches the remainder exactly, no consum row is added for it.
            if ( cantitateRamasaLotCurent > 0 ) {
                getDao().addConsum(idFisaIntrare, cantitateRamasaLotCurent, data);
            }
            firstFreeLot = element.getData();
            break;
        }
        // firstFreeLot is now the date of the last record visited.
        Vector<FisaIntrareActiva> sqs2 = getDao().getFiseIntrareActive(firstFreeLot, idStock, idMagazie, 0.0, -1);
        for ( FisaIntrareActiva fisaIntrareActiva : sqs2) {
            getDao().addConsum(fisaIntrareActiva.getIdFisa(), fisaIntrareActiva.getDisponibil(), data);
        }
    }

    
    /**
     * Values a quantity at purchase prices, taking records in the order the DAO returns them, each
     * up to its stock. Any quantity left uncovered is priced at the last record's price, or 0 when
     * there are no records. For example, 7 units over records of 5 at 2.0 and 4 at 3.0 give 10 + 6
     * = 16, and 12 units give 10 + 12 + 9 = 31. A negative quantity is valued entirely at the
     * first record's price.
     */
    private double computeValueBackwards ( int idStock, double quantity, int idMagazie, Timestamp data) throws SQLException {
        if ( quantity == 0.0 ) {
            return 0.0;
        }
        double value = 0.0;
        double lastPrice = 0.0;
        Vector sqs = getDao().getFiseIntrareSortateInversPanaLaData(idStock, idMagazie, data);
        double toDecrement = quantity;
        for ( FisaIntrareSimple element : (Collection <FisaIntrareSimple>) sqs) {
            double curQ = element.getStoc();
            double decrement = 0.0;
            if ( curQ >= toDecrement ) {
                decrement = toDecrement;
            } else {
                decrement = curQ;
            }
            value += decrement * element.getPretAcz();
            lastPrice = element.getPretAcz();
            toDecrement -= decrement;
            if ( toDecrement <= 0.0 )
                break;
        }
        if ( toDecrement > 0.0 ) {
            value += toDecrement * lastPrice;
        }
        return value;
    }

    
    /**
     * Buy price of the first active intrare record at saleTime, or -1 when there is none.
     */
    public double getPretAchizitieLotCurentNoCommit ( Timestamp saleTime, int idStock, int idMagazie, double quantity ) throws SQLException {
        double result = -1;
        Vector<FisaIntrareActiva> sqs = getDao().getFiseIntrareActive(saleTime, idStock, idMagazie, 0.0, -1);
        for ( FisaIntrareActiva element : sqs ) {
            result = element.getBuyPrice();
            break;
        }
        return result;
    }


    /**
     * Returns 0.0 on SQLException but passes through -1 when no active record exists.
     */
    public double getPretAchizitieLotCurent( Timestamp saleTime, int idStock, int idMagazie, double quantity ) {
        double result = 0.0;
        try {
            result = getPretAchizitieLotCurentNoCommit(saleTime, idStock, idMagazie, quantity);
        } catch ( SQLException e ) {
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
     * Buy price of the latest purchase record for the stock, or 0.0 when there is none.
     */
    public double getBackupBuyPriceNoCommit ( int idStock ) throws SQLException {
        FisaIntrareActiva fme = getDao().getLatestFisaMagazieAchizitieForStock ( idStock );
        if (fme != null) {
            return fme.getBuyPrice();
        }
        return 0.0;
    }

    
    /**
     * Returns -1 on SQLException, and 0.0 when no purchase record exists.
     */
    public double getBackupBuyPrice (int idStock) {
        try {
            return getBackupBuyPriceNoCommit(idStock);
        } catch ( SQLException e ) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return -1;
    }

    
    /**
     * Splits a stock movement into slices and gives each slice to operation, which writes the
     * rows. For a positive quantity without CMP, the active intrare records of idLot at saleTime
     * are consumed in DAO order, each up to its available quantity, and any rest is booked on a
     * fallback record; the rest is what the method returns. With CMP, one slice covers everything
     * at the average price. A negative quantity is passed whole in a single slice. The return is 0
     * for both of these.
     */
    public double operateOnStock ( int idStock, double quantity, int idMagazie, Timestamp saleTime, String document, int idLiber1, int idLiber2, PierdereConsumInterface operation, boolean fiscal, boolean pretAczFix, int idLot ) throws SQLException {
        // A quantity of exactly 0 skips both branches and returns 0 without calling operation.
        if ( quantity > 0 ) {
            if ( !isGestiuneCMP () ) {
                Vector sqs = getDao().getFiseIntrareActive(saleTime, idStock, idMagazie, 0.0, idLot);
                double toDecrement = quantity;
                FisaIntrareActiva element = null;
                for ( Iterator iter = sqs.iterator() ; iter.hasNext() ; ) {
                    element = (FisaIntrareActiva) iter.next();
                    double curQ = element.getDisponibil();
                    double decrement = 0;
                    // For example, 10 requested over records with 4 and 9 available gives slices
                    // of 4 and 6, and then the loop stops.
                    if ( curQ >= toDecrement ) {
                        decrement = toDecrement;
                    } else {
                        decrement = curQ;
                    }
                    operation.addPierdereOrConsum ( element, decrement, idMagazie, document, saleTime, idLiber1, idLiber2, fiscal, pretAczFix);
                    toDecrement -= decrement;
                    if ( toDecrement <= 0 )
                        break;
                }
                // Overdraw: for example, 10 requested with only 4 available leaves 6, booked on
                // the last record seen so that it carries that record's buy price; 6 is returned.
                if ( toDecrement > 0 ) {
                    if ( element == null ) {
                        FisaIntrareActiva fe = getDao().getLatestFisaMagazieAchizitieForStock ( idStock );
                        if ( fe != null )
                            element = fe;
                    }
                    // With no active record and no purchase record, a synthetic record is used:
                    // buy price 0, empty name and barcode, id -1. The slice is then valued at zero
                    // purchase cost.
                    if ( element == null ) {
                        element = new FisaIntrareActiva();
                        element.setBuyPrice(0.0);
                        element.setIdStock(idStock);
                        element.setCodBare("");
                        element.setDenumireLaFurnizor("");
                        element.setIdFisa(-1);
                    }
                    operation.addPierdereOrConsum ( element, toDecrement, idMagazie, document, saleTime, idLiber1, idLiber2, fiscal, pretAczFix);
                }
                return toDecrement;
            } else {
                // CMP mode books the whole quantity as one slice at the running average, without
                // reading individual records.
                double buyPrice = getPriceByCMP ( idStock, saleTime );
                FisaIntrareActiva element = new FisaIntrareActiva();
                element.setBuyPrice(buyPrice);
                element.setIdStock(idStock);
                element.setCodBare("");
                element.setDenumireLaFurnizor("");
                element.setIdFisa(-1);
                operation.addPierdereOrConsum ( element, quantity, idMagazie, document, saleTime, idLiber1, idLiber2, fiscal, pretAczFix);
            }
        }
        // A negative quantity is never split; it is handled in a single slice.
        if ( quantity < 0 ) {
            if ( isGestiuneCMP () ) {
                double buyPrice = getPriceByCMP ( idStock, saleTime );
                FisaIntrareActiva element = new FisaIntrareActiva();
                element.setBuyPrice(buyPrice);
                element.setIdStock(idStock);
                element.setCodBare("");
                element.setDenumireLaFurnizor("");
                element.setIdFisa(-1);
                operation.addPierdereOrConsum ( element, quantity, idMagazie, document, saleTime, idLiber1, idLiber2, fiscal, pretAczFix);
            } else {
                Vector sqs = getDao().getFiseIntrareActive(saleTime, idStock, idMagazie, 0.0, idLot );
                if ( sqs.size() > 0 ) {
                    for ( Iterator iter = sqs.iterator() ; iter.hasNext() ; ) {
                        FisaIntrareActiva element = (FisaIntrareActiva) iter.next();
                        // Only the first active record is used; the loop breaks after one call.
                        operation.addPierdereOrConsum ( element, quantity, idMagazie, document, saleTime, idLiber1, idLiber2, fiscal, pretAczFix);
                        break;
                    }
                } else {
                    FisaIntrareActiva element = null;
                    FisaIntrareActiva fe = getDao().getLatestFisaMagazieAchizitieForStock ( idStock );
                    if ( fe != null )
                        element = fe;
                    if ( element == null ) {
                        element = new FisaIntrareActiva();
                        element.setBuyPrice(0.0);
                        element.setIdStock(idStock);
                        element.setCodBare("");
                        element.setDenumireLaFurnizor("");
                        element.setIdFisa(-1);
                    }
                    operation.addPierdereOrConsum ( element, quantity, idMagazie, document, saleTime, idLiber1, idLiber2, fiscal, pretAczFix);
                }
            }
        }
        return 0.0;
    }


    /**
     * Chooses a sell price for a date in three steps. First the price in force at the date, when
     * prices[0] is not negative. Otherwise the next price set after the date, when its prices[1]
     * is not negative. Otherwise the stock's catalog price. For example, with no price before the
     * date but 7.5 set later, the result is 7.5.
     */
    private double getPretVzLaData ( int idStock, Timestamp date ) throws SQLException {
        double result = -1.0;
        double[] prices = getDao().getPretVzLaData(date, idStock);
        if ( prices[0] < 0 ) {
            prices = getDao().getNextPretVzDupaData( date, idStock );
            if ( prices[1] >= 0.0 ) {
                result = prices[1];
            } 
        } else
            result = prices[0];
        if ( result == -1.0 ) {
            result = getDao().getCatalogPriceForStock(idStock);
        }
        return result;
    }

    
    /**
     * Average price from the first row returned by getLatestStockCMPAtTimestamp: value divided by
     * quantity, so 250 over 20 gives 12.5. Returns 0.0 when there is no row. With a row whose
     * quantity is 0, the double division gives infinity or NaN rather than an exception.
     */
    public double getPriceByCMP ( int idStock, Timestamp date ) throws SQLException {
        Vector<StockCMP> prices = getDao().getLatestStockCMPAtTimestamp( idStock, date );
        if ( prices.size() > 0 ) {
            StockCMP latest = prices.get(0);
            return  ( latest.getValoare() / latest.getCantitate() );
        }
        return 0.0;
    }

    
    /**
     * Writes one exit row with iesita equal to decrement and both exit values as decrement times
     * price; for example, 3 at buy 2.0 and sell 5.0 give 6.0 and 15.0. All entry columns are 0.
     */
    public void addIesireDinMagazie ( int idStock, int idMagazie, int tipDocument, String document, Timestamp timeDocument, double decrement,
            double buyPrice, double sellPrice, String denumireLaFurnizor, String codBare, boolean fiscal, int idSale, COMANDA_TYPE comandaType, int idLot ) throws SQLException {
        double iesireValuePa = decrement * buyPrice;
        double iesireValuePv = decrement * sellPrice;
        addFisaMagazieNoCommit(idStock, idMagazie, tipDocument, document, timeDocument, buyPrice, sellPrice, 0.0, decrement, 0.0, 0.0, iesireValuePa, iesireValuePv, denumireLaFurnizor, codBare, fiscal, idSale, comandaType, idLot );
    }

    
    /**
     * Books one bon consum item through operateOnStock. Each slice writes an exit row with
     * tipDocument, links consum to its intrare record, and adds its purchase value both to
     * totalValPa and to the item's stored value. For example, slices of 2 at 3.0 and 1 at 4.0
     * leave the item with a purchase value of 10. The item id arrives in the idLiber1 slot.
     */
    private double addConsumNoCommit (final BonConsumItem bonConsumItem, final int idMagazie, final int tipDocument, String document, final Timestamp date, boolean forteazaDescarcare, boolean fiscal, final AtrFloat totalValPa, final COMANDA_TYPE comandaType) throws SQLException {
        final PierdereConsumInterface inter = new PierdereConsumInterface() {
            public void addPierdereOrConsum( FisaIntrareActiva entry, double quantity, int idMagazie,
                        String document, Timestamp date, int idBonConsumItem, int idLiber2, boolean fiscal, boolean pretAczFix )
                            throws SQLException {
                entry.getIdFisa();
                double sellPrice = getPretVzLaData ( entry.getIdStock(), date );
                double buyPrice = entry.getBuyPrice();
                addIesireDinMagazie ( bonConsumItem.getIdStock(), idMagazie, tipDocument, document, date, quantity, buyPrice, sellPrice, entry.getDenumireLaFurnizor(), entry.getCodBare(), fiscal, -1, comandaType, bonConsumItem.getIdLot() );
                getDao().addConsum(entry.getIdFisa(), quantity, date);
                double valueAcz = quantity * buyPrice;
                totalValPa.setValue((float) (totalValPa.getValue() + valueAcz));
                getDao().addBuyValueForConsumItem(idBonConsumItem, valueAcz);
            }
        };
        // The item's stored value starts from zero because each slice below adds to it.
        getDao().resetBuyValueForConsumItem(bonConsumItem.getId());
        return operateOnStock ( bonConsumItem.getIdStock(), bonConsumItem.getCantitate(), idMagazie, date, document, bonConsumItem.getId(), -1, inter, fiscal, false, bonConsumItem.getIdLot() );
    }


    public void addConsumEntry(int idFisaCuStockPozitiv, double quantity, Timestamp salestamp) throws SQLException {
        getDao().addConsum(idFisaCuStockPozitiv, quantity, salestamp);
    }


    public LanguageProvider getLanguageProvider() {
        return languageProvider;
    }


    public void setLanguageProvider(LanguageProvider languageProvider) {
        this.languageProvider = languageProvider;
    }


    public void cleanupStocks() throws SQLException {
        getDao().cleanupStocks();
    }


    public void toIngredientNoCommit(int idStock) throws SQLException {
        getDao().toIngredient(idStock);
    }


    /**
     * Commit wrapper for toIngredientNoCommit.
     */
    public void toIngredient(int idStock) {
        try {
            toIngredientNoCommit(idStock);
            pool.requestConnection().commitTransaction();
            pool.releaseConnection();
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
    }


    /**
     * Returns the objects that block deleting the stock, as reported by deleteImpediments, or an
     * empty vector on error.
     */
    public Vector getDeleteImpediments(int idStock) {
        try {
            return deleteImpediments.deleteImpedimentsNoCommit(idStock);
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
        return new Vector();
    }


    /**
     * Deletes without checking impediments, unlike deleteStockNoCommit. The linked product is read
     * before the stock is removed so that its sync flag can still be set.
     */
    public void deleteStockShortNoCommit(int idStock) throws SQLException {
        Product produsFinit = getProductForStockNoCommit(idStock);
        toIngredientNoCommit(idStock);
        getDao().deleteStock(idStock);
        //daca se va executa syncProdusFinit doar daca exista produsul in baza
        if (produsFinit != null) {
            getDao().syncProdusFinit(produsFinit.getId(), idStock, true);
        }
        stockDeleted(idStock);
    }


    /**
     * Refuses to delete while impediments exist: it shows their list when parent is not null and
     * returns false. Otherwise it reads the linked product, calls toIngredientNoCommit, deletes
     * the stock, sets the product's sync flag, adds the product to toNotify so the caller can
     * announce it after the commit, and removes the stock from the caches.
     */
    public boolean deleteStockNoCommit(int idStock, Component parent, Vector<Product> toNotify) throws SQLException {
        Vector impediments = deleteImpediments.deleteImpedimentsNoCommit(idStock);
        if (impediments.size() > 0) {
            String text = getDeleteImpedimentsString(impediments);
            if (parent != null) {
                DialogUtils.errorDialog(parent, text, LangRoAll.nuPotContinua);
            }
            return false;
        }
        Product produsFinit = getProductForStockNoCommit(idStock);
        toIngredientNoCommit(idStock);
        getDao().deleteStock(idStock);
        if (produsFinit != null) {
            toNotify.add(produsFinit);
            getDao().syncProdusFinit(produsFinit.getId(), idStock, true);
        }
        stockDeleted(idStock);

        return true;
    }


    /**
     * Commits even when deleteStockNoCommit returned false, in which case nothing was written.
     * Event 106 fires with the product, after the commit, only when the stock had one.
     */
    public boolean deleteStock(int idStock, Component parent) {
        boolean result = false;
        try {
            Vector<Product> toNotify = new Vector<Product>();
            result = deleteStockNoCommit(idStock, parent, toNotify);
            pool.requestConnection().commitTransaction();
            if (toNotify.size() > 0) {
                Product produsFinit = toNotify.get(0);
                notifyObjectListeners(106, produsFinit);
            }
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
        return result;
    }


    /**
     * Passes a heading for a non-empty list and one for an empty list to
     * Utils.getStringForJDialogList, which builds the dialog text.
     */
    public String getDeleteImpedimentsString(Vector impediments) {
        String s1 = "Stocul este folosit in retetele :";
        String s2 = "Stocul nu este folosit in nici o reteta";
        return Utils.getStringForJDialogList(s1, s2, impediments);
    }


    /**
     * Deletes over the whole range from DateUtils.getStartOfDays to getEndOfDays, with no commit.
     */
    public void deleteAllFiseMagazie() throws SQLException {
        getDao().deleteAllFiseMagazie(DateUtils.getStartOfDays(), DateUtils.getEndOfDays());
    }


    public void deleteAllFutureFiseMagazie(Timestamp start) {
        try {
            // stergem toate fisele de dupa start, exclusiv
            Timestamp start1 = new Timestamp(start.getTime() + 1);
            // One millisecond after start, so a start of 10:00:00.000 deletes from 10:00:00.001
            // onward and rows stamped exactly at start stay.
            getDao().deleteAllFiseMagazie(start1, DateUtils.getEndOfDays());
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }
        } finally {
            pool.releaseConnection();
        }
    }


    public void deleteAllFiseMagazie(Timestamp start, Timestamp stop) throws SQLException {
        getDao().deleteAllFiseMagazie(start, stop);
    }


    /**
     * Entry-only row: iesita and both exit values are 0, and idSale is -1.
     */
    public void addFisaMagazieIntrareNoCommit(int idStock, int idMagazie, int tipDocument,
                                              String document, Timestamp timeDocument,
                                              double buyPrice,
                                              double sellPrice,
                                              double intrata,
                                              double intrareValuePa,
                                              double intrareValuePv,
                                              String denumireLaFurnizor,
                                              String codBare,
                                              boolean fiscal,
                                              COMANDA_TYPE comandaType, int idLot) throws SQLException {
        addFisaMagazieNoCommit(idStock, idMagazie, tipDocument, document, timeDocument, buyPrice, sellPrice, intrata, 0, intrareValuePa, intrareValuePv, 0, 0, denumireLaFurnizor, codBare, fiscal, -1, comandaType, idLot);
    }


    /**
     * Reads the configuration on every call, so a change to gestiuneTip applies to the next
     * movement.
     */
    private boolean isGestiuneCMP() throws SQLException {
        return config.getStringNoCommit("gestiuneTip").equalsIgnoreCase("cmp");
    }


    /**
     * Updates the running CMP totals. It starts from the latest CMP row (or an empty StockCMP),
     * adds the quantity and purchase value, then inserts a new row at timeDocument, or updates the
     * existing row when that row carries exactly the same time. For example, 20 units worth 250
     * plus 5 worth 75 give 25 units worth 325, an average of 13.
     */
    public void processStockCmpForStock(Timestamp timeDocument, int idStock, double cantitate, double valIntrarePa) throws SQLException {
        StockCMP latest = new StockCMP();
        Vector<StockCMP> cmps = getDao().getLatestStockCMPAtTimestamp(idStock, timeDocument);
        if (cmps.size() > 0) {
            latest = cmps.get(0);
        }
        latest.setCantitate(latest.getCantitate() + cantitate);
        latest.setValoare(latest.getValoare() + valIntrarePa);
        if (!timeDocument.equals(latest.getTimeDocument())) {
            getDao().addStockCMP(idStock, timeDocument, latest.getValoare(), latest.getCantitate());
        } else {
            getDao().updateStockCmp(latest);
        }
    }


    public void deleteStockCMPsForStockAfterData(int idStock, Timestamp data) throws SQLException {
        getDao().deleteAllCMPForStockAfterData(idStock, data);
    }


    /**
     * Same as the full overload with idLot -1.
     */
    public int addFisaMagazieNoCommit(int idStock, int idMagazie, int tipDocument,
                                      String document, Timestamp timeDocument,
                                      double buyPrice,
                                      double sellPrice,
                                      double intrata,
                                      double iesita,
                                      double intrareValuePa,
                                      double intrareValuePv,
                                      double iesireValuePa,
                                      double iesireValuePv,
                                      String denumireLaFurnizor,
                                      String codBare,
                                      boolean fiscal,
                                      int idSale, COMANDA_TYPE comandaType) throws SQLException {
        return addFisaMagazieNoCommit(idStock, idMagazie, tipDocument,
                document, timeDocument,
                buyPrice,
                sellPrice, intrata, iesita, intrareValuePa, intrareValuePv, iesireValuePa, iesireValuePv, denumireLaFurnizor, codBare, fiscal, idSale, comandaType, -1);
    }



    /**
     * Converts fiscal to 1 or 0 for the DAO and returns the row id read right after the insert.
     */
    public int addFisaMagazieNoCommit(int idStock, int idMagazie,
                                      int tipDocument, String document,
                                      Timestamp timeDocument,
                                      double buyPrice,
                                      double sellPrice,
                                      double intrata,
                                      double iesita,
                                      double intrareValuePa,
                                      double intrareValuePv,
                                      double iesireValuePa,
                                      double iesireValuePv, String denumireLaFurnizor, String codBare, boolean fiscal, int idSale, COMANDA_TYPE comandaType, int idLot) throws SQLException {

        getDao().addFisaMagazie(idStock, idMagazie, tipDocument,
                document, timeDocument,
                buyPrice,
                intrata, iesita, intrareValuePa, intrareValuePv, iesireValuePa, iesireValuePv, denumireLaFurnizor, codBare, fiscal ? 1 : 0, idSale, comandaType, idLot);
        return pool.requestConnection().getIndentityLocal();
    }


    public void deleteFisaMagazieNoCommit(int idFisaMagazie) throws SQLException {
        getDao().deleteFisaMagazie(idFisaMagazie);
    }


    //id_magazie','id_stock_key',START_KEY,STOP_KEY,'Comanda Type')
    public Vector getFisaMagazie(Hashtable criteria, int what) {
        // criteria must hold id_magazie, id_stock_key and both date keys, because they are unboxed
        // or read directly; Comanda Type may be absent. Commit and release run in finally.
        try {
            Integer idMagazie = (Integer) criteria.get("id_magazie");
            Integer idStock = (Integer) criteria.get("id_stock_key");
            Date start = (Date) criteria.get(Constants.START_KEY);
            Date stop = (Date) criteria.get(Constants.STOP_KEY);
            COMANDA_TYPE ct = (COMANDA_TYPE) criteria.get("Comanda Type");
            return getFisaMagazie(idStock.intValue(), idMagazie.intValue(), new Timestamp(start.getTime()), new Timestamp(stop.getTime()), what, ct);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector();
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
     * Runs on the current connection and leaves commit and release to the caller.
     */
    public Vector getFisaMagazie(int idStock, int idMagazie, Timestamp start, Timestamp stop, int what, COMANDA_TYPE comandaType) throws SQLException {
        Connection c = pool.requestConnection().getConnection();
        return getDao().getFisaMagazie(idStock, idMagazie, start, stop, what, c, comandaType);
    }


    public Vector<FisaMagazieEntry> getFisaMagazieByTimeDocument(Timestamp timestamp) throws SQLException {
        return getDao().getFisaMagazieByTimeDocument(timestamp);
    }


    public void cleanupSectiiMagazii() throws SQLException {
        getDao().deleteMagaziiSectii();
    }


    public void cleanupCantitati() throws SQLException {
        getDao().cleanupCantitati();
    }


    public void setStockInterface(StockInterface stockInterface) {
        this.stockInterface = stockInterface;
    }


    public StockInterface getStockInterface() {
        return stockInterface;
    }


    /**
     * A stock counts as linked to a product when the DAO returns an id other than -1.
     */
    public boolean isProdusFinitNoCommit(int idStock) throws SQLException {
        return getProductForStockFromDBNoCommit(idStock) != -1;
    }


    /**
     * Returns false on SQLException; commit and release run in finally.
     */
    public boolean isProdusFinit(int idStock) {
        boolean result = false;
        try {
            result = isProdusFinitNoCommit(idStock);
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
        return result;
    }


    public void setDeleteImpediments(DeleteStockImpediments deleteImpediments) {
        this.deleteImpediments = deleteImpediments;
    }


    /**
     * Builds an XML file from two templates under conf. The balanta template receives idMagazie
     * and the joined stock fragments, one per RaportGestiuneEntry, each with id, final quantity
     * and final purchase and sale values filled in. The whole is wrapped in a magazii element
     * whose data attribute is endDate. Returns the destination path, or null on IOException.
     */
    public String printBalantaXML(String destinationFile, Date endDate, Vector items, int idMagazie) {
        try {
            String balantaTemplate = "conf" + File.separator + "exportBalanta.xml";
            String stockTemplate = "conf" + File.separator + "exportStock.xml";
            String bigFile = "<magazii data=\""+ Formatters.DATE_TIME_AND_SECONDS_FORMAT.format(endDate)+"\">";
            String balanta = FileUtils.readFileToString(balantaTemplate);
            balanta = balanta.replaceAll("%%idMagazie%%", idMagazie + "");
            String stocksString = "";
            for (int i = 0; i < items.size(); i++) {
                RaportGestiuneEntry o = (RaportGestiuneEntry) items.elementAt(i);
                String stock = FileUtils.readFileToString(stockTemplate);
                stock = stock.replaceAll("%%idStock%%", o.getIdStoc() + "");
                stock = stock.replaceAll("%%stoc%%", o.getCantFinala() + "");
                stock = stock.replaceAll("%%valoareAchizitie%%", o.getValFinalaAcz() + "");
                stock = stock.replaceAll("%%valoareVanzare%%", o.getValFinalaVz() + "");
                stocksString += stock +"\n";
            }
            balanta = balanta.replaceAll("%%stocks%%", stocksString);
            bigFile += balanta +"\n";
            bigFile += "\n</magazii>";
            FileUtils.writeTextToFile(destinationFile, bigFile);
            return destinationFile;
        } catch (IOException e) {
            Logger.logException(this, e);
        }
        return null;
    }


    /**
     * Stock at t1 for every stock in the balanta id list built with tipProdus -1, deleted stocks
     * excluded and no tag. Returns an empty vector when that list is empty.
     */
    public Vector getStockForValidation(int idMagazie, Timestamp t1, int what) throws SQLException {
        Connection c = pool.requestConnection().getConnection();

        String sqlIn = getStockSqlInSequenceForBalanta(-1, false, c, null);
        // A sequence text of two characters or fewer is taken as holding no ids.
        if (sqlIn.length() <= 2)
            return new Vector();

        Hashtable stocInitial = getDao().getStocLaData(sqlIn, idMagazie, t1, what, c);
        return new Vector<StockBean>(stocInitial.values());
    }


    /**
     * Queries an IN list with one id and returns that id's bean, or null when the DAO returned no
     * row for it.
     */
    public StockBean getStockInitialForStockId(int idStock, int idMagazie, Timestamp t1, int what) throws SQLException {

        Vector ids = new Vector();
        ids.add(Integer.valueOf(idStock));
        String s = Utils.getSqlInSequence(ids);

        Hashtable<Integer, StockBean> stocInitial = getDao().getStocLaData(s, idMagazie, t1, what, pool.requestConnection().getConnection());
        return stocInitial.get(idStock);
    }


    /**
     * Builds the per-stock balanta for one magazie and period: names for every stock in the
     * filtered id list, initial quantity and values at start, and movements between start and
     * stop. It then computes the final figures and sorts by product name. A stock is listed when
     * it has an initial row, has a movement row, or passes the filter test. With consumOnly the
     * test is any exit or produseFaraTranzactii. Otherwise any initial, entry or exit quantity
     * also passes.
     */
    public Vector<RaportGestiuneEntry> generateRaportGestiuneNoCommit(Hashtable criteria, boolean consumOnly, int what) throws SQLException {
        Integer magazieId = (Integer) criteria.get("id_magazie");
        Integer tipProdus = (Integer) criteria.get("finit_ingredient");
        Date startTime = (Date) criteria.get(Constants.START_KEY);
        Date stopTime = (Date) criteria.get(Constants.STOP_KEY);
        String dbIn = (String) criteria.get("tip_document");
        // The tag is stored under the empty-string key of criteria.
        Tag tag = (Tag) criteria.get("");
        // These options count as set when their key is present at all, whatever value it holds.
        boolean produseFaraTranzactii = (criteria.get("Include produse fara tranzactii") != null);
        boolean produseSterse = (criteria.get("Include produse sterse") != null);

        Timestamp t1 = new Timestamp(startTime.getTime());
        Timestamp t2 = new Timestamp(stopTime.getTime());

        Connection c = pool.requestConnection().getConnection();

        String sqlIn = getStockSqlInSequenceForBalanta(tipProdus, produseSterse, c, tag);
        if (sqlIn.length() <= 2)
            return new Vector();

        Hashtable<Integer, RaportGestiuneEntry> hash = getDao().getStockNamesForBalanta(sqlIn, 1, c);
        Hashtable<Integer, StockBean> stocInitial = getDao().getStocLaData(sqlIn, magazieId, t1, what, c);
        Hashtable<Integer, MIscariStockBean> miscari = getDao().getMiscariIntreDateForBalanta(sqlIn, magazieId, t1, t2, dbIn, what, c);
        // feed the entries
        Hashtable<Integer, Integer> idsDeAfisat = new Hashtable<Integer, Integer>();
        for (Integer idStock : hash.keySet()) {
            StockBean sb = stocInitial.get(idStock);
            RaportGestiuneEntry rge = hash.get(idStock);
            // Initial values are copied only when both the bean and the report entry exist.
            if (sb != null && rge != null) {
                rge.setCantInitiala(sb.getCantitate());
                rge.setValInitialaVz(sb.getVanzare());
                rge.setValInitialaAcz(sb.getAchizitie());
                idsDeAfisat.put(idStock, idStock);
            } else if (rge == null) {
                System.out.println("RGE is null desi nu ar trb");
            }

            MIscariStockBean msb = miscari.get(idStock);
            if (msb != null) {
                rge.setCantIntrata(msb.getIntrare());
                rge.setCantIesita(msb.getIesire());

                rge.setValIntrataAcz(msb.getValIntrareAcz());
                rge.setValIesitaAcz(msb.getValIesireAcz());

                rge.setValIntrataVz(msb.getValIntrareVz());
                rge.setValIesitaVz(msb.getValIesireVz());
                // The entry's id is set only here, from the movement row; entries with only an
                // initial row keep the id getStockNamesForBalanta gave them.
                rge.setIdStoc(idStock);
                idsDeAfisat.put(idStock, idStock);
            }

            if (consumOnly) {
                if (produseFaraTranzactii || rge.getCantIesita() != 0)
                    idsDeAfisat.put(idStock, idStock);
            } else {
                if (produseFaraTranzactii || rge.getCantIesita() != 0 || rge.getCantIntrata() != 0 || rge.getCantInitiala() != 0)
                    idsDeAfisat.put(idStock, idStock);
            }
            // Final figures are computed for every entry, whether it ends up listed or not.
            rge.computeFinal();
        }

        Vector<RaportGestiuneEntry> result = new Vector<RaportGestiuneEntry>();
        for (Integer idStock : idsDeAfisat.keySet()) {
            RaportGestiuneEntry e = hash.get(idStock);
            if (e.getIdStoc() <= 0) {
                System.out.println("id stoc is zero");
            }
            result.add(e);
        }

        // Case-insensitive sort by product name, so apa comes before Bere.
        Collections.sort(result, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                RaportGestiuneEntry r1=(RaportGestiuneEntry) o1;
                RaportGestiuneEntry r2=(RaportGestiuneEntry) o2;
                return r1.getProdus().compareToIgnoreCase(r2.getProdus());
            }
        });
        return result;
    }


    /**
     * Turns the id keys into IN-list text through Utils.getSqlInSequence.
     */
    public String getStockSqlInSequenceForBalanta(Integer tipProdus, boolean produseSterse, Connection c, Tag tag) throws SQLException {
        Hashtable<Integer, Integer> ids = getStockSqlInSequenceForBalantaAsHash(tipProdus, produseSterse, c, tag);
        return Utils.getSqlInSequence(new Vector(ids.keySet()));
    }


    public Hashtable<Integer, Integer> getStockSqlInSequenceForBalantaAsHash(Integer tipProdus, boolean produseSterse, Connection c, Tag tag) throws SQLException {
        return getDao().getStocksSqlInSequenceForBalanta(produseSterse, tipProdus, c, tag);
    }


    /**
     * Returns an empty vector on failure; commit and release run in finally.
     */
    public Vector<RaportGestiuneEntry> generateRaportGestiune(Hashtable criteria, boolean consumOnly, int what) {
        try {
            return generateRaportGestiuneNoCommit(criteria, consumOnly, what);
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
        return new Vector<RaportGestiuneEntry>();
    }


    /**
     * Produces a running value balance. The first row is the initial sold at start. Each movement
     * row from the DAO then computes its sold from the previous row's purchase and sale sold, in
     * the order the DAO returns them, so that order decides every later figure.
     */
    public Vector generateRaportGestiuneValorica(Hashtable criteria, int what) {

        try {
            Integer magazieId = (Integer) criteria.get("id_magazie");
            Integer tipProdus = (Integer) criteria.get("finit_ingredient");
            Date startTime = (Date) criteria.get(Constants.START_KEY);
            Date stopTime = (Date) criteria.get(Constants.STOP_KEY);
            String dbIn = (String) criteria.get("tip_document");
            Tag tag=(Tag)criteria.get("");
            boolean produseSterse = (criteria.get("Include produse sterse") != null);

            Timestamp t1 = new Timestamp(startTime.getTime());
            Timestamp t2 = new Timestamp(stopTime.getTime());

            Connection c = pool.requestConnection().getConnection();
            String sqlIn = getStockSqlInSequenceForBalanta(tipProdus, produseSterse, c, tag);

            Vector result = new Vector();

            if (sqlIn.length() <= 2)
                return new Vector();

            double[] stocValoricInitial = getDao().getStocValoricLaData(sqlIn, magazieId, t1, what, c);
            // The initial row carries the two initial values with zero counterparts and the start
            // date, so computeSold(0, 0) derives its sold from those values alone.
            RaportGestiuneValoricaEntry rge = new RaportGestiuneValoricaEntry("Sold initial", stocValoricInitial[0], 0.0, stocValoricInitial[1], 0.0, new Date(t1.getTime()));
            rge.computeSold(0.0, 0.0);
            result.add(rge);
            double soldPa = rge.getSoldPa();
            double soldPv = rge.getSoldPv();
            Vector miscari = getDao().getMiscariValoriceIntreDateForRaportGestiuneValorica(sqlIn, magazieId, t1, t2, dbIn, what, c);
            for (int i = 0; i < miscari.size(); i++) {
                RaportGestiuneValoricaEntry raportGestiuneValoricaEntry = (RaportGestiuneValoricaEntry) miscari.elementAt(i);
                raportGestiuneValoricaEntry.computeSold(soldPa, soldPv);
                soldPa = raportGestiuneValoricaEntry.getSoldPa();
                soldPv = raportGestiuneValoricaEntry.getSoldPv();
            }
            result.addAll(miscari);
            return result;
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
        return new Vector();
    }


    /**
     * The same balanta, restricted by consumOnly to stocks with exits unless produseFaraTranzactii
     * is set.
     */
    public Vector<RaportGestiuneEntry> generateRaportConsumuri(Hashtable criteria, int what) {
        return generateRaportGestiune(criteria, true, what);
    }


    /**
     * A 2-by-3 matrix: row 0 for entries and row 1 for exits, with columns quantity, purchase
     * value and sale value, as completeProductieBeanForIdStock reads them. All zeros on failure.
     */
    public double[][] getMiscariIntreDate(int idStock, int idMagazie, Timestamp dateStart, Timestamp dateStop) {
        try {
            return getMiscariIntreDateNoCommit(idStock, idMagazie, dateStart, dateStop);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new double[2][3];
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }

    
    public double[][] getMiscariIntreDateNoCommit(int idStock, int idMagazie, Timestamp dateStart, Timestamp dateStop) throws SQLException {
        return getDao().getMiscariIntreDate(idStock, idMagazie, dateStart, dateStop);
    }


    
    /**
     * Sets the static StocksPrint.tipP before building; returns the builder's result, or null on
     * IOException.
     */
    public String printRaportGestiune(Hashtable printCriteria, Vector items, String numeMagazie, 
            double valInitiala, double valIntrata, double valIesita, double valFinala, int tipP) {
        try {
            StocksPrint.tipP = tipP;
            return StocksPrint.makeRaportGestiuneFoFile(items, printCriteria, numeMagazie, config, valInitiala, valIntrata, valIesita, valFinala);
        } catch (IOException e) {
            Logger.logException(this, e);
            return null;
        }
    }


    /**
     * Parses with the Xerces SAX parser, and BalantaXmlHandler receives both content and errors.
     * Parse and I/O failures are logged, not rethrown.
     */
    public void importBalantaFromXml(String xmlFile, ReceptieFromStockInterface receptieInterface, StockLogic logic, Component parent) {
        try {
            XMLReader r = new SAXParser();
            // do not resolve external entities or external DTDs
            r.setFeature("http://xml.org/sax/features/external-general-entities", false);
            r.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            r.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            BalantaXmlHandler handler = new BalantaXmlHandler(receptieInterface, logic, parent);
            r.setContentHandler(handler);
            r.setErrorHandler(handler);
            r.parse(xmlFile);
        } catch (IOException e) {
            Logger.logException(this, e);
        } catch (SAXException e) {
            Logger.logException(this, e);
        }
    }

    
    /**
     * Deletes rows one by one; every element must be an Integer.
     */
    public void deleteFiseMagazieNoCommit(final Vector ids) throws SQLException {
        for (int i=0;i<ids.size();i++) {
            Integer o = (Integer) ids.elementAt(i);
            getDao().deleteFisaMagazie(o);
        }
    }

    
    /**
     * Returns an empty vector on failure; commit and release run in finally.
     */
    public Vector<StockTransferItem> getTransferItems(int idTransfer) {
        try {
            return getTransferItemsNoCommit(idTransfer);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector<StockTransferItem>();
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }

    
    public Vector<StockTransferItem> getTransferItemsNoCommit(int idTransfer) throws SQLException {
        return getDao().getTransferItemsForTransfer(idTransfer);
    }

    
    private StockTransferItem getTransferItemByIdNoCommit(int idTransferItem) throws SQLException {
        return getDao().getTransferItemById(idTransferItem);
    }

         
    /**
     * Reads id_magazie, id_magazie_destinatie, both date keys and Tip transfer from criteria; all
     * must be present because they are unboxed. getTransferTip gives -1 for All.
     */
    public Vector<StockTransfer> getTransferuri(Hashtable criteria) {
        try {
            int idSource = (Integer) criteria.get("id_magazie");
            int idDest = (Integer) criteria.get("id_magazie_destinatie");
            Date start = (Date) criteria.get(Constants.START_KEY);
            Date stop = (Date) criteria.get(Constants.STOP_KEY);
            int tipTransfer = (Integer) criteria.get("Tip transfer");
            return getDao().getTransferuri(idSource, idDest, new Timestamp(start.getTime()), new Timestamp(stop.getTime()),tipTransfer);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector<StockTransfer>();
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
     * id_magazie and both date keys must be present; on failure an empty vector is returned.
     */
    public Vector getBonuriConsum(Hashtable criteria) {
        try {
            int idMagazie = (Integer) criteria.get("id_magazie");
            Date start = (Date) criteria.get(Constants.START_KEY);
            Date stop = (Date) criteria.get(Constants.STOP_KEY);
            return getDao().getBonuriConsum(idMagazie, new Timestamp(start.getTime()), new Timestamp(stop.getTime()));
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector<StockTransfer>();
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }

    
    
    public BonConsum getBonConsumByIdNoCommit(int id) throws SQLException {
        return getDao().getBonConsum(id);
    }

    
    /**
     * Returns null on failure; commit and release run in finally.
     */
    public BonConsum getBonConsumById(int id) {
        try {
            return getBonConsumByIdNoCommit(id);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return null;
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }

    
    public Vector<BonConsumItem> getBonConsumItemsNoCommit(int idBc) throws SQLException {
        return getDao().getBonConsumItems(idBc);
    }

    
    public Vector getBonConsumItems(int idBc) {
        try {
            return getBonConsumItemsNoCommit(idBc); 
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector<BonConsumItem>();
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }        
    }

       
    public Corectie getCorectieById(int id) {
        try {
            return getCorectieByIdNoCommit(id);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return null;
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }

    
    public Corectie getCorectieByIdNoCommit(int id) throws SQLException {
        return getDao().getCorectie(id);
    }

    
    public Vector<Corectie> getRaportCorectii(int idMagazie, Timestamp start, Timestamp stop) throws SQLException {
        return getDao().getCorectiiForMagazie(idMagazie, start, stop);
    }

    
    /**
     * Passes -1 as the second DAO argument, where getStockComparativ passes a stock id to narrow
     * the list.
     */
    public Vector getCorectieItems(int idCorectie) {
        Vector result = new Vector();
        try {
            result = getCorectieItemsNoCommit(idCorectie);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return result;
        } finally {
            try {
                pool.requestConnection().commitTransaction();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }                
        return result;
    }

    
    public Vector<BonConsumItem> getCorectieItemsNoCommit(int idCorectie) throws SQLException {
        return getDao().getCorectieItems(idCorectie, -1);
    }


    
    /**
     * Runs the transfer's stock movements again for the given time and document and stores the new
     * purchase total. Returns false when the transfer does not exist or on error.
     */
    public boolean reproceseazaTransfer(int idTransfer, String document, Timestamp time, boolean fiscal, COMANDA_TYPE comandaType) {
        try {
            boolean result = reproceseazaTransferNoCommit(idTransfer, document, time, fiscal, comandaType);
            pool.commit();
            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            return false;
        } finally {
            pool.releaseConnection();
        }
    }

    
    
    /**
     * Source, destination and pretAczFix come from the stored header, but the time and document
     * are the caller's.
     */
    public boolean reproceseazaTransferNoCommit(int idTransfer, String document, Timestamp time, boolean fiscal, COMANDA_TYPE comandaType) throws SQLException {
        StockTransfer st = getDao().getTransferById(idTransfer);
        if (st==null) {
            return false;
        }
        Vector items = getTransferItemsNoCommit(idTransfer);
        AtrFloat valPa = new AtrFloat();
        processTransferItems(items, st.getIdSource(), st.getIdDestinatie(), time, valPa, document, fiscal, st.isPretAczFix(),comandaType);
        getDao().updateValPaForTransfer(idTransfer, valPa.getValue());
        return true;
    }

    
    
    public boolean reproceseazaConsum(int idBonConsum, String document, Timestamp time, boolean fiscal, COMANDA_TYPE comandaType) {
        try {
            boolean result = reproceseazaConsumNoCommit(idBonConsum, document, time, fiscal, comandaType);
            pool.commit();
            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            return false;
        } finally {
            pool.releaseConnection();
        }
    }

    
    
    /**
     * Items are processed with forteazaDescarcare true, and the purchase total is recomputed from
     * zero in a new AtrFloat.
     */
    public boolean reproceseazaConsumNoCommit(int idBonConsum, String document, Timestamp time, boolean fiscal, COMANDA_TYPE comandaType) throws SQLException {
        BonConsum bc = getBonConsumByIdNoCommit(idBonConsum);
        if (bc==null) {
            return false;
        }
        Vector items = getBonConsumItemsNoCommit(idBonConsum);
        AtrFloat valPa = new AtrFloat();
        processBonConsumItemsNoCommit(items, bc.getIdMagazie(),time, document, true, fiscal, valPa,comandaType);
        getDao().updateValPaForConsum(idBonConsum, valPa.getValue());
        return true;
    }

    
    /**
     * Replaces rather than adds: all faptic rows for the pair are deleted and one row with
     * cantitate is written. Each step logs a user action with the stock and magazie labels.
     */
    public void replaceFapticForStockAndMagazieNoCommit(int idStoc, int idMagazie, double cantitate) throws SQLException {
        deleteFapticForStockAndMagazie(idStoc, idMagazie);
        addStockFapticNoCommit(idStoc, idMagazie, cantitate);
    }

    
    public void replaceFapticForStockAndMagazie(int idStoc, int idMagazie, double cantitate) {
        try {
            replaceFapticForStockAndMagazieNoCommit(idStoc, idMagazie, cantitate);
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
     * The stock and magazie must exist, because their labels are read for the log entry.
     */
    public void deleteFapticForStockAndMagazie(int idStoc, int idMagazie) throws SQLException {
        getDao().deleteFapticForStockAndMagazie(idStoc, idMagazie);
        Stock s = getStockByIdNoCommit(idStoc);
        Magazie m = getMagazieByIdNoCommit(idMagazie);
        UsersLogic.getInstance().addBOUserLogNoCommit("Sters faptic "+s.getLabel()+"-"+m.getLabel());
    }

    
    public void addStockFaptic(int idStock, int idMagazie, double cantitate) {
        try {
            addStockFapticNoCommit(idStock, idMagazie, cantitate);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            pool.releaseConnection();            
        }
    }

    
    public void addStockFapticNoCommit(int idStock, int idMagazie, double cantitate) throws SQLException {
        getDao().addStockFaptic(idStock, idMagazie, cantitate);
        Stock s = getStockByIdNoCommit(idStock);
        Magazie m = getMagazieByIdNoCommit(idMagazie);
        UsersLogic.getInstance().addBOUserLogNoCommit("Adaugat faptic "+s.getLabel()+"-"+m.getLabel()+": "+Utils.getString3Decimals(cantitate));
    }

    
    /**
     * Compares scriptic and faptic quantities for each stock in the magazie view. Without
     * inventar, faptic is the sum of the open faptic rows and counts as set when any row exists.
     * With inventar, faptic is the item for that stock and counts as set when it is not 0.
     * Scriptic is the recorded quantity at stockDate, and compute() derives the rest.
     * getStocksViewsForMagazie commits and releases before the loop, and getDao then requests the
     * connection again.
     */
    public Vector<StockComparativEntry> getStockComparativ(int idMagazie, Timestamp stockDate, Corectie inventar, int idCategorie, int what) {
        Vector result = new Vector();
        try {
            Vector<StockViewEntry> stocks = getStocksViewsForMagazie(idMagazie, -1, idCategorie, -1, false, -1, -1);
            for (int i=0;i<stocks.size();i++) {
                StockViewEntry s = stocks.elementAt(i);
                StockComparativEntry se = new StockComparativEntry();
                se.setIdStock(s.getIdStock());
                se.setIdMagazie(idMagazie);
                if (inventar==null) {
                    se.setFaptic(getDao().getSumFromFaptic(s.getIdStock(), idMagazie));
                    se.setFapticSet(getDao().getCountQuantitiesFromFaptic(s.getIdStock(), idMagazie)>0);
                } else {
                    Vector items = getDao().getCorectieItems(inventar.getId(), se.getIdStock());                
                    if (items.size()>0) {
                        BonConsumItem bci = (BonConsumItem) items.get(0);
                        se.setFaptic(bci.getCantitate());
                        // A faptic of 0 from inventar counts as not set, while faptic rows summing
                        // to 0 still count as set.
                        if (bci.getCantitate()!=0) { 
                            se.setFapticSet(true);
                        }
                    }
                }
                // Only element 0 of the DAO's array, the quantity, is used here.
                double cantitate = getDao().getCantitateInMagazie(idMagazie, s.getIdStock(), stockDate, what)[0];
                se.setScriptic(cantitate);
                se.setStock(s.getNume());
                se.compute();
                result.add(se);
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
            result = new Vector();
            return result;
        } finally {
            try {
                pool.requestConnection().commitTransaction();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return result;
    }

    
    /**
     * Paged read: itemsCount rows starting at startAt; commits and releases on success.
     */
    public Vector getFapticForPda(int idStock, int idMagazie, int itemsCount, int startAt) {
        try {
            Vector result = getDao().selectFapticForMagazie(idStock, idMagazie, itemsCount, startAt);
            pool.requestConnection().commitTransaction();
            pool.releaseConnection();
            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector();
        }
    }

    
    public void deleteStockFaptic(int nrCrt) {
        try {
            getDao().deleteStockFaptic(nrCrt);
            pool.requestConnection().commitTransaction();
            pool.releaseConnection();
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
    }

    
    public void deleteAllFaptic(int idMagazie) {
        try {
            getDao().deleteAllFaptic(idMagazie);
            pool.requestConnection().commitTransaction();
            pool.releaseConnection();
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
    }

    
    
    /**
     * Wraps one stock's new and old quantity into a StockComparativEntry and delegates to the list
     * form. That form records a corectie and clears every faptic row of the magazie, not only this
     * stock's.
     */
    public void corecteazaCuFaptic(int idStock, int idMagazie, double cantitateNoua, Timestamp dataCorectie, double cantitateVeche, boolean fiscal,
            int whatToPrint) {
        Vector items = new Vector();
        StockComparativEntry s = new StockComparativEntry();
        s.setFaptic(cantitateNoua);
        s.setIdMagazie(idMagazie);
        s.setIdStock(idStock);
        s.setScriptic(cantitateVeche);
        s.compute();
        items.add(s);
        corecteazaCuFaptic(idMagazie, items,dataCorectie, fiscal, whatToPrint);
    }

    
    /**
     * Edits a stored inventar. It refuses validated documents, keeps the old time unless the
     * minute changed, and refuses a time before the last validation. It then deletes the fisa
     * magazie rows at the old time, updates the corectie time and, when items are given, replaces
     * its items; an empty items vector keeps the existing items.
     */
    public void modificaInventar(int idInventar, Component panel, Timestamp dataVeche, Timestamp dataNoua, Vector items, boolean fiscal, int whatToPrint) {
        try {
            if (!documentInterface.canModifyDocument(9, idInventar)) {
                DialogUtils.errorDialog(panel, "Documentele validate nu se pot modifica", LangRoAll.nuPotContinua);
                return;
            }
            Timestamp data = dataVeche;
            if (!DateUtils.sameMinute(dataVeche, dataNoua)){
                data = documentInterface.getTimeDocument(9, dataNoua);
            }
            if (!documentInterface.canAddDocument(data)) {
                DialogUtils.errorDialog(panel, "Data nu poate fi mai mica decat ultima validare", LangRoAll.nuPotContinua);
                return;
            }
            // Removes the rows booked at the old time; they are not rebuilt in this method.
            deleteFiseMagazieLaData(dataVeche);
            getDao().updateCorectie(idInventar, data);
            if (items.size()>0) {
                getDao().deleteCorectiiItemsByIdCorectie(idInventar);
                for (int i=0;i<items.size();i++){
                    StockComparativEntry o = (StockComparativEntry) items.elementAt(i);
                    getDao().addCorectieItem(idInventar, o.getIdStock(), o.getFaptic(), whatToPrint);
                }                
            }
            documentInterface.corectieUpdated(idInventar, data, "Corectie "+idInventar, fiscal);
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
     * Deletes the rows booked at the corectie time and then the corectie itself, in one
     * transaction, once canModifyDocument allows it.
     */
    public void stergeInventar(int idInventar, Component panel, Timestamp dataCorectie) {
        try {
            if (!documentInterface.canModifyDocument(9, idInventar)) {
                DialogUtils.errorDialog(panel, "Documentele validate nu se pot sterge", LangRoAll.nuPotContinua);
                return;
            }
            deleteFiseMagazieLaData(dataCorectie);
            getDao().deleteCorectieById(idInventar);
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
     * Records the corectie and then deletes every faptic row of the magazie in the same
     * transaction, so a failure keeps both as they were.
     */
    public void corecteazaCuFaptic(int idMagazie, Vector items, Timestamp dataCorectie, boolean fiscal, int whatToPrint) {
        try {
            adaugaCorectieNoCommit(idMagazie, dataCorectie, items, fiscal, whatToPrint);
            getDao().deleteAllFaptic(idMagazie);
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

    
    public void transferLaFacturare(StockTransfer st, boolean retur) {
        getTransferItems(st.getId());
    }

    
    /**
     * With a time, the dated price rules of getPretVzLaData apply; without one, the catalog price
     * is returned.
     */
    public double getPriceForStockNoCommit(int idStock, Timestamp saleTime) throws SQLException {
        double firstPrice = -1;
        if (saleTime!=null) {
            firstPrice = getPretVzLaData(idStock, saleTime);
            return firstPrice;
        }
        firstPrice = getDao().getCatalogPriceForStock(idStock);
        return firstPrice;
    }


    /**
     * Returns -1 on SQLException; commit and release run in finally.
     */
    public double getPriceForStock(int idStock, Timestamp saleTime) {
        double firstPrice = -1;
        try {
            return getPriceForStockNoCommit(idStock, saleTime);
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
        return firstPrice;
    }

    
    
    /**
     * Books every item with document type 4 in idMagazie, adding each item's purchase value to
     * totalAcz. The returned string is always empty.
     */
    public String processBonConsumItemsNoCommit(Vector items, int idMagazie, Timestamp timeTransfer, String document, boolean forteazaDescarcare, boolean fiscal, AtrFloat totalAcz, COMANDA_TYPE comandaType) throws SQLException {
        String result = "";
        int lastI = 0;
        for (int i=0;i<items.size();i++) {
            BonConsumItem o = (BonConsumItem) items.elementAt(i);
            o.getCantitate();
            if (o.getIdStock()==398) {
                System.out.println("found");                
            }
            addConsumNoCommit(o, idMagazie, 4, document, timeTransfer, forteazaDescarcare, fiscal, totalAcz, comandaType);
            lastI = i;
        }
        return result;
    }

    
    /**
     * Stores the corectie header at the time getTimeDocument assigns for type 9, then one item per
     * StockComparativEntry with its faptic quantity, and registers the document labelled Corectie
     * plus the id. No stock rows are written here.
     */
    public void adaugaCorectieNoCommit(int idMagazie, Timestamp dataCorectie, Vector items, boolean fiscal, int whatToPrint) throws SQLException {
        Timestamp newData = documentInterface.getTimeDocument(9, dataCorectie);
        getDao().addCorectie(idMagazie, newData);
        int idCorectie = pool.requestConnection().getIndentityLocal();
        for (int i=0;i<items.size();i++){
            StockComparativEntry o = (StockComparativEntry) items.elementAt(i);
            getDao().addCorectieItem(idCorectie, o.getIdStock(), o.getFaptic(), whatToPrint);
        }
        documentInterface.corectieAdded(idCorectie, newData, "Corectie "+idCorectie, fiscal);
    }


    /**
     * Process the corectie de stoc items. Compute the difference between
     * faptic stoc and inregistrat stoc. Then add a new stoc fisa magazie of
     * type 9 ( correctie) with the delta value
     *
     */
    public void processCorectieItems(Vector items, int idMagazie, Timestamp dataCorectie, String document,
                                     boolean fiscal, COMANDA_TYPE comandaType) throws SQLException {
        // Each item is handled on its own in three steps: a quantity row, optional value rows, and
        // then the consum links are rebuilt.
        for (int i = 0; i < items.size(); ++i) {
            BonConsumItem o = (BonConsumItem) items.elementAt(i);
            int what = -1;
            if (fiscal) {
                what = 2;
            } else {
                what = -1;
            }
            // fiscal picks the default mode (2 or -1), but an item's fMode of 1, 2 or 3 overrides
            // it; any other fMode keeps the default.
            switch (o.getfMode()) {
                case 1:
                    what = -1;
                    break;
                case 2:
                    what = 2;
                    break;
                case 3:
                    what = 3;
            }

            int idStock = o.getIdStock();
            double stocTemp[] = getDao().getCantitateInMagazie(idMagazie, idStock, dataCorectie, what);
            double existent = stocTemp[0];
            double faptic = o.getCantitate();
            // For example, faptic 8 against 10 recorded gives -2.
            double diferentaCantitativa = faptic - existent;

            // The latest purchase record supplies name, barcode and buy price; without one, the
            // rows are booked at prices 0.
            FisaIntrareActiva fe = getDao().getLatestFisaMagazieAchizitieForStock(idStock);
            String denumireLaFurnizor = "";
            String codBare = "";
            if (fe != null) {
                denumireLaFurnizor = fe.getDenumireLaFurnizor();
                codBare = fe.getCodBare();
            }

            if (diferentaCantitativa != 0.0d) {
                double valIntrarePa = 0.0d;
                double valIntrarePv = 0.0d;
                double pa = 0.0d;
                double pv = 0.0d;

                if (fe != null) {
                    pa = fe.getBuyPrice();
                    pv = getPretVzLaData(idStock, dataCorectie);
                }
                valIntrarePa = diferentaCantitativa * pa;
                valIntrarePv = diferentaCantitativa * pv;

                // The difference is booked as an exit of its negation: a shortfall of -2 becomes
                // iesita 2, a surplus of 3 becomes iesita -3, and the values are signed the same
                // way.
                addFisaMagazieNoCommit(idStock, idMagazie, 9, document, dataCorectie, pa, pv,
                        0.0d, -diferentaCantitativa, 0.0d, 0.0d, -valIntrarePa, -valIntrarePv, denumireLaFurnizor,
                        codBare, fiscal, -1, comandaType);
            }

            // Unless stockCorrectionInhibitValueModification is set, the recorded values are also
            // brought in line, after the quantity row above.
            if (!config.getBooleanNoCommit("stockCorrectionInhibitValueModification")) {
                // process the value of the correction
                stocTemp = getDao().getCantitateInMagazie(idMagazie, o.getIdStock(), dataCorectie, what);
                double valoareCfStoc = stocTemp[1];
                // Purchase value the faptic quantity should carry. For example, faptic 7 over
                // records of 5 at 2.0 and 4 at 3.0 gives 16; if 18 is recorded, an exit value of 2
                // is booked.
                double valoareCfLoturi = computeValueBackwards(o.getIdStock(), faptic, idMagazie, dataCorectie);
                double diferentaValorica = valoareCfLoturi - valoareCfStoc;
                if (!Utils.isValueZero(diferentaValorica)) {
                    addFisaMagazieNoCommit(idStock, idMagazie, 9, document, dataCorectie, 0.0,
                            0.0d, 0.0d, 0.0d, 0.0d, 0.0d, -diferentaValorica, 0.0, denumireLaFurnizor, codBare, fiscal,
                            -1, comandaType);
                }

                // process the pv value correction as well
                double valoareVanzareCfStoc = stocTemp[2];
                double pretVanzare = getPretVzLaData(idStock, dataCorectie);
                // here it is important to consider for value the faptic quantity
                double valoareVzTeoretica = (faptic * pretVanzare);

                // The sale value is reset to faptic times the current sale price. For example, 7
                // at 5.0 gives 35, so a recorded 40 books an exit sale value of 5.
                double diffValoricaPretVz = valoareVzTeoretica - valoareVanzareCfStoc;
                if (!Utils.isValueZero(diffValoricaPretVz)) {
                    addFisaMagazieNoCommit(idStock, idMagazie, 9, document, dataCorectie, 0.0d,
                            0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, -diffValoricaPretVz, denumireLaFurnizor, codBare,
                            fiscal, -1, comandaType);
                }
            }

            // correct the consum entries based on the new faptic value
            correctStockConsumEntries(idStock, faptic, idMagazie, dataCorectie);
        }
    }


    /**
     * Adds a bon consum
     */
    public int adaugaBonConsumNoCommit(int idMagazie, Timestamp dataConsum, Vector items, String document,
                                       boolean fiscal, double total, int nrBonConsum, String obs) throws SQLException {
        // The header is written at the time assigned for type 4, then one item row per
        // BonConsumItem with its generated id written back. No stock movement is booked here, and
        // the return value is what consumAdded gives.
        Timestamp newData = documentInterface.getTimeDocument(4, dataConsum);
        getDao().addBonConsum(idMagazie, newData, total, nrBonConsum, obs);
        int idBonConsum = pool.requestConnection().getIndentityLocal();

        BonConsumItem o;
        for (int i = 0; i < items.size(); ++i) {
            o = (BonConsumItem) items.elementAt(i);

            // add a bon consum item for this bon consum
            getDao().addBonConsumItem(idBonConsum, o.getIdStock(), o.getCantitate(), o.getIdLot());
            int idBonConsumItem = pool.requestConnection().getIndentityLocal();
            o.setId(idBonConsumItem);
        }

        return documentInterface.consumAdded(idBonConsum, newData, "Bon consum " + nrBonConsum, fiscal);
    }


    /**
     * Returns -1 on failure; the connection is released in finally.
     */
    public int adaugaBonConsum(int idMagazie, Timestamp dataConsum, Vector items, String document, boolean fiscal,
                               double total, int nrBonConsum, String obs) {
        try {
            int idDocument = adaugaBonConsumNoCommit(idMagazie, dataConsum, items, document, fiscal, total, nrBonConsum,
                    obs);
            pool.commit();
            return idDocument;
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
                return -1;
            } catch (SQLException e1) {
                Logger.logException(this, e1);
                return -1;
            }
        } finally {
            pool.releaseConnection();
        }
    }


    /**
     * Appends to each item's name the list of its product's barcodes built by
     * Utils.getSqlInSequence, changing the items passed in, then builds the document and sends it
     * to the printer. Printing the same items again appends the codes again. getIdProductForStock
     * commits and releases once per item. Returns the generated file, or null.
     */
    public String printBonConsum(Vector<ConsumTransferInterface> items, String magazieIn, String magazieOut,
                                 String societate, java.util.Date dateConsum, String nrBon, int tipPret) {
        try {
            String d = Formatters.DATE_AND_TIME_FORMAT.format(dateConsum);
            String denumire = null;
            int idProductForStock = -1;

            for (ConsumTransferInterface stock : items) {
                denumire = stock.getDenumire();
                idProductForStock = getIdProductForStock(stock.getIdStock());
                if (idProductForStock > 0) {
                    Vector<String> allBarcodes = NomeclaturaLogic.getInstance()
                            .getAllBarCodesByIdProd(idProductForStock);
                    String codesS = Utils.getSqlInSequence(allBarcodes, true);
                    denumire += " " + codesS;
                }
                stock.setDenumire(denumire);
            }

            String foFile = StocksPrint.makeBonFoFile(items, magazieIn, magazieOut, societate, d, nrBon, tipPret);
            PrintLogic.getInstance().printPdf(foFile, 1);
            return foFile;
        } catch (IOException e) {
            Logger.logException(this, e);
            return null;
        }
    }


    /**
     * Maps each report row to a BonConsumItem with exit quantity, name, unit, exit purchase value
     * and exit sale value, and builds a bon titled Consum with the societate configuration value.
     * Returns null on IOException.
     */
    public String generateConsumuriFoFile(Vector items, String magazieOut, String dates, int tipP) {
        try {
            Vector bcEntries = new Vector();
            for (int i = 0; i < items.size(); ++i) {
                RaportGestiuneEntry rge = (RaportGestiuneEntry) items.elementAt(i);
                BonConsumItem bci = new BonConsumItem();
                bci.setCantitate(rge.getCantIesita());
                bci.setDenumire(rge.getProdus());
                bci.setUm(rge.getUm());
                bci.setValAcz(rge.getValIesitaAcz());
                bci.setValoare(rge.getValIesitaVz());
                bcEntries.add(bci);
            }

            return StocksPrint.makeBonFoFile(bcEntries, "Consum", magazieOut, Config.getInstance().getString(
                    "societate"), dates, "", tipP);
        } catch (IOException e) {
            Logger.logException(this, e);
            return null;
        }
    }


    /**
     * Update bon consum
     */
    public boolean updateBonConsum(Timestamp originalTime, int idBonConsum, int idMagazie, Timestamp newTime,
                                   Vector items, Component parent, boolean fiscal, int nrBonConsum,
                                   double totalValueAcz, String observatii) {
        // Same shape as updateTransfer. It refuses when the document may not be modified, deletes
        // all items, removes both old and new times from the registry, inserts the new items with
        // their ids written back, keeps originalTime unless the minute changed, updates the header
        // and registers the document again. No stock rows are written here.
        try {
            if (!documentInterface.canModifyDocument(4, idBonConsum)) {
                DialogUtils.errorDialog(parent, "Nu puteti modifica acest bon consum", LangRoAll.nuPotContinua);
                pool.requestConnection().rollback();
                pool.releaseConnection();
                return false;
            }
            // delete all items
            deleteBonConsumItems(idBonConsum);
            documentInterface.documentDeleted(originalTime);
            documentInterface.documentDeleted(newTime);

            BonConsumItem o = null;
            // add back all items
            for (int i = 0; i < items.size(); ++i) {
                o = (BonConsumItem) items.elementAt(i);
                // add a bon consum item for this bon consum
                getDao().addBonConsumItem(idBonConsum, o.getIdStock(), o.getCantitate(), o.getIdLot());
                int idBonConsumItem = pool.requestConnection().getIndentityLocal();
                o.setId(idBonConsumItem);
            }

            Timestamp newData = originalTime;
            if (!DateUtils.sameMinute(originalTime, newTime)) {
                newData = documentInterface.getTimeDocument(4, newTime);
            }
            // update the consum
            getDao().updateBonConsum(idMagazie, newData, totalValueAcz, idBonConsum, nrBonConsum, observatii);

            documentInterface.consumUpdated(idBonConsum, newData, "Bon consum " + nrBonConsum, fiscal);
            pool.commit();
            return true;
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
                return false;
            } catch (SQLException e1) {
                Logger.logException(this, e1);
                return false;
            }
        } finally {
            pool.releaseConnection();
        }
    }


    /**
     * Delete a bon consum item
     */
    private void deleteBonConsumItem(int idBonConsumItem) throws SQLException {
        getDao().deleteBonConsumItem(idBonConsumItem);
    }


    /**
     * Loads the items and deletes them one by one by id, without committing.
     */
    public void deleteBonConsumItems(int idBonConsum) throws SQLException {
        Vector items = getDao().getBonConsumItems(idBonConsum);
        BonConsumItem item;
        for (int i = 0; i < items.size(); ++i) {
            item = (BonConsumItem) items.elementAt(i);
            deleteBonConsumItem(item.getId());
        }
    }


    /**
     * Delete bon consum
     *
     * @param parent      - vizual parent
     */
    public boolean deleteBonConsum(int idBonConsum, Component parent, Timestamp dateadd) {
        // Refuses when the document may not be modified. Otherwise it deletes the items, then the
        // header, then the document entry at dateadd, and commits. There is no finally block, so
        // every path releases the connection itself.
        try {
            if (!documentInterface.canModifyDocument(4, idBonConsum)) {
                DialogUtils.errorDialog(parent, "Nu puteti sterge acest bon consum", LangRoAll.nuPotContinua);
                pool.requestConnection().rollback();
                pool.releaseConnection();
                return false;
            }
            deleteBonConsumItems(idBonConsum);
            getDao().deleteBonConsum(idBonConsum);
            documentInterface.documentDeleted(dateadd);

            pool.requestConnection().commitTransaction();
            pool.releaseConnection();
            return true;
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            pool.releaseConnection();
            return false;
        }
    }


    /**
     * Same order as deleteBonConsum: check, items, header, document entry at dateadd, then commit.
     * Each path releases the connection itself.
     */
    public boolean deleteTransfer(int idTransfer, Component parent, Timestamp dateadd) {
        StockTransferItem o;
        try {
            if (!documentInterface.canModifyDocument(7, idTransfer)) {
                DialogUtils.errorDialog(parent, "Nu puteti sterge acest transfer", LangRoAll.nuPotContinua);
                pool.requestConnection().rollback();
                pool.releaseConnection();
                return false;
            }

            Vector items = getDao().getTransferItemsForTransfer(idTransfer);
            for (int i = 0; i < items.size(); ++i) {
                o = (StockTransferItem) items.elementAt(i);
                deleteTransferItem(o.getId());
            }
            getDao().deleteTransfer(idTransfer);
            documentInterface.documentDeleted(dateadd);

            pool.requestConnection().commitTransaction();
            pool.releaseConnection();
            return true;
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            pool.releaseConnection();
            return false;
        }
    }


    /**
     * Delete a transfer item
     */
    private void deleteTransferItem(int idTransferItem) throws SQLException {
        getDao().deleteTransferItem(idTransferItem);
    }


    /**
     * Maps display text to a type code, ignoring case: Combinat 1, Produse finite 3, Materii prime
     * 4, All -1. Any other text, Marfa included, gives 2.
     */
    public int getTransferTip(String transferString) {
        int tipT = 2;
        if (transferString.equalsIgnoreCase("Materii prime")) {
            tipT = 4;
        } else if (transferString.equalsIgnoreCase("Combinat")) {
            tipT = 1;
        } else if (transferString.equalsIgnoreCase("Produse finite")) {
            tipT = 3;
        } else if (transferString.equalsIgnoreCase("All")) {
            tipT = -1;
        }
        return tipT;
    }


    /**
     * Adds the texts getTransferTip understands; All comes first and only when includeAll is true.
     */
    public void fillTipTransferCombo(JComboBox tipTransfer, boolean includeAll) {
        if (includeAll) {
            tipTransfer.addItem("All");
        }

        tipTransfer.addItem("Marfa");
        tipTransfer.addItem("Materii prime");
        tipTransfer.addItem("Produse finite");
        tipTransfer.addItem("Combinat");
    }


    /**
     * Reverse of getTransferTip for codes 1 to 4; any other code, -1 included, gives an empty
     * string.
     */
    public String getStringTip(int tip) {
        String tipString = "";
        switch (tip) {
            case 1:
                tipString = "Combinat";
                break;
            case 2:
                tipString = "Marfa";
                break;
            case 3:
                tipString = "Produse finite";
                break;
            case 4:
                tipString = "Materii prime";
                break;
            default:
                break;
        }

        return tipString;

    }


    /**
     * Returns an empty table on failure; commit and release run in finally.
     */
    public Hashtable<Integer, Double> getConsumuri(String sqlInSeq, int idMagazie, Timestamp start, Timestamp stop) {
        try {
            Connection c = pool.requestConnection().getConnection();
            return getDao().getConsumuri(sqlInSeq, idMagazie, start, stop, c);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Hashtable<Integer, Double>();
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
     * Both date keys and id_magazie must be present in criteria.
     */
    public Vector getConsum(Hashtable criteria, int idLanguage) {
        Date startDate = (Date) criteria.get(Constants.START_KEY);
        Date stopDate = (Date) criteria.get(Constants.STOP_KEY);
        int idMagazie = (Integer) criteria.get("id_magazie");
        return getConsum(startDate, stopDate, idMagazie, idLanguage);
    }


    private Vector getConsum(Date startDate, Date stopDate, int idMagazie, int idLanguage) {
        Vector result = new Vector();
        try {
            Connection c = pool.requestConnection().getConnection();
            result = getDao().getConsum(startDate, stopDate, idLanguage, -1, idMagazie, c);
            return result;

        } catch (SQLException e) {
            Logger.logException(this, e);
            return result;
        } finally {
            try {
                pool.requestConnection().commitTransaction();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }


    /**
     * Exact, case-sensitive match over all magazii, first match wins; null when none matches. It
     * commits and releases through getMagazii.
     */
    public Magazie getMagazieByLabel(String magazie) {
        Magazie result = null;
        Vector m = getMagazii();
        Magazie o;
        for (int i = 0; i < m.size(); ++i) {
            o = (Magazie) m.elementAt(i);
            if (o.getLabel().equals(magazie)) {
                result = o;
                break;
            }
        }
        return result;
    }


    public void deleteStockConsumLaData(Timestamp start) throws SQLException {
        getDao().deleteConsumLaData(start);
    }


    public void deleteStockConsumDupaData(Timestamp start) throws SQLException {
        getDao().deleteConsumDupaData(start);
    }


    public void deleteFiseMagazieLaData(Timestamp start) throws SQLException {
        getDao().deleteFiseMagazieLaData(start);
    }


    public void deleteProdusFinitByProductId(int idProduct) throws SQLException {
        getDao().deleteProdusFinitByProductId(idProduct);
    }


    /**
     * Covers the whole range from DateUtils.getStartOfDays to getEndOfDays.
     */
    public Vector getCorectiiForMagazie(int idMagazie) {
        Vector result = new Vector();
        try {
            result = getDao().getCorectiiForMagazie(idMagazie, DateUtils.getStartOfDays(), DateUtils.getEndOfDays());
            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);
            return result;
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
     * Comma-separated list of every registered document type code except toRemove; for example,
     * codes 4, 6, 7 and 9 with toRemove 7 give 4,6,9. The trailing comma is trimmed, and an empty
     * registry gives an empty string.
     */
    public String getTipDocumentSqlInStatement(int toRemove) {
        TipDocument document;
        String tipDocument = "";
        Vector v = documentInterface.getAllTipDocument();
        for (int i = 0; i < v.size(); ++i) {
            document = (TipDocument) v.elementAt(i);
            if (document.getTip() != toRemove) {
                tipDocument += document.getTip() + ",";
            }
        }
        if (tipDocument.endsWith(",")) {
            tipDocument = tipDocument.substring(0, tipDocument.length() - 1);
        }
        return tipDocument;
    }


    /**
     * Builds one export row per magazie per day, from start to the first day reaching stop. Rows
     * are numbered across days and magazii, so with 3 magazii the second day's first magazie gets
     * 4. Each row carries the end of its day, the magazie label and the exit purchase value from
     * row 1, column 1 of the day's totals, with type 7 left out of the document list. The loop
     * runs at least once.
     */
    public Vector getExportConsumPlatforma(java.util.Date start, java.util.Date stop) {
        Vector result = new Vector();
        Vector magazii = getMagazii();
        Connection conn = pool.requestConnection().getConnection();
        String tipDocument = getTipDocumentSqlInStatement(7);

        boolean gata = false;
        java.util.Date currentDay = start;
        try {
            for (int j = 0; !gata; ++j) {
                java.util.Date nextDay = DateUtils.advanceOneDay(currentDay);
                for (int i = 0; i < magazii.size(); ++i) {
                    Magazie magazie = (Magazie) magazii.elementAt(i);
                    double totaluri[][] = getDao().getMiscariIntreDateForExportConta(magazie.getId(),
                            new Timestamp(currentDay.getTime()), new Timestamp(nextDay.getTime()), tipDocument, conn);
                    ExportBCPlatforma exp = new ExportBCPlatforma();

                    exp.setData(DateUtils.getEndOfDay(currentDay));
                    exp.setMagazie(magazie.getLabel());
                    double valAcz = totaluri[1][1];
                    double valVz = totaluri[1][2];
                    exp.setValAcz(valAcz);

                    if (valAcz > 0 && valVz > 0 || valAcz < 0 && valVz < 0) {
                        exp.setValAcz(totaluri[1][1]);
                    }

                    int nr = j * magazii.size() + i + 1;
                    exp.setNrBC(nr);
                    exp.setNrIntern(nr);

                    result.add(exp);
                }
                currentDay = nextDay;
                if (currentDay.getTime() >= stop.getTime()) {
                    gata = true;
                }
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
            return result;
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
     * Delegates the merge to stockInterface, which must be set.
     */
    public void comaseazaProduse(Vector idStocuri, int idStocTarget) {
        stockInterface.comaseazaProduse(idStocuri, idStocTarget);
    }


    /**
     * For each stock element, reads the id and stoc attributes and replaces that stock's faptic in
     * idMagazie. Each element commits on its own, so rows processed before a failure stay saved.
     */
    public void incarcaFapticDinXml(String xmlFile, final int idMagazie) {
        try {
            Utils.importXml(new DefaultHandler() {
                public void startElement(String uri, String localName, String qName, Attributes attributes)
                        throws SAXException {
                    if (qName.equalsIgnoreCase("stock")) {
                        final int idStoc = Integer.parseInt(attributes.getValue("id"));

                        final double q = Utils.parseDouble(attributes.getValue("stoc"));

                        replaceFapticForStockAndMagazie(idStoc, idMagazie, q);
                    }
                }
            }, xmlFile);
        } catch (IOException e) {
            Logger.logException(this, e);
        } catch (SAXException e) {
            Logger.logException(this, e);
        }
    }


    public Double getStocActualNoCommit(int idStock, int idMagazie) throws SQLException {
        return getDao().getStocActual(idStock, idMagazie);
    }


    /**
     * Returns 0.0 on failure; commit and release run in finally.
     */
    public Double getStocActual(int idStock, int idMagazie) {
        try {
            return getStocActualNoCommit(idStock, idMagazie);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return 0.0;
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }


    public Vector<QuickSmallStocksBean> getAllStocksInMagazieNowNoCommit(int idMagazie) throws SQLException {
        return getDao().getAllStocksInMagazieNowNoCommit(idMagazie);
    }


    public Vector<QuickSmallStocksBean> getAllStocksInMagazieNow(int idMagazie) {
        try {
            return getAllStocksInMagazieNowNoCommit(idMagazie);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector<QuickSmallStocksBean>();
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
	 * Prints a transfer as an aviz. The buyer text is societate plus the destination magazie, and
	 * the company fields come from configuration. Each item becomes a line at its purchase unit
	 * price and value, with valoareTva 0, and the totals are the summed purchase values. Units
	 * rejected by Validators.correctString print as empty.
	 */
	public void printAvizPeBazaTransfer(Vector items, String magazieIn,
			String magazieOut, String societate, Date dateConsum, int nrBon) {

		String cumparator = societate + " " + magazieIn;

		String j = config.getString("j");
		String cui = config.getString("cui");
		String sediu = config.getString("sediu");
		String judet = magazieIn;
		String iban = config.getString("iban");
		String banca = config.getString("banca");

		String numarIntern = nrBon + "";
		String data = Formatters.DATE_FORMAT_RO.format(dateConsum);

		String delegat = "";
		String numeEmitent = "";
		String cnpEmitent = "";
		String seria = "AVIZ";
		String seriaBuletin = "";
		String nrBuletin = "";
		String eliberatDe = "";
		String auto = "";
		String ora = "";

		double totalFaraTvaF = 0;

		Vector items2 = new Vector();

		for (int i = 0; i < items.size(); i++) {

			ConsumTransferInterface e = (ConsumTransferInterface) items
					.elementAt(i);
			FacturaItemView item = new FacturaItemView();
			item.setCantitate(e.getCantitate());
			item.setProdus(e.getDenumire());
			if (Validators.correctString(e.getUm())) {
				item.setUm(e.getUm());
			} else {
				item.setUm("");
			}
			item.setPpuFaraTva(e.getPretAcz());
			item.setValoare(e.getValoareAchizitie());
			item.setValoareTva(0);
			items2.add(item);
			totalFaraTvaF += e.getValoareAchizitie();

		}
		PrintLogic.getInstance().tiparesteFacturaOdtNew(
				"Aviz de insotire a marfii", cumparator, j, cui, sediu, judet,
				iban, banca, numarIntern, data, items2,
				Utils.getString2Decimals(totalFaraTvaF), "0",
				Utils.getString2Decimals(totalFaraTvaF), "", "", "", delegat,
				numeEmitent, cnpEmitent, seria, seriaBuletin, nrBuletin,
				eliberatDe, auto, ora, false, "template_aviz_openoffice.odt",
				"0", null, -1, null, "", "", "", "", "", new Hashtable());

	}


	/**
	 * Last stored number plus one, so 41 gives 42.
	 */
	public int getNextNrBonConsumNoCommit() throws SQLException {

		int result = getDao().getLastNrBonConsum();
		result = result + 1;
		return result;
	}


	/**
	 * Returns 0 on failure; the finally block commits and releases.
	 */
	public int getNextNrBonConsum() {

		int result = 0;
		try {
			result = getNextNrBonConsumNoCommit();

		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}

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
	 * Full reload: marks the search cache for rebuild, reloads the stock list, creates the missing
	 * search entries and fires event 26. Entries already in powerStocks are kept.
	 */
	public void refreshStocks() {
		mustRebuildPowerStocks = true;
		buildStocks();
		getPowerSearchStocks();
		notifyListeners(26);

	}


	/**
	 * Changes only the catalog price, with no price document, cache update or event.
	 */
	public void updatePriceForStock(int idStock, double pret) {

		try {
			getInstance().updatePriceForStockNoCommit(idStock, pret);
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
	 * Returns an empty vector on failure; commit and release run in finally.
	 */
	public Vector<TipArticol> getTipuriArticole() {
		try {
			return getDao().getAllTipArticol();
		} catch (SQLException e) {
			Logger.logException(this, e);
			return new Vector<TipArticol>();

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
	 * Sums the product's fisa magazie rows over all magazii (-1) and the full date range into five
	 * figures, in this order: confirmed future (net COMANDA_FERMA), unconfirmed future (always 0
	 * here), ordered from furnizori (COMANDA_FERMA entries), in magazie (net EFECTUAT) and total
	 * (both nets). For example, EFECTUAT in 10 and out 3 with COMANDA_FERMA in 5 gives 5, 0, 5, 7,
	 * 12. Returns an empty vector for a null product.
	 */
	public Vector getDetaliiProdusForTable(Product product) {

		Vector result = new Vector();
		if (product == null) {
			return new Vector();
		}

		Hashtable criteria = new Hashtable();
		int idStock = StockLogic.getInstance().getIdStockForProductId(product.getId());
		criteria.put("id_magazie", new Integer(-1));
		criteria.put("id_stock_key", idStock);
		criteria.put(Constants.STOP_KEY, DateUtils.getEndOfDays());
		criteria.put(Constants.START_KEY, DateUtils.getStartOfDays());
		Vector<FisaMagazieEntry> fisaMagazie = StockLogic.getInstance()
				.getFisaMagazie(criteria, -1);

		double futureConfirmat = 0;
		double futureNeconfirmat = 0;
		double comandatFurnizori = 0;
		double inMagazie = 0;
		double total = 0;
		for (FisaMagazieEntry fe : fisaMagazie) {

			switch (fe.getComandaType()) {
			case EFECTUAT:
				inMagazie += fe.getIntrata() - fe.getIesita();
				total += fe.getIntrata() - fe.getIesita();
				break;

			case COMANDA_FERMA:
				futureConfirmat += fe.getIntrata() - fe.getIesita();
				comandatFurnizori += fe.getIntrata();
				total += fe.getIntrata() - fe.getIesita();
				break;
			default:
				break;
			}
		}

		result.add(futureConfirmat);
		result.add(futureNeconfirmat);
		result.add(comandatFurnizori);
		result.add(inMagazie);
		result.add(total);

		return result;
	}


	/**
	 * Loads the magazie information for the product's stock and passes the quantity reserved for
	 * this product on order o to calculateDisponibilDeFacturat; that quantity is 0 without an
	 * order or a reservation. Returns an empty object for id -1.
	 */
	public InformatieMagazieProdus getDetaliiProdusForTableNew(int idProduct, Order o) {

		InformatieMagazieProdus result = new InformatieMagazieProdus();
		if (idProduct == -1) {
			return new InformatieMagazieProdus();
		}

		int idStock = StockLogic.getInstance().getIdStockForProductId(idProduct);
		result = getInfoMagazieForStock(idStock);

		Double rezervat = null;

		if (o != null) {

			Hashtable<Integer, Double> cantitateRezervata = getCantitateRezervataPeOrder(o);
			rezervat = cantitateRezervata.get(idProduct);

			if (rezervat == null) {
				rezervat = 0.0;
			}
		} else {
			rezervat = 0.0;
		}

		result.calculateDisponibilDeFacturat(rezervat);
		return result;
	}


	/**
	 * Raw rows over all magazii and the full date range; an empty vector for a null product.
	 */
	public Vector<FisaMagazieEntry> getFisaMagazieProdusForTable(Product product) {

		Vector result = new Vector();
		if (product == null) {
			return new Vector();
		}

		Hashtable criteria = new Hashtable();
		int idStock = StockLogic.getInstance().getIdStockForProductId(product.getId());
		criteria.put("id_magazie", new Integer(-1));
		criteria.put("id_stock_key", idStock);
		criteria.put(Constants.STOP_KEY, DateUtils.getEndOfDays());
		criteria.put(Constants.START_KEY, DateUtils.getStartOfDays());
		result = StockLogic.getInstance().getFisaMagazie(criteria, -1);

		return result;
	}


	/**
	 * Sorts in descending order of the getData text, compared ignoring case.
	 */
	public Vector<FisaMagazieEntry> getFisaMagazieProdusForTableDesc(Product product) {

		final Vector<FisaMagazieEntry> fisaMagazieForProduct = getFisaMagazieProdusForTable(product);
		Collections.sort(fisaMagazieForProduct, new Comparator<FisaMagazieEntry>() {

			@Override
			public int compare(FisaMagazieEntry o1, FisaMagazieEntry o2) {
				return (o2.getData().compareToIgnoreCase(o1.getData()));
			}

		});

		return fisaMagazieForProduct;

	}


	/**
	 * For each product, resolves its stock and deletes that stock's rows at date, all in one
	 * transaction.
	 */
	public void deleteFisaMagazieByProductIdAndDate(Vector<Integer> idProducts, Timestamp date) {

		try {

			for (Integer idProduct : idProducts) {
				int idStock = getDao().getIdStockByProductId(idProduct);
				getDao().deleteFisaMagazieForStockAndDate(idStock, date);
			}

			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
		} finally {
			pool.releaseConnection();
		}
	}


	/**
	 * Two updates on the same row: the general fields first, then eta.
	 */
	private void updateStockWithUnitAndEtaNoCommit(int id, int eta, String label, int idUnit, double warning,
			double critical, boolean descarcaStoc) throws SQLException {

		getDao().updateStockWithUnit(id, label, idUnit, warning, critical, descarcaStoc);
		getDao().updateStockWithEta(id, eta);

	}


	/**
	 * Writes one row per StockViewEntry. Column 0 holds the product barcode starting with Int (the
	 * last one, if there are several), columns 1 and 2 are fixed at 0, and up to three other
	 * barcodes go in columns 3 to 5. This is the layout importFisaWarningCriticForStocks reads
	 * back, with the levels in columns 1 and 2.
	 */
	public void exportFisaWarningCriticExcel(File file, Vector data) {

		try {

			ExcelUtils.writeExcel(file, data, new ExcelProcessor() {

				String magazie = "";

				@Override
				public void processLine(Object o, WritableSheet sheet, int row) {

					StockViewEntry sve = (StockViewEntry) o;
					magazie = sve.getMagazie();
					Product product = StockLogic.getInstance().getProductForStock(sve.getIdStock());

					Vector<String> barcodes = NomeclaturaLogic.getInstance().getAllBarCodesByIdProd(product.getId());
					String codIntern = "";
					String[] coduriFurnizor = { "", "", "" };
					int i = 0;

					for (String barcode : barcodes) {
						if (barcode.startsWith("Int")) {
							codIntern = barcode;
						} else {

							if (i < 3) {
								coduriFurnizor[i] = barcode;
								i++;
							}
						}
					}

					Label label;
					try {
						label = new Label(0, row, codIntern);
						sheet.addCell(label);
						label = new Label(1, row, "0");
						sheet.addCell(label);
						label = new Label(2, row, "0");
						sheet.addCell(label);
						label = new Label(3, row, coduriFurnizor[0]);
						sheet.addCell(label);
						label = new Label(4, row, coduriFurnizor[1]);
						sheet.addCell(label);
						label = new Label(5, row, coduriFurnizor[2]);
						sheet.addCell(label);

					} catch (RowsExceededException e) {
						Logger.logException(this, e);
					} catch (WriteException e) {
						Logger.logException(this, e);
					}
				}

				@Override
				public String[] getColumns() {
					return new String[] { "Cod Intern", "Nivel alerta", "Nivel critic", "Cod Funrnizor 1",
							"Cod Funrnizor 2", "Cod Funrnizor 3" };
				}

				@Override
				public String getSheetName() {
					return ("Fisa nivel alerta/critic " + magazie);
				}

				@Override
				public int buildHeader(WritableSheet sheet, int startRow) {
					return 0;
				}

				@Override
				public void buildTotal(WritableSheet sheet, int row, int firstTableRow, int lastTableRow) {
				}

			}, new Hashtable());
		} catch (IOException e) {
			Logger.logException(this, e);
		} catch (WriteException e) {
			Logger.logException(this, e);
		}

	}


	/**
	 * Reads each row as an internal code in column 0 and the warning and critical levels in
	 * columns 1 and 2. Rows with an empty code are logged and skipped. An invalid number is logged
	 * and keeps the value from the previous row, because the level fields are not reset between
	 * rows. At each sheet end the collected rows are applied and the list is cleared. Returns true
	 * unless reading the file fails.
	 */
	public boolean importFisaWarningCriticForStocks(String excelFile) {
		try {
			ExcelUtils.readExcel(new File(excelFile), new ExcelImportInterface() {

				// Counter used only in warning messages, starting at 1.
				int line = 1;
				double warningLevel = 0;
				double criticalLevel = 0;
				String codInternProdus = "";
				UpdateWarCritLevelObj toAdd = new UpdateWarCritLevelObj();
				final Vector<UpdateWarCritLevelObj> fisaCompleta = new Vector<UpdateWarCritLevelObj>();

				@Override
				public void valueRead(int row, int column, String value) {

					switch (column) {
					case 0:
						codInternProdus = value;
						break;
					case 1:
						if (Validators.correctDouble(value)) {
							warningLevel = Utils.parseDouble(value);
						} else {
							Logger.logWarning(this, "Incorrect value at line : " + line);
						}
						break;
					case 2:
						if (Validators.correctDouble(value)) {
							criticalLevel = Utils.parseDouble(value);
						} else {
							Logger.logWarning(this, "Incorrect value at line : " + line);
						}

						break;
					default:
						break;
					}
				}

				@Override
				public void lineEnd() {

					if ("".equals(codInternProdus)) {
						Logger.logWarning(this, "Incorrect value at line : " + line);
					} else {
						toAdd.setCodIntern(codInternProdus);
						toAdd.setWarningLevel(warningLevel);
						toAdd.setCriticalLevel(criticalLevel);
						fisaCompleta.add(toAdd);
					}

					codInternProdus = "";
					line++;

				}

				@Override
				public void lineStart() {
					// A new object for each row, since the previous one is already stored in the
					// list.
					toAdd = new UpdateWarCritLevelObj();

				}

				@Override
				public void sheetStart(String sheetName) {
				}

				@Override
				public void sheetEnd(String sheetName) {
					updateStocksWarningCriticLevelBatch(fisaCompleta);
					fisaCompleta.clear();
				}
			});
			return true;
		} catch (IOException e) {
			Logger.logException(this, e);
		} catch (BiffException e) {
			Logger.logException(this, e);
		}

		return false;
	}


	/**
	 * Takes the number after the first three characters of the code, so Int123 gives 123, and
	 * passes it with the levels to updateStockWithWarningAndCriticalLevel. Codes whose remainder
	 * is not an integer are skipped. It commits after every 999 updates and once more at the end.
	 */
	private void updateStocksWarningCriticLevelBatch(Vector<UpdateWarCritLevelObj> toUpdate) {

		int batchSize = 1000;
		try {

			int positionInBatch = 1;
			for (UpdateWarCritLevelObj todo : toUpdate) {

				StringBuffer codIntern = new StringBuffer(todo.getCodIntern());
				String substring = codIntern.substring(3, codIntern.length());
				Integer cod = -1;
				if (Validators.correctInteger(substring)) {
					cod = Integer.valueOf(substring);
				}

				if (cod != -1) {
					getDao().updateStockWithWarningAndCriticalLevel(cod, todo.getWarningLevel(), todo.getCriticalLevel());
					positionInBatch++;
				}

				if (batchSize <= positionInBatch) {

					positionInBatch = 1;
					pool.commit();
				}

			}

			pool.commit();

		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
		} finally {
			pool.releaseConnection();
		}

	}


	public Double getDisponibilMagazieForStock(int idStock, COMANDA_TYPE comandaType) throws SQLException {

		return getDao().getDisponibilMagazieForStock(idStock, comandaType);
	}


	/**
	 * Comanda Type is optional (-1 when absent or not a COMANDA_TYPE); Product and the client key
	 * must be Integers. Returns null on failure.
	 */
	public Vector<IesireProdusFacturiEmise> getIesiriProduseFacturiEmiseByCriteria(Hashtable criteria) {
		Date start = (Date) criteria.get(Constants.START_KEY);
		Date stop = (Date) criteria.get(Constants.STOP_KEY);
		int idComandaType = -1;

		if (criteria.get("Comanda Type") instanceof COMANDA_TYPE) {
			COMANDA_TYPE comandaType = (COMANDA_TYPE) criteria.get("Comanda Type");
			idComandaType = comandaType.getIdTip();
		}

		int idProdus = (Integer) criteria.get("Product");

		int idClient = (Integer) criteria.get(Constants.CLIENT_KEY);

		try {

			return getDao().getIesiriProduseFacturiEmise(idProdus, idClient, new Timestamp(start.getTime()),
					new Timestamp(stop.getTime()), idComandaType);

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

		return null;
	}


	/**
	 * Rejects identical source and destination, takes a new number from the
	 * BON_CONSUM_TRANSFER_INTERN register, saves a Marfa transfer with a purchase total of 0, and
	 * prints it. For tipPret 2 or 3 it first waits for the document and then prints the stored
	 * transfer items instead of those passed in.
	 */
	public boolean addAndPrintTransfer(Component parent, java.util.Date date, Magazie sursa, Magazie dest,
			Vector<ConsumTransferInterface> items, double total, int tipPret, User user) {

		if (sursa.getId() == dest.getId()) {
			DialogUtils.errorDialog(parent, "Magaziile trebuie sa fie distincte", LangRoAll.nuPotContinua);
			return false;
		}

		int tipT = getTransferTip("Marfa");
		boolean pretAczFix = false;

		// Obtinem numarul pentru serie
		int nrDoc = RegistreLogic.getInstance().getNewNumberForRegistru(
				RestLogic.RegistreInterne.BON_CONSUM_TRANSFER_INTERN.key,
				RestLogic.RegistreInterne.BON_CONSUM_TRANSFER_INTERN.nume, true);

		int idDocument = addTransfer(sursa.getId(), dest.getId(), new Timestamp(date.getTime()),
				items, total, 0, tipT, pretAczFix, nrDoc, user);

		Vector correctItems = items;
		// astpetam sa fie processat documentul
		if (tipPret == 2 || tipPret == 3) {

			// The wait is capped at 30 seconds by waitDocumentToBeProcessed; a null result keeps
			// the items passed in.
			Document d = waitDocumentToBeProcessed(idDocument);
			if (d != null) {
				int idBC = d.getIdTransfer();
				Vector<StockTransferItem> itemsBc = getTransferItems(idBC);
				correctItems = new Vector<>();
				correctItems.addAll(itemsBc);
			}

		}

		printBonConsum(correctItems, dest.getLabel(), sursa.getLabel(), Config.getInstance().getString("societate"),
				date, nrDoc + "", tipPret);

		return true;
	}


	/**
	 * Polls every 500 ms for up to 30 s, at most 60 reads, until the document exists with a status
	 * other than 1 or can no longer be found. Returns the last document read, which may still have
	 * status 1 after a timeout, or null.
	 */
	public Document waitDocumentToBeProcessed(int idDocument) {

		// asteptam sa fie gata in maxim 30 de secunde.
		long maxWait = 30000;
		Document d = null;
		try {

			while (maxWait > 0) {
				try {
					// asteptam o jumatate de secunda
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
				d = documentInterface.getDocumentById(idDocument);

				// statusul 1 inseamna ca documentul inca se proceseaza
				if (d != null) {
					if (d.getStatus() != 1) {
						break;
					}
				} else {
					break;
				}
				maxWait -= 500;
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

		return d;

	}


	/**
	 * Same flow as addAndPrintTransfer, for a bon consum saved with fiscal true and observation
	 * For print. The printout's magazieIn text is CONSUM.
	 */
	public boolean addAndPrintConsum(java.util.Date date, Magazie sursa, Vector<ConsumTransferInterface> items,
			double total, int tipPret) {

		// Obtinem numarul pentru serie
		int nrBonConsum = RegistreLogic.getInstance().getNewNumberForRegistru(
				RestLogic.RegistreInterne.BON_CONSUM_TRANSFER_INTERN.key,
				RestLogic.RegistreInterne.BON_CONSUM_TRANSFER_INTERN.nume, true);

		int idDocument = adaugaBonConsum(sursa.getId(),
                new Timestamp(date.getTime()), items, "Bon consum", true, total, nrBonConsum, "For print");

		Vector correctItems = items;
		// astpetam sa fie processat documentul
		if (tipPret == 2 || tipPret == 3) {

			Document d = waitDocumentToBeProcessed(idDocument);
			if (d != null) {
				int idBC = d.getIdConsum();
				Vector<BonConsumItem> itemsBc = getBonConsumItems(idBC);
				correctItems = new Vector<>();
				correctItems.addAll(itemsBc);
			}

		}

		printBonConsum(correctItems, "CONSUM", sursa.getLabel(), Config.getInstance().getString("societate"), date,
				nrBonConsum + "", tipPret);

		return true;
	}


	/**
	 * Commits and releases on its own; returns -1 on failure.
	 */
	public int getIdProductForStock(int idStock) {
		try {
			return getDao().getIdProductForStock(idStock);
		} catch (SQLException e) {
			Logger.logException(this, e);
			return -1;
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
     * Returns null on failure; commit and release run in finally.
     */
    public Hashtable<Integer,Double> getCantitateRezervataPeOrder(Order o){
            try {
                    return getDao().getCantitateIesiriProduseFacturiEmise(o);
            } catch (SQLException e) {
                Logger.logException(this,e);
                return null;
            }finally{
                    try {
                            pool.commit();
                    } catch (SQLException e) {
                            Logger.logException(this,e);
                    }
                    pool.releaseConnection();
            }
    }

    
    /**
     * Returns null on failure; commit and release run in finally.
     */
    public InformatieMagazieProdus getInfoMagazieForStock(int idStock){
        try {
            return getDao().getInfoMagazieForProdus(idStock);
        } catch (SQLException e) {
            Logger.logException(this,e);
            return null;
        }finally{
                try {
                        pool.commit();
                } catch (SQLException e) {
                        Logger.logException(this,e);
                }
                pool.releaseConnection();
        }
    }


    public void setValutaForStock(int idStock,int idValuta){
        try {
            getDao().setValutaForStock(idStock, idValuta);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this,e);
            try {
			pool.rollBack();
		} catch (SQLException e1) {
			Logger.logException(this,e1);
		}
        }finally{
            pool.releaseConnection();
        }
    }

    
    public Integer getIdValutaForStockNoCommit(int idStock) throws SQLException{
    	return getDao().getIdValutaForStock(idStock);
    }

    
    public Integer getIdValutaForStock(int idStock){
            try {
                    return getIdValutaForStockNoCommit(idStock);
            } catch (SQLException e) {
                Logger.logException(this,e);
                return null;
            }finally{
                    try {
                            pool.commit();
                    } catch (SQLException e) {
                            Logger.logException(this,e);
                    }
                    pool.releaseConnection();
            }
    }


    /**
     * Quantity to order for one stock, where available is inMagazie minus (comandat plus
     * comenziFerme). If available is positive and below the critical level, the result tops up to
     * the alert level; if positive otherwise, it is 0. If negative, the result is the larger of
     * the alert level and the shortfall; if zero, the alert level. For example, 6, 2 and 1 give 3,
     * and with critical 5 and alert 12 the result is 9.
     */
    public Double getCantitateDeAprovizionare(StockViewEntry stock){
        int idStock=stock.getIdStock();
        try {
            InformatieMagazieProdus info=getDao().getInfoMagazieForProdus(idStock);
            Double suma=info.getInMagazie()-(info.getComandat()+info.getComenziFerme());
            if(suma>0){
                if(stock.getCriticalLevel() > suma){
                    return stock.getAlertLevel()-suma;
                }else{
                    return 0.0D;
                }
            }else if(suma<0){
                double comenziFermeDeOnorat=Math.abs(suma);
                if(stock.getAlertLevel()>comenziFermeDeOnorat){
                    return stock.getAlertLevel();
                }else{
                    return comenziFermeDeOnorat;
                }
            }else{
                return stock.getAlertLevel();
            }
        } catch (SQLException e) {
            Logger.logException(this,e);
            return 0.0D;
        }finally{
                try {
                        pool.commit();
                } catch (SQLException e) {
                        Logger.logException(this,e);
                }
                pool.releaseConnection();
        }
    }

    
    /**
     * Turns each request into a NirEntryFull with stock, unit, magazie, requested quantity and
     * negotiated price, then passes them, with the furnizor, to the listeners of
     * Constants.ADD_NOTE_KEY under NoteView and Furnizor. getStockById and getMagazieById each
     * commit and release.
     */
    public void doCerereAprovizionare(Vector<CerereAprovizionareEntry> cereriAprovizionare,Client furnizor){
    	 Vector<NirEntryFull> niruri=new Vector<>();
         Hashtable result=new Hashtable();
         result.put("Furnizor",furnizor);
         
         for(CerereAprovizionareEntry entry: cereriAprovizionare){
             Stock stock=StockLogic.getInstance().getStockById(entry.getIdStock());
             Unit um=UnitsLogic.getInstance().getUnitById(stock.getIdUnit());
             Magazie m=getMagazieById(entry.getIdMagazie());
             
             NirEntryFull nir=new NirEntryFull();
             nir.setIngredientId(stock.getId());
             nir.setDenumireProdus(stock.getLabel());
             nir.setUm(um.getLabel());
             nir.setIdUnit(stock.getIdUnit());
             nir.setIdMagazie(entry.getIdMagazie());
             nir.setMagazie(m.getLabel());
             nir.setCant(entry.getCantitateCeruta());
             nir.setPpuc(entry.getPretNegociat());
             niruri.add(nir);
         }
         result.put("NoteView",niruri);
         GenericListenersLogic.getInstance().notifyObjectListeners(Constants.ADD_NOTE_KEY,result);
    }

    
    /**
     * Builds NirEntryFull lines only for stocks that need a positive quantity, priced at the
     * latest purchase price. Here available is inMagazie plus comandat minus comenziFerme, so 6, 2
     * and 1 give 7. Listeners are notified in finally, so after a database error they still
     * receive the furnizor, without NoteView.
     */
    public void doAprovizionare(Vector<StockViewEntry> stocuri,Client c){
        Hashtable result=new Hashtable();
        result.put("Furnizor",c);
        try {
            Vector<NirEntryFull> niruri=new Vector<>();
            
            for(StockViewEntry stock: stocuri){
                Double cantitateDeAprovizionare=0D;
                int idStock=stock.getIdStock();
                InformatieMagazieProdus info=getDao().getInfoMagazieForProdus(idStock);
                Double suma=info.getInMagazie()+(info.getComandat()-info.getComenziFerme());
                if(suma>0){
                    if(stock.getCriticalLevel() > suma){
                        cantitateDeAprovizionare=stock.getAlertLevel()-suma;
                    }
                }else if(suma<0){
                    double comenziFermeDeOnorat=Math.abs(suma);
                    if(stock.getAlertLevel()>comenziFermeDeOnorat){
                        cantitateDeAprovizionare=stock.getAlertLevel();
                    }else{
                        cantitateDeAprovizionare=comenziFermeDeOnorat;
                    }
                }else{
                    cantitateDeAprovizionare=stock.getAlertLevel();
                }
                if(cantitateDeAprovizionare>0){
                    NirEntryFull nir=new NirEntryFull();
                    nir.setIngredientId(stock.getIdStock());
                    nir.setDenumireProdus(stock.getNume());
                    nir.setUm(stock.getUmName());
                    nir.setIdUnit(stock.getIdUnit());
                    nir.setIdMagazie(stock.getIdMagazie());
                    nir.setMagazie(stock.getMagazie());
                    nir.setCant(cantitateDeAprovizionare);
                    double price=getBackupBuyPriceNoCommit(stock.getIdStock());
                    nir.setPpuc(price);
                    niruri.add(nir);
                }
            }
            result.put("NoteView",niruri);
        } catch (SQLException e) {
            Logger.logException(this,e);
        }finally{
                try {
                        pool.commit();
                } catch (SQLException e) {
                        Logger.logException(this,e);
                }
                pool.releaseConnection();
                GenericListenersLogic.getInstance().notifyObjectListeners(Constants.ADD_NOTE_KEY,result);
        }
    }

    
    /**
     * Commit and rollback wrapper; the connection is released on every path.
     */
    public void addCerereAprovizionare(CerereAprovizionareEntry cae){
    	try {
            getDao().addCerereAprovizionare(cae);
            pool.commit();
		} catch (SQLException e) {
			Logger.logException(this,e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this,e);
			}
		}finally{
			pool.releaseConnection();
		}
    }

    
    public void updateCerereAprovizionare(CerereAprovizionareEntry cae){
		try {
			getDao().updateCerereAprovizionare(cae);
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this,e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this,e);
			}
		}finally{
			pool.releaseConnection();
		}
    }

    
    /**
     * Catches any Exception, returning an empty vector; commit and release run in finally.
     */
    public Vector<CerereAprovizionareEntry> getReportCerereAprovizionare(Hashtable criteria){
	   try{
		   return getDao().getReportCerereAprovizionare(criteria);
	   }catch(Exception e){
			Logger.logException(this,e);
			return new Vector<CerereAprovizionareEntry>();
	   }finally{
	       try {
	               pool.commit();
	       } catch (SQLException e) {
	               Logger.logException(this,e);
	       }
	       pool.releaseConnection();
	   }    	
    }

    
    /*In-transfers for products*/
    public Vector<String> getDistinctStocksInTransfer(){
    	// Returns an empty vector on failure; commit and release run in finally.
    	try {
			return getDao().getDistinctStocksInTransfer();
		} catch (SQLException e) {
			Logger.logException(this,e);
			return new Vector<String>();
		}finally{
	       try {
	               pool.commit();
	       } catch (SQLException e) {
	               Logger.logException(this,e);
	       }
	       pool.releaseConnection();
	   }
    }

    
    public Vector<StockTransferWebBean> getAllStockTransfersInPeriod(String product,Timestamp start,Timestamp finish){
    	try {
			return getDao().getAllStockTransferInPeriod(product,start,finish);
		} catch (SQLException e) {
			Logger.logException(this,e);
			return new Vector<StockTransferWebBean>();
		}finally{
	       try {
	               pool.commit();
	       } catch (SQLException e) {
	               Logger.logException(this,e);
	       }
	       pool.releaseConnection();
	   }	
    }

    
    /**
     * Derives production from an intermittent inventory. The stocks in stocFaptic are split by tag
     * into raw and finished sets; duplicates merge because the beans are keyed by stock id. For
     * each stock whose quantity is not zero, it emits a NirEntryFull with unit purchase price
     * equal to value over quantity, the sale price at dataProductie, and the tax rate of the
     * product's category when the stock has a product. Otherwise it uses TvaLogic's default rate
     * and the second entry of getTvasNoCommit.
     */
    public Vector<NirEntryFull> calculeazaProductieCuInventarIntermitent(Date start,Date dataProductie,Hashtable<Integer,StockComparativEntry> stocFaptic,Vector<Tag> produseFiniteTags,Vector<Tag> materiiPrimeTags,Magazie magazie){
    	Vector<NirEntryFull> result=new Vector<>();
    	Vector<Integer> materiiPrimeIds=new Vector<>();
    	Vector<Integer> produseFiniteIds=new Vector<>();
    	for(Integer idStoc:stocFaptic.keySet()){
    		Vector<Tag> tagsForStoc=TagsLogic.getInstance().getAllStocksTags(idStoc);
    		if(tagsForStoc.size()>0){
    			for(Tag tag:tagsForStoc){
    				if(produseFiniteTags.contains(tag)){
    					produseFiniteIds.add(idStoc);
    				}
    				if(materiiPrimeTags.contains(tag)){
    					materiiPrimeIds.add(idStoc);
    				}
    			}
    		}
    	}
    	
    	try{
	    	Hashtable<Integer,ProductieCuInventarBean> matPrimeBeans=new Hashtable<>();
	    	for(Integer idStoc:materiiPrimeIds){
	    		completeProductieBeanForIdStock(idStoc,matPrimeBeans,magazie,start,dataProductie,stocFaptic);
	    	}
	    	
	    	for(Integer idStock:matPrimeBeans.keySet()){
	    		Stock s=getStockByIdNoCommit(idStock);
	    		if(s.getId()==153){
	    			System.out.println("prins");
	    		}
	    		Unit u=UnitsLogic.getInstance().getUnitByIdNoCommit(s.getIdUnit());
	    		ProductieCuInventarBean bean=matPrimeBeans.get(idStock);
	    		// Exits plus counted stock minus initial minus entries; for example, 10 + 4 - 2 -
	    		// 3 gives 9.
	    		double cantitateConsumataInProductie=bean.getIesireCant()+bean.getStocCant()-bean.getInitialCant()-bean.getIntrareCant();
	    		if(Utils.isValueZero(cantitateConsumataInProductie)){
	    			continue;
	    		}
	    		double valConsumataInProductie=bean.getIesireCantAcz()+bean.getStocValAcz()-bean.getInitialValAcz()-bean.getIntrareValAcz();
	    		// For example, a value of 45 over 9 units gives a unit purchase price of 5.
	    		double ppuc=valConsumataInProductie/cantitateConsumataInProductie;
	    		double ppuv=getPriceForStock(idStock, new Timestamp(dataProductie.getTime()));
	    		double tvaNoiCota=TvaLogic.getInstance().getCotaTva();
	    		int idTva=TvaLogic.getInstance().getTvasNoCommit().get(1).getId();
	    		
	    		// getPriceForStock above and isProdusFinit here each commit and release on their
	    		// own.
	    		if(isProdusFinit(idStock)){
	    			Product product=getProductForStockNoCommit(idStock);
                                Categorie categorie=NomeclaturaLogic.getInstance().getCategoryByIdNoCommit(product.getIdCategorie());
                                idTva=categorie.getIdTva();
                                Tva tva=TvaLogic.getInstance().getTvaByIdNoCommit(idTva);
                                tvaNoiCota=tva.getCota();
	    		}
	    		
	    		// totalTvaFurnizor is the consumed purchase value times the chosen rate.
	    		double totalTvaFurnizor=valConsumataInProductie*tvaNoiCota;
	    		NirEntryFull toAdd=new NirEntryFull(-1, -1, idStock, s.getLabel(), u.getLabel(), cantitateConsumataInProductie, ppuc, -1D, -1D, ppuv, totalTvaFurnizor, u.getId(), tvaNoiCota, magazie.getId(), magazie.getLabel(),idTva);
	    		result.add(toAdd);
	    	}
	    	
	    	Hashtable<Integer,ProductieCuInventarBean> prodFiniteBeans=new Hashtable<>();
	    	for(Integer idStock:produseFiniteIds){
	    		completeProductieBeanForIdStock(idStock,prodFiniteBeans,magazie,start,dataProductie,stocFaptic);
	    	}
	    	
	    	for(Integer idStock:prodFiniteBeans.keySet()){
	    		Stock s=getStockByIdNoCommit(idStock);
	    		if(s.getId()==153){
	    			System.out.println("prins");
	    		}
	    		Unit u=UnitsLogic.getInstance().getUnitByIdNoCommit(s.getIdUnit());
	    		ProductieCuInventarBean bean=prodFiniteBeans.get(idStock);
	    		// Same formula as for raw stocks, applied to finished stocks.
	    		double cantProdusa=bean.getIesireCant()+bean.getStocCant()-bean.getIntrareCant()-bean.getInitialCant();
	    		if(Utils.isValueZero(cantProdusa)){
	    			continue;
	    		}
	    		double valAcz=bean.getIesireCantAcz()+bean.getStocValAcz()-bean.getIntrareValAcz()-bean.getInitialValAcz();
	    		double tvaNoiCota=TvaLogic.getInstance().getCotaTva();
	    		double ppuc=valAcz/cantProdusa;
	    		int idTva=TvaLogic.getInstance().getTvasNoCommit().get(1).getId();
	    		
	    		double ppuv=getPriceForStock(idStock, new Timestamp(dataProductie.getTime()));
	    		
	    		if(isProdusFinit(idStock)){
	    			Product product=getProductForStockNoCommit(idStock);
	    			Categorie categorie=NomeclaturaLogic.getInstance().getCategoryByIdNoCommit(product.getIdCategorie());
	    			idTva=categorie.getIdTva();
	    			Tva tva=TvaLogic.getInstance().getTvaByIdNoCommit(idTva);
	    			tvaNoiCota=tva.getCota();
	    		}
	    		double totalTvaFurnizor=valAcz*tvaNoiCota;
	    		NirEntryFull toAdd=new NirEntryFull(-1, -1, idStock, s.getLabel(), u.getLabel(), cantProdusa, ppuc, -1D, -1D, ppuv, totalTvaFurnizor, u.getId(), tvaNoiCota, magazie.getId(), magazie.getLabel(),idTva);
	    		result.add(toAdd);
	    	}
    	}catch(SQLException e){
    		Logger.logException(this,e);
    	}finally{
    		try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this,e);
			}
    		pool.releaseConnection();
    	}
    	
    	return result;
    }

    
    /**
     * Fills a bean with the initial quantity and values at start (zeros when the stock has no
     * initial row), with entries and exits between start and stop, and with the counted quantity
     * from stocFaptic (0 when absent). The counted quantity is valued backwards over the intrare
     * records at stop and at the sale price at stop.
     */
    private void completeProductieBeanForIdStock(int materiiPrimeId,Hashtable<Integer,ProductieCuInventarBean> matPrimeBeans,Magazie magazie,Date start,Date stop,Hashtable<Integer,StockComparativEntry> stocFaptic) throws SQLException{
    	ProductieCuInventarBean bean=new ProductieCuInventarBean();
    	StockBean sb=getStockInitialForStockId(materiiPrimeId, magazie.getId(), new Timestamp(start.getTime()),-1);
    	if(sb==null){
    		sb=new StockBean();
    		sb.setAchizitie(0D);
    		sb.setVanzare(0D);
    		sb.setCantitate(0D);
    	}
    	bean.setInitialCant(sb.getCantitate());
    	bean.setInitialValAcz(sb.getAchizitie());
    	bean.setInitialValVz(sb.getVanzare());
    	Timestamp stopt=new Timestamp(stop.getTime());
    	double[][] miscari=getMiscariIntreDateNoCommit(materiiPrimeId, magazie.getId(), new Timestamp(start.getTime()), stopt);
    	bean.setIntrareCant(miscari[0][0]);
    	bean.setIntrareValAcz(miscari[0][1]);
    	bean.setIntrareValVz(miscari[0][2]);
    	
    	bean.setIesireCant(miscari[1][0]);
    	bean.setIesireCantAcz(miscari[1][1]);
    	bean.setIesireCantVz(miscari[1][2]);
    	Double stocCant=0D;
    	StockComparativEntry stockComparativEntry=stocFaptic.get(materiiPrimeId);
    	if(stockComparativEntry!=null){
    		stocCant=stockComparativEntry.getFaptic();
    	}
    	bean.setStocCant(stocCant);
    	double stocValAcz=computeValueBackwards(materiiPrimeId, stocCant, magazie.getId(),stopt);
    	double stovValVz=getPretVzLaData(materiiPrimeId,stopt)*stocCant;
    	bean.setStocValAcz(stocValAcz);
    	bean.setStocValVz(stovValVz);
    	matPrimeBeans.put(materiiPrimeId, bean);
    }

    
    /*Lots management*/
    
    public int addLotNoCommit(int idFurnizor,String nrLot,Date expirare,Date lotReceptie,int idStock) throws SQLException{
    	int result=-1;
    	// A lot with a fresh barcode is created only when the ALLOW_LOT_CHOOSING_BY_USER license
    	// function is on; otherwise nothing is written and -1 is returned.
    	if(LicenseManager.getInstance().isFunctionLicensed("ALLOW_LOT_CHOOSING_BY_USER")){
    		String barcodeLot=getNewBarcodeLotNoCommit();
    		getDao().addLot(idFurnizor,nrLot,new Timestamp(expirare.getTime()),barcodeLot,new Timestamp(lotReceptie.getTime()),idStock);
    		result=pool.getIdentityLocal();
    	}
    	return result;
    }

    
    public void updateLotNoCommit(Lot lot) throws SQLException{
    	getDao().updateLot(lot);
    }

    
    public Lot getLotByIdNoCommit(int id) throws SQLException{
    	return getDao().getLotById(id);
    }

    
    public Lot getLotByCodbareNoCommit(String codbare)throws SQLException{
    	return getDao().getLotByCodbare(codbare);
    }

    
    public Lot getLotByIdCodbareCommit(String codbare){
    	try{
    		return getLotByCodbareNoCommit(codbare);
    	}catch(SQLException e){
    		Logger.logException(this, e);
    	}finally{
    		try{
    			pool.commit();
    		}catch(SQLException e){
    			Logger.logException(this, e);
    		}
    		pool.releaseConnection();
    	}
    	return null;
    }

    
    public Lot getLotByIdCommit(int id){
    	try {
			return getLotByIdNoCommit(id);
		} catch (SQLException e) {
			Logger.logException(this, e);
			return null;
		}finally{
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
    }


    /**
     * Delegates to RestLogic with the configuration names lotBarcodePrefix and lotBarcodeIndex.
     */
    public String getNewBarcodeLotNoCommit()throws SQLException{
    	String barcodePrefixConfigName="lotBarcodePrefix";
    	String barcodeIndexConfigName="lotBarcodeIndex";
    	return RestLogic.getInstance().getNewBarcodeGenericNoCommit(barcodePrefixConfigName, barcodeIndexConfigName);
    }

    
    /**
     * Deletes every lot linked to the factura; deleteLotsByIds describes how failures are handled.
     */
    public boolean deleteLotsForFactura(int idFactura)throws SQLException{
    	Vector<Integer> idLots=getDao().getIdLotForFactura(idFactura);
    	return deleteLotsByIds(idLots);
    }

    
    /**
     * Keeps going after a failed delete, printing the error and returning false at the end, so the
     * other lots are still deleted in the same transaction.
     */
    public boolean deleteLotsByIds(Vector<Integer> idLots) throws SQLException{
    	boolean result=true;
    	for(Integer idLot:idLots){
    		try{
    			getDao().deleteLotById(idLot);
    		}catch(SQLException e){
    			e.printStackTrace();
    			result=false;
    		}
    	}
    	return result;
    }

    
    public Vector<LoturiReportEntry> loturiReport(Hashtable criteria){
		try{
			return getDao().loturiReport(criteria);
		}catch(Exception e){
			Logger.logException(this, e);
			return new Vector<LoturiReportEntry>();
		}finally{
			try{
				pool.commit();
			}catch(SQLException e){
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
    }

    
    /**
     * Display colour per status: white, yellow, red.
     */
    public static enum EXPIRARE_STATUS{
    	NO_WARNINGS(Color.WHITE),WARNING(Color.YELLOW),CRITICAL(Color.RED);
    	Color color;
    	
    	private EXPIRARE_STATUS(Color color){
    		this.color=color;
    	}
    	
    	public Color getColor(){
    		return color;
    	}
    }

    
    /**
     * Compares now with two dates before expiry taken from VpConfig. Past the warning date gives
     * WARNING, and past the critical date as well gives CRITICAL. For example, with expiry on day
     * 30, 10 warning days and 3 critical days: day 15 is NO_WARNINGS, day 25 is WARNING and day 28
     * is CRITICAL.
     */
    public static EXPIRARE_STATUS getExpirareStatus(Date dataExpirare){
    	Date dataWarning=DateUtils.addDaysToDate(dataExpirare, -VpConfig.getInstance().lotExpirareZileWarning);
    	Date dataCritical=DateUtils.addDaysToDate(dataExpirare, -VpConfig.getInstance().lotExpirareZileCritical);
    	Date currentDate=new Date();
    	if(currentDate.after(dataWarning)){
    		if(currentDate.after(dataCritical)){
    			return EXPIRARE_STATUS.CRITICAL;
    		}else{
    			return EXPIRARE_STATUS.WARNING;
    		}
    	}else{
    		return EXPIRARE_STATUS.NO_WARNINGS;
    	}
    }
}
