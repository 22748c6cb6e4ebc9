/*
 * Runs as a background thread that polls a remote Derby database for closed orders (status 4) and
 * imports each one into the local store as a fiscal receipt through RestLogic. The constructor
 * starts the thread, and run alternates between a connect phase (buildRemoteConnection, retried
 * every 60 seconds) and a poll phase that ends on the first SQLException. Orders are keyed by
 * close timestamp: an in-memory Hashtable caches the ones known to be imported, and isOrderAdded
 * asks the local store about the rest. Non-fiscal orders are deleted from the remote database
 * after import, and all activity is appended to salesync.log.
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
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;

public class SalesSync extends Thread {

	private int port;
	/**
	 * Used both as the wait between failed connection attempts and between polls, multiplied by
	 * 1000 to get milliseconds (60 * 1000 = 60000 ms).
	 */
	private static final int SLEEP_SECONDS = 60;
	private String host;
	/**
	 * Replaced on every reconnect; the six prepared statements below are bound to it, so they are
	 * always rebuilt together with it.
	 */
	private Connection remote;
	private PreparedStatement selectOrdersFromRemote;
	private PreparedStatement selectSalesFromRemote;
	private PreparedStatement deleteOrderFromRemote;
	private PreparedStatement deleteSalesFromRemote;
	private PreparedStatement selectPlatiFromRemote;
	private PreparedStatement deletePlatiFromRemote;
	private ConnectionPool pool;
	/**
	 * Written by isOrderAdded and read right after that call in run, to tell a real "already
	 * imported" answer from a failed lookup that also returns true.
	 */
	private boolean lookupFailed;

	/**
	 * Static, so each constructed instance reassigns the one writer shared by the logging methods.
	 */
	private static PrintWriter writer;

	/**
	 * Takes a connection from the pool and loops until the pool returns a SaleSyncImpl bound to
	 * it, asking the pool to build one when it has none. The caller must commit and release the
	 * connection afterwards, as isOrderAdded does.
	 */
	private synchronized SaleSyncImpl getDao() {
		ConnectionWrapper connection = pool.requestConnection();
		SaleSyncImpl dao = null;
		while (dao == null) {
			dao = (SaleSyncImpl) pool.getDao(SaleSyncImpl.class, connection);
			if (dao == null) {
				pool
						.buildDao(SaleSyncImpl.class.getName(), connection);
			}
		}
		return dao;
	}

	public SalesSync(String host, int port) throws SQLException {
		this.host = host;
		this.port = port;

		pool = ConnectionPool.getInstance();
		setName("SaleSync");

		try {
			writer = new PrintWriter(new FileWriter("salesync.log", true));
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The thread begins its first connection attempt as soon as the constructor returns.
		start();
	}

	/**
	 * Each entry gets a ">>>> " prefix and a timestamp and is flushed immediately, so the log is
	 * readable while the thread is still running.
	 */
	private void logException(Exception e) {
		writer.println(">>>> "
				+ Formatters.currentDateAndTimeForFileSystem.format(DateUtils
						.getCurrentTimestamp()) + ": Exception: "
				+ e.getMessage());
		e.printStackTrace(writer);
		writer.flush();
	}

	private void logInfo(String info) {
		writer.println(">>>> "
				+ Formatters.currentDateAndTimeForFileSystem.format(DateUtils
						.getCurrentTimestamp()) + ": Info: " + info);
		writer.flush();
	}

	private void buildRemoteConnection() throws SQLException,
			IllegalAccessException, InstantiationException,
			ClassNotFoundException {
		// The connection of an earlier pass is rolled back and closed before a new one is made.
		if (this.remote != null) {
			try {
				this.remote.rollback();
			} catch (SQLException e) {
			}
			try {
				this.remote.close();
			} catch (SQLException e) {
			}
			this.remote = null;
		}
        // The database name is fixed as "db"; only host and port vary.
        String url = "jdbc:derby://" + host + ":" + port + "/db";
        String driver = "org.apache.derby.jdbc.ClientDriver";
		Class.forName(driver).newInstance();
		Properties props = new Properties();
		props.put("user", Config.getInstance().getString("remoteSyncUser", "user1"));
		props.put("password", Config.getInstance().getString("remoteSyncPassword", "CHANGE_ME"));

		this.remote = DriverManager.getConnection(url, props);
		// With autocommit off, reads and deletes are committed explicitly, so the three deletes
		// for one order are committed or rolled back together.
		this.remote.setAutoCommit(false);
		this.selectOrdersFromRemote = this.remote
                .prepareStatement("select * from orders where status = 4 order by closedate");
		this.deleteOrderFromRemote = this.remote
				.prepareStatement("delete from orders where id = ?");

		this.selectSalesFromRemote = this.remote
                .prepareStatement("select sales.*, products.cod from sales inner join products on sales.id_product = products.id where id_order = ?");
		this.deleteSalesFromRemote = this.remote
				.prepareStatement("delete from sales where id_order = ?");

		this.selectPlatiFromRemote = this.remote
                .prepareStatement("select suma, map_ecr from rest_incasari inner join tip_plata on rest_incasari.id_tip_plata = tip_plata.id where id_order = ?");
		this.deletePlatiFromRemote = this.remote
				.prepareStatement("delete from rest_incasari where id_order = ?");
	}
	
	/**
	 * Asks the local store whether an order with this close timestamp is already imported. On
	 * SQLException it returns true and sets lookupFailed, so the order is retried on a later poll.
	 * The local connection is always committed and released.
	 */
	private boolean isOrderAdded(Timestamp time) {
		boolean lista = false;
		lookupFailed = false;
		try {
			lista = getDao().isOrderAdded(time);
		} catch (SQLException e) {
			logException(e);
			lookupFailed = true;
			lista = true;
		} finally {
			try {
				pool.commit();
			} catch (SQLException e1) {
				logException(e1);
			}
			pool.releaseConnection();
		}
		
		return lista;
	}


	@Override
	public void run() {
		
		// Maps close timestamp to order for orders known to be imported. It lives for the whole
		// thread, survives reconnects, and is checked first so the local store is queried only for
		// timestamps not seen before.
		Hashtable existingOrders = new Hashtable();
		
		// Never ends: each pass connects, then polls until an error clears remoteConnected.
		while (true) {
			boolean remoteConnected = false;
			while (!remoteConnected) {
				try {
					buildRemoteConnection();
					remoteConnected = true;
					logInfo("Connected");
				} catch (Exception e) {
					logException(e);
					try {
						sleep(1000 * SLEEP_SECONDS);
					} catch (InterruptedException e1) {
					}
				}
			}

			// One poll per iteration; the loop exits once remoteConnected has been set to false.
			while (remoteConnected) {

				Vector allOrders = new Vector();
				try {
					ResultSet remoteOrders = this.selectOrdersFromRemote
							.executeQuery();
					while (remoteOrders.next()) {

                        String pString = remoteOrders.getString("protocol");
                        // Boolean.valueOf yields true only for "true" in any case; null or any
                        // other text gives false.
                        boolean protocol = Boolean.valueOf(pString).booleanValue();
						int idOrderRemote = remoteOrders.getInt("id");
						int idPromotie = remoteOrders.getInt("id_promotie");
						java.sql.Timestamp closedate = remoteOrders
								.getTimestamp("closedate");
						String fiscal = remoteOrders.getString("fiscal");
						
						RemoteOrder toProcess = new RemoteOrder();
						toProcess.setId(idOrderRemote);
						toProcess.setClosedate(closedate);
						toProcess.setId_promotie(idPromotie);
						toProcess.setFiscal(fiscal);
						toProcess.setProtocol(protocol);
						
						allOrders.add(toProcess);
					}
					remoteOrders.close();
				} catch (SQLException e) {
					logException(e);
					remoteConnected = false;
					// Because remoteConnected is now false, continue leaves the poll loop and the
					// outer loop reconnects; the finally block still runs first.
					continue;
				} finally {
					try {
						this.remote.commit();
					} catch (SQLException e) {
						logException(e);
					}
				}
				
				Vector ordersToProcess = new Vector();
				for (int i = 0; i < allOrders.size(); i++) {
					RemoteOrder remoteOrder = (RemoteOrder) allOrders.elementAt(i);
					
					Timestamp search = remoteOrder.getClosedate();
					// True when the timestamp is not yet in the cache.
					boolean exista = (existingOrders.get(search) == null);
					if (exista) {
						// A failed lookup returns true with lookupFailed set, so the order is
						// neither cached nor imported in this pass and is looked up again on the
						// next poll.
						if (isOrderAdded(search)) {
							if (!lookupFailed) {
								existingOrders.put(search, remoteOrder);
							}
						} else {
							ordersToProcess.add(remoteOrder);
						}
					}
 				}

				for (int i = 0; i < ordersToProcess.size(); i++) {
					try {
						// Every imported order is recorded against table 1 and user 1.
						int idTable = 1;
						int idUser = 1;
						RemoteOrder remoteOrder = (RemoteOrder) ordersToProcess
								.elementAt(i);
						
						BonFiscal bf = new BonFiscal();
						// The receipt date is taken from the remote close timestamp in
						// milliseconds.
						bf.setDataBon(remoteOrder.getClosedate().getTime());
						
						
						Vector plati = new Vector();
						selectPlatiFromRemote.setInt(1, remoteOrder.getId());
						ResultSet remotePlati = selectPlatiFromRemote.executeQuery(); 
						while (remotePlati.next()) {
							BonFiscalPlata bfp = new BonFiscalPlata();
							bfp.setSuma(remotePlati.getDouble("suma"));
							
							String codCasa = remotePlati.getString("map_ecr");
							// A map_ecr code with no matching payment type is reported as an
							// SQLException, so the order is rolled back and retried later.
							TipPlata tp = TipPlataProvider.getInstance().getTipPlataByCodCasa(codCasa);
							if (tp == null) {
								throw new SQLException("No payment type for map_ecr " + codCasa);
							}
							
							bfp.setTipPlata(tp.getId());
							
							plati.add(bfp);
						}
						remotePlati.close();
						bf.setPlati(plati);
						
						Vector sales = new Vector();
						this.selectSalesFromRemote.setInt(1, remoteOrder.getId());
						ResultSet remoteSales = selectSalesFromRemote
								.executeQuery();
						while (remoteSales.next()) {
							int cod = remoteSales
									.getInt("cod");
							double quantity = remoteSales.getDouble("quantity_float");

                            int idPlatou = remoteSales.getInt("id_platou");

                            BonFiscalItem bfi = new BonFiscalItem();
							bfi.setCod(cod);
							bfi.setQuantity(quantity);
                            bfi.setIdPlatou(idPlatou);

							bfi.setIdPromotion(remoteOrder.getId_promotie());
							sales.add(bfi);
						}
						remoteSales.close();
						// Remote reads are committed before the local import starts.
						this.remote.commit();

						bf.setItems(sales);
						RestLogic.getInstance().notaByBonFiscal(bf, idTable, idUser, remoteOrder.isProtocol(), false, false);
						this.pool.commit();
						// Only a fiscal value of "true" in any case counts as fiscal; null or
						// other text means the order is deleted remotely.
						boolean fisc = Boolean.parseBoolean(remoteOrder.getFiscal());
						// non-fiscal orders are removed from the remote database once imported
						if (!fisc) {

							int idOrderRemote = remoteOrder.getId();
							// Sales and payments are deleted before the order row; on failure the
							// remote work is rolled back and the exception is rethrown so the
							// outer handler logs it and forces a reconnect.
							try {
								this.deleteSalesFromRemote.setInt(1,
										idOrderRemote);
								this.deleteSalesFromRemote.execute();

								this.deletePlatiFromRemote.setInt(1,
										idOrderRemote);
								this.deletePlatiFromRemote.execute();

								this.deleteOrderFromRemote.setInt(1,
										idOrderRemote);
								this.deleteOrderFromRemote.execute();
								this.remote.commit();
							} catch (SQLException e) {
								logException(e);
								try {
									this.remote.rollback();
									logInfo("Remote rollback ok");
								} catch (SQLException e1) {
									logException(e1);
								}
								throw e;
							}
						}
						
						// The order is cached only after every step succeeded, so a failed order
						// is attempted again on a later poll.
						existingOrders.put(remoteOrder.getClosedate(),remoteOrder);
					} catch (SQLException e) {
						logException(e);
						try {
							pool.rollBack();
							logInfo("Local rollback ok");
							remoteConnected = false;
						} catch (SQLException e1) {
							logException(e1);
							remoteConnected = false;
						}
					} finally {
						// Runs after every order, success or failure, so each order returns its
						// local connection.
						pool.releaseConnection();
					}
				}
				try {
					// Pause between polls.
					Thread.sleep(1000 * SLEEP_SECONDS);
				} catch (InterruptedException e) {
				}
			}
		}
	}
}
