/*
 * Copies closed orders from a remote Derby database into the local restaurant system and then
 * clears the copied rows remotely. The thread starts as soon as it is built; run() connects with a
 * retry every minute, then polls once a minute for orders with status 4. Each new order is turned
 * into a BonFiscal, with its payments and sale lines, and handed to RestLogic. Orders are matched
 * by close timestamp, both in an in-memory table and through the local DAO. The field lookupFailed
 * is set by isOrderAdded2 and must be read by the caller right after each call.
 */
package ro.ixsanix.restaurant.logic;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import ro.ixsanix.ecronline.BonFiscal;
import ro.ixsanix.ecronline.BonFiscalItem;
import ro.ixsanix.ecronline.BonFiscalPlata;
import ro.ixsanix.restaurant.base.RemoteOrder;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.plati.TipPlataProvider;

public class SalesSync extends Thread {
	private int port;
	private String host;
	/**
	 * Remote connection with auto-commit off, so every read and delete here ends with an explicit
	 * commit or rollback.
	 */
	private Connection connection;
	private PreparedStatement ordersStatement;
	private PreparedStatement salesStatement;
	private PreparedStatement deleteOrderStatement;
	private PreparedStatement deleteSalesStatement;
	private PreparedStatement paymentsStatement;
	private PreparedStatement deletePaymentsStatement;
	private ConnectionPool connectionPool;
	/**
	 * Set only by isOrderAdded2, to tell "already added" apart from "lookup threw", since both
	 * return true.
	 */
	private boolean lookupFailed;

	/**
	 * Static and shared by every instance; each constructor reopens salesync.log in append mode
	 * and replaces it.
	 */
	private static PrintWriter logWriter;

	/**
	 * Takes a pool connection and keeps asking for the DAO, building it on a miss, until one is
	 * returned. The caller must release the connection afterwards, as isOrderAdded2 does in its
	 * finally block.
	 */
	private synchronized SaleSyncImpl getSaleSyncImpl() {
		ConnectionWrapper wrapper = connectionPool.requestConnection();
		SaleSyncImpl saleSyncImpl = null;
		while (saleSyncImpl == null) {
			saleSyncImpl = (SaleSyncImpl) connectionPool.getDao(SaleSyncImpl.class, wrapper);
			if (saleSyncImpl == null) {
				connectionPool.buildDao(SaleSyncImpl.class.getName(), wrapper);
			}
		}
		return saleSyncImpl;
	}

	/**
	 * The thread starts at the end of the constructor; the remote connection is made later, in
	 * run().
	 */
	public SalesSync(String host, int port) throws SQLException {
		this.host = host;
		this.port = port;
		connectionPool = ConnectionPool.getInstance();
		setName("SaleSync");
		try {
			logWriter = new PrintWriter( new FileWriter("salesync.log", true));
		} catch (IOException e) {
			e.printStackTrace();
		}
		start();
	}
	
	private void logException(Exception ex) {
		logWriter.println(">>>> " + Formatters.currentDateAndTimeForFileSystem.format(DateUtils.getCurrentTimestamp()) + ": Exception: " + ex.getMessage());
		ex.printStackTrace(logWriter);
		logWriter.flush();
	}
	
	private void logInfo(String info) {
		logWriter.println(">>>> " + Formatters.currentDateAndTimeForFileSystem.format(DateUtils.getCurrentTimestamp()) + ": Info: " + info);
		logWriter.flush();
	}

	private void connectToDatabase() throws SQLException, IllegalAccessException, InstantiationException, ClassNotFoundException {
		String url = "jdbc:derby://" + host + ":" + port + "/db";
		Class.forName("org.apache.derby.jdbc.ClientDriver").newInstance();
		Properties properties = new Properties();
		properties.put("user", Config.getInstance().getString("remoteSyncUser", "user1"));
		properties.put("password", Config.getInstance().getString("remoteSyncPassword", "<db-password>"));
		connection = DriverManager.getConnection(url, properties);
		connection.setAutoCommit(false);
		// Ordering by closedate means orders are imported oldest first within each poll.
		ordersStatement = connection.prepareStatement("select * from orders where status = 4 order by closedate");
		deleteOrderStatement = connection.prepareStatement("delete from orders where id = ?");
		salesStatement = connection.prepareStatement(
				"select sales.*, products.cod from sales inner join products on sales.id_product = products.id where id_order = ?");
		deleteSalesStatement = connection.prepareStatement("delete from sales where id_order = ?");
		paymentsStatement = connection.prepareStatement(
				"select suma, map_ecr from rest_incasari inner join tip_plata on rest_incasari.id_tip_plata = tip_plata.id where id_order = ?");
		deletePaymentsStatement = connection.prepareStatement("delete from rest_incasari where id_order = ?");
	}
	
	/**
	 * Returns false when the order is absent locally, and the caller treats it as new. When the
	 * lookup throws it returns true and sets lookupFailed, so the order is retried on a later poll.
	 */
	private boolean isOrderAdded2(Timestamp orderDate) {
		boolean result = false;
		// Reset before each lookup so a failure from an earlier order does not carry over.
		lookupFailed = false;
		try {
			// Even on this return, the finally block still commits and releases the pool
			// connection.
			return getSaleSyncImpl().isOrderAdded(orderDate);
		} catch (SQLException ex) {
			logException(ex);
			lookupFailed = true;
			result = true;
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				logException(e);
			}
			connectionPool.releaseConnection();
		}
		return result;
	}

	public void run() {
		// Orders already imported or found locally, keyed by close timestamp, so two orders with
		// the same closedate count as one. The table lives across reconnects.
		Hashtable<Timestamp, RemoteOrder> orderHashtable = new Hashtable<Timestamp, RemoteOrder>();
		while (true) {
			boolean connectedToDatabase = false;
			// Retries every 60 seconds until the connection and all prepared statements succeed.
			do {
				try {
					connectToDatabase();
					connectedToDatabase = true;
					logInfo("Connected");
				} catch (Exception e) {
					logException(e);
					try {
						Thread.sleep(60000L);
					} catch (InterruptedException ex1) {
					}// oki... see you in a minute
				}
			} while (!connectedToDatabase);

			while (connectedToDatabase) {
				Vector<RemoteOrder> vOrders = new Vector<RemoteOrder>();
				try {
					ResultSet rDomains = ordersStatement.executeQuery();

					while (rDomains.next()) {
						// Boolean.valueOf is true only for "true" in any case; null or any other
						// text gives false.
						boolean hasProtocol = Boolean.valueOf(rDomains.getString("protocol")).booleanValue();
						int id = rDomains.getInt("id");
						int id_promotie = rDomains.getInt("id_promotie");
						Timestamp closedDate = rDomains.getTimestamp("closedate");
						String fiscal = rDomains.getString("fiscal");
						RemoteOrder remoteOrder = new RemoteOrder();
						remoteOrder.setId(id);
						remoteOrder.setClosedate(closedDate);
						remoteOrder.setId_promotie(id_promotie);
						remoteOrder.setFiscal(fiscal);
						remoteOrder.setProtocol(hasProtocol);
						vOrders.add(remoteOrder);
					}
					rDomains.close();
				} catch (SQLException ex) {
					logException(ex);
					// Ending the poll loop sends control back to the outer loop, which reconnects.
					connectedToDatabase = false; // trigger reconnect
					continue;
				} finally {
					try {
						// Ends the remote read transaction even when the query failed.
						connection.commit();
					} catch (SQLException e) {
						logException(e);
					}
				}

				Vector<RemoteOrder> ordersToAdd = new Vector<RemoteOrder>();
				for (int i = 0; i < vOrders.size(); i++) {
					RemoteOrder o = (RemoteOrder) vOrders.elementAt(i);
					Timestamp key = o.getClosedate();
					if (orderHashtable.get(key) == null) {
						// A failed lookup returns true but is not cached, so the order is neither
						// imported now nor skipped on the next poll.
						if(isOrderAdded2(key)) { 
							if (!lookupFailed) {
								orderHashtable.put(key, o);
							}
						} else {
							// Only orders the local lookup says are absent get imported.
							ordersToAdd.add(o);						
						}
					}
				}
				for (int orderPtr = 0; orderPtr < ordersToAdd.size(); orderPtr++) {
					try {
						RemoteOrder o = (RemoteOrder) ordersToAdd.elementAt(orderPtr);
						int protocol = 1;
						int externPrint = 1;
						BonFiscal bonFiscal = new BonFiscal();
						bonFiscal.setDataBon(o.getClosedate().getTime());
						
						Vector<BonFiscalPlata> vBonPayments = new Vector<BonFiscalPlata>();
						paymentsStatement.setInt(1, o.getId());
						ResultSet rPayments = paymentsStatement.executeQuery();
						while (rPayments.next()) {
							BonFiscalPlata bonFiscalPlata = new BonFiscalPlata();
							bonFiscalPlata.setSuma(rPayments.getFloat("suma"));
							String codCasa = rPayments.getString("map_ecr");
							// The remote map_ecr cash code is mapped to the local payment type id.
							bonFiscalPlata.setTipPlata(TipPlataProvider.getInstance().getTipPlataByCodCasa(codCasa).getId());
							vBonPayments.add(bonFiscalPlata);
						}
						rPayments.close();
						bonFiscal.setPlati(vBonPayments);

						Vector<BonFiscalItem> vBonFiscalItems = new Vector<BonFiscalItem>();
						salesStatement.setInt(1, o.getId());
						ResultSet rSales = salesStatement.executeQuery();
						while (rSales.next()) {
							int cod = rSales.getInt("cod");
							float quantity = rSales.getFloat("quantity_float");
							int idPlatou = rSales.getInt("id_platou");
							BonFiscalItem bonFiscalItem = new BonFiscalItem();
							bonFiscalItem.setCod(cod);
							bonFiscalItem.setQuantity(quantity);
							bonFiscalItem.setIdPlatou(idPlatou);
							bonFiscalItem.setIdPromotion(o.getId_promotie());
							vBonFiscalItems.add(bonFiscalItem);
						}
						rSales.close();
						// Closes the remote read transaction before the local write begins.
						connection.commit();
						bonFiscal.setItems(vBonFiscalItems);
						// The local write is committed right after, so the remote rows are deleted
						// only once the import has been committed locally.
						RestLogic.getInstance().notaByBonFiscal(bonFiscal, protocol, externPrint, o.isProtocol(), false, false);
						connectionPool.commit();
						// parseBoolean gives false for null or anything but "true", so such orders
						// have their sales, payments and order row removed remotely. Fiscal orders
						// keep their remote rows.
						if (!Boolean.parseBoolean(o.getFiscal())) {
							int orderId = o.getId();
							try {
								deleteSalesStatement.setInt(1, orderId);
								deleteSalesStatement.execute();
								deletePaymentsStatement.setInt(1, orderId);
								deletePaymentsStatement.execute();
								deleteOrderStatement.setInt(1, orderId);
								deleteOrderStatement.execute();
								connection.commit();
							} catch (SQLException ex2) {
								logException(ex2);
								try {
									connection.rollback();
									logInfo("Remote rollback ok");
								} catch (SQLException ex3) {
									logException(ex3);
								}
								// Rethrown so the outer handler logs it, rolls back locally and
								// forces a reconnect.
								throw ex2;
							} 
						}
						// Cached so the next poll skips this order whether or not its remote rows
						// were deleted.
						orderHashtable.put(o.getClosedate(), o);
					} catch (SQLException ex) {
						logException(ex);
						try {
							connectionPool.rollBack();
							logInfo("Local rollback ok");
							// The remaining queued orders in this pass are still tried; the
							// reconnect happens after the sleep.
							connectedToDatabase = false;
						} catch (SQLException ex1) {
							logException(ex1);
							connectedToDatabase = false;
						}
					} finally {
						// Runs after each order, whether or not it succeeded.
						connectionPool.releaseConnection();
					}
				}
				try {
					// Poll interval of one minute; an interrupt is ignored and polling goes on.
					Thread.sleep(60000L);
				} catch (InterruptedException ex) {
				}
			}
		}
	}
}
