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

/**
 * Singleton that caches stocks. Public methods commit or roll back and release the connection; the
 * NoCommit variants leave that to the caller.
 */
public class StockLogic extends EventGenerator {

	public static final String TIP_GESTIUNE_CMP = "cmp";

	private Config config;
	private static StockLogic instance;
	private LanguageProvider languageProvider;
	private StockInterface stockInterface;
	private DeleteStockImpediments deleteImpediments;
	private FacturiEmiseInterface facturiEmiseInterface;
	private AddBonConsumPanel addConsumPanel;
	private AddTransferPanel addTransferPanel;
	private DocumentInterface documentInterface;
	private ConnectionPool pool;
	
	/**
	 * allStocks and allStocksHash hold the same Stock objects and must be changed together.
	 */
	private Vector allStocks = new Vector();
	private Hashtable allStocksHash = new Hashtable();
	
	private boolean mustRebuildPowerStocks = true;
	/**
	 * Keyed by stock id; the values are either Stock or PowerSearchStock.
	 */
	private Hashtable powerStocks = new Hashtable();
	
	private final int perioadaAprovizionareDefault = 2;
	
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
	 * A null idTip throws, and an unknown code returns null.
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
	 * A null or unknown id falls back to EFECTUAT.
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
	 * If construction fails, the exception is logged and the application exits.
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

	private StockLogic() throws InstantiationException {
		pool = ConnectionPool.getInstance();
		config = Config.getInstance();
		
		buildStocks();
	}

	/**
	 * Loops until the pool returns a DAO for the connection, building one when it is missing.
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

	public double decrementStock(int idMagazie, int stockItem, double totalQuantity, int idSale, Timestamp saleTime,
			String document, boolean fiscal, boolean protocol, COMANDA_TYPE comandaType, int idLot) throws SQLException {
		// The overload takes the stock item before the warehouse id, so the two swap places here;
		// protocol selects document code 13 instead of 3.
		return decrementStock(stockItem, totalQuantity, idMagazie, idSale, saleTime, document, protocol ? 13 : 3, fiscal, comandaType, idLot);
	}
	
	/**
	 * The caller must commit or roll back and then release the connection. A null user is stored
	 * as -1.
	 */
	public int addTransferNoCommit(int idSource, int idDest, Timestamp timeTransfer, Vector items, double totalPv, double totalPa, int tipTransfer, boolean pretAczFix, int nrDoc, User user) throws SQLException {
		// Code 7 is used for transfers here and in canModifyDocument and the stock movements, so
		// these must stay the same.
		Timestamp newTime = documentInterface.getTimeDocument(7, timeTransfer);
		getDao().addTransfer(idSource, idDest, newTime, totalPv, totalPa, tipTransfer, pretAczFix,
					nrDoc, user != null ? user.getId() : -1);
		// The new transfer id is read back from the pool's connection right after the insert, so
		// no other insert may come between them.
		int idTransfer = pool.requestConnection().getIndentityLocal();
		for (int i = 0; i < items.size(); i++) {
			StockTransferItem o = (StockTransferItem)items.elementAt(i);
			getDao().addTransferItem(idTransfer, o.getIdStock(), o.getQuantity(), o.getSellPrice(), o.getPretAcz(), o.getImg(), o.getIdLot());
			o.setIdTransfer(idTransfer);
			// Each item's id must be read before the next item is inserted, or it would pick up a
			// later identity.
			int idTransferItem = pool.requestConnection().getIndentityLocal();
			o.setId(idTransferItem);
		}
		getDao().updateValPaForTransfer(idTransfer, totalPa);
		return documentInterface.transferAdded(idTransfer, newTime, "Transfer " + nrDoc);
	}
	
	/**
	 * Returns -1 when any insert fails; in that case the whole transfer is rolled back.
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
	
	public boolean updateTransfer(Timestamp originalTime, int idTransfer, int idSursa, int idDestinatie, Timestamp timeTransfer, Vector items, double totalPv, double totalPa, int tipTransfer, boolean pretAczFix, Component parent) {
		
		try {
			// If modification is refused, an error dialog is shown and false is returned without
			// changes.
			if (!documentInterface.canModifyDocument(7, idTransfer)) {
				DialogUtils.errorDialog(parent, "Nu puteti modifica acest transfer", LangRoAll.nuPotContinua);
				pool.requestConnection().rollback();
				pool.releaseConnection();
				return false;
			}
			
			// Old items are deleted and the new list inserted, so item ids change on every update.
			Vector oldItems = getDao().getTransferItemsForTransfer(idTransfer);
			for (int i = 0; i < oldItems.size(); i++) {
				StockTransferItem o = (StockTransferItem)oldItems.elementAt(i);
				deleteTransferItem(o.getId());
			}
			
			// Both the old and the new time are released before a time is chosen again.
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
			// A new time slot is asked for only when the minute changes; otherwise the original
			// timestamp is kept.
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
	 * Items are moved in order, and valPa accumulates the buy value across all of them.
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
		return operateOnStock(item.getIdStock(), item.getQuantity(), idSource, time, document, idDest, item.getId(), new PierdereConsumInterface() {
			
			@Override
			public void addPierdereOrConsum(FisaIntrareActiva entry, double quantity, int idMagazie, String document, Timestamp date, int idLiber1, int idTransferItem, boolean fiscal, boolean pretAczFix) throws SQLException {
				entry.getIdFisa();
				double buyPrice = 0;
				if (pretAczFix) {
					buyPrice = item.getPretAcz();
				} else {
					buyPrice = entry.getBuyPrice();
				}
				// The source exit is priced at the sell price valid at the transfer time, while
				// the destination entry uses pretM2Dest.
				double sellPrice = StockLogic.this.getPretVzLaData(entry.getIdStock(), time);
				StockLogic.this.addIesireDinMagazie(entry.getIdStock(), idMagazie, 7, document, date, quantity, buyPrice, sellPrice, entry.getDenumireLaFurnizor(), entry.getCodBare(), fiscal, -1, comandaType, item.getIdLot());
				// For example, 4 units at a buy price of 2.5 add 10 to the destination entry and
				// to totalValPa.
				double intrareValuePa = quantity * buyPrice;
				double intrareValuePv = quantity * pretM2Dest;
				StockLogic.this.addFisaMagazieIntrareNoCommit(entry.getIdStock(), idDest, 7, document, date, buyPrice, pretM2Dest, quantity, intrareValuePa, intrareValuePv, entry.getDenumireLaFurnizor(), entry.getCodBare(), fiscal, comandaType, item.getIdLot());
				if (!pretAczFix) {
					// Without a fixed price, each consumed entry overwrites the item's buy price,
					// so the last entry processed is the one kept.
					StockLogic.this.getDao().updateBuyPriceForTransferItem(item.getId(), entry.getBuyPrice());
				}
				// Records the quantity taken from this entry at the document date.
				StockLogic.this.addConsumEntry(entry.getIdFisa(), quantity, date);
				totalValPa.setValue(totalValPa.getValue()+intrareValuePa);
			}
		}, fiscal, pretAczFix, item.getIdLot());
	}
	
	public double getCatalogPriceForStockNoCommit(int idStock) throws SQLException {
		return getDao().getCatalogPriceForStock(idStock);
	}
	
	/**
	 * Returns -1 on a database error; the commit in finally runs in both cases.
	 */
	public double getCatalogPriceForStock(int idStock) {
		try {
			double result = getCatalogPriceForStockNoCommit(idStock);
			return result;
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
	 * This only drops the cached entry; it comes back on the next rebuild once
	 * mustRebuildPowerStocks is set.
	 */
	public void forceUpdatePowerStock(int idStock) {
		powerStocks.remove(idStock);
	}

	public void updatePowerSearchStocks(int idStock, Vector<String> coduriBare) {
		boolean isProdusFinit = false;
		try {
			powerStocks.get(idStock);
			Stock stock = StockLogic.getInstance().getStockByIdNoCommit(idStock);
			// Only stocks with status 1 stay in the cache, as a PowerSearchStock when a product is
			// linked and as the plain Stock otherwise.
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
					int idProdusFinit = getIdProductForStock(stock.getId());
					if (idProdusFinit != -1) {
						NomeclaturaLogic.getInstance().productDeleted(idProdusFinit);
					}
				}
				powerStocks.remove(idStock);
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
		// This clears the flag, so the next getPowerSearchStocks call does not rebuild, even if an
		// earlier change set it.
		mustRebuildPowerStocks = false;
		notifyListeners(26);
		// This is also true when the stock was removed, so nomenclature listeners hear about
		// removals as well.
		if (isProdusFinit) {
			NomeclaturaLogic.getInstance().notifyListeners(2);
		}
	}

	public Vector getPowerSearchStocks() {
		if (mustRebuildPowerStocks) {
			try {
				Hashtable<Integer, Vector<String>> produseSiCoduri = NomeclaturaLogic.getInstance().getAllProductsBarCodesHash();
				// Only stocks missing from the cache are built here, and there is no status check
				// as in updatePowerSearchStocks.
				for (int i = 0; i < allStocks.size(); i++) {
					Stock stock = (Stock)allStocks.elementAt(i);
					Object s = powerStocks.get(stock.getId());
					if (s == null) {
						Product produsFinit = getProductForStockNoCommit(stock.getId());
						if (produsFinit != null) {
							// The barcode list is null when the product has no entry in the hash.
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
		// The result is a new Vector of mixed Stock and PowerSearchStock values, so callers cannot
		// alter the cache through it.
		return new Vector(powerStocks.values());
	}
	
	/**
	 * On a database error both caches stay empty.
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
	
	public void updateStockShortNoCommit(Stock s) throws SQLException {
		updateStockNoCommit(s.getId(), s.getLabel(), s.getIdUnit(), s.getWarningLevel(), s.getCriticalLevel(), s.isDescarcaStoc());
	}
	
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
	 * Returns null when the lookup fails.
	 */
	public TipArticol getTipArticolById(int id) {
		try {
			TipArticol result = getTipArticolByIdNoCommit(id);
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
		
		return null;
	}
	
	public TipArticol getTipArticolByIdNoCommit(int id) throws SQLException {
		return getDao().getTipArticolById(id);
	}
	
	public void setTipArticolNoCommit(int idStock, int idTipArticol) throws SQLException {
		getDao().setTipArticolForStock(idTipArticol, idStock);
	}
	
	public void updateStockNoCommit(int idStock, String label, int idUnit, double warning, double critical, boolean descarcaStoc) throws SQLException {
		getDao().updateStockWithUnit(idStock, label, idUnit, warning, critical, descarcaStoc);
	}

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
	
	private void stockChanged(int idStock, String label, int idUnit, double warning, double critical) {
		Stock s = (Stock)allStocksHash.get(idStock);
		// A stock not yet cached is loaded and added to both collections first.
		if (s == null) {
			s = getStockById(idStock);
			allStocksHash.put(idStock, s);
			allStocks.add(s);
		}
		// Only label, unit, warning and critical are copied into the cached stock; descarcaStoc is
		// not.
		s.setLabel(label);
		s.setIdUnit(idUnit);
		s.setWarningLevel(warning);
		s.setCriticalLevel(critical);
		mustRebuildPowerStocks = true;
		forceUpdatePowerStock(idStock);
	}
	
	public void stockAdded(int idStock) {
		Stock s = getStockById(idStock);
		allStocksHash.put(idStock, s);
		// Calling this twice for one id replaces the hash entry but adds a second copy to
		// allStocks.
		allStocks.add(s);
		mustRebuildPowerStocks = true;
	}
	
	private void stockDeleted(int idStock) {
		Stock s = (Stock)allStocksHash.get(idStock);
		// An unknown id leaves allStocks unchanged, since removing null matches nothing.
		allStocks.remove(s);
		allStocksHash.remove(idStock);
		mustRebuildPowerStocks = true;
		forceUpdatePowerStock(idStock);
	}
	
	public Product getProductForStock(int idStock) {
		Product p = null;
		try {
			p = getProductForStockNoCommit(idStock);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				// Commits even after a failed lookup, in which case null is returned.
				pool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return p;
	}
}
