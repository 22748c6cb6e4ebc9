/*
 * Queues records for export to a remote sync server through the triggered_data table and works
 * that queue in two phases on a background thread. The static export methods insert a NEW row
 * holding the record kind and id. run() takes a NEW row, has the matching Step2 method write an
 * XML file for it, and stores the file path and post action with status DATA_COMPLETED. It then
 * reads the completed rows and any older temporary-error rows, posts each file's content over HTTP
 * and marks the row SENT or ERROR. The connection, prepared statements and export directories are
 * static and shared by all instances, and the statements exist only after run() has called
 * reconnect().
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
import ro.ixsanix.utils.db.ConnectionPool;

/**
 * Each instance carries the server address plus the location and fallback user labels that go into
 * order XML; it is meant to run on its own thread.
 */
@Deprecated
public class DataSyncXmlMultiExporter implements Runnable {

    /**
     * Values of the status column, which move a row from NEW to DATA_COMPLETED to SENT or ERROR.
     */
    private static final int NEW = 1;
    private static final int DATA_COMPLETED = 2;
    private static final int SENT = 3;
    private static final int ERROR = 4;
    
    /**
     * Values of the error_type column; phase 2 retries only rows with ERRCODE_TEMPORARY_ERROR.
     */
    private static final int ERRCODE_NO_ERROR = 0;
    private static final int ERRCODE_PERMANENT_ERROR = 1;
    private static final int ERRCODE_TEMPORARY_ERROR = 2;
    
    private String serverIp;
    private int serverPort;
    /**
     * Record kinds stored in the "what" column; run() uses them to pick the Step2 method that
     * writes the file.
     */
    public static final int SYNC_NOTA = 1;
    public static final int SYNC_PARTENER = 2;
    public static final int SYNC_PRODUCT = 3;
    public static final int SYNC_NIR = 4;
    public static final int SYNC_STOCK = 5;
    public static final int SYNC_MAT_PRIMA = 6;
    public static final int SYNC_RETETA = 7;
    
    /**
     * Sent as the action query parameter and stored in post_action, so the server knows how to
     * read the posted XML.
     */
    public static final String POST_ORDER = "order";
    public static final String POST_PARTNER = "partner";
    public static final String POST_STOCK = "stock";
    public static final String POST_PRODUCT = "product";
    public static final String POST_NIR = "nir";
    public static final String POST_MAT_PRIMA = "matprima";
    public static final String POST_RETETA = "reteta";
    
    /**
     * Written, XML-escaped, as attributes of every exported order.
     */
    private String location = "";
    private String fallbackUser = "";
    
    /**
     * Static, so each new instance resets these paths for every instance; the Step2 methods read
     * them when building file names.
     */
    static private String salesDir;
    static private String parteneriDir;
    static private String produseDir;
    static private String niruriDir;
    static private String stocuriDir;
    static private String materiePrimaDir;
    static private String reteteDir;
    
    /**
     * Guards export() and reconnect(), so a queued insert never runs while the connection and
     * statements are being replaced.
     */
    static private Object lock = new Object();
    static private PreparedStatement insertTriggeredData;
    
    static private PreparedStatement updatePhase2;
    static private PreparedStatement updatePhase3SENT;
    static private PreparedStatement selectPhase1;
    static private PreparedStatement selectPhase2;
    static private PreparedStatement updatePhase3ERROR;
    
    /**
     * Shared by every statement below; each write is followed by an explicit commit().
     */
    static private Connection connection;
    
    public DataSyncXmlMultiExporter(String serverIp, int port, String location, String fallbackUser) {
        this.serverIp = serverIp;
        this.serverPort = port;
        this.location = location;
        this.fallbackUser = fallbackUser;
        
        // Creates temp/exports/<kind> for each record kind; mkdirs() simply returns false when the
        // directory already exists, and that result is ignored.
        String tmp = FileUtils.getTempDir();
        File dir = new File(tmp + File.separator + "exports" + File.separator + "sales");
        dir.mkdirs();
        salesDir = dir.getAbsolutePath();
        dir = new File(tmp + File.separator + "exports" + File.separator + "parteneri");
        dir.mkdirs();
        parteneriDir = dir.getAbsolutePath();
        dir = new File(tmp + File.separator + "exports" + File.separator + "produse");
        dir.mkdirs();
        produseDir = dir.getAbsolutePath();
        dir = new File(tmp + File.separator + "exports" + File.separator + "stocuri");
        dir.mkdirs();
        stocuriDir = dir.getAbsolutePath();
        dir = new File(tmp + File.separator + "exports" + File.separator + "niruri");
        dir.mkdirs();
        niruriDir = dir.getAbsolutePath();
        dir = new File(tmp + File.separator + "exports" + File.separator + "matprima");
        dir.mkdirs();
        materiePrimaDir = dir.getAbsolutePath();
        dir = new File(tmp + File.separator + "exports" + File.separator + "retete");
        dir.mkdirs();
        reteteDir = dir.getAbsolutePath();
    }
    
    /**
     * Each public export method logs the id, queues it under its kind and returns the same id;
     * before run() has built the statements nothing is queued.
     */
    public static int exportClosedOrder(int idClosedOrder) throws SQLException {
        System.out.println("order to export: " + idClosedOrder);
        export(idClosedOrder, SYNC_NOTA);
        return idClosedOrder;
    }
    
    public static int exportPartener(int id) throws SQLException {
        System.out.println("partener to export: " + id);
        export(id, SYNC_PARTENER);
        return id;
    }

    public static int exportProduct(int id) throws SQLException {
        System.out.println("product to export: " + id);
        export(id, SYNC_PRODUCT);
        return id;
    }

    public static int exportStock(int id) throws SQLException {
        System.out.println("stock to export: " + id);
        export(id, SYNC_STOCK);
        return id;
    }

    public static int exportNir(int id) throws SQLException {
        System.out.println("nir to export: " + id);
        export(id, SYNC_NIR);
        return id;
    }

    public static int exportMateriePrima(int id) throws SQLException {
        System.out.println("materie prima to export: " + id);
        export(id, SYNC_MAT_PRIMA);
        return id;
    }

    public static int exportReteta(int id) throws SQLException {
        System.out.println("reteta to export: " + id);
        export(id, SYNC_RETETA);
        return id;
    }
    
    /**
     * Parameters go in the order what, status, id_data; error_type is fixed at 0, which equals
     * ERRCODE_NO_ERROR, so a new row never counts as a retry.
     */
    private static void export(int id, int tip) throws SQLException {
        synchronized (lock) {
            if (insertTriggeredData != null) {
                insertTriggeredData.setInt(1, tip);
                insertTriggeredData.setInt(2, NEW);
                //saving the order id in the required table
                insertTriggeredData.setInt(3, id);
                insertTriggeredData.execute();
                connection.commit();
            }
        }
    }
    
    /**
     * Status and error codes are inlined into the SQL text as constants; only data values, and the
     * retry cutoff in selectPhase2, are bound parameters.
     */
    private void buildPreparedStatements() throws SQLException {
        // queueing new data to export
        insertTriggeredData = connection.prepareStatement("insert into triggered_data ( what, status, id_data, error_type ) values (?, ?, ?, 0)");
        updatePhase2 = connection.prepareStatement(
                "update triggered_data set status = " + DATA_COMPLETED + ", xml_data = ?, last_action = current_timestamp, " +
                "post_action = ? where id = ?");
        updatePhase3SENT = connection.prepareStatement(
                "update triggered_data set status = " + SENT + "," +
                "last_action = current_timestamp where id = ?");
        updatePhase3ERROR = connection.prepareStatement(
                "update triggered_data set status = " + ERROR + ", error_type = ?, error_details = ?," +
                " last_action = current_timestamp where id = ?");
        selectPhase1 = connection.prepareStatement("select * from triggered_data where status = " + NEW);
        // if it had error and the error is temporary AND enough time past from last retry, retry again
        selectPhase2 = connection.prepareStatement(
                "select * from triggered_data where status = " + DATA_COMPLETED +
                " or (status = " + ERROR + " and error_type = " + ERRCODE_TEMPORARY_ERROR + " and last_action < ?)");
    }
    
    /**
     * Takes a fresh pooled connection and rebuilds every statement on it; an SQLException is
     * logged and not rethrown, so run() still enters its loop.
     */
    private void reconnect() {
        synchronized (lock) {
            try {
                connection = ConnectionPool.getInstance().requestConnection().getConnection();
                buildPreparedStatements();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
        }
    }
        
    /**
     * Despite its name, xml_data receives the file path, not the XML; phase 2 reads the content
     * back from that path when posting.
     */
    private void updateStep2(String filename, int idTriggeredData, String action) throws SQLException {
        updatePhase2.setString(1, filename);
        updatePhase2.setString(2, action);
        updatePhase2.setInt(3, idTriggeredData);
        updatePhase2.execute();
        connection.commit();
    }
    
    /**
     * String.valueOf turns null into "null". Ampersands are replaced first so the entities added
     * by later replacements are not escaped again, e.g. "a<b&c" becomes "a&lt;b&amp;c".
     */
    private static String escapeXml(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
    
    /**
     * Writes one closed order to salesDir/<id>.xml; the id_order_key entry limits the sales report
     * to this order's lines.
     */
    private void notaStep2(int idData, int idTriggeredData) throws SQLException {
        String filename = salesDir + File.separator + idData + ".xml";
        Hashtable hash = new Hashtable();
        hash.put("id_order_key", new Integer(idData));
        Order order = RestLogic.getInstance().getOrderById(idData);
        if (order != null) {
            double total = RestLogic.getInstance().getTotal(order);
            Vector sales = RestLogic.getInstance().getSalesReport(hash, -1);
            String optionalAttributes = "";
            String username = "";
            // The username stays empty when the user is not found, and that empty name is also
            // passed into getOrderIdentifier.
            User user = UsersLogic.getInstance().getUserById(order.getUser());
            if (user != null) {
                username = user.getLogin();
            }
            // Attribute values are escaped for XML before they are written to the file.
            optionalAttributes += " location=\"" + escapeXml(location) + "\"";
            optionalAttributes += " fallbackUser=\"" + escapeXml(fallbackUser) + "\"";
            optionalAttributes += " idTable=\"" + order.getTable() + "\"";
            String tablename = "";
            // A missing table leaves tablename empty but keeps the numeric idTable attribute.
            Table table = RestLogic.getInstance().getTableById(order.getTable());
            if (table != null) {
                tablename = table.getLabel();
            }
            optionalAttributes += " tablename=\"" + escapeXml(tablename) + "\"";
            optionalAttributes += " idUser=\"" + order.getUser() + "\"";
            optionalAttributes += " username=\"" + escapeXml(username) + "\"";
            optionalAttributes += " f=\"" + order.isFiscal() + "\"";
            optionalAttributes += " orderIdentifier=\"" + escapeXml(RestLogic.getOrderIdentifier(username, order.getId())) + "\"";

            // The assembled attribute string starts with a space, so it can be appended straight
            // after the element name.
            RestLogic.getInstance().exportSalesToXml(
                    hash, sales,  filename, total, order.getId(), order.getStopTime(),  optionalAttributes);
        } else {
            // The row is still moved to DATA_COMPLETED below, pointing at a file this call did not
            // write, so phase 2 handles it like any other path.
            Logger.logWarning(this, "Order deleted: " + idData);
        }
        updateStep2(filename, idTriggeredData, DataSyncXmlMultiExporter.POST_ORDER);
    }

    /**
     * Like every Step2 method, the file name is <kind dir>/<id>.xml, so exporting the same id
     * twice overwrites the earlier file before it is posted.
     */
    private void partenerStep2(int idData, int idTriggeredData) throws SQLException {
        String filename = parteneriDir + File.separator + idData + ".xml";
        ClientLogic.getInstance().exportPartenerToXml(idData, filename);
        updateStep2(filename, idTriggeredData, DataSyncXmlMultiExporter.POST_PARTNER);
    }
    
    /**
     * Same pattern for products: write the file, then record its path with the product action.
     */
    private void productStep2(int idData, int idTriggeredData) throws SQLException {
        String filename = produseDir + File.separator + idData + ".xml";
        RestLogic.getInstance().exportProductToXml(idData, filename);
        updateStep2(filename, idTriggeredData, DataSyncXmlMultiExporter.POST_PRODUCT);
    }

    /**
     * Same pattern for raw materials, using materiePrimaDir and POST_MAT_PRIMA.
     */
    private void materiePrimaStep2(int idData, int idTriggeredData) throws SQLException {
        String filename = materiePrimaDir + File.separator + idData + ".xml";
        RestLogic.getInstance().exportMateriePrimaToXml(idData, filename);
        updateStep2(filename, idTriggeredData, DataSyncXmlMultiExporter.POST_MAT_PRIMA);
    }

    /**
     * Same pattern for recipes, using reteteDir and POST_RETETA.
     */
    private void retetaStep2(int idData, int idTriggeredData) throws SQLException {
        String filename = reteteDir + File.separator + idData + ".xml";
        RestLogic.getInstance().exportRetetaToXml(idData, filename);
        updateStep2(filename, idTriggeredData, DataSyncXmlMultiExporter.POST_RETETA);
    }

    /**
     * Same pattern for stock, using stocuriDir and POST_STOCK.
     */
    private void stockStep2(int idData, int idTriggeredData) throws SQLException {
        String filename = stocuriDir + File.separator + idData + ".xml";
        RestLogic.getInstance().exportStockToXml(idData, filename);
        updateStep2(filename, idTriggeredData, DataSyncXmlMultiExporter.POST_STOCK);
    }

    /**
     * Same pattern for NIR records, using niruriDir and POST_NIR.
     */
    private void nirStep2(int idData, int idTriggeredData) throws SQLException {
        String filename = niruriDir + File.separator + idData + ".xml";
        RestLogic.getInstance().exportNirToXml(idData, filename);
        updateStep2(filename, idTriggeredData, DataSyncXmlMultiExporter.POST_NIR);
    }

    /**
     * Loops forever; any Throwable from one pass is logged and the loop continues, so one bad row
     * does not stop the thread.
     */
    public void run() {
        reconnect();
        while (true) {
            // Set when either phase found work; only a pass that found nothing sleeps, so a
            // backlog drains without delay.
            boolean something = false;
            try {
                // take NEW data to export, write its xml file and put it in DATA_COMPLETED
                int idTriggeredData = -1;
                int tipD = 0;
                int idData = 0;
                ResultSet rs = selectPhase1.executeQuery();
                // Each row overwrites the previous values, so only the last NEW row returned is
                // handled in this pass; the rest stay NEW for later passes.
                while (rs.next()) {
                    idTriggeredData = rs.getInt("id");
                    tipD = rs.getInt("what");
                    idData = rs.getInt("id_data");
                }
                rs.close();
                // ids from the table are taken to be positive, so -1 means no NEW row was found.
                if (idTriggeredData > 0) {
                    something = true;
                    switch (tipD) {
                        case SYNC_NOTA:
                            notaStep2(idData, idTriggeredData);
                            break;
                        case SYNC_PARTENER:
                            partenerStep2(idData, idTriggeredData);
                            break;
                        case SYNC_PRODUCT:
                            productStep2(idData, idTriggeredData);
                            break;
                        case SYNC_NIR:
                            nirStep2(idData, idTriggeredData);
                            break;
                        case SYNC_STOCK:
                            stockStep2(idData, idTriggeredData);
                            break;
                        case SYNC_MAT_PRIMA:
                            materiePrimaStep2(idData, idTriggeredData);
                            break;
                        case SYNC_RETETA:
                            retetaStep2(idData, idTriggeredData);
                            break;
                    }
                }
                // Reset so phase 2 starts from the same sentinel values phase 1 used.
                idTriggeredData = -1;
                tipD = 0;
                idData = 0;
                // send DATA_COMPLETED messages to the server
                // only messages with error type = ERRCODE_TEMPORARY_ERROR will be retried. 
                // if it was posted 10 seconds ago
                long retryIntervalForErrors = 10000;
                // Cutoff is now minus 10000 ms. For example, at 12:00:10 the cutoff is 12:00:00,
                // so a row that failed at 12:00:05 is retried only on a pass after 12:00:15.
                // DATA_COMPLETED rows are selected whatever their timestamp.
                Date retryDate = DateUtils.addMillisToDate(new Date(), -retryIntervalForErrors);
                
                selectPhase2.setTimestamp(1, new Timestamp(retryDate.getTime()));
                rs = selectPhase2.executeQuery();
                String xmlData = "";
                String action = "";
                while (rs.next()) {
                    something = true;
                    idTriggeredData = rs.getInt("id");
                    tipD = rs.getInt("what");
                    idData = rs.getInt("id_data");
                    xmlData = rs.getString("xml_data");
                    int errorType = rs.getInt("error_type");
                    String errorDetails = rs.getString("error_details");
                    Timestamp lastActionInfo = rs.getTimestamp("last_action");
                    action = rs.getString("post_action");
                    // Only rows that already failed once carry a non-zero error type, so only
                    // retries are logged here.
                    if (errorType > ERRCODE_NO_ERROR) {
                        Logger.logDebug(this, "Retrying message id=" + idTriggeredData + " " + 
                                "errorType=" + errorType + " details=" + 
                                errorDetails + " lastAction=" + 
                                Formatters.DATE_TIME_AND_SECONDS_FORMAT.format(lastActionInfo));
                    }
                    
                    // read file from disk
                    String encodedText = null;
                    String content = null;
                    try {
                        // xmlData holds the file path stored by updateStep2. The one-argument
                        // URLEncoder.encode uses the platform default charset.
                        content = FileUtils.readFileToString(xmlData);
                        encodedText = URLEncoder.encode(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                        updatePhase3ERROR.setInt(1, ERRCODE_PERMANENT_ERROR);
                        updatePhase3ERROR.setString(2, "File error while reading xml file \"" +
                                xmlData + "\" from disk.");
                        updatePhase3ERROR.setInt(3, idTriggeredData);
                        updatePhase3ERROR.execute();
                        connection.commit();
                        Logger.logWarning(this, "Permanently dropping message with id=" + idTriggeredData);
                        // go to next message
                        continue;
                    }
                    
                    // The whole encoded XML travels in the query string of the URL together with
                    // the action name.
                    String fullUrl = "http://" + serverIp + ":" + serverPort + 
                            "/datasyncserver/datasyncserver?action=" + 
                            action + "&xml=" + encodedText;
                    
                    String reply = HttpUtils.postHttpPage(fullUrl);
                    // A reply starting with "OK" marks the row SENT; any other reply is a
                    // permanent error that is not retried.
                    if (reply != null) {
                        if (reply.startsWith("OK")) {
                            updatePhase3SENT.setInt(1, idTriggeredData);
                            updatePhase3SENT.execute();
                            connection.commit();
                        } else {
                            updatePhase3ERROR.setInt(1, ERRCODE_PERMANENT_ERROR);
                            updatePhase3ERROR.setString(2, "Server did not like posting");
                            updatePhase3ERROR.setInt(3, idTriggeredData);
                            updatePhase3ERROR.execute();
                            connection.commit();
                        }
                    } else {
                        // consider the error as temporary
                        updatePhase3ERROR.setInt(1, ERRCODE_TEMPORARY_ERROR);
                        updatePhase3ERROR.setString(2, "Server down. Retrying");
                        updatePhase3ERROR.setInt(3, idTriggeredData);
                        updatePhase3ERROR.execute();
                        connection.commit();
                    }
                }
                rs.close();
                // Idle passes sleep 100 ms to avoid busy polling; an interrupt only cuts the sleep
                // short and does not stop the loop.
                if (!something) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                }
            } catch(Throwable t) {
                t.printStackTrace();
                Logger.logError(this, t);
            }
        }
    }
}
