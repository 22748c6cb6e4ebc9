/*
 * Queues export requests for orders, partners, products, NIRs and stock as rows in the
 * triggered_data table, and on a background thread turns each request into an XML file that it
 * posts to a sync server. The static export methods only insert a row with status 1. run() picks
 * up such a row, has the matching logic class write the XML into a per-kind folder, and stores the
 * file path with status 2. In the same pass, a second query posts rows at status 2, plus status-4
 * rows with error type 2, and moves each to status 3 on an OK reply or to status 4 otherwise. The
 * constructor must run first to set the static folder paths, and connect(), called from run(),
 * must succeed before anything is queued, because queueTrigger uses the shared statement and
 * connection that connect() creates.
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
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.db.DatabaseManager;

/**
 * Meant to run on its own thread: the loop in run() never returns, and it pauses 100 ms only when
 * a pass found nothing to do or after an error.
 */
public class DataSyncXmlExporter implements Runnable
{
    private String serverHost;
    private int serverPort;

    /**
     * Values stored in triggered_data.what; run() dispatches on them, and a row with an unlisted
     * value is marked as an error (status 4).
     */
    public static final int SYNC_NOTA = 1;
    public static final int SYNC_PARTENER = 2;
    public static final int SYNC_PRODUCT = 3;
    public static final int SYNC_NIR = 4;
    public static final int SYNC_STOCK = 5;

    /**
     * Sent as the action parameter of the post; each export method stores its value in
     * post_action, so the retry query can post a row again without knowing its kind.
     */
    public static final String POST_ORDER = "order";
    public static final String POST_PARTNER = "partner";
    public static final String POST_STOCK = "stock";
    public static final String POST_PRODUCT = "product";
    public static final String POST_NIR = "nir";

    /**
     * Written, XML-escaped, as attributes of exported orders only; the other kinds do not use
     * them.
     */
    private String location = "";
    private String fallbackUser = "";

    /**
     * Static, yet set by each constructor call, so the last instance created decides where every
     * export is written; they stay null until a constructor has run.
     */
    private static String salesDir;
    private static String partnerDir;
    private static String productDir;
    private static String nirDir;
    private static String stockDir;

    /**
     * Serialises queueTrigger callers on other threads with each other and with the reconnect in
     * connect().
     */
    private static Object lock = new Object();


    /**
     * Creates the five folders under FileUtils.getTempDir()/exports; mkdirs() is called even when
     * they already exist, and its result is not checked.
     */
    public DataSyncXmlExporter( String serverHost, int serverPort, String location, String fallbackUser )
    {
        this.serverHost = serverHost;
        this.serverPort = serverPort;
        this.location = location;
        this.fallbackUser = fallbackUser;

        // creez folderele de export (sales, parteneri, produse, stocuri, niruri) in exports
        // si le retin caile
        String fs = FileUtils.getTempDir();
        File tf;

        tf = new File( fs + File.separator + "exports" + File.separator + "sales" );
        tf.mkdirs();
        salesDir = tf.getAbsolutePath();

        tf = new File( fs + File.separator + "exports" + File.separator + "parteneri" );
        tf.mkdirs();
        partnerDir = tf.getAbsolutePath();

        tf = new File( fs + File.separator + "exports" + File.separator + "produse" );
        tf.mkdirs();
        productDir = tf.getAbsolutePath();

        tf = new File( fs + File.separator + "exports" + File.separator + "stocuri" );
        tf.mkdirs();
        stockDir = tf.getAbsolutePath();

        tf = new File( fs + File.separator + "exports" + File.separator + "niruri" );
        tf.mkdirs();
        nirDir = tf.getAbsolutePath();
    }

    /**
     * Returns the id it was given, after queueing it; the export itself happens later, on the
     * run() thread.
     */
    public static int exportClosedOrder( int idOrder ) throws SQLException
    {
        System.out.println( "order to export: " + idOrder );
        queueTrigger( idOrder, SYNC_NOTA );
        return idOrder;
    }

    public static int exportPartener( int idPartener ) throws SQLException
    {
        System.out.println( "partener to export: " + idPartener );
        queueTrigger( idPartener, SYNC_PARTENER );
        return idPartener;
    }

    public static int exportProduct( int idProdus ) throws SQLException
    {
        System.out.println( "product to export: " + idProdus );
        queueTrigger( idProdus, SYNC_PRODUCT );
        return idProdus;
    }

    public static int exportStock( int idStock ) throws SQLException
    {
        System.out.println( "stock to export: " + idStock );
        queueTrigger( idStock, SYNC_STOCK );
        return idStock;
    }

    public static int exportNir( int idNir ) throws SQLException
    {
        System.out.println( "nir to export: " + idNir );
        queueTrigger( idNir, SYNC_NIR );
        return idNir;
    }

    /**
     * connect() must have succeeded before this is called, since insertStatement and connection
     * are only set there. The row gets status 1 (new) and error_type 0.
     */
    private static void queueTrigger( int idData, int what ) throws SQLException
    {
        synchronized ( lock )
        {
            insertStatement.setInt( 1, what );
            insertStatement.setInt( 2, 1 ); // NEW
            insertStatement.setInt( 3, idData );
            insertStatement.execute();
            // Committed at once so the run() thread's pending query can see the row.
            connection.commit();
        }
    }

    /**
     * Status values used below: 1 new, 2 XML written and waiting to be posted, 3 posted, 4 failed.
     * Error type 1 is final and error type 2 is retried.
     */
    private void prepareStatements() throws SQLException
    {
        insertStatement = connection.prepareStatement( "insert into triggered_data ( what, status, id_data, error_type ) values (?, ?, ?, 0)" );

        updateDataStatement =
            connection.prepareStatement( "update triggered_data set status = 2, xml_data = ?, last_action = current_timestamp, post_action = ? where id = ?" );
        markDoneStatement = connection.prepareStatement( "update triggered_data set status = 3,last_action = current_timestamp where id = ?" );
        markErrorStatement =
            connection.prepareStatement( "update triggered_data set status = 4, error_type = ?, error_details = ?, last_action = current_timestamp where id = ?" );

        selectPendingStatement = connection.prepareStatement( "select * from triggered_data where status = 1" );
        // Selects rows waiting to be posted plus type-2 failures whose last_action is older than
        // the bound time; type-1 failures are never selected again.
        selectRetryStatement =
            connection.prepareStatement( "select * from triggered_data where status = 2 or (status = 4 and error_type = 2 and last_action < ?)" );
    }

    /**
     * All statements are static and shared with the static queueTrigger; they are replaced
     * together whenever connect() succeeds.
     */
    private static PreparedStatement insertStatement;

    private static PreparedStatement updateDataStatement;
    private static PreparedStatement markDoneStatement;
    private static PreparedStatement selectPendingStatement;

    private static PreparedStatement selectRetryStatement;

    private static PreparedStatement markErrorStatement;

    private static Connection connection;

    /**
     * Exceptions are only logged; if the connection fails the statements stay null and run()
     * calls connect() again on its next pass.
     */
    private void connect()
    {
        synchronized ( lock )
        {
            try
            {
                connection = ro.ixsanix.utils.db.DatabaseManager.getInstance().getClientConnection( 10 );
                // Runs only after a connection is obtained; if getClientConnection throws, the
                // earlier statements, if any, remain in place.
                prepareStatements();
            }
            catch ( SQLException e )
            {
                Logger.logException( this, e );
            }
            catch ( InstantiationException e )
            {
                Logger.logException( this, e );
            }
            catch ( IllegalAccessException e )
            {
                Logger.logException( this, e );
            }
            catch ( ClassNotFoundException e )
            {
                Logger.logException( this, e );
            }
        }
    }

    /**
     * Moves a row to status 2, storing the written file's path in xml_data and the server action
     * in post_action; the post step later reads the file back from this path.
     */
    private void updateTriggeredData( String xmlData, int id, String postAction ) throws SQLException
    {
        updateDataStatement.setString( 1, xmlData );
        updateDataStatement.setString( 2, postAction );
        updateDataStatement.setInt( 3, id );
        updateDataStatement.execute();
        connection.commit();
    }

    /**
     * Builds the sales report for one order using the id_order_key filter and writes it to
     * exports/sales/<idData>.xml; for idData 42 the file is sales/42.xml, and a later export of
     * the same order overwrites it.
     */
    private void exportOrderXml( int idData, int id ) throws SQLException
    {
        String fileName = salesDir + File.separator + idData + ".xml";

        Hashtable filters = new Hashtable();

        filters.put( "id_order_key", new Integer( idData ) );

        // If no order is found, an exception is thrown before any file is written (at the latest
        // at order.getIdUser()), and run() marks the row as error type 1.
        Order order = RestLogic.getInstance().getOrderById( idData );
        float totalRon = RestLogic.getInstance().getTotal( order );

        Vector sr = RestLogic.getInstance().getSalesReport( filters, -1 );

        String attrs = "";

        // Stays empty when no user matches, so the username attribute is still written.
        String username = "";

        User u = UsersLogic.getInstance().getUserById( order.getIdUser() );

        if ( u != null )
            username = u.getLogin();

        // Text values are escaped before they go into the attribute text.
        attrs += " location=\"" + TextUtils.escapeForXML( location ) + "\"";
        attrs += " fallbackUser=\"" + TextUtils.escapeForXML( fallbackUser ) + "\"";

        // Numeric ids go in unescaped; the table name falls back to an empty string when the table
        // lookup returns null.
        attrs += " idTable=\"" + order.getIdTable() + "\"";
        String tname = "";
        Table t = RestLogic.getInstance().getTableById( order.getIdTable() );
        if ( t != null )
            tname = t.getName();
        attrs += " tablename=\"" + TextUtils.escapeForXML( tname ) + "\"";
        attrs += " idUser=\"" + order.getIdUser() + "\"";
        attrs += " username=\"" + TextUtils.escapeForXML( username ) + "\"";

        attrs += " f=\"" + order.getExportFlag() + "\"";

        RestLogic.getInstance().exportSalesToXml( filters, sr, fileName, totalRon, order.getOpenTime(), order.getCloseTime(), attrs );

        // The row moves to status 2 only after the file is written; if the export throws, the row
        // keeps status 1 until run() marks it failed.
        updateTriggeredData( fileName, id, POST_ORDER );
    }

    /**
     * Partners, products, stock and NIRs follow the same pattern: the logic class writes the file
     * for idData, and the row records its path and action.
     */
    private void exportPartnerXml( int idData, int id ) throws SQLException
    {
        String fileName = partnerDir + File.separator + idData + ".xml";

        ClientLogic.getInstance().exportPartenerToXml( idData, fileName );

        updateTriggeredData( fileName, id, POST_PARTNER );
    }

    private void exportProductXml( int idData, int id ) throws SQLException
    {
        String fileName = productDir + File.separator + idData + ".xml";

        RestLogic.getInstance().exportProductToXml( idData, fileName );

        updateTriggeredData( fileName, id, POST_PRODUCT );
    }

    private void exportStockXml( int idData, int id ) throws SQLException
    {
        String fileName = stockDir + File.separator + idData + ".xml";

        RestLogic.getInstance().exportStockToXml( idData, fileName );

        updateTriggeredData( fileName, id, POST_STOCK );
    }

    private void exportNirXml( int idData, int id ) throws SQLException
    {
        String fileName = nirDir + File.separator + idData + ".xml";

        RestLogic.getInstance().exportNirToXml( idData, fileName );

        updateTriggeredData( fileName, id, POST_NIR );
    }

    public void run()
    {
        // Connects once up front; the check at the top of each pass repeats the attempt while the
        // statements are still null.
        connect();

        while ( true )
        {
            try
            {
                // selectRetryStatement is prepared last, so a non-null value means every statement
                // was prepared.
                if ( selectRetryStatement == null )
                    connect();

                boolean workDone = false;

                int id = -1; // id from triggered_data table
                int what = 0;
                int idData = 0;

                ResultSet rs = selectPendingStatement.executeQuery();

                // The loop overwrites the variables on each row, so only the row read last is
                // exported in this pass. The others stay at status 1, and because workDone skips
                // the pause, they are taken on the following passes.
                while ( rs.next() )
                {
                    id = rs.getInt( "id" );
                    what = rs.getInt( "what" );
                    idData = rs.getInt( "id_data" );
                }

                rs.close();

                // id stays -1 when the pending query returned no rows.
                if ( id > 0 )
                {
                    // work to do
                    workDone = true;

                    try
                    {
                        switch ( what )
                        {
                            case SYNC_NOTA:
                                exportOrderXml( idData, id );
                                break;
                            case SYNC_NIR:
                                exportNirXml( idData, id );
                                break;
                            case SYNC_PARTENER:
                                exportPartnerXml( idData, id );
                                break;
                            case SYNC_PRODUCT:
                                exportProductXml( idData, id );
                                break;
                            case SYNC_STOCK:
                                exportStockXml( idData, id );
                                break;
                            default:
                                // Throwing here lets an unknown kind be handled like any failed
                                // export in the catch below.
                                throw new IllegalArgumentException( "Unknown sync kind " + what );
                        }
                    }
                    catch ( Exception e )
                    {
                        Logger.logException( this, e );
                        // Error type 1 keeps the row out of the retry query, so a failed export is
                        // never attempted again.
                        markErrorStatement.setInt( 1, 1 );
                        markErrorStatement.setString( 2, "Export failed: " + e );
                        markErrorStatement.setInt( 3, id );
                        markErrorStatement.execute();

                        connection.commit();

                        Logger.logWarning( this, "Permanently dropping message with id=" + id );
                    }
                }

                // post exported data + retry posts that failed while the server was down
                id = -1;
                what = 0;
                idData = 0;

                // Example: a row marked 'server down' whose last_action is 4 s old is skipped this
                // pass, while one 11 s old is posted again; rows at status 2 are posted regardless
                // of time.
                Date retryTimeDate = DateUtils.addMillisToDate( new Date(), -10000L ); // 10 seconds ago

                selectRetryStatement.setTimestamp( 1, new Timestamp( retryTimeDate.getTime() ) );

                rs = selectRetryStatement.executeQuery();

                String xmlData = "";
                String errorDetails = "";

                while ( rs.next() )
                {
                    // Any row found here counts as work and skips the pause, whatever the outcome
                    // of its post.
                    workDone = true;

                    id = rs.getInt( "id" );
                    what = rs.getInt( "what" );
                    idData = rs.getInt( "id_data" );
                    xmlData = rs.getString( "xml_data" );
                    int errorType = rs.getInt( "error_type" );
                    errorDetails = rs.getString( "error_details" );
                    Timestamp lastAction = rs.getTimestamp( "last_action" );
                    String postAction = rs.getString( "post_action" );

                    if ( errorType > 0 )
                    {
                        // a previous post failed
                        Logger.logDebug( this,
                                "Retrying message id=" + id + " errorType=" + errorType + " details=" + errorDetails + " lastAction="
                                        + ro.ixsanix.utils.Formatters.DATE_TIME_AND_SECONDS_FORMAT.format( lastAction ) );
                    }

                    String xml = null;

                    try
                    {
                        // The whole file is URL-encoded because the XML travels inside the URL's
                        // query string.
                        xml = URLEncoder.encode( FileUtils.readFileToString( xmlData ) );
                    }
                    catch ( Exception e1 )
                    {
                        e1.printStackTrace();
                        // file error
                        markErrorStatement.setInt( 1, 1 );
                        markErrorStatement.setString( 2, "File error while reading xml file \"" + xmlData + "\" from disk." );
                        markErrorStatement.setInt( 3, id );
                        markErrorStatement.execute();

                        connection.commit();

                        Logger.logWarning( this, "Permanently dropping message with id=" + id );
                        // A missing or unreadable file gets error type 1 and is not tried again;
                        // continue moves on to the next retry row.
                        continue;
                    }

                    String url = "http://" + serverHost + ":" + serverPort + "/datasyncserver/datasyncserver?action=" + postAction + "&xml=" + xml;

                    String retReply = HttpUtils.postHttpPage( url );

                    // A null reply is taken as the server being unreachable; error type 2 brings
                    // the row back into the retry query after 10 s.
                    if ( retReply == null )
                    {
                        // server problem
                        markErrorStatement.setInt( 1, 2 );
                        markErrorStatement.setString( 2, "Server down. Retrying" );
                        markErrorStatement.setInt( 3, id );
                        markErrorStatement.execute();

                        connection.commit();
                    }
                    else if ( !retReply.startsWith( "OK" ) )
                    {
                        // server rejected the data
                        markErrorStatement.setInt( 1, 1 );
                        markErrorStatement.setString( 2, "Server did not like posting" );
                        markErrorStatement.setInt( 3, id );
                        markErrorStatement.execute();

                        connection.commit();
                    }
                    else
                    {
                        // mark as done
                        markDoneStatement.setInt( 1, id );
                        markDoneStatement.execute();

                        connection.commit();
                    }
                }

                rs.close();

                // The 100 ms pause happens only on idle passes and after errors, so a backlog is
                // worked through without delay.
                if ( !workDone )
                {
                    // nothing to do, wait a little
                    try
                    {
                        Thread.sleep( 100 );
                    }
                    catch ( InterruptedException e )
                    {
                    }
                }
            }
            catch ( Throwable t )
            {
                Logger.logError( this, t );
                try
                {
                    Thread.sleep( 100 );
                }
                catch ( InterruptedException e )
                {
                }
            }
        }
    }
}
