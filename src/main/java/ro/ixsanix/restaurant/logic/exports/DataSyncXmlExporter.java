/*
 * Moves exported records through the triggered_data table to remote data-sync servers over HTTP.
 * The static export methods add a status 1 row per record. run() loops forever through three
 * steps: it fans each status 1 row out into one status 0 row per configured server, writes an XML
 * file for each status 0 row and moves it to status 2, then posts status 2 rows, plus status 4
 * rows with error_type 2 older than 12 minutes, in batches of up to 100 through a thread pool. A
 * reply starting with OK gives status 3. Any other reply, or a file error, gives status 4 with
 * error_type 1, which no query selects again. No reply gives status 4 with error_type 2 and
 * records the server ip in notRespondingIps, whose rows are left out of posting while the ip is
 * held there.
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
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.DatabaseManager;
import ro.ixsanix.utils.sql.SqlUtils;

public class DataSyncXmlExporter implements Runnable {

	/**
	 * Target servers, one per bean. The field is static, so each constructor call replaces the
	 * list for every instance. run() reads it on every pass, and an empty array makes the fan-out
	 * delete pending rows without queuing any.
	 */
	private static ExportBean[] beans;

	/**
	 * Codes stored in the what column. run() dispatches on them to pick the XML writer, and a
	 * queued row with any other code stays at status 0.
	 */
	public static final int SYNC_NOTA = 1;
	public static final int SYNC_PARTENER = 2;
	public static final int SYNC_PRODUCT = 3;
	public static final int SYNC_NIR = 4;
	public static final int SYNC_STOCK = 5;
	public static final int SYNC_MAT_PRIMA = 6;
	public static final int SYNC_RETETA = 7;

	/**
	 * Values sent as the action parameter of the posting URL. markReady stores them per row in
	 * post_action.
	 */
	public static final String POST_ORDER = "order";
	public static final String POST_PARTNER = "partner";
	public static final String POST_STOCK = "stock";
	public static final String POST_PRODUCT = "product";
	public static final String POST_NIR = "nir";
	public static final String POST_MAT_PRIMA = "matprima";
	public static final String POST_RETETA = "reteta";

	/**
	 * Copied, XML-escaped, into the root element attributes of each order export.
	 */
	private String location = "";
	private String fallbackUser = "";

	/**
	 * Absolute paths of the per-type output directories, set once by the constructor. Each file is
	 * named after the record id, so the queued rows of one record for different servers all write
	 * and later read the same file.
	 */
	private String salesDir;
	private String partnerDir;
	private String productDir;
	private String nirDir;
	private String stockDir;
	private String matPrimaDir;
	private String retetaDir;

	/**
	 * Inserts the per-server rows during fan-out, with error_type fixed at 0 and the status taken
	 * as a parameter (run() passes 0).
	 */
	private PreparedStatement insertTriggerStmt;

	private PreparedStatement markReadyStmt;

	private PreparedStatement markDoneStmt;

	private PreparedStatement selectPendingStmt;

	private PreparedStatement selectQueuedStmt;

	/**
	 * error_type 1 marks a final failure that no query selects again. error_type 2 marks a row
	 * that the posting query retries after 12 minutes.
	 */
	private PreparedStatement markErrorStmt;

	private PreparedStatement deleteTriggerStmt;

	/**
	 * Every prepared statement above is bound to this connection, and it is committed explicitly
	 * after batches and after each markReady.
	 */
	private Connection connection;

	/**
	 * Set only on Derby, by openConnection, and replaced on each call. It stays null on
	 * PostgreSQL, so insertTrigger then takes a pooled connection.
	 */
	private static Connection exportConnection;

	// server ip -> moment it was marked as not responding
	Hashtable notRespondingIps = new Hashtable();

	/**
	 * Each directory is created with mkdirs and its result is ignored, so an existing directory is
	 * simply reused.
	 */
	public DataSyncXmlExporter(ExportBean[] exportBeans, String location, String fallbackUser) {
		beans = exportBeans;
		this.location = location;
		this.fallbackUser = fallbackUser;

		String tempDir = FileUtils.getTempDir();

		File file = new File(tempDir + File.separator + "exports"
				+ File.separator + "sales");
		file.mkdirs();
		salesDir = file.getAbsolutePath();

		file = new File(tempDir + File.separator + "exports" + File.separator
				+ "parteneri");
		file.mkdirs();
		partnerDir = file.getAbsolutePath();

		file = new File(tempDir + File.separator + "exports" + File.separator
				+ "produse");
		file.mkdirs();
		productDir = file.getAbsolutePath();

		file = new File(tempDir + File.separator + "exports" + File.separator
				+ "stocuri");
		file.mkdirs();
		stockDir = file.getAbsolutePath();

		file = new File(tempDir + File.separator + "exports" + File.separator
				+ "niruri");
		file.mkdirs();
		nirDir = file.getAbsolutePath();

		file = new File(tempDir + File.separator + "exports" + File.separator
				+ "matprima");
		file.mkdirs();
		matPrimaDir = file.getAbsolutePath();

		file = new File(tempDir + File.separator + "exports" + File.separator
				+ "retete");
		file.mkdirs();
		retetaDir = file.getAbsolutePath();

	}

	/**
	 * Queues the record once and returns the same id. The per-server copies are made later by
	 * run(). The other export methods follow the same pattern with their own code.
	 */
	public static int exportClosedOrder(int id) throws SQLException {
		System.out.println("order to export: " + id);
		insertTrigger(id, SYNC_NOTA);
		return id;
	}

	public static int exportPartener(int id) throws SQLException {
		System.out.println("partener to export: " + id);
		insertTrigger(id, SYNC_PARTENER);
		return id;
	}

	public static int exportProduct(int id) throws SQLException {
		System.out.println("product to export: " + id);
		insertTrigger(id, SYNC_PRODUCT);
		return id;
	}

	public static int exportStock(int id) throws SQLException {
		System.out.println("stock to export: " + id);
		insertTrigger(id, SYNC_STOCK);
		return id;
	}

	public static int exportNir(int id) throws SQLException {
		System.out.println("nir to export: " + id);
		insertTrigger(id, SYNC_NIR);
		return id;
	}

	public static int exportMateriePrima(int id) throws SQLException {
		System.out.println("materie prima to export: " + id);
		insertTrigger(id, SYNC_MAT_PRIMA);
		return id;
	}

	public static int exportReteta(int id) throws SQLException {
		System.out.println("reteta to export: " + id);
		insertTrigger(id, SYNC_RETETA);
		return id;
	}

	/**
	 * Adds a status 1 row that run() later fans out to every server. On Derby it goes through the
	 * static exportConnection, which openConnection sets, and commits at once; on PostgreSQL
	 * through the program's connection, in the caller's transaction (the caller commits).
	 */
	private static void insertTrigger(int dataId, int what) throws SQLException {
		// exportConnection is non-null only after openConnection has run on Derby, so which
		// connection is used also depends on whether run() has started.
		Connection c = exportConnection != null ? exportConnection
				: ConnectionPool.getInstance().requestConnection().getConnection();
		// The values are ints concatenated into the SQL text. Status 1 means waiting for fan-out,
		// and error_type starts at 0.
		SqlUtils.executeInsert(
				"insert into triggered_data ( what, status, id_data, error_type ) values ( "
						+ what + "," + 1 + ","
						+ dataId + "," + 0 + ")",
				c);
		if (c == exportConnection) {
			exportConnection.commit();
		}
	}

	/**
	 * selectQueuedStmt is prepared last, so run() can test it alone to know that every statement
	 * was prepared.
	 */
	private void prepareStatements() throws SQLException {
		deleteTriggerStmt = connection
				.prepareStatement("delete from triggered_data where id = ?");

		insertTriggerStmt = connection
				.prepareStatement("insert into triggered_data ( what, status, id_data, error_type, serverip, serverport ) values (?, ?, ?, 0, ?, ?)");

		markReadyStmt = connection
				.prepareStatement("update triggered_data set status = 2, xml_data = ?, last_action = current_timestamp, post_action = ? where id = ?");

		markDoneStmt = connection
				.prepareStatement("update triggered_data set status = 3,last_action = current_timestamp where id = ?");

		markErrorStmt = connection
				.prepareStatement("update triggered_data set status = 4, error_type = ?, error_details = ?, last_action = current_timestamp where id = ?");

		selectPendingStmt = connection
				.prepareStatement("select * from triggered_data where status = 1");

		selectQueuedStmt = connection
				.prepareStatement("select * from triggered_data where status = 0");
	}

	/**
	 * Failures are only logged. If this fails, the prepared statements stay null and the next loop
	 * pass opens the connection again.
	 */
	private void openConnection() {

		try {
			// On Derby, a second connection is opened for the static insertTrigger path.
			if (DatabaseManager.getInstance().isPostgres()) {
				connection = DatabaseManager.getInstance()
						.getClientConnectionPostgres(10);
			} else {
				connection = DatabaseManager.getInstance()
						.getClientConnectionDerby(10);
				exportConnection = DatabaseManager.getInstance()
				.getClientConnectionDerby(10);
			}

			this.prepareStatements();
			connection.commit();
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

	/**
	 * Commits at once, so a row that was written successfully keeps status 2 even if a later row
	 * in the same pass fails.
	 */
	private void markReady(String xmlPath, int triggerId, String postAction)
			throws SQLException {
		markReadyStmt.setString(1, xmlPath);
		markReadyStmt.setString(2, postAction);
		markReadyStmt.setInt(3, triggerId);
		markReadyStmt.execute();
		connection.commit();
	}

	/**
	 * Writes the order's sales report with the extra root attributes to salesDir/<orderId>.xml.
	 * When the order no longer exists, only a warning is logged, and the row is still marked ready
	 * with that path.
	 */
	private void exportOrder(int orderId, int triggerId) throws SQLException {

		String xmlPath = salesDir + File.separator + orderId + ".xml";

		// The same params table is passed to both getSalesReport and exportSalesToXml.
		Hashtable params = new Hashtable();
		params.put("id_order_key", new Integer(orderId));
		Order order = RestLogic.getInstance().getOrderById(orderId);
		if (order != null) {
			float total = RestLogic.getInstance().getTotal(order);

			Vector orders = RestLogic.getInstance().getSalesReport(params, -1);

			// adaugare utilizator care a fost asignat la comanda
			String userLogin = "";
			User user = UsersLogic.getInstance()
					.getUserById(order.getUser());
			if (user != null) {
				userLogin = user.getLogin();
			}
			// These attributes are added to the root xml element as raw text, so text values are
			// escaped for XML here.
			String extraArgs = "";
			extraArgs += " location=\"" + TextUtils.escapeForXML(location) + "\"";
			extraArgs += " fallbackUser=\"" + TextUtils.escapeForXML(fallbackUser) + "\"";
			extraArgs += " idTable=\"" + order.getTable() + "\"";
			String tablename = "";
			Table t = RestLogic.getInstance().getTableById(order.getTable());
			if (t != null) {
				tablename = t.getLabel();
			}
			extraArgs += " tablename=\"" + TextUtils.escapeForXML(tablename) + "\"";
			extraArgs += " idUser=\"" + order.getUser() + "\"";
			extraArgs += " username=\"" + TextUtils.escapeForXML(userLogin) + "\"";
			extraArgs += " f=\"" + order.isFiscal() + "\"";

			extraArgs += " orderIdentifier=\""
					+ TextUtils.escapeForXML(RestLogic.getOrderIdentifier(userLogin, order.getId())) + "\"";

			RestLogic.getInstance().exportSalesToXml(params, orders, xmlPath,
					total, order.getId(), order.getStopTime(), extraArgs);
		} else {
			Logger.logWarning(this, "Order deleted: " + orderId);
		}
		markReady(xmlPath, triggerId, POST_ORDER);
	}

	/**
	 * Writes the partner XML into partnerDir, then marks the row ready. The product, raw material,
	 * recipe, stock and NIR writers below do the same with their own directory and post action.
	 */
	private void exportPartner(int partnerId, int triggerId)
			throws SQLException {
		String xmlPath = partnerDir + File.separator + partnerId + ".xml";
		ClientLogic.getInstance().exportPartenerToXml(partnerId, xmlPath);
		markReady(xmlPath, triggerId, POST_PARTNER);
	}

	private void exportProduct2(int productId, int triggerId)
			throws SQLException {
		String xmlPath = productDir + File.separator + productId + ".xml";
		RestLogic.getInstance().exportProductToXml(productId, xmlPath);
		markReady(xmlPath, triggerId, POST_PRODUCT);
	}

	private void exportMateriePrima2(int materiaId, int triggerId)
			throws SQLException {
		String xmlPath = matPrimaDir + File.separator + materiaId + ".xml";
		RestLogic.getInstance().exportMateriePrimaToXml(materiaId, xmlPath);
		markReady(xmlPath, triggerId, POST_MAT_PRIMA);
	}
	
	private void exportReteta2(int retetaId, int triggerId)
	throws SQLException {
		String xmlPath = retetaDir + File.separator + retetaId + ".xml";
		RestLogic.getInstance().exportRetetaToXml(retetaId, xmlPath);
		markReady(xmlPath, triggerId, POST_RETETA);
	}

	private void exportStock2(int stockId, int triggerId) throws SQLException {
		String xmlPath = stockDir + File.separator + stockId + ".xml";
		RestLogic.getInstance().exportStockToXml(stockId, xmlPath);
		markReady(xmlPath, triggerId, POST_STOCK);
	}

	private void exportNir2(int nirId, int triggerId) throws SQLException {
		String xmlPath = nirDir + File.separator + nirId + ".xml";
		RestLogic.getInstance().exportNirToXml(nirId, xmlPath);
		markReady(xmlPath, triggerId, POST_NIR);
	}

	/**
	 * The cleaner receives this instance, through which the package-private notRespondingIps is
	 * reachable. It is started before the loop begins.
	 */
	private void startWorker() {
		NotRespondingCleaner worker = new NotRespondingCleaner(this);
		worker.start();
	}

	/**
	 * The steps run in this order on each pass, and each one reads rows committed by the one
	 * before. A status 1 row can therefore be fanned out, written and posted within a single pass.
	 * A Throwable ends only the current pass.
	 */
	@Override
	public void run() {

		startWorker();

		openConnection();

		// 100 threads match the cap of 100 posts per batch, so invokeAll can run a whole batch in
		// parallel.
		ExecutorService executor = Executors.newFixedThreadPool(100);
		while (true) {
			try {
				// If reopening fails again, the next executeQuery throws, the catch below logs it,
				// and the loop retries after a second.
				if (selectQueuedStmt == null) {
					openConnection();
				}
				Vector deleteVector;
				// Commit counter: it starts at 1 and is raised after each row, so the first batch
				// commit comes after the 99th row (cmt 100), then one follows every 100 rows.
				int cmt = 1;
				int mod = 100;
				deleteVector = new Vector();

				// fan out each pending trigger to one queued row per target server
				ResultSet selectPendingSet = selectPendingStmt.executeQuery();
				while (selectPendingSet.next()) {
					int triggerId = selectPendingSet.getInt("id");
					int what = selectPendingSet.getInt("what");
					int id_data = selectPendingSet.getInt("id_data");

					// One queued row per bean, carrying that bean's ip and port.
					for (int i = 0; i < beans.length; i++) {
						ExportBean eb = beans[i];

						insertTriggerStmt.setInt(1, what);
						insertTriggerStmt
								.setInt(2, 0);
						insertTriggerStmt.setInt(3, id_data);
						insertTriggerStmt.setString(4, eb.getServerIp());
						insertTriggerStmt.setString(5, eb.getServerPort());
						insertTriggerStmt.execute();
					}

					// The pending row is replaced by its per-server copies. Its id is collected
					// here and deleted after the result set is closed.
					deleteVector.add(new Integer(triggerId));

					cmt++;
					if (cmt % mod == 0) {
						connection.commit();
					}
				}
				selectPendingSet.close();

				for (Iterator iter = deleteVector.iterator(); iter.hasNext();) {
					Integer id = (Integer) iter.next();
					deleteTriggerStmt.setInt(1, id.intValue());
					deleteTriggerStmt.execute();
				}
				connection.commit();

				// write the xml file for every queued row
				cmt = 1;
				// The fan-out rows were committed just above, so this query sees them in the same
				// pass.
				ResultSet selectQueued = selectQueuedStmt.executeQuery();
				while (selectQueued.next()) {
					int triggerId = selectQueued.getInt("id");
					int what = selectQueued.getInt("what");
					int id_data = selectQueued.getInt("id_data");

					// Only rows with a positive id are exported. An unknown what value leaves the
					// row at status 0, so it is read again on every pass. A row whose export
					// fails is marked as a permanent error, so it does not hold back the rows
					// after it.
					if (triggerId > 0) {
						try {
						switch (what) {
						case SYNC_NOTA:
							exportOrder(id_data, triggerId);
							break;
						case SYNC_PARTENER:
							exportPartner(id_data, triggerId);
							break;
						case SYNC_PRODUCT:
							exportProduct2(id_data, triggerId);
							break;
						case SYNC_NIR:
							exportNir2(id_data, triggerId);
							break;
						case SYNC_STOCK:
							exportStock2(id_data, triggerId);
							break;
						case SYNC_MAT_PRIMA:
							exportMateriePrima2(id_data, triggerId);
							break;
						case SYNC_RETETA:
							exportReteta2(id_data, triggerId);
							break;
						}
						} catch (Exception ex) {
							Logger.logError(this, ex);
							markErrorStmt.setInt(1, 1);
							markErrorStmt.setString(2, "Error while writing xml: " + ex.getMessage());
							markErrorStmt.setInt(3, triggerId);
							markErrorStmt.execute();
						}
					}

					cmt++;
					if (cmt % mod == 0) {
						connection.commit();
					}
				}
				selectQueued.close();
				connection.commit();

				// post ready rows and connection failures older than 12 minutes
				cmt = 1;
				int ignoredHosts = 0;
				Vector httpBeans = new Vector();
				// 720000 ms is 12 minutes. Only server-down rows whose last attempt is older than
				// that are retried.
				Date dateLimit = DateUtils.addMillisToDate(new Date(), -720000L);

				String orderByClause = "";
				// On PostgreSQL the query returns at most 100 rows. On Derby every matching row
				// comes back, and the loop below stops once 100 beans are collected.
				if (DatabaseManager.getInstance().isPostgres()) {
					orderByClause = " LIMIT " + mod + " ";
				}

				// Ordering by status puts fresh status 2 rows before the status 4 retries, oldest
				// last_action first within each.
				String orderByOrder = " order by status, last_action"
						+ orderByClause;

				// Timestamp.toString gives the yyyy-mm-dd hh:mm:ss.fffffffff form, which is placed
				// in the query as a string literal.
				String selectLiveQuery = "select * from triggered_data where "
						+ "(status = 2"
						+ " or (status = 4"
						+ " and error_type = 2"
						+ " and last_action < '"
						+ new Timestamp(dateLimit.getTime()) + "')" + " )";

				// Servers already marked down are excluded in SQL, and the containsKey check below
				// skips the same case row by row.
				if (notRespondingIps.size() > 0) {
					selectLiveQuery += " and (serverip not in "
							+ toSqlList(new Vector(
									notRespondingIps.keySet()))
							+ " )";
				}

				selectLiveQuery = selectLiveQuery + orderByOrder;

				Logger.logDebug(this, selectLiveQuery);
				ResultSet readySet;
				readySet = SqlUtils.executeQuery(selectLiveQuery, connection);

				while (readySet.next()) {
					int triggerId = readySet.getInt("id");
					String xmlPath = readySet.getString("xml_data");
					int errorType = readySet.getInt("error_type");
					String errorDetails = readySet.getString("error_details");
					Timestamp lastAction = readySet.getTimestamp("last_action");
					String postAction = readySet.getString("post_action");
					String serverIp = readySet.getString("serverip");
					String serverPort = readySet.getString("serverport");

					String xmlContent = null;

					try {
						// The whole file content is URL-encoded so that it can travel in the query
						// string of the URL.
						xmlContent = URLEncoder.encode(FileUtils
								.readFileToString(xmlPath));
					} catch (Exception e) {
						e.printStackTrace();
						markErrorStmt.setInt(1, 1);
						markErrorStmt
								.setString(
										2,
										"File error while reading xml file \""
												+ xmlPath + "\" from disk.");
						markErrorStmt.setInt(3, triggerId);
						markErrorStmt.execute();
						Logger.logWarning(this,
								"Permanently dropping message with id="
										+ triggerId);
						// continue skips the commit counter and the batch cap for this row.
						continue;
					}

					String postUrl = "http://" + serverIp + ":" + serverPort
							+ "/datasyncserver/datasyncserver?action="
							+ postAction + "&xml=" + xmlContent;

					HttpBean httpBean = new HttpBean();
					httpBean.setIdData(triggerId);
					httpBean.setPost(postUrl);
					httpBean.setIp(serverIp);

					// Skipped rows keep their status and do not count toward the batch of 100.
					if (notRespondingIps.containsKey(serverIp)) {
						ignoredHosts++;
						continue;
					} else {
						httpBeans.add(httpBean);
					}

					cmt++;
					if (cmt % mod == 0) {
						connection.commit();
					}

					if (httpBeans.size() >= 100) {
						break;
					}
				}
				readySet.close();
				connection.commit();

				Logger.logDebug(this, "Ignored Lines : " + ignoredHosts);
				Logger.logDebug(this, "Batch size to export by xml : "
						+ httpBeans.size());

				Vector list2 = new Vector();
				for (Iterator iter = httpBeans.iterator(); iter.hasNext();) {
					HttpBean hb = (HttpBean) iter.next();
					HttpPost post = new HttpPost(hb);
					list2.add(post);
				}

				// invokeAll blocks until every task has completed, normally or by an exception, so
				// the loop below reads the replies only after the whole batch is done.
				executor.invokeAll(list2);

				cmt = 1;
				for (Iterator iter = list2.iterator(); iter.hasNext();) {
					HttpPost element = (HttpPost) iter.next();
					String ip = element.getBean().getIp();
					String reply = element.getBean().getReply();
					int idData = element.getBean().getIdData();

					// A null reply is handled as an unreachable server. The row gets error_type 2
					// so that it is retried after 12 minutes, and its ip is recorded with the
					// current time, so later passes leave that server out.
					if (reply != null) {
						// Any reply that does not start with OK is final and is never posted
						// again.
						if (reply.startsWith("OK")) {
							markDoneStmt.setInt(1, idData);
							markDoneStmt.execute();
						} else {
							markErrorStmt
									.setInt(1, 1);
							markErrorStmt.setString(2,
									"Server did not like posting");
							markErrorStmt.setInt(3, idData);
							markErrorStmt.execute();
						}
					} else {
						markErrorStmt.setInt(1,
								2);
						markErrorStmt.setString(2, "Server down. Retrying");
						markErrorStmt.setInt(3, idData);
						markErrorStmt.execute();
						Logger.logDebug(this, "Mark ip as notResponding : " + ip);
						notRespondingIps.put(ip, new Date());
					}

					cmt++;
					if (cmt % mod == 0) {
						connection.commit();
					}
				}
				connection.commit();

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					// keep polling
				}
			} catch (Throwable e) {
				e.printStackTrace();
				Logger.logError(this, e);
				// A failed pass waits too, so a lasting error does not spin the loop.
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					// keep polling
				}
			}
		}
	}

	private String toSqlList(Vector vector) {
		StringBuffer sb = new StringBuffer();
		sb.append("(");
		int i = 0;
		for (Iterator iter = vector.iterator(); iter.hasNext();) {
			String element = (String) iter.next();
			sb.append("'" + element.replace("'", "''") + "'");
			// Comparing the index with the size adds a comma after every element except the last.
			if (i < vector.size() - 1) {
				sb.append(",");
			}
			i++;
		}
		sb.append(")");
		return sb.toString();
	}
}
