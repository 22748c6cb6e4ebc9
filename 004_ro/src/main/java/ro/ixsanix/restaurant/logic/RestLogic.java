/*
 * Central restaurant service that wires pooled DAOs to stock, accounting, nomenclature, printing
 * and event services, and offers order-level operations: computing and adding tips, taking sold
 * quantities out of stock, checking stock before a sale, and recomputing prices. getInstance
 * builds the single instance once; the constructor opens day 1 and installs dummy cash registers
 * and a dummy SMS sender, which setters can later replace. Each private DAO getter asks the pool
 * for its current connection and loops until the pool returns a DAO of the requested class.
 * Methods named NoCommit leave the transaction open for the caller, while recomputePrices,
 * enoughStockForSale and getVanzariNedescarcate end it themselves. Order events are passed to
 * registered receivers in the order they were added.
 */
package ro.ixsanix.restaurant.logic;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import org.mortbay.jetty.Server;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.ecr.CashRegisterInterface;
import ro.ixsanix.ecr.DummyCashRegister;
import ro.ixsanix.ecronline.PluFilePrinter;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.AbstractPrinter;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.productie.NewProductieLogic;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.productie.ProductieLogic;
import ro.ixsanix.promo.PriceProvider;
import ro.ixsanix.restaurant.SimplePriceProviderImpl;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.clinicabase.ClinicaAnalizeInterface;
import ro.ixsanix.restaurant.gui.achizitii.AchizitiiProdusePanel;
import ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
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
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ContaExportInterface;
import ro.ixsanix.utils.DummySmsSender;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.SmsSender;
import ro.ixsanix.utils.UpdateSaleInterface;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.documente.Document;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.events.EventsLogic;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.web.WebServerInterface;

/**
 * Extends EventGenerator and implements the interfaces of many modules, so the one instance from
 * getInstance can be passed wherever any of these types is expected.
 */
public class RestLogic extends EventGenerator
        implements StockInterface, DeleteStockImpediments, DocumentInterface, ProductieInterface,
        UserDeleteInterface, WebServerInterface, MonitorActions, TrickyInterface, ProductPriceInterface,
        NonPrintedBonInterface, MagazieProviderInterface, ScaleMessageConsumer, AsteriskEventInterface,
        ContaExportInterface, ClientHistoryInterface {

    /**
     * Stays null until the first getInstance call and is never replaced after that.
     */
    private static RestLogic instance = null;
    public static double restOnCurrentOrderForAfisaj = 0;
    private PriceProvider priceProvider;
    private StockLogic stockLogic;
    private ContaLogic contaLogic;

    private SmsSender sender;
    private Collection alertDestinations;

    /**
     * The constructor sets both registers to DummyCashRegister.
     */
    private CashRegisterInterface cashRegister;
    private CashRegisterInterface secondaryCashRegister;
    private Vector<Integer> secondaryCashRegisterSectiiIds = new Vector<Integer>();
    private ClinicaAnalizeInterface clinicaInterface;

    private EventsLogic eventsLogic;
    private PrintLogic printer;
    private UsersLogic userLogic;
    private NomeclaturaLogic nomeclaturaLogic;
    private PluFilePrinter pluPrinter;
    private ProductieLogic productie;
    private NewProductieLogic newProductie;
    private String logo;
    private Server server;
    private ConnectionPool pool;

    private AlarmInterface alarma;
    private EventGenerator accesInterface;
    private Vector<ScaleMessageConsumer> scaleConsumers = new Vector<ScaleMessageConsumer>();
    public AchizitiiProdusePanel achizitiiPanel;

    private Hashtable asteriskEventListeners = new Hashtable();
    private Hashtable reteteByProductHash = new Hashtable();
    private Hashtable stocksByProductHash = new Hashtable();
    private Hashtable<String, List<Integer>> magazieByProductsLocationsHash = new Hashtable<String, List<Integer>>();

    private Hashtable<Integer, Double> pricesForStocks = new Hashtable<Integer, Double>();

    /**
     * Holds one of the three FISCAL_ constants below; it starts at FISCAL_AS_REQUESTED, which is
     * 1.
     */
    public int fiscalStatus = FISCAL_AS_REQUESTED;
    public static final int FISCAL_ALWAYS_ON = 3;
    public static final int FISCAL_ALWAYS_OFF = 2;
    public static final int FISCAL_AS_REQUESTED = 1;

    /**
     * Receivers are notified in insertion order; one added twice is notified twice.
     */
    private Vector<OrderEventReceiver> orderEventReceivers = new Vector<OrderEventReceiver>();

    /**
     * Each constant pairs a storage key with a display name, for example key
     * "bon_consum_transfer_intern" with name "Bon Consum Transfer intern".
     */
    public enum RegistreInterne {
        NIR("nir", "NIR"),
        BON_CONSUM_TRANSFER_INTERN("bon_consum_transfer_intern", "Bon Consum Transfer intern"),
        CHITANTA_INTERN("chitanta_intern", "Chitanta");

        public String key;
        public String nume;

        RegistreInterne(String key, String nume) {
            this.key = key;
            this.nume = nume;
        }
    }

    /**
     * Private, so the only instance comes from getInstance. It fetches the shared singletons,
     * reads the SMS alert destinations from VpConfig and installs dummy defaults. Any exception
     * reaches getInstance, which logs it and exits.
     */
    private RestLogic() throws SQLException {
        pool = ConnectionPool.getInstance();
        userLogic = UsersLogic.getInstance();
        nomeclaturaLogic = NomeclaturaLogic.getInstance();
        eventsLogic = EventsLogic.getInstance();
        priceProvider = new SimplePriceProviderImpl();
        stockLogic = StockLogic.getInstance();
        contaLogic = ContaLogic.getInstance();
        sender = new DummySmsSender();
        alertDestinations = VpConfig.getInstance().smsDestination;
        cashRegister = new DummyCashRegister();
        secondaryCashRegister = new DummyCashRegister();
        // Runs once per process, because the constructor runs only when instance is still null.
        eventsLogic.openDay(1);
    }

    public void addOrderEventReceiver(OrderEventReceiver orderEventReceiver) {
        orderEventReceivers.add(orderEventReceiver);
    }

    /**
     * Runs each receiver's processEvent synchronously on the caller's thread; an exception from
     * one receiver stops delivery to the rest and propagates to the caller.
     */
    public void pushOrderEventToReceivers(OrderEvent event) {
        for (OrderEventReceiver orderEventReceiver : orderEventReceivers) {
            orderEventReceiver.processEvent(event);
        }
    }

    public ClinicaAnalizeInterface getClinicaInterface() {
        return clinicaInterface;
    }

    public void setClinicaInterface(ClinicaAnalizeInterface clinicaInterface) {
        this.clinicaInterface = clinicaInterface;
    }

    public EventGenerator getAccesInterface() {
        return accesInterface;
    }

    public void setAccesInterface(EventGenerator accesInterface) {
        // The argument must be non-null, because its class name is printed before the field is
        // assigned.
        System.out.println("Set acces interface: " + accesInterface.getClass().getName());
        this.accesInterface = accesInterface;
    }

    public AlarmInterface getAlarma() {
        return alarma;
    }

    public void setAlarma(AlarmInterface alarma) {
        this.alarma = alarma;
    }

    public CashRegisterInterface getCashRegister() {
        return cashRegister;
    }

    /**
     * Synchronized on the singleton, so this and the other DAO getters never run at the same time.
     * It takes the pool's current connection and asks for a ClDaoImpl bound to it; when there is
     * none, buildDao creates one under the class name and the loop asks again. The method
     * therefore returns only a non-null DAO, and that DAO shares the connection used by the
     * caller's transaction.
     */
    private synchronized ClDaoImpl getDao() {
        ConnectionWrapper connection = pool.requestConnection();
        ClDaoImpl dao = null;
        while (dao == null) {
            dao = (ClDaoImpl) pool.getDao(ClDaoImpl.class, connection);
            if (dao == null) {
                pool.buildDao(ClDaoImpl.class.getName(), connection);
            }
        }
        return dao;
    }

    /**
     * Same lookup-or-build loop as getDao, for the tables DAO on the pool's current connection.
     */
    private synchronized TablesImpl getTablesDao() {
        ConnectionWrapper connection = pool.requestConnection();
        TablesImpl dao = null;
        while (dao == null) {
            dao = (TablesImpl) pool.getDao(TablesImpl.class, connection);
            if (dao == null) {
                pool.buildDao(TablesImpl.class.getName(), connection);
            }
        }
        return dao;
    }

    /**
     * Same lookup-or-build loop, for the orders DAO that the discharge and price methods below use
     * to load an order's sales.
     */
    private synchronized OrdersImpl getOrdersDao() {
        ConnectionWrapper connection = pool.requestConnection();
        OrdersImpl dao = null;
        while (dao == null) {
            dao = (OrdersImpl) pool.getDao(OrdersImpl.class, connection);
            if (dao == null) {
                pool.buildDao(OrdersImpl.class.getName(), connection);
            }
        }
        return dao;
    }

    /**
     * Same lookup-or-build loop, for the sales DAO used to insert and update sales.
     */
    private synchronized SalesImpl getSalesDao() {
        ConnectionWrapper connection = pool.requestConnection();
        SalesImpl dao = null;
        while (dao == null) {
            dao = (SalesImpl) pool.getDao(SalesImpl.class, connection);
            if (dao == null) {
                pool.buildDao(SalesImpl.class.getName(), connection);
            }
        }
        return dao;
    }

    /**
     * Same lookup-or-build loop, for the receipt DAO.
     */
    private synchronized BonImpl getBonsDao() {
        ConnectionWrapper connection = pool.requestConnection();
        BonImpl dao = null;
        while (dao == null) {
            dao = (BonImpl) pool.getDao(BonImpl.class, connection);
            if (dao == null) {
                pool.buildDao(BonImpl.class.getName(), connection);
            }
        }
        return dao;
    }

    /**
     * Same lookup-or-build loop, for the corrections DAO.
     */
    private synchronized CorrectionsImpl getCorrectionsDao() {
        ConnectionWrapper connection = pool.requestConnection();
        CorrectionsImpl dao = null;
        while (dao == null) {
            dao = (CorrectionsImpl) pool.getDao(CorrectionsImpl.class, connection);
            if (dao == null) {
                pool.buildDao(CorrectionsImpl.class.getName(), connection);
            }
        }
        return dao;
    }

    /**
     * Same lookup-or-build loop, for the locations DAO.
     */
    private synchronized LocationsImpl getLocationsDao() {
        ConnectionWrapper connection = pool.requestConnection();
        LocationsImpl dao = null;
        while (dao == null) {
            dao = (LocationsImpl) pool.getDao(LocationsImpl.class, connection);
            if (dao == null) {
                pool.buildDao(LocationsImpl.class.getName(), connection);
            }
        }
        return dao;
    }

    /**
     * Same lookup-or-build loop, for the restaurant products DAO.
     */
    private synchronized RestProductsImpl getProductsDao() {
        ConnectionWrapper connection = pool.requestConnection();
        RestProductsImpl dao = null;
        while (dao == null) {
            dao = (RestProductsImpl) pool.getDao(RestProductsImpl.class, connection);
            if (dao == null) {
                pool.buildDao(RestProductsImpl.class.getName(), connection);
            }
        }
        return dao;
    }

    /**
     * Same lookup-or-build loop, for the PosImpl DAO from the stocks package.
     */
    private synchronized PosImpl getPosDao() {
        ConnectionWrapper connection = pool.requestConnection();
        PosImpl dao = null;
        while (dao == null) {
            dao = (PosImpl) pool.getDao(PosImpl.class, connection);
            if (dao == null) {
                pool.buildDao(PosImpl.class.getName(), connection);
            }
        }
        return dao;
    }

    /**
     * Same lookup-or-build loop, for the ModPreparareDao.
     */
    private synchronized ModPreparareDao getMpDao() {
        ConnectionWrapper connection = pool.requestConnection();
        ModPreparareDao dao = null;
        while (dao == null) {
            dao = (ModPreparareDao) pool.getDao(ModPreparareDao.class, connection);
            if (dao == null) {
                pool.buildDao(ModPreparareDao.class.getName(), connection);
            }
        }
        return dao;
    }

    public Vector getMonetarPeZile(Hashtable criteria) {
        Vector result = new Vector();
        Date start = (Date) criteria.get(Constants.START_KEY);
        Date stop = (Date) criteria.get(Constants.STOP_KEY);
        return result;
    }

    /**
     * Returns -1 when VpConfig has no tips product code (zero or negative) and -2 when the code
     * matches no product. Otherwise the tips are the total of all sales except the tips product,
     * times tipsPercent / 100. For example, sales of 200 at 10 percent give 20.
     */
    public double computeTipsForOrder(Order o) {
        int idTips = VpConfig.getInstance().codProdusTips;
        if (idTips > 0) {
            Product p = nomeclaturaLogic.getProductByCod(idTips);
            if (p == null) {
                return -2;
            } else {
                double total = 0;
                Vector sales = getSales(o.getId(), true, -1, new ScreenSaleInterface());
                for (int i = 0; i < sales.size(); i++) {
                    Sale o1 = (Sale) sales.elementAt(i);
                    if (o1.getIdProduct() != idTips) {
                        total += o1.getTotal();
                    }
                }
                double tips = (total * VpConfig.getInstance().tipsPercent) / 100.0;
                Vector plati = PaymentLogic.getInstance().getPlatiForOrder(o.getId());
                double totalPlati = PaymentLogic.getInstance().getPlatiInVector(plati);
                // An overpayment replaces the percentage even when it is smaller. With a total of
                // 200 and 10 percent, payments of 230 give tips of 30, and payments of 205 give
                // only 5.
                if (totalPlati > total) {
                    double diff = totalPlati - total;
                    tips = diff;
                }
                return tips;
            }
        } else {
            return -1;
        }
    }

    /**
     * The tips product must exist. When getProductByCod returns null, p.getIdCategorie() throws a
     * NullPointerException. computeTipsForOrder returning -2 signals that case. totalTips minus the
     * existing tips becomes the price of a single new tips sale (none when the order already has
     * that much), which goes through the normal productsSold path.
     */
    public void setTipsToOrder1(Order o, double totalTips, AbstractPrinter forcedPrinter) {
        int idTips = VpConfig.getInstance().codProdusTips;
        Product p = nomeclaturaLogic.getProductByCod(idTips);
        double tipsExistent = 0;
        Vector sales = getSales(o.getId(), true, -1, new ScreenSaleInterface());
        for (int i = 0; i < sales.size(); i++) {
            Sale o1 = (Sale) sales.elementAt(i);
            if (o1.getIdProduct() == p.getId()) {
                tipsExistent += o1.getTotal();
            }
        }
        // Also returns when the requested tips equal the existing ones. Existing tips of 20 and a
        // request of 50 produce one new sale priced at 30.
        if (totalTips <= tipsExistent) {
            return;
        }

        Vector tempSales = new Vector();
        double price = totalTips - tipsExistent;
        Sale se = buildSale(p, 0, 1, "", o.getId(), -1, -1, -1, -1, System.currentTimeMillis(),
                price, "", 0);
        tempSales.add(se);
        // The tips sale is routed to the section of the tips product's category, and the order's
        // table is passed along with it.
        Table t = getTableById(o.getTable());
        Sectie s = nomeclaturaLogic.getSectieByCategoryId(p.getIdCategorie());
        productsSold(tempSales, o, t, s, false, forcedPrinter);
    }

    public void setProductie(ProductieLogic productie) {
        this.productie = productie;
    }

    public void setPrinter(PrintLogic printer) {
        this.printer = printer;
    }

    public void setPriceProvider(PriceProvider priceProvider) {
        this.priceProvider = priceProvider;
    }

    public void setSender(SmsSender sender) {
        this.sender = sender;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * Synchronized, so concurrent first calls build only one instance. A constructor failure of
     * any kind is logged and ends the process through Utils.systemExit.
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
     * Nothing is committed here. The new id is read as the last identity on the pool's current
     * connection, so that read must follow addSale on the same connection with no other insert in
     * between. The picture, if any, is stored under that id before the id is added to the sale.
     */
    public Sale addSaleNoCommit(Sale newSale, int idRevenueGenerator) throws SQLException {
        getSalesDao().addSale(newSale, idRevenueGenerator);
        int id = pool.requestConnection().getIndentityLocal();
        if (newSale.getImg() != null) {
            insertIntoSalesPictures(id, newSale.getImg());
        }
        newSale.addIdSale(id);
        return newSale;
    }

    /**
     * Returns true at once and changes nothing unless the order is fiscal, is protocol, or
     * allSales is set. Otherwise each sale's marked quantity goes through descarcaSaleFast, which
     * collects decrement items in results instead of writing them. The result is true only when
     * every sale returned true, yet the stock decrements below run in either case. Nothing is
     * committed here.
     */
    public boolean descarcaNotaFast(Order o, Document doc, boolean allSales, StockLogic.COMANDA_TYPE comandaType) throws SQLException {
        boolean result = true;
        Vector sales = new Vector();
        if (o.isFiscal() || o.isProtocol() || allSales) {
            Table t = getTableById(o.getTable());
            Vector sales1 = getOrdersDao().getSales(o.getId(), true, -1, -1, pool.requestConnection().getConnection(),
                    new ScreenSaleInterface());
            sales.addAll(sales1);

            Vector results = new Vector();
            for (int i = 0; i < sales.size(); i++) {
                Sale s = (Sale) sales.elementAt(i);
                boolean result1 = descarcaSaleFast(s, new Timestamp(o.getStopTime()), t.getIdLocatie(),
                        doc.getDocument(), doc.isFiscal(), o.isProtocol(), results, s.getIdLot());
                result = result && result1;
            }

            //grupare dupa magazie, stocitem si lot
            Hashtable<String, DecrementFastStockItem> flatened = new Hashtable<String, DecrementFastStockItem>();
            for (int i = 0; i < results.size(); i++) {
                DecrementFastStockItem decrementFastStockItem = (DecrementFastStockItem) results.elementAt(i);
                int stockItem = decrementFastStockItem.getStockItem();
                int idMagazie = decrementFastStockItem.getIdMagazie();
                int idLot = decrementFastStockItem.getIdLot();
                // Merging key. For example, two recipe lines taking 0.2 and 0.3 of stock item 5
                // from warehouse 2, lot 0, both map to "5_2_0" and become a single decrement of
                // 0.5. When descarcareSeparareByIdSale is set, the sale id is appended, which
                // keeps each sale's decrements separate.
                String key = stockItem + "_" + idMagazie + "_" + idLot;
                if (VpConfig.getInstance().descarcareSeparareByIdSale) {
                    key += "_" + decrementFastStockItem.getIdSale();
                }
                DecrementFastStockItem existing = flatened.get(key);
                if (existing != null) {
                    // Only the quantity is summed. The merged item keeps the sale id, time and
                    // document of the first item that had this key.
                    existing.setTotalQuantity(existing.getTotalQuantity() +
                            decrementFastStockItem.getTotalQuantity());
                } else {
                    flatened.put(key, decrementFastStockItem);
                }
            }
            // Hashtable enumeration order is not the order of insertion, so the decrementStock
            // calls for different keys may run in any order.
            Enumeration<DecrementFastStockItem> decrementFastStockItemEnumeration = flatened.elements();
            while (decrementFastStockItemEnumeration.hasMoreElements()) {
                DecrementFastStockItem o2 = decrementFastStockItemEnumeration.nextElement();
                stockLogic.decrementStock(o2.getIdMagazie(),
                        o2.getStockItem(), o2.getTotalQuantity(), o2.getIdSale(), o2.getSalesTime(),
                        o2.getDocument(), o2.isFiscal(), o2.isProtocol(), comandaType, o2.getIdLot());
            }
        }
        return result;
    }

    /**
     * Unlike descarcaNotaFast, this has no fiscal or protocol filter. It takes each sale's marked
     * quantity out as a non-storno decrement, one sale at a time, and does not commit.
     */
    public void descarcaNotaSimpleSale(Order o, String document) throws SQLException {
        Table t = getTableById(o.getTable());
        Vector sales = getOrdersDao().getSales(o.getId(), true, -1, -1, pool.requestConnection().getConnection(),
                new ScreenSaleInterface());
        for (int i = 0; i < sales.size(); i++) {
            Sale s = (Sale) sales.elementAt(i);
            descarcaSaleSimpleStock(s, new Timestamp(o.getStopTime()), t.getIdLocatie(),
                    document, false, s.getCantitateMarcata(), o.isFiscal(), o.isProtocol());
        }
    }

    /**
     * A dry run that uses the sale's new quantity, not its marked one, and passes the flag values
     * of a check. The finally block always rolls back and releases the connection, so nothing the
     * check wrote stays in the database. An SQLException makes the answer false.
     */
    public boolean enoughStockForSale(Sale s, Timestamp closeOrder, int idLocatie, StockLogic.COMANDA_TYPE comandaType) {
        boolean result = true;
        try {
            Product p = nomeclaturaLogic.getProductById(s.getIdProduct());
            //descarcare rete vanzari
            double cantitateRest = s.getCantitateNoua();
            result = decrement(p, cantitateRest, s.getFirstIdSale(), idLocatie, closeOrder, "Check stock", true, false, comandaType);
        } catch (SQLException e) {
            Logger.logException(this, e);
            result = false;
        } finally {
            try {
                pool.requestConnection().rollback();
                pool.releaseConnection();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
        }
        return result;
    }

    /**
     * Uses the NoCommit product lookup so the read stays in the caller's open transaction. The
     * decrement items for this sale are appended to results, which the caller merges.
     */
    private boolean descarcaSaleFast(Sale s, Timestamp closeOrder, int idLocatie, String numeNota, boolean fiscal, boolean protocol,
                                     Vector results, int idLot) throws SQLException {
        boolean decrementOK = true;
        Product p = nomeclaturaLogic.getProductByIdNoCommit(s.getIdProduct());
        //descarcare rete vanzari
        double cantitateRest = s.getCantitateMarcata();

        decrementOK = decrementFast(p, cantitateRest,
                s.getFirstIdSale(), idLocatie, closeOrder, numeNota, fiscal, protocol, results, idLot);
        return decrementOK;
    }

    /**
     * A storno negates the quantity, so 2 becomes -2 and the stock movement is reversed. The
     * method always returns true and leaves any SQLException to the caller.
     */
    public boolean descarcaSaleSimpleStock(Sale s, Timestamp closeOrder, int idLocatie, String numeNota, boolean storno, double quantity,
                                           boolean fiscal, boolean protocol) throws SQLException {
        Product p = nomeclaturaLogic.getProductById(s.getIdProduct());
        //descarcare rete vanzari
        double cantitateRest = quantity;
        if (storno) {
            cantitateRest = -cantitateRest;
        }
        decrementSimpleStock(p, cantitateRest, s.getFirstIdSale(),
                idLocatie, closeOrder, numeNota, fiscal, protocol);
        return true;
    }

    /**
     * Both START_KEY and STOP_KEY must hold Dates, because they are turned into Timestamps without
     * a null check. After a successful read the transaction is committed and the connection
     * released. An SQLException gives an empty Vector.
     */
    public Vector getVanzariNedescarcate(Hashtable criteria) {
        try {
            Date startDate = (Date) criteria.get(Constants.START_KEY);
            Date stopDate = (Date) criteria.get(Constants.STOP_KEY);
            Vector result = getSalesDao().getVanzariNeprocesate(new Timestamp(startDate.getTime()),
                    new Timestamp(stopDate.getTime()));
            pool.requestConnection().commitTransaction();
            pool.releaseConnection();
            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector();
        }
    }

    /**
     * Commits when recomputePricesNoCommit succeeds and rolls back on SQLException. The connection
     * is released in every case.
     */
    public void recomputePrices(Order o) {
        try {
            recomputePricesNoCommit(o);
            pool.requestConnection().commitTransaction();
        } catch (SQLException e) {
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            Logger.logException(this, e);
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Loads the order's sales through the orders DAO and hands them to
     * recomputePricesGenericNoCommit. The callback writes each recomputed quantity, promo id,
     * discount and price back through the sales DAO, keyed by the sale's first id.
     */
    public void recomputePricesNoCommit(Order o) throws SQLException {
        Vector sales = getOrdersDao().getSales(o.getId(), false, -1, -1, pool.requestConnection().getConnection(),
                new ScreenSaleInterface());
        recomputePricesGenericNoCommit(o, sales, new UpdateSaleInterface() {
            public void updateSale(Sale s, double cant, int idPromo, double discount, double price) throws SQLException {
                getSalesDao().updateSale(s.getFirstIdSale(), cant, idPromo, discount, price);
            }
        });
    }

}
