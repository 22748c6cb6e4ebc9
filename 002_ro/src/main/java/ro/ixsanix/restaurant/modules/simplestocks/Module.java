/*
 * Does nothing unless the simplestocks function is licensed; otherwise wires SimpleStockLogic into
 * RestLogic events and ContaLogic stock checks. Three listeners are registered with RestLogic
 * under codes 6, 104 and 105. The first runs the stock day close when configured. The other two
 * post stock movements for an order or for a single sale, then commit or roll back on the shared
 * ConnectionPool.
 */
package ro.ixsanix.restaurant.modules.simplestocks;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Hashtable;

import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.simplestocks.SimpleStockLogic;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ObjectEventListener;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.licensing.LicenseManager;

public class Module implements ro.ixsanix.utils.Module {

	public Collection getViews() {
		return null;
	}

	public String getModuleName() {
		return "SimpleStocks";
	}

	public void init(String[] args, Hashtable context) throws ModuleInstantiationException {
		if (LicenseManager.getInstance().isFunctionLicensed("simplestocks")) {

			RestLogic.getInstance().addListener(new EventListener() {

				public void dataChanged() {
					Config config = Config.getInstance();
					// The day close runs only when the fisaStocProcessLaInchidereZi config flag is
					// true.
					if (config.getBoolean("fisaStocProcessLaInchidereZi")) {
						SimpleStockLogic.getInstance().closeDay();
					}
				}

				public String getName() {
					return "SimpleStockLogic_closeDay";
				}
			}, 6);

			RestLogic.getInstance().addObjectListener(new ObjectEventListener() {

				public void dataChanged(Object param) {
					Order o = (Order) param;
					// The document name is "Nota " followed by the order id, so order 42 gives
					// "Nota 42".
					String numeNota = "Nota " + o.getId();
					try {
						RestLogic.getInstance().descarcaNotaSimpleSale(o, numeNota);
						// Commit follows a successful posting, and a SQLException rolls back
						// instead. The connection is released in finally on every path.
						ConnectionPool db = ConnectionPool.getInstance();
						db.commit();
					} catch (SQLException e) {
						Logger.logException(this, e);
						try {
							ConnectionPool.getInstance().rollBack();
						} catch (SQLException e1) {
							Logger.logException(this, e1);
						}
					} finally {
						ConnectionPool.getInstance().releaseConnection();
					}
				}

				public String getName() {
					return "SimpleStockLogic_notaClosed";
				}
			}, 104);

			RestLogic.getInstance().addObjectListener(new ObjectEventListener() {

				public void dataChanged(Object param) {
					// The parameter is a Hashtable with keys sale, timestamp, idLocatie, numeNota
					// and quantity; the Integer and Float values are unboxed, and quantity is
					// passed on as the exception percentage.
					Hashtable nomenclatureListener = (Hashtable) param;
					Sale sale = (Sale) nomenclatureListener.get("sale");
					Timestamp timestamp = (Timestamp) nomenclatureListener.get("timestamp");
					int idLocatie = (Integer) nomenclatureListener.get("idLocatie");
					String numeNota = (String) nomenclatureListener.get("numeNota");
					float procentExceptie = (Float) nomenclatureListener.get("quantity");
					Order order = RestLogic.getInstance().getOrderById(sale.getIdOrder());
					// cashOut takes the fiscal flag of the order that owns the sale.
					boolean cashOut = true;
					if (param != null) {
						cashOut = order.isFiscal();
					}
					try {
						RestLogic.getInstance().descarcaSaleSimpleStock(sale, timestamp, idLocatie, numeNota, true,
								procentExceptie, cashOut, order.isProtocol());
						ConnectionPool db = ConnectionPool.getInstance();
						db.commit();
					} catch (SQLException e) {
						Logger.logException(this, e);
						try {
							ConnectionPool.getInstance().rollBack();
						} catch (SQLException e1) {
							Logger.logException(this, e1);
						}
					} finally {
						ConnectionPool.getInstance().releaseConnection();
					}
				}

				public String getName() {
					return "SimpleStockLogic_saleDeleted";
				}
			}, 105);

			// ContaLogic's stock checks are delegated to SimpleStockLogic.
			ContaLogic.getInstance().setCheckStockInterface(SimpleStockLogic.getInstance());

		}
	}
}
