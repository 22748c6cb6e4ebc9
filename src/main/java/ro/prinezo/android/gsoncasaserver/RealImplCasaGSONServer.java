/*
 * Turns a remote request into a printed fiscal receipt. getFirstInstance builds the instance
 * through the superclass constructor, which receives the endpoint arguments, and stores it in a
 * static field. printBonFiscal looks up each product and builds a sale from it, then resolves each
 * payment's type, first by register code and then by name. It asks the restaurant logic to print,
 * then commits the pooled connection; on SQLException it rolls back and returns the exception
 * text. The connection is released on every exit path.
 */
package ro.prinezo.android.gsoncasaserver;

import com.google.code.gsonrmi.annotations.RMI;

import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.logic.BonFIscalInterface;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.prinezo.android.foodtablet.DeverFood.utils.gson.beans.Payment;
import ro.prinezo.android.foodtablet.DeverFood.utils.gson.beans.SaleUpper;
import ro.prinezo.android.foodtablet.gsonserver.GSONEntity;

public class RealImplCasaGSONServer extends GSONEntity {

	/**
	 * Each call to getFirstInstance overwrites this field; if construction throws, it keeps its
	 * previous value, which is null on the first call.
	 */
	private static RealImplCasaGSONServer deverFoodGsonCasa;
	/**
	 * Taken at construction and shared by every call of printBonFiscal for commit, rollback and
	 * release.
	 */
	private ConnectionPool pool = ConnectionPool.getInstance();

	/**
	 * private constructor
	 */
	private RealImplCasaGSONServer(String url, String serverName,
								   String clientName, Integer listeningPort) throws InvocationTargetException,
			URISyntaxException {
		super(url, serverName, clientName, listeningPort);
	}

	/**
	 * Creates a new instance and keeps it in the static field
	 */
	public static RealImplCasaGSONServer getFirstInstance(String url,
														  String serverName, String clientName, Integer listeningPort) {
		// Construction errors are only printed, so the first caller can get null back and must
		// check for it.
		try {
			deverFoodGsonCasa = new RealImplCasaGSONServer(url, serverName,
					clientName, listeningPort);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return deverFoodGsonCasa;
	}


	/**
	 * Returns an empty string on success or the SQLException text on failure; any other exception
	 * propagates to the caller after the connection is released.
	 */
	@RMI
	public String printBonFiscal(Vector<SaleUpper> saleVector,
			Vector<Payment> paymentVector, Vector<String> comentarii,
			String chararcter, String orderIdentifier, String codOperator,
			Double reducere, String key) {

		// Zero is passed to every sale and every payment, so all of them go to the same client
		// slot.
		int clientIndex = 0;
		try {

			Vector<Sale> newSales = new Vector<Sale>();

			for (SaleUpper saleUpper : saleVector) {

				// The NoCommit lookups and builds run in the pooled transaction that is committed
				// only after printing.
				Product product = NomeclaturaLogic.getInstance()
						.getProductByIdNoCommit(saleUpper.getIdProduct());

				// Each sale takes its quantity as a double, its price from the bean and the
				// current time; the remaining arguments are fixed at 0, empty or -1.
				Sale newSale = RestLogic.getInstance().buildSaleNoCommit(
						product, saleUpper.getQuantity().doubleValue(), 0d, "", -1, -1, -1,
						-1, -1, System.currentTimeMillis(),
						saleUpper.getPrice(), "", clientIndex);
				newSales.add(newSale);
			}

			// prepare the plati
			Vector<Plata> plati = new Vector<Plata>();
			// A null payment vector leaves the payment list empty, and the receipt is still
			// printed.
			if (paymentVector!=null){

				for (Payment payment : paymentVector) {
					String tipPlataName = payment.getPayMode();
					// A payment whose mode matches neither a register code nor a name is only
					// logged and dropped, so the payments printed can total less than those sent.
					TipPlata tp = TipPlataProvider.getInstance()
							.getTipPlataByCodCasa(tipPlataName);
					if (tp == null) {
						tp = TipPlataProvider.getInstance()
								.getTipPlataByNameNoCommit(tipPlataName);
					}
					if (tp != null) {

						Plata plata = new Plata(tp.getId(),
								payment.getSumAmount(), payment.getPayMode(),
								payment.getProductLine1(),
								payment.getProductLine2(), clientIndex);
						plata.setTipPlata(tp.getLabel());
						plati.add(plata);
					} else {
						Logger.logWarning(this, "Am primit un payment "
								+ tipPlataName + " suma "
								+ payment.getSumAmount()
								+ " dar nu l-am gasit in server !!");
					}
				}
			}
			// No user, client, order, location or table is passed to printing; they are given as
			// null, -1 or empty.
			User user = null;
			Client client = null;
			int idClient = -1;
			String locatieName = "";
			String tableName = "";
			int idOrder = -1;
			// The callback reports an empty payment history and does nothing in addPlata, so
			// printing cannot record payments through it.
			BonFIscalInterface bonfiscalinterface = new BonFIscalInterface() {
				@Override
				public double[] getIstoricIncasariClient(Client client,
						Date startDate, Date endDate) {
					return new double[0];
				}

				@Override
				public void addPlata(int idOrder, TipPlata tp, double diff,
						String detalii, int client) throws SQLException {
				}
			};

			// print bon now
			RestLogic.getInstance().printBonFiscalNoArch(newSales, plati, user,
					client, orderIdentifier, comentarii, idOrder, "", "",
					bonfiscalinterface, idClient, locatieName, tableName,
					clientIndex);

			// Reached only if printing returned normally, so a failed print is never committed.
			pool.commit();

		} catch (SQLException e) {
			Logger.logException(this, e);
			// A failed rollback is swallowed so that the original exception's text is still
			// returned.
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				// rollback failure is ignored
			}
			return e.toString();
		} finally {
			// Runs after success, after an SQL failure and after any other exception alike.
			pool.releaseConnection();
		}
		// Returns an empty string when printing succeeded.
		return "";
	}

}//end class
