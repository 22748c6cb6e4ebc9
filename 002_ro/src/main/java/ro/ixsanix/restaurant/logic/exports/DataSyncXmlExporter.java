/*
 * Implements a persistent outgoing queue to a remote sync server, backed by the triggered_data
 * table. The static exportX methods enqueue a row (status 1) naming the entity type and id. On
 * each loop, run() takes one pending row, writes that entity's XML into a per-type temp directory,
 * and stores the file path and post action (status 2). It then posts every status-2 row, plus
 * retryable errors older than 10 s, to the server over HTTP. An "OK" reply marks the row done
 * (status 3). Any other reply is a permanent error (status 4, type 1), and no reply is a retryable
 * one (status 4, type 2). The connection and statements are static and shared between enqueuing
 * threads and the loop, guarded by one lock.
 */
package ro.ixsanix.restaurant.logic.exports;

import java.io.File;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.HttpUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.DatabaseManager;

public class DataSyncXmlExporter implements Runnable {
	private String serverHost;
	private int    serverPort;
	/**
	 * Stored in the what column and dispatched by the switch in run().
	 */
	public static final int SYNC_NOTA = 1;
	public static final int SYNC_PARTENER = 2;
	public static final int SYNC_PRODUCT = 3;
	public static final int SYNC_NIR = 4;
	public static final int SYNC_STOCK = 5;
	public static final int SYNC_MAT_PRIMA = 6;
	public static final int SYNC_RETETA = 7;
	
	/**
	 * Stored in post_action and sent to the server as the action query parameter.
	 */
	public static final String POST_ORDER = "order";
	public static final String POST_PARTNER = "partner";
	public static final String POST_STOCK = "stock";
	public static final String POST_PRODUCT = "product";
	public static final String POST_NIR = "nir";
	public static final String POST_MAT_PRIMA = "matprima";
	public static final String POST_RETETA = "reteta";
	private String location = "";
	private String fallbackUser = "";
	
	/**
	 * Static and reset by every constructor call; each is an absolute path of the form
	 * <temp>/exports/<name>.
	 */
	private static String salesExportDir;
	private static String partnerExportDir;
	private static String productExportDir;
	private static String nirExportDir;
	private static String stockExportDir;
	private static String materiePrimaExportDir;
	private static String retetaExportDir;
	
	/**
	 * Serialises insertTrigger against openConnection, since both use the static connection and
	 * statements.
	 */
	private static Object lock = new Object();
	
	private static PreparedStatement insertTriggeredStatement;
	private static PreparedStatement updateTriggeredStatement;
	private static PreparedStatement markDoneStatement;
	private static PreparedStatement selectPendingStatement;
	private static PreparedStatement selectRetryStatement;
	private static PreparedStatement markErrorStatement;
	private static Connection connection;
	
	/**
	 * mkdirs leaves existing directories as they are, so constructing again is harmless to files
	 * already exported.
	 */
	public DataSyncXmlExporter(String serverHost, int serverPort, String location, String fallbackUser) {
		this.serverHost = serverHost;
		this.serverPort = serverPort;
		this.location = location;
		this.fallbackUser = fallbackUser;
		
		String tempDirectory = FileUtils.getTempDir();
		File salesExport = new File(tempDirectory + java.io.File.separator + "exports" + File.separator + "sales");
		salesExport.mkdirs();
		salesExportDir = salesExport.getAbsolutePath();
		
		File partnerExport = new File(tempDirectory + java.io.File.separator + "exports" + File.separator + "parteneri");
		partnerExport.mkdirs();
		partnerExportDir = partnerExport.getAbsolutePath();
		
		File productExportFile = new File(tempDirectory + java.io.File.separator + "exports" + File.separator + "produse");
		productExportFile.mkdirs();
		productExportDir = productExportFile.getAbsolutePath();
		
		File stockExportFile = new File(tempDirectory + java.io.File.separator + "exports" + File.separator + "stocuri");
		stockExportFile.mkdirs();
		stockExportDir = stockExportFile.getAbsolutePath();

		File nirExportFile = new File(tempDirectory + java.io.File.separator + "exports" + File.separator + "niruri");
		nirExportFile.mkdirs();
		nirExportDir = nirExportFile.getAbsolutePath();
		
		File materiePrimaExportFile = new File(tempDirectory + java.io.File.separator + "exports" + File.separator + "matprima");
		materiePrimaExportFile.mkdirs();
		materiePrimaExportDir = materiePrimaExportFile.getAbsolutePath();
		
		File retetaExportFile = new File(tempDirectory + java.io.File.separator + "exports" + File.separator + "retete");
		retetaExportFile.mkdirs();
		retetaExportDir = retetaExportFile.getAbsolutePath();
	}
	
	/**
	 * insertTriggeredStatement is set only when run() opens the connection, so these enqueue
	 * methods need the exporter thread to have done that first; each returns its id unchanged.
	 */
	public static int exportClosedOrder(int orderId) throws SQLException {
		System.out.println("order to export: " + orderId);
		insertTrigger(orderId, SYNC_NOTA);
		return orderId;
	}
	
	public static int exportPartener(int partenerId) throws SQLException {
		System.out.println("partener to export: " + partenerId);
		insertTrigger(partenerId, SYNC_PARTENER);
		return partenerId;
	}
	
	public static int exportProduct(int productId) throws SQLException {
		System.out.println("product to export: " + productId);
		insertTrigger(productId, SYNC_PRODUCT);
		return productId;
	}
	
	public static int exportStock(int idStock) throws SQLException {
		System.out.println("stock to export: " + idStock);
		insertTrigger(idStock, SYNC_STOCK);
		return idStock;
	}
	
	public static int exportNir(int idNir) throws SQLException {
		System.out.println("nir to export: " + idNir);
		insertTrigger(idNir, SYNC_NIR);
		return idNir;
	}
	
	public static int exportMateriePrima(int idProductMateriePrima) throws SQLException {
		System.out.println("materie prima to export: " + idProductMateriePrima);
		insertTrigger(idProductMateriePrima, SYNC_MAT_PRIMA);
		return idProductMateriePrima;
	}
	
	public static int exportReteta(int idReteta) throws SQLException {
		System.out.println("reteta to export: " + idReteta);
		insertTrigger(idReteta, SYNC_RETETA);
		return idReteta;
	}
	
	/**
	 * Inserts the row with status 1 and error_type 0, and commits at once so the exporter loop's
	 * next pending query sees it.
	 */
	private static void insertTrigger(int idData, int what) throws SQLException {
		synchronized (lock) {
			insertTriggeredStatement.setInt(1, what);
			insertTriggeredStatement.setInt(2, 1); // status = exporting
			insertTriggeredStatement.setInt(3, idData);
			insertTriggeredStatement.execute();
			connection.commit();
		}
	}
	
	/**
	 * Status codes used throughout: 1 pending, 2 XML written and awaiting post, 3 posted, 4 error.
	 * error_type 1 is dropped for good, 2 is retried.
	 */
	private void prepareStatements() throws SQLException {
		insertTriggeredStatement = connection.prepareStatement("insert into triggered_data ( what, status, id_data, error_type ) values (?, ?, ?, 0)");
		updateTriggeredStatement = connection.prepareStatement("update triggered_data set status = 2, xml_data = ?, last_action = current_timestamp, post_action = ? where id = ?");
		markDoneStatement        = connection.prepareStatement("update triggered_data set status = 3,last_action = current_timestamp where id = ?");
		markErrorStatement       = connection.prepareStatement("update triggered_data set status = 4, error_type = ?, error_details = ?, last_action = current_timestamp where id = ?");
		selectPendingStatement = connection.prepareStatement("select * from triggered_data where status = 1");
		// The parameter is a cutoff time: type-2 errors are retried only once their last_action is
		// older than it.
		selectRetryStatement = connection.prepareStatement("select * from triggered_data where status = 2 or (status = 4 and error_type = 2 and last_action < ?)");
	}
	
	/**
	 * Connection failures are only logged. run() then fails on a null statement, the errors land
	 * in its catch-all, and the next loop tries to open the connection again.
	 */
	private void openConnection() {
		synchronized (lock) {
			try {
				if (DatabaseManager.getInstance().isPostgres()) {
					connection = DatabaseManager.getInstance().getClientConnectionPostgres(10);					
				}
				else {
					connection = DatabaseManager.getInstance().getClientConnectionDerby(10);
				}
				prepareStatements();
			} catch (SQLException e) {
				Logger.logException(this, e);
			} catch (InstantiationException e) {
				Logger.logException(this, e);
			} catch (IllegalAccessException e) {
				Logger.logException(this, e);
			} catch (ClassNotFoundException e) {
				Logger.logException(this, e);
			}
		}
	}
	
	/**
	 * Moves the row to status 2 with the file path and action, committed immediately so the retry
	 * query in the same loop can pick it up.
	 */
	private void updateTriggeredData(String xmlFile, int triggeredId, String postAction) throws SQLException {
		updateTriggeredStatement.setString(1, xmlFile);
		updateTriggeredStatement.setString(2, postAction);
		updateTriggeredStatement.setInt(3, triggeredId);
		updateTriggeredStatement.execute();
		connection.commit();
	}
	
	/**
	 * Writes to salesExportDir/<id>.xml, e.g. order 57 becomes .../exports/sales/57.xml. If the
	 * order no longer exists, no file is written here but the row still advances to status 2. The
	 * post step then fails to read the file, unless one remains from an earlier export, and marks
	 * the row as a permanent error.
	 */
	private void writeOrderXml(int idData, int triggeredId) throws SQLException {
		String xmlFilePath = salesExportDir + File.separator + idData + ".xml";
		Hashtable<String, Integer> htOrders = new Hashtable<String, Integer>();
		htOrders.put("id_order_key", new Integer(idData));
		Order o = RestLogic.getInstance().getOrderById(idData);
		if (o != null) {
			float totalFactura = RestLogic.getInstance().getTotal(o);
			Vector vSales = RestLogic.getInstance().getSalesReport(htOrders, -1);
		
			String extraInfo = "";
			String userName = "";
			User user = UsersLogic.getInstance().getUserById(o.getUser());
			if (user != null) {
				userName = user.getLogin();
			}
			// Each attribute carries a leading space so the string can be appended inside an
			// element tag. Text values are escaped; numeric ids and the boolean are not.
			extraInfo += " location=\"" + escapeXmlAttr(location) + "\"";
			extraInfo += " fallbackUser=\"" + escapeXmlAttr(fallbackUser) + "\"";
			extraInfo += " idTable=\"" + o.getTable() + "\""; 
			String tableName = "";
			Table tTable = RestLogic.getInstance().getTableById(o.getTable());
			if (tTable != null) {
				tableName = tTable.getLabel();
			}
			extraInfo += " tablename=\"" + escapeXmlAttr(tableName) + "\"";
			extraInfo += " idUser=\"" + o.getUser() + "\""; 
			extraInfo += " username=\"" + escapeXmlAttr(userName) + "\""; 
			extraInfo += " f=\"" + o.isFiscal() + "\""; 
			extraInfo += " orderIdentifier=\"" + escapeXmlAttr(Utils.getOrderIdentifier(userName, o.getId())) + "\""; 
			RestLogic.getInstance().exportSalesToXml(htOrders, vSales, xmlFilePath, 
					totalFactura, o.getId(), o.getStopTime(), extraInfo);
		}
		else {
			Logger.logWarning(this, "Order deleted: " + idData);
		}
		updateTriggeredData(xmlFilePath, triggeredId, POST_ORDER);
	}
	
	/**
	 * String.valueOf turns null into "null". & is replaced first so entities created by later
	 * replacements are not escaped twice. For example, a<b&"c" becomes a&lt;b&amp;&quot;c&quot;.
	 */
	private static String escapeXmlAttr(String s) {
		String v = String.valueOf(s);
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	private void writePartnerXml(int idData, int triggeredId) throws SQLException {

		String xmlFilePath = partnerExportDir + File.separator + idData + ".xml";
		ClientLogic.getInstance().exportPartenerToXml(idData, xmlFilePath);
		updateTriggeredData(xmlFilePath, triggeredId, POST_PARTNER);
	}
	
	private void writeProductXml(int idData, int triggeredId) throws SQLException {

		String xmlFilePath = productExportDir + File.separator + idData + ".xml";
		RestLogic.getInstance().exportProductToXml(idData, xmlFilePath);
		updateTriggeredData(xmlFilePath, triggeredId, POST_PRODUCT);
	}
	
	private void writeMateriePrimaXml(int idData, int triggeredId) throws SQLException {

		String xmlFilePath = materiePrimaExportDir + File.separator + idData + ".xml";
		RestLogic.getInstance().exportMateriePrimaToXml(idData, xmlFilePath);
		updateTriggeredData(xmlFilePath, triggeredId, POST_PRODUCT);
	}
	
	private void writeRetetaXml(int idData, int triggeredId) throws SQLException {

		String xmlFilePath = retetaExportDir + File.separator + idData + ".xml";
		RestLogic.getInstance().exportRetetaToXml(idData, xmlFilePath);
		updateTriggeredData(xmlFilePath, triggeredId, POST_RETETA);
	}
	
	private void writeStockXml(int idData, int triggeredId) throws SQLException {

		String xmlFilePath = stockExportDir + File.separator + idData + ".xml";
		RestLogic.getInstance().exportStockToXml(idData, xmlFilePath);
		updateTriggeredData(xmlFilePath, triggeredId, POST_STOCK);
	}
	
	private void writeNirXml(int idData, int triggeredId) throws SQLException {

		String xmlFilePath = nirExportDir + File.separator + idData + ".xml";
		RestLogic.getInstance().exportNirToXml(idData, xmlFilePath);
		updateTriggeredData(xmlFilePath, triggeredId, POST_NIR);
	}
	
	public void run() {
		// All work in this thread reuses the connection opened here. If opening failed, each
		// loop tries to open it again.
		openConnection();
		
		while(true) {
			boolean workDid = false;
			try {
				// selectRetryStatement is the last statement prepared, so a null here also covers
				// a connection that failed partway through preparing.
				if (selectRetryStatement == null) {
					openConnection();
				}
				int triggeredId = -1;
				int what  = 0;
				int idData = 0;
				ResultSet selectPendingResultSet = selectPendingStatement.executeQuery();
				// Reads every pending row but keeps only the last one, so one row is exported per
				// loop. The query has no ORDER BY, so which row that is depends on the database.
				// The rest follow on later loops without the idle sleep.
				while (selectPendingResultSet.next()) {
					triggeredId = selectPendingResultSet.getInt("id");
					what = selectPendingResultSet.getInt("what");
					idData = selectPendingResultSet.getInt("id_data");
				}
				selectPendingResultSet.close();
				// Row ids must be positive for a pending row to be detected.
				if (triggeredId > 0) {
					workDid = true;
					switch(what) {
					case SYNC_NOTA:{
						writeOrderXml(idData, triggeredId);
						break;
					}
					case SYNC_PARTENER: {
						writePartnerXml(idData, triggeredId);
						break;
					}
					case SYNC_PRODUCT: {
						writeProductXml(idData, triggeredId);
						break;
					}
					case SYNC_NIR: {
						writeNirXml(idData, triggeredId);
						break;
					}
					case SYNC_STOCK: {
						writeStockXml(idData, triggeredId);
						break;
					}
					case SYNC_MAT_PRIMA: {
						writeMateriePrimaXml(idData, triggeredId);
						break;
					}
					case SYNC_RETETA: {
						writeRetetaXml(idData, triggeredId);
						break;
					}
					// An unknown type is not exported and its row stays at status 1.
					default: {
					}
					}
				}
				int idToSync    = -1;
				int whatToSync  = 0;
				int idDataToSync = 0;
				
				Date d = new Date();
				// Cutoff is now minus 10,000 ms; a type-2 error last touched 4 s ago is skipped
				// until it is over 10 s old.
				d = DateUtils.addMillisToDate(d, -10000L);
				selectRetryStatement.setTimestamp(1, new Timestamp(d.getTime()));
				ResultSet selectRetryResultSet = selectRetryStatement.executeQuery();
				
				String xmlFile = "";
				String detailsError = "";
				// Every row matched in this pass is posted, including rows written to status 2
				// earlier in the same loop.
				while (selectRetryResultSet.next()) {
					workDid = true;
					idToSync = selectRetryResultSet.getInt("id");
					whatToSync = selectRetryResultSet.getInt("what");
					idDataToSync = selectRetryResultSet.getInt("id_data");
					xmlFile = selectRetryResultSet.getString("xml_data");
					int errorType = selectRetryResultSet.getInt("error_type");
					detailsError = selectRetryResultSet.getString("error_details");
					Timestamp lastAction = selectRetryResultSet.getTimestamp("last_action");
					String postAction = selectRetryResultSet.getString("post_action");
					
					/*******************
					 * 
					 *     RETRY
					 * 
					 */
					
					if (errorType > 0)					Logger.logDebug(this, "Retrying message id=" + idToSync + " errorType=" + errorType + " details=" + detailsError + " lastAction=" + Formatters.DATE_TIME_AND_SECONDS_FORMAT.format(lastAction));
					String postResult = null;
					
					String xml  = null;
					
					try {
						// A missing or unreadable file is a type-1 error, so that row is never
						// retried; the loop moves on to the next row.
						xml = URLEncoder.encode(FileUtils.readFileToString(xmlFile));
					}
					catch (Exception ex) {
						ex.printStackTrace();
						markErrorStatement.setInt(1, 1);
						markErrorStatement.setString(2, "File error while reading xml file \"" + xmlFile + "\" from disk.");
						markErrorStatement.setInt(3, idToSync);
						markErrorStatement.execute();
						connection.commit();
						Logger.logWarning(this, "Permanently dropping message with id=" + idToSync);
						continue;
					}
					// The URL-encoded file content travels in the query string alongside the
					// action.
					String url = "http://" + serverHost + ":" + serverPort + "/datasyncserver/datasyncserver?action=" + postAction + "&xml="+ xml;
				 	postResult = HttpUtils.postHttpPage(url);
					
					if (postResult != null) {
						// Only a reply that begins with "OK" counts as success; any other non-null
						// reply is treated as a rejection and not retried.
						if (postResult.startsWith("OK")) {
							markDoneStatement.setInt(1, idToSync);
							markDoneStatement.execute();
							connection.commit();
						}
						else {
							markErrorStatement.setInt(1, 1);
							markErrorStatement.setString(2, "Server did not like posting");
							markErrorStatement.setInt(3, idToSync);
							markErrorStatement.execute();
							connection.commit();
						}
					}
					else {
						// A null reply counts as the server being unreachable. Type 2 lets the
						// retry query pick the row up again after 10 s.
						markErrorStatement.setInt(1, 2);
						markErrorStatement.setString(2, "Server down. Retrying");
						markErrorStatement.setInt(3, idToSync);
						markErrorStatement.execute();
						connection.commit();
					}
				}
				selectRetryResultSet.close();
				
				// Sleeps 100 ms only when the loop found nothing to do, so a backlog drains
				// without pauses.
				if (!workDid) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException ex) {
					}
				}
			}
			catch(Throwable t) {
				t.printStackTrace();
				Logger.logError(this, t);
				try {
					Thread.sleep(100);
				} catch (InterruptedException ex) {
				}
			}
		}
	}
}
