/*
 * Singleton service for festive events that reads and writes event rows, per-product price rows
 * and per-serving quantity rows through a FestiveDao, and builds the rows of three tables for one
 * event. Each database method gets a dao bound to the pool's connection via getFestiveDao, runs
 * its calls, then commits through pool.requestConnection() and releases the connection. On
 * SQLException it logs and returns an empty Vector or just returns. Products come from
 * NomeclaturaLogic and registered prices from RestLogic. computeValoareEveniment only sums a given
 * list and makes no dao calls itself.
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
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.NotEnoughIngredientsException;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;

public class FestiveLogic extends EventGenerator {

    /**
     * Created lazily by getInstance; stays null if the constructor throws, and getInstance then
     * returns null.
     */
    private static FestiveLogic instance = null;
    private ConnectionPool pool;

    private FestiveLogic() {
        pool = ConnectionPool.getInstance();
    }

    /**
     * Synchronized, so concurrent first calls build a single instance; a failed construction is
     * logged, null is returned, and the next call tries again.
     */
    public synchronized static FestiveLogic getInstance() {
        if (instance == null) {
            try {
                instance = new FestiveLogic();
            } catch (Exception e) {
                Logger.logException(FestiveLogic.class, e);
            }
        }
        return instance;
    }

    /**
     * Asks the pool for a FestiveDao on the current connection; when none is registered yet,
     * buildDao creates one under the class name and the loop asks again until one is returned.
     */
    private synchronized FestiveDao getFestiveDao() {
        ConnectionWrapper connection = pool.requestConnection();
        FestiveDao dao = null;
        while (dao == null) {
            dao = (FestiveDao) pool.getDao(FestiveDao.class, connection);
            if (dao == null) {
                pool.buildDao(FestiveDao.class.getName(), connection);
            }
        }
        return dao;
    }

    /**
     * Expects a Date under START_KEY and STOP_KEY and an Integer under CLIENT_KEY; the dates
     * become Timestamps for the query.
     */
    public Vector getFestive(Hashtable criteria) {
        try {
            Date start = (Date) criteria.get(Constants.START_KEY);
            Date stop = (Date) criteria.get(Constants.STOP_KEY);
            // Unboxed directly, so a missing client key raises NullPointerException, which the
            // SQLException handler does not catch.
            int idClient = (Integer) criteria.get(Constants.CLIENT_KEY);
            Vector result = getFestiveDao().getFestive(idClient, new Timestamp(start.getTime()), new Timestamp(stop.getTime()));
            pool.requestConnection().commitTransaction();
            pool.releaseConnection();
            // Runs after the connection is committed and released; each entry's client text is set
            // from the toString of the client looked up by its id.
            for (int i = 0; i < result.size(); i++) {
                FestiveEntry o = (FestiveEntry) result.elementAt(i);
                Client c = ClientLogic.getInstance().getClientById(o.getIdClient());
                o.setClient(c.toString());
            }
            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector();
        }
    }

    public boolean deleteEvent(int idEvent) {
        return true;
    }

    public FestiveEntry getFestiveById(int idFestive) {
        return null;
    }

    /**
     * Upsert of the event price for one product: creates the price row when none exists for the
     * pair, otherwise changes the price of the existing row.
     */
    public void updatePret(int idEvent, int idProduct, double pretNou) {
        try {
            // getFestiveDate takes product then event, while addFestiveDate takes event then
            // product; keep the order when editing.
            FestiveDate date = getFestiveDao().getFestiveDate(idProduct, idEvent);
            int idFestiveDate = -1;
            if (date == null) {
                getFestiveDao().addFestiveDate(idEvent, idProduct, pretNou);
                // The identity is read right after the insert on the same pool connection, before
                // any other insert could change it.
                idFestiveDate = pool.requestConnection().getIndentityLocal();
            } else {
                idFestiveDate = date.getId();
                getFestiveDao().updateFestiveDate(idFestiveDate, pretNou);
            }
            pool.requestConnection().commitTransaction();
            pool.releaseConnection();
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
    }

    /**
     * Expects the price row for the pair to exist already, as made by updatePret, updateTabel1 or
     * addEveniment; otherwise the lookup is null and date.getId() throws NullPointerException
     * outside the SQLException handler.
     */
    public void updateCantitate(int idEvent, int idProduct, double cantConsumata) {
        try {
            FestiveDate date = getFestiveDao().getFestiveDate(idProduct, idEvent);
            int idFestiveDate = date.getId();
            getFestiveDao().updateFestiveQuantity(idFestiveDate, cantConsumata);
            pool.requestConnection().commitTransaction();
            pool.releaseConnection();
        } catch (SQLException e) {
            Logger.logException(this, e);
        }

    }

    /**
     * Sets the quantity of one product for one serving in an event, creating the price row with
     * pretNou only when it is missing; an existing row keeps its old price.
     */
    public void updateTabel1(int idProduct, int idFel, int idEvent, double newQuantity, double pretNou) {
        try {
            FestiveDate date = getFestiveDao().getFestiveDate(idProduct, idEvent);
            int idFestiveDate = -1;
            if (date == null) {
                getFestiveDao().addFestiveDate(idEvent, idProduct, pretNou);
                idFestiveDate = pool.requestConnection().getIndentityLocal();
            } else {
                idFestiveDate = date.getId();
            }
            // Deletes the existing entry for this price row and serving before adding the new one,
            // so repeated calls replace the quantity instead of adding another entry.
            getFestiveDao().deleteFestiveIntrare(idFestiveDate, idFel);
            getFestiveDao().addFestiveIntrari(idFel, newQuantity, idFestiveDate);
            pool.requestConnection().commitTransaction();
            pool.releaseConnection();
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
    }

    /**
     * Builds one row per product whose quantities summed over all servings are above zero.
     * Example: two servings with 3 and 0 give cantNormata 3 and a row; all zeros give no row.
     * Price and consumed quantity come from the event's price row when present, else the
     * registered price and 0.
     */
    public Vector getFestive3ForEveniment(int idEvent) {
        Vector result = new Vector();
        try {
            Vector products = NomeclaturaLogic.getInstance().getAllProducts(-1);
            for (int j = 0; j < products.size(); j++) {
                Product p = (Product) products.elementAt(j);
                double cantNormata = 0;
                // Fetched once per product, and each getFeluri call does its own commit and
                // release on the pool.
                Vector servire = getFeluri();
                for (int i = 0; i < servire.size(); i++) {
                    Servire s = (Servire) servire.elementAt(i);
                    FestiveTabel1Bean b = new FestiveTabel1Bean();
                    b.setIdServire(s.getId());
                    b.setServire(s.getLabel());
                    double cant = getFestiveDao().getTabel1Beans(p.getId(), idEvent, s.getId());
                    b.setCantitate(cant);

                    cantNormata += (cant);

                }
                // Products with no quantity in any serving, or only non-positive sums, are left
                // out of the result.
                if (cantNormata > 0) {
                    FestiveTabel3Entry e = new FestiveTabel3Entry();
                    e.setCantNormata(cantNormata);
                    e.setIdProdus(p.getId());
                    double pretInreg = RestLogic.getInstance().getPriceForProductCommit(p.getId());
                    e.setPretInreg(pretInreg);
                    FestiveDate d = getFestiveDao().getFestiveDate(p.getId(), idEvent);
                    if (d != null) {
                        e.setPretNou(d.getPret());
                        e.setCantConsumata(d.getCantEfectiva());
                    } else {
                        e.setPretNou(pretInreg);
                        e.setCantConsumata(0);
                    }
                    e.setProdus(p.getName());
                    e.compute();
                    result.add(e);
                }
            }
            pool.requestConnection().commitTransaction();
            pool.releaseConnection();
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
        return result;
    }

    /**
     * Same steps as getFestive3ForEveniment, differing only in building FestiveTabel2Entry rows.
     */
    public Vector getFestive2ForEveniment(int idEvent) {
        Vector result = new Vector();
        try {
            Vector products = NomeclaturaLogic.getInstance().getAllProducts(-1);
            for (int j = 0; j < products.size(); j++) {
                Product p = (Product) products.elementAt(j);
                double cantNormata = 0;
                Vector servire = getFeluri();
                for (int i = 0; i < servire.size(); i++) {
                    Servire s = (Servire) servire.elementAt(i);
                    FestiveTabel1Bean b = new FestiveTabel1Bean();
                    b.setIdServire(s.getId());
                    b.setServire(s.getLabel());
                    double cant = getFestiveDao().getTabel1Beans(p.getId(), idEvent, s.getId());
                    b.setCantitate(cant);
                    cantNormata += cant;
                }
                if (cantNormata > 0) {
                    FestiveTabel2Entry e = new FestiveTabel2Entry();
                    e.setCantNormata(cantNormata);
                    e.setIdProdus(p.getId());
                    double pretInreg = RestLogic.getInstance().getPriceForProductCommit(p.getId());
                    e.setPretInreg(pretInreg);
                    FestiveDate d = getFestiveDao().getFestiveDate(p.getId(), idEvent);
                    if (d != null) {
                        e.setPretNou(d.getPret());
                        e.setCantConsumata(d.getCantEfectiva());
                    } else {
                        e.setPretNou(pretInreg);
                        e.setCantConsumata(0);
                    }
                    e.setProdus(p.getName());
                    e.compute();
                    result.add(e);
                }
            }
            pool.requestConnection().commitTransaction();
            pool.releaseConnection();
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
        return result;
    }

    /**
     * Unlike the other two tables, every product gets a row even with all-zero quantities; items
     * holds one bean per serving in getFeluri order, and no consumed quantity is set.
     */
    public Vector getFestive1ForEveniment(int idEvent) {
        Vector result = new Vector();
        // Fetched outside the try, so a failure here is not handled by the SQLException handler.
        Vector products = NomeclaturaLogic.getInstance().getAllProducts(-1);
        try {
            for (int j = 0; j < products.size(); j++) {
                Product p = (Product) products.elementAt(j);
                FestiveTabel1Entry e = new FestiveTabel1Entry();
                Vector items = new Vector();
                Vector servire = getFeluri();
                for (int i = 0; i < servire.size(); i++) {
                    Servire s = (Servire) servire.elementAt(i);
                    FestiveTabel1Bean b = new FestiveTabel1Bean();
                    b.setIdServire(s.getId());
                    b.setServire(s.getLabel());
                    double cant = getFestiveDao().getTabel1Beans(p.getId(), idEvent, s.getId());
                    b.setCantitate(cant);
                    items.add(b);
                }
                e.setItems(items);
                e.setIdProdus(p.getId());
                e.setProdus(p.getName());
                double pretInreg = RestLogic.getInstance().getPriceForProductCommit(p.getId());
                e.setPretInreg(pretInreg);
                FestiveDate d = getFestiveDao().getFestiveDate(p.getId(), idEvent);
                if (d != null) {
                    e.setPretNou(d.getPret());
                } else {
                    e.setPretNou(pretInreg);
                }
                e.compute();
                result.add(e);
            }
            pool.requestConnection().commitTransaction();
            pool.releaseConnection();
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
        return result;
    }

    public Vector getDataForEveniment(int idEvent) {
        return new Vector();
    }

    /**
     * Returns the servings from the dao, or an empty Vector on SQLException after logging it.
     */
    public Vector getFeluri() {
        try {
            Vector result = getFestiveDao().getFeluri();
            pool.requestConnection().commitTransaction();
            pool.releaseConnection();
            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector();
        }
    }

    /**
     * Returns {total value, total cost, margin}, with margin = value − cost × (1 + tvaNoi).
     * Example: value 100, cost 50 and tvaNoi 0.2 give 100 − 60 = 40. An empty list gives three
     * zeros.
     */
    public double[] computeValoareEveniment(Vector data) {
        double result[] = new double[3];
        for (int i = 0; i < data.size(); i++) {
            FestiveProductEntry fpe = (FestiveProductEntry) data.elementAt(i);
            double total = fpe.getValoare();
            RestLogic rLogic = RestLogic.getInstance();
            double cost = 0;
            NotEnoughIngredientsException ex = new NotEnoughIngredientsException();
            // Recipe products cost quantity times the recipe's ingredient price; other products
            // use the stock purchase price as returned, with no quantity factor.
            if (rLogic.isReteta(fpe.getIdProduct())) {
                int idReteta = rLogic.getIdReteta(fpe.getIdProduct());
                try {
                    Vector stack = new Vector();
                    cost = fpe.getCantitate() * RestLogic.getInstance().getPretIngredienteCommit(idReteta, ex, stack);
                } catch (NotEnoughIngredientsException e) {
                    // On failure the error is logged and this entry's cost stays 0, while its
                    // value is still added.
                    Logger.logException(this, e);
                }
            } else {
                int idStock = rLogic.getIdStock(fpe.getIdProduct());
                try {
                    cost = ContaLogic.getInstance().getPretAchizitieForStockNoCommit(idStock, -1, false);
                } catch (SQLException e) {
                    Logger.logException(this, e);
                }
            }
            result[0] += total;
            result[1] += (cost);
        }
        result[2] = result[0] - (result[1] * (1 + Config.getInstance().getDouble("tvaNoi")));
        return result;
    }

    /**
     * Inserts the event row, then one price row per distinct product and one quantity entry per
     * item, all committed together at the end.
     */
    public void addEveniment(Vector items, Timestamp data, int idClient, double total, double profit, double aprovizionare) {
        try {
            getFestiveDao().addFestive(idClient, data, total, profit, aprovizionare);
            int idFestive = pool.requestConnection().getIndentityLocal();
            // Maps product id to its price row id, so repeated products share one row. Example:
            // product 7 at price 10 for serving 1, then at price 12 for serving 2, gives one price
            // row at 10 and two quantity entries.
            Hashtable pretAdded = new Hashtable();
            for (int i = 0; i < items.size(); i++) {
                FestiveProductEntry o = (FestiveProductEntry) items.elementAt(i);
                Integer idFestivePret = (Integer) pretAdded.get(o.getIdProduct());
                int idFestiveDate;
                if (idFestivePret != null) {
                    idFestiveDate = idFestivePret.intValue();
                } else {
                    getFestiveDao().addFestiveDate(idFestive, o.getIdProduct(), o.getPret());
                    idFestiveDate = pool.requestConnection().getIndentityLocal();
                    pretAdded.put(o.getIdProduct(), new Integer(idFestiveDate));
                }
                getFestiveDao().addFestiveIntrari(o.getIdServire(), o.getCantitate(), idFestiveDate);
            }
            pool.requestConnection().commitTransaction();
            pool.releaseConnection();
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
        return;
    }
}
