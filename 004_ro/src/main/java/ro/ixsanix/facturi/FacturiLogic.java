/*
 * Coordinates invoice ("factura") and "aviz" records for the rest of the program: it creates,
 * updates, validates, cancels, deletes and reprocesses them, reads them back for listings, and
 * hands finished documents to printing and export helpers. Every database step goes through a
 * FacturiDao that is bound to the connection pool's current connection. The NoCommit methods leave
 * the transaction open for their caller, while the public wrappers commit or roll back and always
 * release the connection in a finally block. Changes to invoices are mirrored into the injected
 * DocumentInterface, and temporary invoices also reserve ("block") stock. The document interface
 * and data provider must be set through their setters before any method that uses them is called.
 */
package ro.ixsanix.facturi;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.clienti.BiCi;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.facturi.gui.AddFacturaPanel;
import ro.ixsanix.nomenclatura.FacturiDataProvider;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.print.FacturaEmitent;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.print.PrintUtils;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FacturiAfterAddInterface;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.PlatiEntry;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.facturi.FacturaItem;
import ro.ixsanix.utils.facturi.FacturaItemView;
import ro.ixsanix.utils.facturi.FacturiEmiseInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;

/**
 * Shared singleton obtained through getInstance. Its collaborators (document interface, data
 * provider, GUI panel, after-add callback) are plain fields filled in by setters, so they start
 * out null.
 */
public class FacturiLogic extends EventGenerator implements
		FacturiEmiseInterface {

	private static FacturiLogic instance = null;

	/**
	 * Optional GUI target for addFacturaItemToGui; while it is null, forwarded items are silently
	 * dropped.
	 */
	private AddFacturaPanel addFacturaPanel;

	/**
	 * Source of prices, units of measure, categories, stock ids and recipe discharge;
	 * getAllProducts and the item-building code dereference it directly.
	 */
	private FacturiDataProvider dataProvider;

	/**
	 * Captured once when the singleton is built, so later changes to what StockLogic.getInstance
	 * returns are not seen here.
	 */
	private StockLogic stockLogic = StockLogic.getInstance();

	/**
	 * Receives the added, updated and deleted notifications for invoices, and supplies both the
	 * document timestamp and the canAddDocument check.
	 */
	private DocumentInterface documentInterface;

	/**
	 * All DAO work and all commit, rollback and release calls go through this one pool, so
	 * statements made inside a single public method belong to the same transaction.
	 */
	private ConnectionPool pool = ConnectionPool.getInstance();

	/**
	 * Only read and written through its getter and setter; the printing methods take their own
	 * callback parameter rather than using this field.
	 */
	private FacturiAfterAddInterface afterAddInterface;

	/**
	 * The constructor does no work but declares SQLException, which is why getInstance catches it.
	 */
	private FacturiLogic() throws SQLException {
	}

	/**
	 * Lazy, synchronized creation. Any exception during construction is logged and followed by a
	 * call to Utils.systemExit instead of being passed to the caller.
	 */
	public static synchronized FacturiLogic getInstance() {
		if (instance == null) {
			try {
				instance = new FacturiLogic();
			} catch (SQLException e) {
				Logger.logException(FacturiLogic.class, e);
				Utils.systemExit();
			} catch (Exception e) {
				Logger.logException(FacturiLogic.class, e);
				Utils.systemExit();
			}
		}
		return instance;
	}

	/**
	 * Looks up the DAO registered for the pool's current connection and, when none exists yet,
	 * builds it by class name and looks again. This binds the DAO to the same connection that the
	 * caller later commits or rolls back.
	 */
	private synchronized FacturiDao getFacturiDao() {
		ConnectionWrapper connection = pool.requestConnection();
		FacturiDao dao = null;
		while (dao == null) {
			dao = (FacturiDao) pool.getDao(FacturiDao.class, connection);
			if (dao == null) {
				pool.buildDao(FacturiDao.class.getName(), connection);
			}
		}
		return dao;
	}

	/**
	 * The numeric order of these codes matters. Several checks use status >= FACTURA_LISTATA to
	 * decide whether an invoice counts as a registered document, so LISTATA (3), VALIDATA (4),
	 * ANULATA (5) and AVIZ (6) pass that test, while PROFORMA (1) and TEMPORAR (2) do not.
	 */
	public static final int FACTURA_PROFORMA = 1;

	/**
	 * This label is the only one taken from the language table; the other labels are fixed
	 * literals.
	 */
	public static final String FACTURA_PROFORMA_LABEL = LangRoAll.proforma;

	public static final int FACTURA_TEMPORAR = 2;

	public static final String FACTURA_TEMPORAR_LABEL = "Temporara";

	public static final int FACTURA_LISTATA = 3;

	public static final String FACTURA_LISTATA_LABEL = "Listata";

	public static final int FACTURA_VALIDATA = 4;

	public static final String FACTURA_VALIDATA_LABEL = "Validata";

	public static final int FACTURA_ANULATA = 5;

	public static final String FACTURA_ANULATA_LABEL = "Anulata";

	public static final int AVIZ = 6;

	public static final String AVIZ_LABEL = "Aviz";

	/**
	 * Maps a status code to its display label. Any code outside 1..6 yields an empty string
	 * instead of an error.
	 */
	public String getStringForStatus(int status) {
		switch (status) {
		case FACTURA_PROFORMA:
			return FACTURA_PROFORMA_LABEL;
		case FACTURA_TEMPORAR:
			return FACTURA_TEMPORAR_LABEL;
		case FACTURA_LISTATA:
			return FACTURA_LISTATA_LABEL;
		case FACTURA_VALIDATA:
			return FACTURA_VALIDATA_LABEL;
		case FACTURA_ANULATA:
			return FACTURA_ANULATA_LABEL;
		case AVIZ:
			return AVIZ_LABEL;
		}
		return "";
	}

	/**
	 * The reverse of getStringForStatus, ignoring case; an unrecognised label returns -1. The
	 * argument is dereferenced immediately, so null is not accepted.
	 */
	public int getStatusForString(String status) {
		if (status.equalsIgnoreCase(FACTURA_PROFORMA_LABEL)) {
			return FACTURA_PROFORMA;
		}
		if (status.equalsIgnoreCase(FACTURA_TEMPORAR_LABEL)) {
			return FACTURA_TEMPORAR;
		}
		if (status.equalsIgnoreCase(FACTURA_LISTATA_LABEL)) {
			return FACTURA_LISTATA;
		}
		if (status.equalsIgnoreCase(FACTURA_VALIDATA_LABEL)) {
			return FACTURA_VALIDATA;
		}
		if (status.equalsIgnoreCase(FACTURA_ANULATA_LABEL)) {
			return FACTURA_ANULATA;
		}
		if (status.equalsIgnoreCase(AVIZ_LABEL)) {
			return AVIZ;
		}
		return -1;
	}

	/**
	 * Returns labels in display order, which is not code order: Aviz (6) is listed third, right
	 * after Temporara. Callers convert a chosen label back to a code with getStatusForString.
	 */
	public Vector getAllStatuses() {
		Vector result = new Vector();
		result.add(FACTURA_PROFORMA_LABEL);
		result.add(FACTURA_TEMPORAR_LABEL);
		result.add(AVIZ_LABEL);
		result.add(FACTURA_LISTATA_LABEL);
		result.add(FACTURA_VALIDATA_LABEL);
		result.add(FACTURA_ANULATA_LABEL);
		return result;
	}

	/**
	 * Derives line totals from unit prices. For example, cantitate 2, ppuFaraTva 10 and ppuCuTva
	 * 11.9 give value 20, valoareCuTva 23.8 and cotaTva 1.19 (a ratio, not a percentage).
	 * valoareTVA is passed through unchanged, and idCategorie is accepted but not stored. Id -1
	 * marks a line that is not yet persisted.
	 */
	public FacturaItemView buildFacturaItemView(float cantitate, int idMagazie,
			int idProduct, int idCategorie, String magazie, float ppuCuTva,
			float ppuFaraTva, float valoareTVA, String produs, String um) {
		float value = ppuFaraTva * cantitate;
		float valoareCuTva = ppuCuTva * cantitate;
		float cotaTva = ppuCuTva / ppuFaraTva;
		FacturaItemView fi = new FacturaItemView(-1, cantitate, idMagazie,
				idProduct, magazie, ppuFaraTva, produs, um, value, valoareTVA,
				ppuCuTva, valoareCuTva, cotaTva);
		return fi;
	}

	public DocumentInterface getDocumentInterface() {
		return documentInterface;
	}

	public void setDocumentInterface(DocumentInterface documentInterface) {
		this.documentInterface = documentInterface;
	}

	/**
	 * Asks the document interface whether a document may be added at the given time, then commits.
	 * An SQL error is reported as false, and the connection is released either way.
	 */
	public boolean canAddFactura(Timestamp time) {
		try {
			boolean result = documentInterface.canAddDocument(time);
			pool.commit();
			return result;
		} catch (SQLException e) {
			Logger.logException(this, e);
			return false;
		} finally {
			pool.releaseConnection();
		}
	}

	/**
	 * Runs the full insert inside the caller's transaction. It adjusts the date through
	 * getTimeDocument, writes the header, reads the generated id, and then writes the items and
	 * order links. It notifies the document interface only for registered statuses or when the
	 * config flag is set, and finally reserves stock for temporary invoices. It never commits; any
	 * SQLException is left for the caller to roll back.
	 */
	public int addFacturaNoCommit(int idClient, float valoare, float tva,
			float total, String seria, int numar, Timestamp data,
			Vector<FacturaItemView> items, int idAgent, Timestamp scadenta,
			int status, Vector orderIds, String numarTipizat, String numarAuto,
			boolean aviz, int whatToPrint, int idSocietateaNoastra)
			throws SQLException {
		Timestamp newData = documentInterface.getTimeDocument(8, data);
		getFacturiDao().addFactura(idClient, valoare, seria, numar, newData,
				tva, total, idAgent, scadenta, status, numarTipizat, numarAuto,
				idSocietateaNoastra);
		// The generated key is read from the same pooled connection right after the header insert.
		// It has to come before the item inserts, or it could return the id of a later row.
		int idFactura = pool.requestConnection().getIndentityLocal();
		addItemsNoCommit(idFactura, items);
		addOrderIdsNoCommit(idFactura, orderIds);
		// The document name is the prefix followed by a space and then series and number with no
		// separator between them. For example, aviz with seria "A" and numar 12 gives "Aviz A12".
		String docName = aviz ? "Aviz" : LangRoAll.factura;
		boolean fiscal = true;
		// A whatToPrint value of 3 marks the document as non-fiscal; every other value marks it as
		// fiscal.
		if (whatToPrint == 3) {
			fiscal = false;
		} else {
			fiscal = true;
		}
		// For example, status TEMPORAR (2) with the flag off creates no document entry, while
		// LISTATA (3) always does.
		if (status >= FacturiLogic.FACTURA_LISTATA
				|| Config.getInstance().getBoolean(
						"facturareAddTemporarLaDocumente")) {
			documentInterface.facturaEmisaAdded(idFactura, newData, docName
					+ " " + seria + numar, fiscal);
		}
		// Stock reservation runs last and only has an effect for FACTURA_TEMPORAR.
		addBlockedStockNoCommit(idFactura, status, items);
		return idFactura;
	}

	/**
	 * For a temporary invoice, each line that has a positive warehouse id and whose product has a
	 * stock entry gets a blocked-stock row for its quantity. Lines without a warehouse or without
	 * a stock id are skipped, and no other status writes anything.
	 */
	private void addBlockedStockNoCommit(int idFactura, int status, Vector items)
			throws SQLException {
		if (status == FacturiLogic.FACTURA_TEMPORAR) {
			for (int i = 0; i < items.size(); i++) {
				FacturaItemView facturaItemView = (FacturaItemView) items
						.elementAt(i);
				int idMagazie = facturaItemView.getIdMagazie();
				if (idMagazie > 0) {
					int idProduct = facturaItemView.getIdProduct();
					int idStock = stockLogic.getStockInterface()
							.getIdStockForProductNoCommit(idProduct);
					if (idStock > 0) {
						getFacturiDao().addBlockedStockForFactura(idStock,
								idMagazie, idFactura,
								facturaItemView.getCantitate());
					}
				}
			}
		}
	}

	/**
	 * Transactional wrapper around addFacturaNoCommit. It returns the new id after committing, or
	 * -1 after a rollback, even if the rollback itself fails.
	 */
	public int addFactura(int idClient, float valoare, float tva, float total,
			String seria, int numar, Timestamp data, Vector items, int idAgent,
			Timestamp scadenta, int status, Vector orderIds,
			String numarTipizat, String numarAuto, boolean aviz, int what,
			int idSocietateaNoastra) {
		try {
			int idFactura = addFacturaNoCommit(idClient, valoare, tva, total,
					seria, numar, data, items, idAgent, scadenta, status,
					orderIds, numarTipizat, numarAuto, aviz, what,
					idSocietateaNoastra);
			pool.commit();
			return idFactura;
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
	 * Transactional wrapper around reprocessFacturaNoCommit. It returns true after a commit, or
	 * false after a logged failure and rollback.
	 */
	public boolean reprocessFactura(int idFactura, Timestamp data,
			String document, boolean fiscal, boolean protocol) {
		try {
			reprocessFacturaNoCommit(idFactura, data, document, fiscal,
					protocol);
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
	 * Discharges the stored lines from stock, then deletes the invoice's blocked-stock rows,
	 * because the reservation is replaced by the real decrement. It always returns true when it
	 * completes; failures arrive only as exceptions. The document argument is used as the
	 * series-number text in stock movements.
	 */
	public boolean reprocessFacturaNoCommit(int idFactura, Timestamp data,
			String document, boolean fiscal, boolean protocol)
			throws SQLException {
		Vector items = getFacturiItemsNoCommit(idFactura);
		reprocessFacturaItems(items, data, document, fiscal, protocol);
		getFacturiDao().deleteBlockedStockForFactura(idFactura);
		return true;
	}

	/**
	 * Inserts one row per line with both unit prices, the VAT value and the warehouse. It does not
	 * touch stock.
	 */
	private void addItemsNoCommit(int idFactura, Vector items)
			throws SQLException {
		for (int i = 0; i < items.size(); i++) {
			FacturaItemView o = (FacturaItemView) items.elementAt(i);
			int idMagazie = o.getIdMagazie();
			float quantity = o.getCantitate();
			getFacturiDao().addFacturaItem(idFactura, o.getIdProduct(),
					quantity, o.getPpuCuTva(), o.getPpuFaraTva(),
					o.getValoareTva(), idMagazie);
		}
	}

	/**
	 * Links each order id to the invoice. Every element must be an Integer, because each one is
	 * cast before use.
	 */
	private void addOrderIdsNoCommit(int idFactura, Vector orders)
			throws SQLException {
		for (int i = 0; i < orders.size(); i++) {
			Integer orderId = (Integer) orders.elementAt(i);
			getFacturiDao().addOrderIdToFactura(orderId, idFactura);
		}
	}

	/**
	 * Handles only lines with a positive warehouse id. When the product has a stock entry, that
	 * stock is decremented by the line quantity. Otherwise the product's recipe is discharged for
	 * the same quantity, labelled "Factura " followed by the series and number.
	 */
	private void reprocessFacturaItems(Vector items, Timestamp data,
			String serieNumar, boolean fiscal, boolean protocol)
			throws SQLException {
		for (int i = 0; i < items.size(); i++) {
			FacturaItemView o = (FacturaItemView) items.elementAt(i);
			int idMagazie = o.getIdMagazie();
			float quantity = o.getCantitate();
			int idFacturaItem = o.getId();
			if (idMagazie > 0) {
				int idStock = dataProvider.getStockForProductNoCommit(o
						.getIdProduct());
				if (idStock > 0) {
					stockLogic.decrementStock(idMagazie, idStock, quantity,
							idFacturaItem, data, serieNumar, fiscal, false);
				} else {
					// no stock entry: discharge through the product's recipe
					int idProdusReteta = dataProvider.getIdReteta(o
							.getIdProduct());
					dataProvider.descarcaFactura(idProdusReteta, quantity, data,
							"Factura " + serieNumar, idMagazie, fiscal,
							protocol);
				}
			}
		}
	}

	/**
	 * Deletes the header, removes the document entry recorded at dateadd, and drops blocked stock,
	 * all in one transaction. Failures are only logged and rolled back, so the caller gets no
	 * signal that it failed.
	 */
	public void deleteFactura(int idFactura, Timestamp dateadd) {
		try {
			getFacturiDao().deleteFactura(idFactura);
			documentInterface.documentDeleted(dateadd);
			getFacturiDao().deleteBlockedStockForFactura(idFactura);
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
	 * Changes only the status to VALIDATA; items, totals and document entries stay as they are.
	 */
	public void valideazaFactura(FacturiEmiseView factura) {
		try {
			getFacturiDao().setStatusForFactura(factura.getIdFactura(),
					FACTURA_VALIDATA);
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
	 * Cancels in one transaction: it removes the lines, sets ANULATA, sets value, VAT and total to
	 * zero, refreshes the document entry with the fiscal flag derived from whatToPrint, and drops
	 * blocked stock. The document label always starts with "Factura ".
	 */
	public void anuleazaFactura(FacturiEmiseView factura, int whatToPrint) {
		try {
			int idFactura = factura.getIdFactura();
			// delete items
			getFacturiDao().deleteItemsForFactura(idFactura);
			// update status
			getFacturiDao().setStatusForFactura(idFactura, FACTURA_ANULATA);
			// update total
			getFacturiDao().updateTotal(0, 0, 0, idFactura);
			boolean fiscal = true;
			if (whatToPrint == 3) {
				fiscal = false;
			} else {
				fiscal = true;
			}
			documentInterface.facturaEmisaUpdated(idFactura, factura.getData(),
					"Factura " + factura.getSerieNumar(), fiscal);
			getFacturiDao().deleteBlockedStockForFactura(idFactura);
			// log
			UsersLogic.getInstance().addBOUserLogNoCommit(
					"Anulare factura " + " serie numar: "
							+ factura.getSerieNumar());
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
	 * Replaces the whole invoice in one transaction. It settles the timestamp, removes old
	 * document entries if the old status was registered, deletes and re-inserts the lines and
	 * blocked stock, updates the header, and then sends either an updated or an added
	 * notification.
	 */
	public void updateFactura(FacturiEmiseView factura, int idClient,
			float valoare, float tva, float total, String seria, int numar,
			Timestamp data, Timestamp scadenta, Vector items, int status,
			int oldStatus, String numarTipizat, String numarAuto, boolean aviz,
			int whatToPrint, int idSocietateaNoastra) {
		try {
			Timestamp t1 = factura.getData();
			Timestamp t2 = data;
			Timestamp newData = factura.getData();
			// The stored timestamp is kept unless the minute changes. For example, 10:15:20 to
			// 10:15:50 keeps the old value, while 10:16:05 requests a new time through
			// getTimeDocument.
			if (!DateUtils.sameMinute(t1, t2)) {
				newData = documentInterface.getTimeDocument(8, data);
			}
			if (oldStatus >= FacturiLogic.FACTURA_LISTATA
					|| Config
							.getInstance()
							.getBoolean(
									"facturareAddTemporarLaDocumente")) {
				// delete old
				documentInterface.documentDeleted(factura.getData());
				// Entries are deleted at both the old and the new time, so neither remains before
				// the updated notification is sent.
				documentInterface.documentDeleted(newData);
			}
			// update items
			int idFactura = factura.getIdFactura();
			// Lines and reservations are cleared before the header update and the re-insert, so
			// only the new lines and the reservation for the new status remain.
			getFacturiDao().deleteItemsForFactura(idFactura);
			getFacturiDao().deleteBlockedStockForFactura(idFactura);
			// update factura
			getFacturiDao().updateFactura(idClient, valoare, tva, total, seria,
					numar, newData, scadenta, status, numarTipizat, numarAuto,
					idFactura, idSocietateaNoastra);
			// add items
			addItemsNoCommit(idFactura, items);
			addBlockedStockNoCommit(idFactura, status, items);
			String docName = aviz ? "Aviz" : LangRoAll.factura;
			// what kind of doc to print ?
			boolean fiscal = true;
			if (whatToPrint == 3) {
				fiscal = false;
			} else {
				fiscal = true;
			}
			// An old registered status produces an update. A change from unregistered to
			// registered (for example TEMPORAR 2 to LISTATA 3) produces an add. When neither
			// applies, no notification is sent.
			if (oldStatus >= FacturiLogic.FACTURA_LISTATA
					|| Config
							.getInstance()
							.getBoolean(
									"facturareAddTemporarLaDocumente")) {
				// add updated
				documentInterface
						.facturaEmisaUpdated(idFactura, newData, docName + " "
								+ seria + numar, fiscal);
			} else {
				if (status >= FacturiLogic.FACTURA_LISTATA
						|| Config.getInstance().getBoolean(
								"facturareAddTemporarLaDocumente")) {
					documentInterface.facturaEmisaAdded(idFactura, newData,
							docName + " " + seria + numar, fiscal);
				}
			}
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
	 * Returns the highest stored number for the series, or 0 on an SQL error. The read transaction
	 * is ended with commitTransaction on the pooled connection rather than with pool.commit.
	 */
	public int getLastNrFactura(String seria) {
		try {
			int result = getFacturiDao().getLastFacturaNumber(seria);
			return result;
		} catch (SQLException e) {
			Logger.logException(this, e);
			return 0;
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
	 * Delegates directly, with no commit or release here.
	 */
	public Vector getAllProducts() {
		return dataProvider.getAllProducts();
	}

	/**
	 * Returns -1 on an SQL error. Commit and release run in finally, on success and on failure
	 * alike.
	 */
	public float getPriceForProduct(Product product) {
		try {
			return dataProvider.getPriceForProductNoCommit(product.getId());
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
	 * Same pattern as getPriceForProduct, applied to the purchase price; -1 means the lookup
	 * failed.
	 */
	public float getPretAchizitieForProduct(Product product) {
		try {
			return dataProvider.getPretAchizitieForProduct(product.getId());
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
	 * Returns an empty string when the lookup fails.
	 */
	public String getUmForProduct(int idProduct) {
		try {
			return dataProvider.getUmForProduct(idProduct);
		} catch (SQLException e) {
			Logger.logException(this, e);
			return "";
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
	}

	public AddFacturaPanel getAddFacturaPanel() {
		return addFacturaPanel;
	}

	public void setAddFacturaPanel(AddFacturaPanel addFacturaPanel) {
		this.addFacturaPanel = addFacturaPanel;
	}

	/**
	 * Does nothing when no panel has been registered.
	 */
	public void addFacturaItemToGui(FacturaItemView fi) {
		if (addFacturaPanel != null) {
			addFacturaPanel.addFacturaItem(fi);
		}
	}

	public FacturiDataProvider getDataProvider() {
		return dataProvider;
	}

	public void setDataProvider(FacturiDataProvider dataProvider) {
		this.dataProvider = dataProvider;
	}

	/**
	 * Unpacks the filter table. START_KEY and STOP_KEY must hold Date values, because they are
	 * converted without null checks. The other keys may be absent and are then passed to the DAO
	 * as null.
	 */
	public Vector<FacturiEmiseView> getFacturiEmise(Hashtable criteria, int what) {
		try {
			Integer idClient = (Integer) criteria.get(Constants.CLIENT_KEY);
			Integer idAgent = (Integer) criteria.get("Agent");
			Integer status = (Integer) criteria
					.get(Constants.STATUS_FACTURA_KEY);
			Timestamp start = new Timestamp(((Date) criteria
					.get(Constants.START_KEY)).getTime());
			Timestamp stop = new Timestamp(((Date) criteria
					.get(Constants.STOP_KEY)).getTime());
			// A missing invoice number becomes an empty string before it reaches the query.
			String numar = (String) criteria.get("Numar factura");
			if (numar == null) {
				numar = "";
			}
			// -1 means no company filter; otherwise the selected company's legal-entity id is
			// used.
			int idSocietateaNoastra = -1;
			Object societateObj = criteria.get("Societate");
			if (societateObj != null) {
				ClientPersJuridica societatea = (ClientPersJuridica) societateObj;
				idSocietateaNoastra = societatea.getIdPersJuridica();
			}
			// query
			FacturiDao dao = getFacturiDao();
			Vector<FacturiEmiseView> result = dao.getFacturiList(idClient,
					start, stop, idAgent, status, numar, what,
					idSocietateaNoastra);
			// join client
			for (FacturiEmiseView facturiEmiseView : result) {
				int idClient1 = facturiEmiseView.getIdClient();
				Client c = ClientLogic.getInstance().getClientFromHash(
						facturiEmiseView.getIdClient());
				if (c == null) {
					c = ClientLogic.getInstance().getClientByIdNoCommit(
							idClient1);
				}
				if (c == null) {
					Logger.logWarning(this, "Factura "
							+ facturiEmiseView.getSerieNumar()
							+ " - nu am gasit clientul asociat !!");
				} else {
					facturiEmiseView.setClient(c.toString());
					if (c instanceof ClientPersFizica) {
						ClientPersFizica cpf = (ClientPersFizica) c;
						String cnp = ClientLogic.getInstance()
								.getCNPForClientNoCommit(cpf);
						facturiEmiseView.setCui(cnp);
					} else {
						ClientPersJuridica cpj = (ClientPersJuridica) c;
						facturiEmiseView.setCui(cpj.getCui());
					}
					// get order ids
					Vector<Integer> ids = getFacturiDao()
							.getOrderIdsForFactura(
									facturiEmiseView.getIdFactura());
					facturiEmiseView.setOrderIds(ids);
				}
			}
			return result;
		} catch (SQLException e) {
			Logger.logException(this, e);
			return new Vector();
		} finally {
			try {
				pool.commit();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
			pool.releaseConnection();
		}
	}

	/**
	 * Builds a temporary PDF and passes it to PrintUtils.printPdf together with an output path
	 * under data named Custodie_<nrFactura>_<data>.pdf. It then prints nrCopii copies and returns
	 * that path, or null on an IOException. The data text is inserted into the file name
	 * unchanged.
	 */
	public String printPvCustodie(String titlu, String cumparator, String j,
			String cui, String sediu, String judet, String iban, String banca,
			String nrFactura, String data, Vector items, String totalFaraTva,
			String totalTva, String totalGeneral, int nrCopii) {
		try {
			String tempFile = PrintLogic.getInstance().preparePVCustodiePdf(
					titlu, cumparator, j, cui, sediu, judet, iban, banca,
					nrFactura, data, items, totalFaraTva, totalTva, totalGeneral);
			String outFile = FileUtils.getCurrentDir() + File.separator
					+ "data" + File.separator + "Custodie_" + nrFactura + "_"
					+ data + ".pdf";
			PrintUtils.printPdf(tempFile, outFile);
			PrintLogic.getInstance().printPVCustodie(tempFile, nrCopii);
			return outFile;
		} catch (IOException e) {
			Logger.logException(this, e);
		}
		return null;
	}

	/**
	 * Returns an empty vector when the read fails.
	 */
	public Vector getFacturiItems(int idFactura) {
		Vector result = new Vector();
		try {
			result = getFacturiItemsNoCommit(idFactura);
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
	 * Turns stored lines into view objects by adding the product name, unit, warehouse label and
	 * category. Lines without a warehouse (id <= 0) get the faraDescarcare label. Totals are
	 * recomputed by buildFacturaItemView from unit price times quantity, while the stored VAT
	 * value is kept, and the database id replaces the -1.
	 */
	private Vector getFacturiItemsNoCommit(int idFactura) throws SQLException {
		Vector result = new Vector();
		Vector items = getFacturiDao().getFacturaItems(idFactura);
		for (int i = 0; i < items.size(); i++) {
			FacturaItem o = (FacturaItem) items.elementAt(i);
			Product p = NomeclaturaLogic.getInstance().getProductByIdNoCommit(
					o.getIdProduct());
			String product = p.getName();
			String um = dataProvider.getUmForProduct(o.getIdProduct());
			int idMagazie = o.getIdMagazie();
			String magazie = LangRoAll.faraDescarcare;
			if (idMagazie > 0) {
				Magazie m = stockLogic.getMagazieByIdNoCommit(idMagazie);
				magazie = m.getLabel();
			}
			int idCategorie = dataProvider.getCategorieForProduct(
					o.getIdProduct()).getId();
			FacturaItemView fiv = buildFacturaItemView(o.getCantitate(),
					idMagazie, o.getIdProduct(), idCategorie, magazie, o
							.getPpuCuTva(), o.getPpuFaraTva(), o
							.getValoareTva(), product, um);
			fiv.setId(o.getId());
			result.add(fiv);
		}
		return result;
	}

	/**
	 * The transaction is ended with commitTransaction on the pooled connection; errors leave the
	 * result empty.
	 */
	public Vector getFacturiNeplatite(int idCLient, int what) {
		Vector result = new Vector();
		try {
			result = getFacturiDao().getFacturiNeplatitePtClient(idCLient, what);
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
	 * Same pattern as getFacturiNeplatite, applied to the payment details of one invoice.
	 */
	public Vector getDetaliiIncasare(int idFactura, int what) {
		Vector result = new Vector();
		try {
			result = getFacturiDao().getDetaliiPlataForFactura(idFactura, what);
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
	 * No transaction handling; the caller must commit and release.
	 */
	public Hashtable<Integer, FacturatEntry> getTotalFacturatNoCommit(
			Timestamp start, Timestamp stop, int idClient) throws SQLException {
		return getFacturiDao().getTotalFacturiForClient(idClient, start, stop);
	}

	/**
	 * Returns an empty table on failure and commits and releases in every case.
	 */
	public Hashtable<Integer, FacturatEntry> getTotalFacturat(Timestamp start,
			Timestamp stop, int idClient) {
		try {
			return getTotalFacturatNoCommit(start, stop, idClient);
		} catch (SQLException e) {
			Logger.logException(this, e);
			return new Hashtable();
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
	 * No transaction handling; the caller must commit and release.
	 */
	public Hashtable<Integer, AgedDebtorsEntry> getTotalFacturatCategoriesNoCommit(
			Timestamp start, Timestamp stop, int idCategory)
			throws SQLException {
		return getFacturiDao().getTotalFacturiForClientCategories(start, stop,
				idCategory);
	}

	// one line per exported item
	public void exportFacturaToCiel(Vector newData) throws IOException {
		// format id_bare|cod_articol|denumire articol|cantitate|u.m.|pret
		// fara_tva|pret cu tva|
		StringBuffer exportBuffer = new StringBuffer();
		// Each NoteView produces one pipe-separated line ending in CRLF, with the barcode in both
		// code columns and the unit fixed to BUC.
		for (int i = 0; i < newData.size(); i++) {
			NoteView noteView = (NoteView) newData.elementAt(i);
			int idProdus = noteView.getIdProdus();
			Product p = NomeclaturaLogic.getInstance().getProductById(idProdus);
			String codBare = p.getCodBare();
			// q
			float q = noteView.getCantitate();
			// pret
			float total = noteView.getSuma();
			// The unit price is derived from the note: suma 25 with cantitate 2 gives 12.5,
			// written as "12.50" in both price columns.
			float ppu = total / q;
			// cod bare
			exportBuffer.append(codBare);
			exportBuffer.append('|');
			// cod articol
			exportBuffer.append(codBare);
			exportBuffer.append('|');
			// denumire articol
			exportBuffer.append(p.getName());
			exportBuffer.append('|');
			// cantitate
			exportBuffer.append(Utils.getString2DecimalsNoTrunc(q));
			exportBuffer.append('|');
			// u.m.
			exportBuffer.append("BUC");
			exportBuffer.append('|');
			// ppu e.g. total/q
			exportBuffer.append(Utils.getString2DecimalsNoTrunc(ppu));
			exportBuffer.append('|');
			// ppu cu tva, same value as ppu
			exportBuffer.append(Utils.getString2DecimalsNoTrunc(ppu));
			exportBuffer.append('|');
			exportBuffer.append('\r');
			exportBuffer.append('\n');
		}
		// The whole export is written at once to exportCiel.txt in the current directory.
		FileUtils.writeTextToFile(FileUtils.getCurrentDir() + File.separator
				+ "exportCiel.txt", exportBuffer.toString());
	}

	/**
	 * When the XML directory setting passes Validators.correctString, an XML list of the lines is
	 * written before printing. The result is whatever the PrintLogic call returns; XML write
	 * errors are only logged.
	 */
	public boolean tiparesteFacturaOdt(String titlu, String cumparator,
			String j, String cui, String sediu, String judet, String iban,
			String banca, String numarIntern, String data,
			Vector<FacturaItemView> items, String totalFaraTva, String totalTva,
			String totalGeneral, String scadenta, String modPlata,
			String observatii, String numeDelegat, String numeEmitent,
			String cnpEmitent, String seria, String seriaBuletin,
			String nrBuletin, String eliberatDe, String auto, String ora,
			String templateFactura, boolean chitanta, String platit,
			FacturiAfterAddInterface afterAddInterface, int idClient,
			FacturaEmitent emitent) {
		String xmlDir = Config.getInstance().getString(
				"facturareExportFacturaXmlDirectory");
		if (Validators.correctString(xmlDir)) {
			writeFacturaXmlToDisk(items, xmlDir, numarIntern);
		}
		return PrintLogic.getInstance().tiparesteFacturaOdtNew(titlu,
				cumparator, j, cui, sediu, judet, iban, banca, numarIntern,
				data, items, totalFaraTva, totalTva, totalGeneral, scadenta,
				modPlata, observatii, numeDelegat, numeEmitent, cnpEmitent,
				seria, seriaBuletin, nrBuletin, eliberatDe, auto, ora,
				chitanta, templateFactura, platit, afterAddInterface, idClient,
				emitent);
	}

	/**
	 * get all reprezentants for a company
	 */
	public Vector getDelegati(int idPersJuridica) {
		// Gathers delegates from two sources. The first is every natural person in the company's
		// own delegate group, independent of idPersJuridica. The second is each employee of the
		// given company who is also in the general delegate group. ID card fields are filled only
		// when idBuletin > 0. A person found in both sources is added twice, since there is no
		// check for that.
		Vector result = new Vector();
		// pers fizice delegati
		Vector allDelegati = ClientLogic.getInstance().getPartnersInGroup(
				"pers_juridice_groups_delegati_proprii", 1);
		for (int i = 0; i < allDelegati.size(); i++) {
			Client client = (Client) allDelegati.get(i);
			if (client instanceof ClientPersFizica) {
				ClientPersFizica clientPersFizica = (ClientPersFizica) client;
				Delegat d = new Delegat();
				d.setIdPersFizica(clientPersFizica.getIdPersFizica());
				d.setLabel(clientPersFizica.toString());
				int idBuletin = clientPersFizica.getIdBuletin();
				if (idBuletin > 0) {
					BiCi bi = ClientLogic.getInstance()
							.getBiCiById(idBuletin);
					d.setSerBi(bi.getSeria());
					d.setNrBi(bi.getNumarul());
					d.setPolitia(bi.getSectia());
				}
				result.add(d);
			}
		}
		// add anjagati
		allDelegati = ClientLogic.getInstance().getPartnersInGroup(
				"pers_juridice_groups_delegat", 1);
		Vector delegatiPJ = ClientLogic.getInstance().getAnjagati(
				idPersJuridica);
		for (int i = 0; i < delegatiPJ.size(); i++) {
			ClientPersFizica clientPersFizica = (ClientPersFizica) delegatiPJ
					.elementAt(i);
			// Membership relies on equals of the client objects returned by the two ClientLogic
			// calls.
			if (allDelegati.contains(clientPersFizica)) {
				Delegat d = new Delegat();
				d.setIdPersFizica(clientPersFizica.getIdPersFizica());
				d.setLabel(clientPersFizica.toString());
				int idBuletin = clientPersFizica.getIdBuletin();
				if (idBuletin > 0) {
					BiCi bi = ClientLogic.getInstance()
							.getBiCiById(idBuletin);
					d.setSerBi(bi.getSeria());
					d.setNrBi(bi.getNumarul());
					d.setPolitia(bi.getSectia());
				}
				result.add(d);
			}
		}
		return result;
	}

	/**
	 * First stores the invoice as LISTATA, with no order links and aviz false, and commits. If
	 * that fails, it returns false without printing. It then builds the buyer fields for the
	 * client type and prints. The stored record uses client.getId(), while the printed document
	 * receives the separate idClient argument.
	 */
	public boolean adaugaFacturaOdtBg(Client client,
			Vector<FacturaItemView> items, int numarIntern, String seria,
			Timestamp dataFacturii, float valoareTotala, float tvaTotal,
			float totalGeneral, Timestamp scadenta, String modPlata,
			String observatii, String numeDelegat, String nume, String cnp,
			String numarTipizat, int idAgent, String seriaBi, String nrBi,
			String politia, String numarAuto, String title, int what,
			String templateFactura, boolean chitanta, String platit,
			FacturiAfterAddInterface afterAddInterface, int idClient,
			int idSocietateaNoastra, FacturaEmitent emitent) {
		try {
			addFacturaNoCommit(client.getId(), valoareTotala, tvaTotal,
					totalGeneral, seria, numarIntern, dataFacturii, items,
					idAgent, scadenta, FacturiLogic.FACTURA_LISTATA,
					new Vector(), numarTipizat, numarAuto, false, what,
					idSocietateaNoastra);
			pool.commit();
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
		String cumparator;
		String j;
		String cui;
		String iban;
		String banca;
		// For a natural person, the j field carries "CNP: …" and the cui field carries the ID card
		// text, but only when the card is found; bank fields stay empty.
		if (client instanceof ClientPersFizica) {
			ClientPersFizica pf = (ClientPersFizica) client;
			cumparator = pf.getFirstname() + " " + pf.getLastname();
			j = "";
			cui = "";
			iban = "";
			banca = "";
			int idBuletin = pf.getIdBuletin();
			BiCi bici = ClientLogic.getInstance().getBiCiById(idBuletin);
			if (bici != null) {
				j = "CNP: " + bici.getCnp();
				cui = "Bi/Ci: " + bici.getSeria() + " " + bici.getNumarul()
						+ " emis de " + bici.getSectia();
			}
		} else {
			ClientPersJuridica pj = (ClientPersJuridica) client;
			cumparator = pj.getCompanyName();
			j = pj.getJ();
			cui = pj.getCui();
			iban = pj.getBankIban();
			banca = pj.getBank();
		}
		String adresa = client.getAddress1();
		String judet = client.getCity();
		// Date, due date and time are formatted from the same timestamps that were stored.
		String dataS = Formatters.DATE_FORMAT_RO.format(dataFacturii);
		String scadentaS = Formatters.DATE_FORMAT_RO.format(scadenta);
		String ora = Formatters.TIME_FORMAT.format(dataFacturii);
		// add to openoffice
		boolean ok = tiparesteFacturaOdt(title, cumparator, j, cui, adresa,
				judet, iban, banca, numarIntern + "", dataS, items,
				Utils.getString2DecimalsNoTrunc(valoareTotala), Utils
						.getString2DecimalsNoTrunc(tvaTotal), Utils
						.getString2DecimalsNoTrunc(totalGeneral), scadentaS,
				modPlata, observatii, numeDelegat, nume, cnp, seria, seriaBi,
				nrBi, politia, "", ora, templateFactura, chitanta, platit,
				afterAddInterface, idClient, emitent);
		return ok;
	}

	/**
	 * Builds issuer data from a company record; the seat is address1 and city joined by a space.
	 */
	public static FacturaEmitent getFacturaEmitent(ClientPersJuridica cpj) {
		FacturaEmitent fe = new FacturaEmitent();
		fe.setSediu(cpj.getAddress1() + " " + cpj.getCity());
		fe.setBanca(cpj.getBank());
		fe.setIban(cpj.getBankIban());
		fe.setJ(cpj.getJ());
		fe.setCui(cpj.getCui());
		fe.setSocietate(cpj.getCompanyName());
		return fe;
	}

	/**
	 * Builds buyer fields much like adaugaFacturaOdtBg, but uses the full address string. The
	 * callback attaches the generated file to the client's documents as "Chitanta incasare".
	 */
	public boolean tiparesteChitanta(String numarIntern, String data,
			Client client, String explicatii, String platit) {
		String cumparator;
		String cui;
		if (client instanceof ClientPersFizica) {
			ClientPersFizica pf = (ClientPersFizica) client;
			cumparator = pf.getFirstname() + " " + pf.getLastname();
			cui = "";
			int idBuletin = pf.getIdBuletin();
			BiCi bici = ClientLogic.getInstance().getBiCiById(idBuletin);
			if (bici != null) {
				cui = "Bi/Ci: " + bici.getSeria() + " " + bici.getNumarul()
						+ " emis de " + bici.getSectia();
			}
		} else {
			ClientPersJuridica pj = (ClientPersJuridica) client;
			cumparator = pj.getCompanyName();
			cui = pj.getCui();
		}
		String adresa = client.getAddressAsString();
		String judet = client.getCity();
		// Runs after the print helper has generated the file, receiving its path, title and client
		// id.
		FacturiAfterAddInterface addInterface = new FacturiAfterAddInterface() {
			public void afterAdd(String generatedFile, String title,
					int idClient) {
				ClientLogic.getInstance().addDocumentToClient(generatedFile,
						title, "Chitanta incasare", idClient);
			}
		};
		boolean result = PrintLogic.getInstance().tiparesteChitanta(
				numarIntern, data, cumparator, cui, adresa, judet, explicatii,
				platit, "template_chitanta_openoffice.odt", addInterface,
				client.getId(), "Chitanta");
		return result;
	}

	/**
	 * Creates the directory if needed and writes factura_<numarIntern>.xml with one produs element
	 * per line: quantity, value with VAT, VAT rate and barcode.
	 */
	private void writeFacturaXmlToDisk(Vector<FacturaItemView> items,
			String directory, String numarIntern) {
		FileUtils.buildDir(directory);
		String fullPath = new File(directory).getAbsolutePath();
		String filename = fullPath + File.separator + "factura_" + numarIntern
				+ ".xml";
		StringBuffer buff = new StringBuffer();
		buff.append("<facturafurnizor>\n");
		for (FacturaItemView item : items) {
			String cant = Utils.getString2Decimals(item.getCantitate());
			// The stored ratio becomes a fractional rate: 1.19 minus 1 gives "0.19".
			String cotaTva = Utils.getString2Decimals(item.getCotaTva() - 1);
			Utils.getString2Decimals(item.getPpuCuTva());
			Utils.getString2Decimals(item.getPpuFaraTva());
			String valoare = Utils.getString2Decimals(item.getValoareCuTva());
			int idProdus = item.getIdProduct();
			Product p = NomeclaturaLogic.getInstance()
					.getProductById(idProdus);
			String cod = p.getCodBare();
			String line = "<produs cantitate=\"" + cant + "\" valoarecutva=\""
					+ valoare + "\" cotatva=\"" + cotaTva + "\" codbare=\"" + cod
					+ "\" />\n";
			buff.append(line);
		}
		buff.append("</facturafurnizor>\n");
		// A write failure is only logged, so invoice printing still goes ahead.
		try {
			FileUtils.writeTextToFile(filename, buff.toString());
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}

	public void setAfterAddInterface(
			FacturiAfterAddInterface afterAddInterface) {
		this.afterAddInterface = afterAddInterface;
	}

	public FacturiAfterAddInterface getAfterAddInterface() {
		return afterAddInterface;
	}

	/**
	 * Records the amount as a single payment of the default payment type and links it to the
	 * invoice through one PlatiEntry with an empty detail table. Both are passed to the data
	 * provider with the current time and the annex "Factura <n>". There is no commit or release
	 * here.
	 */
	public void addPlataLaFactura(float totalAchitat, String cumparator,
			int idLocatie, int numarInter, int idFactura) {
		// default payment type
		TipPlata cash = TipPlataProvider.getInstance().getDefaultTipPlataCommit();
		Plata plata = new Plata(cash.getId(), totalAchitat, cash.getEcrMapping(), cash.getLabel(), "", -1);
		Vector<Plata> plati = new Vector<Plata>();
		plati.add(plata);
		Vector<PlatiEntry> facturiEmise = new Vector<PlatiEntry>();
		PlatiEntry pe = new PlatiEntry();
		pe.setIdFactura(idFactura);
		pe.setSuma(totalAchitat);
		pe.setDetaliereIncasari(new Hashtable());
		facturiEmise.add(pe);
		String anexa = "Factura " + numarInter;
		FacturiLogic
				.getInstance()
				.getDataProvider()
				.addIncasareFacturaCashInRegCasa(plati, idLocatie,
						numarInter + "", DateUtils.getCurrentTimestamp(),
						anexa, cumparator, facturiEmise);
	}

	/**
	 * Reads the societatiMultipleEnabled setting on each call.
	 */
	public boolean isMultipleSocietatiEnabled() {
		return Config.getInstance().getBoolean("societatiMultipleEnabled");
	}

}
