/*
 * Keeps an in-memory map from barcode to priced ProductData and a list of MP55Online register
 * connections built from a comma-separated config string, as a singleton. initialize must run
 * first: it sets restLogic and pool, registers listeners that rebuild the whole cache or reload
 * single products, parses the config, then fills the cache. Each register gets its own
 * TransfersInterface callback. The callback resolves scanned codes through the cache, falling back
 * to the database when lazy. It collects sold items and payments, and when a payment covers the
 * total it hands a BonFiscal to RestLogic.notaByBonFiscal, then commits or rolls back. Progress
 * and warning messages reach listeners through notifyObjectListeners.
 */
package ro.ixsanix.restaurant.logic;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.ecr_online_native.StrangeCodeException;
import ro.ixsanix.ecr_online_native.database.ProductData;
import ro.ixsanix.ecr_online_native.database.TransfersInterface;
import ro.ixsanix.ecr_online_native.newecr.MP55Online;
import ro.ixsanix.ecr_online_native.newecr.online_event.PaymentType;
import ro.ixsanix.ecronline.BonFiscal;
import ro.ixsanix.ecronline.BonFiscalItem;
import ro.ixsanix.ecronline.BonFiscalPlata;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.modules.nativeonline.db.NativeOnlineDao;
import ro.ixsanix.restaurant.modules.nativeonline.gui.NativeOnlineMain;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ObjectEventListener;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;

public class NativeOnlineManager extends EventGenerator {
	private ConnectionPool pool;
	/**
	 * Barcode to ProductData; read by every register callback and rewritten by rebuildProducts and
	 * the stock listeners.
	 */
	private Hashtable productsByCode = new Hashtable();
	private static NativeOnlineManager instance = null;
	private RestLogic restLogic;
	/**
	 * When true, rebuildProducts skips the bulk load and getProductData loads cache misses from
	 * the database one code at a time; only loadOnlineEcrs assigns it, and only to true.
	 */
	private boolean lazy = false;
	private Vector onlineEcrs = new Vector();
	private String config;
	/**
	 * Static monitor that serialises the lazy per-code database loads across all register
	 * callbacks.
	 */
	private static Object lock = new Object();
	
	private NativeOnlineManager() {
	}
	
	public static synchronized NativeOnlineManager getInstance() {
		if (instance == null) {
			instance = new NativeOnlineManager();
		}
		return instance;
	}
	
	/**
	 * Takes a connection from the pool and loops until a NativeOnlineDao is bound to it, building
	 * one when absent; callers commit and release the connection in a finally block.
	 */
	private synchronized NativeOnlineDao getDao() {
		ConnectionWrapper conn = pool.requestConnection();
		NativeOnlineDao dao = null;
		while (dao == null) {
			dao = (NativeOnlineDao)pool.getDao(NativeOnlineDao.class, conn);
			if (dao == null) {
				pool.buildDao(NativeOnlineDao.class.getName(), conn);
			}
		}
		return dao;
	}
	
	private void cacheProduct(ProductData pd, Timestamp date) {
		String barcode = pd.getProductCode();
		// A code with leading or trailing spaces only triggers a warning; it is still stored under
		// the untrimmed key.
		if (barcode.trim().length() != barcode.length()) {
			notifyObjectListeners(501, 
				"!! Cod de bare : \"" + barcode + "\" contine spatii.");
		}
		// The price is resolved for the given date and kept twice: as a two-decimal string and as
		// a float, which scale products multiply later.
		float price = restLogic.getPriceForProductCommit(pd.getProductId(), date);
    	pd.setPrice(ro.ixsanix.utils.Utils.getString2DecimalsNoTrunc(price));
		pd.setPret(price);
    	if (!Validators.correctString(pd.getTvaGroup())) {
    		pd.setTvaGroup("1");
    	}
    	// On a duplicate barcode the later product replaces the earlier one in the map, after a
    	// warning naming both.
    	ProductData ex = (ProductData)productsByCode.get(barcode);
		if (ex != null) {
			notifyObjectListeners(501, 
				"!! Cod de bare dublat : \"" + barcode + "\" produsele : \"" + 
				pd.getProductName() + "\", \"" + ex.getProductName() + "\"");
		}
		productsByCode.put(barcode, pd);
	}
	
	private void cacheProducts(Vector vec) {
		// One timestamp for the whole batch, so every product in a load is priced at the same
		// instant.
		Timestamp date = DateUtils.getCurrentTimestamp();
		for (int i = 0; i < vec.size(); i++) {
			cacheProduct((ProductData)vec.elementAt(i), date);
		}
	}
	
	public synchronized void rebuildProducts() {
		// Cleared before loading, so in lazy mode the map stays empty and fills only as codes are
		// scanned.
		productsByCode.clear();
		
		try {
			if (!lazy) {
				Vector vec = getDao().loadProductsById(-1);
				cacheProducts(vec);
				String message = "Rebuild products completed : " + productsByCode.size() + " items.";
				Logger.logDebug(this, message);
				notifyObjectListeners(501, message);
			}
		} catch (SQLException e) {
			Logger.logException(this, e);;
			return;
		} finally {
			try {
				pool.commit();
			} catch (SQLException sqle) {
				Logger.logException(this, sqle);
			}
			pool.releaseConnection();
		}
	}
	
	public void initialize(String config, String titlePrefix) {
		restLogic = RestLogic.getInstance();
		pool = ConnectionPool.getInstance();
		NativeOnlineMain.titlePrefix = titlePrefix; 
		
		//Register as NomenclaturaLogic listener
		NomeclaturaLogic.getInstance().addListener(new EventListener() {
	        public void dataChanged() {
	            rebuildProducts();
	        }
	        public String getName() {
	            return "NativeOnline_products";
	        }
	    }, 2);
	    //Register as StockLogic listener
	    StockLogic.getInstance().addObjectListener(new ObjectEventListener() {
	        public void dataChanged(Object obj) {
	            Product p = (Product)obj;
				String codBar = p.getCodBare();
				// The entry under the product's current barcode is dropped before reloading, so a
				// product the query no longer returns disappears from the cache.
				ProductData pd = (ProductData)productsByCode.get(codBar);
				if (pd != null) {
					productsByCode.remove(codBar);
				}
	            try {
	            	Vector vec = getDao().loadProductsById(p.getId());
	            	cacheProducts(vec);
			    } catch (SQLException e) {
			        Logger.logException(this, e);
					return;
			    } finally {
			        try {
			            pool.commit();
			        } catch (SQLException sqle) {
			            Logger.logException(this, sqle);
			        }
			        pool.releaseConnection();
			    }
			}
	        public String getName() {
	            return "NativeOnline_Product_Changed";
	        }
	    }, 100);
	    StockLogic.getInstance().addObjectListener(new ObjectEventListener() {
	        public void dataChanged(Object obj) {
				Product p = (Product)obj;
	            try {
	            	Vector vec = getDao().loadProductsById(p.getId());
	            	cacheProducts(vec);
			    } catch (SQLException e) {
			        Logger.logException(this, e);
					return;
			    } finally {
			        try {
			            pool.commit();
			        } catch (SQLException sqle) {
			            Logger.logException(this, sqle);
			        }
			        pool.releaseConnection();
			    }
			}
	        public String getName() {
	            return "NativeOnline_Product_Added";
	        }
	    }, 101);
		// The config is stored before loadOnlineEcrs reads it, and registers load before
		// rebuildProducts so a lazy flag from the config already suppresses the bulk load.
		this.config = config;
		loadOnlineEcrs();
		rebuildProducts();
	}
	
	private void loadOnlineEcrs() {
		// Each entry: id=port=location=userLogin=lasy
		Vector vec = Utils.splitString(config, ',');
		for (int i = 0; i < vec.size(); i++) {
			Vector line = Utils.splitString((String)vec.elementAt(i), '=');
			String id = (String)line.elementAt(0);
			String port = (String)line.elementAt(1);
			String location = (String)line.elementAt(2);
			String userLogin = (String)line.elementAt(3);
			// elementAt(4) requires five fields per entry; a shorter entry makes elementAt throw
			// and stops the loop.
			String lasy = (String)line.elementAt(4);
			if (Validators.correctString(lasy) && lasy.equalsIgnoreCase("lasy")) {
				this.lazy = true;
			}
			// A non-numeric port or location throws NumberFormatException, leaving later entries
			// unloaded.
			int portInt = Integer.parseInt(port);
			int locationId = Integer.parseInt(location);
			User user = UsersLogic.getInstance().getUserByLogin(userLogin);
			if (user != null) {
				final int userId = user.getId();
				MP55Online ecr = createOnlineEcr(userId, id, 
						portInt, locationId);
				// createOnlineEcr returns null when the register constructor fails, and that null
				// is not added to the list.
				if (ecr != null) {
					onlineEcrs.add(ecr);
				}
			} else {
				// An unknown login shows an error dialog and skips only that register.
				DialogUtils.errorDialog(null, "Utilizatorul \"" + 
							userLogin + 
							"\" nu este introdus in sistem", "NativeOnline eroare initializare");
			}
		}
	}
	
	/**
	 * Closes and re-creates the registers from the same config string; the product cache and the
	 * lazy flag are left as they are.
	 */
	public synchronized void reload() {
		for (int i = 0; i < onlineEcrs.size(); i++) {
			MP55Online ecr = (MP55Online)onlineEcrs.elementAt(i);
			ecr.closeAll();
		}
		onlineEcrs.clear();
		loadOnlineEcrs();
	}
	
	private MP55Online createOnlineEcr(
			final int userId,
			String id, int port, 
			final int locationId) {
		
		MP55Online online = null;
		try {
			// Any exception from the constructor is logged and null is returned.
			online = new MP55Online(
				id, port, 
				new TransfersInterface() {
				// Per-register receipt state, filled across callbacks and reset by closeBon.
				Vector items = new Vector();
				Vector payments = new Vector();
				float totalPayments = 0;
				
				// An unknown payment code still adds the payment, without a payment type, after a
				// warning.
				private void addPayment(String type, float suma, float total) {
					BonFiscalPlata payment = new BonFiscalPlata();
					payment.setSuma(suma);
					TipPlata tType = TipPlataProvider.getInstance().getTipPlataByCodCasa(type);
					if (tType == null) {
						String message = "!!! Tipul de plata " + type + " nu este definit.";
						notifyObjectListeners(501, 
							message);
					}
					if (tType != null) {
						payment.setTipPlata(tType.getId());
					}
					payments.add(payment);
					totalPayments += suma;
					// Compares the single amount, not the running sum: with total 50, a payment of
					// 50 closes the receipt with totalPayments 50, while a payment of 20 leaves it
					// open.
					if (total <= suma) {
						closeBon(totalPayments);
					}
				}
				
				private void closeBon(float total) {
					BonFiscal bon = new BonFiscal();
					bon.setDataBon(System.currentTimeMillis());
					bon.setItems(items);
					bon.setPlati(payments);
					// The receipt total is the sum of the collected payments, not the register's
					// total.
					bon.setTotal(total);
					try {
						// The boolean result decides commit or rollback; the connection is
						// released in every case.
						if (restLogic.notaByBonFiscal(bon, userId,
								locationId, false, true, false)) {
							pool.commit();
						} else {
							pool.rollBack();
						}
					} catch (SQLException sqle) {
						Logger.logException(this, sqle);
						try {
							pool.rollBack();
						} catch (SQLException sqle2) {
							Logger.logException(this, sqle2);
						}
					} finally {
						pool.releaseConnection();
					}
					// Reset even when saving failed, so a failed receipt is dropped rather than
					// merged into the next.
					items.clear();
					payments.clear();
					totalPayments = 0;
				}
				
				public ProductData getProductData(String code, float totalProd,
						String cashRegisterId) throws StrangeCodeException {
					Logger.logDebug(this, "getProductData: code=\"" + code + 
							"\" cantitate=\"" + totalProd + "\" serieCasa=\"" + cashRegisterId + "\"");
					String realCode = code.trim();
					ProductData pd = null;
					boolean cantar = false;
					// Scale codes carry the barcode and the weight; the barcode part is used for
					// the lookup.
					if (Utils.isCodCantar(realCode)) {
						realCode = Utils.getCantarCodBare(realCode);
						cantar = true;
					}
					pd = (ProductData)productsByCode.get(realCode);
					if (pd == null && lazy) {
						synchronized(lock) {
							try {
								pd = getDao().loadProductByCode(realCode);
							} catch (SQLException sqle) {
								Logger.logException(this, sqle);
							} finally {
								try {
									pool.commit();
								} catch (SQLException sqle) {
									Logger.logException(this, sqle);
								}
								pool.releaseConnection();
							}
						}
						// A code missing from both the cache and the database throws
						// StrangeCodeException with the untrimmed code, after logging and
						// notifying listeners.
						if (pd == null) {
							String message = "! Produsul cu codul de bare : " + realCode + 
								" nu a fost gasit in baza date.";
							Logger.logWarning(this, message);
							notifyObjectListeners(501, message);
							throw new StrangeCodeException(code);
						} else {
							cacheProduct(pd, DateUtils.getCurrentTimestamp());
						}
					} else if (pd == null) {
						String message = "! Produsul cu codul de bare : " + realCode + 
							" nu a fost gasit in hashtable.";
						Logger.logWarning(this, message);
						notifyObjectListeners(501, message);
						throw new StrangeCodeException(code);
					}
					// Weight comes from the untrimmed code; example: weight 0.5 at pret 12 gives a
					// line price of 6, placed on a new ProductData so the cached entry keeps its
					// unit price.
					if (cantar) {
						float cantitate = (float) Utils.getCantarCantitate(code);
						float price = (float) (cantitate * pd.getPret());
						ProductData newPd = new ProductData(pd.getProductCode(), pd.getProductName(),
								pd.getPrice(), pd.getQuantityString(), pd.getDepartement(), 
								pd.getGroup(), pd.getTvaGroup(), pd.getQuantity());
						newPd.setPrice(Utils.getString2DecimalsNoTrunc(price));
						Logger.logDebug(this, "Produs cantarit: " + newPd.toString());
						return newPd;
					} else {
						Logger.logDebug(this, "Produs normal: " + pd.toString());
						return pd;
					}
				}
				// Records only barcode and quantity; for scale codes the weight in the code
				// replaces prod.
				public void sellProduct(String productCode, float prod) {
					BonFiscalItem item = new BonFiscalItem();
					String realCode = productCode;
					float cantitate = prod;
					if (Utils.isCodCantar(productCode)) {
						realCode = Utils.getCantarCodBare(productCode);
						cantitate = (float) Utils.getCantarCantitate(productCode);
					}
					item.setCodBare(realCode);
					item.setQuantity(cantitate);
					items.add(item);
				}
				// No-op: receipts close from the per-type payment callbacks instead.
				public void total(PaymentType type, float totalValue, float suplied,
						float change, int billNo, int billSerialNumber,
						String serialCode) {
				}
				// Each payment callback forwards its amount under a fixed payment code, which
				// addPayment resolves through getTipPlataByCodCasa.
				public void totalTICHET(float suma, float total) {
					addPayment("1", suma, total);
				}
				public void totalNUMERAR(float suma, float total) {
					addPayment("0", suma, total);
				}
				// No-op: amounts reported here are not recorded and never close the receipt.
				public void totalEUR(float suma, float total) {
				}
				public void totalCEC(float suma, float total) {
					addPayment("2", suma, total);
				}
				public void removeProduct(String code) {
				}
				public void sellProduct(String productCode, float total,float prod, 
						String department) {
				}
				public void productSentToEcr(String productCode, float total,
						float prod, String department) {
				}
				public void removeLastTempProduct() {
				}
			});
		} catch (Exception e) {
			Logger.logException(this, e);
		}
		return online;
	}
	
}
