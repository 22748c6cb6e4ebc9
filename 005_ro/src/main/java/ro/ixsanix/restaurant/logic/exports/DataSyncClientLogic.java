/*
 * Runs a background export queue over the triggered_data table that turns changed records into
 * per-channel XML files for remote sync. A worker thread started by the constructor loops every
 * 300 ms. Phase 0 copies each new row (status 1) once for every channel whose filters accept its
 * type, then deletes the original. Phase 1 writes an XML file for each copy and moves it to status
 * 2 with the file path. Callers fetch status-2 payloads per channel with getDataToSync and report
 * results through sentOK (status 3) or permanentErrors (status 4); all of these share one
 * connection and its statements, so they synchronize on this object.
 */
package ro.ixsanix.restaurant.logic.exports;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.base.BonFiscalNumber;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.DataSyncServerLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.modules.fidelitybo.FidelityLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.DatabaseManager;
import ro.ixsanix.utils.gui.Validators;

/**
 * The Runnable part is the polling loop in run; other code reaches the object through
 * getFirstInstance and getInstance.
 */
public class DataSyncClientLogic implements Runnable {

    // triggered_data status:
    // 1 - new, not yet assigned to channels
    // 0 - assigned to a channel, xml not yet written
    // 2 - xml file written, ready to send
    // 3 - data sent
    // 4 - error
    private static final int NEW = 1;
    /**
     * Status given to the per-channel copies that phase 0 inserts; phase 1 selects exactly these
     * rows to write their XML.
     */
    private static final int CORRECT_IPS = 0;
    private static final int DATA_COMPLETED = 2;
    private static final int SENT = 3;
    private static final int ERROR = 4;

    private static final int ERRCODE_NO_ERROR = 0;
    /**
     * Stored in error_type whenever a row moves to status 4, both for unreadable XML files and for
     * rows passed to permanentErrors.
     */
    private static final int ERRCODE_PERMANENT_ERROR = 1;

    /**
     * Static, so each construction replaces the channel table used by the worker. Each key becomes
     * the channel column of the copies made in phase 0.
     */
    private static Hashtable<String, DataSyncChannel> channels;
    /**
     * Written into every sales XML as the location and fallbackUser attributes.
     */
    private String location = "";
    private String fallbackUser = "";

    /**
     * Absolute paths of the export subfolders under the temp dir, filled in by the constructor;
     * each step-2 exporter writes into one of them.
     */
    private String salesDir, parteneriDir, produseDir, niruriDir, stocuriDir,
            materiePrimaDir, reteteDir, meniuriDir, tranzactiiDir, carduriDir,
            ev_defDir, ev_InstanceDir, ev_ClientsDir, clientLocationsMappingDir,
            buletineDir, pasapoarteDir;
    /**
     * All bound to the current connection and rebuilt by reconnect. They are shared between the
     * worker thread and the public methods, whose parameters are set under the object monitor.
     */
    private PreparedStatement insertTriggeredData, updatePhase2,
        updatePhase3SENT, selectPhase0, selectPhase1, selectPhase2,
        updatePhase3ERROR, deleteNoIps;
    /**
     * Single connection for the worker loop and the public methods; it may be null after a failed
     * reconnect until a later pass retries.
     */
    private Connection connection;
    /**
     * Last instance built by getFirstInstance; null until a construction succeeds.
     */
    private static DataSyncClientLogic instance;

    /**
     * Builds a new instance on every call, which starts another worker thread and replaces both
     * the static instance and the channel table. If construction throws, the exception is logged
     * and the previously stored instance, possibly null, is returned.
     */
    public static synchronized DataSyncClientLogic getFirstInstance(Hashtable<String, DataSyncChannel> channels, String location, String fallbackUser) {
        try {
            instance = new DataSyncClientLogic(channels, location, fallbackUser);
        } catch (Exception e) {
            Logger.logException(DataSyncClientLogic.class.getName(), e);
        }
        return instance;
    }

    /**
     * Returns null until getFirstInstance has succeeded at least once.
     */
    public static synchronized DataSyncClientLogic getInstance() {
        return instance;
    }

    /**
     * Stores the configuration, creates the export folders and starts the worker. mkdirs returns
     * false for an existing folder; that result is ignored, so a restart reuses the same folders.
     */
    private DataSyncClientLogic(Hashtable<String, DataSyncChannel> channels, String location, String fallbackUser) {
        DataSyncClientLogic.channels = channels;
        this.location = location;
        this.fallbackUser = fallbackUser;

        String tmp =  FileUtils.getTempDir();
        File f = new File(tmp+File.separator+"exports"+File.separator+"sales");
        f.mkdirs();
        salesDir = f.getAbsolutePath();
        f = new File(tmp+File.separator+"exports"+File.separator+"parteneri");
        f.mkdirs();
        parteneriDir = f.getAbsolutePath();
        f = new File(tmp+File.separator+"exports"+File.separator+"produse");
        f.mkdirs();
        produseDir = f.getAbsolutePath();
        f = new File(tmp+File.separator+"exports"+File.separator+"stocuri");
        f.mkdirs();
        stocuriDir = f.getAbsolutePath();
        f = new File(tmp+File.separator+"exports"+File.separator+"niruri");
        f.mkdirs();
        niruriDir = f.getAbsolutePath();
        f = new File(tmp+File.separator+"exports"+File.separator+"matprima");
        f.mkdirs();
        materiePrimaDir = f.getAbsolutePath();
        f = new File(tmp+File.separator+"exports"+File.separator+"retete");
        f.mkdirs();
        reteteDir = f.getAbsolutePath();
        f = new File(tmp+File.separator+"exports"+File.separator+"meniuri");
        f.mkdirs();
        meniuriDir = f.getAbsolutePath();
        f = new File(tmp+File.separator+"exports"+File.separator+"tranzactii");
        f.mkdirs();
        tranzactiiDir = f.getAbsolutePath();
        f = new File(tmp+File.separator+"exports"+File.separator+"carduri");
        f.mkdirs();
        carduriDir = f.getAbsolutePath();
        f = new File(tmp+File.separator+"exports"+File.separator+"ev_def");
        f.mkdirs();
        ev_defDir = f.getAbsolutePath();
        f = new File(tmp+File.separator+"exports"+File.separator+"ev_instance");
        f.mkdirs();
        ev_InstanceDir = f.getAbsolutePath();
        f = new File(tmp+File.separator+"exports"+File.separator+"ev_clients");
        f.mkdirs();
        ev_ClientsDir = f.getAbsolutePath();
        f = new File(tmp+File.separator+"exports"+File.separator+"clients_locations");
        f.mkdirs();
        clientLocationsMappingDir = f.getAbsolutePath();
        f = new File(tmp+File.separator+"exports"+File.separator+"buletine");
        f.mkdirs();
        buletineDir = f.getAbsolutePath();
        f = new File(tmp+File.separator+"exports"+File.separator+"pasapoarte");
        f.mkdirs();
        pasapoarteDir = f.getAbsolutePath();

        // Started last, after every field is assigned, so run sees the folder paths and
        // configuration set above; the database connection is opened by run itself.
        Thread th = new Thread(this);
        th.setName("DataSync");
        th.start();
    }

    /**
     * Must run again whenever the connection is replaced, which reconnect does. selectPhase2
     * returns at most 100 rows per call, so a larger backlog drains over several getDataToSync
     * calls as rows leave status 2.
     */
    private void buildPreparedStatements() throws SQLException {
        deleteNoIps = connection.prepareStatement("delete from triggered_data where id = ?");
        insertTriggeredData = connection.prepareStatement("insert into triggered_data ( what, status, id_data, error_type, channel, remote, dateadd ) values (?, ?, ?, 0, ?, ?, ?)");
        updatePhase2 = connection.prepareStatement("update triggered_data set status = 2, xml_data = ?, last_action = current_timestamp where id = ?");
        updatePhase3SENT = connection.prepareStatement("update triggered_data set status = 3,last_action = current_timestamp where id = ?");
        updatePhase3ERROR = connection.prepareStatement("update triggered_data set status = 4, error_type = ?, error_details = ?, last_action = current_timestamp where id = ?");
        // Status constants are concatenated into the SQL, so these two queries take no parameters;
        // ordering by dateadd handles older rows first.
        selectPhase0 = connection.prepareStatement("select * from triggered_data where status = " + NEW + " order by dateadd");
        selectPhase1 = connection.prepareStatement("select * from triggered_data where status = " + CORRECT_IPS + " order by dateadd");
        selectPhase2 = connection.prepareStatement("select * from triggered_data where status = " + DATA_COMPLETED + " and channel = ? order by status, dateadd, last_action limit 100");
    }

    /**
     * Obtains a fresh connection and rebuilds the statements. Failures are only logged; the loop's
     * error handler then calls reconnect again, since it retries whenever the connection is null
     * or no longer valid.
     */
    private void reconnect() {
        try {
            connection = DatabaseManager.getInstance().getClientConnectionPostgres(10);
            buildPreparedStatements();
            connection.commit();
        } catch (Exception e) {
            Logger.logException(this, e);
        }
    }

    /**
     * Commits right away, so each exported row keeps status 2 even if a later row in the same pass
     * fails and rolls back.
     */
    private void updateStep2(String filename, int idTriggeredData) throws SQLException {
        updatePhase2.setString(1, filename);
        updatePhase2.setInt(2, idTriggeredData);
        updatePhase2.execute();
        connection.commit();
    }

    /**
     * Exports one order to salesDir/<idData>_<channel>.xml; for example, order 42 on channel hq
     * gives 42_hq.xml. The sales report is filtered by the order key, and the extra header
     * attributes are collected in one string passed to exportSalesToXml.
     */
    private void notaStep2(int idData, int idTriggeredData, String channel) throws SQLException {
        String filename = salesDir + File.separator + idData + "_" + channel + ".xml";
        Hashtable hash = new Hashtable();
        hash.put("id_order_key", idData);
        hash.put("Tip_Order", Order.TIP_ORDER.ALL);
        Order order = RestLogic.getInstance().getOrderById(idData);
        if (order != null) {
            double total = RestLogic.getInstance().getTotal(order);
            Vector sales = RestLogic.getInstance().getSalesReport(hash, -1);

            // Each attribute starts with a space so the pieces join into one attribute list. Text
            // values go through escapeXml, while ids, the fiscal flag and the receipt numbers are
            // appended as they are.
            String optionalAttributes = "";
            String username="";
            // username stays empty when the user is not found; that empty value also feeds
            // orderIdentifier below.
            User u = UsersLogic.getInstance().getUserById(order.getUser());
            if (u != null) {
                username = u.getLogin();
            }
            
            Client client = ClientLogic.getInstance().getClientById(order.getIdClient());
            // clientCodSync is emitted only when the client exists and its sync code passes
            // Validators.correctString; location and fallbackUser are always emitted.
            if (client != null && Validators.correctString(client.getCodSyncClient())) {
                optionalAttributes += " clientCodSync=\"" + escapeXml(client.getCodSyncClient()) + "\"";
            }
            optionalAttributes += " location=\"" + escapeXml(location) + "\"";
            optionalAttributes += " fallbackUser=\"" + escapeXml(fallbackUser) + "\"";
            optionalAttributes += " idTable=\"" + order.getTable() + "\"";
            String tablename = "";
            Table t = RestLogic.getInstance().getTableById(order.getTable());
            if (t != null) {
                tablename = t.getLabel();
            }
            optionalAttributes += " tablename=\"" + escapeXml(tablename) + "\"";
            optionalAttributes += " idUser=\"" + order.getUser() + "\"";
            optionalAttributes += " username=\"" + escapeXml(username) + "\"";

            // Holds "true" or "false" from isFiscal.
            optionalAttributes += " f=\"" + order.isFiscal() + "\"";
            optionalAttributes += " orderIdentifier=\""+escapeXml(RestLogic.getOrderIdentifier(username, order.getId())) + "\"";
            optionalAttributes += " tipOrder=\"" + order.getTipOrder().toString() + "\"";
            // The three fiscal receipt attributes appear only when a receipt number record exists
            // for the order.
            BonFiscalNumber bfn = RestLogic.getInstance().getBonFiscalNumber(order.getId());
            if (bfn != null) {
                optionalAttributes += " bfn_nrz=\""+bfn.getNrZ()+"\"";
                optionalAttributes += " bfn_nrbon=\""+bfn.getNrBon()+"\"";
                optionalAttributes += " bfn_nrcasa=\""+bfn.getNrCasa()+"\"";
            }
            int idPromo = order.getIdPromotie();
            // promoName appears only when the promotion lookup finds one.
            Promotion promotion = PromotionLogic.getInstance().getPromotionById(idPromo);
            if (promotion != null) {
                optionalAttributes += " promoName=\""+escapeXml(promotion.getLabel())+"\"";
            }
            // The total is narrowed to float for the exporter.
            RestLogic.getInstance().exportSalesToXml(hash, sales, filename, (float) total, order.getId(), order.getStopTime(), optionalAttributes);
        } else {
            Logger.logWarning(this, "Order deleted: " + idData);
        }
        // Runs in both branches, so a deleted order still moves to status 2 with this path.
        // getDataToSync then reads any file of that name left by an earlier export of the same
        // order, or marks the row as a permanent error if none can be read.
        updateStep2(filename, idTriggeredData);
    }

    /**
     * Replaces & first, so the entities produced by the later replacements are not escaped again;
     * for example, a<"b"&c becomes a&lt;&quot;b&quot;&amp;c. String.valueOf turns null into the
     * text "null". Apostrophes are kept, which suits the double-quoted attributes built in
     * notaStep2.
     */
    private static String escapeXml(String value) {
        String s = String.valueOf(value);
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Names the file <channel>_<id>.xml, the reverse of most exporters here. Either way, the
     * channel part gives each channel's copy of a record its own file.
     */
    private void partenerStep2(int idData, int idTriggeredData, String channel) throws SQLException {
        String filename = parteneriDir + File.separator + channel + "_" + idData + ".xml";
        ClientLogic.getInstance().exportPartenerToXml(idData, filename);
        updateStep2(filename, idTriggeredData);
    }

    /**
     * Like the other step-2 exporters, delegates writing to a logic singleton and then records the
     * path and status 2 through updateStep2.
     */
    private void productStep2(int idData, int idTriggeredData, String channel) throws SQLException {
        String filename = produseDir + File.separator + idData + "_" + channel + ".xml";
        RestLogic.getInstance().exportProductToXml(idData, filename);
        updateStep2(filename, idTriggeredData);
    }

    private void materiePrimaStep2(int idData, int idTriggeredData, String channel) throws SQLException {
        String filename = materiePrimaDir + File.separator + idData + "_" + channel + ".xml";
        RestLogic.getInstance().exportMateriePrimaToXml(idData, filename);
        updateStep2(filename, idTriggeredData);
    }

    private void retetaStep2(int idData, int idTriggeredData, String channel) throws SQLException {
        String filename = reteteDir + File.separator + idData + "_" + channel + ".xml";
        RestLogic.getInstance().exportRetetaToXml(idData, filename);
        updateStep2(filename, idTriggeredData);
    }

    private void stockStep2(int idData, int idTriggeredData, String channel) throws SQLException {
        String filename = stocuriDir + File.separator + idData + "_" + channel + ".xml";
        RestLogic.getInstance().exportStockToXml(idData, filename);
        updateStep2(filename, idTriggeredData);
    }

    private void nirStep2(int idData, int idTriggeredData, String channel) throws SQLException {
        String filename = niruriDir + File.separator + idData + "_" + channel + ".xml";
        RestLogic.getInstance().exportNirToXml(idData, filename);
        updateStep2(filename, idTriggeredData);
    }

    private void meniuStep2(int idData, int idTriggeredData, String channel) throws SQLException {
        String filename = meniuriDir + File.separator + idData + "_" + channel + ".xml";
        RestLogic.getInstance().exportMeniuToXml(idData, filename);
        updateStep2(filename, idTriggeredData);
    }

    /**
     * remote is copied unchanged from the original row in phase 0 and passed through to the
     * exporter.
     */
    private void tranzactieStep2(int idData, int idTriggeredData, String channel,
            String remote) throws SQLException {

        String filename = tranzactiiDir + File.separator + channel + "_" + idData + ".xml";
        RestLogic.getInstance().exportTranzactieToXml(idData, filename, remote);
        updateStep2(filename, idTriggeredData);
    }

    /**
     * Here the row's id_data is passed on as a client id.
     */
    private void exportCardStep2(int idClient, int idTriggeredData,
            String channel, String remote) throws SQLException {
        String filename = carduriDir + File.separator + channel + "_" + idClient + ".xml";
        RestLogic.getInstance().exportCarduriToXml(idClient, filename, remote);
        updateStep2(filename, idTriggeredData);
    }

    /**
     * File is named by channel, then mapping id.
     */
    private void exportClientLocationMapping(int idMapping,
            int idTriggeredData, String channel, String remote) throws SQLException {

        String filename = clientLocationsMappingDir + File.separator + channel + "_" + idMapping + ".xml";
        ClientLogic.getInstance().exportClientsLocationsToXml(idMapping, filename, remote);
        updateStep2(filename, idTriggeredData);
    }

    /**
     * The three fidelity exporters write into their own folders, named <id>_<channel>.xml, and
     * pass remote through.
     */
    private void exportEvDefStep2(int idData, int idTriggeredData, String channel,
            String remote) throws SQLException {
        String filename = ev_defDir + File.separator + idData + "_" + channel + ".xml";
        FidelityLogic.getInstance().exportEv_DefToXml(idData, filename, remote);
        updateStep2(filename, idTriggeredData);
    }

    private void exportEvInstanceStep2(int idData, int idTriggeredData, String channel,
            String remote) throws SQLException {
        String filename = ev_InstanceDir + File.separator + idData + "_" + channel + ".xml";
        FidelityLogic.getInstance().exportEv_InstanceToXml(idData, filename, remote);
        updateStep2(filename, idTriggeredData);
    }

    private void exportEvClientStep2(int idData, int idTriggeredData, String channel,
            String remote) throws SQLException {
        String filename = ev_ClientsDir + File.separator + idData + "_" + channel + ".xml";
        FidelityLogic.getInstance().exportEv_ClientToXml(idData, filename, remote);
        updateStep2(filename, idTriggeredData);
    }

    private void exportBuletinStep2(int idData, int idTriggeredData,
            String channel, String remote) throws SQLException {
        String filename = ev_ClientsDir + File.separator + idData + "_" + channel + ".xml";
        ClientLogic.getInstance().exportBuletinToXml(idData, filename, remote);
        updateStep2(filename, idTriggeredData);
    }

    private void exportPasaportStep2(int idData, int idTriggeredData,
            String channel, String remote) throws SQLException {
        String filename = ev_ClientsDir + File.separator + idData + "_" + channel + ".xml";
        ClientLogic.getInstance().exportPasaportToXml(idData, filename, remote);
        updateStep2(filename, idTriggeredData);
    }

    /**
     * Each pass runs phase 0 and phase 1 under the object monitor, then sleeps 300 ms outside it,
     * so getDataToSync, sentOK and permanentErrors can use the shared connection between passes.
     */
    @Override
    public void run() {
        reconnect();
        while (true) {
            synchronized (this) {
            try {
                try {
                    // Originals are deleted only after their result set is closed, in the same
                    // transaction as the inserted copies, so the fan-out and the deletion commit
                    // together.
                    Vector<Integer> toDelete = new Vector();
                    ResultSet rs = selectPhase0.executeQuery();
                    while (rs.next()) {
                        int idTriggeredData = rs.getInt("id");
                        int tipD = rs.getInt("what");
                        int idData = rs.getInt("id_data");
                        String remote = rs.getString("remote");

                        Enumeration key = channels.keys();
                        // one queued row per accepting channel
                        while (key.hasMoreElements()) {
                            String channel = (String) key.nextElement();
                            DataSyncChannel dataSyncChannel = channels.get(channel);
                            // verificare filters
                            Vector<String> objectsToSync = dataSyncChannel.getFilters();
                            // A channel with no filters accepts every type; otherwise the row's
                            // type code is mapped to SYNC_OBJECTS and compared with each filter
                            // name. valueOf throws on a name that is not a constant, which aborts
                            // the pass in the outer handler and rolls back this fan-out.
                            boolean accept = (objectsToSync == null || objectsToSync.size() == 0);
                            if (!accept) {
                                // check if this data type is selected
                                DataSyncServerLogic.SYNC_OBJECTS sync_objects = DataSyncServerLogic.getTipFromCode(tipD);
                                for (String currentTypeS : objectsToSync) {
                                    DataSyncServerLogic.SYNC_OBJECTS currentType =
                                            DataSyncServerLogic.SYNC_OBJECTS.valueOf(currentTypeS);
                                    if (sync_objects.equals(currentType)) {
                                        // type ok
                                        accept = true;
                                        break;
                                    }
                                }
                            }


                            // The copy keeps what, id_data and remote from the original, and gets
                            // status 0, this channel's name and a fresh dateadd.
                            if (accept) {
                                insertTriggeredData.setInt(1, tipD);
                                insertTriggeredData.setInt(2, CORRECT_IPS);
                                insertTriggeredData.setInt(3, idData);
                                insertTriggeredData.setString(4, channel);
                                insertTriggeredData.setString(5, remote);
                                insertTriggeredData.setTimestamp(6, DateUtils.getCurrentTimestamp());
                                insertTriggeredData.execute();
                            } 
                        }

                        // Added whether or not any channel accepted the row, so a row that no
                        // channel wants is removed without leaving a copy.
                        toDelete.add(idTriggeredData);
                    }
                    rs.close();
                    for (Integer idToDelete : toDelete) {
                        deleteNoIps.setInt(1, idToDelete);
                        deleteNoIps.execute();
                    }
                    connection.commit();

                    // Phase 1 reads the copies committed just above. Successful exports commit one
                    // by one inside updateStep2, so the rollback below discards only the failing
                    // row's work; that row keeps status 0 and is retried on the next pass.
                    ResultSet rsPhase1 = selectPhase1.executeQuery();
                    while (rsPhase1.next()) {
                        int idTriggeredData = rsPhase1.getInt("id");
                        int tipD = rsPhase1.getInt("what");
                        int idData = rsPhase1.getInt("id_data");
                        String channel = rsPhase1.getString("channel");
                        String remote = rsPhase1.getString("remote");
                        // attach modified file
                        if (idTriggeredData > 0) {
                            try {
                            DataSyncServerLogic.SYNC_OBJECTS type = DataSyncServerLogic.getTipFromCode(tipD);
                            // The stored type code is mapped back to SYNC_OBJECTS; each case
                            // writes the file and moves the row to status 2.
                            switch (type) {
                                case SYNC_NOTA:
                                    notaStep2(idData, idTriggeredData, channel);
                                    break;
                                case SYNC_PRODUCT:
                                    productStep2(idData, idTriggeredData, channel);
                                    break;
                                case SYNC_NIR:
                                    nirStep2(idData, idTriggeredData, channel);
                                    break;
                                case SYNC_STOCK:
                                    stockStep2(idData, idTriggeredData, channel);
                                    break;
                                case SYNC_MAT_PRIMA:
                                    materiePrimaStep2(idData, idTriggeredData, channel);
                                    break;
                                case SYNC_RETETA:
                                    retetaStep2(idData, idTriggeredData, channel);
                                    break;
                                case SYNC_MENIU:
                                    meniuStep2(idData, idTriggeredData, channel);
                                    break;
                                case SYNC_CONTCLIENT:
                                    tranzactieStep2(idData, idTriggeredData, channel, remote);
                                    break;
                                case SYNC_CARDURI:
                                    exportCardStep2(idData, idTriggeredData, channel, remote);
                                    break;
                                case SYNC_EV_DEF:
                                    exportEvDefStep2(idData, idTriggeredData, channel, remote);
                                    break;
                                case SYNC_EV_INSTANCE:
                                    exportEvInstanceStep2(idData, idTriggeredData, channel, remote);
                                    break;
                                case SYNC_EV_CLIENTS:
                                    exportEvClientStep2(idData, idTriggeredData, channel, remote);
                                    break;
                                case SYNC_PARTENER_NEW:
                                    partenerStep2(idData, idTriggeredData, channel);
                                    break;
                                case SYNC_CLIENTS_LOCATIONS:
                                    exportClientLocationMapping(idData, idTriggeredData, channel, remote);
                                    break;
                            }
                            } catch (Exception e) {
                                Logger.logException(this, e);
                                connection.rollback();
                            }
                        }
                    }
                    rsPhase1.close();

                    connection.commit();
                } catch (Throwable th) {
                    th.printStackTrace();
                    Logger.logError(this, th);
                    try {
                        if (connection != null) {
                            connection.rollback();
                        }
                    } catch (Exception e) {
                        Logger.logException(this, e);
                    }
                    try {
                        if (connection == null || !connection.isValid(0)) {
                            reconnect();
                        }
                    } catch (SQLException e) {
                        Logger.logException(this, e);
                    }
                }
            } finally {
            }
            }
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Returns up to 100 status-2 rows of the channel, with the XML file contents as payload. Rows
     * stay at status 2, so a repeat call before sentOK or permanentErrors returns them again. An
     * unreadable file moves its row to status 4 and leaves it out; those updates become durable
     * only with the commit after the loop. On an SQLException the transaction is rolled back, and
     * the rows collected so far are still returned.
     */
    public synchronized List<DataSyncBean> getDataToSync(String channel) {
        Vector<DataSyncBean> toProcess = new Vector();
        try {
            selectPhase2.setString(1, channel);
            ResultSet rs = selectPhase2.executeQuery();
            while (rs.next()) {
                int idTriggeredData = rs.getInt("id");
                int tipD = rs.getInt("what");
                int idData = rs.getInt("id_data");
                String xmlData = rs.getString("xml_data");
                String content = null;
                try {
                    content = FileUtils.readFileToString(xmlData);
                } catch (Exception e) {
                    e.printStackTrace();
                    updatePhase3ERROR.setInt(1, ERRCODE_PERMANENT_ERROR);
                    updatePhase3ERROR.setString(2, "File error while reading xml file \"" + xmlData + "\" from disk.");
                    updatePhase3ERROR.setInt(3, idTriggeredData);
                    updatePhase3ERROR.execute();
                    Logger.logWarning(this, "Permanently dropping message with id=" + idTriggeredData);
                    continue;
                }
                DataSyncBean toAdd = new DataSyncBean();
                toAdd.setDataType(tipD);
                toAdd.setId(idTriggeredData);
                toAdd.setPayload(content);
                toProcess.add(toAdd);
            }
            rs.close();
            connection.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connection.rollback();
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }
        } finally {
        }
        return toProcess;
    }

    /**
     * Marks each bean's row as sent and commits once for the whole list. One failing update rolls
     * back the whole batch, so every row stays at status 2 and is returned again. An empty list
     * only commits.
     */
    public synchronized void sentOK(List<DataSyncBean> toDelete) {
        try {
            for (DataSyncBean dataSyncBean : toDelete) {
                updatePhase3SENT.setInt(1, dataSyncBean.getId());
                updatePhase3SENT.execute();
            }
            connection.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connection.rollback();
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }
        } finally {
        }
    }

    /**
     * Moves each row to status 4 with ERRCODE_PERMANENT_ERROR and the bean's message as
     * error_details, committing the batch together; a failure rolls all of them back to status 2.
     */
    public synchronized void permanentErrors(List<DataSyncBean> errors) {
        try {
            for (DataSyncBean dataSyncBean : errors) {
                updatePhase3ERROR.setInt(1, ERRCODE_PERMANENT_ERROR);
                updatePhase3ERROR.setString(2, dataSyncBean.getErrorMessage());
                updatePhase3ERROR.setInt(3, dataSyncBean.getId());
                updatePhase3ERROR.execute();
            }
            connection.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connection.rollback();
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }
        } finally {
        }
    }

    /**
     * Splits the configuration on commas, then splits each channel on '=' into a name, an optional
     * dash-separated filter list and an optional code prefix. For example,
     * hq=SYNC_NOTA-SYNC_PRODUCT gives channel hq with those two filters and an empty prefix, while
     * a bare name accepts every type. Filter names must be SYNC_OBJECTS constant names, since run
     * resolves them with valueOf.
     */
    public static Hashtable<String, DataSyncChannel> buildChannels(String channelString) {
        Hashtable<String, DataSyncChannel> channels = new Hashtable();
        Vector<String> channelDef = Utils.splitString(channelString, ',');
        for (String channel : channelDef) {
            Vector<String> sections = Utils.splitStringKeepStructure(channel, '=', ' ');
            String channelName = sections.get(0);
            String channelFilters = "";
            if (sections.size() > 1) {
                channelFilters = sections.get(1);
            }
            DataSyncChannel toAdd = new DataSyncChannel();
            String channelCodePrefix = "";
            // The prefix is trimmed, and a null third section becomes an empty prefix.
            if (sections.size()>2) {
                channelCodePrefix = sections.get(2);
                if (channelCodePrefix!=null) {
                    channelCodePrefix = channelCodePrefix.trim();
                } else {
                    channelCodePrefix = "";
                }
            }
            toAdd.setChannelCodePrefix(channelCodePrefix);
            toAdd.setChannelName(channelName);
            // Filter text that is missing or fails Validators.correctString yields an empty list,
            // which run treats as accepting all types.
            if (Validators.correctString(channelFilters)) {
                Vector<String> newObjects = Utils.splitString(channelFilters, '-');
                toAdd.setFilters(newObjects);
            } else {
                toAdd.setFilters(new Vector());
            }
            // A repeated channel name replaces the earlier definition.
            channels.put(channelName, toAdd);
        }
        return channels;
    }
}
