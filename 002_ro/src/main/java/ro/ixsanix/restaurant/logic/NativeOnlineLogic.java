/*
 * Keeps an in-memory cache of sellable products keyed by code and runs one MP55Online per
 * configured register, so each register can look up products and turn its sales into notes. init
 * must run first, because it sets the connection pool and RestLogic that every other method uses.
 * It registers listeners on the nomenclature and stock logic that rebuild or refresh the cache,
 * parses the config into registers, and then fills the cache. Each register's TransfersInterface
 * collects sold items and payments in its own vectors and closes the receipt through RestLogic
 * once a payment call covers what is due. Warnings about codes, duplicates and payment types go to
 * the object listeners.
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

/**
 * Logica fiscalizare online native.
 * 
 */
public class NativeOnlineLogic extends EventGenerator {
	/**
	 * Set in init. Every DAO use in this class commits and releases the pooled connection in a
	 * finally block.
	 */
	private ConnectionPool connectionPool;

	/**
	 * Maps the code returned by getProductCode to a ProductData whose price was filled in by
	 * cacheProduct. A later product with the same code replaces the earlier one.
	 */
	private Hashtable productsByCode = new Hashtable();

	/**
	 * Created lazily by getInstance. The constructor is private, so this is the only instance.
	 */
	private static NativeOnlineLogic instance = null;
	private RestLogic restLogic;
	/**
	 * Set to true by initEcrs when a config entry's fifth field matches "lasy", ignoring case.
	 * rebuildProducts then skips bulk loading, and getProductData loads products from the database
	 * one at a time on a cache miss.
	 */
	private boolean lazy = false;
	/**
	 * MP55Online instances built by initEcrs. restartThreads closes and rebuilds them.
	 */
	private Vector ecrs = new Vector();

	/**
	 * Comma-separated entries, each split on '=' into name, port, book, user login and flag. The
	 * code reads five fields, so every entry needs at least five, e.g. "A=5=2=op=lasy".
	 */
	private String config;

	private NativeOnlineLogic() {
	}

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized NativeOnlineLogic getInstance() {
		if (instance == null) {
			instance = new NativeOnlineLogic();
		}

		return instance;
	}

	/**
	 * Requests a pooled connection and loops until the pool holds a NativeOnlineDao for it,
	 * building one whenever the lookup returns null. Callers must commit and release the
	 * connection afterwards.
	 */
	private synchronized NativeOnlineDao getDao() {
		ConnectionWrapper conn = connectionPool.requestConnection();
		NativeOnlineDao dao = null;

		while (dao == null) {
			dao = (NativeOnlineDao) connectionPool.getDao(
					NativeOnlineDao.class, conn);

			if (dao == null) {
				connectionPool.buildDao(NativeOnlineDao.class.getName(), conn);
			}
		}

		return dao;
	}

	/**
	 * Adauga un produs in cache. Este verificat si pretul.
	 * 
	 * @param prod
	 * @param when
	 */
	private void cacheProduct(ProductData prod, Timestamp when) {
		String cod = prod.getProductCode();
		// getProductData trims the scanned code, so a product stored under a code with surrounding
		// spaces is reported here.
		if (cod.trim().length() != cod.length()) {
			notifyObjectListeners(501, "!! Cod de bare : \""
					+ cod + "\" contine spatii.");
		}

		// Every product in one batch is priced at the same timestamp.
		float pret = restLogic.getPriceForProductCommit(prod.getProductId(),
				when);

		// The price is kept two ways: as a two-decimal string sent to the register, and as a float
		// that scale pricing multiplies.
		prod.setPrice(Utils.getString2DecimalsNoTrunc(pret));
		prod.setPret(pret);

		// A missing or invalid TVA group falls back to "1".
		if (!Validators.correctString(prod.getTvaGroup())) {
			prod.setTvaGroup("1");
		}

		// A duplicate is only reported. The put below still overwrites it, so the last product
		// loaded wins.
		ProductData old = (ProductData) productsByCode.get(cod);
		if (old != null) {
			notifyObjectListeners(501,
					"!! Cod de bare dublat : \"" + cod + "\" produsele : \""
							+ prod.getProductName() + "\", \""
							+ old.getProductName() + "\"");
		}

		productsByCode.put(cod, prod);
	}

	private void cacheProducts(Vector products) {
		Timestamp ts = DateUtils.getCurrentTimestamp();

		for (int i = 0; i < products.size(); i++) {
			ProductData prod = (ProductData) products.elementAt(i);
			cacheProduct(prod, ts);
		}
	}

	/**
	 * Reincarca produsele din baza de date.
	 * 
	 */
	public synchronized void rebuildProducts() {
		// The cache is cleared even in lazy mode, which leaves it to be refilled on demand by
		// getProductData.
		productsByCode.clear();

		try {
			if (lazy == false) {
				// This call passes -1 where the stock listeners pass a single product's id.
				// Everything returned is cached.
				Vector products = getDao().getProducts(-1);

				cacheProducts(products);

				String msg = "Rebuild products completed : "
						+ productsByCode.size() + " items.";
				Logger.logDebug(this, msg);
				notifyObjectListeners(501, msg);
			}
		} catch (SQLException se) {
			Logger.logException(this, se);
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException se) {
				Logger.logException(this, se);
			}
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Serializes the on-demand DAO lookups in getProductData. Because it is static, every caller
	 * of that method shares it.
	 */
	private static Object productLock = new Object();

	/**
	 * Prima initializare.
	 * 
	 * @param config
	 * @param numeCasa
	 */
	public void init(String config, String numeCasa) {
		// These must be set before the listeners are registered and before rebuildProducts, since
		// both go through getDao and restLogic.
		this.restLogic = RestLogic.getInstance();
		this.connectionPool = ConnectionPool.getInstance();

		NativeOnlineMain.numeCasa = numeCasa;

		// Any nomenclature change triggers a full cache rebuild.
		NomeclaturaLogic.getInstance().addListener(new EventListener() {
			public void dataChanged() {
				rebuildProducts();
			}

			public String getName() {
				return "NativeOnline_products";
			}
		}, 2);

		// Drops the cached entry under the product's barcode, then reloads that product by id and
		// caches the result.
		StockLogic.getInstance().addObjectListener(new ObjectEventListener() {

			public void dataChanged(Object object) {
				Product prod = (Product) object;

				String cod = prod.getCodBare();
				ProductData old = (ProductData) productsByCode.get(cod);
				if (old != null) {
					productsByCode.remove(cod);
				}

				try {
					Vector products = getDao().getProducts(prod.getId());
					cacheProducts(products);
				} catch (SQLException se) {
					Logger.logException(this, se);
				} finally {
					try {
						connectionPool.commit();
					} catch (SQLException se) {
						Logger.logException(this, se);
					}
					connectionPool.releaseConnection();
				}
			}

			public String getName() {
				return "NativeOnline_Product_Changed";
			}

		}, 100);

		// Reloads and caches the product by id without removing any cached entry first.
		// cacheProduct reports a duplicate if the code is already present.
		StockLogic.getInstance().addObjectListener(new ObjectEventListener() {

			public void dataChanged(Object object) {
				Product prod = (Product) object;

				try {
					Vector products = getDao().getProducts(prod.getId());
					cacheProducts(products);
				} catch (SQLException se) {
					Logger.logException(this, se);
				} finally {
					try {
						connectionPool.commit();
					} catch (SQLException se) {
						Logger.logException(this, se);
					}
					connectionPool.releaseConnection();
				}
			}

			public String getName() {
				return "NativeOnline_Product_Added";
			}

		}, 101);

		// config must be stored before initEcrs reads it. The cache is built last so that the lazy
		// flag set by initEcrs is already known.
		this.config = config;
		initEcrs();

		rebuildProducts();
	}

	private void initEcrs() {
		Vector items = Utils.splitString(config, ',');
		for (int i = 0; i < items.size(); i++) {
			Vector v = Utils.splitString((String) items.elementAt(i), '=');

			final String name = (String) v.elementAt(0); // nume
			String port = (String) v.elementAt(1);
			String book = (String) v.elementAt(2);
			String user = (String) v.elementAt(3);
			String l = (String) v.elementAt(4);
			if (Validators.correctString(l) && l.equalsIgnoreCase("lasy")) {
				lazy = true;
			}

			// A non-numeric port or book throws NumberFormatException to the caller, which stops
			// processing of the remaining entries.
			final int iport = Integer.parseInt(port);
			final int ibook = Integer.parseInt(book);

			// An unknown login shows an error dialog, and no register is created for that entry.
			User usr = UsersLogic.getInstance().getUserByLogin(user);
			if (usr != null) {
				final int id = usr.getId();
				MP55Online ecr = createEcr(id, name, iport, ibook);
				if (ecr != null) {
					ecrs.add(ecr);
				}
			} else {
				DialogUtils.errorDialog(null, "Utilizatorul \"" + user
						+ "\" nu este introdus in sistem",
						"NativeOnline eroare initializare");
			}
		}
	}

	/**
	 * Closes every register and rebuilds the list from the same config string.
	 */
	public synchronized void restartThreads() {
		for (int i = 0; i < ecrs.size(); i++) {
			MP55Online ecr = (MP55Online) ecrs.elementAt(i);
			ecr.closeAll();
		}

		ecrs.clear();
		initEcrs();
	}

	/**
	 * Creeaza un MP55Online ce intra in dialog cu casa.
	 * 
	 * @param id
	 * @param name
	 * @param port
	 * @param ibook
	 */
	private MP55Online createEcr(final int id, final String name,
			final int port, final int ibook) {
		// Returns null if MP55Online construction throws, and that null is not added to the
		// list.
		MP55Online result = null;

		try {
			// Each register gets its own anonymous instance, so items, payments and total are
			// never shared between registers.
			result = new MP55Online(name, port, new TransfersInterface() {
				Vector items = new Vector();
				Vector payments = new Vector();
				float total = 0f;

				// Adds a payment of valaocata and closes the receipt once plata <= valaocata.
				// Example: (30, 50) leaves the total at 30 and the receipt open; a following (20,
				// 20) raises the total to 50 and closes it.
				private void addPayment(String tip, float valaocata, float plata) {
					BonFiscalPlata payment = new BonFiscalPlata();
					payment.setSuma(valaocata);

					TipPlata tipPlata = TipPlataProvider.getInstance()
							.getTipPlataByCodCasa(tip);
					if (tipPlata == null) {
						String msg = "!!! Tipul de plata " + tip
								+ " nu este definit.";
						notifyObjectListeners(501, msg);
						// No note can be made without the payment type, so the payment is
						// dropped after the listener warning.
						return;
					}
					payment.setTipPlata(tipPlata.getId());

					payments.add(payment);

					total += valaocata;

					if (plata <= valaocata) {
						closeReceipt(total);
					}
				}

				// Builds a BonFiscal from the collected items and payments. Commits when
				// notaByBonFiscal returns true and rolls back otherwise or on SQLException. The
				// connection is always released, and the buffers are cleared in either case so the
				// next receipt starts empty.
				private void closeReceipt(float total) {
					BonFiscal bon = new BonFiscal();
					bon.setDataBon(System.currentTimeMillis());
					bon.setItems(items);
					bon.setPlati(payments);
					bon.setTotal(total);

					try {
						boolean result = restLogic
								.notaByBonFiscal(bon, id, ibook, false, true, false);
						if (result) {
							connectionPool.commit();
						} else {
							connectionPool.rollBack();
						}
					} catch (SQLException se) {
						Logger.logException(this, se);
						try {
							connectionPool.rollBack();
						} catch (SQLException e) {
							Logger.logException(this, e);
						}
					} finally {
						connectionPool.releaseConnection();
					}

					items.clear();
					payments.clear();
					// The parameter total shadows the field, hence this.
					this.total = 0f;
				}

				// Trims the code, strips a scale code down to its barcode, and looks it up in the
				// cache. In lazy mode a miss falls back to the database; otherwise a miss throws
				// StrangeCodeException.
				public ProductData getProductData(final String productCode,
						float quantity, String serieCasa)
						throws StrangeCodeException {
					Logger.logDebug(this, "getProductData: code=\""
							+ productCode + "\" cantitate=\"" + quantity
							+ "\" serieCasa=\"" + serieCasa + "\"");
					String codBare = productCode.trim();
					boolean cantar = false;
					// For scale codes the barcode is extracted here, and the quantity is read
					// later from the original productCode.
					if (Utils.isCodCantar(codBare)) { // este cod de cantar
						codBare = Utils.getCantarCodBare(codBare); // scot codul
																	// de cantar
						cantar = true;
					}

					ProductData prod = (ProductData) productsByCode
							.get(codBare);
					if (prod == null && lazy) { // nu gaseste produsul in cache
						// Only the database lookup is locked. The cache read above it is not.
						synchronized (productLock) { // lock pe produse
							try {
								prod = getDao().getProductByCodBare(codBare);
							} catch (SQLException se) {
								Logger.logException(this, se);
							} finally {
								try {
									connectionPool.commit();
								} catch (SQLException sqle) {
									Logger.logException(this, sqle);
								}
								connectionPool.releaseConnection();
							}
						}

						if (prod == null) {
							String msg = "! Produsul cu codul de bare : "
									+ codBare + " nu a fost gasit in baza date.";
							Logger.logWarning(this, msg);
							notifyObjectListeners(501, msg);
							// The exception carries the code exactly as received, not the trimmed
							// one.
							throw new StrangeCodeException(productCode);
						} else { // s-a gasit in baza date, il bag in cache
							// Caching the product priced at the current time lets the next scan
							// hit the cache.
							cacheProduct(prod, DateUtils.getCurrentTimestamp());
						}
					} else if (prod == null) {
						String msg = "! Produsul cu codul de bare : " + codBare
								+ " nu a fost gasit in hashtable.";
						Logger.logWarning(this, msg);
						notifyObjectListeners(501, msg);
						throw new StrangeCodeException(productCode);
					}

					// Price is the unit pret times the weighed quantity, e.g. 12.5 × 0.4 gives
					// "5.00". A new ProductData is returned so the cached entry keeps its unit
					// price.
					if (cantar) {
						float cantitate = Utils.getCantarCantitate(productCode);
						float pretCantar = prod.getPret() * cantitate;

						ProductData newProd = new ProductData(
								prod.getProductCode(), prod.getProductName(),
								prod.getPrice(), prod.getQuantityString(),
								prod.getDepartement(), prod.getGroup(), prod
										.getTvaGroup(), prod.getQuantity());

						newProd.setPrice(Utils
								.getString2DecimalsNoTrunc(pretCantar));

						Logger.logDebug(this, "Produs cantarit: "
								+ newProd.toString());
						return newProd;
					} else {
						Logger.logDebug(this, "Produs normal: "
								+ prod.toString());
						return prod;
					}
				}

				// Records only the barcode and quantity. For scale codes the quantity comes from
				// the code, and the quantity argument is ignored.
				public void sellProduct(String productCode, float quantity) {
					BonFiscalItem item = new BonFiscalItem();

					String codBare = productCode;
					float cantitate = quantity;
					if (Utils.isCodCantar(productCode)) { // este cod de cantar
						codBare = Utils.getCantarCodBare(productCode); // scot
																		// codul
																		// de
																		// cantar
						cantitate = Utils.getCantarCantitate(productCode);
					}

					item.setCodBare(codBare);
					item.setQuantity(cantitate);

					items.add(item);
				}

				public void totalNUMERAR(float valaocata, float plata) {
					// The strings "0", "1" and "2" are looked up through TipPlataProvider by
					// register code.
					addPayment("0", valaocata, plata);
				}

				public void totalTICHET(float valaocata, float plata) {
					addPayment("1", valaocata, plata);
				}

				public void totalCEC(float valaocata, float plata) {
					addPayment("2", valaocata, plata);
				}

				public void totalEUR(float valaocata, float plata) {
				}

				public void total(PaymentType pt, float valaocata, float plata,
						float rest, int impare, int pare, String nrOp) {
				}

				public void removeProduct(String productCode) {
				}

				public void sellProduct(String productCode, float quantity,
						float unitPrice, String TVACode) {
				}

				public void productSentToEcr(String productCode,
						float quantity, float unitPrice, String TVACode) {
				}

				public void removeLastTempProduct() {
				}
			});
		} catch (Exception e) {
			Logger.logException(this, e);
		}

		return result;
	}
}
