package ro.ixsanix.stocks;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.stocks.gui.StockViewEntry;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.units.UnitsLogic;

/**
 * Methods ending in NoCommit leave the transaction open for the caller. The others commit on
 * success, roll back on SQLException, and release the pooled connection in finally.
 */
public class StockLogic extends EventGenerator {

	private Config config;
	private StockInterface stockInterface;
	private DocumentInterface documentInterface;
	private ConnectionPool pool;

	/**
	 * The idTip values are 1, 2 and 3, in declaration order.
	 */
	public static enum COMANDA_TYPE {
		EFECTUAT(1), COMANDA_FERMA(2), TEMPORARA(3);
		private int idTip;

		private COMANDA_TYPE(int comanda) {
			this.idTip = comanda;
		}
		public int getIdTip() {
			return idTip;
		}
	}

	public Product getProductForStockNoCommit(int idStock) throws SQLException {
		int idProduct = getProductForStockFromDBNoCommit(idStock);
		Product p = NomeclaturaLogic.getInstance().getProductByIdNoCommit(
				idProduct);
		return p;
	}

	public int getProductForStockFromDBNoCommit(int idStock) throws SQLException {
		return getDao().getProductByStockId(idStock);
	}

	/**
	 * Returns -1 when the lookup fails. The commit is still attempted and the connection released.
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

	public int addStockShortNoCommit(Stock s, double pretVz, String uniqueCode)
			throws SQLException {
		int idStock = addStockNoCommit(s.getLabel(), s.getIdUnit(),
				s.getWarningLevel(), s.getCriticalLevel(), pretVz,
				s.isDescarcaStoc());
		getDao().updateUniqueCodeForStock(idStock, uniqueCode);
		return idStock;
	}

	public int addStockNoCommit(String name, int unitId, double warningLevel,
			double criticalLevel, double pret, boolean descarcaStoc)
			throws SQLException {
		getDao().addStock(name, unitId, warningLevel, criticalLevel, pret,
				descarcaStoc, 2);
		// The id is taken right after the insert, so the unique code is built from the new row,
		// for example "UNIQ42".
		int idStock = pool.getIdentityLocal();
		getDao().updateUniqueCodeForStock(idStock, "UNIQ" + idStock);
		return pool.requestConnection().getIndentityLocal();
	}

	public int addStock(String name, int unitId, double warningLevel,
			double criticalLevel, double pret, boolean descarcaStoc) {
		int result = -1;
		try {
			result = addStockNoCommit(name, unitId, warningLevel,
					criticalLevel, pret, descarcaStoc);
			pool.commit();
			// Events fire only after the commit has succeeded, so a failed insert notifies no one.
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
	 * Uses the first category, so an empty category list throws an unchecked exception that is not
	 * caught here. The connection is still released in finally.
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

	public void pasteExistingProductToStock(int idStock, int existingProduct)
			throws SQLException {
		getDao().addProdusFinit(existingProduct, idStock);
	}

	/**
	 * All three product names are set to the same name. Listeners get the catalog price, which is
	 * read after the product is linked to the stock.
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
			double price = getCatalogPriceForStockNoCommit(idStock);
			NomeclaturaLogic.getInstance().productAddedNoCommit(idProdus, price);
		}
		return idProdus;
	}

	public int addProdusFinit(String name, int unitId, int idSubcategory,
			int cod, double warningLevel, double criticalLevel, double pret,
			boolean exportCantar, String pictureFile, boolean descarcaStoc,
			Vector<String> barcodes) {
		return addProdusFinitWithTip(name, unitId, idSubcategory, cod,
				warningLevel, criticalLevel, pret, exportCantar, pictureFile,
				descarcaStoc, 1, barcodes);
	}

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
	 * Looks for an existing product with the same name and price unless forceInsertOnly is set. If
	 * none is found, it inserts a stock and a product and returns a one-entry map of stock id to
	 * product id without committing. If one is found, it updates that product and its stock,
	 * commits on its own and returns null.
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
		if (product == null) {
			getDao().addStock(name, unitId, warningLevel, criticalLevel, pret,
					descarcaStoc, eta);
			// The identity is read straight after the stock insert, before any other insert, so it
			// belongs to the new stock row. The sync code is then "UNIQ" plus that id, for example
			// "UNIQ42".
			int idStock = pool.requestConnection().getIndentityLocal();
			String codSync = "UNIQ" + idStock;
			getDao().updateUniqueCodeForStock(idStock, codSync);
			int idProdus = addProdusFinitNoCommit(name, idStock, idSubcategory,
					cod, exportCantar, true, pictureFile, codSync, barcodes);
			setTipArticolNoCommit(idStock, tipArticol);
			// Barcodes are replaced, not merged: all are removed and then only the given list is
			// added back. An empty list leaves the product with no barcodes.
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
			// With modificaExistingStuff false, only the stock price changes and no
			// price-modification record or document is created.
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
			pool.commit();

		}
		return result;
	}

	/**
	 * Returns the new stock id, or -1 both when the insert branch yields nothing and when an
	 * existing product was only updated and already committed. So -1 here does not always mean an
	 * error.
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
		Iterator iterator = addedIds.keySet().iterator();
		if (iterator.hasNext()) {
			Integer idStock = (Integer) iterator.next();
			int idProdus = addedIds.get(idStock);
			// The commit comes before the listeners and the search refresh so that they read the
			// committed rows.
			pool.commit();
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
	 * Creates a placeholder product named with the current time to the millisecond, in unit "buc",
	 * with price 1 and both stock levels at 0. Returns null on SQLException. The finally block
	 * commits even after a failure.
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
			Product p = this.getProductForStockNoCommit(idStock);
			return p;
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
	 * Unlike modificaPret, this always records a price modification and marks the product for
	 * printing, whatever the flag.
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
	 * Passing true flags the product and stock pair for synchronization, while syncDone passes
	 * false to clear it.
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

	/**
	 * Does not commit; the caller owns the transaction.
	 */
	public void syncDone(int idProduct, int idStock) throws SQLException {
		getDao().syncProdusFinit(idProduct, idStock, false);
	}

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

	private void modificaPretToateMagaziile(int idStock, double pret,
			boolean modificaExistingStuff, Timestamp data) throws SQLException {
		getDao().updatePriceForStock(idStock, pret);

		if (modificaExistingStuff) {
			addPriceModificationNewNoCommit(idStock, pret, data);
		}
	}

	/**
	 * Failures are printed, not logged, and an empty vector is returned.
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
	 * The timestamp is first adjusted by the document interface for document type 6. That adjusted
	 * time is stored and also used for the document. The modification id is read straight after
	 * its insert, giving titles like "Modificare pret 17".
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
			// The old document is found by its previous date, so it is removed before the new one
			// is registered under the adjusted date. The date of obj is overwritten in place.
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

	public void deletePriceModification(ModificarePret obj) {
		try {
			getDao().deleteModificarePret(obj);
			// The document is identified by the modification date, so that date must still match
			// the one it was registered with.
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
	 * Posts the value change of a price modification to every warehouse. Rows are added but
	 * nothing is committed here.
	 */
	public void processModificarePret(int idModificarePret, StockLogic.COMANDA_TYPE comandaType)
			throws SQLException {
		ModificarePret mp = getDao().getModificarePretById(idModificarePret);
		int idStock = mp.getIdStock();
		Timestamp data = mp.getData();
		double newPrice = mp.getPretNou();
		double oldPrice = mp.getPretVechi();
		// A non-negative sale price valid at the modification date replaces the stored old price.
		// If both are negative, nothing is posted.
		double[] prices = getDao().getPretVzLaData(data, idStock);
		if (prices[0] >= 0) {
			oldPrice = prices[0];
		}
		if (oldPrice < 0) {
			return;
		}
		for (Magazie magazie : getMagazii()) {
			int idMagazie = magazie.getId();
			Vector<FisaIntrareActiva> fiseActive = getDao()
					.getFiseIntrareActive(data, idStock, magazie.getId(), 0, -1);
			double cant = 0;
			for (FisaIntrareActiva fisaIntrareActiva : fiseActive) {
				cant += fisaIntrareActiva.getDisponibil();
			}
			// The available quantity of active entry sheets at that date is revalued. For example,
			// 10 units going from 5.00 to 6.50 give 15.00. A zero difference, from no stock or an
			// unchanged price, adds no row.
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

	public Vector<StockViewEntry> getStocksViewsForMagazieNoCommit(int idMagazie, int idStock, int idCategorie,
																   int idFurnizor, boolean includeDeleted, int tipStock, int what, String
																   comandaTypes) throws SQLException
	{
		String idStocks = null;
		// The supplier filter applies only for a positive idFurnizor; otherwise idStocks stays
		// null.
		if (idFurnizor > 0)
		{
			idStocks = stockInterface.getStockIdsForFurnizorId(idFurnizor);
		}
		// The VAT rate is read from the "tvaProcent" config key on every call.
		double cotaTva = config.getDouble("tvaProcent");
		Connection c = pool.requestConnection().getConnection();
		Vector result = getDao().getStocksViewsForMagazie(idMagazie, idStock, idCategorie, includeDeleted, what, idStocks, tipStock, c,
				cotaTva, comandaTypes);
		return result;
	}

	public Vector<StockViewEntry> getStocksViewsForMagazie(int idMagazie, int idStock, int idCategorie,
														   int idFurnizor, boolean includeDeleted, int tipStock, int what)
	{
		// An empty comandaTypes string is passed when no order types are given.
		return getStocksViewsForMagazie(idMagazie, idStock, idCategorie, idFurnizor, includeDeleted, tipStock, what, "");
	}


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

}
