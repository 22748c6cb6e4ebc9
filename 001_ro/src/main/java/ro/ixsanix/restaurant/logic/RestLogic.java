package ro.ixsanix.restaurant.logic;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.jetty.server.Server;

import ro.ixsanix.acces.AccesInterface;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.ecr.CashRegisterInterface;
import ro.ixsanix.ecr.DummyCashRegister;
import ro.ixsanix.ecronline.PluFilePrinter;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.print.AbstractPrinter;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.productie.ProductieLogic;
import ro.ixsanix.promo.PriceProvider;
import ro.ixsanix.promo.PriceWrapper;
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
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.documente.Document;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.events.EventsLogic;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.web.WebServerInterface;

/**
 * Central singleton that ties sales, orders, stock discharge, pricing and tips to the shared
 * connection pool. Most NoCommit methods run on the pool's current connection and leave committing
 * or rolling back to the caller.
 */
public class RestLogic extends EventGenerator implements ClientHistoryInterface, MonitorActions, ProductieInterface,
        MagazieProviderInterface, AsteriskEventInterface, ScaleMessageConsumer, DeleteStockImpediments,
        StockInterface, UserDeleteInterface, ContaExportInterface, ProductPriceInterface, DocumentInterface,
        NonPrintedBonInterface, TrickyInterface, WebServerInterface {
    private static RestLogic instance = null;
    private PriceProvider priceProvider;
    StockLogic stockLogic;
    private ContaLogic contaLogic;
    SmsSender smsSender;
    Collection collection;
    

    CashRegisterInterface cashRegister;
    CashRegisterInterface cashRegister2;
    private Vector items = new Vector();
    private ClinicaAnalizeInterface clinicAnalysis;
    EventsLogic eventsLogic;
    
    
    PrintLogic printLogic;
    private UsersLogic usersLogic;
    NomeclaturaLogic nomenclaturaLogic;
    private PluFilePrinter pluFilePrinter;
    private ProductieLogic productieLogic;
    private String logo;
    private Server jettyServer;
    ConnectionPool connectionPool;
    private AlarmInterface alarm;
    private AccesInterface acces;
    private Vector otherItems = new Vector();
    public AchizitiiProdusePanel achizitiiPanel;
    private Hashtable firstMap = new Hashtable();
    private Hashtable secondMap = new Hashtable();
    private Hashtable thirdMap = new Hashtable();
    private Hashtable fourthMap = new Hashtable();
    private Hashtable fifthMap = new Hashtable();
    /**
     * Holds one of the FISCAL_* values below. It starts as FISCAL_AS_REQUESTED (1).
     */
    public int fiscalStatus = 1;
    public static final int FISCAL_ALWAYS_ON = 3;
    public static final int FISCAL_ALWAYS_OFF = 2;
    public static final int FISCAL_AS_REQUESTED = 1;
    
    /**
     * Only getInstance calls this. It opens day 1 on every construction and starts with dummy cash
     * registers and a dummy SMS sender until real ones are set.
     */
    private RestLogic() throws SQLException {
    	connectionPool = ConnectionPool.getInstance();
    	usersLogic = UsersLogic.getInstance();
    	nomenclaturaLogic = NomeclaturaLogic.getInstance();
    	eventsLogic = EventsLogic.getInstance();
        priceProvider = new SimplePriceProviderImpl();
        stockLogic = StockLogic.getInstance();
        contaLogic = ContaLogic.getInstance();
        smsSender = new DummySmsSender();        
        collection = VpConfig.getInstance().smsDestination;
        cashRegister = new DummyCashRegister();
        cashRegister2 = new DummyCashRegister();
        eventsLogic.openDay(1);
    }
    
    public ClinicaAnalizeInterface getClinicaInterface() {
    	return clinicAnalysis;
    }
    
    public void setClinicaInterface(ClinicaAnalizeInterface clinicaAnalizeInterface) {
    	this.clinicAnalysis = clinicaAnalizeInterface;
    }
    
    public AccesInterface getAccesInterface() {
    	return acces;
    }
    
    public void setAccesInterface(AccesInterface accesInterface) {
    	System.out.println("Set acces interface: " + accesInterface.getClass().getName());
    	acces = accesInterface;
    }
    
    public AlarmInterface getAlarma() {
    	return alarm;
    }
    
    public void setAlarma(AlarmInterface alarmInterface) {
    	alarm = alarmInterface;
    }
    
    public CashRegisterInterface getCashRegister() {
        return cashRegister;
    }
    
    
    // Each DAO getter builds the DAO for the current connection on first use.
    private synchronized ClDaoImpl getClDao() {
        ConnectionWrapper connection = connectionPool.requestConnection();
        ClDaoImpl clDao = null;
        while (clDao == null) {
        	clDao = (ClDaoImpl) connectionPool.getDao(ClDaoImpl.class, connection);
            if (clDao == null) {
            	connectionPool.buildDao(ClDaoImpl.class.getName(), connection);
            }
        }
        return clDao;
    }
    
    
    /**
     * Same lookup-or-build loop as getClDao, for tables.
     */
    private synchronized TablesImpl getTablesDao() {
        ConnectionWrapper connection = connectionPool.requestConnection();
        TablesImpl dao = null;
        while (dao == null) {
            dao = (TablesImpl) connectionPool.getDao(TablesImpl.class, connection);
            if (dao == null) {
                connectionPool.buildDao(TablesImpl.class.getName(), connection);
            }
        }
        return dao;
    }
    
    
    
    /**
     * Same lookup-or-build loop, for orders. It is package visible, unlike the other DAO getters.
     */
    final synchronized OrdersImpl getOrdersDao() {
        ConnectionWrapper connection = connectionPool.requestConnection();
        OrdersImpl dao = null;
        while (dao == null) {
            dao = (OrdersImpl) connectionPool.getDao(OrdersImpl.class, connection);
            if (dao == null) {
                connectionPool.buildDao(OrdersImpl.class.getName(), connection);
            }
        }
        return dao;
    }
    
    private synchronized SalesImpl getSalesDao() {
        ConnectionWrapper connection = connectionPool.requestConnection();
        SalesImpl dao = null;
        while (dao == null) {
            dao = (SalesImpl) connectionPool.getDao(SalesImpl.class, connection);
            if (dao == null) {
                connectionPool.buildDao(SalesImpl.class.getName(), connection);
            }
        }
        return dao;
    }
    
    private synchronized BonImpl getBonDao() {
        ConnectionWrapper connection = connectionPool.requestConnection();
        BonImpl dao = null;
        while (dao == null) {
            dao = (BonImpl) connectionPool.getDao(BonImpl.class, connection);
            if (dao == null) {
                connectionPool.buildDao(BonImpl.class.getName(), connection);
            }
        }
        return dao;
    }
    
    private synchronized CorrectionsImpl getCorrectionsDao() {
        ConnectionWrapper connection = connectionPool.requestConnection();
       CorrectionsImpl dao = null;
        while (dao == null) {
            dao = (CorrectionsImpl) connectionPool.getDao(CorrectionsImpl.class, connection);
            if (dao == null) {
                connectionPool.buildDao(CorrectionsImpl.class.getName(), connection);
            }
        }
        return dao;
    }
    
    private synchronized LocationsImpl getLocationsDao() {
        ConnectionWrapper connection = connectionPool.requestConnection();
       LocationsImpl dao = null;
        while (dao == null) {
            dao = (LocationsImpl) connectionPool.getDao(LocationsImpl.class, connection);
            if (dao == null) {
                connectionPool.buildDao(LocationsImpl.class.getName(), connection);
            }
        }
        return dao;
    }
    
    private synchronized RestProductsImpl getRestProductsDao() {
        ConnectionWrapper connection = connectionPool.requestConnection();
        RestProductsImpl dao = null;
        while (dao == null) {
            dao = (RestProductsImpl) connectionPool.getDao(RestProductsImpl.class, connection);
            if (dao == null) {
                connectionPool.buildDao(RestProductsImpl.class.getName(), connection);
            }
        }
        return dao;
    }
    
    private synchronized PosImpl getPosDao() {
        ConnectionWrapper connection = connectionPool.requestConnection();
        PosImpl dao = null;
        while (dao == null) {
            dao = (PosImpl) connectionPool.getDao(PosImpl.class, connection);
            if (dao == null) {
                connectionPool.buildDao(PosImpl.class.getName(), connection);
            }
        }
        return dao;
    }
    
    private synchronized ModPreparareDao getModPreparareDao() {
        ConnectionWrapper connection = connectionPool.requestConnection();
       ModPreparareDao dao = null;
        while (dao == null) {
            dao = (ModPreparareDao) connectionPool.getDao(ModPreparareDao.class, connection);
            if (dao == null) {
                connectionPool.buildDao(ModPreparareDao.class.getName(), connection);
            }
        }
        return dao;
    }
    
    
    public Vector getMonetarPeZile(Hashtable parameters) {
    	Vector returnValue = new Vector();
    	Date startDate = (Date) parameters.get(Constants.START_KEY);
    	Date stopDate = (Date) parameters.get(Constants.STOP_KEY);
    	return returnValue;
    } 
    
    /**
     * Returns -1 when no tips product code is configured and -2 when the code points to no
     * product. Otherwise it returns the suggested tip. Sales of the tips product itself are left
     * out of the base total, so earlier tips are not tipped on again.
     */
    public float computeTipsForOrder(Order order) {
    	int codProdusTips = VpConfig.getInstance().codProdusTips;
    	if (codProdusTips > 0) {
    		Product product = nomenclaturaLogic.getProductByCod(codProdusTips);
    		if (product == null) {
    			return -2;
    		} else {
        		float total = 0;
        		Vector sales = getSales(order.getId(), true, -1, new ScreenSaleInterface());
        		for (int i = 0; i < sales.size(); i++) {
        			Sale s = (Sale) sales.elementAt(i);
        			if (s.getIdProduct() != codProdusTips) {
        				total += s.getTotal();
        			}
        		}
        		// Overpayment replaces the percentage. For example, a total of 200 with
        		// tipsPercent 10 gives 20, but if 230 was paid the tip becomes 30.
        		float returnValue = total * VpConfig.getInstance().tipsPercent / 100;
        		float paid = getPlatiInVector(getPlatiForOrder(order.getId()), -1);
        		if (paid > total) {
        			returnValue = paid - total;
        		}
        		return returnValue;
    		}
    	} else {
    		return -1;
    	}
    }
    
    /**
     * Adds one sale of the tips product with quantity 1 and the given value as its price, then
     * routes it through productsSold to the section of the product's category.
     */
    public void setTipsToOrder(Order order, float value, AbstractPrinter printer) {
    	int codProdusTips = VpConfig.getInstance().codProdusTips;
		float tips = 0;
		Vector sales = getSales(order.getId(), true, -1, new ScreenSaleInterface());
		for (int i = 0; i < sales.size(); i++) {
			Sale s = (Sale) sales.elementAt(i);
			if (s.getIdProduct() == codProdusTips) {
				tips += s.getTotal();
			}
		}
		Vector productsSold = new Vector();
		Product product = nomenclaturaLogic.getProductByCod(codProdusTips);
		productsSold.add(buildSale(product, 0,1,"",order.getId(),-1,-1,-1,-1,System.currentTimeMillis(), value,""));
		
		productsSold(productsSold,order, getTableById(order.getTable()), nomenclaturaLogic.getSectieByCategoryId(product.getIdCategorie()),false, printer);
		
    }
    
    public void setProductie(ProductieLogic productieLogic) {
        this.productieLogic = productieLogic;
    }
    
    public void setPrinter(PrintLogic printLogic) {
        this.printLogic = printLogic;
    }
    
    public void setPriceProvider(PriceProvider priceProvider) {
        this.priceProvider = priceProvider;
    }
    
    public void setSender(SmsSender smsSender) {
    	this.smsSender = smsSender;
    }
    
    public String getLogo() {
        return logo;
    }
    
    public void setLogo(String logo) {
        this.logo = logo;
    }
    
    /**
     * Lazily builds the singleton under the class lock. Any failure during construction is logged
     * and then Utils.systemExit is called.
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
     * The identity is read from the same pooled connection right after the insert, so it belongs
     * to this sale. The caller must commit.
     */
    public Sale addSaleNoCommit(Sale s, int qty) throws SQLException {
        getSalesDao().addSale(s, qty);
        s.addIdSale(connectionPool.requestConnection().getIndentityLocal());
        return s;
    }
    
    /*
     * returneaza true daca a putut baga in magazie toate produsele sau false daca s-au creare conflicte
     */
    public boolean descarcaNota(Order order, String fiscNr, boolean fiscal) throws SQLException {
    	boolean returnValue = true;
    	Vector sales = new Vector();
    	// Stock is discharged only for fiscal or protocol orders, or when the caller forces it
    	// with fiscal. Blocked stock for the order is cleared either way when that feature is on.
    	boolean isRecipeOrNotFiscal = order.isFiscal() || order.isProtocol() || fiscal;
    	if (isRecipeOrNotFiscal) {
    		Table table = getTableById(order.getTable());
    		sales.addAll(getOrdersDao().getSales(order.getId(),true,-1,-1,connectionPool.requestConnection().getConnection(),new ScreenSaleInterface()));
    		for (int i = 0; i < sales.size(); i++) {
    				Sale sale = (Sale) sales.elementAt(i);
    				// Each sale is discharged even after an earlier one reports a conflict.
    				// Because sendToStock is evaluated before the &&, one false result makes the
    				// whole result false without skipping the rest.
    				boolean sendToStock = consumeSaleStock(sale, new Timestamp(order.getStopTime()), table.getIdLocatie(),fiscNr, order.isFiscal(), order.isProtocol());
    				returnValue = returnValue && sendToStock;
    		}
    	} 
    	if (VpConfig.getInstance().blockedStocksEnabled) {
    		getClDao().deleteBlockedStockForOrder(order.getId());
    	}
    	return returnValue;
    }
    
    /**
     * Same rules as descarcaNota, but the per-sale decrements are collected first and then merged,
     * so each stock item and warehouse pair is decremented once.
     */
    public boolean descarcaNotaFast(Order order, Document doc, boolean fiscal) throws SQLException {
    	boolean returnValue = true;
    	Vector sales = new Vector();
    	boolean isRecipeOrNotFiscal = order.isFiscal() || order.isProtocol() || fiscal;
    	if (isRecipeOrNotFiscal) {
    		Table table = getTableById(order.getTable());
    		sales.addAll(getOrdersDao().getSales(order.getId(),true,-1,-1,connectionPool.requestConnection().getConnection(),new ScreenSaleInterface()));
    		Vector items = new Vector();
    		for (int i = 0; i < sales.size(); i++) {
    				Sale sale = (Sale) sales.elementAt(i);
    				boolean sendToStock = consumeSaleStockFast(sale, new Timestamp(order.getStopTime()), table.getIdLocatie(),doc.getDocument(), doc.isFiscal(), order.isProtocol(), items);
    				returnValue = returnValue && sendToStock;
    		}
    		Hashtable fastStockDischarges = new Hashtable();
    		for (int i = 0; i < items.size(); i++) {
    			DecrementFastStockItem item = (DecrementFastStockItem) items.elementAt(i);
    			int stockItem = item.getStockItem();
    			int depozit = item.getIdMagazie();
    			// For example, two items for stock item 5 in warehouse 2 with quantities 1.5 and
    			// 0.5 share the key "5_2". They become one decrement of 2.0. With
    			// descarcareSeparareByIdSale the sale id is added to the key, so each sale keeps
    			// its own decrement.
    			String key = stockItem + "_" + depozit;
    			if (VpConfig.getInstance().descarcareSeparareByIdSale) {
    				key = key + "_" + item.getIdSale();
    			}
    			DecrementFastStockItem existing = (DecrementFastStockItem) fastStockDischarges.get(key);
    			if (existing != null) {
    				// The merged entry keeps the first item's sale id, time, document and fiscal
    				// and protocol flags. Only the quantity is summed.
    				existing.setTotalQuantity(existing.getTotalQuantity() + item.getTotalQuantity());
    			} else {
    				fastStockDischarges.put(key, item);
    			}
    		}
    		Collection values = fastStockDischarges.values();
    		for (Iterator iterator = values.iterator(); iterator.hasNext();) {
				DecrementFastStockItem item = (DecrementFastStockItem) iterator.next();
				stockLogic.decrementStock(item.getIdMagazie(), item.getStockItem(), item.getTotalQuantity(), item.getIdSale(), item.getSalesTime(), item.getDocument(), item.isFiscal(), item.isProtocol());
			}
    	} 
    	if (VpConfig.getInstance().blockedStocksEnabled) {
    		getClDao().deleteBlockedStockForOrder(order.getId());
    	}
    	return returnValue;
    }
    
    /**
     * Discharges every sale of the order by its marked quantity, with no fiscal filter and no
     * conflict result.
     */
    public void descarcaNotaSimpleSale(Order order, String fiscNr) throws SQLException {
		Table table = getTableById(order.getTable());
    	Vector sales = getOrdersDao().getSales(order.getId(),true,-1,-1,connectionPool.requestConnection().getConnection(),new ScreenSaleInterface());
			for (int i = 0; i < sales.size(); i++) {
					Sale sale = (Sale) sales.elementAt(i);
					descarcaSaleSimpleStock(sale, new Timestamp(order.getStopTime()), table.getIdLocatie(),fiscNr, false, sale.getCantitateMarcata(), order.isFiscal(), order.isProtocol());
			}
	}
    
    /**
     * Dry run. It performs the discharge under the document name "Check stock" and then always
     * rolls back and releases the connection in finally, so nothing stays written. It returns
     * false on SQL errors.
     */
    public boolean enoughStockForSale(Sale sale,Timestamp realSalesDate, int depozit) {
    	int indexVanzari = 1;
    	try {
            return discardProductStock(nomenclaturaLogic.getProductById(sale.getIdProduct()), sale.getCantitateNoua(), sale.getFirstIdSale(), depozit, realSalesDate, "Check stock", true, false);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return false;
        } finally {
            try {
                connectionPool.requestConnection().rollback();
                connectionPool.releaseConnection();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
        }
    }
    
    
    private boolean consumeSaleStock(Sale sale, Timestamp realSalesDate, int depozit, String fiscNr, boolean fiscal, boolean protocol) throws SQLException {
    	int indexVanzari = 1;
    	return discardProductStock(nomenclaturaLogic.getProductByIdNoCommit(sale.getIdProduct()), sale.getCantitateMarcata(), sale.getFirstIdSale(), depozit, realSalesDate, fiscNr, fiscal, protocol);
   }
    
    
    private boolean consumeSaleStockFast(Sale sale, Timestamp realSalesDate, int depozit, String fiscNr, boolean fiscal, boolean protocol, Vector items) throws SQLException {
    	int indexVanzari = 1;
    	return discardProductStockWithVector(nomenclaturaLogic.getProductByIdNoCommit(sale.getIdProduct()), sale.getCantitateMarcata(), sale.getFirstIdSale(), depozit, realSalesDate, fiscNr, fiscal, protocol, items);
   }
    
    /**
     * With forceBack set, the quantity is negated so the stock is put back instead of taken out.
     * It always returns true.
     */
    public boolean descarcaSaleSimpleStock(Sale sale, Timestamp realSalesDate, int depozit, String fiscNr, boolean forceBack, float quantity, boolean fiscal, boolean protocol) throws SQLException {
    	Product product = nomenclaturaLogic.getProductById(sale.getIdProduct());
    	float qty = quantity;
    	if (forceBack) {
    		qty = -qty;
    	}
    	discardProductStockVoid(product, qty, sale.getFirstIdSale(), depozit, realSalesDate,fiscNr, fiscal, protocol);
    	return true;
	}
    
    /**
     * Returns an empty Vector when the query fails. On success it commits and releases the
     * connection.
     */
    public Vector getVanzariNedescarcate(Hashtable parameters) {
        try {
            Date startDate = (Date) parameters.get(Constants.START_KEY);
            Date stopDate = (Date) parameters.get(Constants.STOP_KEY);
            Vector returnValue = getSalesDao().getVanzariNeprocesate(new Timestamp(startDate.getTime()), new Timestamp(stopDate.getTime()));
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();
            return returnValue;
        } catch (SQLException e) {
            Logger.logException(this,e);
        }
        return new Vector();
    }
    
    /**
     * Transactional wrapper. It commits on success, rolls back on SQLException, and releases the
     * connection in every case.
     */
    public void recomputePrices(Order order) {
        try {
            recomputePricesNoCommit(order);
            connectionPool.requestConnection().commitTransaction();
            return;            
        } catch (SQLException e) {
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
               Logger.logException(this, e1);
            }
            Logger.logException(this, e);
            return;
        } finally {
            connectionPool.releaseConnection();
        }
        
    }
    
    /**
     * Rewrites price, discount and promotion id for every sale of the order and stores them. The
     * promotion id stays -1 unless the promotion provider supplied the price.
     */
    public void recomputePricesNoCommit(Order order) throws SQLException {
    	Vector sales = getOrdersDao().getSales(order.getId(),false,-1,-1,connectionPool.requestConnection().getConnection(),new ScreenSaleInterface());
        int idPromoSala = order.getIdPromotie();  
        // Happy hour stays allowed when the order's table cannot be found.
        boolean happyHourAllowed = true;
        if (order!=null) {
        	Table table = getTableByIdNoCommit(order.getTable());
            if (table!=null) {
                happyHourAllowed = getLocationByIdNoCommit(table.getIdLocatie()).isAllowHappyHour();            
            }
        }
        // The order's original total is computed once before the loop, so promotions that depend
        // on the total all see the same value.
        float totalOriginal =	getTotalOriginalPriceNoCommit(order);
        for (Iterator iterator = sales.iterator(); iterator.hasNext();) {
            Sale sale = (Sale) iterator.next();
            float discount = 0;
            float price = 0;  
            sale.getPrice();
            int idPromotion = -1;
            if (order.isProtocol()) {
            	// A protocol price is cost-based: ingredient value raised by the protocol markup
            	// and then by the category's VAT rate. For example, ingredients worth 10 with a
            	// markup of 50 and a rate of 0.19 give 10 * 150 / 100 * 1.19 = 17.85, and the
            	// discount is the original unit price minus 17.85.
            	if (VpConfig.getInstance().protocolAdaosComercial >= 0) {
            		Product product = nomenclaturaLogic.getProductByIdNoCommit(sale.getIdProduct());
            		float ppuOriz = (getAdaosEntry(product).getValIngrediente() * (100 + VpConfig.getInstance().protocolAdaosComercial)) / 100;
            		int idcat = product.getIdCategorie();
            		Categorie cat = nomenclaturaLogic.getCategoryByIdNoCommit(idcat);
            		ppuOriz = ppuOriz * (1 + TvaLogic.getInstance().getTvaByIdNoCommit(cat.getIdTva()).getCota());
            		discount = sale.getPpuOriginal() - ppuOriz;
            		price = ppuOriz;
            	} else {
            		// With a negative protocol markup the item is free, and the whole original
            		// unit price becomes the discount.
            		discount = sale.getPpuOriginal();
            		price = 0;
            	}
            } else {
            	// A non-negative sale markup applies the same cost-plus-VAT formula to ordinary
            	// orders, but records no discount.
            	if (VpConfig.getInstance().vanzareAdaosComercial >= 0) {
            		Product product = nomenclaturaLogic.getProductByIdNoCommit(sale.getIdProduct());
            		float ppuOriz = (getAdaosEntry(product).getValIngrediente() * (100 + VpConfig.getInstance().vanzareAdaosComercial)) / 100;
            		int idcat = product.getIdCategorie();
            		Categorie cat = nomenclaturaLogic.getCategoryByIdNoCommit(idcat);
            		ppuOriz = ppuOriz * (1 + TvaLogic.getInstance().getTvaByIdNoCommit(cat.getIdTva()).getCota());
            		discount = 0;
            		price = ppuOriz;
            	} else {
                    float ppuOriginal = sale.getPpuOriginal();
                    long saleDate = sale.getSaledate();
                    // Only this branch consults the price provider. It also sets price and
                    // discount on the Sale object; the other branches only write them to the
                    // database.
                    PriceWrapper priceWrapper = priceProvider.getPriceForProduct(sale.getIdProduct(), sale.getIdCategorie(), sale.getIdSectie(), idPromoSala, ppuOriginal,saleDate,totalOriginal, happyHourAllowed);                                
                    price = priceWrapper.getPrice();
                    discount = priceWrapper.getDiffPret();
                    sale.setDiscount(discount);
                    sale.setPrice(price);
                    idPromotion = priceWrapper.getIdPromotion();
            	}
            }   
            sale.setIdPromotie(idPromotion);
            getSalesDao().updateSale(sale.getFirstIdSale(), sale.getCantitateMarcata(), idPromotion, discount , price);
        }
    }
}
