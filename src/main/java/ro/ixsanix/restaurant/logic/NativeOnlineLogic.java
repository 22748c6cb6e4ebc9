/*
 * Keeps one shared instance that links the product catalogue to the online cash-register clients.
 * init takes RestLogic and the connection pool, registers product listeners on the nomenclature
 * and stock modules, starts one MP55Online client per config entry, and then fills productsByCode.
 * rebuildProducts loads every product through a pooled DAO, prices each at the current time and
 * indexes it by product code, reporting codes with spaces and duplicate codes to object listeners
 * as event 501. init must run before rebuildProducts or restartThreads, because they use the pool,
 * RestLogic and config that it sets.
 */
package ro.ixsanix.restaurant.logic;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.ecr_online_native.database.ProductData;
import ro.ixsanix.ecr_online_native.newecr.MP55Online;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.restaurant.modules.nativeonline.db.NativeOnlineDao;
import ro.ixsanix.restaurant.modules.nativeonline.gui.NativeOnlineMain;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

public class NativeOnlineLogic extends EventGenerator {
	ConnectionPool connectionPool;
	/**
	 * Maps product code to ProductData; when two products share a code, the one registered later
	 * replaces the earlier one.
	 */
	Hashtable productsByCode = new Hashtable();
	private static NativeOnlineLogic instance = null;
	RestLogic restLogic;
	/**
	 * Becomes true once any client entry has "lasy" in its fifth field, and nothing in this class
	 * sets it back to false.
	 */
	boolean lazyMode = false;
	private Vector onlineClients = new Vector();
	private String config;
	static Object lock = new Object();

	private NativeOnlineLogic() {
	};

	public static synchronized NativeOnlineLogic getInstance() {
		if (instance == null) {
			instance = new NativeOnlineLogic();
		}
		return instance;
	}

	/**
	 * Asks the pool for a DAO bound to the requested connection; when there is none, it builds one
	 * and asks again, looping until getDao returns a DAO.
	 */
	final synchronized NativeOnlineDao obtainDao() {
		ConnectionWrapper connection = connectionPool.requestConnection();
		NativeOnlineDao dao = null;
		while (dao == null) {
			dao = (NativeOnlineDao) connectionPool.getDao(
					NativeOnlineDao.class, connection);
			if (dao == null) {
				connectionPool.buildDao(NativeOnlineDao.class.getName(),
						connection);
			}
		}
		return dao;
	}

	final void registerProduct(ProductData p, Timestamp timestamp) {
		String code = p.getProductCode();
		// Only leading or trailing whitespace is caught, since trim removes only those; for
		// example " 123" has length 4 but trims to 3.
		if (code.trim().length() != code.length())
			notifyObjectListeners(501,
					"!! Cod de bare : \"" + code + "\" contine spatii.");
		// The price is stored twice: as a two-decimal string through setPrice and as a float
		// through setPret.
		float price = restLogic.getPriceForProductCommit(p.getProductId(),
				timestamp);
		p.setPrice(Utils.getString2DecimalsNoTrunc(price));
		p.setPret(price);
		if (!Validators.correctString(p.getTvaGroup()))
			p.setTvaGroup("1");
		// The lookup comes before put, so the warning can name both products before the new one
		// takes the code.
		ProductData p2 = (ProductData) productsByCode.get(code);
		if (p2 != null) {
			notifyObjectListeners(501,
					"!! Cod de bare dublat : \"" + code + "\" produsele : \""
							+ p.getProductName() + "\", \""
							+ p2.getProductName() + "\"");
		}
		productsByCode.put(code, p);
	}

	final void registerProducts(Vector lst) {
		// One timestamp is used for the whole batch, so every product is priced at the same
		// instant.
		Timestamp ts = DateUtils.getCurrentTimestamp();
		for (int i = 0; i < lst.size(); i++) {
			ProductData p = (ProductData) lst.elementAt(i);
			registerProduct(p, ts);
		}
	}

	public synchronized void rebuildProducts() {
		// The map is cleared even when lazyMode skips the load or the load fails, which leaves it
		// empty.
		productsByCode.clear();
		try {
			if (!lazyMode) {
				Vector lst = obtainDao().loadProductsById(-1);
				registerProducts(lst);
				String msg = "Rebuild products completed : "
						+ productsByCode.size() + " items.";
				Logger.logDebug(this, msg);
				notifyObjectListeners(501, msg);
			}
		} catch (SQLException ex) {
			Logger.logException(this, ex);
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException ex1) {
				Logger.logException(this, ex1);
			}
			connectionPool.releaseConnection();
		}
	}

	public void init(String config, String numeCasa) {
		restLogic = RestLogic.getInstance();
		connectionPool = ConnectionPool.getInstance();
		NativeOnlineMain.numeCasa = numeCasa;
		NomeclaturaLogic.getInstance().addListener(
				new NativeOnlineProductsListener(this), 2);
		StockLogic.getInstance().addObjectListener(
				new NativeOnlineProductChangedListener(this), 100);
		StockLogic.getInstance().addObjectListener(
				new NativeOnlineProductAddedListener(this), 101);

		this.config = config;

		// construieste firmele online
		startOnlineClients();
		// Runs after startOnlineClients because that parse sets lazyMode, and lazyMode decides
		// whether products are loaded.
		rebuildProducts();
	}

	private void startOnlineClients() {
		// Entries are separated by ',' and their fields by '='; each entry needs the five fields
		// host=port=idSectie=login=flag, for example "host=4000=2=login=lasy". A shorter entry or
		// a port that is not a number throws, which stops the parse of the remaining entries.
		Vector vClients = Utils.splitString(config, ',');
		for (int i = 0; i < vClients.size(); i++) {
			Vector vClient = Utils.splitString((String) vClients.elementAt(i),
					'=');
			String ip = (String) vClient.elementAt(0);
			String sPort = (String) vClient.elementAt(1);
			String sIdSectie = (String) vClient.elementAt(2);
			String userName = (String) vClient.elementAt(3);
			String sLasy = (String) vClient.elementAt(4);
			if (Validators.correctString(sLasy)
					&& sLasy.equalsIgnoreCase("lasy"))
				lazyMode = true;
			int port = Integer.parseInt(sPort);
			int idSectie = Integer.parseInt(sIdSectie);
			User user = UsersLogic.getInstance().getUserByLogin(userName);
			// An unknown login shows an error dialog and skips only that entry.
			if (user != null) {
				MP55Online online = createOnlineClient(user.getId(), ip, port,
						idSectie);
				// The client can be null when its constructor failed, which is why restartThreads
				// checks for null entries.
				onlineClients.add(online);
			} else {
				DialogUtils.errorDialog(
						null,
						"Utilizatorul \"" + userName + "\" nu este introdus in sistem",
						"NativeOnline eroare initializare");
			}
		}
	}

	/**
	 * Closes every current client before rebuilding from the same config; null entries are
	 * skipped.
	 */
	public synchronized void restartThreads() {
		for (int i = 0; i < onlineClients.size(); i++) {
			MP55Online mp55 = (MP55Online) onlineClients.elementAt(i);
			if (mp55 != null)
				mp55.closeAll();
		}
		onlineClients.clear();
		startOnlineClients();
	}

	/**
	 * Any exception from the MP55Online constructor is logged, and null is returned.
	 */
	private MP55Online createOnlineClient(int idUser, String ip, int port,
			int idSectie) {
		MP55Online online = null;
		try {
			online = new MP55Online(ip, port, new NativeOnlineEcrTransfers(
					this, idUser, idSectie));
		} catch (Exception ex) {
			Logger.logException(this, ex);
		}
		return online;
	}
}
