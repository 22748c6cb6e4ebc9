/*
 * Imports stock items and recipe products from XML files, and offers order, payment and
 * client-display queries plus accounting export mappings over the shared connection pool. Each
 * import method gives Utils.importXml a SAX handler that reacts to element events, so its state
 * lives in handler fields between callbacks. Database work follows one pattern: DAO or NoCommit
 * calls, then pool.commit() or pool.rollBack(), and pool.releaseConnection() in a finally block.
 * Methods named NoCommit, and the export-mapping delegates, leave commit and release to their
 * caller.
 */
package ro.ixsanix.restaurant.logic;

import java.awt.Color;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.ValoareContClient;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.NewRecipeEntry;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.modules.afisajclient.AfisajClientBean;
import ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.restaurant.store.cl.ClDaoImpl;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ContaExportInterface;
import ro.ixsanix.utils.ContaExportMapping;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.IncasareClientView;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlataValue;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.web.WebServerInterface;

/**
 * Only part of this class is shown here; the members below rely on the DAO accessors and order,
 * sale and recipe helpers it inherits or declares.
 */
public class RestLogic extends EventGenerator implements StockInterface,
		DeleteStockImpediments, DocumentInterface, ProductieInterface,
		UserDeleteInterface, WebServerInterface, MonitorActions,
		TrickyInterface, ProductPriceInterface, NonPrintedBonInterface,
		MagazieProviderInterface, ScaleMessageConsumer,
		AsteriskEventInterface, ContaExportInterface, ClientHistoryInterface {

	/**
	 * Used by the stock import handler to find stock by unique code and to create or update it.
	 */
	private StockLogic stockLogic;
	/**
	 * Used by the recipe import to resolve sections, categories, products and barcodes.
	 */
	private NomeclaturaLogic nomeclaturaLogic;
	/**
	 * Shared by every method here: each unit of work ends with a commit or rollback and then a
	 * release on this pool.
	 */
	private ConnectionPool pool;
	/**
	 * Static, so a single value is shared across all instances; getAfisajClientInfos copies it
	 * into the bean's restdeplata, and it stays 0 until something sets it.
	 */
	public static double restOnCurrentOrderForAfisaj = 0d;

	/**
	 * Synchronized so two imports on one instance cannot interleave on the shared pool. Each
	 * "stock" element is handled in its own transaction: if the unique code exists, only the label
	 * is updated, otherwise the stock is added. A failing element is rolled back alone, and
	 * elements committed before it stay in the database.
	 */
	public synchronized void importOrUpdateMateriePrima(String filename) throws IOException, SAXException {
		Utils.importXml(new DefaultHandler() {
			int idStock = -1;

			@Override
			public void startElement(String uri, String localName, String qName,
					Attributes attributes) throws SAXException {
				if (qName.equalsIgnoreCase("stock")) {
					Stock stock = new Stock();
					try {
						// Attributes are copied into the Stock through its setters; a reflection
						// failure skips this element without touching the database.
						TextUtils.loadAttributesBySetters(stock, attributes);
						try {
							Stock s = stockLogic.getStockByCodUnicNoCommit(stock.getUniqueCode());
							if (s != null) {
								idStock = s.getId();
								s.setLabel(stock.getLabel());
								stockLogic.updateStockShortNoCommit(s);
								Logger.logDebug(this, "Updating existing stock: uniqueCode=\"" + stock.getUniqueCode() + "\" stock = \"" + s.getLabel() + "\"");
							}else{
								idStock = stockLogic.addStockShortNoCommit(stock, -1d, stock.getUniqueCode());
							}
							
							// Committing per element keeps one bad row from undoing the rows
							// already imported.
							pool.commit();
						} catch (SQLException e) {
							Logger.logException(this, e);
							try{
							pool.rollBack();
							}catch(SQLException e1){
								Logger.logException(this, e1);
							}
						}finally{
							// Runs after both commit and rollback, so the connection goes back to
							// the pool even when the element failed.
							RestLogic.this.pool.releaseConnection();
						}
					} catch (IllegalAccessException e) {
						Logger.logException(this, e);
					} catch (InvocationTargetException e) {
						Logger.logException(this, e);
					}
				}
			}
		}, filename);
	}

	/**
	 * A "reteta" element creates or updates one product, the "recipeentry" elements collect its
	 * ingredients, and the closing "document" element swaps the recipe contents. channelCodePrefix
	 * is prepended to section, category, names and codSync, so the same remote codSync under
	 * prefixes "A_" and "B_" resolves to two local products, "A_12" and "B_12".
	 */
	public synchronized void importOrUpdateReteta(String filename, final String channelCodePrefix) throws IOException, SAXException {
		Utils.importXml(new DefaultHandler() {
			String codBareS = "";
			// Ingredients gathered since the last document end; emptied whenever a "document"
			// element closes.
			Vector<NewRecipeEntry> elements = new Vector<NewRecipeEntry>();
			// Recipe id of the current product; -1 until a "reteta" element has been handled.
			int idReteta = -1;
			// Product of the current "reteta"; null means no product to apply ingredients to.
			Product p = null;

			@Override
			public void endElement(String uri, String localName, String qName)
					throws SAXException {
				// Removing every existing ingredient before adding the collected ones makes the
				// stored recipe equal the imported list instead of a merge of old and new entries.
				// The config flag dataSyncIgnoreRemoteRecipeItems turns this replacement off
				// entirely.
				if(qName.equalsIgnoreCase("document")){
					// replace the existing recipe items with the imported ones
					if(p!= null && !VpConfig.getInstance().dataSyncIgnoreRemoteRecipeItems){
					Vector<NewRecipeEntry> ingrediente = RestLogic.this.getRecipesForProdusReteta(idReteta, 1);
					for(NewRecipeEntry entry:ingrediente){
						removeIngredientFromProduct(p.getName(), entry.getId(), entry.getName(), entry.getQuantity());
					}
					for(NewRecipeEntry entry:elements){
						addIngredientToProduct(idReteta, entry.getIdStock(),entry.getIdProduct(), entry.getQuantity(), entry.getName(), p.getName());
					}
					}
					// The reset runs whether or not ingredients were applied, so the next document
					// starts with empty state.
					elements.clear();
					codBareS = "";
					p = null;
					idReteta = -1;
				}
			}

			@Override
			public void startElement(String uri, String localName, String qName,
					Attributes attributes) throws SAXException {
				// An entry names either a stock (stock_unique_id) or a product (product_unique_id,
				// looked up as a barcode); the stock id is checked first and the product id is
				// used only when the stock id is not a valid string.
				if (qName.equalsIgnoreCase("recipeentry")) {
					NewRecipeEntry newRecipeEntry = new NewRecipeEntry();
					String codStock = attributes.getValue("stock_unique_id");
					String codProdus = attributes.getValue("product_unique_id");
					String quantityS = attributes.getValue("quantity");
					double quantity = Utils.parseDouble(quantityS);
					if(Validators.correctString(codStock)){
						Stock s = stockLogic.getStockByCodUnicCommit(codStock);
						// Entries whose stock or product cannot be found are logged and dropped,
						// so the recipe is saved without them.
						if(s == null){
							Logger.logDebug(this, "Recipe entry skipped, stock not found: " + codStock);
							return;
						}
						newRecipeEntry.setName(s.getLabel());
						newRecipeEntry.setIdStock(s.getId());
					}else{
						Product p = nomeclaturaLogic.getProductByCodBare(codProdus);
						if(p == null){
							Logger.logDebug(this, "Recipe entry skipped, product not found: " + codProdus);
							return;
						}
						newRecipeEntry.setIdProduct(p.getId());
						newRecipeEntry.setName(p.getName());
					}
					newRecipeEntry.setQuantity(quantity);
					elements.add(newRecipeEntry);
				}
				// Sets p before any database work, then ensures the prefixed section and category
				// exist, creating them in the same transaction when missing.
				if (qName.equalsIgnoreCase("reteta")) {
					p = new Product();
					try {
						TextUtils.loadAttributesBySetters(p, attributes);
						try {
							String sectie = channelCodePrefix + attributes.getValue("sectie");
							String categorie = channelCodePrefix + attributes.getValue("categorie");
							String priceS = attributes.getValue("price");
							double price = Utils.parseDouble(priceS);
							// control to generate sectie if not present
							Sectie sec = nomeclaturaLogic.getSectieByNameNoCommit(sectie);
							Categorie cat = nomeclaturaLogic.getCategoryByNameNoCommit(categorie);
							if(sec == null){
								int id = nomeclaturaLogic.addSectieNoCommit(sectie, "", "");
								sec = nomeclaturaLogic.getSectieByIdNoCommit(id);
								Logger.logDebug(this, "Added new sectie : " + sectie);
							}
							if(cat == null){
								// Takes the first entry of the VAT list, so at least one VAT rate
								// must be configured before importing into a new category.
								Tva tva = (Tva) TvaLogic.getInstance().getTvas().get(0);
								// A new category is placed under the section, with white as its
								// colour and the section id, as text, in the slot after the
								// colour.
								cat = nomeclaturaLogic.newCategoryNoCommit(sec.getId(), categorie, Color.WHITE.getRGB(), sec.getId()+"", tva.getId(), false, 0d);
								Logger.logDebug(this, "Added new categ : " + cat);
							}
							// Prefixing happens after the setters load the attributes, so the
							// stored names carry it; prefix "A_" and name "Pizza" give "A_Pizza".
							p.setName(channelCodePrefix + p.getName());
							p.setNumeCasa(channelCodePrefix + p.getNumeCasa());
							p.setNumeSectie(channelCodePrefix + p.getNumeSectie());
							String codSync = channelCodePrefix + p.getCodSync(); 
							Product p1 = nomeclaturaLogic.getProductByCodSyncNoCommit(codSync);
							// An existing product keeps its id but gets the imported fields, the
							// resolved category, the price on its recipe and the barcode list from
							// the "barcodes" attribute, split on commas.
							if(p1 != null){
								p.setId(p1.getId());
								p.setIdCategorie(cat.getId());
								idReteta = getIdRetetaNoCommit(p1.getId());
								nomeclaturaLogic.updateProductNoCommit(p);
								setPriceForRetetaProductNoCommit(idReteta, price);
								Vector<String> coduriBare = Utils.splitString(attributes.getValue("barcodes"), ',');
								nomeclaturaLogic.updateBarcodesForProductById(p.getId(), coduriBare);
								Logger.logDebug(this, "Update product : " + p);
							}else{
								p.setCodSync(codSync);
								// A new product takes the next product code inside the open
								// transaction, then its comma-separated barcodes are added one at
								// a time.
								int cod = nomeclaturaLogic.getNextProductCodeNoCommit();
								Vector<String> barcodes = new Vector<String>();
								barcodes.add(codBareS);
								int idProduct = RestLogic.this.newRetetaProduct(cat.getId(), p.getName(), price, 
										new Vector<Integer>(), cod, p.getNumeCasa(), 
										p.getNumeSectie(), p.getLiber1(), p.getLiber2(),
										"", p.isUzIntern(), true, p.isExportCantar(), 
										new Vector<Integer>(), null, p.getCodSync(), barcodes);
								idReteta = RestLogic.this.getIdRetetaNoCommit(idProduct);
								p.setId(idProduct);
								Logger.logDebug(this, "Added new product : " + p);

								Vector<String> coduriBare = Utils.splitString(attributes.getValue("barcodes"), ',');
								for(String codBareCurent:coduriBare){
									nomeclaturaLogic.addBarcodeToProductNoCommit(idProduct, codBareCurent);
								}
							}					
							// One commit covers section, category, product, price and barcodes, so
							// a failure rolls back everything for this "reteta".
							pool.commit();
						} catch (SQLException e) {
							Logger.logException(this, e);
							try{
							pool.rollBack();
							}catch(SQLException e1){
								Logger.logException(this, e1);
							}
						}finally{
							RestLogic.this.pool.releaseConnection();
						}
					} catch (IllegalAccessException e) {
						Logger.logException(this, e);
					} catch (InvocationTargetException e) {
						Logger.logException(this, e);
					}
				}
			}
		}, filename);
	}

	/**
	 * Builds a filter map for today's payments: the client goes under "client_pj" or "client_pf"
	 * by its type, and if it is neither, no client key is added. The range runs from the start to
	 * the end of the current day.
	 */
	public Vector<IncasareClientView> getIncasariByIdClient(int idClient) {
		Hashtable result = new Hashtable();
		Client client = ClientLogic.getInstance().getClientById(idClient);
		if (client instanceof ClientPersJuridica) {
			result.put("client_pj", client);
		} else if (client instanceof ClientPersFizica) {
			result.put("client_pf", client);
		}
		result.put(Constants.START_KEY, DateUtils.getStartOfDays());
		result.put(Constants.STOP_KEY, DateUtils.getEndOfDays());
		return getIncasariClienti(result, -1);
	}

	/**
	 * Returns the first value of the array from ClDaoImpl; any SQLException yields 0, and the
	 * connection is released in every case.
	 */
	public double getTotalIncasariZiuaInCurs() {
		try {
			double[] values = ClDaoImpl.getTotalForSectieAndUser(-1,
					-1, 1, -1, ConnectionPool.getInstance()
							.requestConnection().getConnection());
			return values[0];
		} catch (SQLException e) {
			Logger.logException(this, e);
			return 0d;
		} finally {
			ConnectionPool.getInstance().releaseConnection();
		}
	}


	/**
	 * Same query through the overload that takes one more argument, -1; errors yield 0.
	 */
	public double getTotalIncasariAllTime() {
		try {
			double[] values = ClDaoImpl.getTotalForSectieAndUser(-1,
					-1, 1, -1, ConnectionPool.getInstance()
							.requestConnection().getConnection(), -1);
			return values[0];
		} catch (SQLException e) {
			Logger.logException(this, e);
			return 0d;
		} finally {
			ConnectionPool.getInstance().releaseConnection();
		}
	}
	
	/**
	 * A -1 result marks a failed query. The finally block commits even this read, ending its
	 * transaction before the connection is released.
	 */
	public double getOpenOrdersValue() {
		try {
			return getDao().getOpenOrdersValue();
		} catch (SQLException e) {
			Logger.logException(this, e);
			return -1d;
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
	 * Returns -1 when the query fails, so callers can tell an error apart from zero open orders.
	 */
	public int getOpenOrdersCount() {
		try {
			return getDao().getOpenOrdersCount();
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
	 * All open orders are closed in one transaction: a single commit after the loop, or a rollback
	 * of every close if any fails, with false returned.
	 */
	public boolean closeAllOpenOrders() {
		try {
			Vector<Integer> ids = getDao().getOpenOrdersIds();
			for(Integer id:ids){
				Order o = getOrderByIdNoCommit(id);
				closeOrderNoCommit(o, null);
			}
			pool.commit();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			try{
			pool.rollBack();
			return false;
			}catch(SQLException e1){
				e1.printStackTrace();
				return false;
			}
		} finally {
			pool.releaseConnection();
		}
	}
	
	/**
	 * Keeps only waiters whose codUnic is a valid integer and who have at least one open order.
	 */
	public Vector<User> getUsersForPaging(){
		Vector<User> waiters = getInstance().getWaiters();
		Vector<User> result = new Vector<User>();
		for(User waiter:waiters){	
			String codUnic = waiter.getCodUnic();
			if(!Validators.correctInteger(codUnic)){
				continue;
			}
			Vector<Order> openOrders = getInstance().getOpenOrdersByUser(waiter);
			if(openOrders.size() <= 0){
				continue;
			}
			result.add(waiter);
		}
		return result;
	}


	/**
	 * Takes the larger of the highest client index stored for the order and the indexes on
	 * presales, the sales not yet saved. Stored max 2 and presales with 1 and 3 give 3. With no
	 * order and no presales it returns 0, on SQLException -1; presales must not be null.
	 */
	public int getMaxClientsForOrder(Order o, Vector<Sale> presales){
		int max = 0;
		try {
			if(o!=null)
				max = getOrdersDao().getMaxClientIndexForOrder(o.getId());
			for(Sale sale:presales){
				if(sale.getClientIndex() > max)
					max = sale.getClientIndex();
			}
			return max;
		} catch (SQLException e) {
			Logger.logException(this, e);
			return -1;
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
	 * One Sale can cover several database rows through getIdSales, and each row gets the new
	 * index. The caller commits and releases the connection.
	 */
	public void setClientIndexToSaleNoCommit1(Sale sale, int newClientIndex) throws SQLException {
		Vector<Integer> saleIds = sale.getIdSales();
		for(Integer idSale:saleIds){
			getSalesDao().setClientIndexToSale(idSale, newClientIndex);
		}
	}
	/**
	 * Wraps the NoCommit variant in a transaction, so either every row of the sale gets the new
	 * index or none does.
	 */
	public void setClientIndexToSale1(Sale sale, int newClientIndex) {
		try {
			setClientIndexToSaleNoCommit1(sale, newClientIndex);
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try{
			pool.rollBack();
			}catch(SQLException e1){
				Logger.logException(this, e);
			}
		}finally{
			pool.releaseConnection();
		}
	}
	/**
	 * Writes the sale's idServire to each of its rows in one transaction, rolled back as a whole
	 * on failure.
	 */
	public void setServireToSale(Sale sale) {
		try {
			for(Integer idSale:sale.getIdSales()){
				getSalesDao().setServireToSale(idSale, sale.getIdServire());
			}
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try{
			pool.rollBack();
			}catch(SQLException e1){
				Logger.logException(this, e);
			}
		}finally{
			pool.releaseConnection();
		}
	}
	
	public void deleteAllCorrections() {
		try {
			getDao().deleteCorrections();
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try{
			pool.rollBack();
			}catch(SQLException e1){
				Logger.logException(this, e);
			}
		}finally{
			pool.releaseConnection();
		}
	}
	public void updateTableForOrder(int idTable, int idOrder) {
		try {
			getOrdersDao().updateTableForOrder(idTable, idOrder);
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try{
			pool.rollBack();
			}catch(SQLException e1){
				Logger.logException(this, e);
			}
		}finally{
			pool.releaseConnection();
		}
	}
	
	/**
	 * Returns null on a SQL error, so callers must handle a missing table as well as an empty one.
	 */
	public Hashtable<Integer, TipPlataValue> getTipPlataForSale(Vector<Integer> idSales){
		try{
			return this.getOrdersDao().getTipPlataForSale(idSales, pool.requestConnection().getConnection());
		}catch(SQLException e){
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
	 * The bean is filled with empty values first, so a caller always gets a result: when no
	 * current order is configured (value 0 or less) or a query fails. setNull(false) is reached
	 * only after every query for the order has succeeded.
	 */
	public AfisajClientBean getAfisajClientInfos(){
		Vector<Sale> sales = new Vector<Sale>();
		double totalFloat = 0;
		String platiString = null;
		platiString = "";
		AfisajClientBean result = new AfisajClientBean();
		result.setPlatiString(platiString);
		result.setRestdeplata(0);
		result.setSales(sales);
		result.setTotal(totalFloat);
		try{
			int currentOrder = Config.getInstance().getIntNoCommit("afisajClientCurrentOrder");
			if(currentOrder > 0){
				sales = this.getSalesNoCommitNoCategoriesSort(currentOrder, false, -1, new ScreenSaleInterface());
				totalFloat = RestLogic.computeTotalForSales(sales);
				Order order = this.getOrderByIdNoCommit(currentOrder);
				int idClient = order.getIdClient();
				if(idClient > 0){
					String detaliiCont = "";
					Vector<ValoareContClient> conturi = ClientLogic.getInstance().getConturiClientNoCommit(idClient, -1);
					// Joins the client's accounts as "name: value, "; the check after the loop
					// cuts the trailing ", " only when at least one account was appended.
					for(int i =0 ; i < conturi.size() ; i ++){
						ValoareContClient o = (ValoareContClient) conturi.elementAt(i);
						String numeCont = o.getNumeCont();
						double valoare = o.getValoare();
						String s = numeCont + ": " + Utils.getString2Decimals(valoare);
						detaliiCont += s + ", ";
					}
					if(detaliiCont.length() > 2)
						detaliiCont = detaliiCont.substring(0, detaliiCont.length() - 2);
					result.setConturi(detaliiCont);
					Client c = ClientLogic.getInstance().getClientByIdNoCommit(idClient);
					result.setCustomerName(c.toString());
				}
				if(order.getIdPromotie() > 0){
					Promotion p = PromotionLogic.getInstance().getPromotionByIdNoCommit(order.getIdPromotie());
					result.setPromotion(p.getLabel());
				}
				Vector<Plata> plati = PaymentLogic.getInstance().getPlatiForOrderNoCommit(currentOrder);
				// Payments are joined with ", " only between entries, so the last one has no
				// separator.
				for(int i = 0 ; i < plati.size() ; i ++){
					Plata plata = plati.elementAt(i);
					double s = plata.getSuma();
					platiString += plata.getTipPlata() + " = " + Utils.getString2Decimals(s);
					if(i < plati.size() - 1)
						platiString += ", ";
				}
				result.setPlati(plati);
				result.setPlatiString(platiString);
				// The remaining amount comes from the static field, not from the payments just
				// read.
				result.setRestdeplata(restOnCurrentOrderForAfisaj);
				result.setSales(sales);
				result.setTotal(totalFloat);
				result.setNull(false);
			}
		}catch(SQLException e){
			Logger.logException(this, e);
		}finally{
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
	 * The export-mapping methods call the DAO directly, without commit or release, so the caller
	 * manages the transaction.
	 */
	@Override
	public ContaExportMapping getContaExportMappingForIdProduct(int idProduct)
			throws SQLException {
		return getDao().getContaExportMappingForIdProduct(idProduct);
	}

	@Override
	public Vector<ContaExportMapping> getAllContaExportMapping()
			throws SQLException {
		return getDao().getAllContaExportMapping();
	}

	@Override
	public ContaExportMapping getContaExportMappingForIdStock(int idStock)
			throws SQLException {
		return getDao().getContaExportMappingForIdStock(idStock);
	}

	@Override
	public ContaExportMapping getContaExportMappingForCodExtern(String codExtern)
			throws SQLException {
		return getDao().getContaExportMappingForCodExtern(codExtern);
	}

	@Override
	public void addContaExportMapping(String codExtern, int idProduct,
			int idStock) throws SQLException {
		// The DAO takes the arguments in the reverse order: stock id, product id, then external
		// code.
		getDao().addContaExportMapping(idStock, idProduct, codExtern);
		
	}

	@Override
	public void updateMappingById(String codExtern, int id)
			throws SQLException {
		getDao().updateContaExportMappingById(codExtern, id);
	}
}
