/*
 * Handles restaurant-side work: sales and collections reports, creating recipe products with their
 * ingredient rows, building Sale objects, importing a fiscal receipt as an order, comparing order
 * totals with payments, and looking up recipe and stock ids per product. Most public methods wrap
 * a NoCommit counterpart. They run it on the connection taken from the shared pool, commit, or
 * roll back after an SQLException, and release the connection in a finally block. NoCommit
 * variants leave commit, rollback and release to their caller, so several of them can share one
 * transaction. Two hashtables cache recipe ids and stock ids by product id and fill lazily on
 * first lookup.
 */
package ro.ixsanix.restaurant.logic;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.ecronline.BonFiscal;
import ro.ixsanix.ecronline.BonFiscalItem;
import ro.ixsanix.ecronline.BonFiscalPlata;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.NewRecipeEntry;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.reports.SalesEntry;
import ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ContaExportInterface;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.web.WebServerInterface;

/*
 * Restaurant logic: sales reports, recipes (retete), stock lookups,
 * receipts and payment totals.
 */
public class RestLogic extends EventGenerator implements StockInterface, DeleteStockImpediments, DocumentInterface, ProductieInterface, UserDeleteInterface, WebServerInterface, MonitorActions, TrickyInterface, ProductPriceInterface, NonPrintedBonInterface, MagazieProviderInterface, ScaleMessageConsumer, AsteriskEventInterface, ContaExportInterface, ClientHistoryInterface {
	
	/**
	 * Supplies category and section lookups, product lookups by code or barcode, and product
	 * creation with its barcodes, attributes and search index.
	 */
	private NomeclaturaLogic nomeclaturaLogic;
	private ConnectionPool pool;
	/**
	 * Maps product id to recipe id. Every database answer is stored, including values of zero or
	 * below, so a product found without a recipe is not queried again.
	 */
	private Hashtable reteteByProductHash = new Hashtable();
	/**
	 * Maps product id to stock id. An entry of -1 counts as a miss and is fetched again from the
	 * database.
	 */
	private Hashtable stocksByProductHash = new Hashtable();
	
	/**
	 * On SQLException the empty vector is returned. The finally block still commits and releases
	 * the connection before either return takes effect.
	 */
	public Vector<SalesEntry> getSalesReport(Hashtable criteria, int what) {
		Vector<SalesEntry> result = new Vector<SalesEntry>();
		try {
			result = getSalesReportNoCommit(criteria, what);
		} catch (SQLException e) {
			Logger.logException(this, e);
			return result;
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
			pool.releaseConnection();
		}
		return result;
	}
	
	/**
	 * Under the "Dupa comanda" grouping, each entry's DataOra field holds an order id as text. The
	 * ids are gathered first so a single DAO call can map them to client ids. A second pass then
	 * appends the client's details, so "125" becomes "125: name | phones | address".
	 */
	public Vector<SalesEntry> getSalesReportNoCommit(Hashtable criteria, int what) throws SQLException {
		
		Vector<SalesEntry> result = getDao().getSalesReport2(criteria, what,  VpConfig.getInstance().multipleUsersPerOrder);
		String g = (String) criteria.get(Constants.GRUPARE_KEY);
		if(g != null && g.equalsIgnoreCase("Dupa comanda")) {
			Vector<Integer> ids = new Vector<Integer>();
			for (Iterator iter = result.iterator(); iter.hasNext();) {
				SalesEntry element = (SalesEntry) iter.next();
				// A DataOra value that is not a number throws NumberFormatException here. That
				// exception is not an SQLException.
				Integer id = Integer.parseInt(element.getDataOra());
				ids.add(id);
			}
			Hashtable<Integer, Integer> mappings = getDao().getInfoClienti(ids);
			for (Iterator iter = result.iterator(); iter.hasNext();) {
				SalesEntry element = (SalesEntry) iter.next();
				Integer idOrder = Integer.parseInt(element.getDataOra());
				Integer idClient = mappings.get(idOrder);
				// Orders with no mapped client, or whose client is not in the ClientLogic hash,
				// keep the bare order id.
				if (idClient != null) {
					Client c = ClientLogic.getInstance().getClientFromHash(idClient);
					if(c != null) {
						String telefoane = c.getTelefoane(",");
						String adresa = c.getAddressAsString(';');
						String nume = c.toString();
						element.setDataOra(element.getDataOra()+": "+ nume +" | "+telefoane+ " | " + adresa);
					}
				} 
			}
		}
		return result;
	}
	
	/**
	 * Uses the same commit-and-release wrapper as getSalesReport. Failure yields an empty vector.
	 */
	public Vector getIncasariReport(Hashtable criteria, int what) {
		try {
			Vector result = getDao().getIncasariReport2(criteria, what);
			return result;
		} catch (SQLException e) {
			Logger.logException(this, e);
			return new Vector();
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
			pool.releaseConnection();
		}
	}
	
	
	/**
	 * Inserts the nomenclature product, then its recipe row, then its ingredient rows, all on the
	 * caller's open transaction. Returns {productId, recipeProductId}.
	 */
	public int[] newRetetaProductNoCommit(int subcategoryId, String name, double price, Vector recipeItems, int cod, String casaName, String sectieName, String free1, String free2, String modPreparare, boolean uzIntern, boolean productie, boolean exportCantar, Vector productsAttributes, String pictureFile, String codSync, Vector<String> barcodes) throws SQLException {
		int [] result = new int [2];
		int idProdus = nomeclaturaLogic.addProductNoCommit(name, casaName, sectieName, free1, free2, cod, subcategoryId, uzIntern, exportCantar, pictureFile,codSync, barcodes);
		getProductsDao().addProdusReteta(idProdus, price, modPreparare, productie);
		// The identity must be read right after addProdusReteta. The item inserts that follow
		// would replace the connection's last identity.
		int idProdusReteta = pool.requestConnection().getIndentityLocal();
		addItemsToRetetaProductNoCommit(idProdusReteta, recipeItems);
		result[0] = idProdus;
		result[1] = idProdusReteta;
		return result;
	}
	
	/**
	 * Returns the new product id, or -1 after a rollback.
	 */
	public int newRetetaProduct(int subcategoryId, String name, double price, Vector recipeItems, int cod, String casaName, String sectieName, String free1, String free2, String modPreparare, boolean uzIntern, boolean productie, boolean exportCantar, Vector productsAttributes, String pictureFile, String codSync, Vector<String> barcodes) {
		try {
			int idProdus = newRetetaProductNoCommit(subcategoryId, name, price, recipeItems, cod, casaName, sectieName, free1, free2, modPreparare, uzIntern, productie, exportCantar, productsAttributes, pictureFile, codSync, barcodes)[0];
			nomeclaturaLogic.addProductAttributes(idProdus, productsAttributes);
			// Clears the product's barcodes and adds each one from the list again inside the same
			// transaction. The stored set then matches the list.
			NomeclaturaLogic.getInstance().deleteAllBarcodesFromProduct(idProdus);
			for (Iterator iterBarcodes = barcodes.iterator(); iterBarcodes.hasNext();) {
				String barcode = (String) iterBarcodes.next();
				NomeclaturaLogic.getInstance().addBarcodeToProductNoCommit(idProdus, barcode);
			}
			// The search index update, event 101 carrying the freshly loaded product, productAdded
			// and the two change events run only after this commit has succeeded.
			pool.commit();
			nomeclaturaLogic.updatePowerSearchProducts(idProdus, barcodes);
			Product rp = nomeclaturaLogic.getProductById(idProdus);
			notifyObjectListeners(101, rp);
			nomeclaturaLogic.productAdded(idProdus, price);
			nomeclaturaLogic.notifyListeners(2);
			modifiedRetetaProduct();
			return idProdus;
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
			return -1;
		} finally {
			pool.releaseConnection();
		}
	}
	
	/**
	 * Fires event code 2 to this object's listeners.
	 */
	public void modifiedRetetaProduct() {
		notifyListeners(2);
	}
	
	
	
	/**
	 * Each element must be a NewRecipeEntry. After every insert, the generated row id is read from
	 * the connection and written back into that entry, so the caller's vector carries the database
	 * ids.
	 */
	public void addItemsToRetetaProductNoCommit(int idRetetaProduct, Vector recipeItems) throws SQLException {
		for (Iterator iter = recipeItems.iterator(); iter.hasNext();) {
			NewRecipeEntry element = (NewRecipeEntry) iter.next();
			getProductsDao().addRecipeItem(idRetetaProduct, element.getIdStock(), element.getIdProduct(), element.getQuantity());
			int idRecipe = pool.requestConnection().getIndentityLocal();
			element.setId(idRecipe);
		}
	}
	
	
	public Sale buildSaleNoCommit(Product p,double cantitateMarcata,double cantitateNoua,String modPreparare, int idOrder, int idPlatou, int idPromotie, int idSale, int idServire, long saledate, double price, String numeSectiePrefix, int clientIndex) throws SQLException {
		return buildSaleNoCommit(p,cantitateMarcata,cantitateNoua,modPreparare, idOrder, idPlatou, idPromotie, idSale, idServire, saledate, price, numeSectiePrefix, clientIndex, false);
	}
	
	/**
	 * Builds an in-memory Sale without writing it. The category and section come from the product,
	 * the discount is 0, the original price equals the given price, and the promotion name is
	 * null. With ignorePromotion the promotion id is forced to -1.
	 */
	public Sale buildSaleNoCommit(Product p,double cantitateMarcata,double cantitateNoua,String modPreparare, int idOrder, int idPlatou, int idPromotie, int idSale, int idServire, long saledate, double price, String numeSectiePrefix, int clientIndex, boolean ignorePromotion) throws SQLException {
		String promotie = null;
		Categorie c = nomeclaturaLogic.getCategoryByIdNoCommit(p.getIdCategorie());
		// A product whose category is not found leaves c null, and this call then throws
		// NullPointerException.
		Sectie s = nomeclaturaLogic.getSectieByIdNoCommit(c.getSectie());
		double priceOriginal = price;
		double discount = 0;
		if(modPreparare == null) {
			modPreparare = "";
		}
		Sale toAdd = new Sale(cantitateMarcata, cantitateNoua, discount, c.getId(), idOrder, idPlatou, p.getId(), ignorePromotion ? -1 : idPromotie, s.getId(), idServire, modPreparare, priceOriginal, price, p.getName(),numeSectiePrefix + p.getNumeSectie(), promotie, saledate, clientIndex, ignorePromotion); 
		// Only a positive idSale is attached. Callers pass -1 for a new sale.
		if(idSale > 0) {
			toAdd.addIdSale(idSale);
		}
		return toAdd;
	}
	
	/**
	 * Commits after building the sale. Returns null after logging and rolling back an
	 * SQLException.
	 */
	public Sale buildSale(Product p, double cantitateMarcata, double cantitateNoua, String modPreparare, int idOrder, int idPlatou, int idPromotie, int idSale, int idServire, long saledate, double price, String numeSectiePrefix, int clientIndex) {
		try {
			Sale s = buildSaleNoCommit (p, cantitateMarcata, cantitateNoua, modPreparare, idOrder, idPlatou, idPromotie, idSale, idServire, saledate, price, "", clientIndex);
			pool.commit();
			return s;
		}  catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
				return null;
			} catch (SQLException e1) {
				Logger.logException(this, e1);
				return null;
			}
		} finally {
			pool.releaseConnection();
		}
	}
	
	
	/**
	 * Same as the overload above, but passes the ignorePromotion flag through.
	 */
	public Sale buildSale(Product p, double cantitateMarcata, double cantitateNoua, String modPreparare, int idOrder, int idPlatou, int idPromotie, int idSale, int idServire, long saledate, double price, String numeSectiePrefix, int clientIndex, boolean ignorePromotion) {
		try {
			Sale s = buildSaleNoCommit (p, cantitateMarcata, cantitateNoua, modPreparare, idOrder, idPlatou, idPromotie, idSale, idServire, saledate, price, "", clientIndex, ignorePromotion);
			pool.commit();
			return s;
		}  catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
				return null;
			} catch (SQLException e1) {
				Logger.logException(this, e1);
				return null;
			}
		} finally {
			pool.releaseConnection();
		}
	}
	
	/**
	 * Takes the price from getPriceForProductNoCommit and uses an empty section prefix.
	 */
	public Sale buildSaleNoCommit(Product p,double cantitateMarcata,double cantitateNoua,String modPreparare, int idOrder, int idPlatou, int idPromotie, int idSale, int idServire, long saledate, int clientIndex) throws SQLException {
		double price = getPriceForProductNoCommit(p.getId());
		return buildSaleNoCommit(p,cantitateMarcata,cantitateNoua,modPreparare, idOrder, idPlatou, idPromotie, idSale, idServire, saledate, price, "", clientIndex);
	}
	
	/**
	 * Any exception, not only SQLException, is logged and rolled back, and null is returned. The
	 * connection is released in every case.
	 */
	public Sale buildSale(Product p, double cantitateMarcata, double cantitateNoua, String modPreparare, int idOrder, int idPlatou, int idPromotie, int idSale, int idServire, long saledate, int clientIndex) {
		try {
			return buildSaleNoCommit (p, cantitateMarcata, cantitateNoua, modPreparare, idOrder, idPlatou, idPromotie, idSale, idServire, saledate, clientIndex);
			
		}  catch (Exception e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
				return null;
			} catch (SQLException e1) {
				Logger.logException(this, e1);
				return null;
			}
		} finally {
			pool.releaseConnection();
		}
	}
	
	/**
	 * Opens an order flagged fiscal and adds one sale per receipt item, dated at the receipt time.
	 * An item whose product is not found sets the result to false and is logged, but the loop
	 * continues. Payments are added and the order is closed only when every item matched. With
	 * three items and one unknown code, the method returns false, and the order holds two sales
	 * with no payments and stays open. Commit or rollback is left to the caller.
	 */
	public boolean notaByBonFiscal(BonFiscal bf, int idUser, int idTable, boolean protocol, boolean codBare, boolean codBareDeleteLeadingZeros) throws SQLException {
		Order order = newOrderNoCommit(idTable, idUser, protocol);
		order.setFiscal(true);
		getOrdersDao().setFiscal(order);
		boolean result = true;
		
		for (Iterator iter = bf.getItems().iterator(); iter.hasNext();) {
			BonFiscalItem bfi = (BonFiscalItem) iter.next();
			Product rp = null;
			String codEcr = "";
			// In barcode mode the code is trimmed, and leading-zero stripping is optional.
			// Otherwise the receipt's product code is used as is.
			if(codBare) {
				String codFaraZerouri = bfi.getCodBare();
				codFaraZerouri = codFaraZerouri.trim();
				if(codBareDeleteLeadingZeros) {
					codFaraZerouri = TextUtils.trimChar(codFaraZerouri, '0');
				}
				rp = nomeclaturaLogic.getProductByCodBareNoCommit(codFaraZerouri);
				
				codEcr = codEcr + codFaraZerouri;
			} else {
				rp = nomeclaturaLogic.getProductByCodNoCommit(bfi.getCod());
				codEcr = codEcr + bfi.getCod();
			}
			
			if(rp != null) {
				long now = bf.getDataBon();
				String modPreparare = null;
				// The receipt quantity goes in as the new quantity with 0.0 already marked.
				// Platter id comes from the item, and promotion, sale and serving ids are -1.
				Sale tm = buildSaleNoCommit(rp, 0.0, bfi.getQuantity(), modPreparare, order.getId(), bfi.getIdPlatou(), -1, -1, -1, now, 0);
				addSaleNoCommit(tm, order.getUser());
			} else {
				result = false;
				Logger.logException(this, new Exception("Nu am gasit produsul cu codul : "+codEcr));
			}
		}
		
		if(result) {
			Vector plati = bf.getPlati();
			
			for (int i = 0; i < plati.size(); i++) {
				BonFiscalPlata bfp = (BonFiscalPlata) plati.elementAt(i);
				Plata plata = new Plata(bfp.getTipPlata(), bfp.getSuma(),"","","", 0);
				
				
				PaymentLogic.getInstance().addSimplePlataToOrderNoCommit(order, plata);
			}
			closeOrderNoCommit(order, new Timestamp(bf.getDataBon()));
		} else {
			System.out.println("Ignoram nota");
		}
		return result;
	}
	
	
	/**
	 * Sums the order's sales with computeTotalForSales. A clientIndex of -1 is what
	 * getTotal(Order) passes. On SQLException the total returned is 0.
	 */
	public double getTotal(int idOrder, int clientIndex) {
		double total = 0;
		try {
			Collection sales = getOrdersDao().getSales(idOrder, true, -1,clientIndex, pool.requestConnection().getConnection(), new ScreenSaleInterface());
			total = computeTotalForSales(sales);
		} catch (SQLException e) {
			Logger.logException(this, e);
			return total;
		} finally {
			try {
				pool.commit();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
			pool.releaseConnection();
		}
		return total;
	}
	
	/**
	 * A null order totals 0 without touching the database.
	 */
	public double getTotal(Order o, int clientIndex) {
		if(o != null) {
			return getTotal(o.getId(), clientIndex);
		}
		return 0;
	}
	
	public double getTotal(Order o) {
		return getTotal(o, -1);
	}
	
	/**
	 * Covered when payments reach at least the total. With a total of 50 and 60 paid, the
	 * difference is 10, so the order is covered.
	 */
	public boolean isTotalCovered(Order o) {
		double diff = getTotalDiff(o);
		return diff >= 0;
	}
	
	/**
	 * Uses a 0.0001 tolerance instead of exact equality, because both sums are doubles.
	 */
	public boolean isTotalOrderEqualWithTotalPlati(Order o) {
		double abs = Math.abs(getTotalDiff(o));
		return abs < 0.0001;
	}
	
	/**
	 * Returns payments minus order total. A null order gives 0, which counts as both covered and
	 * equal.
	 */
	public double getTotalDiff(Order o) {
		if(o == null) {
			return 0;
		}
		double totalOrder = getTotal(o);
		double totalPlati = getTotalPlati(o.getId());
		return totalPlati - totalOrder;

	}
	
	public double getTotalPlati(int idOrder) {
		Vector plati = PaymentLogic.getInstance().getPlatiForOrder(idOrder);
		return PaymentLogic.getPlatiInVector(plati);
	}
	
	/**
	 * Payments need checking when the configuration requests it or when
	 * any payment of the order is a payment document.
	 */
	public boolean needPlatiCheckingAtNota(Order order) {
		return needPlatiChecki(order, VpConfig.getInstance().touch2RequestTipPlataBeforeNota);
	}
	
	/**
	 * Same check as at nota time, but driven by the configuration flag for the collection step.
	 */
	public boolean needPlatiCheckingAtIncasat(Order order) {
		return needPlatiChecki(order, VpConfig.getInstance().touch2RequestTipPlataBeforeIncasat);
	}
	
	/**
	 * Returns true when checking was requested. Otherwise it scans the order's payments and
	 * returns true on the first one whose type is a payment document.
	 */
	public boolean needPlatiChecki(Order order, boolean requested) {
		if(requested) {
			return true;
		}
		if(order != null) {
			Vector<Plata> plati = PaymentLogic.getInstance().getPlatiForOrder(order.getId());
			for (Iterator iter = plati.iterator(); iter.hasNext();) {
				Plata plata = (Plata) iter.next();
				int idTipPlata = plata.getIdTipPlata();
				// A payment type id unknown to the provider leaves tipPlata null, and the next
				// line then throws NullPointerException.
				TipPlata tipPlata = TipPlataProvider.getInstance().getTipPlataById(idTipPlata);
				if(tipPlata.isDocumentDePlata()) {
					return true;
				}
			}
		}
		return false;
	}
		
	/**
	 * Returns an empty vector when the DAO fails, after committing and releasing the connection.
	 */
	public Vector<NewRecipeEntry> getRecipesForProdusReteta(int idProdusReteta, int idLanguage) {
		try {
			Vector result = getProductsDao().getRetetarViewEntries(idProdusReteta, idLanguage);
			return result;
		} catch (SQLException e) {
			Logger.logException(this, e);
			return new Vector<NewRecipeEntry>();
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
	 * Returns -1 on SQLException. The lookup goes through the recipe cache.
	 */
	public int getIdReteta(int idProduct) {
		try {
			int result = getIdRetetaNoCommit(idProduct);
			return result;
		} catch (SQLException e) {
			Logger.logException(this, e);
			return -1;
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
	 * Checks the cache first. On a miss, the database value, whatever it is, is stored before
	 * being returned.
	 */
	public int getIdRetetaNoCommit(int idProduct) throws SQLException {
		Object idReteta = reteteByProductHash.get(idProduct);
		if(idReteta != null) {
			return ((Integer)idReteta).intValue();
		} else {
			int idReteta2 = getIdRetetaFromDbNoCommit(idProduct);
			reteteByProductHash.put(idProduct, idReteta2);
			return idReteta2;
		}
		
	}
	
	public int getIdRetetaFromDbNoCommit(int idProduct) throws SQLException {
		int idReteta2 = getProductsDao().getIdRetetaForProduct(idProduct);
		return idReteta2;
	}
	
	 /**
	  * Only a recipe id above 0 counts, so both 0 and -1 mean the product has no recipe.
	  */
	 public boolean isReteta(int idProduct) {
		return getIdReteta(idProduct) > 0;
	 }
	 
	 public boolean isRetetaNoCommit(int idProduct) throws SQLException {
		return getIdRetetaNoCommit(idProduct) > 0;
	}

	 
	 
	 /**
	  * Returns an empty string on SQLException.
	  */
	 public String getModPreparareForReteta(int idReteta) {
		 try {
			String result = getProductsDao().getModPreparare(idReteta);
			pool.requestConnection().commitTransaction();
			pool.releaseConnection();
			return result;
		} catch (SQLException e) {
			Logger.logException(this, e);
			return "";
		}
	 }
	 
	 /**
	  * On failure the change is rolled back. The connection is released in every case.
	  */
	 public void setModPreparareForReteta(int idReteta, String mp) {
		 try {
			getProductsDao().setModPreparare(idReteta, mp);
			pool.requestConnection().commitTransaction();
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

	public void setProductieForReteta(int idReteta, boolean productie) {
		try {
			// The DAO takes the flag first and the recipe id second, the reverse of this method's
			// parameters.
			getProductsDao().setProductieForReteta(productie, idReteta);
			pool.requestConnection().commitTransaction();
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
	 * Returns false when the lookup fails.
	 */
	public boolean isProductie(int idProduct) {
		try {
			boolean result = getProductsDao().isProductie(idProduct);
			return result;
		} catch (SQLException e) {
			Logger.logException(this, e);
			return false;
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
			pool.releaseConnection();
		}
	}

	/**
	 * A cached -1 is not trusted. If the first call caches -1, the next call queries the database
	 * again and overwrites the entry.
	 */
	public int getIdStockNoCommit(int idProduct) throws SQLException {
		Object stockId = stocksByProductHash.get(idProduct);
		if(stockId != null && ((Integer)stockId).intValue() != -1) {
			return (Integer)stockId;
		} else {
			int idStock = getIdStockForProductFromDB(idProduct);
			stocksByProductHash.put(idProduct, idStock);
			return idStock;
		}
	}

	public int getIdStockForProductFromDB(int idProduct) throws SQLException {
		return getProductsDao().getIdStockForProduct(idProduct);
	}

	/**
	 * Returns -1 on SQLException, after committing and releasing the connection.
	 */
	@Override
	public int getIdStock(int idProduct) {
		try {
			int result = getIdStockNoCommit(idProduct);
			return result;
		} catch (SQLException e) {
			Logger.logException(this, e);
			return -1;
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
	 * Exposes the cached lookup to callers that manage their own transaction.
	 */
	@Override
	public int getIdStockForProductNoCommit(int idProduct) throws SQLException {
		int result = getIdStockNoCommit(idProduct);
		return result;
	}
	
	/**
	 * Calls the three-argument overload with false and returns the first value of the resulting
	 * table. An empty table throws ArrayIndexOutOfBoundsException. With several entries, which
	 * value comes first follows Hashtable's unspecified iteration order.
	 */
	public String getStringDisponibilForMagazieAndStock(int idProduct, int idMagazie) {
		Hashtable<Integer, String> one =  getStringDisponibilForMagazieAndStock(idProduct, idMagazie, false);
		return new Vector<String>(one.values()).get(0);
	}
	
}
