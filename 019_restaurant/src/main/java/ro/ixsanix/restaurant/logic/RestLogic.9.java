/*
 * Keeps a journal of stock-affecting documents (entries, sales, consumption notes, production,
 * transfers, issued invoices, corrections) and reprocesses them through stock, accounting and
 * invoicing logic. The *Added hooks insert a journal row and return its id. The *Updated hooks
 * re-time a row and mark it unprocessed, and proceseazaDocument replays a row by dispatching on
 * whichever object id it carries. getTimeDocument and findFreeTimestamp give each document type
 * its own millisecond window, so documents in the same second keep a fixed type order. Recipe
 * methods expand products into ingredient quantities and costs. Public entry points commit or roll
 * back and release the pooled connection themselves, while methods declaring SQLException leave
 * that to the caller.
 */
package ro.ixsanix.restaurant.logic;

import java.awt.Component;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.restaurant.ProductPrice;
import ro.ixsanix.restaurant.SortableItem;
import ro.ixsanix.restaurant.StockMovement;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.SizedItem;
import ro.ixsanix.restaurant.clinicabase.CellListener;
import ro.ixsanix.restaurant.modules.asterisk.PhoneEventHandler;
import ro.ixsanix.restaurant.modules.scale.QuantityListener;
import ro.ixsanix.stocks.BonConsumItem;
import ro.ixsanix.stocks.Corectie;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.utils.CashRegisterInterface;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.NotEnoughIngredientsException;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.Document;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.documente.TipDocument;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.units.UnitsLogic;
import ro.ixsanix.utils.users.gui.AdministrationPanel;
import ro.ixsanix.utils.web.WebServerInterface;

public class RestLogic extends EventGenerator implements StockInterface, DeleteStockImpediments,
		DocumentInterface, ProductieInterface, UserDeleteInterface,
		WebServerInterface, MonitorActions, TrickyInterface, ProductPriceInterface,
		NonPrintedBonInterface, StockIdProvider, QuantityListener, PhoneEventHandler {
	private StockLogic stockLogic;

	private CashRegisterInterface cashRegister;

	private CellListener clinicaBase;

	private NomeclaturaLogic nomenclaturaLogic;

	/**
	 * Shared pooled connection; every DAO call here runs on whatever connection the pool currently
	 * holds, so the commit or rollback at the end of a method covers all writes made since the
	 * last release.
	 */
	private ConnectionPool connectionPool;

	private Hashtable asteriskListeners = new Hashtable();

	private Hashtable cache = new Hashtable();

	/**
	 * Returns an empty Vector instead of null on a database error; the commit in finally only ends
	 * the read transaction before the connection goes back to the pool.
	 */
	public Vector getFabricareItems(int idFabricare) {
		try {
			return getClDao().getProductionItems(idFabricare);
		} catch (SQLException e) {
			Logger.logException(this, e);
			return new Vector();
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}

	}

	/**
	 * Rebuilds the stock records of one production run. It neither commits nor releases, so the
	 * caller that owns the transaction must do so, and an SQLException aborts the remaining items.
	 */
	public boolean reprocesareFabricatie(int idFabricare, String doc,
			Timestamp timeDoc, boolean fiscal) throws SQLException {
		StockMovement header = getClDao().getProductionHeader(idFabricare);

		Vector items = getClDao().getProductionItems(idFabricare);
		for (int i = 0; i < items.size(); i++) {
			// Each item's id is used as the recipe id, its price field as the produced quantity
			// and its description as the batch or best-before text.
			SortableItem item = (SortableItem) items.elementAt(i);

			String batch = item.getDescription();
			// A null description is stored as an empty batch string so the stock record never
			// holds null.
			if (batch == null){
				batch = "";
			}
			// The sale price is taken at the document time, after mapping the recipe item to its
			// product id, and nothing is committed.
			float sellPrice = getPriceForProductNoCommit(getRestProductsDao().getProductIdForItem(item.getItemId()), timeDoc);

			float buyPrice = 0f;
			// If the ingredient cost cannot be computed, the exception is swallowed and the run is
			// recorded with a zero purchase price.
			try {
				Vector vec = new Vector();
				buyPrice = getPretIngrediente(item.getItemId(), new NotEnoughIngredientsException(), vec);
			} catch (NotEnoughIngredientsException e) {
			}

			addFisaFabricatie(item.getItemId(), item.getName(), header
					.getQuantity(), item.getPrice(), timeDoc, buyPrice,
					sellPrice, batch,
					doc, fiscal);
		}
		return true;

	}

	/**
	 * Edits a production document as one transaction, and the order matters: check that it may be
	 * modified, drop the old items, pick the time, clear stock records at both old and new times,
	 * rewrite the header and items, then requeue the journal row.
	 */
	public boolean updateFabricatie(int idFabricare, int idMagazie,
			Timestamp oldTimestamp, Timestamp newTimestamp, Vector items,
			Component panel) {
		try {
			// Type 5 is the production document type used throughout this class.
			if (!canModifyDocument(5, idFabricare)) {
				DialogUtils.errorDialog(panel,
						"Nu puteti modifica aceasta productie",
						LangRoAll.nuPotContinua);
				// On refusal nothing has been written yet, so the rollback only closes the open
				// transaction before the connection is released.
				connectionPool.requestConnection().rollback();
				connectionPool.releaseConnection();
				return false;
			}
			getClDao().deleteProduction(idFabricare);

			// Only a move to a different minute asks for a fresh slot; within the same minute the
			// given timestamp is kept as is.
			if (!DateUtils.sameMinute(oldTimestamp, newTimestamp)){
				newTimestamp = getTimeDocument(5, newTimestamp);
			}

			// Stock card and consumption rows are keyed by timestamp, so both instants are cleared
			// before the production is written again.
			documentDeleted(oldTimestamp);
			documentDeleted(newTimestamp);
			getClDao().updateProduction(idFabricare, newTimestamp, idMagazie);
			addProductionItems(items, idFabricare);
			// Marks the journal row unprocessed so the next processing pass regenerates its stock
			// movements.
			fabricareUpdated(idFabricare, newTimestamp, "Productie " + idFabricare);

			connectionPool.commit();
			DialogUtils.okDialog(panel, "Operatie efectuata", LangRoAll.succes);
			return true;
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

		return false;
	}

	/**
	 * Returns -1 when the lookup fails; on success it commits and releases the connection itself.
	 */
	public int getProductRetetaForStockId(Integer idStock) {
		try {
			int ret = getClDao().getRetetaIdForStock(idStock);
			connectionPool.requestConnection().commitTransaction();
			connectionPool.releaseConnection();
			return ret;
		} catch (SQLException e) {
			Logger.logException(this, e);
			return -1;
		}

	}

	/**
	 * Adds the stock-card entry for produced goods and, when the recipe has no stock item yet,
	 * creates one first.
	 */
	private void addFisaFabricatie(int idReteta, String numeProdus,
			int idMagazie, float cantitate, Timestamp timeDoc,
			float pretAchizitie, float pretVanzare, String bestBefore,
			String doc, boolean fiscal) throws SQLException {
		int idStoc = getClDao().getStockIdForProduct(idReteta);
		// -1 means the recipe is not linked to a stock item. A new item is created in unit "buc"
		// with zero quantities, and the identity just generated on the same connection becomes the
		// link.
		if (idStoc == -1) {
			stockLogic
					.addStock(numeProdus, UnitsLogic.getInstance()
							.getUnitByName("buc").getId(), 0f, 0f, pretVanzare,
							true);

			idStoc = connectionPool.requestConnection().getIndentityLocal();
			getClDao().setStockIdForProduct(idReteta, idStoc);

		}

		// Values are quantity times unit price, e.g. 10 units bought at 2.5 and sold at 4 give 25
		// purchase value and 40 sale value.
		stockLogic.addFisaMagazieNoCommit(idStoc, idMagazie, 5, doc,
				timeDoc, pretAchizitie, pretVanzare, cantitate, 0f, cantitate
						* pretAchizitie, cantitate * pretVanzare, 0f, 0f,
				numeProdus, bestBefore, fiscal);
	}

	/**
	 * Adds one recipe row scaled by amount into hm, keyed by stock id. A row either names a stock
	 * ingredient through getCount or a sub-product through getSize, whose own recipe is expanded
	 * recursively.
	 */
	private void accumulateRecipeConsum(SizedItem rac, Hashtable hm,
			float amount) {
		// E.g. 3 portions of a row needing 0.2 gives 0.6; a sub-product row of 0.5 per portion
		// passes 1.5 down, so its 0.1 ingredient adds 0.15.
		float ingredientQuantityNeeded = rac.getWeight() * amount;
		String description = rac.getTitle();
		int idStock = rac.getCount();
		if (idStock > 0) {
			// Duplicate stock ids across rows and recursion levels are summed into one
			// BonConsumItem.
			BonConsumItem bci = (BonConsumItem) hm.get(idStock);
			if (bci == null) {
				BonConsumItem temp = new BonConsumItem();
				temp.setCantitate(ingredientQuantityNeeded);
				temp.setDenumire(description);
				temp.setIdStock(idStock);

				hm.put(idStock, temp);
			} else {
				bci.setCantitate(bci.getCantitate() + ingredientQuantityNeeded);
			}
		} else {
			// The sub-product's recipe is looked up in the logged-in user's language, so a user
			// must be logged in.
			int productId = rac.getSize();
			if (productId > 0) {
				Vector recipe = getRecipesForProdusReteta(
						getIdReteta(productId),
						AdministrationPanel.loggedUser.getLanguage());
				for (int j = 0; j < recipe.size(); j++) {
					SizedItem racOfRac = (SizedItem) recipe.elementAt(j);
					accumulateRecipeConsum(racOfRac, hm,
							ingredientQuantityNeeded);
				}
			} else {
				System.out.println("SHIT. this shouldnt'd happen !");
			}
		}
	}

	/**
	 * Builds a markup report for every product, sorted by name without regard to case. Recipe
	 * products get ingredient cost and ratios, and plain stock products get only a backup purchase
	 * price.
	 */
	public Vector getAdaosReport(Hashtable params) {
		Vector results = new Vector();

		Vector products = nomenclaturaLogic.getAllProducts(0);
		for (int i = 0; i < products.size(); i++) {
			Product p2 = (Product) products.elementAt(i);
			int idReteta = getIdReteta(p2.getId());

			ProductPrice pp = new ProductPrice();
			// The sale price at the current time is committed by the callee and treated as gross
			// of VAT below.
			float sellNetPrice = getPriceForProductCommit(p2.getId(), DateUtils
					.getCurrentTimestamp());

			pp.setGrossPrice(sellNetPrice);
			pp.setProductName(p2.getName());

			if (idReteta > 0) {
				// For recipe products the recipe id is stored in the unit id field of
				// ProductPrice.
				pp.setUnitId(idReteta);

				try {
					float buyingPrice = 0f;
					Vector allProductStockIds = new Vector();
					buyingPrice = getPretIngrediente(idReteta,new NotEnoughIngredientsException(), allProductStockIds);

					pp.setBasePrice(buyingPrice);

					float tva = TvaLogic.getInstance().getCotaTva();

					// Cost is compared with the net price: sale 12, VAT 0.2 and cost 5 give ratio
					// 12 / (1.2 * 5) = 2, markup 100 and margin 12 / 1.2 - 5 = 5. A zero cost
					// yields an infinite float ratio, not an exception.
					float profitRatio = sellNetPrice / ((1 + tva) * buyingPrice);
					float adaosProcent = (profitRatio - 1) * 100;

					pp.setRatio(profitRatio);
					pp.setMarkupPercent(adaosProcent);
					pp.setMargin(sellNetPrice / (1 + tva) - buyingPrice);
					pp.setActive(true);
				} catch (NotEnoughIngredientsException e) {
				} catch (StackOverflowError e) {
					e.getMessage();

					Logger.logError(this, "Produsul " + p2.getName()
							+ " are reteta incorecta ( recursiva )");
				}
			} else {
				// Products without a recipe fall back to their stock item; the stock id is also
				// used as the sort order value.
				int stockId = RestLogic.getInstance().getIdStock(p2.getId());
				if (stockId > 0) {
					pp.setBasePrice(stockLogic.getBackupBuyPrice(stockId));
					pp.setActive(true);
					pp.setSortOrder(stockId);
				}
			}

			pp.applyGrossPrice(sellNetPrice);
			results.add(pp);
		}

		Collections.sort(results, new Comparator() {
			public int compare(Object o1, Object o2) {
				ProductPrice pp1 = (ProductPrice) o1;
				ProductPrice pp2 = (ProductPrice) o2;

				return pp1.getProductName().compareToIgnoreCase(
						pp2.getProductName());
			}
		});

		return results;
	}

	/**
	 * Expands sold items into total ingredient consumption. Each item's id is taken as the recipe
	 * id and its price field as the quantity sold. The result order follows Hashtable iteration
	 * and is not guaranteed.
	 */
	public Vector getBonConsumItems(Vector saleItems) {
		Hashtable consum = new Hashtable();
		for (int i = 0; i < saleItems.size(); i++) {
			SortableItem soldItem = (SortableItem) saleItems.elementAt(i);

			Vector recipe = getRecipesForProdusReteta(soldItem.getItemId(),
					AdministrationPanel.loggedUser.getLanguage());
			for (int j = 0; j < recipe.size(); j++) {
				SizedItem rac = (SizedItem) recipe.elementAt(j);
				accumulateRecipeConsum(rac, consum, soldItem.getPrice());
			}
		}
		return new Vector(consum.values());
	}

	/**
	 * Returns an empty Vector on a database error; the connection is committed and released either
	 * way.
	 */
	public Vector getAllDocumenteNevalidate() {
		try {
			return getClDao().getUnvalidatedDocuments();
		} catch (SQLException e) {
			Logger.logException(this, e);
			return new Vector();
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}

	}

	/**
	 * params must hold both START_KEY and STOP_KEY as Date values; the range is passed to the DAO
	 * with the given document type.
	 */
	public Vector getDocumente(Hashtable params, int tipDoc) {
		Date start = (Date) params.get(Constants.START_KEY);
		Date stop = (Date) params.get(Constants.STOP_KEY);

		try {
			return getClDao().getDocuments(new Timestamp(start.getTime()),
					new Timestamp(stop.getTime()), tipDoc);
		} catch (SQLException e) {
			Logger.logException(this, e);
			return new Vector();
		} finally {
			try {
				connectionPool.commit();
				
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Validates journal documents up to the given time in its own transaction, rolling back on
	 * failure.
	 */
	public void valideazaPanaLaData(Timestamp panaLaData) {
		try {
			getClDao().validateUntil(panaLaData);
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
	 * Returns null both when there is nothing to process and when the query fails.
	 */
	public Document getDocumentNeprocesat() {
		try {
			return getClDao().getUnprocessedDocument();
		} catch (SQLException e) {
			Logger.logException(this, e);
			return null;
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
	}

	/**
	 * With no validated document yet, the epoch is used, so every document is recalculated.
	 */
	public void recalculeazaDocumenteNevalidate() {
		try {
			Timestamp lastValidDate = getClDao().getLastValidDate();
			if (lastValidDate == null) {
				lastValidDate = new Timestamp(0);
			}

			getClDao().recalculateDocuments(lastValidDate);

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

	public void deleteDocumente(Timestamp start, Timestamp stop) {

	}

	/**
	 * Replays one journal row. The first non-zero id in the order checked decides the handler, and
	 * false is returned only when no id is set. No commit happens here.
	 */
	public boolean proceseazaDocument(Document document) throws SQLException {
		if (document.getIdFactura() != 0) {
			int facturaId = document.getIdFactura();

			return ContaLogic.getInstance().reproceseazaFactura(facturaId,
					document.getTimeDocument(), document.getDocument(),
					document.isFiscal());
		} else if (document.getIdOrder() != 0) {
			// Sales are discharged from the order, with the configured flag deciding whether all
			// sales are discharged.
			return descarcaNotaFast(
					getOrderById(document.getIdOrder()),
					document.getDocument(),
					VpConfig.getInstance().descarcaAllSales);
		} else if (document.getIdTransfer() != 0) {
			return stockLogic.reproceseazaTransfer(document.getIdTransfer(),
					document.getDocument(), document.getTimeDocument(),
					document.isFiscal());
		} else if (document.getIdConsum() != 0) {
			return stockLogic.reproceseazaConsum(document.getIdConsum(),
					document.getDocument(), document.getTimeDocument(),
					document.isFiscal());
		} else if (document.getIdProductie() != 0) {
			return reprocesareFabricatie(document.getIdProductie(), document
					.getDocument(), document.getTimeDocument(), document
					.isFiscal());
		} else if (document.getIdFacturaEmisa() != 0) {
			return FacturiLogic.getInstance().reprocessFactura(
					document.getIdFacturaEmisa(), document.getTimeDocument(),
					document.getDocument(), document.isFiscal(), false);
		} else if (document.getIdCorectie() != 0) {
			// Corrections are replayed item by item at their own add date, and true is returned
			// whenever no exception occurs.
			Corectie corectie = stockLogic.getCorectieById(document
					.getIdCorectie());
			Vector items = stockLogic.getCorectieItems(corectie.getId());
			stockLogic.processCorectieItems(items, corectie.getIdMagazie(),
					corectie.getDateadd(), document.getDocument(), document
							.isFiscal());

			return true;
		}

		return false;
	}

	/**
	 * Moves a journal row to the next free slot of its type, using the same type codes as the
	 * *Updated hooks, then commits. A row with no id set receives a null time. Errors are only
	 * logged.
	 */
	public void updateTimeForDocument(Document document) {
		try {
			Timestamp timeDocument = null;

			if (document.getIdFactura() != 0) {
				timeDocument = getTimeDocument(2, document.getTimeDocument());
			} else if (document.getIdOrder() != 0) {
				timeDocument = getTimeDocument(3, document.getTimeDocument());
			} else if (document.getIdTransfer() != 0) {
				timeDocument = getTimeDocument(7, document.getTimeDocument());
			} else if (document.getIdConsum() != 0) {
				timeDocument = getTimeDocument(4, document.getTimeDocument());
			} else if (document.getIdProductie() != 0) {
				timeDocument = getTimeDocument(5, document.getTimeDocument());
			} else if (document.getIdFacturaEmisa() != 0) {
				timeDocument = getTimeDocument(8, document.getTimeDocument());
			} else if (document.getIdCorectie() != 0) {
				timeDocument = getTimeDocument(9, document.getTimeDocument());
			}
			document.setTimeDocument(timeDocument);
			getClDao().updateDocumentTime(document.getId(),
					document.getTimeDocument(), document.getDocument(),
					document.isFiscal());

			Logger.logDebugVerbose(this,
					"Updated time for document due to duplication : "
							+ document.getDocument() + " ,"
							+ document.getTimeDocument());
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Inserts a journal row for an entry invoice and returns the identity generated on the current
	 * connection. It must run on that same connection, before any other insert, and is not
	 * committed here.
	 */
	public int facturaAdded(int idFactura, Timestamp dateadd, String doc,
			boolean fiscal) throws SQLException {

		getClDao().addFactura(idFactura, dateadd, doc, fiscal);
		return connectionPool.requestConnection().getIndentityLocal();
	}

	/**
	 * Re-times the journal row for entry invoice type 2 and marks it unprocessed so it will be
	 * replayed.
	 */
	public void facturaUpdated(int idFactura, Timestamp dateadd, String doc,
			boolean fiscal) throws SQLException {
		int idUpdate = getDocumentId(2, idFactura);
		getClDao().updateDocumentTime(idUpdate, dateadd, doc, fiscal);
		getClDao().markDocumentUnprocessed(idUpdate);
	}

	/**
	 * Each *Added hook follows the same pattern: insert the journal row, then read the identity
	 * from the same connection before any other insert; committing is left to the caller.
	 */
	public int orderAdded(int idOrder, Timestamp dateadd, String doc,
			boolean onlyHeader) throws SQLException {
		getClDao().addOrder(idOrder, dateadd, doc, onlyHeader);
		return connectionPool.requestConnection().getIndentityLocal();
	}

	public int facturaEmisaAdded(int idFacturaEmisa, Timestamp dateadd,
			String doc) throws SQLException {
		getClDao().addFacturaEmisa(idFacturaEmisa, dateadd, doc);
		return connectionPool.requestConnection().getIndentityLocal();
	}

	/**
	 * Issued invoices (type 8) are always stored as fiscal.
	 */
	public void facturaEmisaUpdated(int idFacturaEmisa, Timestamp dateadd,
			String doc) throws SQLException {
		int idUpdate = getDocumentId(8, idFacturaEmisa);

		getClDao().updateDocumentTime(idUpdate, dateadd, doc, true);
		getClDao().markDocumentUnprocessed(idUpdate);
	}

	public int consumAdded(int idBonConsum, Timestamp dateadd, String doc,
			boolean fiscal) throws SQLException {
		getClDao().addConsum(idBonConsum, dateadd, doc, fiscal);
		return connectionPool.requestConnection().getIndentityLocal();
	}

	/**
	 * Consumption notes use type 4 and keep the caller's fiscal flag.
	 */
	public void consumUpdated(int idBonConsum, Timestamp dateadd, String doc,
			boolean fiscal) throws SQLException {
		int idUpdate = getDocumentId(4, idBonConsum);

		getClDao().updateDocumentTime(idUpdate, dateadd, doc, fiscal);
		getClDao().markDocumentUnprocessed(idUpdate);
	}

	public int alterarePretAdded(int idConfigPrice, Timestamp dateadd,
			String doc) throws SQLException {
		getClDao().addPriceChange(idConfigPrice, dateadd, doc);
		return connectionPool.requestConnection().getIndentityLocal();
	}

	public void alterarePretUpdated(int idConfigPrice, Timestamp dateadd,
			String doc) throws SQLException {

	}

	public int corectieAdded(int idCorectie, Timestamp dateadd, String doc,
			boolean fiscal) throws SQLException {
		getClDao().addCorectie(idCorectie, dateadd, doc, fiscal);
		return connectionPool.requestConnection().getIndentityLocal();
	}

	/**
	 * Corrections use type 9.
	 */
	public void corectieUpdated(int idCorectie, Timestamp dateadd, String doc,
			boolean fiscal) throws SQLException {
		int idUpdate = getDocumentId(9, idCorectie);

		getClDao().updateDocumentTime(idUpdate, dateadd, doc, fiscal);
		getClDao().markDocumentUnprocessed(idUpdate);
	}

	public int transferAdded(int idTransfer, Timestamp dateadd, String doc)
			throws SQLException {
		getClDao().addTransfer(idTransfer, dateadd, doc);
		return connectionPool.requestConnection().getIndentityLocal();
	}

	/**
	 * Transfers (type 7) and production (type 5, below) are always stored as fiscal.
	 */
	public void transferUpdated(int idTransfer, Timestamp dateadd, String doc)
			throws SQLException {
		int idUpdate = getDocumentId(7, idTransfer);

		getClDao().updateDocumentTime(idUpdate, dateadd, doc, true);
		getClDao().markDocumentUnprocessed(idUpdate);
	}

	public int fabricareAdded(int idFabricare, Timestamp dateadd, String doc)
			throws SQLException {
		getClDao().addProduction(idFabricare, dateadd, doc);
		return connectionPool.requestConnection().getIndentityLocal();
	}

	public void fabricareUpdated(int idFabricare, Timestamp dateadd, String doc)
			throws SQLException {
		int idUpdate = getDocumentId(5, idFabricare);

		getClDao().updateDocumentTime(idUpdate, dateadd, doc, true);
		getClDao().markDocumentUnprocessed(idUpdate);
	}

	/**
	 * The DAO returns an int pair; a first element of 3 blocks changes, and any other value allows
	 * them.
	 */
	public boolean canModifyDocument(int tipDocument, int objectId)
			throws SQLException {
		int[] updateInfo = getClDao().getDocumentInfo(tipDocument, objectId);

		if (updateInfo[0] == 3) {
			return false;
		}
		return true;
	}

	/**
	 * A document is accepted only if strictly later than the last validated time, or when nothing
	 * has been validated yet.
	 */
	public boolean canAddDocument(Timestamp timeDoc) throws SQLException {
		Timestamp ts = getClDao().getLastValidDate();

		if (ts != null) {
			return ts.compareTo(timeDoc) < 0;
		}

		return true;
	}

	/**
	 * The second element of the same pair is the journal row id.
	 */
	public int getDocumentId(int tipDocument, int objectId) throws SQLException {
		return getClDao().getDocumentInfo(tipDocument, objectId)[1];
	}

	public void documentProcessed(int idDocument) throws SQLException {
		getClDao().markProcessed(idDocument);
	}

	/**
	 * Clears, through the StockLogic singleton, the stock card and consumption rows at exactly
	 * this timestamp.
	 */
	public void documentDeleted(Timestamp timeDoc) throws SQLException {

		StockLogic.getInstance().deleteFiseMagazieLaData(timeDoc);
		StockLogic.getInstance().deleteStockConsumLaData(timeDoc);

	}

	/**
	 * Sales (3) and protocol sales (13) share the id_order column and entries (2) use id_intrare;
	 * other types delete nothing.
	 */
	public void deleteAllDocuments(int tipDocument) throws SQLException {
		switch (tipDocument) {
		case 3:
		case 13:
			getClDao().deleteDocumentsByColumn("id_order",
					connectionPool.requestConnection().getConnection());
			break;
		case 2:
			getClDao().deleteDocumentsByColumn("id_intrare",
					connectionPool.requestConnection().getConnection());
			break;
		}

	}

	/**
	 * Consumption after the date is removed first so the recalculation rebuilds it, in a single
	 * transaction.
	 */
	public void recalculareDeLaData(Timestamp deLaData) {
		try {
			stockLogic.deleteStockConsumDupaData(deLaData);
			getClDao().recalculateDocuments(deLaData);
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
	 * Maps a document type to its slot index: entries 0, transfers 1, price changes 2, corrections
	 * 3, sales 4, consumption 5, issued invoices 6, production 7, any other type 9. Within one
	 * second, an entry therefore sorts before a sale at the same second.
	 */
	public Timestamp getTimeDocument(int tipDocument, Timestamp desiredTime)
			throws SQLException {
		switch (tipDocument) {
		case 3:
		case 13: {
			return findFreeTimestamp(4, desiredTime);
		}
		case 8: {
			return findFreeTimestamp(6, desiredTime);
		}
		case 7: {
			return findFreeTimestamp(1, desiredTime);
		}
		case 5: {
			return findFreeTimestamp(7, desiredTime);
		}
		case 2: {
			return findFreeTimestamp(0, desiredTime);
		}
		case 6: {
			return findFreeTimestamp(2, desiredTime);
		}
		case 9: {
			return findFreeTimestamp(3, desiredTime);
		}
		case 4: {
			return findFreeTimestamp(5, desiredTime);
		}

		}

		return findFreeTimestamp(9, desiredTime);
	}

	// Each slot index owns a 100 ms window of the second; the first free millisecond
	// after the latest document in that window is used, moving one minute ahead when it is full.
	private Timestamp findFreeTimestamp(int idx, Timestamp desiredTime) {
		// E.g. idx 4 covers 400 to 500 ms. An empty window yields 401, and documents at 401 and
		// 403 yield 404.
		int maxNumberSkips = 100;
		int startMiliseconds = maxNumberSkips * idx;
		int endMilisecond = maxNumberSkips * (idx + 1);

		boolean foundFreeTime = false;

		while (!foundFreeTime) {
			Timestamp tsStart = DateUtils.setMillis(desiredTime,
					startMiliseconds);
			Timestamp tsEnd = DateUtils.setMillis(desiredTime, endMilisecond);

			Vector documents = new Vector();
			try {
				// A failed query leaves the list empty, so the window is treated as free.
				documents = getClDao().getDocuments(tsStart, tsEnd, -1);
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

			Timestamp lastUpdateTime = tsStart;

			for (int i = 0; i < documents.size(); i++) {
				Document doc = (Document) documents.elementAt(i);
				if (doc.getTimeDocument().compareTo(lastUpdateTime) > 0) {
					lastUpdateTime = doc.getTimeDocument();
				}
			}
			// The last document at 499 ms gives 500, which is not below the end, so the search
			// moves on.
			int miliseconds = (int) (lastUpdateTime.getTime() % 1000) + 1;
			if (miliseconds < endMilisecond) {
				foundFreeTime = true;

				desiredTime = DateUtils.setMillis(desiredTime, miliseconds);				
			} else {
				// On the first pass this changes the caller's Timestamp object in place, not just
				// the local reference.
				desiredTime.setTime(DateUtils
						.addMinutesToDate(desiredTime, 1).getTime());
				desiredTime = DateUtils.setMillis(desiredTime,
						startMiliseconds);

			}
		}

		return desiredTime;
	}

	/**
	 * Lists every document type code with its display name; the codes match those used by
	 * getTimeDocument and the *Updated hooks.
	 */
	public Vector getAllTipDocument() {
		Vector vec = new Vector();
		vec.add(new TipDocument(2, "Intrare"));
		vec.add(new TipDocument(3, "Vanzare"));
		vec.add(new TipDocument(13, "Vanzare protocol"));
		vec.add(new TipDocument(4, "Bon consum"));
		vec.add(new TipDocument(5, "Productie"));
		vec.add(new TipDocument(6, "Modif pret"));
		vec.add(new TipDocument(7, "Transfer"));
		vec.add(new TipDocument(8, "Factura emisa"));
		vec.add(new TipDocument(9, "Corectie"));

		return vec;
	}

	/**
	 * Only the types that take goods out of stock; entries, production and price changes are left
	 * out.
	 */
	public Vector getTipDocumentConsum() {
		Vector vec = new Vector();
		vec.add(new TipDocument(3, "Vanzare"));
		vec.add(new TipDocument(13, "Vanzare protocol"));
		vec.add(new TipDocument(4, "Bon consum"));
		vec.add(new TipDocument(7, "Transfer"));
		vec.add(new TipDocument(8, "Factura emisa"));
		vec.add(new TipDocument(9, "Corectie"));

		return vec;
	}


}
