/*
 * Restaurant business logic that sits between the order screens, the database DAOs and the stock
 * module. A single lazily created instance holds the shared collaborators: the pricing, stock,
 * users, nomenclature and events logic, the SMS and cash-register outputs, and a connection pool.
 * Methods work on a table visit's sales, read through OrdersImpl and SalesImpl. They recompute
 * prices through the price provider, set client and promotion data, work out tips, and "descarca"
 * a visit by decrementing stock for each sale and then clearing the visit's blocked stocks.
 * Methods ending in NoCommit leave commit, rollback and release to the caller. The public wrappers
 * commit on success, roll back on SQLException and release the connection.
 */
package ro.ixsanix.restaurant.logic;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import org.mortbay.jetty.Server;

import ro.ixsanix.acces.AccesInterface;
import ro.ixsanix.ecronline.PluFilePrinter;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.print.AbstractPrinter;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.productie.ProductieLogic;
import ro.ixsanix.promo.PriceProvider;
import ro.ixsanix.promo.PriceWrapper;
import ro.ixsanix.restaurant.NoPromoPriceProvider;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Inventory;
import ro.ixsanix.restaurant.base.ListIndexer;
import ro.ixsanix.restaurant.base.MenuItem;
import ro.ixsanix.restaurant.base.RestTable;
import ro.ixsanix.restaurant.base.TableVisit;
import ro.ixsanix.restaurant.clinicabase.CellListener;
import ro.ixsanix.restaurant.gui.achizitii.ProductPreparationPanel;
import ro.ixsanix.restaurant.modules.asterisk.PhoneEventHandler;
import ro.ixsanix.restaurant.modules.scale.QuantityListener;
import ro.ixsanix.restaurant.store.cl.BonImpl;
import ro.ixsanix.restaurant.store.cl.ClDaoImpl;
import ro.ixsanix.restaurant.store.cl.CorrectionsImpl;
import ro.ixsanix.restaurant.store.cl.LocationsImpl;
import ro.ixsanix.restaurant.store.cl.ModPreparareDao;
import ro.ixsanix.restaurant.store.cl.OrdersImpl;
import ro.ixsanix.restaurant.store.cl.RestProductsImpl;
import ro.ixsanix.restaurant.store.cl.SalesImpl;
import ro.ixsanix.restaurant.store.cl.TablesImpl;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.stocks.db.PosImpl;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.AlarmInterface;
import ro.ixsanix.utils.CashRegisterInterface;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DummyCashRegister;
import ro.ixsanix.utils.DummySmsSender;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.SmsSender;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.events.EventsLogic;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.web.WebServerInterface;

public class RestLogic extends EventGenerator implements StockInterface,
        DeleteStockImpediments, DocumentInterface, ProductieInterface,
        UserDeleteInterface, WebServerInterface, MonitorActions,
        TrickyInterface, ProductPriceInterface, NonPrintedBonInterface,
        StockIdProvider, QuantityListener, PhoneEventHandler {

    private static RestLogic instance = null;
    private PriceProvider priceProvider;
    private StockLogic stockLogic;
    private SmsSender smsSender;
    private Collection collection;
    private CashRegisterInterface cashRegister;
    private CashRegisterInterface secondCashRegister;
    private CellListener clinicaBase;
    private EventsLogic eventsLogic;
    private PrintLogic printLogic;
    private UsersLogic usersLogic;
    private NomeclaturaLogic nomenclaturaLogic;
    private PluFilePrinter pluFilePrinter;
    private ProductieLogic productieLogic;
    private String label;
    private Server webServer;
    private ConnectionPool connectionPool;
    private AlarmInterface alarm;
    private AccesInterface accesInterface;
    /**
     * Starts at 1, which equals FISCAL_AS_REQUESTED; the three constants below are the values this
     * field is meant to hold.
     */
    public int fiscalStatus = 1;
    public static final int FISCAL_ALWAYS_ON = 3;
    public static final int FISCAL_ALWAYS_OFF = 2;
    public static final int FISCAL_AS_REQUESTED = 1;
    public QuantityListener consumer = null;
    public ProductPreparationPanel achizitiiPanel;
    private Hashtable primaryCache = new Hashtable();
    private Hashtable secondaryCache = new Hashtable();
    private Hashtable lookupCache = new Hashtable();
    private Hashtable entryCache = new Hashtable();


    /**
     * Every output starts as a placeholder: a no-promotion price provider, a dummy SMS sender and
     * two dummy cash registers. Setters can replace some of them later. The SMS destinations are
     * taken from VpConfig once, here. The last step opens the day in EventsLogic, so creating the
     * singleton has that side effect.
     */
    private RestLogic() throws SQLException {
        this.connectionPool = ConnectionPool.getInstance();
        this.usersLogic = UsersLogic.getInstance();
        this.nomenclaturaLogic = NomeclaturaLogic.getInstance();
        this.eventsLogic = EventsLogic.getInstance();
        this.priceProvider = new NoPromoPriceProvider();
        this.stockLogic = StockLogic.getInstance();
        this.smsSender = new DummySmsSender();
        this.collection = VpConfig.getInstance().smsDestination;
        this.cashRegister = new DummyCashRegister();
        this.secondCashRegister = new DummyCashRegister();
        eventsLogic.openDay();
    }

    public CellListener getClinicaInterface() {
        return this.clinicaBase;
    }

    public void setClinicaInterface(CellListener clinicaInterface) {
        this.clinicaBase = clinicaInterface;
    }

    public AccesInterface getAccesInterface() {
        return this.accesInterface;
    }

    public void setAccesInterface(AccesInterface ai) {
        System.out.println("Set acces interface: " + ai.getClass().getName());
        this.accesInterface = ai;
    }

    public AlarmInterface getAlarma() {
        return this.alarm;
    }

    public void setAlarma(AlarmInterface alarma) {
        this.alarm = alarma;
    }

    public CashRegisterInterface getCashRegister() {
        return this.cashRegister;
    }

    /**
     * Each DAO getter follows the same pattern. It asks the pool for its current connection and
     * looks up a DAO of the wanted class bound to it. If none exists yet, it asks the pool to
     * build one by class name, then looks it up again. The loop returns only once getDao yields a
     * non-null DAO. The method is synchronized so two threads cannot both build a DAO for the same
     * connection.
     */
    private synchronized ClDaoImpl getClDao() {
        ConnectionWrapper cw = this.connectionPool.requestConnection();
        ClDaoImpl ci = null;

        // build the DAO for this connection until the pool can hand it out
        while (ci == null) {
            ci = (ClDaoImpl) this.connectionPool.getDao(ClDaoImpl.class, cw);
            if (ci == null) {
                this.connectionPool.buildDao(ClDaoImpl.class.getName(), cw);
            }
        }
        return ci;
    }

    private synchronized TablesImpl getTablesDao() {
        ConnectionWrapper cw = this.connectionPool.requestConnection();
        TablesImpl ti = null;

        while (ti == null) {
            ti = (TablesImpl) this.connectionPool.getDao(TablesImpl.class, cw);
            if (ti == null) {
                this.connectionPool.buildDao(TablesImpl.class.getName(), cw);
            }
        }
        return ti;
    }

    private synchronized OrdersImpl getOrdersDao() {
        ConnectionWrapper cw = this.connectionPool.requestConnection();
        OrdersImpl oi = null;

        while (oi == null) {
            oi = (OrdersImpl) this.connectionPool.getDao(OrdersImpl.class, cw);
            if (oi == null) {
                this.connectionPool.buildDao(OrdersImpl.class.getName(), cw);
            }
        }
        return oi;
    }

    private synchronized SalesImpl getSalesDao() {
        ConnectionWrapper cw = this.connectionPool.requestConnection();
        SalesImpl si = null;

        while (si == null) {
            si = (SalesImpl) this.connectionPool.getDao(SalesImpl.class, cw);
            if (si == null) {
                this.connectionPool.buildDao(SalesImpl.class.getName(), cw);
            }
        }
        return si;
    }

    private synchronized BonImpl getBonDao() {
        ConnectionWrapper cw = this.connectionPool.requestConnection();
        BonImpl bi = null;

        while (bi == null) {
            bi = (BonImpl) this.connectionPool.getDao(BonImpl.class, cw);
            if (bi == null) {
                this.connectionPool.buildDao(BonImpl.class.getName(), cw);
            }
        }
        return bi;
    }

    private synchronized CorrectionsImpl getCorrectionsDao() {
        ConnectionWrapper cw = this.connectionPool.requestConnection();
        CorrectionsImpl ci = null;

        while (ci == null) {
            ci = (CorrectionsImpl) this.connectionPool.getDao(CorrectionsImpl.class, cw);
            if (ci == null) {
                this.connectionPool.buildDao(CorrectionsImpl.class.getName(), cw);
            }
        }
        return ci;
    }

    private synchronized LocationsImpl getLocationsDao() {
        ConnectionWrapper cw = this.connectionPool.requestConnection();
        LocationsImpl li = null;

        while (li == null) {
            li = (LocationsImpl) this.connectionPool.getDao(LocationsImpl.class, cw);
            if (li == null) {
                this.connectionPool.buildDao(LocationsImpl.class.getName(), cw);
            }
        }
        return li;
    }

    private synchronized RestProductsImpl getRestProductsDao() {
        ConnectionWrapper cw = this.connectionPool.requestConnection();
        RestProductsImpl rpi = null;

        while (rpi == null) {
            rpi = (RestProductsImpl) this.connectionPool.getDao(RestProductsImpl.class, cw);
            if (rpi == null) {
                this.connectionPool.buildDao(RestProductsImpl.class.getName(), cw);
            }
        }
        return rpi;
    }

    private synchronized PosImpl getPosDao() {
        ConnectionWrapper cw = this.connectionPool.requestConnection();
        PosImpl pi = null;

        while (pi == null) {
            pi = (PosImpl) this.connectionPool.getDao(PosImpl.class, cw);
            if (pi == null) {
                this.connectionPool.buildDao(PosImpl.class.getName(), cw);
            }
        }
        return pi;
    }

    private synchronized ModPreparareDao getModPreparareDao() {
        ConnectionWrapper cw = this.connectionPool.requestConnection();
        ModPreparareDao mpd = null;

        while (mpd == null) {
            mpd = (ModPreparareDao) this.connectionPool.getDao(ModPreparareDao.class, cw);
            if (mpd == null) {
                this.connectionPool.buildDao(ModPreparareDao.class.getName(), cw);
            }
        }
        return mpd;
    }


    public Vector getMonetarPeZile(Hashtable params) {
        Vector result = new Vector();
        Date start = (Date) params.get(Constants.START_KEY);
        Date stop = (Date) params.get(Constants.STOP_KEY);
        return result;
    }

    /**
     * Returns -1 when no tips product code is configured (code 0 or below), and -2 when that code
     * matches no product. Otherwise the suggested tip is a percentage of the sales that are not
     * tips. If the payments exceed that amount, the excess is the tip instead. Example: non-tip
     * sales 200, tipsPercent 10 gives 20; with payments of 230 the result becomes 30, and with
     * payments of 205 it becomes 5.
     */
    public float computeTipsForOrder(TableVisit tableVisit) {
        int pList = VpConfig.getInstance().codProdusTips;
        if (pList > 0) {
            Product p = this.nomenclaturaLogic.getProductByCod(pList);
            if (p == null) {
                return -2;
            }
            float result = 0;
            Vector childVector = getSales(tableVisit.getNumber(), true, -1,
                    new ListIndexer());
            for (int i = 0; i < childVector.size(); i++) {
                MenuItem midi = (MenuItem) childVector.elementAt(i);
                // The value from getQuantity is compared with the tips product code here, so
                // existing tip lines are left out of the base amount.
                if (midi.getQuantity() != pList) {
                    result += midi.totalCost();
                }
            }
            float max = result * VpConfig.getInstance().tipsPercent / 100;
            Vector plati = getPlatiForOrder(tableVisit.getNumber());
            float pret = getPlatiInVector(plati, -1);
            if (pret > result) {
                max = pret - result;
            }
            return max;
        } else {
            return -1;
        }
    }

    /**
     * Records one sale of the configured tips product at the given price through productsSold. The
     * sale goes to the visit's table and the section of the product's category, and can be printed
     * on the given printer. If no product matches the configured code, p is null and reading its
     * category fails.
     */
    public void setTipsToOrder(TableVisit orderVisit, float price,
                               AbstractPrinter printer) {
        float result = 0;
        int pList = VpConfig.getInstance().codProdusTips;
        Vector childVector = getSales(orderVisit.getNumber(), true, -1,
                new ListIndexer());
        for (int i = 0; i < childVector.size(); i++) {
            MenuItem midi = (MenuItem) childVector.elementAt(i);
            if (midi.getQuantity() == pList) {
                result += midi.totalCost();
            }
        }
        Vector menuItems = new Vector();
        Product p = this.nomenclaturaLogic.getProductByCod(pList);
        menuItems.add(buildSale(p, 0, 1, "", orderVisit.getNumber(), -1, -1, -1, -1, System.currentTimeMillis(), price, ""));
        productsSold(menuItems, orderVisit, getTableById(orderVisit.getTable()), this.nomenclaturaLogic.getSectieByCategoryId(p.getIdCategorie()), false, printer);
    }


    public void setProductie(ProductieLogic productie) {
        this.productieLogic = productie;
    }

    public void setPrinter(PrintLogic printer) {
        this.printLogic = printer;
    }

    public void setPriceProvider(PriceProvider provider) {
        this.priceProvider = provider;
    }

    public void setSender(SmsSender sender) {
        this.smsSender = sender;
    }

    public String getLogo() {
        return this.label;
    }

    public void setLogo(String logo) {
        this.label = logo;
    }

    /**
     * Lazy, synchronized singleton. If construction throws, the error is logged and
     * Utils.systemExit is called, so callers never see a half-built instance.
     */
    public static synchronized RestLogic getInstance() {
        if (instance == null) {
            try {
                instance = new RestLogic();
            } catch (SQLException e) {
                Logger.logException(RestLogic.class, e);
                Utils.systemExit();
            } catch (Exception e) {
                Logger.logException(RestLogic.class, e);
                Utils.systemExit();
            }
        }
        return instance;
    }


    /**
     * Inserts the sale, then records as its child id the identity value the pooled connection
     * reports right after the insert. Nothing else may insert on that connection between the two
     * calls. The caller owns the commit.
     */
    public MenuItem addSaleNoCommit(MenuItem sale, int quantity) throws SQLException {
        getSalesDao().insertSale(sale, quantity);
        sale.addChildId(this.connectionPool.
                requestConnection().getIndentityLocal());
        return sale;
    }

    /**
     * Stock is decremented only when the visit is paid, served or notPrinted is set. The visit's
     * blocked stocks are deleted in every case. The result is true only if every sale's stock
     * check succeeded.
     */
    public boolean descarcaNota(TableVisit orderVisit, String note, boolean notPrinted) throws SQLException {
        boolean toRet = true;
        Vector childVector = new Vector();
        if (orderVisit.isPaid() || orderVisit.isServed() || notPrinted) {
            RestTable realTable = getTableById(orderVisit.getTable());
            childVector.addAll(getOrdersDao().getSalesMergedOrdered(orderVisit.getNumber(), true, -1, this.connectionPool.requestConnection().getConnection(), new ListIndexer()));
            for (int i = 0; i < childVector.size(); i++) {
                boolean s = checkSaleStock((MenuItem) childVector.elementAt(i),
                                           new Timestamp(orderVisit.getEndTime()),
                                           realTable.getTableNumber(), note,
                                           orderVisit.isPaid(),
                                           orderVisit.isServed());
                // s is computed before it is combined with toRet, so every sale is still processed
                // after one check fails.
                toRet = toRet && s;
            }
        }
        getClDao().deleteBlockedStocksFor(orderVisit.getNumber());
        return toRet;
    }


    /**
     * Same conditions and cleanup as descarcaNota, but the per-sale decrements are first gathered
     * into summaries. Summaries with the same key are merged, so stock is decremented once per key
     * instead of once per ingredient line.
     */
    public boolean descarcaNotaFast(TableVisit orderVisit, String note, boolean notPrinted) throws SQLException {
        boolean toRet = true;
        Vector childVector = new Vector();
        if (orderVisit.isPaid() || orderVisit.isServed() || notPrinted) {
            RestTable realTable = getTableById(orderVisit.getTable());
            childVector.addAll(getOrdersDao().getSalesMergedOrdered(orderVisit.getNumber(), true, -1, this.connectionPool.requestConnection().getConnection(), new ListIndexer()));
            Vector summeries = new Vector();
            for (int i = 0; i < childVector.size(); i++) {
                boolean s = checkSaleStockCollecting((MenuItem) childVector.elementAt(i),
                                           new Timestamp(orderVisit.getEndTime()),
                                           realTable.getTableNumber(), note,
                                           orderVisit.isPaid(),
                                           orderVisit.isServed(), summeries);
                toRet = toRet && s;
            }

            // merge the collected decrements with the same key, summing their totals
            Hashtable toDescarca = new Hashtable();
            // The key joins getTableId and getGuestCount. Example: two summaries with tableId 5
            // and guestCount 2 and totals 1.5 and 0.5 become one entry "5_2" with total 2.0. The
            // first summary seen for a key is kept and its total is changed in place.
            for (int i = 0; i < summeries.size(); i++) {
                OrderSummary summary  = (OrderSummary) summeries.elementAt(i);
                int idLoc = summary.getTableId();
                int quantity = summary.getGuestCount();
                String key = idLoc + "_" + quantity;
                OrderSummary previous = (OrderSummary) toDescarca.get(key);
                if (previous != null) {
                    previous.setTotal(previous.getTotal() + summary.getTotal());
                } else {
                    toDescarca.put(key, summary);
                }
            }
            Iterator it = toDescarca.values().iterator();
            while (it.hasNext()) {
                OrderSummary ordersum = (OrderSummary)it.next();
                // Each merged entry passes getGuestCount and getTableId as the first two arguments
                // of decrementStock, together with the summed total.
                this.stockLogic.decrementStock(ordersum.getGuestCount(),
                        ordersum.getTableId(),
                        ordersum.getTotal(), ordersum.getUserId(),
                        ordersum.getCloseDate(), ordersum.getTableName(),
                        ordersum.isClosed(), ordersum.isPrinted());
            }

        }
        getClDao().deleteBlockedStocksFor(orderVisit.getNumber());
        return toRet;
    }


    /**
     * Consumes stock for every merged sale of the visit with no paid, served or notPrinted
     * condition. It uses each sale's rate as the quantity and never treats a line as a return. It
     * returns nothing and leaves the visit's blocked stocks in place.
     */
    public void descarcaNotaSimpleSale(TableVisit orderVisit, String note) throws SQLException {
        RestTable realTable = getTableById(orderVisit.getTable());
        Vector childVector = getOrdersDao().getSalesMergedOrdered(orderVisit.getNumber(), true, -1, this.connectionPool.requestConnection().getConnection(), new ListIndexer());
        for (int i = 0; i < childVector.size(); i++) {
            MenuItem child = (MenuItem) childVector.elementAt(i);
            descarcaSaleSimpleStock(child,
                                    new Timestamp(orderVisit.getEndTime()),
                                    realTable.getTableNumber(), note,
                                    false,
                                    child.getRate(),
                                    orderVisit.isPaid(),
                                    orderVisit.isServed());
        }
    }

    /**
     * Trial check. It runs the stock-consuming check with the value from getExtraPrice as the
     * quantity and the fixed label "Check stock". The finally block always rolls the connection
     * back and releases it, so any stock changes made while checking are undone. The result is
     * false when an SQLException occurs.
     */
    public boolean enoughStockForSale(MenuItem sale, java.sql.Timestamp timestamp, int idLoc) {
        boolean stoc = false;
        try {
            Product p = this.nomenclaturaLogic.getProductById(new Integer(sale.getQuantity()));
            stoc = checkProductStock(p, sale.getExtraPrice(), sale.getFirstChildId(),
                                     idLoc, timestamp, "Check stock", true, false);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                this.connectionPool.
                        requestConnection().rollback();
                this.connectionPool.releaseConnection();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        }
        return stoc;
    }


    /**
     * Looks up the product without committing, using the value from getQuantity as its id. The
     * sale's rate is passed as the amount to consume and its first child id as the second quantity
     * argument.
     */
    private boolean checkSaleStock(MenuItem sale, java.sql.Timestamp timestamp, int idLoc, String provider, boolean paid, boolean served) throws SQLException {
        Product p = this.nomenclaturaLogic.getProductByIdNoCommit(new Integer(sale.getQuantity()));
        return checkProductStock(p, sale.getRate(), sale.getFirstChildId(),
                                 idLoc, timestamp, provider, paid, served);
    }

    /**
     * Like checkSaleStock, but the decrements are added to summeries instead of being applied one
     * by one.
     */
    private boolean checkSaleStockCollecting(MenuItem sale, java.sql.Timestamp timestamp, int idLoc, String provider, boolean paid, boolean served, Vector summeries) throws SQLException {
        Product p = this.nomenclaturaLogic.getProductByIdNoCommit(new Integer(sale.getQuantity()));
        return consumeProductWithCollector(p, sale.getRate(), sale.getFirstChildId(),
                idLoc, timestamp, provider, paid, served, summeries);
    }

    /**
     * Retur flips the sign of the amount, so a return of 2 consumes -2. The method always returns
     * true; any failure surfaces only as an SQLException.
     */
    public boolean descarcaSaleSimpleStock(MenuItem sale, java.sql.Timestamp timestamp, int idLoc, String provider, boolean retur, float cantitate, boolean paid, boolean served) throws SQLException {
        Product p = this.nomenclaturaLogic.getProductById(sale.getQuantity());
        float quantity = cantitate;
        if (retur) {
            quantity = -quantity;
        }
        consumeProductDirect(p, quantity, sale.getFirstChildId(), idLoc, timestamp, provider, paid, served);
        return true;
    }

    /**
     * Expects Date values under the START and STOP keys. The report is committed and the
     * connection released on success. On SQLException an empty Vector is returned.
     */
    public Vector getVanzariNedescarcate(Hashtable params) {
        Vector result = new Vector();
        try {
            Date start = (Date) params.get(Constants.START_KEY);
            Date stop = (Date) params.get(Constants.STOP_KEY);
            result = getSalesDao().getSalesReport(new java.sql.Timestamp(start.getTime()),
                                                  new java.sql.Timestamp(stop.getTime()));
            this.connectionPool.requestConnection().commitTransaction();
            this.connectionPool.releaseConnection();
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector();
        }
        return result;
    }

    /**
     * Transactional wrapper around recomputePricesNoCommit: commit on success, roll back on
     * SQLException, release in every case.
     */
    public void recomputePrices(TableVisit tableVisit) {
        try {
            recomputePricesNoCommit(tableVisit);
            this.connectionPool.requestConnection().commitTransaction();
        } catch (SQLException e) {
            try {
                this.connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            Logger.logException(this, e);
        } finally {
            this.connectionPool.releaseConnection();
        }
    }

    /**
     * For each merged sale, the price provider gets the product, order, sequence, the visit's
     * promotion id, the sale's weight, its timestamp and the visit's original total. It returns a
     * price, a price difference and a promotion id. For a served visit the stored value is the
     * weight and the price is forced to 0. Both the in-memory sale and its database row are
     * updated.
     */
    public void recomputePricesNoCommit(TableVisit tableVisit) throws SQLException {
        Vector childVector = getOrdersDao().getSalesMergedOrdered(tableVisit.getNumber(), false, -1, this.connectionPool.requestConnection().getConnection(), new ListIndexer());
        int promoId = tableVisit.getOrderId();
        float totalOriginal = getTotalOriginalPrice(tableVisit);
        for (Iterator childs = childVector.iterator(); childs.hasNext();) {
            MenuItem sale = (MenuItem) childs.next();
            float cantitate = sale.getWeight();
            long timestamp = sale.getTimestamp();
            PriceWrapper wrapper = this.priceProvider.
                                   getPriceForProduct(sale.getQuantity(), sale.getOrder(), sale.getSequence(), promoId, cantitate, timestamp, totalOriginal);
            float pret = wrapper.getPrice();
            float value = wrapper.getDiffPret();
            if (tableVisit.isServed()) {
                value = cantitate;
                pret = 0;
            }
            sale.setCost(value);
            sale.setRate(pret);
            sale.setSeat(wrapper.getIdPromotion());
            getSalesDao().updateSale(sale.getFirstChildId(), sale.getRate(), wrapper.getIdPromotion(), value, pret);
        }
    }

    /**
     * The client id is stored through setProductId on the visit, after the database update and
     * before the commit.
     */
    public void setClientForOrder(TableVisit orderVisit, int idClient) {
        try {
            getOrdersDao().updateClient(idClient, orderVisit.getNumber());
            orderVisit.setProductId(idClient);
            this.connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                this.connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            this.connectionPool.releaseConnection();
        }
    }


    /**
     * Two updates on the same order, client first and promotion second. The visit is updated in
     * memory only after both succeed. The caller must commit or roll back.
     */
    public void setClientAndPromotionForOrderNoCommit(TableVisit orderVisit, int idClient, int idPromotion) throws SQLException {
        getOrdersDao().updateClient(idClient, orderVisit.getNumber());
        getOrdersDao().updatePromotion(idPromotion, orderVisit.getNumber());
        orderVisit.setOrderId(idPromotion);
        orderVisit.setProductId(idClient);
    }

    public void setClientAndPromotionForOrder(TableVisit orderVisit, int idClient, int idPromotion) {
        try {
            setClientAndPromotionForOrderNoCommit(orderVisit, idClient, idPromotion);
            this.connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                this.connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            this.connectionPool.releaseConnection();
        }

    }

    /**
     * The promotion id is stored through setOrderId on the visit. If the commit throws, the
     * in-memory value has already changed while the database is rolled back.
     */
    public void setPromotionForOrder(TableVisit orderVisit, int idARB) {
        try {
            getOrdersDao().updatePromotion(idARB, orderVisit.getNumber());
            orderVisit.setOrderId(idARB);
            this.connectionPool.requestConnection().commitTransaction();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                this.connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            this.connectionPool.releaseConnection();
        }
    }


    public void setProtocolForOrder(TableVisit orderVisit, boolean protocol) {
        try {
            getOrdersDao().updateProtocol(protocol, orderVisit.getNumber());
            this.connectionPool.requestConnection().commitTransaction();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                this.connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            this.connectionPool.releaseConnection();
        }
    }

    /**
     * Depth-first search through recipe ingredients. It is true if productIdReteta equals
     * idProduct or appears anywhere below it. A product that is not a recipe ends its branch.
     * Ingredients whose product is -1 are skipped. If loading the ingredients fails, that branch
     * counts as not recursed. Example: if A contains B and B contains C, then isRecipeRecursed(A,
     * C) is true.
     */
    public boolean isRecipeRecursed(int idProduct, int productIdReteta) {
        if (idProduct == productIdReteta) {
            return true;
        }
        if (!isReteta(idProduct)) {
            return false;
        }
        int idReteta = getIdReteta(idProduct);
        Vector ingredients = new Vector();
        try {
            ingredients = getRestProductsDao().findRecipeIngredients(idReteta);
            this.connectionPool.requestConnection().commitTransaction();
            this.connectionPool.releaseConnection();
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
        for (int i = 0; i < ingredients.size(); i++) {
            Inventory inv = (Inventory) ingredients.elementAt(i);
            if (inv.getProduct() != -1 && isRecipeRecursed(inv.getProduct(),
                    productIdReteta)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Thin public entry point that passes the product's id and the quantity to
     * getIdMagazieNoCommit.
     */
    public int getIdMagazie(Product p, int quantity) throws SQLException {
        return getIdMagazieNoCommit(p.getId(), quantity);
    }
    

    /**
     * Runs consumeProductStock with a saver that decrements stock at once through StockLogic. It
     * ignores the summaries vector, which is why a fresh empty Vector is passed. The saver
     * forwards the last two flags as toCollect and payed.
     */
    private boolean checkProductStock(Product product, float quantity, int quantity1,
                                      int local, Timestamp data, String user, boolean isPresent, boolean order) throws SQLException {
        return consumeProductStock(product, quantity, quantity1, local,
                data, user, new NotaSaver() {
            public float consumeStock(int idMagazie, int idProdus, float cantitate, int idLocatie, Timestamp momentStoc, String utilizator, Vector summeries, boolean toCollect, boolean payed) throws SQLException {
                return stockLogic.decrementStock(idMagazie, idProdus, cantitate, idLocatie, momentStoc, utilizator, toCollect, payed);
            }
        }, new Vector(), isPresent, order, this);
    }

}
