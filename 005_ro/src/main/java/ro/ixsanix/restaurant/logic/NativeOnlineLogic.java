/*
 * Keeps an in-memory table of sellable products keyed by barcode and drives one MP55Online device
 * thread per configured port. Each device thread asks this class for product data and reports
 * sales and payments back. The table is filled by rebuildProducts and patched by listeners on
 * nomenclature and stock changes, or, in lasy mode, filled on demand from the database. Each
 * thread buffers sold items and payments until a payment covers the rest due, then turns them into
 * a BonFiscal passed to RestLogic.notaByBonFiscal. init must run once before anything else, since
 * it sets the pool and the RestLogic reference.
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

public class NativeOnlineLogic extends EventGenerator {

	private ConnectionPool pool;

	/**
	 * Barcode-to-ProductData map shared by rebuildProducts, the change listeners and every device
	 * thread; Hashtable keeps each single get, put or remove call synchronized.
	 */
	private Hashtable products = new Hashtable();

	private static NativeOnlineLogic instance = null;

	private RestLogic logic;

	/**
	 * Set to true by buildAllThreads when any config entry asks for it and never reset here, so
	 * from then on products are loaded per barcode on first request instead of all at once.
	 */
	private boolean lasy = false;

	/**
	 * Device threads started by buildAllThreads; an entry is null when its MP55Online could not be
	 * created.
	 */
	private Vector threads = new Vector();

	private String allParams;

	/**
	 * Serializes the on-demand database lookups that concurrent device threads make in
	 * getProductData.
	 */
	private static Object lock = new Object();

	/**
	 * Leaves pool and logic null; init sets them, so no other method may run before init.
	 */
	private NativeOnlineLogic() {

	}

	public static synchronized NativeOnlineLogic getInstance() {
		if (instance == null)
			instance = new NativeOnlineLogic();
		return instance;

	}

	/**
	 * Keeps asking the pool for a NativeOnlineDao bound to the current connection and builds one
	 * on a miss; callers then commit and call releaseConnection in a finally block.
	 */
	private synchronized NativeOnlineDao getDao() {
		ConnectionWrapper connection = pool.requestConnection();
		NativeOnlineDao dao = null;
		while (dao == null) {
			dao = (NativeOnlineDao) pool.getDao(NativeOnlineDao.class,
					connection);
			if (dao == null) {
				pool.buildDao(NativeOnlineDao.class.getName(), connection);
			}
		}
		return dao;
	}

	private void addProductData(ProductData o, Timestamp now) {
		String c = o.getProductCode();
		// A barcode with leading or trailing spaces only raises a warning; the entry is still
		// stored under the untrimmed code.
		if (c.trim().length() != c.length()) {
			String s = "!! Cod de bare : \"" + c + "\" contine spatii.";
			notifyObjectListeners(501, s);
		}

		// The price comes from RestLogic and is kept both as a two-decimal string for the device
		// and as a double, which getProductData uses for scale pricing.
		double pret = logic.getPriceForProductCommit(o.getProductId());
		String pr = Utils.getString2DecimalsNoTrunc(pret);
		o.setPrice(pr);
		o.setPret(pret);

		if (!Validators.correctString(o.getTvaGroup()))
			o.setTvaGroup("1");

		ProductData existing = (ProductData) products.get(c);

		// A duplicate barcode only raises a warning naming both products; the later product then
		// replaces the earlier one in the table.
		if (existing != null) {
			String s = "!! Cod de bare dublat : \"" + c + "\" produsele : \""
					+ o.getProductName() + "\", \""
					+ existing.getProductName() + "\"";
			notifyObjectListeners(501, s);
		}

		products.put(c, o);
	}

	private void addProductData(Vector productData) {
		Timestamp now = DateUtils.getCurrentTimestamp();
		for (int i = 0; i < productData.size(); i++) {
			ProductData o = (ProductData) productData.elementAt(i);
			addProductData(o, now);
		}
	}

	public synchronized void rebuildProducts() {
		// Clearing first means that in lasy mode the table stays empty and fills only through
		// getProductData.
		products.clear();
		try {
			if (!lasy) {
				// Passes -1 instead of a product id, unlike the stock listeners, which reload a
				// single product.
				Vector prods = getDao().getProducts(-1);
				addProductData(prods);
				String s = "Rebuild products completed : " + products.size()
						+ " items.";
				Logger.logDebug(this, s);
				notifyObjectListeners(501, s);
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
	}

	/**
	 * Order matters: logic and pool must be set before any DAO access, allParams before
	 * buildAllThreads, and buildAllThreads before rebuildProducts, because buildAllThreads decides
	 * lasy.
	 */
	public void init(String allParams, String numeCasa) {
		logic = RestLogic.getInstance();
		pool = ConnectionPool.getInstance();
		NativeOnlineMain.numeCasa = numeCasa;

		// Any nomenclature change rebuilds the whole table.
		NomeclaturaLogic.getInstance().addListener(new EventListener() {

			public void dataChanged() {
				rebuildProducts();
			}

			public String getName() {
				return "NativeOnline_products";
			}
		}, 2);

		StockLogic.getInstance().addObjectListener(new ObjectEventListener() {

			public void dataChanged(Object o) {
				Product p = (Product) o;

				// The old entry is found by the product's first barcode only; then all rows for
				// the product id are reloaded from the database.
				String cod = NomeclaturaLogic.getInstance()
						.getFirstBarcodeByIdProd(p.getId());
				// sterge daca exista
				ProductData pd = (ProductData) products.get(cod);
				if (pd != null)
					products.remove(cod);
				// genereaza nou.
				try {
					Vector products = getDao().getProducts(p.getId());
					addProductData(products);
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
			}

			public String getName() {
				return "NativeOnline_Product_Changed";
			}
		}, 100);

		StockLogic.getInstance().addObjectListener(new ObjectEventListener() {

			// For a newly added product its rows are loaded and merged; nothing is removed.
			public void dataChanged(Object o) {
				Product p = (Product) o;
				// adauga-i
				try {
					Vector products = getDao().getProducts(p.getId());
					addProductData(products);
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
			}

			public String getName() {
				return "NativeOnline_Product_Added";
			}
		}, 101);

		this.allParams = allParams;

		buildAllThreads();

		rebuildProducts();
	}

	private void buildAllThreads() {
		// Each comma-separated entry configures one device; e.g. "COM3=9600=12=casier=lasy" gives
		// port COM3, speed 9600, masa 12, login casier, and turns lasy on.
		Vector params = Utils.splitString(allParams, ',');
		for (int i = 0; i < params.size(); i++) {
			String o = (String) params.elementAt(i);
			// folosim forma : <COM_PORT>=<SPEED>=<MASA>=<USER>=<MISC_PARAMS>
			// unde
			// MASA se refera la cea prin care se fac transferurile.
			// USER este user-ul care se foloseste pentru a lucra prin aceasta
			// masa
			// MISC_PARAMS --> o lista de parametrii separati de spatii
			// ex: lasy

			Vector configs = Utils.splitString(o, '=');
			String port = (String) configs.elementAt(0);
			String speedS = (String) configs.elementAt(1);
			String masaS = (String) configs.elementAt(2);
			String user = (String) configs.elementAt(3);

			// elementAt(4) needs all five '='-separated fields; with fewer, Vector throws
			// ArrayIndexOutOfBoundsException, and devices from earlier entries are already
			// started.
			String loadType = (String) configs.elementAt(4);
			if (Validators.correctString(loadType)) {
				if (loadType.equalsIgnoreCase("lasy"))
					lasy = true;
			}

			// A non-numeric speed or masa throws NumberFormatException out of buildAllThreads.
			int speed = Integer.parseInt(speedS);
			int masa = Integer.parseInt(masaS);
			User u = UsersLogic.getInstance().getUserByLogin(user);
			// An unknown login only shows an error dialog; that entry gets no thread, and the
			// remaining entries are still processed.
			if (u != null) {
				int idUser = u.getId();
				MP55Online mpThread = startNativeThread(idUser, port, speed,
						masa);
				threads.add(mpThread);
			} else
				DialogUtils.errorDialog(null,
						"Utilizatorul \"" + user + "\" nu este introdus in sistem",
						"NativeOnline eroare initializare");
		}
	}

	/**
	 * Closes every existing device, then rebuilds all of them from the stored allParams string.
	 */
	public synchronized void restartThreads() {
		for (int i = 0; i < threads.size(); i++) {
			MP55Online mp55Online = (MP55Online) threads.elementAt(i);
			if (mp55Online != null)
				mp55Online.closeAll();
		}
		threads.clear();
		buildAllThreads();
	}

	private MP55Online startNativeThread(final int idUser, String port,
			int speed, final int masa) {
		// Any exception while creating MP55Online is logged and null is returned; restartThreads
		// skips such null entries.
		MP55Online mp = null;
		try {
			mp = new MP55Online(port, speed, new TransfersInterface() {

				BonFiscal bf;

				// Per-device receipt buffers: items and payments accumulate here until inchideBon
				// turns them into one BonFiscal.
				Vector bfitems = new Vector();

				Vector bfPlati = new Vector();

				// Running sum of the payments on the current receipt.
				double totalBon = 0;

				private void plataAdded(String codCasa, double totalPlata,
						double restDePlata) {
					BonFiscalPlata bfp = new BonFiscalPlata();
					bfp.setSuma(totalPlata);
					TipPlata tp = TipPlataProvider.getInstance()
							.getTipPlataByCodCasa(codCasa);
					if (tp == null) {
						String warning = "!!! Tipul de plata " + codCasa
								+ " nu este definit.";
						notifyObjectListeners(501, warning);
						// No note can be made without the payment type, so the payment is
						// dropped after the warning.
						return;
					}
					bfp.setTipPlata(tp.getId());
					bfPlati.add(bfp);
					totalBon += totalPlata;
					// Closes the receipt once this payment covers what is still due. E.g. rest 50
					// paid 20 keeps it open with totalBon 20; then rest 30 paid 30 closes it with
					// totalBon 50.
					if (restDePlata <= totalPlata)
						inchideBon(totalBon);
				}

				private void inchideBon(double total) {
					BonFiscal bf = new BonFiscal();
					bf.setDataBon(System.currentTimeMillis());
					bf.setItems(bfitems);
					bf.setPlati(bfPlati);
					bf.setTotal(total);

					try {
						// notaByBonFiscal gets this device's user and masa; its boolean result
						// decides commit versus rollback.
						if (logic.notaByBonFiscal(bf, idUser, masa, false,
								true, false))
							pool.commit();
						else
							pool.rollBack();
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

					// Buffers are reset whatever the outcome, so the next receipt starts empty.
					bfitems.clear();
					bfPlati.clear();
					totalBon = 0;
				}

				public ProductData getProductData(String code,
						double cantitateCeruta, String serieCasa)
						throws StrangeCodeException {

					Logger.logDebug(this, "getProductData: code=\"" + code
							+ "\" cantitate=\"" + cantitateCeruta
							+ "\" serieCasa=\"" + serieCasa + "\"");
					// verificam daca codul este un cod de cantar si atunci
					// prelucram corespunzator.

					String c1 = code.trim();
					boolean cantar = false;
					// A scale code is turned into the product barcode for lookup; the quantity
					// embedded in the original code is read further down.
					if (Utils.isCodCantar(c1)) {
						c1 = Utils.getCantarCodBare(c1);
						cantar = true;
					}
					ProductData pd = (ProductData) products.get(c1);

					if (pd == null && lasy) {
						// Only one device thread at a time queries the database here.
						synchronized (lock) {
							try {
								pd = getDao().getProductByCodBare(c1);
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
						}
						if (pd == null) {
							String warning = "! Produsul cu codul de bare : "
									+ c1 + " nu a fost gasit in baza date.";
							Logger.logWarning(this, warning);
							notifyObjectListeners(501,
									warning);
							// The exception carries the original untrimmed code, not the lookup
							// barcode.
							throw new StrangeCodeException(code);
						} else {
							// adauga datele citite la lista de produsi.
							addProductData(pd, DateUtils.getCurrentTimestamp());
						}
					} else if (pd == null) {
						String warning = "! Produsul cu codul de bare : " + c1
								+ " nu a fost gasit in hashtable.";
						Logger.logWarning(this, warning);
						notifyObjectListeners(501, warning);
						throw new StrangeCodeException(code);
					}

					// For scale items a copy is returned whose price is the unit price times the
					// embedded quantity, so the cached entry keeps its unit price; e.g. pret 25.0
					// and quantity 0.4 give price 10.00.
					if (cantar) {
						double realCantitate = Utils.getCantarCantitate(code);
						double valoare = pd.getPret() * realCantitate;
						ProductData pd1 = new ProductData(
								pd.getProductCode(), pd.getProductName(),
								pd.getPrice(), pd.getQuantityString(),
								pd.getDepartement(), pd.getGroup(),
								pd.getTvaGroup(), pd.getQuantity());
						pd1.setPrice(Utils.getString2DecimalsNoTrunc(valoare));
						Logger.logDebug(this, "Produs cantarit: " + pd1.toString());
						return pd1;
					} else {
						Logger.logDebug(this, "Produs normal: " + pd.toString());
						return pd;
					}
				}

				// Records only the barcode and quantity, not a price; a scale code is split into
				// barcode and embedded quantity as in getProductData.
				public void sellProduct(String code, double cantitate) {
					BonFiscalItem bfi = new BonFiscalItem();
					String realCode = code;
					double realCantitate = cantitate;
					if (Utils.isCodCantar(code)) {
						realCode = Utils.getCantarCodBare(code);
						realCantitate = Utils.getCantarCantitate(code);
					}
					bfi.setCodBare(realCode);
					bfi.setQuantity(realCantitate);
					bfitems.add(bfi);
				}

				// Ticket, cheque and cash totals are passed to TipPlataProvider as cash-register
				// codes "1", "2" and "0".
				public void totalTICHET(double total, double restDePlata) {
					plataAdded("1", total, restDePlata);
				}

				public void totalCEC(double total, double restDePlata) {
					plataAdded("2", total, restDePlata);
				}

				public void totalEUR(double total, double restDePlata) {

				}

				public void totalNUMERAR(double total, double restDePlata) {
					plataAdded("0", total, restDePlata);
				}

				public void removeProduct(String code) {
				}

				public void sellProduct(String code, double cantitate,
						double price, String serieCasa) {

				}

				public void productSentToEcr(String code, double cantitate,
						double price, String serieCasa) {

				}

				public void removeLastTempProduct() {

				}

				public void total(PaymentType type, double currentTotal,
						double restPlata, double totalBon, int nrBon, int nrZ,
						String serieCasa) {

				}

			});

		} catch (Exception e) {
			Logger.logException(this, e);
		}

		return mp;
	}
}
