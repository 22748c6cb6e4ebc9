/*
 * Queues records of seven kinds in the triggered_data table and, on a background thread, turns
 * each queued record into an XML file and posts it to a sync server over HTTP. The static export
 * methods only insert a pending row. run() first writes the XML for a pending row and marks it
 * ready, then posts every ready row and marks it done or errored. Rows move through status 1
 * (pending), 2 (XML ready), 3 (done) and 4 (error); errors with error_type 2 are picked up again,
 * while error_type 1 is final. The connection, statements and directories are static, so all
 * instances and callers share them; lock is held only while opening the connection and while
 * enqueueing.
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
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.HttpUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;

public class DataSyncXmlMultiExporter implements Runnable{

	private String serverIp;
	private int serverPort;
	/**
	 * Values stored in the what column; run() dispatches on them to pick the XML writer for a
	 * pending row.
	 */
	public static final int SYNC_NOTA = 1;
	public static final int SYNC_PARTENER = 2;
	public static final int SYNC_PRODUCT = 3;
	public static final int SYNC_NIR = 4;
	public static final int SYNC_STOCK = 5;
	public static final int SYNC_MAT_PRIMA = 6;
	public static final int SYNC_RETETA = 7;
	
	
	/**
	 * Values stored in post_action and sent to the server as the action parameter of the post.
	 */
	public static final String POST_ORDER="order";
	public static final String POST_PARTNER="partner";
	public static final String POST_STOCK="stock";
	public static final String POST_PRODUCT="product";
	public static final String POST_NIR="nir";
	public static final String POST_MAT_PRIMA = "matprima";
	public static final String POST_RETETA = "reteta";
	
	/**
	 * Written, escaped, into the root attributes of every order XML.
	 */
	private String location="";
	private String fallbackUser="";
	
	/**
	 * Static, so each new instance reassigns them; all point to subdirectories of
	 * FileUtils.getTempDir()/exports.
	 */
	private static String salesDir;
	private static String partenerDir;
	private static String produseDir;

	private static String niruriDir;
	private static String stocuriDir;
	private static String matPrimaDir;
	private static String reteteDir;
	
	
	/**
	 * Serialises callers of the export methods against the thread that opens the connection and
	 * prepares insertTriggerStmt.
	 */
	private static Object lock = new Object();
	
	private static PreparedStatement insertTriggerStmt;
	private static PreparedStatement markXmlStmt;
	private static PreparedStatement markDoneStmt;
	private static PreparedStatement selectPendingStmt;
	private static PreparedStatement selectRetryStmt;
	private static PreparedStatement markErrorStmt;
	/**
	 * One pooled connection shared by every statement; each update in this class is followed by an
	 * explicit commit on it.
	 */
	private static Connection connection;
	
	public DataSyncXmlMultiExporter( String serverIp, int serverPort, String location, String fallbackUser){
		this.serverIp = serverIp;
		this.serverPort = serverPort;	
		this.location = location;
		this.fallbackUser = fallbackUser;
		// Creates one subdirectory per data kind; mkdirs leaves existing directories as they are,
		// so building a second instance just reassigns the same paths.
		String tempDir = FileUtils.getTempDir();
		
		File salesDirFile = new File (tempDir + File.separator + "exports" + File.separator + "sales");
		salesDirFile.mkdirs();
		salesDir = salesDirFile.getAbsolutePath();
		
		File partenerDirFile = new File (tempDir + File.separator + "exports" + File.separator + "parteneri");
		partenerDirFile.mkdirs();
		partenerDir = partenerDirFile.getAbsolutePath();
		
		File produseDirFile = new File (tempDir + File.separator + "exports" + File.separator + "produse");
		produseDirFile.mkdirs();
		produseDir = produseDirFile.getAbsolutePath();
		
		File stocuriDirFile = new File (tempDir + File.separator + "exports" + File.separator + "stocuri");
		stocuriDirFile.mkdirs();
		stocuriDir = stocuriDirFile.getAbsolutePath();
		
		
		File niruriDirFile = new File (tempDir + File.separator + "exports" + File.separator + "niruri");
		niruriDirFile.mkdirs();
		niruriDir = niruriDirFile.getAbsolutePath();
		
		File matPrimaDirFile = new File (tempDir + File.separator + "exports" + File.separator + "matprima");
		matPrimaDirFile.mkdirs();
		matPrimaDir = matPrimaDirFile.getAbsolutePath();

		File reteteDirFile = new File (tempDir + File.separator + "exports" + File.separator + "retete");
		reteteDirFile.mkdirs();
		reteteDir = reteteDirFile.getAbsolutePath();
	}
	
	/**
	 * Each export method only enqueues a pending row and returns the id it was given; the XML is
	 * produced later by run().
	 */
	public static int exportClosedOrder( int id) 
		throws SQLException{
		System.out.println( "order to export: " + id);
		enqueueSync( id, SYNC_NOTA);
		return id;
	}
	
	public static int exportPartener( int id) 
		throws SQLException{
		System.out.println( "partener to export: " + id);
		enqueueSync( id, SYNC_PARTENER);
		return id;
	}

	public static int exportProduct( int id) 
		throws SQLException{
		System.out.println( "product to export: " + id);
		enqueueSync( id, SYNC_PRODUCT);
		return id;
	}
	
	public static int exportStock( int id) 
	throws SQLException{
		System.out.println( "stock to export: " + id);
		enqueueSync( id, SYNC_STOCK);
		return id;
	}
	
	public static int exportNir( int id) 
		throws SQLException{
		System.out.println( "nir to export: " + id);
		enqueueSync( id, SYNC_NIR);
		return id;
	}
	
	public static int exportMateriePrima( int id) 
		throws SQLException{
		System.out.println( "materie prima to export: " + id);
		enqueueSync( id, SYNC_MAT_PRIMA);
		return id;
	}

	public static int exportReteta( int id) 
		throws SQLException{
		System.out.println( "reteta to export: " + id);
		enqueueSync( id, SYNC_RETETA);
		return id;
	}
	
	// queues the data for export; ignored until the exporter has prepared its statements
	private static void enqueueSync( int idData, int what) 
		throws SQLException{
		synchronized (lock) {
			if( insertTriggerStmt != null){
				// Parameters map to what, status and id_data in that order; error_type is fixed at
				// 0 by the statement text.
				insertTriggerStmt.setInt( 1, what);
				insertTriggerStmt.setInt( 2, 1);	// pending
				insertTriggerStmt.setInt( 3, idData);
				insertTriggerStmt.execute();
				connection.commit();
			}
		}
	}
	
	private void prepareStatements()
		throws SQLException{
		insertTriggerStmt = connection.prepareStatement( "insert into triggered_data ( what, status, id_data, error_type ) values (?, ?, ?, 0)");
		markXmlStmt = connection.prepareStatement( "update triggered_data set status = 2, xml_data = ?, last_action = current_timestamp, post_action = ? where id = ?");
		markDoneStmt = connection.prepareStatement( "update triggered_data set status = 3," +
			"last_action = current_timestamp where id = ?");
		markErrorStmt = connection.prepareStatement( "update triggered_data set status = 4, error_type = ?, error_details = ?, last_action = current_timestamp where id = ?");
		selectPendingStmt = connection.prepareStatement( "select * from triggered_data where status = 1");		// status = PENDING
		// Picks rows whose XML is ready, plus retryable errors (error_type 2) whose last_action is
		// older than the timestamp run() binds as parameter 1.
		selectRetryStmt = connection.prepareStatement( "select * from triggered_data where status = 2 " +
			"or (status = 4 and error_type = 2 and last_action < ?)");		// status = XML_READY
	}	
	
	/**
	 * On SQLException the statements stay null, so enqueueSync skips silently until run() opens
	 * the connection again on a later pass.
	 */
	private void openConnection(){
		synchronized (lock) {
			try {
				connection = ConnectionPool.getInstance().requestConnection().getConnection();
				prepareStatements();
			} catch( SQLException ex){
				Logger.logException( this, ex);
			}
		}
	}
	
	/**
	 * Stores the file path, not the XML content, in xml_data together with the action the poster
	 * will send, and moves the row to status 2.
	 */
	private void markXmlReady( String xmlName, int rowId, String postAction) 
		throws SQLException{
		markXmlStmt.setString( 1, xmlName);
		markXmlStmt.setString( 2, postAction);
		markXmlStmt.setInt( 3, rowId);
		markXmlStmt.execute();
		connection.commit();
	}
	
	/**
	 * String.valueOf turns null into the text null; the ampersand is replaced first so the
	 * entities added afterwards are not escaped a second time.
	 */
	private static String escapeXmlAttr( String value){
		return String.valueOf( value).replace( "&", "&amp;").replace( "\"", "&quot;")
			.replace( "<", "&lt;").replace( ">", "&gt;").replace( "'", "&apos;");
	}
	
	private void writeOrderXml( int idOrder, int rowId) 
		throws SQLException{
		// The file name is the order id, so exporting the same order again reuses the same path.
		String orderXml = salesDir + File.separator + idOrder + ".xml";
		Hashtable criterias = new Hashtable();
		// The sales report is limited to this one order through the id_order_key criterion.
		criterias.put( "id_order_key", new Integer( idOrder));

		Order order = RestLogic.getInstance().getOrderById( idOrder);
		if( order != null){
			float total = RestLogic.getInstance().getTotal( order);
			Vector report = RestLogic.getInstance().getSalesReport( criterias, -1);
			// Extra attributes for the XML root element. Values are XML-escaped before they are
			// put into the attributes.
			String loggedWA = "";
			String userName = "";
			User user = UsersLogic.getInstance().getUserById( order.getUser());
			if( user != null)
				userName = user.getLogin();

			// For example a location of A&B is written as location="A&amp;B".
			loggedWA += " location=\"" + escapeXmlAttr( location) + "\"";
			loggedWA += " fallbackUser=\"" + escapeXmlAttr( fallbackUser) + "\"";
			loggedWA += " idTable=\"" + order.getTable() + "\"";
			String tableName = "";
			Table table = RestLogic.getInstance().getTableById( order.getTable());
			if( table != null)
				tableName =	table.getLabel();
			loggedWA += " tablename=\"" + escapeXmlAttr( tableName) + "\"";
			loggedWA += " idUser=\"" + order.getUser() + "\"";
			loggedWA += " username=\"" + escapeXmlAttr( userName) + "\"";
			loggedWA += " f=\"" + order.isFiscal() + "\"";						// fiscal identifier for xml
			loggedWA += " orderIdentifier=\"" + escapeXmlAttr( RestLogic.getOrderIdentifier(userName, order.getId())) + "\"";			// order identifier for xml
			
			RestLogic.getInstance().exportSalesToXml( criterias, report,
				orderXml, total, order.getId(), order.getStopTime(), loggedWA);
		} else {
			Logger.logWarning( this, "Order deleted: " + idOrder);
		}
		
		// Runs even when the order was not found, so the row still moves to status 2 with a path
		// that may hold no file; the read in run() then marks such a row as a permanent error.
		markXmlReady( orderXml, rowId, POST_ORDER);
	}
	
	private void writePartnerXml( int idPartner, int rowId)
		throws SQLException{
		String partnerXml = partenerDir + File.separator + idPartner + ".xml";
		// As with every non-order writer, the whole XML content comes from the logic class; this
		// method only picks the path and marks the row ready.
		ClientLogic.getInstance().exportPartenerToXml( idPartner, partnerXml);
		markXmlReady( partnerXml, rowId, POST_PARTNER);
	}
	
	private void writeProductXml( int idProdus, int rowId)
	throws SQLException{
	String produsXml = produseDir + File.separator + idProdus + ".xml";
	RestLogic.getInstance().exportProductToXml( idProdus, produsXml);
	markXmlReady( produsXml, rowId, POST_PRODUCT);
	}

	private void writeMateriePrimaXml( int idProdus, int rowId)
	throws SQLException{
	String produsXml = matPrimaDir + File.separator + idProdus + ".xml";
	RestLogic.getInstance().exportMateriePrimaToXml( idProdus, produsXml);
	markXmlReady( produsXml, rowId, POST_MAT_PRIMA);
	}
	
	private void writeRetetaXml( int idReteta, int rowId)
	throws SQLException{
	String retetaXml = reteteDir + File.separator + idReteta + ".xml";
	RestLogic.getInstance().exportRetetaToXml( idReteta, retetaXml);
	markXmlReady( retetaXml, rowId, POST_RETETA);
	}
	
	private void writeStockXml( int idStock, int rowId)
	throws SQLException{
	String stockXml = stocuriDir + File.separator + idStock + ".xml";
	RestLogic.getInstance().exportStockToXml( idStock, stockXml);
	markXmlReady( stockXml, rowId, POST_STOCK);
	}
	
	private void writeNirXml( int idNir, int rowId)
	throws SQLException{
		String nirXml = niruriDir + File.separator + idNir + ".xml";
		RestLogic.getInstance().exportNirToXml( idNir, nirXml);
		markXmlReady( nirXml, rowId, POST_NIR);
	}
	
	/**
	 * Loops forever: each pass handles at most one pending row, then every row due for posting. It
	 * sleeps 100 ms only when a pass found nothing to do, or after any failure.
	 */
	public void run(){
		openConnection();
		while (true) {
			boolean somethingDone = false;
			try {
				try {
					// A null statement means openConnection failed earlier, so this retries it at
					// the start of the pass; if it fails again, the null statements below throw
					// and the outer catch sleeps before the next pass.
					if( selectRetryStmt == null)
						openConnection();
					int pendingRowId = -1;
					int pendingWhat = 0;
					int pendingIdData = 0;
					ResultSet rs = selectPendingStmt.executeQuery();
					// Only the last row read is kept, so one pending row is processed per pass and
					// the others stay pending for later passes.
					while( rs.next()){
						pendingRowId = rs.getInt( "id");
						pendingWhat = rs.getInt( "what");
						pendingIdData = rs.getInt( "id_data");
					}
					rs.close();

					// The id stays at -1 when the query returned no rows.
					if( pendingRowId > 0){
						somethingDone = true;
						try {
						switch( pendingWhat){
							case SYNC_NOTA:
								writeOrderXml( pendingIdData, pendingRowId);
								break;
							case SYNC_PARTENER:
								writePartnerXml( pendingIdData, pendingRowId);
								break;
							case SYNC_PRODUCT:
								writeProductXml( pendingIdData, pendingRowId);
								break;
							case SYNC_NIR:
								writeNirXml( pendingIdData, pendingRowId);
								break;
							case SYNC_STOCK:
								writeStockXml( pendingIdData, pendingRowId);
								break;
							case SYNC_MAT_PRIMA:
								writeMateriePrimaXml( pendingIdData, pendingRowId);
								break;
							case SYNC_RETETA:
								writeRetetaXml( pendingIdData, pendingRowId);
								break;	
							// An unknown type cannot be exported, so the row is marked as a
							// permanent error.
							default:
								throw new Exception( "Unknown data type " + pendingWhat);
						}
						} catch( Exception ex){
							Logger.logError( this, ex);
							markErrorStmt.setInt( 1, 1);
							markErrorStmt.setString( 2, "Error while writing xml: " + ex.getMessage());
							markErrorStmt.setInt( 3, pendingRowId);
							markErrorStmt.execute();
							connection.commit();
						}
					}
					
					int retryRowId = -1;
					int retryWhat = 0;
					int retryIdData = 0;
					// The cutoff is ten seconds before now: a row with error_type 2 is retried
					// only once its last_action is older than that.
					Date yesterday =DateUtils.addMillisToDate( new Date(), -10 * 1000);
					selectRetryStmt.setTimestamp( 1, new Timestamp( yesterday.getTime()));
					rs = selectRetryStmt.executeQuery();
					String xmlName = "";
					String postAction = "";
					int errorType = 0;
					String errorDetails = "";
					Timestamp lastAction = null;
					while( rs.next()){
						somethingDone = true;
						retryRowId = rs.getInt( "id");
						retryWhat = rs.getInt( "what");
						retryIdData = rs.getInt( "id_data");
						xmlName = rs.getString( "xml_data");
						errorType = rs.getInt( "error_type");
						errorDetails = rs.getString( "error_details");
						lastAction = rs.getTimestamp( "last_action");
						postAction = rs.getString( "post_action");
						if( errorType > 0){
							Logger.logDebug( this, "Retrying message id=" + retryRowId + " errorType=" + errorType + " details=" + errorDetails + " lastAction=" + Formatters.DATE_TIME_AND_SECONDS_FORMAT.format( lastAction));
						}
						// start posting xml to the server
						String xmlEnc;
						try {
							// Reads the whole file and URL-encodes it so it can travel as the xml
							// query parameter.
							xmlEnc = URLEncoder.encode( FileUtils.readFileToString( xmlName));
						} catch( Exception ex){
							ex.printStackTrace();
							// file not readable; mark as error not recoverable
	      					markErrorStmt.setInt( 1, 1);
	      					markErrorStmt.setString( 2, "File error while reading xml file \"" + xmlName + "\" from disk.");
	      					markErrorStmt.setInt( 3, retryRowId);
	      					markErrorStmt.execute();
	      					connection.commit();
	      					Logger.logWarning( this, "Permanently dropping message with id=" + retryRowId);
	      					continue;
						}
						String datasyncurl = "http://" + serverIp + ":" + serverPort + "/datasyncserver/datasyncserver?" + "action=" + postAction + "&" + "xml=" + xmlEnc;
						String reply = HttpUtils.postHttpPage( datasyncurl);
						// A null reply is treated as an unreachable server and gets error_type 2,
						// so the row is retried after the ten-second cutoff; a reply not starting
						// with OK gets error_type 1 and is final.
						if(reply != null) {
							if(reply.startsWith("OK")) {
								// mark message as processed
								markDoneStmt.setInt( 1, retryRowId);
								markDoneStmt.execute();
								connection.commit();
							} else {
		      					markErrorStmt.setInt( 1, 1);
		      					markErrorStmt.setString( 2, "Server did not like posting");
		      					markErrorStmt.setInt( 3, retryRowId);
		      					markErrorStmt.execute();
		      					connection.commit();
							}
						} else {
							markErrorStmt.setInt( 1, 2);
							markErrorStmt.setString( 2, "Server down. Retrying");
							markErrorStmt.setInt( 3, retryRowId);
							markErrorStmt.execute();
							connection.commit();
						}
					}
					rs.close();
					if( !somethingDone){
						try {
							Thread.sleep( 100);
						} catch ( InterruptedException e) {}
					}
				} catch( Throwable e){
					e.printStackTrace();
					Logger.logError( this, e);
					try {
						Thread.sleep( 100);
					} catch ( InterruptedException ie) {}
				}
			} finally {
			}
		}
	}
}
