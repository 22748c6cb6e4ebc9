/*
 * Runs a background thread that copies closed sales from a remote Derby database into local bills.
 * Each minute it reads orders with status 4, asks the local side whether each order's close time
 * is already recorded, and rebuilds any missing order from its remote payments and sales lines.
 * After a successful local import, some orders are deleted remotely as well. Remote work runs in
 * manual transactions, and local work runs through the ConnectionPool. Any SQL failure drops the
 * remote connection, which is rebuilt on the next pass.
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

public class SaleSyncThread extends Thread {
	private int port;
	private String host;
	private Connection connection;
	/**
	 * All statements belong to the current connection, so connect() prepares them again each time
	 * it reconnects.
	 */
	private PreparedStatement pendingOrdersStmt, salesStmt, deleteOrderStmt, deleteSalesStmt, paymentsStmt, deletePaymentsStmt;
	private ConnectionPool pool;
	
	/**
	 * Static, so every instance writes to the same log file; each entry is flushed right after it
	 * is written.
	 */
	private static PrintWriter log;

	/**
	 * Asks the pool for a connection and loops until a SaleSyncImpl DAO exists for it, building
	 * the DAO when the pool has none.
	 */
	private synchronized SaleSyncImpl getSaleSync() {
		ConnectionWrapper wrapper = pool.requestConnection();
		SaleSyncImpl impl = null;
		while(impl == null) {
			impl = (SaleSyncImpl) pool.getDao(SaleSyncImpl.class, wrapper);
			if(impl == null) {
				pool.buildDao(SaleSyncImpl.class.getName(), wrapper);
			}
		}
		return impl;
	}
	
	public SaleSyncThread(String host, int port) throws SQLException {
		this.host = host;
		this.port = port;
		this.pool = ConnectionPool.getInstance();
		this.setName("SaleSync");
		try {
			// Opened in append mode, so earlier log entries survive a restart.
			log = new PrintWriter(new FileWriter("salesync.log", true));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The thread starts as soon as it is constructed.
		start();
	}

	private void logException(Exception e) {
		log.println(">>>> " + Formatters.currentDateAndTimeForFileSystem.format(DateUtils.getCurrentTimestamp()) + ": Exception: " + e.getMessage());
		e.printStackTrace(log);
		log.flush();
	}
	
	private void logInfo(String s) {
		log.println(">>>> " + Formatters.currentDateAndTimeForFileSystem.format(DateUtils.getCurrentTimestamp()) + ": Info: " + s);		
		log.flush();
	}

	private void connect()  throws SQLException, IllegalAccessException, InstantiationException, ClassNotFoundException {
		String url = "jdbc:derby://" + host + ":" + port + "/db";
		Class.forName("org.apache.derby.jdbc.ClientDriver").newInstance();
		Properties p = new Properties();
		// Any previous connection is rolled back and closed first, with errors ignored, so a
		// reconnect leaves no open transaction behind.
		if(connection != null) {
			try {
				connection.rollback();
			} catch (SQLException ex) {}
			try {
				connection.close();
			} catch (SQLException ex) {}
		}
		p.put("user", Config.getInstance().getString("remoteSyncUser", "user1"));
		p.put("password", Config.getInstance().getString("remoteSyncPassword", "<password>"));
		connection = DriverManager.getConnection(url, p);
		// Manual commit lets the three deletes for one order be committed or rolled back together.
		connection.setAutoCommit(false);
		/* 
		 * order egal cu status 4 (inchisa) este order-ul de vanzarea
		 */ 
		pendingOrdersStmt = connection.prepareStatement("select * from orders where status = 4 order by closedate");
		deleteOrderStmt = connection.prepareStatement("delete from orders where id = ?");
		salesStmt = connection.prepareStatement("select sales.*, products.cod from sales inner join products on sales.id_product = products.id where id_order = ?");
		deleteSalesStmt = connection.prepareStatement("delete from sales where id_order = ?");
		paymentsStmt = connection.prepareStatement("select suma, map_ecr from rest_incasari inner join tip_plata on rest_incasari.id_tip_plata = tip_plata.id where id_order = ?");
		deletePaymentsStmt = connection.prepareStatement("delete from rest_incasari where id_order = ?");
	}
	
	/**
	 * Returns true only when the local side reports an order with this close time; SQL errors are
	 * logged and count as not added.
	 */
	private boolean sendSale(Timestamp t) {				
		boolean result = false;
		try {
			result = getSaleSync().isOrderAdded(t);
		} catch (SQLException ex) {
			logException(ex);
		} finally {
			try {
				// Commits and returns the pooled connection even when the query fails.
				pool.commit();
			} catch (SQLException ex) {
				logException(ex);
			}
			pool.releaseConnection();
		}
		return result;
	}

	@Override
	public void run() {	
		boolean connected;
		// Close times of orders already handled, kept in memory for the life of the thread so they
		// are not checked again.
		Hashtable handledHash = new Hashtable();
		while(true) {
			connected = false;
			while(!connected) {
				try {
					connect();
					connected = true;
					logInfo("Connected");
				} catch (Exception ex) {
					logException(ex);
					try {
						// Waits one minute (60000 ms) before trying to connect again.
						sleep(60000);
					} catch (InterruptedException ex2) {}
				}
			}
			while(connected) {				
				Vector orders = new Vector();				
				try {					
					ResultSet rset = pendingOrdersStmt.executeQuery();
					while(rset.next()) {
						boolean protocol = Boolean.valueOf(rset.getString("protocol")).booleanValue();
						int id = rset.getInt("id") ;
						int idPromotie = rset.getInt("id_promotie");
						Timestamp ts = rset.getTimestamp("closedate");
						String fiscalBonText = rset.getString("fiscal");
						RemoteOrder r = new RemoteOrder ();
						r.setId(id);
						r.setClosedate(ts);
						r.setId_promotie(idPromotie);
						r.setFiscal(fiscalBonText);
						r.setProtocol(protocol);
						orders.add(r);
					}
					rset.close();
				} catch(SQLException e) {
					connected = false;
					logException(e);
					// With connected false, the loop ends and the outer loop reconnects.
					continue;
				} finally {
					try {
						// Committing ends the read-only remote transaction.
						connection.commit();
					} catch (SQLException e) {
						logException(e);
					}
				}
				Vector ordersToOpen = new Vector();
				for(int i = 0;i < orders.size();i++) {
					RemoteOrder r = (RemoteOrder)orders.elementAt(i);
					Timestamp t = r.getClosedate();
					if(handledHash.get(t) == null) {
						// Orders the local side already holds are only marked as handled; the rest
						// are imported below.
						if(sendSale(t)) {
							handledHash.put(t, r);
						} else {
							ordersToOpen.add(r);
						}
					}
				}
				
				for(int i = 0;i < ordersToOpen.size();i++) {				
					try {
						int idVanzator = 1, idCasamarcat = 1;
						RemoteOrder r = (RemoteOrder)ordersToOpen.elementAt(i);
						BonFiscal b = new BonFiscal();
						b.setDataBon(r.getClosedate().getTime());
						Vector v = new Vector();
						paymentsStmt.setInt(1, r.getId());
						ResultSet rset = paymentsStmt.executeQuery();
						while(rset.next()) {
							BonFiscalPlata bfp = new BonFiscalPlata();
							bfp.setSuma(rset.getFloat("suma"));
							String codPlata = rset.getString("map_ecr");
							// Maps the remote ECR payment code to a local payment type; an unknown
							// code fails the order, which is rolled back and retried on the next poll.
							if(TipPlataProvider.getInstance().getTipPlataByCodCasa(codPlata) == null) {
								throw new SQLException("Unknown payment code: " + codPlata);
							}
							bfp.setTipPlata(TipPlataProvider.getInstance().getTipPlataByCodCasa(codPlata).getId());
							v.add(bfp);
						}
						rset.close();
						b.setPlati(v);
						
						v = new Vector();
						salesStmt.setInt(1, r.getId());
						rset = salesStmt.executeQuery();
						while(rset.next()) {
							int cod = rset.getInt("cod");
							float quant = rset.getFloat("quantity_float");
							int idPlatou = rset.getInt("id_platou");
							BonFiscalItem bfi = new BonFiscalItem();
							bfi.setCod(cod);
							bfi.setQuantity(quant);
							bfi.setIdPlatou(idPlatou);
							bfi.setIdPromotion(r.getId_promotie());
							v.add(bfi);
						}
						rset.close();
						// The remote reads are committed before the local bill is written.
						connection.commit();
						b.setItems(v);
						RestLogic.getInstance().notaByBonFiscal(b, idVanzator, idCasamarcat, r.isProtocol(), false, false);
						// The local bill is committed before any remote rows are deleted.
						pool.commit();
						// Remote rows are deleted only when the order's fiscal text does not parse
						// as true.
						boolean protocol = Boolean.parseBoolean(r.getFiscal());
						if(protocol == false) {
							int idOrder = r.getId();
							try {		
								// Sales and payments are deleted before their order row.
								deleteSalesStmt.setInt(1, idOrder);
								deleteSalesStmt.execute();
								deletePaymentsStmt.setInt(1, idOrder);
								deletePaymentsStmt.execute();
								deleteOrderStmt.setInt(1, idOrder);
								deleteOrderStmt.execute();
								connection.commit();
							} catch(SQLException exc) {
								logException(exc);
								try {
									connection.rollback();
									logInfo("Remote rollback ok");
								} catch (SQLException ex) {
									logException(ex);
								}
								// Rethrown so the outer handler also rolls back locally and forces
								// a reconnect.
								throw exc;
							}
						}
						// The close time is recorded only after every step above has succeeded.
						handledHash.put(r.getClosedate(), r);
					} catch(SQLException e) {
						logException(e);
						try {
							pool.rollBack();
							logInfo("Local rollback ok");
							// The remaining orders in this pass still run, and the reconnect
							// happens after the sleep.
							connected = false;
						} catch(SQLException ex) {
							logException(ex);
							connected = false;
						}						
					} finally {
						pool.releaseConnection();
					}
				}
				try {
					// Polls the remote database about once a minute.
					sleep(60000);
				} catch (InterruptedException e) {}
			}
		}		
	}
}
