/*
 * Reads and writes festive-event data through a pooled DAO: events, one price/quantity record per
 * product per event, and per-serving quantity rows. It also builds the rows of three tables for
 * the festive screens. The class is a lazily created singleton. Each public database method gets a
 * DAO bound to the pool's connection, runs its queries, and then calls commitTransaction() and
 * releaseConnection() on that connection. The table builders walk every product and every serving
 * type from getFeluri(). Each row starts from the registered price given by RestLogic, which the
 * event's stored price record replaces when one exists.
 */
package ro.ixsanix.restaurant.logic;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.gui.festive.FestiveDate;
import ro.ixsanix.restaurant.gui.festive.FestiveEntry;
import ro.ixsanix.restaurant.gui.festive.FestiveProductEntry;
import ro.ixsanix.restaurant.gui.festive.FestiveTabel1Bean;
import ro.ixsanix.restaurant.gui.festive.FestiveTabel1Entry;
import ro.ixsanix.restaurant.gui.festive.FestiveTabel2Entry;
import ro.ixsanix.restaurant.gui.festive.FestiveTabel3Entry;
import ro.ixsanix.restaurant.gui.festive.Servire;
import ro.ixsanix.restaurant.store.cl.FestiveDao;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.NotEnoughIngredientsException;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;

/**
 * Singleton whose only state is the shared connection pool; it extends EventGenerator but fires no
 * events in the code shown.
 */
public class FestiveLogic extends EventGenerator {
    private static FestiveLogic instance=null;
    private ConnectionPool connectionPool = ConnectionPool.getInstance();
    private FestiveLogic() {
    }
    /**
     * Synchronized so that concurrent first calls create one instance; if construction throws, the
     * exception is logged and null is returned.
     */
    public static synchronized FestiveLogic getInstance() {
        if (instance==null) {
            try {
                instance = new FestiveLogic();
            } catch (Exception ex) {
                Logger.logException(FestiveLogic.class,ex);
            }
        }
        return instance;
    }

     /**
      * Keeps calling getDao for the current connection until it returns non-null, calling buildDao
      * between attempts, so callers never receive a null DAO.
      */
     private synchronized FestiveDao getFestiveDao() {
        ConnectionWrapper connectionWrapper = connectionPool.requestConnection();
        FestiveDao dao = null;
        while (dao==null) {
            dao = (FestiveDao)connectionPool.getDao(FestiveDao.class,connectionWrapper);
            if (dao == null) {
                connectionPool.buildDao(FestiveDao.class.getName(),connectionWrapper);
            }
        }
        return dao;

    }

    /**
     * The params table must hold Date values under START_KEY and STOP_KEY and an Integer under
     * CLIENT_KEY. A missing key throws a NullPointerException, which is not caught because only
     * SQLException is handled. A database error yields an empty Vector.
     */
    public Vector getFestive(Hashtable params) {
        try {
            Date start = (Date) params.get(Constants.START_KEY);
            Date stop = (Date) params.get(Constants.STOP_KEY);
            int idClient = (Integer)params.get(Constants.CLIENT_KEY);
            Vector data = getFestiveDao().getFestive(idClient,
                                                             new java.sql.Timestamp(start.getTime()), new java.sql.Timestamp(stop.getTime()));
            // The commit and release happen before the client lookups below, so those lookups run
            // outside this transaction.
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();

            for (int i=0 ; i < data.size() ; i++) {
                FestiveEntry cEntry = (FestiveEntry) data.elementAt(i);
                // Replaces each entry's client label with the toString() of the client found by
                // id, one lookup per entry.
                cEntry.setClient(ClientLogic.getInstance().getClientById(cEntry.getIdClient()).toString());
            }
            return data;
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            return new Vector();
        }
    }


    public boolean deleteEvent(int id) {
        return true;
    }

    public FestiveEntry getFestiveById(int idEvent) {
        return null;
    }

    /**
     * Upserts the event's price for one product: it inserts a record with pretNou when none
     * exists, and otherwise updates the existing record's price.
     */
    public void updatePret(int idEveniment, int idProdus , float pretNou ) {
        try {
            FestiveDate fDate = getFestiveDao().getFestiveDate(idProdus,idEveniment);
            int idFestiveDate = -1;
            if (fDate==null) {
                getFestiveDao().addFestiveDate(idEveniment,idProdus,pretNou);
                // getIndentityLocal must run right after the insert on the same connection to
                // return the id generated by that insert.
                idFestiveDate = connectionPool.requestConnection().getIndentityLocal();
            } else {
                idFestiveDate = fDate.getId();
                getFestiveDao().updateFestiveDate(idFestiveDate,pretNou);
            }
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();
        } catch (SQLException ex) {
            Logger.logException(this,ex);
        }
    }

    /**
     * Requires an existing price record for this product and event; if there is none, getId() on
     * null throws a NullPointerException that the SQLException handler does not catch.
     */
    public void updateCantitate(int idEveniment, int idProdus , float cantEfectiva ) {
        try {
            FestiveDate fDate = getFestiveDao().getFestiveDate(idProdus,idEveniment);
            int idFestiveDate = fDate.getId();
            getFestiveDao().updateFestiveQuantity(idFestiveDate,cantEfectiva);
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();
        } catch (SQLException ex) {
            Logger.logException(this,ex);
        }
    }

    /**
     * Replaces the quantity for one serving. It first calls deleteFestiveIntrare with -1 and
     * idServire, then makes sure a price record exists (creating it with pretNou; an existing
     * record keeps its price), and finally adds a quantity row linked to that record. All of this
     * is committed together.
     */
    public void updateTabel1(int idProdus, int idServire , int idEveniment, float cantEfectiva, float pretNou) {
        try {
            FestiveDate fDate = getFestiveDao().getFestiveDate(idProdus,idEveniment);
            getFestiveDao().deleteFestiveIntrare(-1,idServire);
            int idFestiveDate = -1;
            if (fDate == null) {
                getFestiveDao().addFestiveDate(idEveniment, idProdus, pretNou);
                idFestiveDate = connectionPool.requestConnection().getIndentityLocal();
            } else {
                idFestiveDate = fDate.getId();
            }
            getFestiveDao().addFestiveIntrari(idServire,cantEfectiva,idFestiveDate);
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();
        } catch(SQLException ex) {
            Logger.logException(this,ex);
        }
    }


    /**
     * For each product, sums the quantities over all serving types; only products whose sum is
     * above zero become rows. For example, servings of 2.0 and 1.5 give a cantNormata of 3.5. The
     * beans built in the inner loop are not added to the result.
     */
    public Vector getFestive3ForEveniment(int idEveniment) {
        Vector table = new Vector();
        try {
            Vector products = NomeclaturaLogic.getInstance().getAllProducts(-1);
            for (int i = 0; i < products.size(); i ++) {
                Product cProduct = (Product) products.elementAt(i);
                float totalProduct = 0;
                // getFeluri commits and releases the connection on every call, so each product
                // causes an extra commit before its quantities are read.
                Vector feluri = getFeluri();
                for (int j=0 ; j < feluri.size() ; j++) {
                    Servire cServ = (Servire) feluri.elementAt(j);
                    FestiveTabel1Bean cBean = new FestiveTabel1Bean();
                    cBean.setIdServire(cServ.getId());
                    cBean.setServire(cServ.getLabel());
                    float cantServ = getFestiveDao().getTabel1Beans(cProduct.getId(), idEveniment, cServ.getId());
                    cBean.setCantitate(cantServ);
                    totalProduct += cantServ;
                }
                if (totalProduct > 0) {
                    FestiveTabel3Entry entry = new FestiveTabel3Entry();
                    entry.setCantNormata(totalProduct);
                    entry.setIdProdus(cProduct.getId());
                    // The registered price is taken at the current time; it is also used as the
                    // new price when the event has no stored record.
                    float pretInreg = RestLogic.getInstance().getPriceForProductCommit(cProduct.getId(), DateUtils.getCurrentTimestamp());
                    entry.setPretInreg(pretInreg);
                    FestiveDate date = getFestiveDao().getFestiveDate(cProduct.getId() , idEveniment );
                    // A stored record supplies both the new price and the consumed quantity;
                    // without one, consumption counts as 0.
                    if (date != null) {
                        entry.setPretNou(date.getPret());
                        entry.setCantConsumata(date.getCantEfectiva());
                    } else {
                        entry.setPretNou(pretInreg);
                        entry.setCantConsumata(0);
                    }
                    entry.setProdus(cProduct.getName());
                    entry.compute();
                    table.add(entry);
                }
            }
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();
        } catch (SQLException ex) {
            Logger.logException(this, ex);
        }
        return table;

    }

    /**
     * Builds rows the same way as getFestive3ForEveniment, but as FestiveTabel2Entry objects;
     * products with a zero total are left out.
     */
    public Vector getFestive2ForEveniment(int idEveniment) {
        Vector table = new Vector();
        try {
            Vector products = NomeclaturaLogic.getInstance().getAllProducts(-1);
            for (int i = 0; i < products.size(); i ++) {
                Product cProduct = (Product) products.elementAt(i);
                float totalProduct = 0;
                Vector feluri = getFeluri();
                for (int j=0 ; j < feluri.size() ; j++) {
                    Servire cServ = (Servire) feluri.elementAt(j);
                    FestiveTabel1Bean cBean = new FestiveTabel1Bean();
                    cBean.setIdServire(cServ.getId());
                    cBean.setServire(cServ.getLabel());
                    float cantServ = getFestiveDao().getTabel1Beans(cProduct.getId(), idEveniment, cServ.getId());
                    cBean.setCantitate(cantServ);
                    totalProduct += cantServ;
                }
                if (totalProduct > 0) {
                    FestiveTabel2Entry entry = new FestiveTabel2Entry();
                    entry.setCantNormata(totalProduct);
                    entry.setIdProdus(cProduct.getId());
                    float pretInreg = RestLogic.getInstance().getPriceForProductCommit(cProduct.getId(), DateUtils.getCurrentTimestamp());
                    entry.setPretInreg(pretInreg);
                    FestiveDate date = getFestiveDao().getFestiveDate(cProduct.getId() , idEveniment );
                    if (date != null) {
                        entry.setPretNou(date.getPret());
                        entry.setCantConsumata(date.getCantEfectiva());
                    } else {
                        entry.setPretNou(pretInreg);
                        entry.setCantConsumata(0);
                    }
                    entry.setProdus(cProduct.getName());
                    entry.compute();
                    table.add(entry);
                }
            }
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();
        } catch (SQLException ex) {
            Logger.logException(this, ex);
        }
        return table;

    }

    /**
     * Gives one row per product, even when all its quantities are zero. Each row holds one bean
     * per serving type, in the order getFeluri returns them. The product list is read outside the
     * try block.
     */
    public Vector getFestive1ForEveniment(int idEveniment) {
        Vector table = new Vector();
        Vector products = NomeclaturaLogic.getInstance().getAllProducts(-1);
        try {
            for (int i=0 ; i < products.size() ; i++) {
                    Product cProduct = (Product) products.elementAt(i);
                    FestiveTabel1Entry entry = new FestiveTabel1Entry();
                    Vector data = new Vector();
                    Vector feluri = getFeluri();
                    for (int j=0 ; j < feluri.size() ; j++) {
                        Servire cServ = (Servire) feluri.elementAt(j);
                        FestiveTabel1Bean cBean = new FestiveTabel1Bean();
                        cBean.setIdServire(cServ.getId());
                        cBean.setServire(cServ.getLabel());
                        cBean.setCantitate(getFestiveDao().getTabel1Beans(cProduct.getId(), idEveniment, cServ.getId()));
                        data.add(cBean);
                    }
                    entry.setItems(data);
                    entry.setIdProdus(cProduct.getId());
                    entry.setProdus(cProduct.getName());
                    float pretInreg = RestLogic.getInstance().getPriceForProductCommit(cProduct.getId() , DateUtils.getCurrentTimestamp());
                    entry.setPretInreg(pretInreg);
                    FestiveDate date = getFestiveDao().getFestiveDate(cProduct.getId() , idEveniment );
                    if (date != null) {
                        // Only the price comes from the stored record here; this table carries no
                        // consumed quantity.
                        entry.setPretNou(date.getPret());
                    } else {
                        entry.setPretNou(pretInreg);
                    }
                    entry.compute();
                    table.add(entry);
            }
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();
        } catch (SQLException ex) {
            Logger.logException(this,ex);
        }
        return table;
    }
    public Vector getDataForEveniment(int idEveniment) {
        return new Vector();

    }

    /**
     * Returns the serving types used as columns by the table builders; on a database error it
     * returns an empty Vector.
     */
    public Vector getFeluri() {
        try {
            Vector feluri = getFestiveDao().getFeluri();
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();
            return feluri;
        } catch (SQLException ex) {
            Logger.logException(this,ex);
            return new Vector();
        }
    }

    /**
     * Returns three totals: index 0 is the sum of the entries' values, index 1 is the summed cost,
     * and index 2 is the margin after applying the tvaNoi factor to the cost.
     */
    public float[] computeValoareEveniment(Vector entries) {
        float [] valori = new float[3];
        for (int i = 0; i < entries.size() ; i ++) {
            FestiveProductEntry cEntry = (FestiveProductEntry) entries.elementAt(i);
            float vInreg = cEntry.getValoare();
            float vIesire = 0;
            RestLogic cRest = RestLogic.getInstance();
            NotEnoughIngredientsException exception = new NotEnoughIngredientsException();
            // For recipe products, the cost is quantity times the ingredient price of the recipe.
            // For other products, it is the stock's purchase price, not multiplied by quantity. If
            // either lookup fails, the error is logged and that entry's cost stays 0.
            if (cRest.isReteta(cEntry.getIdProduct())) {
                int idReteta = cRest.getIdReteta(cEntry.getIdProduct());
                try {
                    Vector ingrade = new Vector();
                    float pretReteta = RestLogic.getInstance().getPretIngredienteCommit(idReteta,
                                           exception,ingrade);
                    vIesire = cEntry.getCantitate() * pretReteta;
                } catch (NotEnoughIngredientsException ex2) {
                    Logger.logException(this,ex2);
                }
            } else {
                int idStock = cRest.getIdStock(cEntry.getIdProduct());
                try {
                    vIesire = ContaLogic.getInstance().getPretAchizitieForStockNoCommit(idStock, -1 , false);
                } catch (SQLException ex) {
                    Logger.logException(this,ex);
                }
            }
            valori[0] += vInreg;
            valori[1] += vIesire;
        }
        // Margin equals value minus cost times (1 + tvaNoi). For example, a value of 100, a cost
        // of 50 and a tvaNoi of 0.19 give 100 − 59.5 = 40.5.
        valori[2] = valori[0] - (valori[1] * (1 + Config.getInstance().getFloat("tvaNoi")));
        return valori;
    }

    /**
     * Inserts the event, then for each entry adds a quantity row for its serving. The rows are
     * linked to one price record per distinct product, and everything is committed once at the
     * end. If an error occurs, it is logged and nothing is committed here.
     */
    public void addEveniment(Vector data,Timestamp date , int idClient , float valoare,
                             float tva , float plus) {
        try {
            getFestiveDao().addFestive(idClient,date,valoare,tva,plus);
            // Read immediately after the event insert, before any record insert changes the
            // connection's last generated id.
            int idEveniment = connectionPool.requestConnection().getIndentityLocal();
            Hashtable idates = new Hashtable();
            for (int i=0 ; i < data.size() ; i++) {
                FestiveProductEntry cEntry = (FestiveProductEntry) data.elementAt(i);
                // Maps product id to record id, so later entries for the same product reuse the
                // first record. That record keeps the price of the first entry for the product.
                Integer cInt = (Integer) idates.get(cEntry.getIdProduct());
                int idFestiveDate = -1;
                if (cInt != null) {
                    idFestiveDate = cInt;
                } else {
                    getFestiveDao().addFestiveDate(idEveniment,cEntry.getIdProduct(),cEntry.getPret());
                    idFestiveDate = connectionPool.requestConnection().getIndentityLocal();
                    idates.put(cEntry.getIdProduct(),idFestiveDate);
                }
                getFestiveDao().addFestiveIntrari(cEntry.getIdServire() , cEntry.getCantitate(),idFestiveDate);
            }
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();
        } catch (SQLException ex) {
            Logger.logException(this,ex);
        }
    }
}
