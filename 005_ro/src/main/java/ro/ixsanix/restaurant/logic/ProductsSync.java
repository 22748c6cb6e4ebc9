/*
 * Mirrors local product additions, changes and deletions into a remote Derby database over JDBC,
 * on a background thread. Listeners registered on RestLogic, NomeclaturaLogic and StockLogic wrap
 * each event object in a SyncObject tagged UPDATED, ADDED or DELETED and append it to a shared
 * queue. The thread, started by the constructor, first retries every five seconds until a
 * connection opens and its statements are prepared. It then takes items from the head of the queue
 * in order, one transaction per item, and sleeps when the queue is empty. Events are cast to
 * Product only when processed, so any other object fails the cast and is logged and dropped.
 */
package ro.ixsanix.restaurant.logic;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.util.Properties;
import java.util.Vector;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.base.SyncObject;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ObjectEventListener;
import ro.ixsanix.utils.config.Config;

public class ProductsSync extends Thread {
    /**
     * Every statement field below belongs to the current remote connection and is prepared again
     * by buildRemoteConnection on each reconnect, so it is usable only while remote is open.
     */
    private PreparedStatement updateProduct;
    
    private PreparedStatement updateProduseReteta;
    
    private PreparedStatement addProduseReteta;
    
    private PreparedStatement addProduct;
    
    private PreparedStatement selectIdRetetaByCod;
    
    private PreparedStatement selectIdSubcategorieByCod;
    
    private PreparedStatement getIdentity;
    
    private PreparedStatement setPriceForRetetaProduct;
    
    private PreparedStatement deleteRetetaProduct;
    
    private PreparedStatement deleteProduct;
    
    /**
     * Runs with auto-commit off; it is null before the first connect and after closeRemote.
     */
    private Connection remote;
    
    /**
     * Operation codes stored in each SyncObject and switched on in processSyncProduct.
     */
    public static final int UPDATED = 1;
    
    public static final int ADDED = 2;
    
    public static final int DELETED = 3;
    
    /**
     * Used both as the pause between failed connection attempts and as the idle poll interval when
     * the queue is empty.
     */
    public static final int SLEEP_SECONDS = 5;
    
    /**
     * First-in, first-out queue shared by the listeners, which append, and the run thread, which
     * reads and removes index 0; Vector's methods are synchronized.
     */
    private Vector updateQueue = new Vector();
    
    private int port;
    
    private String host;
    
    private RestLogic logic;
    
    /**
     * One change listener is registered on three sources, and the add and delete listeners on two
     * sources each, every one under a fixed event code.
     */
    public ProductsSync(String host, int port) {
        this.host = host;
        this.port = port;
        logic = RestLogic.getInstance();
        ObjectEventListener changeListener = new ObjectEventListener() {

            public void dataChanged(Object o) {
                SyncObject obj = new SyncObject(UPDATED, o);
                updateQueue.add(obj);
            }

            public String getName() {
                return "SaleSync_product_changed";
            }
        };
        logic.addObjectListener(changeListener, 100);
        NomeclaturaLogic.getInstance().addObjectListener(changeListener, 100);
        StockLogic.getInstance().addObjectListener(changeListener, 100);
        ObjectEventListener addListener = new ObjectEventListener() {

            public void dataChanged(Object o) {
                SyncObject obj = new SyncObject(ADDED, o);
                updateQueue.add(obj);
            }

            public String getName() {
                return "SaleSync_product_added";
            }
        };
        logic.addObjectListener(addListener, 101);
        StockLogic.getInstance().addObjectListener(addListener, 101);
        ObjectEventListener deletedListener = new ObjectEventListener() {

            public void dataChanged(Object o) {
                SyncObject obj = new SyncObject(DELETED, o);
                updateQueue.add(obj);
            }

            public String getName() {
                return "SaleSync_product_deleted";
            }
        };
        logic.addObjectListener(deletedListener, 106);
        StockLogic.getInstance().addObjectListener(deletedListener, 106);
        // Started last so that all listeners are in place first; events that arrive before the
        // remote connection exists simply wait in the queue.
        start();
    }

    /**
     * Rolls back any uncommitted work before closing and ignores errors from both steps, because
     * the connection is thrown away either way.
     */
    private void closeRemote() {
        if (remote == null) {
            return;
        }
        try {
            remote.rollback();
        } catch (SQLException e) {
        }
        try {
            remote.close();
        } catch (SQLException e) {
        }
        remote = null;
    }

    /**
     * Always closes the previous connection first, so a reconnect never leaves two open;
     * credentials come from Config, with defaults when the keys are missing.
     */
    private void buildRemoteConnection() throws SQLException, IllegalAccessException, InstantiationException, ClassNotFoundException {
        closeRemote();
        String url = "jdbc:derby://" + host + ":" + port + "/db";
        String driver = "org.apache.derby.jdbc.ClientDriver";
        Class.forName(driver).newInstance();
        Properties props = new Properties();
        props.put("user", Config.getInstance().getString("remoteSyncUser", "user1"));
        props.put("password", Config.getInstance().getString("remoteSyncPassword", "<db-password>"));
        remote = DriverManager.getConnection(url, props);
        // With auto-commit off, all statements for one queue item take effect together at the
        // commit in run, or not at all after rollback.
        remote.setAutoCommit(false);
        setPriceForRetetaProduct = remote.prepareStatement("update produse_reteta set sell_price = ? where id = ?");
        updateProduct = remote.prepareStatement("update products set label = ?, id_subcategory = ?, short_label = ?, sectie_label = ?, " +
                "liber1 = ?, liber2 = ?, uz_intern = ? where cod = ?");
        updateProduseReteta = remote.prepareStatement("update produse_reteta set label = ? where id = ?");
        addProduct = remote.prepareStatement("insert into products ( label, short_label, sectie_label, liber1, liber2, " +
                "id_subcategory, cod, status, uz_intern ) values ( ?, ?, ?, ?, ?, ?, ?, ?, ? )");
        addProduseReteta = remote.prepareStatement("insert into produse_reteta( id_product, label, sell_price, status) values (?, ?, ?, 1 )");
        selectIdSubcategorieByCod = remote.prepareStatement("select id from subcategories where cod = ?");
        // Finds the produse_reteta row of the active product (status 1) with the given cod; a
        // soft-deleted product with the same cod is not matched.
        selectIdRetetaByCod = remote.prepareStatement("select produse_reteta.id from produse_reteta inner join products on produse_reteta.id_product = products.id where cod = ? and products.status = 1");
        // Derby's IDENTITY_VAL_LOCAL returns the last identity generated on this connection by a
        // single-row insert, so it must run right after addProduct.
        getIdentity = remote.prepareStatement("values IDENTITY_VAL_LOCAL()");
        // Deletion is soft: both the recipe rows and the product row are set to status 2, not
        // removed.
        deleteRetetaProduct = remote.prepareStatement("update produse_reteta set status = 2 where id_product in (select id from products where cod = ?)");
        deleteProduct = remote.prepareStatement("update products set status = 2 where cod = ?");
    }

    /**
     * Keeps the value from the last row read and returns -1 when the query yields no row.
     */
    private int getIndentityLocal() throws SQLException {
        int idColVar = -1;
        ResultSet rs = getIdentity.executeQuery();
        while (rs.next()) {
            idColVar = rs.getInt(1);
        }
        rs.close();
        return idColVar;
    }

    /**
     * Returns the first matching id, or -1 when no remote subcategory has that cod; that -1 is
     * then written as the product's id_subcategory.
     */
    private int getIdSubcategorieByCod(int cod) throws SQLException {
        int id = -1;
        selectIdSubcategorieByCod.setInt(1, cod);
        ResultSet rs = selectIdSubcategorieByCod.executeQuery();
        if (rs.next()) {
            id = rs.getInt(1);
        }
        rs.close();
        return id;
    }

    /**
     * Returns -1 when no active product has the cod, in which case the two recipe updates that use
     * it change no row.
     */
    private int getIdRetetaByCod(int cod) throws SQLException {
        int idReteta = -1;
        selectIdRetetaByCod.setInt(1, cod);
        ResultSet rs = selectIdRetetaByCod.executeQuery();
        if (rs.next()) {
            idReteta = rs.getInt(1);
        }
        rs.close();
        return idReteta;
    }

    /**
     * Any operation code other than the three cases does nothing, and run still commits and
     * removes the item.
     */
    private void processSyncProduct(SyncObject s) throws SQLException {
        switch(s.getOperation()) {
            case UPDATED: {
                Product rp = (Product) s.getToUpdate();
                // The price is read when the item is processed, not when the event was queued, so
                // it reflects the latest committed price.
                double sellPrice = logic.getPriceForProductCommit(rp.getId());
                updateProdusReteta(rp, sellPrice);
                break;
            }
            case ADDED: {
                Product rp = (Product) s.getToUpdate();
                double sellPrice = logic.getPriceForProductCommit(rp.getId());
                addProdusReteta(rp, sellPrice);
                break;
            }
            case DELETED: {
                Product rp = (Product) s.getToUpdate();
                int cod = rp.getCod();
                deleteProdusReteta(cod);
                break;
            }
        }
    }

    /**
     * Inserts the product with status 1, then reads the identity generated by that insert and uses
     * it as id_product of a new produse_reteta row; no other insert on the connection may come
     * between the two.
     */
    private void addProdusReteta(Product p, double sellPrice) throws SQLException {
        Categorie sc = NomeclaturaLogic.getInstance().getCategoryById(p.getIdCategorie());
        int idSubcat = getIdSubcategorieByCod(sc.getCod());
        addProduct.setString(1, p.getName());
        addProduct.setString(2, p.getNumeCasa());
        addProduct.setString(3, p.getNumeSectie());
        addProduct.setString(4, p.getLiber1());
        addProduct.setString(5, p.getLiber2());
        addProduct.setInt(6, idSubcat);
        addProduct.setInt(7, p.getCod());
        addProduct.setInt(8, 1);
        addProduct.setInt(9, p.isUzIntern() ? 1 : 0);
        addProduct.execute();
        int idProdus = getIndentityLocal();
        addProduseReteta.setInt(1, idProdus);
        addProduseReteta.setString(2, p.getName());
        addProduseReteta.setDouble(3, sellPrice);
        addProduseReteta.execute();
    }

    /**
     * The product row is matched by cod; its active recipe row is then found by the same cod and
     * gets the new label and then the new sell price.
     */
    private void updateProdusReteta(Product p, double sellPrice) throws SQLException {
        Categorie sc = NomeclaturaLogic.getInstance().getCategoryById(p.getIdCategorie());
        int idSubcat = getIdSubcategorieByCod(sc.getCod());
        updateProduct.setString(1, p.getName());
        updateProduct.setInt(2, idSubcat);
        updateProduct.setString(3, p.getNumeCasa());
        updateProduct.setString(4, p.getNumeSectie());
        updateProduct.setString(5, p.getLiber1());
        updateProduct.setString(6, p.getLiber2());
        updateProduct.setInt(7, p.isUzIntern() ? 1 : 0);
        updateProduct.setInt(8, p.getCod());
        updateProduct.execute();
        int idReteta = getIdRetetaByCod(p.getCod());
        updateProduseReteta.setString(1, p.getName());
        updateProduseReteta.setInt(2, idReteta);
        updateProduseReteta.execute();
        setPriceForRetetaProduct.setDouble(1, sellPrice);
        setPriceForRetetaProduct.setInt(2, idReteta);
        setPriceForRetetaProduct.execute();
    }

    /**
     * Both statements match by product cod, so every recipe row of every product with that cod is
     * marked deleted, along with the products themselves.
     */
    private void deleteProdusReteta(int codProdus) throws SQLException {
        deleteRetetaProduct.setInt(1, codProdus);
        deleteRetetaProduct.execute();
        deleteProduct.setInt(1, codProdus);
        deleteProduct.execute();
    }

    @Override
    public void run() {
        while (true) {
            try {
                boolean connected = false;
                // Any failure, including a missing driver, is swallowed, and the attempt repeats
                // after SLEEP_SECONDS until a connection opens.
                while (!connected) {
                    try {
                        buildRemoteConnection();
                        connected = true;
                        Logger.logInfo(this, "Connected");
                    } catch (Exception e) {
                        try {
                            sleep(SLEEP_SECONDS * 1000);
                        } catch (InterruptedException e1) {
                        }
                    }
                }
                while (connected) {
                    try {
                        // A closed connection ends the inner loop; a failed check also breaks out,
                        // and in both cases the outer loop reconnects through
                        // buildRemoteConnection, which closes the old connection.
                        if (remote.isClosed()) {
                            connected = false;
                            break;
                        }
                    } catch (SQLException e) {
                        Logger.logException(this, e);
                        break;
                    }
                    if (updateQueue.size() > 0) {
                        // The head item is removed after a successful commit, or when it fails in
                        // a way a retry cannot mend; another failure leaves it first in line and it
                        // is retried after reconnecting.
                        SyncObject s = (SyncObject) updateQueue.get(0);
                        try {
                            processSyncProduct(s);
                            remote.commit();
                            updateQueue.remove(0);
                        } catch (SQLException e) {
                            Logger.logException(this, e);
                            try {
                                try {
                                    remote.rollback();
                                    connected = false;
                                } catch (SQLException e1) {
                                    Logger.logException(this, e1);
                                    connected = false;
                                }
                            } catch (Throwable e1) {
                                connected = false;
                                throw e1;
                            }
                            // A change the remote database refuses for its data (a constraint or
                            // a value) would be refused again, so it is dropped, not retried.
                            if (e instanceof SQLIntegrityConstraintViolationException || e instanceof SQLDataException) {
                                updateQueue.remove(0);
                            }
                        } catch (RuntimeException e) {
                            Logger.logError(this, e);
                            try {
                                remote.rollback();
                            } catch (SQLException e1) {
                                Logger.logException(this, e1);
                            }
                            updateQueue.remove(0);
                        }
                    } else {
                        // Interruptions of the idle sleep are ignored, so the loop cannot be
                        // stopped by interrupting the thread.
                        try {
                            sleep(SLEEP_SECONDS * 1000);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            } catch (Throwable th) {
                Logger.logError(this, th);
            }
        }
    }
    
}
