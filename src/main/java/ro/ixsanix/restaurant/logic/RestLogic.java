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
import ro.ixsanix.productie.NewProductieLogic;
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
import java.util.Collections;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.PrinterBonItem;
import ro.ixsanix.print.PrinterConfig;
import ro.ixsanix.restaurant.base.Bon;
import ro.ixsanix.restaurant.base.OrdineServire;
import ro.ixsanix.restaurant.base.RecipeItem;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.ClientiPeZileBean;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.gui.Validators;
import java.util.StringTokenizer;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.restaurant.base.Correction;
import ro.ixsanix.restaurant.base.NewRecipeEntry;
import ro.ixsanix.restaurant.base.reports.SalesEntry;
import ro.ixsanix.ecronline.BonFiscal;
import ro.ixsanix.ecronline.BonFiscalItem;
import ro.ixsanix.ecronline.BonFiscalPlata;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrLogic;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.restaurant.base.PrintSaleInterface;
import ro.ixsanix.restaurant.modules.rezervari.RezervariLogic;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.db.CommonsDao;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.tva.Tva;
import java.util.Set;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.ValoareContClient;
import ro.ixsanix.ecr.EcrUtils;
import ro.ixsanix.ecr.EcrPlata;
import ro.ixsanix.utils.GenericListenersLogic;
import java.util.Comparator;
import java.util.Map;
import ro.ixsanix.restaurant.base.SearchSaleInterface;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.plati.TipPlata;
import java.awt.Color;
import java.awt.Component;
import ro.ixsanix.gef.DiagramPanel;
import ro.ixsanix.print.PrinterSale;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.gui.touch2.LocationPanel2;
import ro.ixsanix.utils.documente.DocumenteLogic;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.multilanguage.LanguageLogic;
import java.io.File;
import java.io.IOException;
import jxl.write.WriteException;
import org.xml.sax.SAXException;
import ro.ixsanix.facturi.gui.AddFacturaDialog;
import ro.ixsanix.restaurant.SalesExcelProcessor;
import ro.ixsanix.restaurant.base.SimpleMonetarView;
import ro.ixsanix.restaurant.base.reports.ProtocolEntry;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.StockExcelProcessor;
import ro.ixsanix.stocks.gui.StockViewEntry;
import ro.ixsanix.stocks.gui.StockViewPanel;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.Shift;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.restaurant.base.ModPreparare;
import ro.ixsanix.restaurant.base.SectieMagazieEntry;
import ro.ixsanix.restaurant.base.reports.SimpleIncasariEntry;
import ro.ixsanix.restaurant.gui.LocatiiDialog;
import ro.ixsanix.restaurant.pda2.PdaMeseEntry;
import ro.ixsanix.restaurant.pda2.PdaUsersEntry;
import ro.ixsanix.utils.Backup;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.DatabaseManager;
import java.io.FileWriter;
import ro.ixsanix.ecronline.PluItem;
import ro.ixsanix.print.PrintUtils;
import ro.ixsanix.restaurant.gui.admin.recipe.RecipeEntry;
import ro.ixsanix.utils.NotEnoughIngredientsException;
import ro.ixsanix.utils.users.gui.AdministrationPanel;
import ro.ixsanix.restaurant.Fabricare;
import ro.ixsanix.restaurant.PreparareEntry;
import ro.ixsanix.restaurant.base.Meniu;
import ro.ixsanix.restaurant.base.OptiuneMeniu;
import ro.ixsanix.restaurant.base.OptiuneProdus;
import ro.ixsanix.stocks.BonConsumItem;
import ro.ixsanix.utils.units.UnitsLogic;
import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.restaurant.AdaosReportEntry;
import ro.ixsanix.stocks.Corectie;
import ro.ixsanix.utils.documente.TipDocument;
import ro.ixsanix.utils.licensing.LicenseManager;
import java.text.ParseException;
import javax.swing.JComponent;
import jxl.read.biff.BiffException;
import ro.ixsanix.promo.PromotionPeriod;
import ro.ixsanix.restaurant.gui.achizitii.NecesarReportEntry;
import ro.ixsanix.utils.messaging.Message;
import ro.ixsanix.utils.messaging.Messenger;
import ro.ixsanix.contabilitate.export.platforma.ExportNirPlatforma;
import ro.ixsanix.restaurant.gui.admin.prices.PricePanelEntry;
import ro.ixsanix.restaurant.logic.imports.silence.SilenceOrder;
import ro.ixsanix.restaurant.logic.imports.silence.SilenceSale;
import ro.ixsanix.stocks.export.ExportBCPlatforma;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.sql.Connection;
import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.acces.contracte.ContractePerioada;
import ro.ixsanix.acces.contracte.StatusContractView;
import ro.ixsanix.acces.contracte.TipContract;
import ro.ixsanix.nomenclatura.ProductWithPrice;
import ro.ixsanix.restaurant.logic.exports.DataSyncXmlExporter;
import ro.ixsanix.restaurant.gui.reports.ManagerReportEntry;
import ro.ixsanix.restaurant.store.cl.TableCodsBean;
import ro.ixsanix.users.UserLogEntry;
import ro.ixsanix.utils.plati.TipPlataChooser;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.promo.PremiuInstantView;
import ro.ixsanix.restaurant.gui.reports.ComenziReportEntry;
import ro.ixsanix.utils.IncasareClientView;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.math.BigInteger;
import net.sourceforge.barbecue.Barcode;
import net.sourceforge.barbecue.BarcodeException;
import net.sourceforge.barbecue.BarcodeFactory;
import net.sourceforge.barbecue.BarcodeImageHandler;
import net.sourceforge.barbecue.linear.ean.EAN13Barcode;
import net.sourceforge.barbecue.output.OutputException;
import ro.ixsanix.contabilitate.Factura;
import ro.ixsanix.contabilitate.Nir;
import ro.ixsanix.contabilitate.NirEntryFull;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.clienti.gui.ClientHistoryCommentBean;
import ro.ixsanix.clienti.gui.ClientHistorySalesBean;
import ro.ixsanix.restaurant.modules.afisajclient.AfisajClientBean;
import ro.ixsanix.utils.ContaExportMapping;
import ro.ixsanix.restaurant.base.BonFiscalNumber;
import ro.ixsanix.restaurant.base.HotelOrderSaleInterface;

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
    

    /**
     * Aparatul fiscal pentru emiterea bonurile aferente notelor de casa
     */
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
    private NewProductieLogic newProductie;
    private Vector<OrderEventReceiver> orderEventReceivers = new Vector<OrderEventReceiver>();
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
        eventsLogic.openDay();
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

    public void addOrderEventReceiver(OrderEventReceiver orderEventReceiver) {
        orderEventReceivers.add(orderEventReceiver);
    }

    /**
     * Receivers run synchronously, in the order they were added. An exception thrown by one
     * receiver stops delivery to the rest. Adding a receiver from inside processEvent breaks the
     * iteration.
     */
    public void pushOrderEventToReceivers(OrderEvent event) {
        for (OrderEventReceiver orderEventReceiver : orderEventReceivers) {
            orderEventReceiver.processEvent(event);
        }
    }

    public void setNewProductie(NewProductieLogic newProductie) {
        this.newProductie = newProductie;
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
        		float returnValue = (float) (total * VpConfig.getInstance().tipsPercent / 100);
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
     * Raises the order's total tips to the given value: adds one sale of the tips product with
     * quantity 1 and the value less the tips already on the order as its price, then routes it
     * through productsSold to the section of the product's category. Nothing is added when the
     * order's tips already reach the value, so tips computed at payment never lower typed tips and
     * no negative line is made (the fiscal receipt leaves negative prices out).
     */
    public void setTipsToOrder(Order order, float value, AbstractPrinter printer) {
    	int codProdusTips = VpConfig.getInstance().codProdusTips;
		Product product = nomenclaturaLogic.getProductByCod(codProdusTips);
		float tips = 0;
		Vector sales = getSales(order.getId(), true, -1, new ScreenSaleInterface());
		for (int i = 0; i < sales.size(); i++) {
			Sale s = (Sale) sales.elementAt(i);
			if (s.getIdProduct() == product.getId()) {
				tips += s.getTotal();
			}
		}
		if (value <= tips) {
			return;
		}
		Vector productsSold = new Vector();
		productsSold.add(buildSale(product, 0,1,"",order.getId(),-1,-1,-1,-1,System.currentTimeMillis(), value - tips,""));
		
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
				stockLogic.decrementStock(item.getIdMagazie(), item.getStockItem(), item.getTotalQuantity(), item.getIdSale(), item.getSalesTime(), item.getDocument(), item.isFiscal(), item.isProtocol(), StockLogic.COMANDA_TYPE.EFECTUAT, item.getIdLot());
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
            		float ppuOriz = (float) (getAdaosEntry(product).getValIngrediente() * (100 + VpConfig.getInstance().protocolAdaosComercial)) / 100;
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
            		float ppuOriz = (float) (getAdaosEntry(product).getValIngrediente() * (100 + VpConfig.getInstance().vanzareAdaosComercial)) / 100;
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

    private Vector cachedVector = new Vector();

    // Cache of magazie ids keyed by "productId_locationId"
    private Hashtable cachedProducts = new Hashtable();

    /**
     * Updates the database first and the object after it. If the database fails, the object keeps
     * its old values and the transaction is rolled back.
     */
    public void setClientForOrder(Order o, int idClient, String adresa) {
        try {
            getOrdersDao().setIdClient(idClient, o.getId());
            getOrdersDao().setAdresaLivrare(adresa, o.getId());
            o.setIdClient(idClient);
            o.setAdresaLivrare(adresa);
            connectionPool.commit();
        } catch (SQLException se) {
            Logger.logException(this, se);
            try {
                connectionPool.rollBack();
            } catch (SQLException sqle) {
                Logger.logException(this, sqle);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    /**
     * Leaves the commit to the caller. The in-memory order is changed only after both updates
     * succeed.
     */
    public void setClientAndPromotionForOrderNoCommit(Order o, int idCLient, int idPromotie) throws SQLException {
        getOrdersDao().setIdClient(idCLient, o.getId());
        getOrdersDao().setIdPromotion(idPromotie, o.getId());
        o.setIdPromotie(idPromotie);
        o.setIdClient(idCLient);
    }

    public void setClientAndPromotionForOrder(Order o, int idCLient, int idPromotie) {
        try {
            setClientAndPromotionForOrderNoCommit(o, idCLient, idPromotie);
            connectionPool.commit();
        } catch (SQLException se) {
            Logger.logException(this, se);
            try {
                connectionPool.rollBack();
            } catch (SQLException sqle) {
                Logger.logException(this, sqle);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public void setPromotionForOrder(Order o, int idPromotie) {
        try {
            getOrdersDao().setIdPromotion(idPromotie, o.getId());
            o.setIdPromotie(idPromotie);
            connectionPool.requestConnection().commitTransaction();
        } catch (SQLException se) {
            Logger.logException(this, se);
            try {
                connectionPool.rollBack();
            } catch (SQLException sqle) {
                Logger.logException(this, sqle);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public void setProtocolForOrder(Order o, boolean flag) {
        try {
            getOrdersDao().setProtocol(flag, o.getId());
            connectionPool.commit();
        } catch (SQLException se) {
            Logger.logException(this, se);
            try {
                connectionPool.rollBack();
            } catch (SQLException sqle) {
                Logger.logException(this, sqle);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    /**
     * True when idProdus appears anywhere in idProdusRoot's recipe tree, or is the root itself.
     * Used to refuse a recipe that contains itself. If loading the items fails, that level counts
     * as no items.
     */
    public boolean isRecipeRecursed(int idProdusRoot, int idProdus) {
        if (idProdusRoot == idProdus) {
            return true;
        }
        if (!isReteta(idProdusRoot)) {
            return false;
        }
        int idReteta = getIdReteta(idProdusRoot);
        Vector recipeItems = new Vector();
        try {
            recipeItems = getRestProductsDao().getRecipeItemsForProdusRetetaId(idReteta);
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();
        } catch (SQLException se) {
            Logger.logException(this, se);
        }
        for (int i = 0; i < recipeItems.size(); i++) {
            RecipeItem item = (RecipeItem) recipeItems.elementAt(i);
            int idProductRetetaItem = item.getIdProduct();
            if (idProductRetetaItem != -1) {
                // Items with id -1 are raw stock entries, not products, so they cannot lead into a
                // cycle.
                boolean recursed = isRecipeRecursed(idProductRetetaItem, idProdus);
                if (recursed) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getIdMagazieByProvider(int idProdus, int idLocatie) throws SQLException {
        return getIdMagazieNoCommit(idProdus, idLocatie);
    }

    /**
     * Uses the StockDecrementAdapter operator with a fresh product vector that is not kept.
     */
    private boolean discardProductStock(Product p, float cant, int idUser, int idSecMag, Timestamp ts, String comment, boolean ignoreQty, boolean doConsumeFifo) throws SQLException {
        return discardProductStockRecursive(p, cant, idUser, idSecMag, ts, comment, new StockDecrementAdapter(this), new Vector(), ignoreQty, doConsumeFifo, this);
    }

    /**
     * Collects the touched products into the caller's vector, through the selector operator.
     */
    private boolean discardProductStockWithVector(Product p, float cant, int idUser, int idSecMag, Timestamp ts, String comment, boolean ignoreQty, boolean doConsumeFifo, Vector productsVector) throws SQLException {
        return discardProductStockRecursive(p, cant, idUser, idSecMag, ts, comment, new StockDecrementCollector(this), productsVector, ignoreQty, doConsumeFifo, this);
    }

    /**
     * Uses the consumption operator and ignores whether all of the stock was covered.
     */
    private void discardProductStockVoid(Product p, float cant, int idUser, int idSecMag, Timestamp ts, String comment, boolean ignoreQty, boolean doConsumeFifo) throws SQLException {
        discardProductStockRecursive(p, cant, idUser, idSecMag, ts, comment, new ConsumptionRecurseOperator(this), new Vector(), ignoreQty, doConsumeFifo, this);
    }

    /**
     * Commits and releases the connection even on a cache hit. Returns -1 when the lookup fails.
     */
    public int getIdMagazie(int idProduct, int idLocatie) {
        try {
            return getIdMagazieNoCommit(idProduct, idLocatie);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return -1;
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
    }

    /**
     * Results are cached for good under "productId_locationId", for example "12_3". A -1 from the
     * DAO is cached too, so a magazie added later is not seen until the cache is rebuilt.
     */
    public int getIdMagazieNoCommit(int idProduct, int idLocatie) throws SQLException {
        String key = idProduct + "_" + idLocatie;
        Object cachedMag = cachedProducts.get(key);
        if (cachedMag != null) {
            return ((Integer) cachedMag).intValue();
        }
        int idMagazie = getPosDao().getIdMagazieByProductIdAndLocatieId(idProduct, idLocatie);
        cachedProducts.put(key, idMagazie);
        return idMagazie;
    }

    /**
     * Takes the product's stock off recursively, through the given recurse operator. The magazie
     * comes from the provider, so the same walk can use the product's own location or a fixed one.
     * A null product is logged and counted as success. Returns true only when every leaf stock
     * operation used up all of its quantity.
     */
    private boolean discardProductStockRecursive(Product p, float cant, int idUser, int idSecMag, Timestamp ts, String comment, ProductRecurseInterface recurseInterface, Vector productsVector, boolean ignoreQty, boolean doConsumeFifo, MagazieProviderInterface provider) throws SQLException {
        if (p == null) {
            Logger.logError(this, "Mi s-a cerut sa descarc produsul \"null\"");
            return true;
        }
        int idMag = provider.getIdMagazieByProvider(p.getId(), idSecMag);
        boolean ret = true;
        int idReteta = getIdRetetaNoCommit(p.getId());
        int idStock = getIdStockNoCommit(p.getId());
        if (idStock == 768) {
            System.out.println("Kent Delux 100");
        }
        // Recipes come first. If the recipe has a stocked preparation, that preparation's stock is
        // used first, and only the quantity the operator hands back goes down to the ingredients.
        // If it hands back exactly zero, the ingredients are left untouched.
        if (idReteta > 0) {
            int idProdusRetetaItem = getClDao().getPreparatByIdReteta(idReteta);
            if (idProdusRetetaItem != -1 && idMag != -1) {
                cant = recurseInterface.operateOnStock(idMag, idProdusRetetaItem, cant, idUser, ts, comment, productsVector, ignoreQty, doConsumeFifo);
            }
            if (cant == 0f) {
                return true;
            }
            ret = discardRecipeItems(idReteta, p.getId(), cant, idUser, idSecMag, ts, comment, recurseInterface, productsVector, ignoreQty, doConsumeFifo);
        } else if (idStock > 0) {
            if (idMag != -1) {
                float cantr = recurseInterface.operateOnStock(idMag, idStock, cant, idUser, ts, comment, productsVector, ignoreQty, doConsumeFifo);
                return cantr == 0f;
            }
        } else {
            Logger.logError(this, "Produsul " + p.getName() + " nu este nici reteta, nici produs finit !!");
        }
        return ret;
    }

    /**
     * Walks one recipe level. Each item's quantity is its per-unit amount times cant, so 0.2 of an
     * item on 3 units gives 0.6. Sub-products recurse with this class as the provider. Items that
     * point straight at a stock use the magazie of the parent product, not the item's own.
     */
    private boolean discardRecipeItems(int idReteta, int idProdus, float cant, int idUser, int idSecMag, Timestamp ts, String comment, ProductRecurseInterface recurseInterface, Vector productsVector, boolean ignoreQty, boolean doConsumeFifo) throws SQLException {
        boolean ret = true;
        Vector items = getRestProductsDao().getRecipeItemsForProdusRetetaId(idReteta);
        for (Iterator iterator = items.iterator(); iterator.hasNext();) {
            RecipeItem item = (RecipeItem) iterator.next();
            int idProductRetetaItem = item.getIdProduct();
            int idStockRetetaItem = item.getIdStock();
            float cantItem = item.getQuantity() * cant;
            if (idProductRetetaItem != -1) {
                boolean retTmp = discardProductStockRecursive(nomenclaturaLogic.getProductByIdNoCommit(Integer.valueOf(idProductRetetaItem)), cantItem, idUser, idSecMag, ts, comment, recurseInterface, productsVector, ignoreQty, doConsumeFifo, this);
                // Every item is processed even after a failure. Only the combined result records
                // that one fell short.
                ret = ret && retTmp;
            } else {
                int idMag = getIdMagazieNoCommit(idProdus, idSecMag);
                if (idMag != -1) {
                    float cantr = recurseInterface.operateOnStock(idMag, idStockRetetaItem, cantItem, idUser, ts, comment, productsVector, ignoreQty, doConsumeFifo);
                    ret = ret && cantr == 0f;
                }
            }
        }
        return ret;
    }

    /**
     * Takes an issued invoice's recipe off stock at one fixed location. That idLocatie is passed
     * where other paths pass a magazie id. A stocked preparation covers the whole quantity and
     * returns true, whatever the operator hands back.
     */
    public boolean descarcaRetetaForFacturaEmisa(int idReteta, float cant, Timestamp ts, String comment, int idLocatie, Vector productVector, int idUser, boolean ignoreQty, boolean doConsumeFifo) throws SQLException {
        ProductRecurseInterface recurseInterface = new StockRecurseAdapter(this);
        FixedMagazieProvider provider = new FixedMagazieProvider(this, idLocatie);
        int idProdusRetetaItem = getClDao().getPreparatByIdReteta(idReteta);
        if (idProdusRetetaItem != -1) {
            if (idLocatie != -1) {
                recurseInterface.operateOnStock(idLocatie, idProdusRetetaItem, cant, idUser, ts, comment, productVector, ignoreQty, doConsumeFifo);
            }
            return true;
        }
        boolean ret = true;
        Vector items = getRestProductsDao().getRecipeItemsForProdusRetetaId(idReteta);
        for (Iterator iterator = items.iterator(); iterator.hasNext();) {
            RecipeItem item = (RecipeItem) iterator.next();
            int idProductRetetaItem = item.getIdProduct();
            int idStockRetetaItem = item.getIdStock();
            float cantItem = item.getQuantity() * cant;
            if (idProductRetetaItem != -1) {
                // Sub-products are handled with the fixed-location provider and section -1. They
                // always ignore quantity and never consume FIFO, whatever the caller asked for.
                boolean retTmp = discardProductStockRecursive(nomenclaturaLogic.getProductById(Integer.valueOf(idProductRetetaItem)), cantItem, idUser, -1, ts, comment, recurseInterface, productVector, true, false, provider);
                ret = ret && retTmp;
            } else {
                float cantr = recurseInterface.operateOnStock(idLocatie, idStockRetetaItem, cantItem, idUser, ts, comment, productVector, ignoreQty, doConsumeFifo);
                ret = ret && cantr == 0f;
            }
        }
        return ret;
    }

    /**
     * Returns 0 for a null order and -1 when the database fails. The transaction is always ended.
     */
    public int getMaxPlatouIdForOrder(Order o) {
        try {
            int maxIdPlatou = 0;
            if (o != null) {
                maxIdPlatou = getOrdersDao().getLastPlatouForOrderId(o.getId());
            }
            return maxIdPlatou;
        } catch (SQLException se) {
            Logger.logException(this, se);
            return -1;
        } finally {
            try {
                connectionPool.requestConnection().commitTransaction();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
    }

    /**
     * Keeps only the sales for this section that still have a positive new quantity, so items
     * already sent are not marked again.
     */
    public Vector getTemporarySalesForCategory(Sectie s, Vector temporarySales) {
        Vector ret = new Vector();
        for (Iterator iterator = temporarySales.iterator(); iterator.hasNext();) {
            Sale sale = (Sale) iterator.next();
            if (s.getId() == sale.getIdSectie() && sale.getCantitateNoua() > 0) {
                ret.add(sale);
            }
        }
        return ret;
    }

    public String getOrdineServireName(int idOrdineServire) {
        OrdineServire ordineServire = (OrdineServire) getOrdineServire(idOrdineServire).get(0);
        return ordineServire.getServire();
    }

    public String getOrdineServireNameNoCommit(int idOrdineServire) throws SQLException {
        OrdineServire ordineServire = (OrdineServire) getOrdineServireNoCommit(idOrdineServire).get(0);
        return ordineServire.getServire();
    }

    /**
     * Keeps printFooter on for callers that do not pass it.
     */
    public void productsSoldNoCommit(Vector products, Order order, Table t, Sectie s, boolean t1, AbstractPrinter abstractPrinter, Client client, int idUser) throws SQLException {
        productsSoldNoCommit(products, order, t, s, t1, abstractPrinter, client, idUser, true);
    }

    /**
     * Records each sale under the order, then sorts the list so that plates and serving order come
     * out grouped on the ticket. One marking ticket is printed for the section. Nothing is printed
     * or numbered when the list is empty. The caller owns the transaction.
     */
    public void productsSoldNoCommit(Vector products, Order order, Table t, Sectie s, boolean t1, AbstractPrinter abstractPrinter, Client client, int idUser, boolean printFooter) throws SQLException {
        for (Iterator iterator = products.iterator(); iterator.hasNext();) {
            Sale sale = (Sale) iterator.next();
            sale.setIdOrder(order.getId());
            addSaleNoCommit(sale, idUser);
        }
        // This sorts the caller's vector in place. The tray markers below depend on this order.
        Collections.sort(products);
        if (products.size() > 0) {
            Bon bon = addBonNoCommit(s.getId(), order.getUser());
            User user = usersLogic.getUserByIdNoCommit(order.getUser());
            Vector bonItems = new Vector();
            String lastServire = null;
            float total = 0;
            String duree = Formatters.TIME_FORMAT.format(new Date(order.getStartTime()));
            for (int i = 0; i < products.size(); i++) {
                Sale sale = (Sale) products.elementAt(i);
                float pret = sale.getPrice();
                float cantitate = sale.getCantitateNoua();
                float totalProd = cantitate * pret;
                total += totalProd;
                int idOrdineServire = sale.getIdServire();
                String servire = "";
                if (idOrdineServire > 0) {
                    servire = getOrdineServireNameNoCommit(idOrdineServire);
                }
                int idPlatou = sale.getIdPlatou();
                // The marker depends on the neighbours after sorting, so it has to be worked out
                // from the sorted index.
                String platouStr = getPlatouMarker(products, i, idPlatou);
                String modPreparare = "";
                String cantStr = "";
                if (VpConfig.getInstance().livrariUseBarcodePrinter) {
                    modPreparare += sale.getModPreparare();
                } else {
                    cantStr = Utils.getString3Decimals(cantitate) + " ";
                    if (Validators.correctString(sale.getModPreparare())) {
                        modPreparare += " (" + sale.getModPreparare() + ") ";
                    }
                }
                String name = servire + " " + platouStr + " " + cantStr + sale.getSectieName();
                if (!VpConfig.getInstance().livrariUseBarcodePrinter) {
                    name += " " + modPreparare;
                }
                // Inserts a blank line before a new tray group, but not in barcode-printer mode.
                if (platouStr.equalsIgnoreCase("/") && !VpConfig.getInstance().livrariUseBarcodePrinter) {
                    bonItems.add(new PrinterBonItem("", "", "", "", -1, null));
                }
                // Inserts a blank line whenever the serving order changes from the previous line.
                if (lastServire != null && !lastServire.equalsIgnoreCase(servire) && !VpConfig.getInstance().livrariUseBarcodePrinter) {
                    PrinterBonItem fakeItem = new PrinterBonItem("", "", "", "", -1, null);
                    bonItems.add(fakeItem);
                }
                Vector catParents = new Vector();
                if (VpConfig.getInstance().livrariUseBarcodePrinter) {
                    catParents = nomenclaturaLogic.getParentCategories(sale.getIdCategorie());
                }
                PrinterBonItem bonItem = new PrinterBonItem(name, "", Utils.getString2Decimals(totalProd), modPreparare, sale.getIdCategorie(), catParents);
                bonItems.add(bonItem);
                if (productieLogic != null) {
                    String idTable = "";
                    if (VpConfig.getInstance().productieUseOrderId) {
                        idTable = getFullNameForTableForLivrari(order.getId(), t.getIdLocatie(), duree, order.getAdresaLivrare(), client.getTelefoane(","));
                    } else {
                        idTable = getFullNameForTable(t.getLabel(), t.getIdLocatie());
                    }
                    productieLogic.addProductieNoCommit(idTable, servire == null ? "" : servire, user.getId(), s.getId(), sale.getIdCategorie(), sale.getIdProduct(), idPlatou, sale.getCantitateNoua(), sale.getPrice(), modPreparare, order.getId(), order.getStartTime());
                }
                if (newProductie != null && !t.isVirtuala()) {
                    // A grouped Sale can carry several sale ids, and each one gets its own
                    // production bean (the kitchen tablets' getKitchenOrders).
                    for (Integer saleId : sale.getIdSales()) {
                        newProductie.addSaleBeanNoCommit(saleId);
                    }
                }
                if (clinicAnalysis != null) {
                    clinicAnalysis.addAnaliza(sale.getFirstIdSale(), sale.getIdProduct());
                }
                lastServire = servire;
                int idStock = getIdStockForProductNoCommit(sale.getIdProduct());
                if (idStock > 0) {
                    int idMag = getIdMagazieNoCommit(sale.getIdProduct(), t.getIdLocatie());
                    // A stock reservation is only made for stocked products that have a valid
                    // magazie. Recipes are not reserved.
                    if (VpConfig.getInstance().blockedStocksEnabled && idMag > 0) {
                        getClDao().addBlockedStocForOrder(order.getId(), sale.getCantitateNoua(), idStock, idMag);
                    }
                }
            }
            String bonNrString = "";
            if (VpConfig.getInstance().livrariUseBarcodePrinter) {
                bonNrString = getFullNameForTableForLivrariLabel(duree, order.getId(), t.getIdLocatie()) + " " + order.getDetalii();
            } else {
                if (VpConfig.getInstance().bonNumbering) {
                    bonNrString = "Nr " + bon.getNrBon();
                }
                // When both options are on, the order number replaces the ticket number.
                if (VpConfig.getInstance().livrariUseNotaNumberAsBonNumber) {
                    bonNrString = "Comanda Nr " + order.getId();
                }
            }
            Location l = getLocationByIdNoCommit(t.getIdLocatie());
            String tableNr = "";
            if (VpConfig.getInstance().bonMarcajPrintMasa) {
                tableNr = getFullNameForTable(t.getLabel(), t.getIdLocatie());
            }
            String comment = buildOrderNote(order);
            String userName = user.getName();
            // When a client places the order, the order note is printed where the waiter's name
            // would go.
            if (client != null) {
                userName = comment;
            }
            String[] adrese = buildOrderContactInfo(order);
            String adresaTel = adrese[0];
            String adresaDel = adrese[1];
            String clientName = adrese[2];
            String bonStr = printLogic.printBon(bonItems, userName, s.getName(), tableNr, bonNrString, t1, PrinterConfig.getInstance().nrExemplareBonComanda, s, l, Utils.getString2Decimals(total), abstractPrinter, comment, printFooter, adresaTel, adresaDel, clientName);
            // The SMS carries the exact text that was printed.
            if (VpConfig.getInstance().smsSendAtMarcaj) {
                smsSender.sendSms(bonStr, collection);
            }
            Logger.logDebugVerbose(this, "BON " + bonStr);
            addBonItemsNoCommit(bon.getId(), bonStr);
            String log = "Bon marcaj " + s.getName() + " nr " + bon.getNrBon();
            usersLogic.addUserLogNoCommit(user.getId(), log);
        }
    }

    /**
     * The order row and any production entries move to the new start time in a single commit.
     */
    public void updateStartTimeForOrder(Order o, Date newDate) {
        try {
            // The Date is turned into a timestamp through its milliseconds, so the exact instant
            // is kept.
            getOrdersDao().setOpendateForOrder(o.getId(), new Timestamp(newDate.getTime()));
            if (productieLogic != null) {
                productieLogic.updateDateForOrderIdNoCommit(new Timestamp(newDate.getTime()), o.getId());
            }
            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public void productsSold(Vector products, Order order, Table t, Sectie sectie, boolean t1, AbstractPrinter abstractPrinter, boolean printFooter) {
        productsSoldCommitted(products, order, t, sectie, t1, abstractPrinter, null, order.getUser(), printFooter);
    }

    public void productsSold(Vector products, Order order, Table t, Sectie sectie, boolean t1, AbstractPrinter abstractPrinter) {
        productsSoldCommitted(products, order, t, sectie, t1, abstractPrinter, null, order.getUser(), true);
    }

    public void productsSold(Vector products, Order order, Table t, Sectie sectie, boolean t1, AbstractPrinter abstractPrinter, int idUser, boolean printFooter) {
        productsSoldCommitted(products, order, t, sectie, t1, abstractPrinter, null, idUser, printFooter);
    }

    public void productsSoldClientAsWaiter(Vector products, Order order, Table t, Sectie sectie, boolean t1, AbstractPrinter abstractPrinter, Client client) {
        productsSoldCommitted(products, order, t, sectie, t1, abstractPrinter, client, order.getUser(), true);
    }

    /**
     * Commits the sales and the ticket together, or rolls back both. The alarm fires after
     * release, even when the commit failed.
     */
    private void productsSoldCommitted(Vector products, Order order, Table t, Sectie sectie, boolean t1, AbstractPrinter abstractPrinter, Client client, int idUser, boolean printFooter) {
        try {
            productsSoldNoCommit(products, order, t, sectie, t1, abstractPrinter, client, idUser, printFooter);
            connectionPool.commit();
        } catch (SQLException se) {
            Logger.logException(this, se);
            try {
                connectionPool.rollBack();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
        } finally {
            connectionPool.releaseConnection();
        }
        if (alarm != null) {
            alarm.triggerAlarm(sectie.getName());
        }
    }

    /**
     * Works out the tray bracket for line i. "/" opens a group, "|" continues it, "\" closes it,
     * and " " means the line has no tray or stands alone. For example, trays 5,5,5 give "/", "|",
     * "\".
     */
    private String getPlatouMarker(Vector products, int i, int idPlatou) {
        String platouMarker = " ";
        if (idPlatou == -1) {
            return platouMarker;
        }
        int lastIdPlatou = -1;
        int nextIdPlatou = -1;
        if (i > 0) {
            Sale lastProd = (Sale) products.elementAt(i - 1);
            lastIdPlatou = lastProd.getIdPlatou();
        }
        if (i < products.size() - 1) {
            Sale nextProd = (Sale) products.elementAt(i + 1);
            nextIdPlatou = nextProd.getIdPlatou();
        }
        if (idPlatou == lastIdPlatou) {
            if (idPlatou == nextIdPlatou) {
                platouMarker = "|";
            } else {
                platouMarker = "\\";
            }
            return platouMarker;
        } else if (idPlatou == nextIdPlatou) {
            platouMarker = "/";
            return platouMarker;
        }
        return platouMarker;
    }

    /**
     * Returns an empty vector when the read fails.
     */
    public Vector getBons() {
        try {
            Vector bons = getBonDao().getAllBons();
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();
            return bons;
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            connectionPool.releaseConnection();
            return new Vector();
        }
    }

    /**
     * The number is the section's last number plus one, so numbering is per section. The id is
     * read back from the same connection, so it must be called inside the caller's open
     * transaction.
     */
    public Bon addBonNoCommit(Integer idSectie, Integer idUser) throws SQLException {
        Bon bon = new Bon();
        bon.setIdUser(idUser);
        bon.setIdCategory(idSectie);
        bon.setTimestamp(System.currentTimeMillis());
        int nrBon = getBonDao().getLastBonForCategory(idSectie);
        bon.setNrBon(nrBon + 1);
        getBonDao().addBon(bon);
        bon.setId(connectionPool.requestConnection().getIndentityLocal());
        return bon;
    }

    /**
     * Stores each newline-separated line as its own entry. Control characters are replaced with
     * spaces first. Empty lines are skipped by the tokenizer.
     */
    public void addBonItemsNoCommit(int idBon, String entries) throws SQLException {
        StringTokenizer stringTokenizer = new StringTokenizer(entries, "\n");
        while(stringTokenizer.hasMoreTokens()) {
            String entry = stringTokenizer.nextToken();
            entry = entry.replaceAll("\\p{C}", " ");
            getBonDao().addBonEntry(idBon, entry);
        }
    }

    public Order  getOrderByIdNoCommit(int orderId) throws SQLException {
        return getOrdersDao().getOrderById(orderId);
    }

    /**
     * Commits and releases the connection even on failure. It returns null when the query throws.
     */
    public Order getOrderById(int orderId) {
        try {
            return getOrderByIdNoCommit(orderId);
        } catch (SQLException exception) {
            Logger.logException(this, exception);
            return null;
        }
        finally {
            try {
                connectionPool. commit();
            } catch (SQLException exception) {
                Logger.logException(this, exception);
            }
            connectionPool.releaseConnection();
        }
    }

    public void deleteQuantityFromClosedOrder(int idOrder, int idProduct, String productName, User user, float cantitate, AbstractPrinter selectedPrinter) {
        // getOrderById returns null on a database error. This line then fails when the table is
        // looked up.
        Order orderById = getOrderById(idOrder);
        Table tableById = getTableById(orderById.getTable());
        float nowCantitate = cantitate;
        Vector sales = getSales(idOrder, false, -1, new ScreenSaleInterface());
        // Walks the order's sales in list order and takes from each matching line until the
        // requested quantity is used up. Example: lines of 1 and 2 with cantitate 2.5 remove 1,
        // then 1.5.
        for (int index = 0; index < sales.size() && nowCantitate > 0.0F; index++) {
            Sale sale = (Sale) sales.elementAt(index);
            if (sale.getIdProduct() == idProduct) {
                float cantitateMarcata = sale.getCantitateMarcata();
                float cantitateDeSters = cantitateMarcata >= nowCantitate ? nowCantitate : cantitateMarcata;
                try {
                    // Listeners are told of the decrement only for orders whose stop time is after
                    // the last open date returned for argument 1. Orders closed before that are
                    // changed without the event.
                    if (orderById.getStopTime() > eventsLogic.getLastOpenDateNoCommit().getTime()) {
                        notifySaleDecremented(sale, orderById, tableById, cantitateDeSters);
                    }
                } catch (SQLException exception) {
                    Logger.logException(this, exception);
                } finally {
                    try {
                        connectionPool. commit();
                    } catch (SQLException exception) {
                        Logger.logException(this, exception);
                    }
                    connectionPool.releaseConnection();
                }
                decrementSale(orderById, sale, user, "Modificat cantitatea la produsul " + productName + " nota " + idOrder, cantitateDeSters, tableById, selectedPrinter);
                nowCantitate -= cantitateDeSters;
            }
        }

    }

    private void notifySaleDecremented(Sale sale, Order order, Table table, float cantitate) {
        Hashtable ht = new Hashtable();
        ht.put("sale", sale);
        ht.put("timestamp", new Timestamp(order.getStopTime()));
        ht.put("idLocatie", table.getIdLocatie());
        ht.put("numeNota", "Nota " + order.getId());
        ht.put("quantity", cantitate);
        notifyObjectListeners(105, ht);
    }

    /**
     * Builds a single space-separated line with the details, phone, address and client name. Each
     * part stays empty unless the order has a client other than -1 and the matching setting is on.
     * Address and name are cut to their configured maximum length. The result always ends with a
     * space.
     */
    private String buildOrderNote(Order order) {
        String adresaLivrare = "";
        String numeClient = "";
        String telefon = "";
        String detalii = "";
        if (order != null) {
            if (order.getDetalii() != null)
                detalii = order.getDetalii();
            int idClient = order.getIdClient();
            if (idClient != -1) {
                Client clientById = ClientLogic.getInstance().getClientById(idClient);
                if (VpConfig.getInstance().notaPrintAdresaClient) {
                    adresaLivrare = order.getAdresaLivrare();
                    adresaLivrare = adresaLivrare.substring(0, Math.min(adresaLivrare.length(), VpConfig.getInstance().notaPrintAdresaClientMaxSize));
                }
                if (VpConfig.getInstance().notaPrintNumeClient && clientById != null) {
                    numeClient = clientById.toString();
                    numeClient = numeClient.substring(0, Math.min(numeClient.length(), VpConfig.getInstance().notaPrintNumeClientMaxSize));
                }
                if (VpConfig.getInstance().notaPrintTelefonClient && clientById != null) {
                    telefon = clientById.getTelefoaneShort(", ");
                }
            }
        }

        return detalii + " " + telefon + " " + adresaLivrare + " " + numeClient + " ";
    }

    public void decrementSale(Order order, Sale sale, User user, String nota, float retur, Table table, AbstractPrinter selectedPrinter) {
        decrementSale(order, sale, user, nota, retur, table, selectedPrinter, true);
    }

    /**
     * Runs up to three separate transactions: the quantity return with its log, an optional SMS,
     * and an optional return ticket with its production entry. A failure in a later one does not
     * roll back the earlier ones.
     */
    public void decrementSale(Order order, Sale sale, User user, String nota, float retur, Table table, AbstractPrinter selectedPrinter, boolean printBon) {
        try {
            returnSaleQuantity(sale, user.getId(), nota, retur, printBon);
            // The in-memory line is reduced only after returnSaleQuantity has succeeded. A
            // SQLException there leaves the Sale object unchanged.
            sale.setCantitateMarcata(sale.getCantitateMarcata() - retur);
            // printBon also decides whether returnSaleQuantity records a correction. When it is
            // false, neither a correction nor a user log entry is written.
            if (printBon) {
                usersLogic.addUserLogNoCommit(user.getId(), "Retur " + sale.getProductName() + " " + Utils.getString3Decimals(retur));
            }
            connectionPool.requestConnection().commitTransaction();
        } catch (SQLException exception) {
            Logger.logException(this, exception);
            try {
                connectionPool.rollBack();
            } catch (SQLException exception1) {
                Logger.logException(this, exception1);
            }
        } finally {
            connectionPool.releaseConnection();
        }

        if (VpConfig.getInstance().smsSendAtSaleRemoval) {
            try {
                // The SMS names the order's user together with the user doing the removal. The
                // value is the price times the returned quantity, in two decimals.
                User orderUser = getOrdersDao().getUserByOrderId(sale.getIdOrder());
                this.smsSender.sendSms("Produs(" + orderUser.getLogin() + ") sters:" + " " + Utils.getString2Decimals(retur) + "*" + sale.getProductName() + " = " + Utils.getString2Decimals(sale.getPrice() * retur) + " LEI" + " de " + user.getLogin() + " la " + Formatters.currentDateAndTimeForPrinter.format(new Date()), this.collection);
            } catch (SQLException exception) {
                Logger.logException(this, exception);
            } finally {
                try {
                    connectionPool. commit();
                } catch (SQLException exception) {
                    Logger.logException(this, exception);
                }
                connectionPool.releaseConnection();
            }
        }

        if (VpConfig.getInstance().printReturStergere) {

            String time = Formatters.TIME_FORMAT.format(new Date(order.getStartTime()));
            Vector entries = null;
            Bon bon = null;
            try {
                Product product = nomenclaturaLogic.getProductById(sale.getIdProduct());
                Categorie cat = getCategorieById(product.getIdCategorie());
                Sectie sectie = nomenclaturaLogic.getSectieByCategoryId(cat.getId());
                // The ticket row is committed and released at once, so its number exists even if
                // printing or the production entry fails later.
                bon = addBonNoCommit(sectie.getId(), order.getUser());
                connectionPool.requestConnection().commitTransaction();
                connectionPool.releaseConnection();
                entries = new Vector();
                // The ticket total and quantity are printed negative to mark a return. Example:
                // retur 2 at price 5 gives "-10.00".
                String tot = Utils.getString2Decimals(-retur * sale.getPrice());
                String modPrep = "";
                String cantitatePrefix = "";
                // With the barcode printer, the quantity column shows "--" and only the
                // preparation text is printed. Otherwise the quantity goes in front of the section
                // name, and the preparation is added in parentheses when it is a valid string.
                if (VpConfig.getInstance().livrariUseBarcodePrinter) {
                    modPrep = modPrep + sale.getModPreparare();
                } else {
                    cantitatePrefix = Utils.getString3Decimals(-retur) + " ";
                    if (Validators.correctString(sale.getModPreparare())) {
                        modPrep = modPrep + " (" + sale.getModPreparare() + ") ";
                    }
                }
                PrinterBonItem pbi = new PrinterBonItem(cantitatePrefix + sale.getSectieName() + " Retur", VpConfig.getInstance().livrariUseBarcodePrinter ? "--" : Utils.getString3Decimals(-retur), tot, modPrep, -1, new Vector());
                entries.add(pbi);

                String bonNumarBon = "";
                if (VpConfig.getInstance().livrariUseBarcodePrinter) {
                    bonNumarBon = getFullNameForTableForLivrariLabel(time, order.getId(), table.getIdLocatie());
                    bonNumarBon += " " + order.getDetalii();
                } else {
                    if (VpConfig.getInstance().bonNumbering) {
                        bonNumarBon = "Nr " + bon.getNrBon();
                    }
                    // When both settings are on, the order number overrides the ticket number.
                    if (VpConfig.getInstance().livrariUseNotaNumberAsBonNumber) {
                        bonNumarBon = "Comanda Nr " + order.getId();
                    }
                }
                Location location = getLocationByIdNoCommit(table.getIdLocatie());
                String masa = "";
                if (VpConfig.getInstance().bonMarcajPrintMasa) {
                    masa = getFullNameForTable(table.getLabel(), table.getIdLocatie());
                }
                String numeClient = buildOrderNote(order);
                String numeOspatar = user.getName();
                // For orders tied to a client, the printed waiter name is replaced by the client
                // note.
                if (order.getIdClient() > 0) {
                    numeOspatar = numeClient;
                }
                String[] adrese = buildOrderContactInfo(order);
                String adresaLivrare = adrese[0];
                String numeClientSim = adrese[1];
                String telefonSim = adrese[2];
                printLogic.printBon(entries, numeOspatar, sectie.getName(), masa, bonNumarBon, order.isProtocol(), PrinterConfig.getInstance().nrExemplareBonComanda, sectie, location, tot, selectedPrinter, numeClient, true, adresaLivrare, numeClientSim, telefonSim);

                User orderUser = UsersLogic.getInstance().getUserById(order.getUser());
                if (productieLogic != null) {
                    String tableName = "";
                    if (VpConfig.getInstance().productieUseOrderId) {
                        tableName = getFullNameForTableForLivrari(order.getId(), table.getIdLocatie(), Formatters.TIME_FORMAT.format(new Date(order.getStartTime())), order.getAdresaLivrare(), telefonSim);
                    } else {
                        tableName = getFullNameForTable(table.getLabel(), table.getIdLocatie());
                    }
                    String description = "";
                    // The production entry uses the negative quantity, so it offsets the earlier
                    // production of the item.
                    productieLogic.addProductieNoCommit(tableName, description, orderUser.getId(), sectie.getId(), cat.getId(), product.getId(), sale.getIdPlatou(), -retur, sale.getPrice(), modPrep, order.getId(), order.getStartTime());
                }
                connectionPool.commit();
            } catch (SQLException exception) {
                Logger.logException(this, exception);
                try {
                    connectionPool.rollBack();
                } catch (SQLException exception1) {
                    Logger.logException(this, exception);
                }
            } finally {
                connectionPool.releaseConnection();
            }

        }
    }

    /**
     * Gives the untruncated address, client name and full phone list as {address, name, phone} for
     * the printer. It follows the same settings as buildOrderNote, and each entry is empty when
     * there is no client.
     */
    private static String[] buildOrderContactInfo(Order order) {
        String adresaLivrare = "";
        String numeClientSim = "";
        String telefonSim = "";
        int idClient = order.getIdClient();
        if (idClient != -1) {
            Client clientById = ClientLogic.getInstance().getClientById(idClient);
            if (VpConfig.getInstance().notaPrintAdresaClient) {
                adresaLivrare = order.getAdresaLivrare();
            }
            if (VpConfig.getInstance().notaPrintNumeClient && clientById != null) {
                numeClientSim = clientById.toString();
            }
            if (VpConfig.getInstance().notaPrintTelefonClient && clientById != null) {
                telefonSim = clientById.getTelefoane(", ");
            }
        }
        return new String[]{adresaLivrare, numeClientSim, telefonSim};
    }

    public void addCorrectionNoCommit(User user, String productName, float pret, String reason, float cantitate) throws SQLException {
        Correction correction = new Correction(user.getId(), user.getId(), productName, pret, reason, cantitate);
        getCorrectionsDao().addCorrection(correction);
    }

    /**
     * Deletes or shrinks the stored sale rows behind one merged sale line until the returned
     * quantity is used up. A positive retur also records a correction when addToCorrections is
     * set. The correction names the order's user as owner and userId as the one who acted.
     */
    private void returnSaleQuantity(Sale sale, int userId, String nota, float retur, boolean addToCorrections) throws SQLException {
        User user = getOrdersDao().getUserByOrderId(sale.getIdOrder());
        if (retur > 0) {
            if (addToCorrections) {
                Correction correction = new Correction(user.getId(), userId, sale.getProductName(), sale.getPrice(), nota, retur);
                getCorrectionsDao().addCorrection(correction);
            }
            float remainingToDecrement = retur;
            Vector idSales = sale.getIdSales();
            for (int i = 0; i < idSales.size(); i++) {
                if (remainingToDecrement > 0) {
                    Integer idSale = (Integer) idSales.elementAt(i);
                    Sale temp = getOrdersDao().getSaleById(idSale, sale.getIdOrder(), connectionPool.requestConnection().getConnection());
                    float cantitateMarcata = temp.getCantitateMarcata();
                    // A row whose quantity fits within what is left is deleted whole, and the loop
                    // moves on. Example: rows of 2 and 3 with retur 4 delete the 2 and cut the 3
                    // down to 1.
                    if (cantitateMarcata <= remainingToDecrement) {
                        getSalesDao().deleteSale(temp.getFirstIdSale());
                        remainingToDecrement -= cantitateMarcata;
                    } else {
                        float newFinalQuantity = cantitateMarcata - remainingToDecrement;
                        getSalesDao().updateSale(temp.getFirstIdSale(), newFinalQuantity, temp.getIdPromotie(), temp.getDiscount(), temp.getPrice());
                        remainingToDecrement = 0;
                    }
                    cantitateMarcata = temp.getCantitateMarcata();
                }
            }
        } else if (retur < 0) {
            // a negative quantity removes every sale entry of the line
            Vector idSales = sale.getIdSales();
            for (int i = 0; i < idSales.size(); i++) {
                Integer idSale = (Integer) idSales.elementAt(i);
                Sale temp = getOrdersDao().getSaleById(idSale, sale.getIdOrder(), connectionPool.requestConnection().getConnection());
                getSalesDao().deleteSale(temp.getFirstIdSale());
            }
        }
    }

    public Sale reloadSaleNoCommit(int idSale, int idOrder) throws SQLException {
        return getOrdersDao().getSaleById(idSale, idOrder, connectionPool.requestConnection().getConnection());
    }

    public Vector getSalesReport(Hashtable filters, int startIndex) {
        Vector empty = new Vector();
        try {
            return getSalesReportNoCommit(filters, startIndex);
        } catch (SQLException exception) {
            Logger.logException(this, exception);
            return empty;
        }
        finally {
            try {
                connectionPool.requestConnection(). commitTransaction();
            } catch (SQLException exception) {
                Logger.logException(this, exception);
            }
            connectionPool.releaseConnection();
        }
    }

    /**
     * When grouped by order, getDataOra holds the order id as text. It is parsed to look up each
     * order's client, and client name, phones and address are then appended to it. A non-numeric
     * value throws NumberFormatException.
     */
    public Vector getSalesReportNoCommit(Hashtable filters, int startIndex) throws SQLException {
        Vector salesReport2 = getClDao().getSalesReport2(filters, startIndex, VpConfig.getInstance().multipleUsersPerOrder);
        String grupare = (String) filters.get(Constants.GRUPARE_KEY);
        if (grupare != null) {
            boolean grupareDupaOrderId = grupare.equalsIgnoreCase("Dupa comanda");
            if (grupareDupaOrderId) {
                Iterator iterator = salesReport2.iterator();
                Vector ones = new Vector();
                while (iterator.hasNext()) {
                    SalesEntry o = (SalesEntry) iterator.next();
                    ones.add(Integer.parseInt(o.getDataOra()));
                }
                Hashtable infoClienti = getClDao().getInfoClienti(ones);
                Iterator iterator1 = salesReport2.iterator();
                while (iterator1.hasNext()) {
                    SalesEntry o = (SalesEntry) iterator1.next();
                    Integer x = (Integer) infoClienti.get(Integer.parseInt(o.getDataOra()));
                    if (x != null) {
                        Client clientFromHash = ClientLogic.getInstance().getClientFromHash(x);
                        if (clientFromHash != null) {
                            String telefoane = clientFromHash.getTelefoane(",");
                            String addressAsString = clientFromHash.getAddressAsString(';');
                            String persoanaContact = clientFromHash.toString();
                            o.setDataOra(o.getDataOra() + ": " + persoanaContact + " | " + telefoane + " | " + addressAsString);
                        }
                    }
                }
            }
        }

        return salesReport2;
    }

    public Vector getIncasariReport(Hashtable filters, int startIndex) {
        try {
            return getClDao().getIncasariReport2(filters, startIndex);
        } catch (SQLException exception) {
            Logger.logException(this, exception);
            return new Vector();
        }
        finally {
            try {
                connectionPool.requestConnection(). commitTransaction();
            } catch (SQLException exception) {
                Logger.logException(this, exception);
            }
            connectionPool.releaseConnection();
        }
    }

    public int[] newRetetaProductNoCommit(int idSectie, String name, float costEstimativ, Vector entries, int idCategorie, String codBare, String c, String description, String abreviere, String codForMabs, String nomenclatorCodVama, boolean immediateProduction, boolean restrictedProduction, boolean active, Vector attributes, String immediateProductionCodeProductTest) throws SQLException {
        int[] ret = new int[2];
        int idProduct = nomenclaturaLogic.addProductNoCommit(name, c, description, abreviere, codForMabs, idCategorie, codBare, idSectie, immediateProduction, active, immediateProductionCodeProductTest);
        getRestProductsDao().addProdusReteta(idProduct, costEstimativ, nomenclatorCodVama, restrictedProduction);
        // Reads the identity generated by the recipe insert on the same connection. No other
        // insert may come between addProdusReteta and this call.
        int idProdus = connectionPool.requestConnection().getIndentityLocal();
        addItemsToRetetaProductNoCommit(idProdus, entries);
        // Holds the product id first and the recipe product id second.
        ret[0] = idProduct;
        ret[1] = idProdus;
        return ret;
    }

    public int newRetetaProduct(int idSectie, String name, float costEstimativ, Vector entries, int idCategorie, String codBare, String c, String description, String abreviere, String codForMabs, String nomenclatorCodVama, boolean immediateProduction, boolean restrictedProduction, boolean active, Vector attributes, String immediateProductionCodeProductTest) {
        int[] idof = new int[2];
        int idProduct = -1;
        try {
            idof = newRetetaProductNoCommit(idSectie, name, costEstimativ, entries, idCategorie, codBare, c, description, abreviere, codForMabs, nomenclatorCodVama, immediateProduction, restrictedProduction, active, attributes, immediateProductionCodeProductTest);
            idProduct = idof[0];
            // Attributes are added outside the NoCommit method but inside the same transaction,
            // before the commit.
            nomenclaturaLogic.addProductAttributes(idProduct, attributes);
            connectionPool.commit();
            // Listeners are notified only after the commit. On failure -1 is returned and no
            // commit is made.
            notifyListeners(2);
            notifyObjectListeners(101, nomenclaturaLogic.getProductById(idProduct));
            nomenclaturaLogic.productAdded(idProduct, costEstimativ);
        } catch (SQLException exception) {
            Logger.logException(this, exception);
            try {
                connectionPool.rollBack();
            } catch (SQLException exception1) {
                Logger.logException(this, exception1);
            }
            idProduct = -1;
        } finally {
            connectionPool.releaseConnection();
        }
        return idProduct;
    }

    public void modifiedRetetaProduct() {
        notifyListeners(2);
    }

    public void addItemsToRetetaProductNoCommit(int idProdusReteta, Vector entries) throws SQLException {
        NewRecipeEntry entry;
        Iterator iterator = entries.iterator();
        while(iterator.hasNext()) {
            entry = (NewRecipeEntry) iterator.next();
            getRestProductsDao().addRecipeItem(idProdusReteta, entry.getIdStock(), entry.getIdProduct(), entry.getQuantity());
            // Each entry receives the identity of its own insert, so the read must follow
            // addRecipeItem directly.
            int identityLocal = connectionPool.requestConnection().getIndentityLocal();
            entry.setId(identityLocal);
        }
    }

    public Sale buildSaleNoCommit(Product product, float pret, float cantitate, String prep, int idPlatou, int idServire, int idPromotie, int idExistentSale, int idOrder, long timpInregistrare, float va, String extra) throws SQLException {
        Categorie category = nomenclaturaLogic.getCategoryByIdNoCommit(product.getIdCategorie());
        Sectie sectie = nomenclaturaLogic.getSectieByIdNoCommit(category.getSectie());
        // va fills both price fields of the Sale. The section name is prefixed with extra, and a
        // null preparation becomes "".
        Sale sale = new Sale(pret, cantitate, 0, category.getId(), idPlatou, idServire, product.getId(), idPromotie, sectie.getId(), idOrder, prep != null ? prep : "", va, va, product.getName(), extra + product.getNumeSectie(), null, timpInregistrare);
        // Links the new line to an existing stored sale only for positive ids.
        if (idExistentSale > 0)
            sale.addIdSale(idExistentSale);
        return sale;
    }

    public Sale buildSale(Product product, float pret, float cantitate, String prep, int idPlatou, int idServire, int idPromotie, int idExistentSale, int idOrder, long timpInregistrare, float va, String extra) {
        try {
            // The extra argument is ignored here and always replaced with "".
            Sale sale = buildSaleNoCommit(product, pret, cantitate, prep, idPlatou, idServire, idPromotie, idExistentSale, idOrder, timpInregistrare, va, "");
            connectionPool.commit();
            return sale;
        } catch (SQLException exception) {
            Logger.logException(this, exception);
            try {
                connectionPool.rollBack();
                return null;
            } catch (SQLException exception1) {
                Logger.logException(this, exception1);
                return null;
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public Sale buildSaleNoCommit(Product product, float pret, float cantitate, String prep, int idPlatou, int idServire, int idPromotie, int idExistentSale, int idOrder, long timpInregistrare) throws SQLException {
        // va is the product's price at the registration time, taken from the price lookup.
        return buildSaleNoCommit(product, pret, cantitate, prep, idPlatou, idServire, idPromotie, idExistentSale, idOrder, timpInregistrare, getPriceForProductNoCommit(product.getId(), new Timestamp(timpInregistrare)), "");
    }

    public Sale buildSale(Product product, float pret, float cantitate, String prep, int idPlatou, int idServire, int idPromotie, int idExistentSale, int idOrder, long timpInregistrare) {
        try {
            return buildSaleNoCommit(product, pret, cantitate, prep, idPlatou, idServire, idPromotie, idExistentSale, idOrder, timpInregistrare);
        } catch (Exception ex) {
            Logger.logException(this, ex);
            try {
                connectionPool.rollBack();
                return null;
            } catch (SQLException exception1) {
                Logger.logException(this, exception1);
                return null;
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    /**
     * Rebuilds an order from a fiscal receipt inside the caller's transaction. Returns false when
     * any item has no matching product. In that case payments are not added and the order is not
     * closed, but the order row and the sales already added stay in the transaction, so the caller
     * decides whether to commit or roll back.
     */
    public boolean notaByBonFiscal(BonFiscal bf, int userId, int locationId, boolean updateClientLastHistory, boolean isCodBare, boolean trimCharCode0) throws SQLException{
        // locationId is passed where newOrderNoCommit expects a table id, so the receipt's
        // location is stored as the order's table.
        Order order = newOrderNoCommit(locationId, userId, updateClientLastHistory);
        order.setFiscal(true);
        // The fiscal flag has to be persisted right after the order row exists, before any sale is
        // attached to it.
        getOrdersDao().setFiscal(order);
        boolean gasitToate = true;
        for (Iterator iterator = bf.getItems().iterator(); iterator.hasNext(); ) {
            BonFiscalItem bonFiscalItem = (BonFiscalItem) iterator.next();
            Product product = null;
            String codVerif = "";
            if (isCodBare) {
                String codBare = bonFiscalItem.getCodBare();
                // Barcodes are trimmed because receipt fields may carry padding spaces that would
                // prevent a match.
                codBare = codBare.trim ();
                // With trimCharCode0, '0' characters are also stripped through TextUtils.trimChar
                // before lookup, for example turning "0012345" into "12345" if leading zeros are
                // removed.
                if (trimCharCode0){
                    codBare =TextUtils.trimChar(codBare,'0');
                }
                product = nomenclaturaLogic.getProductByCodBareNoCommit(codBare);
                // codVerif only feeds the not-found log message, so it records the code as it was
                // actually searched.
                codVerif += codBare;
            } else {
                product = nomenclaturaLogic.getProductByCodNoCommit(bonFiscalItem.getCod());
                codVerif += bonFiscalItem.getCod();
            }
            if (product != null) {

                long dataBon = bf.getDataBon();
                // Each sale is stamped with the receipt date rather than the current time, so
                // history matches the fiscal document. The -1 and null arguments leave the
                // optional sale fields unset.
                Sale sale = buildSaleNoCommit(product, 0, (float) bonFiscalItem.getQuantity(), null, order.getId(), bonFiscalItem.getIdPlatou(), -1, -1, -1, dataBon);
                addSaleNoCommit(sale,order.getUser());
            } else {
                // The loop does not stop at the first missing product: every unknown code gets
                // logged, and the other items are still added as sales.
                gasitToate = false;
                Logger.logException(this, new Exception("Nu am gasit produsul cu codul : " + codVerif));
            }
        }
        // Payments and closing happen only when every item was matched, so a partial receipt is
        // never closed as paid.
        if (gasitToate) {
            //adaug platile
            Vector plati = bf.getPlati();
            for (int i = 0; i < plati.size(); i++) {
                BonFiscalPlata bfp = (BonFiscalPlata) plati.elementAt(i);
                // Each receipt payment becomes a plain payment that keeps only its type and
                // amount; the empty strings and -1 leave the remaining fields unset.
                Plata plata = new Plata(bfp.getTipPlata(), bfp.getSuma(), "","","",-1);
                addSimplePlataToOrderNoCommit(order, plata);
            }
            // The close time is the receipt date, not the time of import.
            closeOrderNoCommit(order, new Timestamp(bf.getDataBon()));
        } else {
            System.out.println("Ignoram nota");
        }
        return gasitToate;
    }

    /**
     * Returns an empty Vector on a database error, never null. The commit in the finally block
     * also runs after a failed read.
     */
    public Vector getRecipesForProdusReteta(int idProdusReteta,int nrPersoane) {
        try {
            return getRestProductsDao().getRetetarViewEntries(idProdusReteta,nrPersoane);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            connectionPool.releaseConnection();
        }
        return new Vector();
    }

    public int getIdReteta(int idProdusReteta){
        try {
            return getIdRetetaNoCommit(idProdusReteta);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            connectionPool.releaseConnection();
        }
        return -1;
    }

    /**
     * Caches the recipe id per product in cachedTables, including values of 0 or below. A product
     * without a recipe is therefore asked from the database only once, and later changes to its
     * recipe link are not seen until the cache is rebuilt.
     */
    public int getIdRetetaNoCommit(int idProdusReteta) throws SQLException {
        Object o = cachedTables.get(idProdusReteta);
        if (o != null) {
            return ((Integer) o).intValue();
        }
        int idReteta = getRestProductsDao().getIdRetetaForProduct(idProdusReteta);
        cachedTables.put(idProdusReteta, idReteta);
        return idReteta;        
    }

    /**
     * A recipe counts as present only when its id is strictly positive. getIdReteta returns -1 on
     * error, so a database failure reads as "not a recipe".
     */
    public boolean isReteta(int idProdusReteta){
        return getIdReteta(idProdusReteta)>0;
    }

    public boolean isRetetaNoCommit(int idProdusReteta) throws SQLException {
        return getIdRetetaNoCommit(idProdusReteta)>0;
    }

    /**
     * The connection is released only on success. On SQLException the method returns "" and leaves
     * the connection held.
     */
    public String getModPreparareForReteta(int idProdusReteta) {
        try {
            String mod = getRestProductsDao().getModPreparare(idProdusReteta);
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();
            return mod;

        } catch (SQLException e) {
            Logger.logException(this,e);
        }
        return "";
    }

    /**
     * On failure it rolls back, and it always releases the connection.
     */
    public void setModPreparareForReteta(int idProdusReteta,String modPreparare) {
        try {
            getRestProductsDao().setModPreparare(idProdusReteta,modPreparare);
            connectionPool.requestConnection().commitTransaction();
        } catch (SQLException e) {
            Logger.logException(this,e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    /**
     * On failure it rolls back, and it always releases the connection.
     */
    public void setProductieForReteta(int idProdusReteta,boolean isProductie){
        try {
            getRestProductsDao().setProductieForReteta(isProductie, idProdusReteta);
            connectionPool.requestConnection().commitTransaction();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    /**
     * Returns false both when the flag is off and when the query fails.
     */
    public boolean isProductie(int idProdusReteta) {
        try {
            return getRestProductsDao().isProductie(idProdusReteta);
        } catch (SQLException e) {
            Logger.logException(this,e);
        } finally {
            try {
                connectionPool.requestConnection().commitTransaction();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return false;
    }

    /**
     * Caches the stock id per product in cachedWaiters, including non-positive results, so missing
     * links are not re-queried.
     */
    public int getIdStockNoCommit(int idProdus) throws SQLException {
        Object o = cachedWaiters.get(idProdus);
        if (o != null) {
            return ((Integer) o).intValue();
        }
        int idStock = getIdStockForProductFromDB(idProdus);
        cachedWaiters.put(idProdus, idStock);
        return idStock;
    }

    public int getIdStockForProductFromDB(int idProdus ) throws SQLException{
        return getRestProductsDao().getIdStockForProduct(idProdus);
    }

    public int getIdStock(int idProdus){
        try {
            return getIdStockNoCommit(idProdus);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            connectionPool.releaseConnection();
        }
        return -1;
    }

    /**
     * The parameter name differs, but this delegates to getIdStockNoCommit with the same id.
     */
    public int getIdStockForProductNoCommit(int idProdusReteta) throws SQLException{
        return getIdStockNoCommit(idProdusReteta);
    }

    /**
     * Gets the single aggregated entry stored under key -1. If the product has no stock link (id 0
     * or below) or the query fails, the table is empty and get(0) throws.
     */
    public String getStringDisponibilForMagazieAndStock(int idStock,int magazieId){
        Hashtable ht = getStringDisponibilForMagazieAndStock(idStock,magazieId,false);
        Vector v = new Vector(ht.values());
        return (String) v.get(0);
    }

    /**
     * Maps idMagazie to "total / available / blocked", where blocked is the firm-order quantity
     * (counted only with futureStocksEnabledFacturiEmise). For example, available 10.0 with firm
     * orders -3.0 gives "13.0 / 10.0 / 3.0". The built StockLogic keeps no stock per tag, so
     * forTags gives the same single entry.
     */
    public Hashtable getStringDisponibilForMagazieAndStock(int idStock,int magazieId,boolean forTags) {
        Hashtable<Integer, String> result = new Hashtable<Integer, String>();
        try {
            int idStockForMagazie = stockLogic.getIdStockForProductIdNoCommit(idStock);
            Double disponibil = stockLogic.getDisponibilMagazieForStock(idStockForMagazie, StockLogic.COMANDA_TYPE.EFECTUAT);

            // comanda ferma
            Double blocat = 0d;
            if (VpConfig.getInstance().futureStocksEnabledFacturiEmise) {
                blocat = stockLogic.getDisponibilMagazieForStock(idStockForMagazie, StockLogic.COMANDA_TYPE.COMANDA_FERMA);
                if (blocat == null) {
                    blocat = 0d;
                }
                blocat = Math.abs(blocat);
            }

            Double total = disponibil + blocat;
            String dibloto = total + " / " + disponibil + " / " + blocat;

            result.put(magazieId, dibloto);

            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            return result;
        } finally {
            connectionPool.releaseConnection();
        }
        return result;
    }

    /**
     * Calls isProductie once per product when productieOnly is set, and each call takes and
     * releases its own connection.
     */
    public Vector getAllRetetaProducts(boolean productieOnly) {
        Vector products = new Vector();
        Vector all = nomenclaturaLogic.getAllProducts(-1);
        for (int i = 0; i < all.size(); i++) {
            Product product = (Product) all.elementAt(i);
            if ((!productieOnly) ||(productieOnly && isProductie(product.getId()))){
                products.add(product);
            }
        }
        return products;
    }

    public Sectie getSectieByCategorieId(Integer idCategorie){
        return nomenclaturaLogic.getSectieByCategoryId(idCategorie);
    }

    public void addIngredientToProductNoCommit(int idProdusReteta, int idIngredient, int idUM, float cant,String nume,String produs) throws SQLException{
        getRestProductsDao().addRecipeItem(idProdusReteta, idIngredient, idUM, cant);
        UsersLogic.getInstance().addBOUserLogNoCommit("Adaugare ingredient "+nume+" cantitate "+Utils.getString6Decimals(cant)+" la produsul "+produs);
    }

    public void addIngredientToProduct(int idProdusReteta, int idIngredient, int idUM, float cant,String nume,String produs) {
        try {
            addIngredientToProductNoCommit(idProdusReteta, idIngredient,  idUM,  cant, nume, produs);
            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public void addRecipeItemNoCommit(int idProdusReteta, int idIngredient, int idUM, float cant) throws  SQLException {
        getRestProductsDao().addRecipeItem(idProdusReteta, idIngredient, idUM, cant);
    }

    /**
     * The log text passes the product as the ingredient and the name as the product, which is the
     * reverse of addIngredientToProductNoCommit's wording.
     */
    public void removeIngredientFromProduct(String nume,int idRecipeItem, String produs, float cant) {
        try {
            getRestProductsDao().deleteRecipeItem(idRecipeItem);
            UsersLogic.getInstance().addBOUserLogNoCommit("Stergere ingredient "+produs+" cantitate "+Utils.getString6Decimals(cant)+" din produsul "+nume);
            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    /**
     * Listeners and the nomenclature are notified only after the delete commits. If it fails, the
     * delete is rolled back and the connection released.
     */
    public void removeProduct(Product p){
        try {
            nomenclaturaLogic.deleteProductNoCommit(p);
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();
            nomenclaturaLogic.productDeleted(p.getId());
            notifyListeners(2);
        } catch (SQLException e) {
            Logger.logException(this , e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            connectionPool.releaseConnection();
        }
    }

    public Vector getSectii(){
        return nomenclaturaLogic.getAllSectii();
    }

    /**
     * Matches sections by exact name. Order follows getAllSectii, not the order of the requested
     * names.
     */
    public Vector getSectiiInSet(Vector sectiiSetName) {
        Vector sectii = new Vector();
        Vector all = nomenclaturaLogic.getAllSectii();
        for (int i = 0; i < all.size(); i++) {
            Sectie sectie = (Sectie) all.elementAt(i);
            if (sectiiSetName.contains(sectie.getName())) {
                sectii.add(sectie);
            }
        }
        return sectii;

    }

    public Sectie getSectieById(Integer idSectie){
        return nomenclaturaLogic.getSectieById(idSectie);
    }

    /**
     * Checks locations in the given order and returns the first free table. An empty list searches
     * with location -1. If nothing is free, a new table named "comanda" is created.
     */
    public Table getFirstFreeTableNoCommit(Vector locs) throws SQLException {
        Table t = null;
        if (locs.size() > 0) {
            for (int i = 0; i < locs.size(); i++) {
                Location loc = (Location) locs.elementAt(i);
                Table freeTable = getTablesDao().getFirstFreeTable(loc.getId());
                if (freeTable != null) {
                    t = freeTable;
                    break;
                }
            }
        } else {
            t = getTablesDao().getFirstFreeTable(-1);
        }
        if (t == null) {
            // Default location id 1 is used when the configured generator location is not found.
            // For a non-empty list, the first location is looked up by name, and a null result
            // would throw.
            int idLocation = 1;
            if (locs.size() > 0) {
                Location locByName = getLocationsDao().getLocationByName(((Location) locs.get(0)).getName());
                idLocation = locByName.getId();
            } else {
                Location locByName = getLocationsDao().getLocationByName(VpConfig.getInstance().tableGeneratorNumeLocatie);
                if (locByName!=null){
                    idLocation = locByName.getId();
                }

            }
            // newTable commits and releases the connection on its own, so anything the caller did
            // earlier in the same transaction is committed along with it.
            t = newTable("comanda", 1, false, "", idLocation);
        }
        return t;
    }

    /**
     * Returns null on a database error after rolling back.
     */
    public Table getFirstFreeTable(Vector locs) {
        Table t = null;
        try {
            t = getFirstFreeTableNoCommit(locs);
            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            // The return in catch still runs the finally block, so the connection is released.
            return null;
        } finally {
            connectionPool.releaseConnection();
        }
        return t;

    }

    public Vector getCamereSortedByName(){
        Vector camere = getCamere();
        Collections.sort(camere,new TableLabelComparator(this));
        return camere;
    }

    public Vector getTables() {
        try {
            return getTablesDao().getTables(1);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector();
        } finally {
            try {
                connectionPool.requestConnection().commitTransaction();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
    }

    public Vector getCamere() {
        try {
            return getTablesDao().getTables(2);


        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector();
        } finally {
            try {
                connectionPool.requestConnection().commitTransaction();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
    }

    public Table getTableByIdNoCommit(Integer idTable) throws SQLException {

        return getTablesDao().getTableById(idTable);
    }

    public Table getTableById(Integer idTable) {
        try {
            Table t = getTableByIdNoCommit(idTable);
            connectionPool.commit();
            return t;
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            connectionPool.releaseConnection();
        }
        return null;

    }

    public EventsLogic getEventsLogic() {
        return eventsLogic;
    }

    public void updateTable(String name, int type, boolean status, String label, int idTable) {
        try {
            getTablesDao().updateTable(name, type, status, label, idTable);
            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    /**
     * The generated id has to be read before commit, while the insert's connection is still
     * current. It is assigned only after the commit succeeds. Returns null on failure.
     */
    public Table newTable(String name, int type, boolean status, String label, int idLocation) {
        Table table = null;
        try {
            table = new Table(new Integer(-1), name, idLocation, type, status, label);
            getTablesDao().addTable(table);
            int identityLocal = connectionPool.getIdentityLocal();
            connectionPool.requestConnection().commitTransaction();
            table.setId(identityLocal);

        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            return null;
        } finally {
            connectionPool.releaseConnection();
        }
        return table;
    }

    public void deleteTable(Table table) {
        try {
            getTablesDao().deleteTable(table);
            connectionPool.requestConnection().commitTransaction();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public Vector getTablesByLocationSortedByName(int idLocation) {
        Vector tablesByLocation = getTablesByLocation(idLocation);
        Collections.sort(tablesByLocation, new TableLabelSortComparator(this));
        return tablesByLocation;
    }

    /**
     * Labels come from the open order's details when they are valid; otherwise the stored label is
     * reloaded. A table missing from the database would throw on t.getLabel().
     */
    public void updateQuickTableNames(Vector tables){
        for (Iterator iterator = tables.iterator(); iterator.hasNext(); ) {
            Table table = (Table) iterator.next();
            Order openOrderAtTable = getOpenOrderAtTable(table);
            if (openOrderAtTable!=null){
                String detalii = openOrderAtTable.getDetalii();
                if (Validators.correctString(detalii)){
                    table.setLabel(detalii);
                }
            }else{
                Table t = getTableById(table.getId());
                table.setLabel(t.getLabel());
            }
        }
    }

    /**
     * Returns an empty Vector on error.
     */
    public Vector getTablesByLocation(int idLocation) {
        Vector t = new Vector();
        try {
            return getTablesByLocationNoCommit(idLocation);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            connectionPool.releaseConnection();
        }
        return t;


    }

    public Vector getTablesByLocationNoCommit(int idLocation) throws SQLException {
        Vector t;
        t = getTablesDao().selectTablesByIdLocation(idLocation);
        // sortam masile
        Collections.sort(t, new TableComparator(this));
        return t;
    }

    public Table getTableByLocatieAndName(int idLocation,String table) {
        Table t = null;
        try {
            return getTablesDao().selectTableByLocatieAndName(idLocation, table);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            connectionPool.releaseConnection();
        }
        return t;
    }

    public Order newOrder(int idTable, int idWaiter) {
        Order order = null;
        try {
            order = newOrderNoCommit(idTable, idWaiter,false);
            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            return null;
        } finally {
            connectionPool.releaseConnection();
        }
        return order;
    }

    public Order newOrderNoCommit(int idTable, int idWaiter,boolean updateClientLastHistory) throws SQLException {
        return newOrderNoCommit(idTable,  idWaiter,updateClientLastHistory,System.currentTimeMillis());
    }

    /**
     * The status is set to 1 before the insert so the new row is stored as open. The id is the
     * identity generated by this insert, read from the same connection before any other statement
     * can run.
     */
    public Order newOrderNoCommit(int idTable, int idWaiter,boolean updateClientLastHistory,long timeStart) throws SQLException {
        Order order = new Order(new Integer(-1), idTable, idWaiter);
        order.setProtocol(updateClientLastHistory);
        order.setStatus(1);
        getOrdersDao().addOrder(order);
        int identityLocal  = connectionPool.requestConnection().getIndentityLocal();
        order.setId(identityLocal);
        order.setStartTime(timeStart);
        return order;
    }

    public void setDetalii(Order currentOrder) {
        try {
            getOrdersDao().setDetaliiForOrder(currentOrder.getId(), currentOrder.getDetalii());
            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public void setBarcodeForOrder(Order currentOrder) {
        try {
            getOrdersDao().setBarcodeForOrder(currentOrder.getId(), currentOrder.getBarcode());
            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }

    }

    public void setOrderIdentifierForOrder(int idOrder, String identifier) {
        try {
            setExternalIdForOrderNoCommit(idOrder,identifier);
            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public void setExternalIdForOrderNoCommit(int idOrder, String identifier) throws  SQLException {
        getOrdersDao().setExternalIdForOrder(identifier, idOrder);
    }

    /**
     * These overloads take the automatic tip flag from VpConfig at call time.
     */
    public void laPlataOrder(Order order,Table toTable,AbstractPrinter printer){
        laPlataOrder(order, toTable, false, VpConfig.getInstance().remizaAutomata, printer,false,-1);
    }

    public void laPlataOrder(Order order,Table toTable,boolean printPedeTip,AbstractPrinter printer){
        laPlataOrder(order, toTable, printPedeTip, VpConfig.getInstance().remizaAutomata, printer,false,-1);
    }

    public void recalculeazaOrder(Order order){
        if (order==null){
            return;
        }
        try {
            recomputePricesNoCommit(order);
            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }

    }

    public void laPlataOrder(Order order,Table toTable,boolean printPedeTip,AbstractPrinter printer,boolean alarm,int distance){
        laPlataOrder(order, toTable, printPedeTip, VpConfig.getInstance().remizaAutomata, printer,alarm, distance);
    }

    private Hashtable cachedTables = new Hashtable();

    private Hashtable cachedWaiters = new Hashtable();

	
	public void laPlataOrder(Order order,Table table,boolean fiscalBon,boolean computeTips,AbstractPrinter printer,
			boolean printDetails,int idSectieOnly)
	{
		try
		{
			laPlataOrderNoCommit(order,table,fiscalBon,computeTips,printer,printDetails,idSectieOnly);
			connectionPool.commit();
		} catch (SQLException e)
		{
			Logger.logException(this,e);
			try
			{
				// The rollback runs on a connection requested again after the failure.
				// releaseConnection in finally frees it whichever path ran.
				connectionPool.requestConnection().rollback();
			} catch (SQLException f)
			{
				Logger.logException(this,f);
			}
		}finally
		{
			connectionPool.releaseConnection();
		}
	}

	private void laPlataOrderNoCommit(Order order,Table table,boolean fiscalBon,boolean computeTips,AbstractPrinter printer,boolean printDetails,int idSectieOnly) throws SQLException
	{
		boolean notaPrintProductsAsOnScreen=VpConfig.getInstance().notaPrintProductsAsOnScreen;
		
		
		getOrdersDao().laPlata(order);
		// Tips are added only once, before the order is first marked as being paid, and never to
		// protocol orders. The check reads the flags after laPlata has run on the order.
		if(computeTips && !order.isLaPlata() && !order.isProtocol())
		{
			float tipsAmount=computeTipsForOrder(order);
			if(tipsAmount>0)
			{
				setTipsToOrder(order,tipsAmount,printer);
			}
		}
		// Prices are recomputed after tips are set, so the printed bill includes them.
		recomputePricesNoCommit(order);
		
		int printNota=1;
		// For a fiscal receipt the bill prints only when notaIfFiscalBon allows it; when the
		// register is connected, notaIfCasaConnected must allow it too. Non-fiscal payments always
		// print the bill.
		if(fiscalBon)
		{
			if(EcrLogic.getInstance().isEcrConnected())
			{
				//ecr is connected we check the fiscal versus config
				if(VpConfig.getInstance().notaIfCasaConnected)
				{
					printNota=1;
				}
				else
				{
					printNota=0;
				}
			}
			if(!VpConfig.getInstance().notaIfFiscalBon)
			{
				printNota=0;
			}
		}
		
		if(printNota!=0)
		{
			
			if(!notaPrintProductsAsOnScreen)
			{
				printNotaDefault(order,table,printer,printDetails,idSectieOnly);
			}
			else
			{
				printNotaWithSearch(order,table,printer,new ScreenSaleInterface(),printDetails,idSectieOnly);
			}
		}
		// Status 5 is set only on the in-memory order. The database write happened earlier through
		// laPlata.
		order.setStatus(5);
		usersLogic.addUserLogNoCommit(order.getUser(),"Nota "+order.getId());
	}

	public void notaProforma(Order order,Table table,AbstractPrinter printer)
	{
		try
		{
			recomputePricesNoCommit(order);
			printNotaDefault(order,table,printer,false,-1);
			usersLogic.addUserLogNoCommit(order.getUser(),"Proforma "+order.getId());
			connectionPool.requestConnection().commitTransaction();
		} catch (SQLException e) {
			Logger.logException(this,e);
			try
			{
				connectionPool.rollBack();
			} catch (SQLException f)
			{
				Logger.logException(this,f);
			}
		}finally {
			connectionPool.releaseConnection();
		}
	}

	public void notaIntermediara(Order order,Table table,AbstractPrinter printer)
	{
		try
		{
			recomputePricesNoCommit(order);
			printNotaIntermediara(order,table,printer,false,-1);
			usersLogic.addUserLogNoCommit(order.getUser(),"Intermediara "+order.getId());
			connectionPool.requestConnection().commitTransaction();
		} catch (SQLException e) {
			Logger.logException(this,e);
			try
			{
				connectionPool.rollBack();
			} catch (SQLException f)
			{
				Logger.logException(this,f);
			}
		}finally {
			connectionPool.releaseConnection();
		}
	}

	public void notaIntermediaraForTipPlata(Order order,Table table,AbstractPrinter printer,Vector sales)
	{
		Hashtable table2=new Hashtable();		
		table2.put(Integer.valueOf(-1),sales);
		
		//printant propriu zis
		printNotaByClients(order,table,printer,false,table2);
		// The bill is printed even when there are no sales; with an empty list nothing is marked
		// printed and no commit is made.
		if(sales.size()==0)
		{
			return;
		}
		try
		{
			//il marcam ca fiind printat
			for(int i=0;i<sales.size();i++)
			{
				Sale s= (Sale)sales.elementAt(i);
				Vector idSales=s.getIdSales();
				for(Integer id:(Vector<Integer>)idSales)
				{
					getSalesDao().setSalePrinted(id);
				}
			}
			
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this,e);
			try
			{
				connectionPool.rollBack();
			} catch (SQLException f)
			{
				Logger.logException(this,f);
			}
		}finally {
			connectionPool.releaseConnection();
		}
	}

	
	public Vector getReprintableOrders()
	{
		try
		{
			Timestamp timestamp=CommonsDao.getServerTimestamp(connectionPool.requestConnection().getConnection());
			// The window is measured back from the database server's clock, not the local one, and
			// ordersReprintableMinutes is converted to milliseconds. The arithmetic is int, so a
			// very large value could overflow before it is widened to long.
			Timestamp ts=new Timestamp(timestamp.getTime()-VpConfig.getInstance().ordersReprintableMinutes*60*1000);
			return getOrdersDao().getRecentOrders(ts);
		} catch (SQLException e) {
			Logger.logException(this,e);
		}finally {
			try
			{
				// This is a read-only query, and the commit only ends the transaction so the
				// connection goes back to the pool cleanly.
				connectionPool.requestConnection().commitTransaction();
			} catch (SQLException e)
			{
				Logger.logException(this,e);
			}
			connectionPool.releaseConnection();
		}
		return new Vector();
	}

	public void reprintNota(int idOrder,int idTable,AbstractPrinter printer)
	{
		
		try
		{
			Order o=getOrdersDao().getOrderById(idOrder);
			Table t=getTablesDao().getTableById(idTable);
			usersLogic.addUserLogNoCommit(o.getUser(),"Retiparire nota "+o.getId());
			// The log entry is committed before printing, so a printer failure does not undo it.
			connectionPool.commit();
			reprintNota(o,t,printer);
		} catch (SQLException e) {
			Logger.logException(this,e);
			try
			{
				connectionPool.rollBack();
			} catch (SQLException f)
			{
				Logger.logException(this,f);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

	public void reprintNota(Order order,Table table,AbstractPrinter printer)
	{
		printNotaDefault(order,table,printer,false,-1);
	}

	
	
	public void closeOrderFastNoCommit(Order order,Timestamp ts) throws SQLException
	{
		String barcode=getNewBarcodeNoCommit();
		getOrdersDao().closeOrder(order,barcode);
		
		Timestamp stopTime=getTimeDocument(3,ts);
		getOrdersDao().updateCloseTimeForOrder(order.getId(),stopTime);
		DataSyncXmlExporter.exportClosedOrder(order.getId());
	}

	public void closeOrderNoCommit(Order order,Timestamp ts) throws SQLException
	{
		
		Vector sales=getOrdersDao().getSales(order.getId(),true,-1,-1,connectionPool.requestConnection().getConnection(), new ScreenSaleInterface());
		// An order with no sales is deleted together with its payments; it gets no barcode, no
		// close event and no user log.
		if(sales.size()==0)
		{
			//facem un stergerte brutal
			getOrdersDao().deletePlatiForOrder(order.getId(),-1);
			getOrdersDao().deleteOrder(order);
		}
		else
		{
			String barcode=getNewBarcodeNoCommit();
			getOrdersDao().closeOrder(order,barcode);
			order.setStatus(4);
			// A timestamp given by the caller overrides the close time stored by closeOrder.
			// Either value then passes through getTimeDocument with type 3.
			Timestamp stopTime=getOrdersDao().getCloseTimeForOrder(order.getId());
			if(ts!=null)
			{
				stopTime=ts;
			}
			stopTime=getTimeDocument(3,stopTime);
			order.setStopTime(stopTime.getTime());
			getOrdersDao().updateCloseTimeForOrder(order.getId(),stopTime);
			
			String comment="Nota "+order.getId();
			boolean areBon=true;
			// In pirat mode the close event records a receipt only for fiscal orders; otherwise it
			// always records one.
			if(VpConfig.getInstance().piratMode)
			{
				areBon=order.isFiscal();
			}
			orderAdded(order.getId(),stopTime,comment,areBon);
			
			
			Vector plati=getPlatiForOrderNoCommit(order.getId(),-1);
			
			// For an order with a client, each payment whose type maps to a positive account type
			// is debited from that client account by the payment sum.
			if(order.getIdClient()!=-1)
			{
				for(int j=0;j<plati.size();j++)
				{
					Plata plata=(Plata)plati.elementAt(j);
					int idTipPlata=plata.getIdTipPlata();
					int idTipCont=TipPlataProvider.getInstance().getTipPlataByIdNoCommit(idTipPlata).getIdTipCont();
					if(idTipCont>0)
					{
						// The amount is negative because the payment lowers the client's balance.
						ClientLogic.getInstance().adaugaTranzactieClientNoCommit(idTipCont,order.getIdClient(),(float) -plata.getSuma(),comment);
					}
				}
			}
			
			int idTable=order.getTable();
			Table table=getTableByIdNoCommit(idTable);
			Location location=getLocationByIdNoCommit(table.getIdLocatie());
			
			
			if(VpConfig.getInstance().registruCasaAdaugaIncasareLaInchidereNota)
			{
				for(int j=0;j<plati.size();j++)
				{
					Plata plata=(Plata)plati.elementAt(j);
					ContaLogic.getInstance().adaugaIncasareBonFiscalNoCommit(plata,table.getIdLocatie(),order.getId(),stopTime,location.getName());
				}
				
			}
			
			// location type 2: mark the room as dirty and check out its reservation
			if(location.getTip()==Constants.LOCATIE_HOTEL)
			{
				setCameraMurdareNoCommit(idTable,true);
				RezervariLogic.getInstance().checkout(idTable);
			}
			
			notifyObjectListeners(104,order);
			usersLogic.addUserLogNoCommit(order.getUser(),"Incasat "+order.getId());
			DataSyncXmlExporter.exportClosedOrder(order.getId());
		}
	}

	public void closeOrder(Order order)
	{
		try
		{
			closeOrderNoCommit(order,null);
			connectionPool.commit();
		} catch (SQLException e)
		{
			Logger.logException(this,e);
			try
			{
				connectionPool.rollBack();
			} catch (SQLException f)
			{
				Logger.logException(this,f);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

	
	public void setCashRegister(AbstractCashRegister cashRegister)
	{
		this.cashRegister=cashRegister;
		this.cashRegister.setInter(this);
		// The register must be connected before anything checks isEcrConnected in
		// laPlataOrderNoCommit.
		if(cashRegister.ecrConnectedAtStartup())
		{
			EcrLogic.getInstance().ecrConnected(true);
		}
	}

	
	public Categorie getCategorieById(int idCategorie)
	{
		return nomenclaturaLogic.getCategoryById(idCategorie);
	}

	
	private EcrSale createEcrSale(int idProdus,float qty,float pret,float discount,float adaos)
	{
		Product p=nomenclaturaLogic.getProductById(idProdus);
		int cod=p.getCod();
		String nume=p.getNumeCasa();
		if(!Validators.correctString(nume))
		{
			nume=p.getName();	
		}
		
		Categorie categorie = getCategorieById(p.getIdCategorie());
		
		int numarSectie=categorie.getId();
		String departament=categorie.getCodDepartament();
		
		// zero-quantity products go on the receipt as comments when so configured
		if(Utils.isValueGreaterThanZero(qty) || (Utils.isValueZero(qty) && !VpConfig.getInstance().bonFiscalPrintProduseCuZeroAsComments))
		{
			Tva tva=TvaLogic.getInstance().getTvaById(categorie.getIdTva());
			return new EcrSale(nume,pret,qty,discount,adaos,cod,departament,numarSectie,tva.getCodCasa(),tva.getCota());
		}
		
		return null;
		
	}

	private String getBonFiscalProductName(int idProdus,float qty)
	{
		// A name is returned only for zero quantity, for use as a receipt comment; any other
		// quantity returns null.
		if(qty!=0)
		{
			return null;
		}
		else
		{
			Product p=nomenclaturaLogic.getProductById(idProdus);
			p.getCod();
			String nume=p.getNumeCasa();
			if(!Validators.correctString(nume))
			{
				nume=p.getName();	
			}
			String prefix=VpConfig.getInstance().bonFiscalPrintProduseCuZeroPrefix;
			// A space follows the prefix only when the prefix is a valid string. Otherwise it is
			// joined to the name as it stands.
			if(Validators.correctString(prefix))
			{
				prefix+=" ";
			}
			return prefix+nume;
		}
	}

	
	public boolean cashRegisterLikesPlati(Order order)
	{
		try
		{
			return cashRegisterLikesPlatiNoCommit(order);
		}catch (SQLException e) {
			Logger.logException(this,e);
			return false;
		} finally{
			try
			{
				connectionPool.commit();
			} catch (SQLException ee)
			{
				Logger.logException(this,ee);
			}
			connectionPool.releaseConnection();
		}
	}

	public boolean cashRegisterLikesPlatiNoCommit(Order order) throws SQLException
	{
		
		Vector v=getPlatiForOrderNoCommit(order.getId());
		// A single payment is always accepted. For more than one, both registers must support
		// mixed payment types.
		if(v!=null && v.size()>1)
		{
			if(!cashRegister.multiplePaymentTypesSupported() || !cashRegister2.multiplePaymentTypesSupported())
			{
				return false;
			}
		}
		return true;
		
	}

	public void printBonFiscalSeparat(Order order,boolean resetFlag)
	{
		try
		{
			Vector idxes=getOrdersDao().getClientIndexesForOrder(order.getId());
			// The indexes are read and committed before printing; each index then prints its own
			// receipt with its own sales and payments.
			connectionPool.commit();
			Logger.logDebug(this,"PrintBonFiscalSeparat order : "+order.getId()+" Indexes : "+idxes);
			for(Integer idx:(Vector<Integer>)idxes)
			{
				printBonFiscal(order,resetFlag,idx);
			}
		} catch (SQLException e)
		{
			Logger.logException(this,e);
			try
			{
				connectionPool.rollBack();
			} catch (SQLException f)
			{
				Logger.logException(this,f);
			}
		}finally {
			connectionPool.releaseConnection();
		}
	}

	public void printBonFiscal(Order order,boolean resetFlag,int idx)
	{
		Vector sales=getSalesForPrint(order,idx);
		printBonFiscalForOrder(order, resetFlag, idx, sales);
	}

	private void printBonFiscalForOrder(Order order,boolean resetFlag,int idx,Vector sales)
	{
		// The order is split across both registers whenever the second one forces it, even if
		// resetFlag is false. Otherwise resetFlag chooses the first register and a false flag
		// chooses the second.
		if(resetFlag || cashRegister2.isForceF())
		{
			//multiple cash registers
			if(cashRegister2.isForceF())
			{
				
				//avem cel putin doua case de marcat
				//deci printam produse pe cele doua case de marcat
				Vector auxSale1=new Vector();
				Vector auxSale2=new Vector();
				Vector plati2=getPlatiForOrder(order.getId(),idx);
				Vector plati3=new Vector();
				Vector plati1=new Vector();
				double total1=0;
				double total2=0;
				double totalOrder=0;
				
				for(Sale s:(Vector<Sale>)sales)
				{
					int idSectie=s.getIdSectie();
					// The items vector holds Integer section ids, so the int is autoboxed before
					// contains; sales from listed sections go to the second register and all
					// others go to the first.
					if(items.contains(idSectie))
					{
						auxSale2.add(s);
						total2+=s.getTotal();
					}
					else
					{
						auxSale1.add(s);
						total1+=s.getTotal();
					}
					totalOrder+=s.getTotal();
				}
				
				
				for(Plata plata:(Vector<Plata>)plati2)
				{
					// Each payment is split between the two registers in proportion to their sales
					// totals; for example a 100 payment with totals 30 and 70 becomes 30 and 70.
					// If the order total is zero the division gives NaN or infinity. The rounded
					// halves may not add up exactly to the original sum.
					double totalBon2=(plata.getSuma()*total2)/totalOrder;
					double totalBon1=(plata.getSuma()*total1)/totalOrder;
						
					Plata p2=new Plata(plata.getIdTipPlata(),FloatUtils.roundFloat((float)totalBon1,2),plata.getEcrMapping(),plata.getTipPlata(),plata.getComment(),plata.getClientIndex());
					Plata p3=new Plata(plata.getIdTipPlata(),FloatUtils.roundFloat((float)totalBon2,2),plata.getEcrMapping(),plata.getTipPlata(),plata.getComment(),plata.getClientIndex());
					
					plati1.add(p2);
					plati3.add(p3);
						
				}
				
				// The two halves are printed on separate threads that start at once, so this
				// method returns before either receipt is done. Neither thread shares the caller's
				// transaction.
				OrderSyncThread t=new OrderSyncThread(this,order,resetFlag,auxSale1,plati1,idx);
				t.start();
				OrderThread t2=new OrderThread(this,order,resetFlag,auxSale2,plati3,idx);
				t2.start();
			}
			else
			{
				// resetFlag is passed as both openBoxAsWell and doPrint, so in this branch the
				// value is always true.
				printBonFiscalOnRegister(order,resetFlag,cashRegister,resetFlag,idx,sales );	
			}
		}
		else
		{
			// With no reset flag the receipt goes to the second register and prints only when that
			// register is not a dummy; with a dummy nothing is printed.
			if(!(cashRegister2 instanceof DummyCashRegister))
			{
				printBonFiscalOnRegister(order,false,cashRegister2,true,idx,sales);
			}
		}
		
	}

	
	
	public void addSecondaryCashRegisterSectieId(int idSectie)
	{
		// The ids added here send those sections' sales to the second register when it forces the
		// split.
		items.add(Integer.valueOf(idSectie));
	}

	
	private Vector getSalesForPrint(Order order,int idx)
	{
		Vector s=new Vector();
		try
		{
			s = getOrdersDao().getSales(order.getId(),true,-1,idx,connectionPool.requestConnection().getConnection(), new PrintSaleInterface());
		} catch (SQLException e)
		{
			Logger.logException(this,e);
		} finally {
			try
			{
				connectionPool.commit();
			} catch (SQLException ee)
			{
				Logger.logException(this,ee);
			}
			connectionPool.releaseConnection();
		}
		// If the query fails an empty vector is returned, so the receipt prints with no sales and
		// no error reaches the caller.
		return s;
	}

	
	
	private void printBonFiscalOnRegister(Order order,boolean openBoxAsWell,CashRegisterInterface ecr,boolean doPrint,int idx,Vector sales)
	{
		
		Vector plati=getPlatiForOrder(order.getId(),idx);
		printBonFiscalEcr(order,openBoxAsWell,ecr,doPrint,sales,plati,idx);
	}

	
	
	public void printBonFiscal(Order order,Vector sales,Vector plati,int idx)
	{
		printBonFiscalEcr(order,true,cashRegister,true,sales,plati,idx);
	}


	void printBonFiscalEcr(Order order, boolean incomplete,
			CashRegisterInterface cash,
			boolean print, Vector vecSales, Vector plati,
			int credit) {
		Vector ecrSales;
		Vector ecrPlati;
		try {

			int tipRoundVanzari = 2;
			int tipCantitate = 3;
			order.setFiscal(incomplete);
			getOrdersDao().setFiscal(order);

			// protocol orders get a fiscal receipt only when the commercial markup settings allow it
			if (print && !(order.isProtocol() && (VpConfig.getInstance().protocolAdaosComercial<0 || 
					!VpConfig.getInstance().protocolAdaosComercialPrintBF )) && vecSales.size() > 0) {

				ecrSales = new Vector();
				for (Object vecSale : vecSales) {
					Sale sale = (Sale) vecSale;
					EcrSale ecrSale;

					if ((ecrSale = createEcrSale(sale.getIdProduct(),
							(float) FloatUtils.roundFloat(sale.getPrice(), tipRoundVanzari),
							(float) FloatUtils.roundFloat(sale.getCantitateMarcata(),
									tipCantitate),
									(float) FloatUtils.roundFloat(sale.getPpuOriginal(),
											tipRoundVanzari),
											(float) FloatUtils.roundFloat(sale.getDiscount(),
													tipRoundVanzari))) != null) {
						ecrSales.add(ecrSale);
					}
				}

				if (ecrSales.size() > 0) {

					float total;

					total = computeTotalForSales(vecSales);
					total = (float) FloatUtils.roundFloat(total, 2);
					float totalPlati = getPlatiInVector(plati, -1);
					float difference = total - totalPlati;
					if (Utils.isValueGreaterThanZero(difference)) {
						TipPlata plataDefault = TipPlataProvider.getInstance().getDefaultTipPlataCommit();

						if (plataDefault != null) {
							getOrdersDao().addPlata(order.getId(),
									plataDefault.getId(), difference, "", credit);
							Plata plata = new Plata(plataDefault.getId(), difference,
									plataDefault.getEcrMapping(), plataDefault.getLabel(), "",
									credit);
							plati.add(plata);
						}
					}

					ecrPlati = EcrUtils.getEcrPlati(plati);
					TipPlata defaultPlata = TipPlataProvider.getInstance().getDefaultTipPlataCommit();
					Logger.logDebug(this,
							"printing bon fiscal : " + ecrSales + " plati : " + ecrPlati
							+ " plata default : " + defaultPlata);

					Vector bonCommentsHeader = getContDetails(order);
					User user = usersLogic.getUserById(order.getUser());
					Client client = ClientLogic.getInstance().getClientById(order.getIdClient());
					Vector advComments = new Vector();
					if (VpConfig.getInstance().bonFiscalPrintProduseCuZeroAsComments) {
						for (Object vecSale1 : vecSales) {
							Sale sale = (Sale) vecSale1;
							String productName = getBonFiscalProductName(sale
									.getIdProduct(), sale.getPrice());
							if (productName != null) {
								advComments.add(productName);
							}
						}
					}

					if (VpConfig.getInstance().bonFiscalPrintOspatar
							|| VpConfig.getInstance().bonFiscalPrintMasa
							|| (VpConfig.getInstance().bonFiscalPrintIstoric && order
									.getIdClient() != -1)
									|| (VpConfig.getInstance().bonFiscalPrintClientName && order
											.getIdClient() != -1)
											|| (VpConfig.getInstance().bonFiscalPrintIdOrder)
											|| (VpConfig.getInstance().bonFiscalPrintProduseCuZeroAsComments)) {
						if (!VpConfig.getInstance().bonFiscalPrintClientPhone
								&& advComments.size() <= 0) {
							bonCommentsHeader.add("");
						}
					}

					bonCommentsHeader.addAll(advComments);

					if (VpConfig.getInstance().bonFiscalPrintClientPhone && client!=null) {
						bonCommentsHeader.add(client.getTelefoane(", "));
					}

					if (VpConfig.getInstance().bonFiscalPrintIdOrder) {
						bonCommentsHeader.add("id: " + order.getId());
					}

					if (VpConfig.getInstance().bonFiscalPrintOspatar) {
						bonCommentsHeader.add("Operator: " + user.getLogin());
					}

					if (VpConfig.getInstance().bonFiscalPrintMasa) {
						Table table = getTableById(order.getTable());
						Location location = getLocationById(table.getIdLocatie());
						bonCommentsHeader.add(table.getLabel());
						bonCommentsHeader.add(location.getName());
					}

					if (VpConfig.getInstance().bonFiscalPrintCodFiscal
							&& order.getIdClient() != -1
							&& client instanceof ClientPersJuridica) {
						ClientPersJuridica clientJur = (ClientPersJuridica) client;
						bonCommentsHeader.add("CUI " + clientJur.getCui());
					}

					String simpleCodFiscal=order.getSimpleCodFiscal();
					if (VpConfig.getInstance().bonFiscalPrintCodFiscal
							&& Validators.correctString(simpleCodFiscal)) {				
						bonCommentsHeader.add("CUI " + simpleCodFiscal);
					}

					if (VpConfig.getInstance().bonFiscalPrintClientName && client!=null) {
						bonCommentsHeader.add(client.toString());
					}

					if (VpConfig.getInstance().bonFiscalPrintClientAddress && client!=null) {				
						bonCommentsHeader.add(order.getAdresaLivrare());
						
					}


					// ia incasari din ultimele 30 de zile (inclusiv azi)

					if (VpConfig.getInstance().bonFiscalPrintIstoric && client!=null) {
						Date astazi = DateUtils.getEndOfDay(new Date());
						Date inceputZi = DateUtils.getStartOfDay(DateUtils.addDaysToDate(
								astazi, -30));
						float totalComanda = getTotal(order);
						float totalIncasari = getTotalIncasariClient(client, inceputZi,
								astazi);
						bonCommentsHeader.add(Formatters.REZERVARI_FORMAT.format(inceputZi)
								+ " - " + Formatters.REZERVARI_FORMAT.format(astazi));
						bonCommentsHeader.add("");
						bonCommentsHeader.add("TOTAL: "
								+ Utils.getString2DecimalsNoTrunc(totalComanda
										+ totalIncasari));
					}

					if (VpConfig.getInstance().bonFiscalPrintOspatar
							|| VpConfig.getInstance().bonFiscalPrintMasa
							|| (VpConfig.getInstance().bonFiscalPrintIstoric && order
									.getIdClient() != -1)
									|| (VpConfig.getInstance().bonFiscalPrintClientName && order
											.getIdClient() != -1)) {
						bonCommentsHeader.add("");
					}

					// every payment needs a cash register mapping
					boolean canContinue = true;
					for (int i = 0; i < plati.size(); i++) {
						Plata plata = (Plata) plati.elementAt(i);
						if (!Validators.correctString(plata.getEcrMapping())) {
							canContinue = false;
						}
					}

					if (bonCommentsHeader.size() > 0 && canContinue) {
						canContinue = true;
					}
					if (canContinue) {
						cash.printBonFiscal(ecrSales, total, ecrPlati, defaultPlata,
								bonCommentsHeader, getOrderIdentifier(user.getLogin(),
										order.getId()), order.getId());
					}
				}
			}

			connectionPool.requestConnection().commitTransaction();

		} catch (SQLException sqlException) {
			Logger.logException(this, sqlException);
			try {
				connectionPool.requestConnection().rollback();
			} catch (SQLException exception) {
				Logger.logException(this, exception);
			}
		}
		finally{
			connectionPool.releaseConnection();
		}

	}

	public double getTotalIncasari(Client client, Date from) {
		Date to = DateUtils.getEndOfDay(new Date());
		from = DateUtils.getStartOfDay(from);
		return getTotalIncasariClient(client, from, to);
	}

	private float getValoareConturiClient(Order order) {
		float total=0;
		if (order.getIdClient()>0) {			
			Vector vecConturi=ClientLogic.getInstance().getConturiClient(order.getIdClient(), -1);
			for (int i = 0; i < vecConturi.size(); i++) {
				ValoareContClient contClient=(ValoareContClient)vecConturi.elementAt(i);
				total+=contClient.getValoare();
			}
		}
		return total;
	}

	
	private Vector getContDetails(Order order) {
		
		Vector ret=new Vector();
		
		if (order.getIdClient()>0) {
			
			if (VpConfig.getInstance().bonFiscalPrintContDetails){				
				Vector vecConturi=ClientLogic.getInstance().getConturiClient(order.getIdClient(), -1);
				ret.add(" ");
				for (int i = 0; i < vecConturi.size(); i++) {
					ValoareContClient valoareContClient=(ValoareContClient)vecConturi.elementAt(i);
					String numeCont=valoareContClient.getNumeCont();
					float sold= (float) valoareContClient.getValoare();
					ret.add(numeCont+"="+Utils.getString2Decimals(sold));
				}
				ret.add(" ");
			}
		}
		
		return ret;
		
	}

	public void printBonFiscalAlimentareCont(int productId, float amount,
			Table table, int userId, int clientId) {
		printBonFiscalAlimentareCont(productId, amount, table, userId, clientId,
				TipPlataProvider.getInstance().getTipPlataByNameCommit(
						VpConfig.getInstance().tipPlataAlimentareCont));
	}

	public void printBonFiscalAlimentareCont(int productId, float amount,
			Table table, int userId, int clientId, TipPlata plata) {
		if (nomenclaturaLogic.getProductById(productId) == null) {
			return;
		}
		try {
			printBonFiscalAlimentareContNoCommit(productId, amount, table, userId,
					clientId, plata, -1, null);
			connectionPool.requestConnection().commitTransaction();
		} catch (SQLException sqlException) {
			Logger.logException(this, sqlException);
			try {
				connectionPool.requestConnection().rollback();
			} catch (SQLException exception) {
				Logger.logException(this, exception);
			}
		}
		finally{
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Creates an order holding a single sale of the given product at the given
	 * amount, pays it, prints the fiscal receipt and closes the order.
	 */
	public void printBonFiscalAlimentareContNoCommit(int productId, float amount,
			Table table, int userId, int clientId, TipPlata plata,
			int promotionId, AbstractPrinter printer) throws SQLException {
		Product product = nomenclaturaLogic.getProductById(productId);
		if (product == null) {
			return;
		}
		int mode = -1;
		long now = System.currentTimeMillis();
		Order order = newOrderNoCommit(table.getId().intValue(), userId, false);
		order.setIdClient(clientId);
		if (!Validators.correctString(product.getNumeCasa())) {
			product.getName();
		}
		Sale sale = buildSale(product, 0.0F, 1.0F, "", order.getId(), -1, -1, -1, -1, now);
		sale.setPpuOriginal(amount);
		sale.setPrice(amount);
		addSaleNoCommit(sale, order.getUser());
		if (promotionId > 0) {
			setPromotionForOrder(order, promotionId);
		}
		if (plata != null) {
			addPlataToOrder(order, new Plata(plata.getId(), amount,
					plata.getEcrMapping(), plata.getLabel(), "", mode));
		}
		laPlataOrder(order, table, printer);
		printBonFiscal(order, true, mode);
		closeOrderNoCommit(order, null);
	}

	public static float computeTotalForSales(Collection sales) {
		float total = 0.0F;
		for (Object saleObject : sales) {
			Sale sale = (Sale) saleObject;
			total += sale.getCantitateMarcata() * sale.getPrice();
		}
		return total;
	}

	public static float computeTotalForSalesOriginalPrice(Collection sales) {
		float total = 0.0F;
		for (Object saleObject : sales) {
			Sale sale = (Sale) saleObject;
			total += sale.getCantitateMarcata() * sale.getPpuOriginal();
		}
		return total;
	}

	public void printRaport(String title, String header, float total, String[][] rows) {
		String text = header + "\n";
		for (int i = 0; i < rows[0].length; i++) {
			text = text + rows[0][i] + " " + rows[1][i] + "\n";
		}
		text = text + "\n";
		text = text + "TOTAL " + Utils.getString2Decimals(total);
		printLogic.printRaport(title, text, 1);
	}

	/**
	 * Updates sales flag: facturate=1
	 * 
	 * @param vector
	 *            Vector
	 */
	public void setSalesFacturate(Vector vector) {
		try {
			Iterator iterator = vector.iterator();
			while (iterator.hasNext()) {
				Sale sale = (Sale) iterator.next();
				for (Object idSale1 : sale.getIdSales()) {
					Integer idSale = (Integer) idSale1;
					getSalesDao().setSaleFacturata(idSale, true);
				}
			}
			connectionPool.commit();
		} catch (SQLException sqlException) {
			Logger.logException(this, sqlException);
			try {
				connectionPool.rollBack();
			} catch (SQLException sqlException1) {
				Logger.logException(this, sqlException);
			}
		}
		finally{
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Updates sales flag: printata=1
	 * 
	 * @param items
	 *            Vector
	 */
	public void setSalesPrinted(Vector items) {
		try {
			Iterator iterator = items.iterator();
			while (iterator.hasNext()) {
				Sale sale = (Sale) iterator.next();
				for (Object idSale1 : sale.getIdSales()) {
					Integer idSale = (Integer) idSale1;
					getSalesDao().setSalePrinted(idSale);
				}
			}
			connectionPool.commit();
		} catch (SQLException sqlException) {
			Logger.logException(this, sqlException);
			try {
				connectionPool.rollBack();
			} catch (SQLException exception) {
				Logger.logException(this, sqlException);
			}
		}
		finally{
			connectionPool.releaseConnection();
		}
	}

	public void printNotaIntermediara(Order order, Table table,
			AbstractPrinter printer, boolean protocol, int userId) {
		printNotaBySales(order, table, printer, protocol, userId,
				new PrintSaleInterface(), 0);
		/*
		 * only the first id of each sale is marked as printed
		 */
		Vector vecSales = getSales(order.getId(), false,
				0, new ScreenSaleInterface());
		if (vecSales.size() == 0) {
			return;
		}
		try {
			for (int i = 0; i < vecSales.size(); i++) {
				Sale sale = (Sale)vecSales.elementAt(i);
				int idSale=sale.getFirstIdSale();				
				getSalesDao().setSalePrinted(idSale);
			}
			connectionPool.commit();
		} catch (SQLException sqlException) {
			Logger.logException(this, sqlException);
			try {
				connectionPool.rollBack();
			} catch (SQLException exception) {
				Logger.logException(this, exception);
			}
		}
		finally{
			connectionPool.releaseConnection();
		}

	}

	private void printNotaDefault(Order order, Table table,
			AbstractPrinter printer, boolean protocol, int userId) {
		printNotaBySales(order, table, printer, protocol, userId,
				new PrintSaleInterface(), -1);
	}

	private void printNotaWithSearch(Order order, Table table,
			AbstractPrinter printer, SearchSaleInterface si, boolean protocol,
			int userId) {
		printNotaBySales(order, table, printer, protocol, userId, si,
				-1);
	}

	

	private void printNotaBySales(Order order, Table table,
			AbstractPrinter printer, boolean protocol, int userId,
			SearchSaleInterface si, int saleFilterType) {
		Hashtable clientsToSalesTable = new Hashtable();
		if (protocol) {
			int maxClients = getMaxClientsForOrder(order, new Vector());
			if (maxClients > 0) {
				for (int client = 1; client <= maxClients; client++) {
					if (userId > 0 && client != userId)
						continue;
					// in sales se stie deja al catelea client e
					Vector sales = getSales(order.getId(), true,
							saleFilterType, si, client);
					clientsToSalesTable.put(client, sales);
				}
			} else {
				Vector sales = getSales(order.getId(), true, saleFilterType, si);
				clientsToSalesTable.put(-1, sales);
			}

		} else {
			Vector sales = getSales(order.getId(), true, saleFilterType, si);
			clientsToSalesTable.put(-1, sales);
		}

		printNotaByClients(order, table, printer, protocol, clientsToSalesTable);
	}

	private void printNotaByClients(Order order, Table table,
			AbstractPrinter printer, boolean protocol,
			Hashtable clientsToSalesTable) {
		User user = usersLogic.getUserById(order.getUser());
		boolean protocol1 = order.isProtocol();
		int id = order.getId();
		String comenziClient = "";
		String numeClient = "";
		String telefoane = "";
		String detaliiText = "";
		String idText="";

		if (order.getIdClient() != -1) {

			Client client = ClientLogic.getInstance().getClientById(
					order.getIdClient());

			if (VpConfig.getInstance().notaPrintAdresaClient) {
				comenziClient = order.getAdresaLivrare();
			}

			if (VpConfig.getInstance().notaPrintNumeClient && client != null) {
				numeClient = client.toString();
			}

			if (VpConfig.getInstance().notaPrintTelefonClient && client != null) {
				telefoane = client.getTelefoane(", ");
			}
			
			if (VpConfig.getInstance().notaPrintIdOrder) {
				idText="Id: "+order.getId()+"";
			}

		}

		if (Validators.correctString(order.getDetalii())) {
			detaliiText = order.getDetalii()+" "+ idText;
		}
		
		float valoareConturiClient=getValoareConturiClient(order);
		
		Set clientsForPrint=clientsToSalesTable.keySet();
		Iterator iterator=clientsForPrint.iterator();
		while (iterator.hasNext()) {
			Integer clientNr=(Integer)iterator.next();
			Vector salesForPrint=(Vector)clientsToSalesTable.get(clientNr);
			if (salesForPrint.size()>0){
				printNotaSection(salesForPrint, protocol1, user, table, order.getId(), 
						order.getIdPromotie(), id, comenziClient, 
						numeClient, telefoane, detaliiText, valoareConturiClient, printer, protocol, clientNr.intValue());
			}
		}

	}

	private void printNotaSection(Vector sales, boolean protocol1, User user,
			Table table, int orderId, int promotionId, int id,
			String comenziClient, String numeClient, String telefon,
			String detalii, float soldClient, AbstractPrinter printer, boolean protocol, int clientNr) {

		printNotaSales(sales, protocol1, user, table, orderId, promotionId, id,
				comenziClient, numeClient, telefon, detalii,soldClient,printer, protocol, clientNr);
	}

        /**
         * Builds the printable lines of one bill from its sales and sends them to
         * printLogic.printNota. Line totals, the discount total and the VAT included in the price
         * are summed in a single pass. Which printNota branch runs depends only on whether the
         * rounded discount total is zero.
         */
        private void printNotaSales(Vector sales, boolean duplicate,
            User waiter, Table table, int idOrder,
            int promoId, int numExpl, String theParam, String theParam1,
            String theParam2, String theInfoLine3, float soldCardClient,
            AbstractPrinter printer, boolean separated, int separateIndex) {
            int i = 0;

            Vector printerSales = new Vector();

            float totalDiscountLocal = 0.0f;
            float totalLocal = 0.0f;
            float totalTvaIncluded = 0.0f;

            // print nota
            for (Object sale1 : sales) {
                Sale tempSale = (Sale) sale1;
                String productName = tempSale.getProductName();
                String infoNota = "";

                if (VpConfig.getInstance().notaPrintCodProdus) {
                    Product product = nomenclaturaLogic.getProductById(tempSale
                        .getIdProduct());
                    infoNota += product.getCod();
                }

                String marker = "";

                if (VpConfig.getInstance().notaPrintProductsAsOnScreen) {
                    // i is the position of tempSale in sales, so the platou marker can depend on
                    // neighbouring sales. It must stay in step with the loop, which is why it is
                    // incremented at the end of every iteration.
                    String plat = getPlatouMarker(sales, i, tempSale.getIdPlatou());
                    if (Validators.correctString(tempSale.getModPreparare())) {
                        if (infoNota.length() > 0) {
                            infoNota += ", ";
                        }
                        infoNota += tempSale.getModPreparare();
                    }
                    marker = plat + " ";
                    // A "/" marker also inserts an empty PrinterSale before the product line,
                    // which puts a blank line on the bill.
                    if (plat.equalsIgnoreCase("/")) {
                        printerSales.add(new PrinterSale()); // add an empty line
                    }
                }

                productName = marker + productName;
                if (infoNota.length() > 0) {
                    productName += " (" + infoNota + ")";
                }

                float price;
                // With notaPrintDiscount on, the line shows the original unit price and the
                // discount is printed separately below. With it off, the line shows the effective
                // price and the discount is forced to zero, so the bill never counts it twice.
                price = tempSale.getPpuOriginal();
                if (!VpConfig.getInstance().notaPrintDiscount) {
                    price = tempSale.getPrice();
                }

                float realQty = tempSale.getCantitateMarcata();
                // For example, 2.000 units at 12.50 give a line total of 25.00. The formatted
                // strings are built from the unrounded float.
                float total = realQty * price;
                printerSales.add(new PrinterSale(productName,
                    Utils.getString2Decimals(price),
                    Utils.getString3Decimals(realQty),
                    Utils.getString2Decimals(total)));

                totalLocal += total;

                float discount = tempSale.getDiscount();
                // With notaPrintDiscount off, totalDiscountLocal stays 0 and the bill always takes
                // the no-discount branch below.
                if (!VpConfig.getInstance().notaPrintDiscount) {
                    discount = 0f;
                }

                // The discount is per unit. For example, 2 units with a 1.50 discount add 3.00 to
                // the discount total.
                totalDiscountLocal += realQty * discount;

                int idTva = nomenclaturaLogic.getCategoryById(tempSale
                    .getIdCategorie()).getIdTva();
                float procTva = TvaLogic.getInstance().getTvaById(idTva).getCota();
                // VAT is always taken from the effective price tempSale.getPrice(), whatever the
                // print settings are. The printed VAT therefore matches what is actually charged,
                // even when the lines show original prices.
                totalTvaIncluded += TvaLogic.getTvaFromSumaCuTva(((tempSale.getPrice() * realQty)), procTva);
                i++;
            }

            // Rounding happens once, after summing, so float drift from many lines does not reach
            // the printed totals. It also makes the zero test on the discount total below
            // reliable.
            totalLocal = (float) FloatUtils.roundFloat(totalLocal, 2);
            totalDiscountLocal = (float) FloatUtils.roundFloat(totalDiscountLocal, 2);

            VpConfig config = VpConfig.getInstance();

            String info4 = "";
            // add waiter info
            if (VpConfig.getInstance().notaPrintOspatar) {
                String userName = waiter.getName();
                info4 = LanguageLogic.print_nota_waiter_title + ": " + userName;
            }

            String paramMasa = "";
            if (VpConfig.getInstance().notaPrintMasa) {
                paramMasa = getFullNameForTable(table.getLabel(), table.getIdLocatie());
            }
            // A separated bill with an index above 0 gets its index appended to the table label.
            // Index 0 is printed like a normal bill.
            if (separated && separateIndex > 0) {
                paramMasa = "" + paramMasa + " NOTA SEPARATA "
                    + separateIndex;
            }

            // Payments are fetched for the same separateIndex, so a separated bill lists only its
            // own payments.
            Vector plati = getPlatiForOrder(idOrder, separateIndex);
            String tvaIncluded = null;
            if (config.printTva){
                tvaIncluded = Utils.getString2Decimals(totalTvaIncluded);
            } else {
                tvaIncluded = "";
            }

            Location loc = getLocationById(table.getIdLocatie());

            // check discount
            if (totalDiscountLocal != 0) {
                // This is the amount due after the discount. For example, 50.00 minus 5.00 gives
                // 45.00.
                float delta = totalLocal - totalDiscountLocal;
                String detalii = "";
                if (config.notaPrintPromoName) {
                    // A promoId of -1 means no promotion, so no promotion label is printed.
                    if (promoId != -1) {
                        Promotion promo = PromotionLogic.getInstance().getPromotionById(promoId);
                        detalii = " " + promo.getLabel();
                    }
                }

                if (VpConfig.getInstance().notaPrintContDetails) {
                    // This is the client balance left after paying this bill. For example, a
                    // balance of 100.00 and 45.00 due gives 55.00. The text is appended to
                    // theInfoLine3 with a comma separator when the line already has text.
                    float conturi = soldCardClient -  delta;
                    if (theInfoLine3.length() > 0) {
                        theInfoLine3 += ",";
                    }
                    theInfoLine3 += " Conturi client DUPA nota curenta : " + Utils.getString2Decimals(conturi);
                }
                printLogic.printNota(printerSales,
                    Utils.getString2Decimals(totalDiscountLocal),
                    Utils.getString2Decimals(totalLocal),
                    Utils.getString2Decimals(delta), info4,
                    paramMasa, duplicate, tvaIncluded,
                    plati, detalii, numExpl, theParam, theParam1, theParam2, theInfoLine3,
                    loc, printer, VpConfig.getInstance().notaValutaText, "", "");
                Logger.logDebugVerbose(this,
                    "NOTA " + idOrder + " TOTAL INAINTE DISCOUNT "
                        + Utils.getString2Decimals(totalLocal)
                        + " TOTAL DUPA DISCOUNT " + Utils.getString2Decimals(delta));
            } else {
                if (VpConfig.getInstance().notaPrintContDetails) {
                    // Without a discount, the balance is reduced by the full total instead of the
                    // discounted amount.
                    float conturi = soldCardClient - totalLocal;
                    if (theInfoLine3.length() > 0) {
                        theInfoLine3 += ",";
                    }
                    theInfoLine3 += " Conturi client DUPA nota curenta : " + Utils.getString2Decimals(conturi);
                }
                // The discount total and the after-discount total are passed as null so printLogic
                // can leave those lines out.
                printLogic.printNota(printerSales, null,
                    Utils.getString2Decimals(totalLocal), null, info4,
                    paramMasa, duplicate, tvaIncluded, plati, "",
                    numExpl, theParam, theParam1, theParam2, theInfoLine3,
                    loc, printer, VpConfig.getInstance().notaValutaText, "", "");
                Logger.logDebugVerbose(this, "NOTA " + idOrder + " TOTAL "
                    + Utils.getString2Decimals(totalLocal));
            }
        }

        public float getTotal(Order order) {

            // An excludeClosedAfterTs of -1 disables the timestamp filter.
            return getTotal(order, -1);
        }

        /**
         * A null order yields 0 without touching the database.
         */
        public float getTotal(Order order, int excludeClosedAfterTs) {
            if (order != null) {
                return getTotal(order.getId(), excludeClosedAfterTs);
            }

            return 0.0f;
        }

        /**
         * Sums all sales of the order, including closed ones. On SQLException it logs and returns
         * 0. The commit and the connection release always run in finally, so the caller does not
         * hold a connection afterwards.
         */
        public float getTotal(int idOrder, int excludeClosedAfterTs) {
            float result = 0;

            try {
                Vector locSales = getOrdersDao().getSales(idOrder, true, -1,
                    excludeClosedAfterTs,
                    connectionPool.requestConnection().getConnection(),
                    new ScreenSaleInterface());

                result = computeTotalForSales(locSales);
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            } finally {
                try {
                    this.connectionPool.commit();
                } catch (SQLException ex) {
                    Logger.logException(this, ex);
                }
                this.connectionPool.releaseConnection();
            }
            return result;
        }

        public float getTotalOriginalPrice(Order order) {
            float result = 0;

            try {
                result = getTotalOriginalPriceNoCommit(order);
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            } finally {
                try {
                    this.connectionPool.commit();
                } catch (SQLException ex) {
                    Logger.logException(this, ex);
                }
                this.connectionPool.releaseConnection();
            }
            return result;
        }

        /**
         * Requests a connection but neither commits nor releases it; the caller must do both. A
         * null order yields 0.
         */
        private float getTotalOriginalPriceNoCommit(Order order) throws SQLException {
            float result = 0;
            if (order != null) {
                Vector locSales = getOrdersDao().getSales(order.getId(), true, -1, -1,
                    connectionPool.requestConnection().getConnection(),
                    new ScreenSaleInterface());

                result = computeTotalForSalesOriginalPrice(locSales);
            }

            return result;
        }

        /**
         * Uses one connection for every table of the location and commits once at the end. An
         * SQLException stops at the first failing table, and the tables already refreshed keep
         * their new state.
         */
        public void refreshTablesForLocation(LocationPanel2 pan, Location selectedLocation, DiagramPanel diagramPanel) {
            try {
                Vector tables = getTablesByLocationNoCommit(selectedLocation.getId());

                for (int j = 0; j < tables.size(); j++) {
                    Table t = (Table) tables.elementAt(j);
                    Order temp = getOpenOrderAtTableNoCommit(t);
                    tableStatusChanged(t, temp, diagramPanel, pan);
                }
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            } finally {
                try {
                    this.connectionPool.commit();
                } catch (SQLException ex) {
                    Logger.logException(this, ex);
                }
                this.connectionPool.releaseConnection();
            }
        }

        /**
          * refresh all tables from locations
          * @param idLocation id location
          */
        public void refreshLocations(int idLocation, DiagramPanel diagramPanel, ColorChooserInterface colorChooser) {
            try {
                Vector tables = getTablesByLocation(idLocation);

                for (int j = 0; j < tables.size(); j++) {
                    Table t = (Table) tables.elementAt(j);
                    Order temp = getOpenOrderAtTableNoCommit(t);
                    tableStatusChanged(t, temp, diagramPanel, colorChooser);
                }
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            } finally {
                try {
                    this.connectionPool.commit();
                } catch (SQLException ex) {
                    Logger.logException(this, ex);
                }

                this.connectionPool.releaseConnection();
            }
        }

        /**
          * callback, called when a table is open or closed
          * updates the table color and whatever.
          * @param Table t
          * @param Order o
          */
        public void tableStatusChangedCommit(Table t, Order o, DiagramPanel diagramPanel, ColorChooserInterface colorChooser) {
            try {
                tableStatusChanged(t, o, diagramPanel, colorChooser);
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            } finally {
                try {
                    this.connectionPool.commit();
                } catch (SQLException ex) {
                    Logger.logException(this, ex);
                }
                this.connectionPool.releaseConnection();
            }
        }

        /**
          * callback, called when a table is open or closed
          * updates the table color and whatever.
          * @param Table t
          * @param Order o
          */
        public void tableStatusChanged(Table t, Order o, DiagramPanel diagramPanel, ColorChooserInterface colorChooser)
            throws SQLException {
            if (o != null) {

                User user = UsersLogic.getInstance().getUserByIdNoCommit(o.getUser());

              // The chooser returns the fill colour at index 0 and the outline colour at index 1.
              Color[] result = colorChooser.getColorOrderAndUser(o, user);
              Color bckColor = result[0];
              Color outlineColour = result[1];
              diagramPanel.setMasaConturLineColor(t.getLabel(), outlineColour);
              diagramPanel.setMasaFillColor(t.getLabel(), bckColor);

              // determine open time
              long openTime = o.getStartTime();
              Timestamp openTimestamp = new Timestamp(openTime);
              Timestamp now = DateUtils.getCurrentTimestamp();
              String printInfo = "";
              // daca nota este de azi afisam doar ora
              if (DateUtils.sameDay(openTimestamp, now)) {
                printInfo = Formatters.TIME_FORMAT.format(openTimestamp);
              } else {
                printInfo = Formatters.SHORT_DATE_AND_TIME_FORMAT.format(openTimestamp);
              }

              int idClient = o.getIdClient();
              String clientName = null;
              // An idClient of 0 or below means no client. A positive id whose client cannot be
              // found is logged, and the name is left null.
              if (idClient > 0) {
                Client client = ClientLogic.getInstance().getClientByIdNoCommit(idClient);
                if (client == null) {
                    Logger.logWarning(this, "idClient not null but client null for id_client : " + idClient);
                } else {
                   clientName = client.toString();
                }

              }
              diagramPanel.setNameOspatar(t.getLabel(), user.getLogin(), printInfo, clientName, o.getDetalii());
            } else {
                if (t != null) {
                    diagramPanel.setNameOspatar(t.getLabel(), "", null, null, null);
                    diagramPanel.setMasaConturLineColor(t.getLabel(), Color.BLACK);
                    diagramPanel.setMasaFillColor(t.getLabel(), Color.WHITE);
                }
            }
        }

        /**
          * return Order corresponding to a certain masa
          * @param Table t table
          */
        public Order getOpenOrderAtTableNoCommit(Table t) throws SQLException {
            // A null table yields null instead of a query.
            if (t == null) {
                return null;
            }

            return getOrdersDao().getOpenOrderAtTable(t.getId());
        }

        /**
          * return Order corresponding to a certain masa
          * @param Table t table
          */
        public Order getOpenOrderAtTable(Table t) {
            try {
                return getOpenOrderAtTableNoCommit(t);
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            } finally {
                try {
                    this.connectionPool.requestConnection().commitTransaction();
                } catch (SQLException ex) {
                    Logger.logException(this, ex);
                }
                this.connectionPool.releaseConnection();
            }

            return null;
        }

        /**
         * return all orders opened by an user
         * @param User u
         * @return Vector - orders
         */
        public Vector getOpenOrdersByUser(User u) {
            // A null user yields an empty Vector. SQL errors are logged and also yield an empty
            // Vector, never null.
            if (u == null) {
                return new Vector();
            }

            try {
                return getOrdersDao().getOpenOrdersByUser(u.getId());
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            } finally {
                try {
                    this.connectionPool.commit();
                } catch (SQLException ex) {
                    Logger.logException(this, ex);
                }
                this.connectionPool.releaseConnection();
            }
            return new Vector();
        }

        /**
         * return all closed orders
         * @return Collections - orders
         */
        public Collection getClosedOrders() {
            // Commits and releases only on success. On SQLException it returns null, not an empty
            // collection.
            try {
                Collection orders = getOrdersDao().getClosedOrders();

                this.connectionPool.requestConnection().commitTransaction();
                this.connectionPool.releaseConnection();
                return orders;
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            }
            return null;
        }

        /**
         * Results keep the DAO order and the transaction is left open. Callers must commit and
         * release.
         */
        public Vector getSalesNoCommitNoSort(int idOrder, boolean includeClosed, int idPlatou, SearchSaleInterface searchSaleInterface, int excludeClosedAfterTs)
            throws SQLException {

            return getOrdersDao().getSales(idOrder, includeClosed, idPlatou, excludeClosedAfterTs, connectionPool.requestConnection().getConnection(), searchSaleInterface);
        }

        public Vector getSalesNoCommitNoCategoriesSort(int idOrder, boolean includeClosed, int idPlatou, SearchSaleInterface searchSaleInterface)
            throws SQLException {

            return getOrdersDao().getSalesNoSort(idOrder, includeClosed, idPlatou, connectionPool.requestConnection().getConnection(), searchSaleInterface);
        }

        /**
          * return Vector of sales which belongs to a certain order
          * @param int order Order id
          * @param boolean includeClosed should include closed sales?
          * @param idPlatou id_platou !=-1
          * @return Vector Collection of Sales
          */
        public Vector getSales(int order, boolean includeClosed, int idPlatou, SearchSaleInterface searchSaleInterface) {
            return getSales(order, includeClosed, idPlatou, searchSaleInterface, -1);
        }

        /**
          * return Vector of sales which belongs to a certain order
          * @param int order Order id
          * @param boolean includeClosed should include closed sales?
          * @param idPlatou id_platou !=-1
          * @return Vector Collection of Sales
          */
        public Vector getSales(int order, boolean includeClosed, int idPlatou, SearchSaleInterface searchSaleInterface, int excludeClosedAfterTs) {
            // The sales are sorted by their natural order. A query failure yields an empty Vector,
            // and the commit and release always run.
            Vector result = null;
            try {
                result = getSalesNoCommitNoSort(order, includeClosed, idPlatou, searchSaleInterface, excludeClosedAfterTs);
                Collections.sort(result);
            } catch (SQLException ex) {
                Logger.logException(this, ex);
                result = new Vector();
            } finally {
                try {
                    this.connectionPool.requestConnection().commitTransaction();
                } catch (SQLException ex) {
                    Logger.logException(this, ex);
                }
                this.connectionPool.releaseConnection();
            }
            return result;
        }

        /**
         * Commits only when the DAO call succeeds; on an error it rolls back. The connection is
         * always released.
         */
        public void processAllOrders() {
            try {
                getOrdersDao().processAllOrders();
                this.connectionPool.requestConnection().commitTransaction();
            } catch (SQLException ex) {
                Logger.logException(this, ex);
                try {
                    this.connectionPool.rollBack();
                } catch (SQLException ex1) {
                    Logger.logException(this, ex1);
                }
            } finally {
                this.connectionPool.releaseConnection();
            }
        }

        /**
         * The total is read before deleting, because it comes from the sales that
         * deleteOrderNoCommit removes. getTotal opens and releases its own connection. The waiter
         * is also read before the delete, for the SMS text. The card record and the SMS are
         * handled only after a successful commit, so a rolled-back delete triggers neither.
         */
        public void deleteOrder(Order order, User user, String notaInfo, Component parent, boolean changeCursor) {
            boolean success = true;
            float totalOrder = getTotal(order);
            try {
                User waiter = getOrdersDao().getUserByOrderId(order.getId());
                success = deleteOrderNoCommit(order, user, notaInfo, parent, changeCursor);
                if (success) {
                    this.connectionPool.commit();
                    deleteForCard2ByIdentifier(order.getExternalId());
                    if (VpConfig.getInstance().smsSendAtOrderRemoval) {
                        smsSender.sendSms("Nota(" + waiter.getLogin() + ") stearsa:"
                            + " " + Utils.getString2Decimals(totalOrder) + " LEI"
                            + " de " + user.getLogin() + " la "
                            + Formatters.currentDateAndTimeForPrinter.format(new Date()),
                            collection);
                    }
                } else {
                    // A refusal from canModifyDocument returns false, and everything done so far
                    // is rolled back.
                    this.connectionPool.rollBack();
                }
            } catch (SQLException ex) {
                Logger.logException(this, ex);

                try {
                    this.connectionPool.rollBack();
                } catch (SQLException e) {
                    Logger.logException(this, ex);
                }

            } finally {
                this.connectionPool.releaseConnection();
            }
        }

        /**
         * Does not commit; the caller decides between commit and rollback. It returns false
         * without changes when canModifyDocument refuses. The dialog is shown only when
         * changeCursor is true, so silent callers get just the false result.
         */
        public boolean deleteOrderNoCommit(Order order, User user, String notaInfo, Component parent, boolean changeCursor) throws SQLException {
            if (!canModifyDocument(3, order.getId())) {
                if (changeCursor) {
                    DialogUtils.errorDialog(parent, "Nu puteti sterge aceasta nota de plata", LangRoAll.nuPotContinua);
                }

                return false;
            }
            // Only sales that are not closed are returned to stock and counted in the logged
            // total.
            Vector sales = getOrdersDao().getSales(order.getId(), false, -1, -1,
                this.connectionPool.requestConnection().getConnection(), new ScreenSaleInterface());
             if (user != null) {
               UsersLogic.getInstance().addUserLogNoCommit(user.getId(),
                  "Sters nota din : " +
                  Formatters.DATE_AND_TIME_FORMAT.format(new Date(order.getStopTime())) +
                  " total : " + Utils.getString2Decimals(computeTotalForSales(sales)));
             }

            // returneaza fiecare vanzare in stock
            for (Object sale1 : sales) {
                Sale sale = (Sale) sale1;
                Order our_order = getOrderById(sale.getIdOrder());
                Table table = getTableById(our_order.getTable());
                // Sale decrement listeners are notified only for orders stopped after the date
                // returned by getLastOpenDateNoCommit(1). Older orders still get their quantity
                // returned to stock below.
                if (our_order.getStopTime() > eventsLogic.getLastOpenDateNoCommit().getTime()) {
                  notifySaleDecremented(sale, our_order, table, sale.getCantitateMarcata());
                }
                float returnQty = sale.getCantitateMarcata();
                // reintroduce cantitate in stoc
                returnSaleQuantity(sale, user != null ? user.getId() : -1, notaInfo, returnQty, user != null);
            }

            // Payments are removed before the order itself. An index of -1 covers all separated
            // bills.
            getOrdersDao().deletePlatiForOrder(order.getId(), -1);

            getOrdersDao().deleteOrder(order);
            // Reported with the order's stop time, so document handling can react to a deletion in
            // that period.
            documentDeleted(new Timestamp(order.getStopTime()));


            return true;
        }

        public Vector getLocations() {
            // An excludeClosedAfterTs of -1 disables the timestamp filter.
            return getLocations(-1);
        }

        /**
         * Returns an empty Vector on failure, never null.
         */
        public Vector getLocations(int excludeClosedAfterTs) {
            try {
                return getLocationsNoCommit(excludeClosedAfterTs);
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            } finally {
                try {
                    this.connectionPool.requestConnection().commitTransaction();
                } catch (SQLException ex) {
                    Logger.logException(this, ex);
                }
                this.connectionPool.releaseConnection();
            }

            return new Vector();
        }

        public Vector getLocationsNoCommit(int excludeClosedAfterTs) throws SQLException {
            Vector locs = (Vector) getLocationsDao().getAll(excludeClosedAfterTs);
            // The list is sorted in place with LocationComparator, so callers get a stable display
            // order.
            Collections.sort(locs, new LocationComparator(this));

            return locs;
        }

        public Location getLocationByIdNoCommit(int idLocation) throws SQLException {
            return getLocationsDao().getLocationById(idLocation);
        }

        public Location getLocationById(int idLocation) {
            try {
                return getLocationByIdNoCommit(idLocation);
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            } finally {
                try {
                    this.connectionPool.requestConnection().commitTransaction();
                } catch (SQLException ex) {
                    Logger.logException(this, ex);
                }
                this.connectionPool.releaseConnection();
            }

            // Returns null both for an unknown id and for a query failure.
            return null;
        }

        public Location getLocationByNameNoCommit(String name) throws SQLException {
            return getLocationsDao().getLocationByName(name);
        }

        public Location getLocationByCodNoCommit(String cod) throws SQLException {
            return getLocationsDao().getLocationByCod(cod);
        }

        public Location getLocationByName(String name) {
            try {
                return getLocationByNameNoCommit(name);
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            } finally {
                try {
                    this.connectionPool.requestConnection().commitTransaction();
                } catch (SQLException ex) {
                    Logger.logException(this, ex);
                }
                this.connectionPool.releaseConnection();
            }

            return null;
        }

        /**
         * adauga o sala !
         * @param label Location label
         * @param idType id type location
         * @return Location created location
         */
        public Location addLocation(String label, int idType, String cod_locatie) {
            // An id of -1 is a placeholder. The real id is read back with getIndentityLocal on the
            // same connection, before the commit.
            try {
                Location loc = new Location(-1, label, idType, true, cod_locatie);
                getLocationsDao().add(loc);

                loc.setId(this.connectionPool.requestConnection().getIndentityLocal());
                this.connectionPool.requestConnection().commitTransaction();

                // Listeners are notified only after the commit succeeds. On failure the insert is
                // rolled back and null is returned.
                notifyListeners(54);
                return loc;
            } catch (SQLException ex) {
                Logger.logException(this, ex);

                try {
                    this.connectionPool.rollBack();
                } catch (SQLException e) {
                    Logger.logException(this, e);
                }
            } finally {
                this.connectionPool.releaseConnection();
            }

            return null;
        }

        /**
         * update location
         * @param newName new name
         * @param oldName old name
         * @param cod_locatie cod for location
         */
        public void updateLocation(String newName, String oldName, int cod_locatie) {
            // The location row and its layout file named after the location are updated in one
            // transaction. If either step fails, both are rolled back.
            try {
                getLocationsDao().update(newName, cod_locatie);

                // The file record is looked up by the old name plus ".xml" and then given the new
                // name plus ".xml".
                int idFile = DocumenteLogic.getInstance().getIdFileByFilenameNoCommit(oldName + ".xml");
                String newFilename = newName + ".xml";
                DocumenteLogic.getInstance().updateFileNoCommit(newFilename, newFilename, idFile);

                this.connectionPool.commit();
            } catch (SQLException ex) {
                Logger.logException(this, ex);

                try {
                    this.connectionPool.rollBack();
                } catch (SQLException e) {
                    Logger.logException(this, e);
                }
            } finally {
                this.connectionPool.releaseConnection();
            }
        }

        /**
          * cauta oricad daca sunt orders deschise cu 0 sales
          */
        public boolean checkSearaOrders() {
            boolean result = true;

            try {
                Vector allOrders = getOrdersDao().getOpenOrders(-1, -1, -1);
                if (allOrders != null) {
                    if (allOrders.size() > 0) {
                        Iterator iter = allOrders.iterator();
                        while (iter.hasNext()) {
                            Order ord = (Order) iter.next();
                            Vector sales = getOrdersDao().getSales(ord.getId(), true, -1, -1,
                                this.connectionPool.requestConnection().getConnection(), new ScreenSaleInterface());
                            if (sales.size() == 0) {
                                // Payments are deleted before the order, as in
                                // deleteOrderNoCommit.
                                getOrdersDao().deletePlatiForOrder(ord.getId(), -1);
                                getOrdersDao().deleteOrder(ord);
                            }
                        }
                    }
                }

                // The cleanup is committed before the recount, so the second query sees the
                // deletions.
                this.connectionPool.commit();

                allOrders = getOrdersDao().getOpenOrders(-1, -1, -1);
                if (allOrders != null) {
                    if (allOrders.size() > 0) {
                        result = false;
                    }
                }
            } catch (SQLException ex) {
                Logger.logException(this, ex);
                result = false;
            } finally {

                try {
                    this.connectionPool.commit();
                } catch (SQLException ex) {
                    Logger.logException(this, ex);
                }

                this.connectionPool.releaseConnection();
            }
            return result;
        }

    /**
     * Returns an empty Vector when the query fails. The connection is committed and released
     * whatever the outcome.
     */
    public Vector getOpenOrders(int idwaiter, int idlocation, int idclient) {
        try {
            return getOrdersDao().getOpenOrders(idwaiter, idlocation, idclient);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return new Vector();
    }

 
 
    /** @return true if messages were appended */
    private boolean appendSectieTotals(Sectie es, Location location, int waiter, int shift, String[] ss) throws SQLException {
        String locString = "";
        int idLocation = -1;
        if (location != null) {
            locString = "-" + location.getName();
            idLocation = location.getId();
        }
        // totals[0] is sales, totals[1] is discounts and totals[2] is commission. The same layout
        // is read in buildZTotals.
        float[] totals = getClDao().getTotalForSectieAndUser(es.getId(), waiter, shift, idLocation);
        float comision = totals[2];
        String comisionStr = "";
        if (comision > 0)
            comisionStr = " comision " + Utils.getString2Decimals(comision);
        float sales = totals[0];
        float discounts = totals[1];
        // A section with zero sales and zero discounts adds nothing to either string, and it does
        // not count toward hasSectii in buildZTotals.
        if (sales == 0.00f && discounts == 0.0f)
            return false;
        String section = es.getName() + locString + " " + Utils.getString2Decimals(sales) + ", discount " + Utils.getString2Decimals(discounts);
        // ss[1] always receives the full figures because it is the SMS text. ss[0] is the printed
        // text and respects zPrintTotals.
        ss[1] = ss[1] + (section + comisionStr) + " ; ";
        // With zPrintTotals off, the printed line shows only the commission. When the commission
        // is also zero, the line is dropped.
        if (!VpConfig.getInstance().zPrintTotals) {
            section = "";
        }
        if (section.length() > 0 || comisionStr.length() > 0)//skip the line when there is nothing to show
            ss[0] = ss[0] + "TOTAL " + section + comisionStr + "\n";
        return true;
    }

    /**
     * @param printMonetar - adauga monetarul si totalul numerar
     */

    String[] buildZTotals(int waiter, int shift, Location l, boolean printMonetar, boolean lineBreak) throws SQLException {
        boolean hasSectii = false;
        String[] ss = new String[2];
        ss[0] = "";
        ss[1] = "";
        StringBuffer txtTotal = new StringBuffer();
        Collection sectii = nomenclaturaLogic.getAllSectii();
        for (Iterator iterator = sectii.iterator(); iterator.hasNext();) {
            Sectie es = (Sectie) iterator.next();
            boolean result = appendSectieTotals(es, l, waiter, shift, ss);
            if (result) hasSectii = true;
        }
        int idLocation = -1;
        if (l != null) {
            idLocation = l.getId();
        }
        // Section id -1 asks for the total across all sections, with the same waiter, shift and
        // location filters.
        float[] totals = getClDao().getTotalForSectieAndUser(-1, waiter, shift, idLocation);
        float comision = totals[2];
        String comisionStr = "";
        if (comision > 0)
            comisionStr = " comision " + Utils.getString2Decimals(comision);
        float sales = totals[0];
        float discounts = totals[1];
        String section = Utils.getString2Decimals(sales) + ", discount " + Utils.getString2Decimals(discounts);
        ss[1] = ss[1] + "TOTAL : " + (section + comisionStr) + " Data : " + Formatters.DATE_FORMAT.format(new Date());
        if (!VpConfig.getInstance().zPrintTotals)
            section = "";

        ss[0] = ss[0] + "TOTAL GENERAL " + section + comisionStr + "\n";
        txtTotal.append(ss[0]);
        if (hasSectii && printMonetar) {
            txtTotal.append("\n\nMonetar :\n");
            // Only the first element is printed here. Index 2 is parsed back into a float below,
            // so it must stay a plain number string from getString2Decimals.
            String[] monetar = buildMonetarTotals(waiter, shift, idLocation, lineBreak);
            txtTotal.append(monetar[0] + "\n");

            //mai calculam si numerarul
            float cashPayment = sales - Float.parseFloat(monetar[2]);
            txtTotal.append("\nTOTAL NUMERAR: " + Utils.getString2Decimals(cashPayment) + "\n");
        }
        ss[0] = txtTotal.toString();
        // When no section had sales or discounts, both strings come back empty. printZReport
        // relies on this through Validators.correctString to skip operators without activity.
        if (hasSectii)
            return ss;
        else
            return new String[]{"", ""};
    }

    /**
     * @return monetar dupa forma de plata[0], monetar pt declaratie fiscala[1], total documente de plata[2]
     */

    private String[] buildMonetarTotals(int waiter, int shift, int idlocation, boolean newline) throws SQLException {

      
        String[] ss = new String[3];
        ss[0] = "";
        ss[1] = "";
        Hashtable filter = new Hashtable();
        // The period starts at the last open event of type 1 and ends now, so the totals cover
        // only the current open period.
        Timestamp lastOpen = eventsLogic.getLastOpenDateNoCommit();
        filter.put(Constants.START_KEY, (Object) lastOpen);
        filter.put(Constants.STOP_KEY, new Date());
        // A waiter value of -1 means no waiter filter, so all operators are included.
        if (waiter != -1) {
            filter.put("user_fo", new Integer(waiter));
        }

       
        float monetarFisc = 0;
       
        Vector monetar = getZMonetarNoCommit(filter, shift, idlocation);
        for (int i = 0; i < monetar.size(); i++) {
            SimpleMonetarView smv = (SimpleMonetarView) monetar.elementAt(i);
            String s = smv.getTipPlata() + "=" + Utils.getString2Decimals(smv.getSuma());
            ss[0] = ss[0] + s + (newline ? "\n" : ", ");
            ss[1] = ss[1] + s + (newline ? "\n" : ", ");
            // Only payment-document types are added into index 2, which buildZTotals subtracts
            // from sales to get the cash amount.
            if (smv.isDocumentPlata()){
                monetarFisc += smv.getSuma();
            }
        }
        ss[2] = Utils.getString2Decimals(monetarFisc);
        return ss;
    }

    public Vector getZMonetarNoCommit(Hashtable filter, int shift, int idlocation) throws SQLException {
        return getClDao().getZMonetar(filter, shift, idlocation);
    }

    public int getNrOrders(Hashtable criteria, int idLocatie) throws SQLException{
        return  getClDao().getNrOrders(criteria, idLocatie);
    }

	public Vector<Order> getAllOpenOrdersAtTableNoCommit(Table t) throws SQLException {
		return getOrdersDao().getOpenOrdersAtTable(t.getId());
	}

	/**
	 * Returns an empty vector instead of throwing when the query fails.
	 */
	public Vector<Order> getAllOpenOrdersAtTable(Table t) {
		try {
			return getAllOpenOrdersAtTableNoCommit(t);
		} catch (SQLException e) {
			Logger.logException(this, e);
			return new Vector<Order>();
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
	}

    public Vector<ClientiPeZileBean> getClientiPeZile(Hashtable criteria) {
		try {
			return getClDao().getClientiPeZileReport(criteria);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				connectionPool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
        return new Vector<ClientiPeZileBean>();
	}

    public void printXnou(int xStep, User user, Component c, boolean printTotals, boolean printMonetar) throws SQLException {
        // The fiscal X report goes to the cash register first. The non-fiscal report below is
        // printed separately.
        cashRegister.printX();//doar printer fiscal
        String x = "";
        // The report title suffix depends on the step: step 1 gives "X..", step 3 gives "X.", and
        // any other step gives plain "X".
        if (xStep == 1)
            x += "..";
        else if (xStep == 3)
            x += ".";
       
        // The report is built for the most recent shift, so getShifts must not be empty or
        // lastElement throws.
        Shift shift = (Shift) getShifts().lastElement();
        printZnou("X" + x, xStep, shift, user, c, printTotals, printMonetar, true);
        if (user != null)
            usersLogic.addUserLogNoCommit(user.getId(), "X ");

    }

    /**
     * Runs the close-report flow defined in conf/closereports.xml through a ReportDefinitionHandler. Parse
     * and I/O failures are only logged, so a missing or malformed file prints nothing and raises
     * nothing to the caller.
     */
    public void printZnou(final String s, final int xStep, final Shift shift, final User user, final Component c, final boolean printTotals, final boolean printMonetar, final boolean enableMail) throws SQLException {

        final Vector error = new Vector();
        try {
            Utils.importXml(new ReportDefinitionHandler(this, enableMail, error, printTotals, printMonetar, c, user, xStep, shift, s), FileUtils.getCurrentDir() + File.separator + "conf" + File.separator + "closereports.xml");
        } catch (IOException e) {
            Logger.logException(this, e);
        } catch (SAXException e) {
            Logger.logException(this, e);
        }
    }

    public void printX(int xStep, User user, int idlocation) throws SQLException {
        cashRegister.printX();//doar printer fiscal
        String x = "";
        if (xStep == 1)
            x += "..";
        else if (xStep == 3)
            x += ".";
        
        Shift shift = (Shift) getShifts().lastElement();
        boolean gerarhciNextLevel = false;
        // This calls user.getId() before the null check further down, so the method needs a
        // non-null user.
        gerarhciNextLevel = UsersLogic.getInstance().isUserInGroup(user.getId(), "group_bo_users");
        printZReport("X" + x, xStep, shift, user, gerarhciNextLevel, idlocation, false);
        if (user != null)
            usersLogic.addUserLogNoCommit(user.getId(), "X ");
    }

    /**
     * @param idlocation - location pentru care se vrea raportul, -1 pt toate location din magazin
     */

    private void printZReport(String reportTitle, int zStep, Shift shift, User user, boolean gerarhciNextLevel, int idlocation, boolean printStoc) throws SQLException {

        String titlu = "Toate locatiile";
        Location location = getLocationById(idlocation);
        if (location != null)
            titlu = location.getName();
        String reportTitlePlus = getReportTitle(shift, reportTitle + titlu + " ");
        // Only users in group_bo_users see the general totals and have the SMS sent. Other users
        // get just their own operator details and a sales filter limited to themselves.
        if (gerarhciNextLevel) {
            StringBuffer txtTotal = new StringBuffer();
            String[] totaluri = buildZTotals(-1, zStep, location, false, true);
            txtTotal.append(totaluri[0]);
            if (VpConfig.getInstance().zPrintTotals) {
                txtTotal.append("Monetar :\n");
                String[] monetar = buildMonetarTotals(-1, zStep, idlocation, true);
                txtTotal.append(monetar[0]);
            }
            printLogic.printRaportInchidere(reportTitlePlus, txtTotal.toString(), 1);//tiparit 1 data
            smsSender.sendSms(totaluri[1], collection);
        }

        if (VpConfig.getInstance().zDetaliiOspatari) {
            StringBuffer txtTotal = new StringBuffer();
            Vector waiters = getWaiters();
            for (int i = 0; i < waiters.size(); i++) {
                User u = (User) waiters.elementAt(i);
                // A non-hierarchy user sees only their own line, so user must not be null here
                // either.
                if (gerarhciNextLevel || u.getId() == user.getId()) {
                    String[] ss = buildZTotals(u.getId(), zStep, location, false, true);
                    if (Validators.correctString(ss[0]) && Validators.correctString(ss[1])) {
                        txtTotal.append("Detalii operator : " + u.getLogin() + "\n");
                        txtTotal.append(ss[0]);
                        if (VpConfig.getInstance().zPrintTotals) {
                            txtTotal.append("Monetar :\n");
                            String[] monetar = buildMonetarTotals(u.getId(), zStep, idlocation, true);
                            txtTotal.append(monetar[0] + "\n");
                        }
                        txtTotal.append('\n');
                    }
                }
            }
            printLogic.printRaportInchidere(reportTitlePlus, txtTotal.toString(), 1);//tiparit 1 data
        }
        if (VpConfig.getInstance().zPrintProtocol && VpConfig.getInstance().zPrintTotals){
            // A null user asks for the protocol of all users.
            if (gerarhciNextLevel)
                printProtocol(shift, null, idlocation);
            else
                printProtocol(shift, user, idlocation);
         }
        if (gerarhciNextLevel && VpConfig.getInstance().zRaportOspatari && VpConfig.getInstance().zPrintTotals) {
            printIncasari(zStep, shift, idlocation);
        }

       

        Hashtable filter = new Hashtable();
        Timestamp lastOpen = eventsLogic.getLastOpenDateNoCommit();
        filter.put(Constants.START_KEY, (Object) lastOpen);
        filter.put(Constants.STOP_KEY, new Date());
        filter.put("tip_produs_key", "All");

        Hashtable ssFilter = new Hashtable();
        File fileSales = new File(FileUtils.getCurrentDir() + File.separator + "vanzari.xls");

        // Without the hierarchy flag, the sales file is restricted to the requesting waiter.
        if (!gerarhciNextLevel)
            filter.put(Constants.WAITER_KEY, new Integer(user.getId()));

        // Only positive ids are applied as a filter, so -1 exports all locations.
        if (idlocation > 0)
            filter.put(Constants.LOCATIE_KEY, new Integer(idlocation));

        Vector salesReport = getSalesReport(filter, zStep);

        try {
            // vanzari.xls is overwritten on every report. A write failure is only logged and does
            // not stop printing.
            ExcelUtils.writeExcel(fileSales, salesReport, new SalesExcelProcessor(), ssFilter);
        } catch (IOException e) {
            Logger.logException(this, e);
        } catch (WriteException e) {
            Logger.logException(this, e);
        }
        if (gerarhciNextLevel && VpConfig.getInstance().zPrintSales) {
            // Sorting happens after the Excel export, so only the printed sales use the
            // SalesEntryCopyComparator order.
            Collections.sort(salesReport, new SalesEntryCopyComparator(this));
            String sectiiToPrint = VpConfig.getInstance().zPrintSalesSectiiFilter;
            // A comma-separated section filter prints one sales report per listed section. Without
            // it, a single unfiltered report is printed.
            if (Validators.correctString(sectiiToPrint)) {
                Vector sectii = Utils.splitString(sectiiToPrint, ',');
                for (int i = 0; i < sectii.size(); i++) {
                    printZSales(salesReport, shift, (String) sectii.elementAt(i));
                }
            } else {
                printZSales(salesReport, shift, null);
            }
        }


        //stoc
        if (printStoc && gerarhciNextLevel) {
            Vector magazins = stockLogic.getMagazii();
            for (int j = 0; j < magazins.size(); j++) {
                Magazie magazie = (Magazie) magazins.elementAt(j);
                Hashtable filterM = new Hashtable();
                filterM.put("id_magazie", magazie.getId());
                Vector vector = stockLogic.getStocksViewsForMagazie(magazie.getId(), -1, -1, -1, false, -1, -1);
                File fileStoc = new File(FileUtils.getCurrentDir() + File.separator + "stock_" + magazie.getLabel() + ".xls");
                try {
                    ExcelUtils.writeExcel(fileStoc, vector, new StockExcelProcessor("Stoc " + magazie.getLabel(), StockViewPanel.columns), new Hashtable());
                } catch (IOException e) {
                    Logger.logException(this, e);
                } catch (WriteException e) {
                    Logger.logException(this, e);
                }
                if (VpConfig.getInstance().zPrintStoc)
                    printZStock(vector, magazie.getLabel(), shift);
            }

        }
    }

    public Vector getRaportProductie(Hashtable filter) {
        try {
            Vector v = getClDao().getRaportProductie(filter);
            // Unlike the sibling getters, the commit and release run only on success. After an
            // SQLException the connection is left as it is.
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();
            return v;
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
        return new Vector();
    }

    public Vector getCorrections(Hashtable filter) {
        try {
            return getClDao().getCorrections(filter);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.requestConnection().commitTransaction();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return new Vector();
    }

    public Vector getMonetar(Hashtable filter, int step) {
        try {
            return getClDao().getMonetar(filter, step);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.requestConnection().commitTransaction();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return new Vector();
    }

    public Vector getNote(Hashtable filter, boolean details, int step) {
        Vector vector = new Vector();
        try {
            vector = getClDao().getNote(filter, details, step);
            return vector;
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.requestConnection().commitTransaction();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return vector;
    }

 
    public void trimiteLaFacturareDinFrontOffice(Component c, Order order, User loggedFOUser, VpConfig vpConfig) {
        if (order != null) {
            // Invoicing requires a client id above zero.
            if (order.getIdClient() > 0) {
                Hashtable hashtable = new Hashtable();
                hashtable.put("id_order_key", order.getId());
                Vector note = getNote(hashtable, true, 1);
                float total = 0;
                for (Iterator iterator = note.iterator(); iterator.hasNext();) {
                    NoteView o = (NoteView) iterator.next();
                    total += o.getSuma();
                }
                Vector facturiItems = note;
                // A positive product code replaces every line of the note with one generic product
                // priced at the order total. Example: lines of 30 and 45 become a single line of
                // 75.
                int idProdus = VpConfig.getInstance().livrariCodProdusFacturare;
                if (idProdus > 0) {
                    if (DialogUtils.confirmDialog(c, "Adaugam produsul generic ", LangRoAll.confirmare)) {
                        Product p = NomeclaturaLogic.getInstance().getProductByCod(idProdus);
                        if (p == null) {
                            DialogUtils.errorDialog(c, "Produsul cu codul intern " + idProdus + " nu a fost gasit. ", LangRoAll.confirmare);
                            return;
                        }
                        NoteView generic = new NoteView();
                        generic.setCantitate(1);
                        generic.setProdus(p.getName());
                        generic.setIdProdus(p.getId());
                        generic.setSuma(total);
                        generic.setIdOrder(order.getId());
                        note.clear();
                        note.add(generic);
                        facturiItems = note;
                    }
                }
                User emitent = loggedFOUser;
                // When configured, the invoice issuer is picked by a fresh login instead of the
                // logged-in user. Cancelling that login opens no invoice.
                if(vpConfig.touch2FacturaRequestEmitent)
                     emitent = UsersLogic.getInstance().requestWaiterLogin(GuiUtils.currentFrame, true, true);
                if (emitent != null) {
                    new AddFacturaDialog(true, c, facturiItems, order.getIdClient(), emitent);
                }
            } else {
                DialogUtils.errorDialog(c, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
            }
        } else {
            DialogUtils.errorDialog(c, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
        }
    }

    public Vector getIncasariClientiNoCommit(Hashtable filter, int client) throws SQLException {
        return getClDao().getIncasariClienti(filter, client);
    }

    public Vector getIncasariClienti(Hashtable filter, int client) {
        try {
            return getIncasariClientiNoCommit(filter, client);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.requestConnection().commitTransaction();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return new Vector();
    }

    public void printProtocol(Shift shift, User currentUser, int idLocation) throws SQLException {
        Collection col = getClDao().getProtocol(currentUser, idLocation);
        String txtReport = "";
        float total = 0;
        for (Iterator iterator = col.iterator(); iterator.hasNext();) {
            ProtocolEntry entry = (ProtocolEntry) iterator.next();
            String plus = entry.getName();
            String produs = entry.getProdus();
            float cant = (float) entry.getQuantity();
            float pret = (float) entry.getPret();
            // A line's subtotal is quantity times price. Example: 2 × 12.50 = 25.00.
            float subtotal = cant * pret;
            String str = plus + " " + produs + " " + cant + " * " + Utils.getString2Decimals(pret) + " = " + Utils.getString2Decimals(subtotal);
            txtReport += str + "\n";
            total += subtotal;
        }
        // The grand total is concatenated as a raw float, without two-decimal formatting.
        txtReport += "\nTOTAL PROTOCOL: " + total + "\n";
        String titlu = getReportTitle(shift, LangRoAll.protocol);
        printLogic.printRaportInchidere(titlu, txtReport, 1);
    }

    public void printZStock(Vector vector, String label, Shift shift) {
        StringBuffer buf = new StringBuffer();
        for (int j = 0; j < vector.size(); j++) {
            StockViewEntry entry = (StockViewEntry) vector.elementAt(j);
            buf.append(entry.getNume());
            buf.append(':');
            buf.append(' ');
            buf.append(Utils.getString3Decimals(entry.getStocActual()));
            buf.append('\n');
        }
        String reportTitle = getReportTitle(shift, "Stocuri " + label);
        printLogic.printRaportInchidere(reportTitle, buf.toString(), 1);
    }

    /**
     * A three-line header: subtitle with the shift number, the shift start time, and the print
     * time.
     */
    public static String getReportTitle(Shift shift, String subtitle) {
        return subtitle + " nr: " + shift.getNr() + '\n' +
                "deschidere la: " + Formatters.DATE_AND_TIME_FORMAT.format(shift.getStart()) + '\n' +
                "tiparit la: " + Utils.getCurrentDateAndTimeForPrinter();
    }

    /**
     * The same header as getReportTitle, plus a fourth line joining the three given identifiers
     * with dashes.
     */
    public static String getReportTitleNou(Shift shift, String crm, String cui, String fiscali, String subtitle) {
        subtitle += " ";
        subtitle += " nr: " + shift.getNr();
        subtitle = subtitle + '\n' +
                "deschidere la: " + Formatters.DATE_AND_TIME_FORMAT.format(shift.getStart());
        subtitle = subtitle + '\n' +
                "tiparit la: " + Utils.getCurrentDateAndTimeForPrinter();
        subtitle = subtitle + '\n' +
                crm + "-" + cui + "-" + fiscali + '\n';
        return subtitle;
    }

  /**
   * Builds a fixed-width text sales report, one line per entry plus a trailing TOTAL line, sized
   * by the "charsPerLine" setting.
   */
  StringBuffer buildSalesReport(Vector vector, String salesCategory, boolean includeQuantity,
      boolean includePrice, boolean includeTotal, boolean includePromoAndDiscount) throws SQLException {
    int maxChars = Config.getInstance().getInt("charsPerLine");
    SalesEntry salesEntry;

    float total = 0f;
    StringBuffer sb = new StringBuffer();
    for (int i = 0, size = vector.size(); i < size; i++) {
      salesEntry = (SalesEntry) vector.get(i);

      // test at category level:
      // but all are included if category name is null
      if ((Validators.correctString(salesCategory)) && (!salesEntry.getCategory().equalsIgnoreCase(salesCategory))) {
        continue; // this entry is not selected
      }
      int offset = 1;
      String quantityAndPrice = "";
      if (includeQuantity) {
        String strQuantity = Utils.getString2Decimals(salesEntry.getQuantity());
        quantityAndPrice += strQuantity;
      }

      if (includePrice) {
        if (includePromoAndDiscount) {
          quantityAndPrice +=  "*" + Utils.getString2Decimals(salesEntry.getOriginalPrice());
        } else {
          quantityAndPrice +=  "*" + Utils.getString2Decimals(salesEntry.getPrice());
        }
      }

      // Value
      float dbl = 0;
      // In promo/discount mode the line value is discount times quantity rather than the entry's
      // total, so the report total becomes the sum of discounts, not of sales.
      if (includePromoAndDiscount) {
        dbl = salesEntry.getDiscount() * salesEntry.getQuantity();
      } else {
        dbl = salesEntry.getTotalValue();
      }
      // The total accumulates even when includeTotal is false, so the TOTAL line is always printed
      // whatever columns are shown.
      total += dbl;
      if (includeTotal) {
        quantityAndPrice +=  "=" + Utils.getString2Decimals(dbl);
      }
      // Space taken on the line by the quantity/price/value column
      offset += quantityAndPrice.length();

      String product = salesEntry.getProduct();
      if (salesEntry.getIdPromotion() != -1) {
        product += " ";
        product += salesEntry.getPromotion();
      }

      // The product name is padded or cut to whatever width remains after the value column, so
      // every line fits in charsPerLine; if the value column alone exceeds the width, the
      // remaining size goes to zero or below.
      product = Utils.getStringMaxSize(maxChars - offset, product, Character.valueOf(' '), false);
      sb.append(product);
      sb.append(' ');
      sb.append(quantityAndPrice);
      sb.append('\n');
    }
    String strTotal = Utils.getString2Decimals(total);
    // "TOTAL" is padded so that label, one space and the amount together fill exactly one line of
    // maxChars.
    String strAux = Utils.getStringMaxSize(maxChars - strTotal.length() - 1, "TOTAL", ' ', false);
    sb.append('\n');
    sb.append(strAux);
    sb.append(' ');
    sb.append(strTotal);
    sb.append('\n');
    return sb;
  }

  public void printZSales(Vector vector, Shift shift, String salesCategory) throws SQLException {
    // salesCategory may be null here
    StringBuffer sb = buildSalesReport(vector, salesCategory, true, true, true, false);
    String stringTitle = "";
    if (Validators.correctString(salesCategory)) {
      stringTitle = " " + salesCategory;
    }
    stringTitle = getReportTitle(shift, LangRoAll.vanzari + stringTitle);
    printLogic.printRaportInchidere(stringTitle, sb.toString(), 1);
  }

  public void printIncasari(int mode, Shift shift, int winnerId) throws SQLException {
    Collection sales = getClDao().getIncasari(mode, winnerId);
    String incasari = "";
    SimpleIncasariEntry entry;
    for (Iterator i = sales.iterator(); i.hasNext(); ) {
      entry = ( (SimpleIncasariEntry) i.next());
      incasari += entry.getName() + " " + Utils.getString2Decimals(entry.getSuma()) + "\n";
    }
    String stringReportTitle = getReportTitle(shift, "Incasari");
    printLogic.printRaportInchidere(stringReportTitle, incasari, 1);
  }

  /**
   * End-of-day close: prints the Z report, optionally backs up, processes and rolls the day, then
   * commits everything in one transaction. Returns false if any SQL step fails, after a rollback.
   */
  public boolean seara(int what, Shift shift, User waiter, Component caller) {
    try {
      // The cash register Z is printed before any database work, so a later rollback does not undo
      // it.
      cashRegister.printZ();
      String strForXZTitle = "";
      // The mode only adds one or two dots to the report title: 1 gives "Z..", 3 gives "Z.",
      // anything else gives plain "Z".
      switch (what) {
        case 1:
          strForXZTitle = strForXZTitle + "..";
          break;
        case 3:
          strForXZTitle = strForXZTitle + ".";
          break;
        default:
          break;
      }
      if (VpConfig.getInstance().zDoBackup) {
        if (DatabaseManager.getInstance().isDerby()) {
          // A backup within the same minute raises a RuntimeException; it is logged and the close
          // goes on.
          try {
            Backup.backup(VpConfig.getInstance().zBackupZipFiles, "inchidere", true);
          } catch (RuntimeException e) {
            Logger.logInfo(this, "Backup already made this minute");
          }
        }
      }
      if (VpConfig.getInstance().zUserNewPrintingSystem) {
        // With the new printing system the report is printed only for back-office users, or for
        // waiters when waiters are allowed to run it; otherwise the close continues without
        // printing.
        boolean boUser = false, waiterPermission = false;
        // This dereferences waiter, so on this path waiter must not be null, even though the null
        // check further down suggests otherwise.
        if (UsersLogic.getInstance().isUserInGroup(waiter.getId(), "group_bo_users")) {
          boUser = true;
        }
        if (!boUser) {
          if (VpConfig.getInstance().touch2AllowSearaReportByWaiters) {
            waiterPermission = true;
          }
        }
        boolean permission = false;
        if (waiterPermission || boUser) {
          permission = true;
        }
        if (permission) {
          printZnou("Z" + strForXZTitle, what, shift, waiter, caller, boUser, waiterPermission, false);
        }
      } else {
        int idLocatieForXZReports = getIdLocatieForXZReports(getLocations());
        printZReport("Z" + strForXZTitle, what, shift, waiter, true, idLocatieForXZReports, true);
      }
      // The day must be processed before the events day is closed and reopened, so pending orders,
      // bons and corrections belong to the day being closed.
      processDay();
      eventsLogic.closeDay();
      eventsLogic.openDay();
      notifyListeners(6);
      if (productieLogic != null) {
        productieLogic.deleteAll();
      }
      // The user log entry is written without its own commit so it goes into the same transaction
      // as the close.
      if (waiter != null) {
        usersLogic.addUserLogNoCommit(waiter.getId(), "Seara ");
      }
      connectionPool.commit();
    } catch (SQLException ex) {
      // Rollback any tranzaction
      Logger.logException(this, ex);
      try {
        connectionPool.rollBack();
      } catch (SQLException ex1) {
        Logger.logException(this, ex1);
      }
      return false;
    } finally {
      connectionPool.releaseConnection();
    }
    return true;
  }

  /**
   * Returns -1 when there are no locations or per-location totals are disabled; with several
   * locations the user picks one in a dialog, so this can block on the UI.
   */
  public static int getIdLocatieForXZReports(Vector locations) {
    int idLocatieForXZReports = -1;
    if (locations.size() > 0 && VpConfig.getInstance().zPrintTotalsForSectieAndLocatie) {
      if (locations.size() > 1) {
        idLocatieForXZReports = new LocatiiDialog(5, locations).getIdLocatie();
      } else {
        idLocatieForXZReports = ( (Location) locations.get(0)).getId();
      }
    }
    return idLocatieForXZReports;
  }

  /**
   * Bons are processed before sales, payments and orders are deleted; the order of these calls is
   * kept as is.
   */
  private void deleteAllSalesData() throws SQLException {
    getBonDao().processAllBons();
    getSalesDao().deleteFromSales( -1);
    getOrdersDao().deleteAllPlati();
    getOrdersDao().deleteAllOrders();
    getCorrectionsDao().deleteCorrections();
  }

  /**
   * Errors are only logged, so callers cannot tell whether the order was deleted.
   */
  public void deleteOrder(int orderId) {
    try {
      deleteOrderNoCommit(orderId);
      connectionPool.commit();
    } catch (SQLException ex) {
      Logger.logException(this, ex);
      try {
        connectionPool.rollBack();
      } catch (SQLException ex1) {
        Logger.logException(this, ex);
      }
    } finally {
      connectionPool.releaseConnection();
    }
  }

  /**
   * Removes all payments of the order (-1 selects every client index), then its sales and the
   * order itself (OrdersImpl.deleteOrder); the caller owns commit and rollback.
   */
  public void deleteOrderNoCommit(int orderId) throws SQLException {
    getOrdersDao().deletePlatiForOrder(orderId, -1);
    getOrdersDao().deleteOrder(orderId);
  }

  /**
   * Deletes the client's orders paid on an account payment type, then brings each of the client's
   * account balances back to zero with a correcting transaction.
   */
  public void deleteAllOrdersWithContForClient(int idClient) {
    try {
      Vector<Integer> ordersWithCont = getClDao().getOrdersForTipPlataCont(idClient,
          connectionPool.requestConnection().getConnection());
      for (Integer idOrder : ordersWithCont) {
        deleteOrderNoCommit(idOrder.intValue());
      }
      Vector<ValoareContClient> conturiClient = ClientLogic.getInstance().getConturiClient(idClient, -1);
      for (ValoareContClient valoareContClient : conturiClient) {
        ClientLogic.getInstance().adaugaTranzactieNoCommit(valoareContClient.getTipCont().getId(), idClient,
            -valoareContClient.getValoare(), "Corectie sold la zero");
      }
      connectionPool.commit();
    } catch (SQLException e) {
      Logger.logException(this, e);
      try {
        connectionPool.rollBack();
      } catch (SQLException e1) {
        Logger.logException(this, e);
      }
    } finally {
      connectionPool.releaseConnection();
    }
  }

  /**
   * Deletes non-fiscal documents, sales, payments and orders, then any orders still paid with the
   * configured red payment type, all in one transaction.
   */
  public boolean deleteNFOrders() {

    try {
      getClDao().deleteAllDocumentsNF(connectionPool.requestConnection().getConnection());
      getSalesDao().deleteFromSalesNF();
      getOrdersDao().deleteAllPlatiNF();
      getOrdersDao().deleteAllOrdersNF();

      // now check which red orders are left and delete them too
      Vector v = getOrdersDao().getOrderIdsByTipPlata(VpConfig.getInstance().tipPlataRosu);
      // The id-based delete runs only for a non-empty list, so an empty id set is never passed on.
      if (v.size() > 0) {
        getClDao().deleteOrdersByOrdersIds(connectionPool.requestConnection().getConnection(), v);
      }

      connectionPool.commit();
    } catch (SQLException ex) {
      Logger.logException(this, ex);
      try {
        connectionPool.rollBack();
      } catch (SQLException ex1) {
        Logger.logException(this, ex1);
      }
      return false;
    } finally {
      connectionPool.releaseConnection();
    }
    return true;
  }

  /**
   * Wipes all sales data and documents of types 3 and 13 in one transaction; failures are logged
   * and rolled back.
   */
  public void cleanupSales() {
    try {
      deleteAllSalesData();
      deleteAllDocuments(3);
      deleteAllDocuments(13);
      connectionPool.requestConnection().commitTransaction();
    } catch (SQLException ex) {
      Logger.logException(this, ex);
      try {
        connectionPool.rollBack();
      } catch (SQLException ex1) {
        Logger.logException(this, ex1);
      }
    } finally {
      connectionPool.releaseConnection();
    }
  }

  /**
   * Unlike the other methods, the rollback here goes to the requested connection directly rather
   * than through the pool.
   */
  public void cleanupRecipes() {
    try {
      cleanupRecipesNoCommit();
      connectionPool.requestConnection().commitTransaction();
    } catch (SQLException ex) {
      Logger.logException(this, ex);
      try {
        connectionPool.requestConnection().rollback();
      } catch (SQLException ex1) {
        Logger.logException(this, ex1);
      }
    } finally {
      connectionPool.releaseConnection();
    }
  }

  public void cleanupRecipesNoCommit() throws SQLException {
    getRestProductsDao().deleteAllRecipes();
  }

  /**
   * Marks orders, bons and corrections as processed in this order. The caller owns the
   * transaction.
   */
  public void processDay() throws SQLException {
    Logger.logDebug(this, "===== Processing day");
    getOrdersDao().processAllOrders();
    getBonDao().processAllBons();
    getCorrectionsDao().processCorrections();
    Logger.logDebug(this, "===== Day processed");
  }

  /**
   * Returns null when the label is not found or the query fails; the read is committed either way.
   */
  public OrdineServire getOrdineServireByLabel(String label) {
    OrdineServire ordineServire = null;
    try {
      ordineServire = getSalesDao().getOrdineServireByLabel(label);
    } catch (SQLException ex) {
      Logger.logException(this, ex);
    } finally {
      try {
        connectionPool.requestConnection().commitTransaction();
      } catch (SQLException ex) {
        Logger.logException(this, ex);
      }
      connectionPool.releaseConnection();
    }
    return ordineServire;
  }

  public Vector getOrdineServireNoCommit(int type) throws SQLException {
    return getSalesDao().getOrdineServire(type);
  }

  /**
   * On failure an empty vector is returned, never null.
   */
  public Vector getOrdineServire(int type) {
    Vector vector = new Vector();
    try {
      vector = getOrdineServireNoCommit(type);
    } catch (SQLException ex) {
      Logger.logException(this, ex);
    } finally {
      try {
        connectionPool.requestConnection().commitTransaction();
      } catch (SQLException ex) {
        Logger.logException(this, ex);
      }
      connectionPool.releaseConnection();
    }
    return vector;
  }

  /**
   * Listeners get event 9 only on success; on an SQLException it rolls back. The connection is
   * always released.
   */
  public void addOrdineServire(String label) {
    try {
      getSalesDao().addOrdineServire(label);
      connectionPool.requestConnection().commitTransaction();
      notifyListeners(9);
    } catch (SQLException ex) {
      Logger.logException(this, ex);
      try {
        connectionPool.rollBack();
      } catch (SQLException ex1) {
        Logger.logException(this, ex1);
      }
    } finally {
      connectionPool.releaseConnection();
    }
  }

  /**
   * As with adding, event 9 happens only when the delete and commit succeed.
   */
  public void deleteOrdineServire(OrdineServire ordineServire) {
    try {
      getSalesDao().deleteOrdineServire(ordineServire.getId());
      connectionPool.requestConnection().commitTransaction();
      notifyListeners(9);
    } catch (SQLException ex) {
      Logger.logException(this, ex);
      try {
        connectionPool.rollBack();
      } catch (SQLException ex1) {
        Logger.logException(this, ex1);
      }
    } finally {
      connectionPool.releaseConnection();
    }
  }

  /**
   * -1 asks for all preparation modes; failure gives an empty vector.
   */
  public Vector getModuriPreparare() {
    try {
      return getModPreparareDao().getModuriPreparare( -1);
    } catch (SQLException ex) {
      Logger.logException(this, ex);
      return new Vector();
    } finally {
      try {
        connectionPool.requestConnection().commitTransaction();
      } catch (SQLException ex) {
        Logger.logException(this, ex);
      }
      connectionPool.releaseConnection();
    }
  }

  public Vector getModPreparareById(int id) {
    try {
      return getModPreparareDao().getModuriPreparare(id);
    } catch (SQLException ex) {
      Logger.logException(this, ex);
      return new Vector();
    } finally {
      try {
        connectionPool.requestConnection().commitTransaction();
      } catch (SQLException ex) {
        Logger.logException(this, ex);
      }
      connectionPool.releaseConnection();
    }
  }

  public void addModPreparare(final String label) {
    try {
      getModPreparareDao().addModPreparare(label);
      connectionPool.commit();
      notifyListeners(7);
    } catch (SQLException ex) {
      Logger.logException(this, ex);
      try {
        connectionPool.rollBack();
      } catch (SQLException ex1) {
        Logger.logException(this, ex1);
      }
    } finally {
      connectionPool.releaseConnection();
    }
  }

  /**
   * On success listeners get event 7, the same event as an add.
   */
  public void deleteModPreparare(ModPreparare o) {
    try {
      getModPreparareDao().deleteModPreparare(o.getId());
      connectionPool.requestConnection().commitTransaction();
      notifyListeners(7);
    } catch (SQLException ex) {
      Logger.logException(this, ex);
      try {
        connectionPool.rollBack();
      } catch (SQLException ex1) {
        Logger.logException(this, ex1);
      }
    } finally {
      connectionPool.releaseConnection();
    }
  }

  /**
   * Returns a message listing the promotions that use this category, or null when it can be
   * deleted.
   */
  public String deleteImpediments(Categorie object) {
    // test if the category is used by any promotion
    String promotii = PromotionLogic.getInstance().
        getPromotionsThatUseSubcategory(object.getId());
    if (promotii !=
        null && promotii.length() > 0) {
      return "Urmatoarele promotii folosesc aceasta categorie. Va rugam stergeti-le.\n\"" + promotii + "\"";
    }
    return null;
  }

  public Vector getProductsThatUseIngredient(int idIngredient) {
    try {
      Vector v = new Vector();
      for (String o : (Vector<String>) getRestProductsDao().getProductsThatUseIngredient(idIngredient)) {
        v.add(o);
      }
      return v;
    } catch (SQLException ex) {
      Logger.logException(this, ex);
      return new Vector();
    } finally {
      try {
        connectionPool.requestConnection().commitTransaction();
      } catch (SQLException ex) {
        Logger.logException(this, ex);
      }
      connectionPool.releaseConnection();
    }
  }

  public StockLogic getStockLogic() {
    return stockLogic;
  }

  public Vector getRecipesForCategory(int idCategory, int tUnit, int tvaPercent) {
    try {
      return getRestProductsDao().getRecipeEntries(idCategory, tUnit, tvaPercent);
    } catch (SQLException ex) {
      Logger.logException(this, ex);
      return new Vector();
    } finally {
      try {
        connectionPool.requestConnection().commitTransaction();
      } catch (SQLException ex) {
        Logger.logException(this, ex);
      }
      connectionPool.releaseConnection();
    }
  }

  public Vector getPdaMeseEntries() {
    Vector vMain = new Vector();
    try {
      Vector masas = getTablesDao().getTables(1);
      for (int i = 0; i < masas.size(); i++) {
        Table masa = (Table) masas.elementAt(i);
        PdaMeseEntry pdaMeseEntry = new PdaMeseEntry();
        pdaMeseEntry.setMasa(getFullNameForTable(masa.getLabel(), masa.getIdLocatie()));
        pdaMeseEntry.setIdMasa(masa.getId());
        // Each table's read is committed and released inside the loop, so the tables are not read
        // in a single transaction.
        Vector v = getClDao().getPdaMese(masa.getId());
        connectionPool.requestConnection().commitTransaction();
        connectionPool.releaseConnection();
        boolean[] b = new boolean[VpConfig.getInstance().noOfPdas];
        for (int j = 0; j < v.size(); j++) {
          int o = ( (Integer) v.elementAt(j)).intValue();
          // PDA numbers are 1-based. A stored number above noOfPdas or below 1 throws
          // ArrayIndexOutOfBoundsException, which is not caught here.
          b[o - 1] = true;
        }
        pdaMeseEntry.setPdas(b);
        vMain.add(pdaMeseEntry);
      }
      connectionPool.requestConnection().commitTransaction();
    } catch (SQLException ex) {
      Logger.logException(this, ex);
      try {
        connectionPool.rollBack();
      } catch (SQLException ex1) {
        Logger.logException(this, ex1);
      }
    } finally {
      connectionPool.releaseConnection();
    }
    return vMain;
  }

  /**
   * Replaces all table-to-PDA links: clears them, then adds one row per checked PDA, numbered from
   * 1. The flag array must hold at least noOfPdas entries.
   */
  public void savePdaMeseEntries(Vector vPdaMeseEntries) {
    try {
      getClDao().deletePdaMese();
      PdaMeseEntry pdaMese;
      for (int i = 0; i < vPdaMeseEntries.size(); i++) {
        pdaMese = (PdaMeseEntry) vPdaMeseEntries.get(i);
        for (int j = 1; j <= VpConfig.getInstance().noOfPdas; j++) {
          if (pdaMese.getPdas()[j - 1]) {
            getClDao().addPdaMasa(pdaMese.getIdMasa(), j);
          }
        }
      }
      connectionPool.requestConnection().commitTransaction();
    } catch (SQLException ex) {
      Logger.logException(this, ex);
      try {
        connectionPool.rollBack();
      } catch (SQLException ex1) {
        Logger.logException(this, ex1);
      }
    } finally {
      connectionPool.releaseConnection();
    }
  }

  public Vector getPdaUsersEntries() {
    Vector vMain = new Vector();
    try {
      Vector vWaiters = getWaiters();
      for (int i = 0; i < vWaiters.size(); i++) {
        User waiter = (User) vWaiters.elementAt(i);
        PdaUsersEntry pdaUsersEntry = new PdaUsersEntry();
        pdaUsersEntry.setUser(waiter.getLogin());
        pdaUsersEntry.setIdUser(waiter.getId());
        pdaUsersEntry.setPda(getClDao().getPdaUsers(waiter.getId()));
        vMain.add(pdaUsersEntry);
      }
      connectionPool.requestConnection().commitTransaction();
    } catch (SQLException ex) {
      Logger.logException(this, ex);
      try {
        connectionPool.rollBack();
      } catch (SQLException ex1) {
        Logger.logException(this, ex1);
      }
    } finally {
      connectionPool.releaseConnection();
    }
    return vMain;
  }

  public void deletePdaUser(int idPda) {
    try {
      getClDao().deletePdaUsers(idPda);
      connectionPool.requestConnection().commitTransaction();
    } catch (SQLException ex) {
      Logger.logException(this, ex);
      try {
        connectionPool.rollBack();
      } catch (SQLException ex1) {
        Logger.logException(this, ex1);
      }
    } finally {
      connectionPool.releaseConnection();
    }

  }

  public void addPdaUser(int idPda, int idUser) {
    try {
      getClDao().addPdaUser(idUser, idPda);
      connectionPool.requestConnection().commitTransaction();
    } catch (SQLException ex) {
      Logger.logException(this, ex);
      try {
        connectionPool.rollBack();
      } catch (SQLException ex1) {
        Logger.logException(this, ex1);
      }
    } finally {
      connectionPool.releaseConnection();
    }
  }

  /**
   * Replaces all user-to-PDA links; -1 clears every row, and users with PDA 0 or less get no row.
   */
  public void savePdaUsersEntries(Vector vPdaUsersEntries) {
    try {
      getClDao().deletePdaUsers( -1);
      PdaUsersEntry pdaUser;
      for (int i = 0; i < vPdaUsersEntries.size(); i++) {
        pdaUser = (PdaUsersEntry) vPdaUsersEntries.get(i);
        if (pdaUser.getPda() > 0) {
          getClDao().addPdaUser(pdaUser.getIdUser(), pdaUser.getPda());
        }
      }
      connectionPool.requestConnection().commitTransaction();
    } catch (SQLException ex) {
      Logger.logException(this, ex);
      try {
        connectionPool.rollBack();
      } catch (SQLException ex1) {
        Logger.logException(this, ex1);
      }
    } finally {
      connectionPool.releaseConnection();
    }
  }

  /**
   * Throws if the location id is unknown and getLocationById returns null.
   */
  public String getFullNameForTable(String label, int idLocatie) {
    return label + " " + getLocationById(idLocatie).getName();
  }

  public String getFullNameForTableForLivrari(int nrCrt, int idLocatie, String label, String stradaSiNrStrada, String punctOrar) {
    return label + " " + getLocationById(idLocatie).getName() + " " + nrCrt + ", " + stradaSiNrStrada + ", " + punctOrar;
  }

  public String getFullNameForTableForLivrariLabel(String label, int nrCrt, int idLocatie) {
    return label + " " + nrCrt + " " + getLocationById(idLocatie).getName();
  }

  /**
   * Builds one entry per section and location pair, each with the warehouses linked to it.
   * Example: 3 sections and 2 locations give 6 entries.
   */
  public Vector getSectieMagazieEntries() {
    Vector vSectieMagazieEntries = new Vector();
    Vector vSectii = nomenclaturaLogic.getAllSectii();
    Vector vLocatii = getLocations();
    try {
      for (Sectie sectie : (Vector<Sectie>) vSectii) {
        for (int i = 0; i < vLocatii.size(); i++) {
          Location location = (Location) vLocatii.elementAt(i);
          SectieMagazieEntry sectieMagazieEntry = new SectieMagazieEntry();
          sectieMagazieEntry.setSectie(sectie.getName());
          sectieMagazieEntry.setIdSectie(sectie.getId());
          sectieMagazieEntry.setIdLocatie(location.getId());
          sectieMagazieEntry.setLocatie(location.getName());
          sectieMagazieEntry.setValues(getMagaziiForSectieAndLocatieNoCommit(sectie.getId(), location.getId()));
          vSectieMagazieEntries.add(sectieMagazieEntry);
        }
      }
      connectionPool.commit();
    } catch (SQLException ex) {
      Logger.logException(this, ex);
      try {
        connectionPool.rollBack();
      } catch (SQLException ex1) {
        Logger.logException(this, ex1);
      }
    } finally {
      connectionPool.releaseConnection();
    }
    return vSectieMagazieEntries;
  }

  public Vector getMagaziiForSectieAndLocatieCommit(int idSectie, int idLocatie) {
    try {
      return getMagaziiForSectieAndLocatieNoCommit(idSectie, idLocatie);
    } catch (SQLException ex) {
      Logger.logException(this, ex);
      return new Vector();
    } finally {
      try {
        connectionPool.commit();
      } catch (SQLException ex) {
        Logger.logException(this, ex);
      }
      connectionPool.releaseConnection();
    }
  }

  public Vector getMagaziiForSectieAndLocatieNoCommit(int idSectie, int idLocatie) throws SQLException {
    return getPosDao().getMagaziiSectii(idSectie, idLocatie);
  }

  /**
   * Replaces all section-warehouse links in one transaction; the product cache is cleared because
   * cached products depend on these links.
   */
  public void saveSectieMagaziiEntries(Vector vSectieMagazii) {
    try {
      getPosDao().deleteAll();
      SectieMagazieEntry sectieMagazie;
      Magazie magazie;
      Vector v;
      for (int i = 0; i < vSectieMagazii.size(); i++) {
        sectieMagazie = (SectieMagazieEntry) vSectieMagazii.get(i);
        v = sectieMagazie.getValues();
        for (int j = 0; j < v.size(); j++) {
          magazie = (Magazie) v.get(j);
          getPosDao().addMagazieSectie(sectieMagazie.getIdSectie(), magazie.getId(), sectieMagazie.getIdLocatie());
        }
      }
      cachedProducts.clear();
      connectionPool.requestConnection().commitTransaction();
    } catch (SQLException ex) {
      Logger.logException(this, ex);
      try {
        connectionPool.rollBack();
      } catch (SQLException ex1) {
        Logger.logException(this, ex);
      }
    } finally {
      connectionPool.releaseConnection();
    }
  }

    /**
     * The price comes from the recipe when the product has one (id > 0), otherwise from the stock
     * price on the given date. The result is rounded to 2 decimals; -1 stays -1, marking no price.
     */
    public float getPriceForProductNoCommit(int idProduct, Timestamp date) throws SQLException {
        float f = -1;
        int idReteta = getRestProductsDao().getIdRetetaForProduct(idProduct);

        if (idReteta > 0){
            f = (float) getRestProductsDao().getPriceForRetetaProduct(idReteta);
        } else {
            int idStock = getIdStockNoCommit(idProduct);
            f = (float) stockLogic.getPriceForStockNoCommit(idStock, date);
        }

        return (float) FloatUtils.roundFloat(f, 2);        
    }

    /**
     * Wraps the lookup in its own commit and connection release. An SQL error is logged and gives
     * -1, the same value as no price.
     */
    public float getPriceForProductCommit(int product, Timestamp date) {
        try {
            return getPriceForProductNoCommit(product, date);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return -1;
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }

    }

    /**
     * Listeners get event 2 only after a successful commit and only when fireEvent is set.
     */
    public void setPriceForRetetaProduct(int idReteta, float price, boolean fireEvent) {
        try {
            setPriceForRetetaProductNoCommit(idReteta, price);
            connectionPool.commit();
            if (fireEvent){
                notifyListeners(2);
            }

        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public void setPriceForRetetaProductNoCommit(int idReteta, float price) throws SQLException {
        getRestProductsDao().setPriceForRetetaProduct(idReteta, price);
    }

    /**
     * Asks once per section whether to include it, then builds one PLU item per priced product.
     * The item carries the bar code when datecsOnlineCodBare is set, otherwise the product code.
     */
    public void printPLU(Component c){

        Vector sectii = getSectii();
        Vector idsectie = new Vector();
        for (int i = 0; i < sectii.size(); i++) {
            Sectie sectie =  (Sectie) sectii.elementAt(i);
            if (DialogUtils.confirmDialog(c, "Tiparim plu pentru sectia " + sectie.getName(), LangRoAll.confirmare)){
                idsectie.add(sectie.getId());
            }

        }

        Vector plus = new Vector();
        Vector prods = nomenclaturaLogic.getAllProducts(0);
        for (int i = 0; i < prods.size(); i++) {
            Product product = (Product) prods.elementAt(i);
            PluItem item = new PluItem();
            if (VpConfig.getInstance().datecsOnlineCodBare) {
                item.setCodBare(product.getCodBare());
            } else {
                item.setCod(product.getCod());
            }
            float pret = getPriceForProductCommit(product.getId(), DateUtils.getCurrentTimestamp());

            
            // Products with no price (-1) or a zero price are left out of the PLU file, as are
            // products whose section was not confirmed in the dialogs above.
            if (pret > 0) {
                item.setPrice(pret);
                item.setProductName(product.getName());
                int idSectie = getSectieByCategorieId(product.getIdCategorie()).getId();
                item.setIdSectie(idSectie);
                if(idsectie.contains(idSectie))
                    plus.add(item);
            }


        }

        DialogUtils.okDialog(c, LangRoAll.fisierulAFostSalvatLaLocatia + pluFilePrinter.printPLU(plus), "Rezultat");
    }

    /**
     * Writes the recipes of a category into the shared temp file retete.fo, wrapped in the A4
     * template. Later calls overwrite the same file.
     */
    private String writeRecipesFile(int idCategory) throws IOException {
        Vector recipeEntries = getRecipesForCategory(-1, -1, idCategory);
        String s = "";
        for (int i = 0; i < recipeEntries.size(); i++) {
            RecipeEntry recipeEntry = (RecipeEntry)recipeEntries.elementAt(i);
            s += buildRecipeHtml(recipeEntry) + "\n";
        }

        String filename = FileUtils.getTempDir() + File.separator + "retete.fo";

        s = FileUtils.readFileToString("conf" + File.separator + "A4wrapper.txt").replace("%%content%%", s);

        FileWriter f = new FileWriter(filename);
        f.write(s);
        f.close();

        return filename;
    }

    public void previewReteta(int idSectie) {

        try {
            String filename = writeRecipesFile(idSectie);

            PrintLogic.getInstance().printPreview(filename);
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    public void printReteta(int idSectie) {

        try {
            String filename = writeRecipesFile(idSectie);

            PrintLogic.getInstance().printPdf(filename, 1);

        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    /**
     * Same layout as writeRecipesFile but filtered by section. The PDF is named after the section
     * in the working directory. Returns its absolute path, or null on an IO error.
     */
    public String printRetete(int idSectie){
        try {
            String sectieName = getSectieById(idSectie).getName();
            Vector recipeEntries = getRecipesForCategory(idSectie, -1, -1);
            String s = "";
            for (int i = 0; i < recipeEntries.size(); i++) {
                RecipeEntry recipeEntry = (RecipeEntry)recipeEntries.elementAt(i);
                s += buildRecipeHtml(recipeEntry) + "\n";
            }

            String filename = FileUtils.getTempDir() + File.separator + "retete.fo";

            s = FileUtils.readFileToString("conf" + File.separator + "A4wrapper.txt").replace("%%content%%", s);

            FileWriter f = new FileWriter(filename);
            f.write(s);
            f.close();

            File outputFile = new File("Retete_" + sectieName + ".pdf");
            PrintUtils.printPdf(filename, outputFile.getAbsolutePath());
            return outputFile.getAbsolutePath();
        } catch (IOException e) {
            Logger.logException(this, e);
        }
        
        return null;
    }

    /**
     * Fills the recipe template with name, price, markup, the ingredient lines and the preparation
     * method. On an IO or SQL error it returns whatever was filled so far, which may be an empty
     * string.
     */
    private String buildRecipeHtml(RecipeEntry recipeEntry) {
        String recipeFile = "conf" + File.separator + "recipe.txt";
        String recipeLineFile = "conf" + File.separator + "recipeLine.txt";

        String s = "";
        try {
            s = FileUtils.readFileToString(recipeFile);

        String s1 = "";

        s1 = FileUtils.readFileToString(recipeLineFile);
        int lang = AdministrationPanel.loggedUser.getLanguage();

        String adaos = "Incomplet";
        String valIngrediente = "Incomplet";
            try {
                Vector errorIds = new Vector();
                float price = getPretIngredienteCommit(recipeEntry.getIdReteta(), new NotEnoughIngredientsException(), errorIds);
                // Markup in percent over the ingredient cost with VAT added. Example: price 24,
                // ingredients 10, VAT rate 0.2 gives 24/(10*1.2)-1 = 1, shown as 100 %.
                float p = (float) (recipeEntry.getPret() / (price * (TvaLogic.getInstance().getCotaTva() + 1))) - 1;
                p *= 100;
                adaos = Utils.getString2Decimals(p) + " %";
                valIngrediente = Utils.getString2Decimals(price);
            } catch (NotEnoughIngredientsException e) {
            }

            Vector recipeEntries1 = getRecipesForProdusReteta(recipeEntry.getIdReteta(), lang);
            String cmp = "";
            for (int i = 0; i < recipeEntries1.size(); i++) {
                NewRecipeEntry rEntry = (NewRecipeEntry) recipeEntries1.elementAt(i);
                // Each ingredient line starts from a fresh copy of the line template, because the
                // placeholders are replaced in place.
                String aux = new String(s1);
                aux = aux.replaceAll("%%ingredient%%", TextUtils.escapeForXML(rEntry.getName()));
                aux = aux.replaceAll("%%cantitate%%", Utils.getString6Decimals(rEntry.getQuantity()) + " " + rEntry.getUm());
                float pretZiUse = (float) contaLogic.getPretAchizitieForStockNoCommit(rEntry.getIdStock(), rEntry.getQuantity(), VpConfig.getInstance().calculPretUseCurrentLot);
                float val = rEntry.getQuantity() * pretZiUse;
                aux = aux.replaceAll("%%pret%%", Utils.getString2Decimals(pretZiUse));
                aux = aux.replaceAll("%%valoare%%", Utils.getString2Decimals(val));
                
                cmp += aux + "\n";
            }

            s = s.replaceAll("%%nume%%", TextUtils.escapeForXML(recipeEntry.getDenumire()));
            s = s.replaceAll("%%pret%%", Utils.getString2Decimals(recipeEntry.getPret()));
            s = s.replaceAll("%%adaos%%", adaos);
            s = s.replaceAll("%%val_ingrediente%%", valIngrediente);
            s = s.replaceAll("%%entries%%", cmp);    
            s = s.replace("%%mod_preparare%%", getModPreparareForReteta(recipeEntry.getIdReteta()));
        } catch (IOException e) {
            Logger.logException(this, e);
        } catch (SQLException e) {
            Logger.logException(this, e);
        }

        return s;
    }

    public String excelProduse(){
        Vector prods = nomenclaturaLogic.getAllProducts(0);
        try {
            File fout = new File("Produse.xls");
            ExcelUtils.writeExcel(fout, prods, new ProductsExcelProcessor(this), new Hashtable());
            return fout.getAbsolutePath();
        } catch (WriteException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        }

        return null;
    }

    /**
     * With a section id above 0, uses one category when idCategorie is above 0, otherwise all
     * categories of the section, and adds the section name to the file name. Otherwise all
     * categories for idSectie are used. Returns the PDF path, or null on an IO error.
     */
    public String pdfMenu(int idSectie, int idCategorie) {
        try {
            Vector cats = new Vector();
            String exts = "";
            if (idSectie > 0) {

                if (idCategorie > 0) {
                    cats.add(nomenclaturaLogic.getCategoryById(idCategorie));
                } else {
                    cats.addAll(nomenclaturaLogic.getCategoriiForcedOrder(Integer.valueOf(idSectie)));
                }
                Sectie sectie = nomenclaturaLogic.getSectieById(idSectie);
                exts = "_" + TextUtils.escapeForXML(sectie.getName());
            } else {
                cats.addAll(nomenclaturaLogic.getCategoriiForcedOrder(Integer.valueOf(idSectie)));
            }

            StringBuffer cmp = new StringBuffer();
            for (int i = 0; i < cats.size(); i++) {
                Categorie cat = (Categorie) cats.elementAt(i);
                Vector prods = nomenclaturaLogic.getProductsForCategorie(cat);
                cmp.append(buildMenuCategoryHtml(cat.getName(), prods));
            }

            String meniu = "conf" + File.separator + "meniu.txt";
            String tmpFile = FileUtils.getTempDir() + File.separator + "meniu.fo";
            String content = FileUtils.readFileToString(meniu);

            content = content.replaceAll("%%content%%", cmp.toString());

            FileWriter writer = new FileWriter(tmpFile);
            writer.write(content);
            writer.close();
            File file = new File(LangRoAll.meniu +exts+".pdf");
            PrintUtils.printPdf(tmpFile, file.getAbsolutePath());
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger.logException(this, e);
        }

        return null;
    }

    private String buildMenuCategoryHtml(String categName, Vector prods) throws IOException {
        String template = "conf" + File.separator + "meniu_pagina.txt";
        String auxStr = "";
        for (int idx_p = 0; idx_p < prods.size(); idx_p++) {
            Product prod = (Product) prods.elementAt(idx_p);
            // Each product price is read in its own committed call. A product with no price prints
            // as -1.00.
            float price = getPriceForProductCommit(prod.getId(), DateUtils.getCurrentTimestamp());
            String s = Utils.getString2Decimals(price);
            String html = buildMenuProductHtml(prod.getName(), prod.getLiber1(), prod.getLiber2(), s);
            auxStr += html + "\n";
        }

        auxStr = FileUtils.readFileToString(template).replaceAll("%%content%%", auxStr);
        auxStr = auxStr.replaceAll("%%categorie%%", TextUtils.escapeForXML(categName));
        return auxStr;
    }

    private String buildMenuProductHtml(String s, String txt1, String txt2, String price) throws IOException {
        String template = "conf" + File.separator + "meniu_produs.txt";
        String cmp = FileUtils.readFileToString(template).replaceAll("%%denumire%%", TextUtils.escapeForXML(s));
        // Text that passes correctString is placed after a whitespace-preserving attribute with
        // leading spaces. Other text only closes the tag with ">", so the template must leave the
        // tag open at %%text1%% and %%text2%%.
        String leftString = "white-space-collapse=\"false\">     ";
        String s1 = TextUtils.escapeForXML(txt1);
        String s2 = TextUtils.escapeForXML(txt2);
        if (!Validators.correctString(s1)) {
            s1 = ">" + s1;
        } else {
            s1 = leftString + s1;
        }
        if (!Validators.correctString(s2)) {
            s2 = ">" + s2;
        } else {
            s2 = leftString + s2;
        }

        cmp = cmp.replaceAll("%%text1%%", s1).replaceAll("%%text2%%", s2).replaceAll("%%pret%%", price);

        return cmp;
    }

    public PluFilePrinter getPluPrinter() {
        return pluFilePrinter;
    }

    public void setPluPrinter(PluFilePrinter pluFilePrinter) {
        this.pluFilePrinter = pluFilePrinter;
    }

    /**
     * Moves a quantity of one sale from the open order at src to the open order at dest, creating
     * the destination order under the source order's user when dest has none. The new sale, the
     * returned quantity and the user log share one transaction. Returns the destination order, or
     * null after a rollback.
     */
    public Order transferaComanda(Table src, Table dest, Sale sale, float quantity) {

        try {
            Order destOrder = getOpenOrderAtTableNoCommit(dest);
            Order srcOrder = getOpenOrderAtTableNoCommit(src);
            if (destOrder == null) {
                destOrder = newOrderNoCommit(dest.getId().intValue(), srcOrder.getUser(), false);
            }

            // The new sale is built with price 0f and keeps the product, preparation mode,
            // platter, promotion, serving and sale date of the source sale.
            Sale newSale = buildSale(nomenclaturaLogic.getProductByIdNoCommit(Integer.valueOf(sale.getIdProduct())), 0f, quantity, sale.getModPreparare(), destOrder.getId(), sale.getIdPlatou(), sale.getIdPromotie(), -1, sale.getIdServire(),
                    sale.getSaledate());
            newSale.setClientIndex1(sale.getClientIndex1());

            addSaleNoCommit(newSale, destOrder.getUser());
            // The moved quantity is taken off the source sale only after the copy is added, so
            // both changes commit or roll back together.
            returnSaleQuantity(sale, srcOrder.getUser(), "Transfer", quantity, false);
            usersLogic.addUserLogNoCommit(destOrder.getUser(), "Transfer " + newSale.getProductName() + " " + Utils.getString3Decimals(quantity) + " de la " + src + " la " + dest);
            connectionPool.requestConnection().commitTransaction();

            return destOrder;
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
        return null;
    }

    /**
     * Splits a quantity off a sale into a new sale in the same order and assigns it to the given
     * client index. Returns true only when the commit succeeds.
     */
    public boolean splitSale(Sale sale, float quantity, int clientIndex) {


        sale.getIdSales();
        try {
            Order srcOrder = getOrderByIdNoCommit(sale.getIdOrder());
            Sale newSale = buildSale(nomenclaturaLogic.getProductByIdNoCommit(Integer.valueOf(sale.getIdProduct())), 0f, quantity, sale.getModPreparare(), srcOrder.getId(), sale.getIdPlatou(), sale.getIdPromotie(), -1, sale.getIdServire(),
                    sale.getSaledate());

            addSaleNoCommit(newSale, srcOrder.getUser());

            setClientIndexToSaleNoCommit1(newSale, clientIndex);

            returnSaleQuantity(sale, srcOrder.getUser(), "Separa produse ", quantity, false);
            usersLogic.addUserLogNoCommit(srcOrder.getUser(), "Separa produse " + newSale.getProductName() + " " + Utils.getString3Decimals(quantity));
            connectionPool.commit();

            return true;
        } catch (SQLException e) {
            Logger.logException(this, e);

            try {
                connectionPool.rollBack();
                return false;
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }

        } finally {
            connectionPool.releaseConnection();
        }

        return false;
    }

    /**
     * Stock cannot be deleted while products use it as an ingredient. The returned products are
     * those impediments.
     */
    public Vector deleteImpediments(int idStock) {    // pt sterge stoc
        return getProductsThatUseIngredient(idStock);
    }

    public void addSimplePlataToOrderNoCommit(Order order, Plata plata) throws SQLException {
        getOrdersDao().addPlata(order.getId(), plata.getIdTipPlata(), (float) plata.getSuma(),
                plata.getComment(), -1);
    }

    public void addPlataToOrder(Order order, Plata plata) {
        addPlataToOrder(order, plata, -1);
    }

    /**
     * Records one payment on an account and links it to every sale id in the given sales. The
     * payment id is read with getIdentityLocal right after the insert, so no other insert may run
     * on this connection in between.
     */
    public void addPlataToOrderForHotel(Order order, Plata plata, int idCont, Vector sales) {
        try {

            getOrdersDao().addPlata(order.getId(), plata.getIdTipPlata(), (float) plata.getSuma(),
                    plata.getComment(), idCont);

            int id = connectionPool.getIdentityLocal();
            for (Iterator iterator = sales.iterator(); iterator.hasNext();) {
                Sale sale = (Sale) iterator.next();
                Vector v = sale.getIdSales();
                for (Iterator iterator1 = v.iterator(); iterator1.hasNext();) {
                    Integer integer = (Integer) iterator1.next();
                    getOrdersDao().addPlataToSale(id, integer);
                }

            }

            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public void deleteAllPlatiForOrder(Order order, int idCont) {
        try {
            deleteAllPlatiForOrderNoCommit(order, idCont);
            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public void deleteAllPlatiForOrderNoCommit(Order order, int idCont) throws SQLException {
        getOrdersDao().deletePlatiForOrder(order.getId(), idCont);
    }

    /**
     * Replaces the payment of the same payment type instead of adding a second row: the stored
     * payments for the order and account are re-read, merged in memory, all deleted, then written
     * back in one transaction.
     */
    public void addPlataToOrder(Order order, Plata plata, int idCont) {
        boolean exists = false;
        Vector plati = getPlatiForOrder(order.getId(), idCont);
        for (int i = 0; i < plati.size(); i++) {
            Plata plata1 = (Plata) plati.elementAt(i);
            if (plata1.getIdTipPlata() == plata.getIdTipPlata()) {
                exists = true;
                plata1.setSuma(plata.getSuma());
                plata1.setComment(plata.getComment());
            }
        }

        if (!exists) {
            plati.addElement(plata);
        }

        // A zero amount drops the payment type from the list, so entering 0 removes an existing
        // payment of that type rather than storing a zero row.
        if (Utils.isValueZero(plata.getSuma())) {
            plati.remove(plata);
        }

        try {
            // Deleting before the re-insert is what turns this into a replace; both run under the
            // same commit, so a failure rolls back to the previous payments.
            deleteAllPlatiForOrderNoCommit(order, idCont);
            for (int i = 0; i < plati.size(); i++) {
                Plata plata1 = (Plata) plati.elementAt(i);
                // Only positive amounts are written back, so negative entries already in the list
                // are dropped by the rewrite.
                if (plata1.getSuma() > 0) {
                    getOrdersDao().addPlata(order.getId(), plata1.getIdTipPlata(), (float) plata1.getSuma(),
                        plata1.getComment(), idCont);
                }
            }

            connectionPool.requestConnection().commitTransaction();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.requestConnection().rollback();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }

    }

    public Vector getPlatiForOrderNoCommit(int idOrder) throws SQLException {
        return getPlatiForOrderNoCommit(idOrder, -1);
    }

    public Vector getPlatiForOrderNoCommit(int idOrder, int idCont) throws SQLException {
        return getOrdersDao().getPlatiForOrder(idOrder, idCont);
    }

    public Vector getPlatiForOrder(int idOrder) {
        return getPlatiForOrder(idOrder, -1);
    }

    /**
     * Always commits and releases the connection, even after an error. On an error it returns an
     * empty Vector.
     */
    public Vector getPlatiForOrder(int idOrder, int idCont) {
        Vector result = new Vector();
        try {
            result = getPlatiForOrderNoCommit(idOrder, idCont);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.requestConnection().commitTransaction();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }

        return result;
    }

    /**
     * Sums all payment amounts except those of the payment type ignoreId. Passing -1 sums them
     * all, unless a type uses id -1.
     */
    public float getPlatiInVector(Vector platis,int ignoreId){
        float d = 0;
        for (int i = 0; i < platis.size(); i++) {
            Plata plata = (Plata) platis.elementAt(i);
            if (plata.getIdTipPlata() != ignoreId) {
                d += plata.getSuma();
            }
        }
        return d;
    }

    public float getTotalPlati(int idOrder, int ignoreId) {
        float d = 0;
        Vector plati = getPlatiForOrder(idOrder);
        d+=getPlatiInVector(plati, ignoreId);
        
        return d;
    }

    public boolean isTotalCovered(Order order) {
        if (order == null) return true;
        float total = getTotal(order);
        float platit = getTotalPlati(order.getId(), -1);
        // Compares with a 0.0001 tolerance so float rounding in the payment sum does not make an
        // exactly paid order look short; a null order counts as covered.
        return platit >= total - .0001;
    }

    /**
     * True when any payment uses a payment type that is a payment document. Otherwise it returns
     * the bonFiscal flag.
     */
    public boolean getFinRespectWithDocumentPlata(Order order, boolean bonFiscal) {
        Vector platis = getPlatiForOrder(order.getId());
        for (Iterator iterator = platis.iterator(); iterator.hasNext();) {
            Plata plata = (Plata) iterator.next();
            if (TipPlataProvider.getInstance().getTipPlataById(plata.getIdTipPlata()).isDocumentDePlata()) {
                return true;
            }
        }

        return bonFiscal;
    }

    public float getSumaForPlata(Order order, int idTipPlata, float total, int idCont){
        return getSumaForPlata(order, idTipPlata, total, idCont, -1);
    }

	private Hashtable cachedSales = new Hashtable();

	

	public float getSumaForPlata(Order order, int idTipPlata, float restToPay, int idPlata, int idLocatie){
		float sumaTipPlata = -1;
		Vector plati = getPlatiForOrder(order.getId(), idLocatie);
		for (int index=0; index<plati.size(); index++){
			Plata plata = (Plata)plati.elementAt(index);
			if (plata.getIdTipPlata() == idTipPlata) {
				sumaTipPlata = (float) plata.getSuma();				
				break;
			}
		}
		float pv = getPlatiInVector(plati,idPlata);
		float rez = 0;
		if (sumaTipPlata < 0){
			rez = restToPay - pv;
		}
		else{
			rez = restToPay - pv + sumaTipPlata;			
		}
		return rez;
	}

	/**
	 * Builds the Jetty server only once and keeps a reference to it
	 */
	public synchronized Object prepareWebServer(int port){		
		if (jettyServer == null){
			jettyServer = Utils.buildWebServer(port);
		}
		return jettyServer;
	}

	public synchronized Server getServer1(){
		return jettyServer;
	}

	
	public synchronized void startJettyServer() throws Exception{
		jettyServer.start();
	}

	
	
	public void importProductsInPOS(String xmlpath){
		try {
			Utils.importXml(new ProduseXmlHandler(), xmlpath);
		} catch (IOException e) {
			Logger.logException(this, e);
		} catch (SAXException e) {
			Logger.logException(this, e);
		}
	}

	
	public String exportUsersToPDA(UsersFilter filter){
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("<document>\n");
			Vector waiters = getWaiters();
			for (int i = 0; i < waiters.size(); i++) {
				User user  = (User)waiters.elementAt(i);
				if (!filter.acceptUser(user)){
					continue;
				}
				sb.append("<user id=\"" + 
					user.getId() + "\" " + 
					"login=\"" + TextUtils.escapeForXML(user.getLogin())
					 + "\" " + 
					"password=\"" + TextUtils.escapeForXML(user.getPassword()) + "\""+ 
					"/>\n");
			}
			sb.append("</document>");
			String outputFile = FileUtils.getCurrentDir() + File.separator + "users.xml";
			FileUtils.writeTextToFile(outputFile, sb.toString());
			return outputFile;		
		} catch (IOException e) {
			Logger.logException(this, e);
		}
		return null;
		
	}

	private void appendCategorieXml(Categorie categ, StringBuffer sb, Hashtable prodAdded) {
		String categLabel = TextUtils.escapeForXMLStripQuote(categ.getName());
		sb.append(" <categorie " +
			"cod=\"" + categ.getCod() + "\""			    
			+ " label=\"" + categLabel + "\""
			+ " ordine=\"" + categ.getNrOrdine() + "\""
			+ " color=\"" + categ.getColorAsInt() + "\""
			+ " idTva=\"" + categ.getIdTva() + "\""
            + " cod_departament=\"" + categ.getCodDepartament() + "\""
            + " pretKg = \"" + categ.isPretKg() + "\""
            + " id=\"" + categ.getId() + "\""
            + " idSectie=\"" + categ.getSectie() +"\">\n");
		Vector products = 
			nomenclaturaLogic.getProductsForCategorie(categ);
		for (int i = 0; i < products.size(); i++) {
			Product prod = (Product)products.elementAt(i);
			String prodLabel = TextUtils.escapeForXMLStripQuote(prod.getName());
			String prodLabelShort = TextUtils.escapeForXMLStripQuote(prod.getNumeCasa());
			String sectieLabel = TextUtils.escapeForXMLStripQuote(prod.getName());
			String liber1 = TextUtils.escapeForXMLStripQuote(prod.getLiber1());
			String liber2 = TextUtils.escapeForXMLStripQuote(prod.getLiber2());
			boolean productie = isProductie(prod.getId());
           String modPreparare = "";
			int idReteta = getIdReteta(prod.getId());
			if (idReteta > 0){
				modPreparare = getModPreparareForReteta(idReteta);
			}
			modPreparare = TextUtils.escapeForXMLStripQuote(modPreparare);
			// exportam doar produsele care nu au fost deja exportate
			if (!prodAdded.containsKey(prod.getName())){
				float pret = getPriceForProductCommit(prod.getId(), DateUtils.getCurrentTimestamp());
				sb.append("  <produs " +
					"cod=\"" + prod.getCod() + "\"" + 
					" label=\"" + prodLabel + "\"" + 
					" pret=\"" +Utils.getString2Decimals(pret)+ "\"" + 
					" codBare=\"" +prod.getCodBare()+ "\"" + 
					" id=\"" +prod.getId()+ "\"" +
					" short_label=\"" +prodLabelShort+ "\"" +
					" sectie_label=\"" +sectieLabel+ "\"" +
					" liber1=\"" +liber1+ "\"" +
					" liber2=\"" +liber2+ "\"" +
					" mod_preparare=\"" +modPreparare+ "\"" +
	                    " uz_intern=\"" +prod.isUzIntern()+ "\"" +
	                    " productie=\"" +productie + "\"" +
	                    " idCategorie=\"" + prod.getIdCategorie() + "\""
					+" />\n"
					);
				prodAdded.put(prod.getName(), prod);
			}
		}
		sb.append(" </categorie>\n");
	}

	public String exportProductsToPOS(TablesFilter filter, LocationsFilter locationsFilter){
		try {
			StringBuffer sb = new StringBuffer();
			Hashtable prodAdded = new Hashtable();
			// exportam toate produsele simple
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			sb.append("<document>\n");
			Vector sectii = nomenclaturaLogic.getAllSectii();
			for (int i = 0; i < sectii.size(); i++) {
				Sectie sectie = (Sectie)sectii.elementAt(i);
				String sectieLabel = TextUtils.escapeForXMLStripQuote(sectie.getName());								
				
				sb.append("<sectie cod=\"" + sectie.getCod() 
					+ "\" label=\"" + sectieLabel + "\" id=\"" + sectie.getId() + "\">\n");
				Vector categorii = 
					nomenclaturaLogic.getCategoriiForcedOrder(sectie.getId());				
				for (int j = 0; j < categorii.size(); j++) {
					Categorie categ = (Categorie)categorii.elementAt(j);
					appendCategorieXml(categ, sb, prodAdded);
				}
				sb.append("</sectie>\n");
			}
			// exportam si meniurile principale
			Vector menus = getAllMeniuri();
			for (int i = 0; i < menus.size(); i++) {
				Meniu menu = (Meniu)menus.elementAt(i);
				String menuLabel = TextUtils.escapeForXMLStripQuote(menu.getLabel());
				sb.append("<meniu label=\"" + menuLabel + "\">\n");
				Vector options = getOptiuniForMenu(menu.getId());
				for (int j = 0; j < options.size(); j++) {
					OptiuneMeniu option = (OptiuneMeniu)options.elementAt(j);
					String cLabel = TextUtils.escapeForXMLStripQuote(option.getNumeOptiune());
					sb.append("<meniu_optiune label=\"" + cLabel + "\">\n");
					Vector prods = getOptiuniProdusFrontOffice(menu.getId(), option.getIdOptiune());
					for (int k = 0; k < prods.size(); k++) {
						OptiuneProdus optiuneProduct = (OptiuneProdus)prods.elementAt(k);
						float cant = optiuneProduct.getCantitate();
						float pret = optiuneProduct.getPret();
						String cLabelProd = TextUtils.escapeForXMLStripQuote(optiuneProduct.getProduct());
						sb.append(
							"<meniu_optiune_produs nume_produs=\"" + cLabelProd + "\"" +
							" id_product=\"" + optiuneProduct.getIdProdus() + "\"" +
							" id_optiune_produs=\"" + optiuneProduct.getId() + "\"" +
							" pret=\"" + Utils.getString2Decimals(pret) + "\"" +
							" cantitate=\"" + Utils.getString2Decimals(cant) + "\" />\n"
							);														
					}
					sb.append("</meniu_optiune>\n");
				}
				sb.append("</meniu>\n");
			}
            Vector locations = getLocations();
	        for (int i = 0; i < locations.size(); i++) {
	            Location location = (Location)locations.elementAt(i);
	            if (!locationsFilter.acceptLocation(location)) continue;
	            sb.append("<location id=\""+location.getId()+
	                "\" label=\""+TextUtils.escapeForXML(location.getName())+"\"/>\n");
            }
			// adauga masi in xml
			Vector tables = getTables();
			for (int i = 0; i < tables.size(); i++) {
				Table table = (Table)tables.elementAt(i);
				if (!filter.acceptTable(table)) continue;				
				sb.append("<table id=\""+table.getId()+
						"\" label=\""+TextUtils.escapeForXML(table.getLabel())+"\" " +
						"locatie=\""+TextUtils.escapeForXML(getLocationById(table.getIdLocatie()).getName())+"\" " +
						"id_locatie=\""+table.getIdLocatie()+"\"/>\n");
			}
			// moduri de preparare
			Vector moduri = getModuriPreparare();
			for (int i = 0; i < moduri.size(); i++) {
				ModPreparare modPreparare = (ModPreparare)moduri.elementAt(i);
				sb.append("<preparare id=\"" + modPreparare.getId() 
					+ "\" label=\"" + TextUtils.escapeForXML(modPreparare.getModPreparare()) + "\"/>\n");
			}
			Vector servires = getOrdineServire(-1);
			for (int i = 0; i < servires.size(); i++) {
				OrdineServire servire = (OrdineServire)servires.elementAt(i);
				sb.append("<servire id=\"" + servire.getId() 
					+ "\" label=\"" + TextUtils.escapeForXML(servire.getServire()) + "\"/>\n");
			}
			sb.append("</document>");
			String outputFile = FileUtils.getCurrentDir() + File.separator + "products.xml";
			FileUtils.writeTextToFile(outputFile, sb.toString(), "UTF-8");
			return outputFile;
		} catch (IOException e) {
			Logger.logException(this, e);
			return null;
		}
	}

	public float getPretIngredienteCommit(int idReteta, NotEnoughIngredientsException ex, Vector exceptionCache) 
		throws NotEnoughIngredientsException, StackOverflowError  {
		try {
			return getPretIngredienteNoCommit(idReteta, ex, exceptionCache);
		} catch (SQLException e) {
			Logger.logException(this, e);
			return 0;
		} finally {
			try {
				connectionPool.commit();
			} catch (Exception e1) {
				Logger.logException(this, e1);
			}
			connectionPool.releaseConnection();
		}
	}

	public float getPretIngredienteNoCommit(int idReteta, NotEnoughIngredientsException ex, Vector exceptionCache) 
	throws NotEnoughIngredientsException, StackOverflowError, SQLException  {
			
		float sum = 0;
		Vector recipeItems = getRestProductsDao().getRecipeItemsForProdusRetetaId(idReteta);
		for (int i = 0; i < recipeItems.size(); i++) {
			RecipeItem item = (RecipeItem)recipeItems.elementAt(i);
			int idProd = item.getIdProduct();
			int idStock = item.getIdStock();
			float qty = item.getQuantity();
			float pretAcz = -1;
			// daca ingredientul este un preparat calculam recursiv pretul retetei lui
			if (idProd != -1) {
				int idReteta1 = getIdRetetaNoCommit(idProd);
				if (idReteta1 > 0) {
					try {					
						// reteta deja vizitata: evitam recursivitatea infinita
						if (exceptionCache.contains(idReteta1)){
							System.out.println("Naspa treaba");							
						}
						else{
							exceptionCache.add(idReteta1);	
							pretAcz = getPretIngredienteNoCommit(idReteta1, ex, exceptionCache);
						}
					} catch (NotEnoughIngredientsException e) {
					}
				}
				else {
					int idStock1 = getIdStockNoCommit(idProd);
					pretAcz = getPretAchizitieForStock(idStock1, qty,ex);
				}
			} else {
				pretAcz = getPretAchizitieForStock(idStock, qty,ex);
			}
			if (pretAcz != -1) {
				sum += qty * pretAcz;
			}		
		}
		if (ex.somethingMissing()) {
			throw ex;
		}
		return sum;
	
}

	private float getPretAchizitieForStock(int idStock, float qty, NotEnoughIngredientsException ex) throws SQLException {
		float pretAcz = -1;
		pretAcz = (float) contaLogic.getPretAchizitieForStockNoCommit(idStock, qty, 
			VpConfig.getInstance().calculPretUseCurrentLot);
		if (VpConfig.getInstance().calculPretUseCurrentLot){
			cachedSales.put(idStock, pretAcz);
		}

		// pretul -1 inseamna ca ingredientul lipseste
		if (pretAcz == -1) {
			ex.addMissing(stockLogic.getStockByIdNoCommit(idStock).getLabel());			
		}
		return pretAcz;
	}

	public String getAdaosNecesar(Vector missingItems) {
		return Utils.getStringForJDialogList("Sunt necesare urmatoarele :", "", missingItems);
	}

	public void preparareProduseNoCommit(Vector items, int idMagazie, Timestamp dataFabricare)  throws SQLException {

		dataFabricare = getTimeDocument(5, dataFabricare);
		getClDao().addFabricare(idMagazie, dataFabricare);
		int idProductie = connectionPool.requestConnection().getIndentityLocal();
		addFabricareItems(items, idProductie);
		fabricareAdded(idProductie, dataFabricare, "Productie " + idProductie);

	}

	public void preparareProduse(Vector items, int idMagazie, Timestamp dataFabricare) {
		try {
			preparareProduseNoCommit(items, idMagazie, dataFabricare);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try{
				connectionPool.rollBack();			
			}catch (SQLException e1) {
				Logger.logException(this, e);
			}			
		} finally {
			connectionPool.releaseConnection();
		}
	}

	private void addFabricareItems( Vector items, int idProductie) throws SQLException {
		
		for (int i = 0; i < items.size(); i++) {
			PreparareEntry entry = (PreparareEntry) items.elementAt(i);
			getClDao().addFabricareItem(idProductie, entry.getIdProdusReteta(), entry.getCantitate());
		}
	}

	public Vector getFabricareItems(int idFabricare) {
		try {
			return getClDao().getFabricareItems(idFabricare);
		} catch (SQLException e) {
			Logger.logException(this, e);
		}  finally {
			try {
				connectionPool.commit();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
			connectionPool.releaseConnection();
		}
		return new Vector();
	}

	
	public boolean reprocesareFabricatie(int idFabricare, String docLabel, Timestamp dataFabricare, boolean factorPierderi) throws SQLException{
		
		Fabricare f = getClDao().getFabricareById(idFabricare);		
		Vector items = getClDao().getFabricareItems(idFabricare);
		for (int i = 0; i < items.size(); i++) {
			PreparareEntry item = (PreparareEntry)items.elementAt(i);
			String codBare = item.getCodBare();
			if (codBare == null) {
				codBare = "";
			}
			int idProdus = 
				getRestProductsDao().getidProductByIdReteta(item.getIdProdusReteta());
			float pVanzare = getPriceForProductNoCommit(idProdus, dataFabricare);			
			float pAchizitie = 0;
			try {
				Vector excCache = new Vector();
				pAchizitie = getPretIngredienteCommit(item.getIdProdusReteta(), new NotEnoughIngredientsException(), excCache);
			} catch (NotEnoughIngredientsException e2) {
			}
			addPreparatStockEntry(item.getIdProdusReteta(),item.getProdus(), f.getIdMagazie(), 
				item.getCantitate(), dataFabricare, pAchizitie, pVanzare, codBare, docLabel, factorPierderi);			
						
		}
		return true;
	}

	
	/**
	 * Updateaza datele legate de productie
	 */
	public boolean updateFabricatie(int idFabricare, int idMagazie, Timestamp dataFabricare, Timestamp newTimestamp, Vector items, Component parent) {
		try {
			if (!canModifyDocument(5, idFabricare)){
				DialogUtils.errorDialog(parent, "Nu puteti modifica aceasta productie", LangRoAll.nuPotContinua);
				connectionPool.requestConnection().rollback();
				connectionPool.releaseConnection();
				return false;							
			}
			getClDao().deleteFabricareItems(idFabricare);		
			if (!DateUtils.sameMinute(dataFabricare, newTimestamp)){
				newTimestamp = getTimeDocument(5, newTimestamp);
			}
			documentDeleted(dataFabricare);
			documentDeleted(newTimestamp);
			getClDao().updateFabricare(idFabricare, newTimestamp, idMagazie);			
			addFabricareItems(items, idFabricare);	
			fabricareUpdated(idFabricare, newTimestamp, "Productie " + idFabricare);		
			connectionPool.commit();
			DialogUtils.okDialog(parent, "Operatie efectuata", LangRoAll.succes);
			return true;
		}	catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
			return false;
		}finally {
			connectionPool.releaseConnection();
		}			
	}

	public int getProductRetetaForStockId(Integer idSubracted) {
		try {
			return getClDao().getIdProductByIdStock(idSubracted);
		}catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
			connectionPool.releaseConnection();
		}
		return -1;
	}

	

	private void addPreparatStockEntry(int idProdusReteta, String produs, int idMagazie, 
		float qty, Timestamp dataPreparare, float pAchizitie, float pVanzare, String codBare, String docLabel,
		boolean changePriceAlg) throws SQLException {

		int idProdus = getClDao().getPreparatByIdReteta(idProdusReteta);
		if (idProdus == -1) {						
			stockLogic.addStock(produs, UnitsLogic.getInstance().getUnitByName("buc").getId(), 0, 0, pVanzare, true);
			idProdus = connectionPool.requestConnection().getIndentityLocal();			
			getClDao().addPreparare(idProdusReteta, idProdus);						
		}
		stockLogic.addFisaMagazieIntrareNoCommit(idProdus, idMagazie, 
			5, docLabel, dataPreparare, pAchizitie, pVanzare, qty,
			qty * pAchizitie, qty * pVanzare, produs, codBare, changePriceAlg, StockLogic.COMANDA_TYPE.EFECTUAT, -1);	
	}

	
	/**
	 * Adauga o fabricare pe baza Sale-urilor curente din 
	 * order
	 */
	public boolean productie(Vector vSales, Order order, int idMagazie){
		try {
			Vector items = new Vector();
			for (int idx = 0;idx<vSales.size(); idx++){
				Sale sale = (Sale)vSales.elementAt(idx);
				PreparareEntry item = new PreparareEntry();
				float quantity = sale.getCantitateMarcata();				
				float pVanzare = getPriceForProductCommit(sale.getIdProduct(),DateUtils.getCurrentTimestamp());
				item.setCantitate(quantity);
				item.setProdus(sale.getProductName());
				float valoare = quantity * pVanzare;
				item.setPretVanzare(pVanzare);
				item.setValoareVanzare(valoare);			
				item.setIdProdusReteta(getIdReteta(sale.getIdProduct()));
				items.add(item);								
			}
			preparareProduseNoCommit(items, idMagazie, DateUtils.getCurrentTimestamp());
			
			// avem de facut si un bon de consum
			
			Vector bonItems = getBonConsumItems(items, usersLogic.getUserByIdNoCommit(order.getUser()));
			// determinam valoarea efectiva de bon consum			
			float valoare = 0;
			for (int i = 0; i < bonItems.size(); i++) {
				BonConsumItem bci = (BonConsumItem)bonItems.elementAt(i);
				valoare += bci.getCantitate() * bci.getPretAcz();
			}
			stockLogic.adaugaBonConsumNoCommit(idMagazie, DateUtils.getCurrentTimestamp(), bonItems, "Bon consum", true, valoare,1, null);
			deleteOrderNoCommit(order, null, "", null, false);
			connectionPool.commit();
			return true;
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
			return false;
		}finally {
			connectionPool.releaseConnection();
		}
	}

	private Vector elements = new Vector();

	private Server server;

	/**
	 * Cost price of one product. If it has a recipe, the cost is the ingredient total. If it has
	 * none, the cost comes from its stock entry, taken first from the stockPret map (keyed by
	 * stock id) and otherwise from the backup buy price. The result is 0 when there is neither a
	 * recipe nor a stock, when ingredients are insufficient, or when the recipe refers back to
	 * itself.
	 */
	public float getPretCost(int idProdus, int idReteta, String produsName, Hashtable stockPret) throws SQLException {
		float pretCost = 0;
		if (idReteta > 0) {
			try {
				Vector ingrediente = new Vector();
				// A self-referencing recipe recurses without end; the StackOverflowError is caught
				// so that one bad product only logs an error and the result stays 0.
				pretCost = getPretIngredienteNoCommit(idReteta, new NotEnoughIngredientsException(), ingrediente);
			} catch (NotEnoughIngredientsException e) {
			} catch (StackOverflowError e) {
				e.getMessage();
				Logger.logError(this, "Produsul " + produsName + " are reteta incorecta ( recursiva )");
			}
		} else {
			// cauta in stocuri
			int idStock = getInstance().getIdStockNoCommit(idProdus);
			if (idStock > 0) {
				boolean haveFinalStockPrice = false;
				if (stockPret != null) {
					Float f = (Float) stockPret.get(idStock);
					if (f != null) {
						pretCost = f.floatValue();
						haveFinalStockPrice = true;
					}
				}
				if (!haveFinalStockPrice) {
					pretCost = (float) stockLogic.getBackupBuyPriceNoCommit(idStock);
				}
			}
		}
		return pretCost;
	}

	public AdaosReportEntry getAdaosEntry(Product p) throws SQLException {
		int idReteta = getIdRetetaNoCommit(p.getId());
		AdaosReportEntry adaosEntry = new AdaosReportEntry();
		float pretVanzare = getPriceForProductNoCommit(p.getId(), DateUtils.getCurrentTimestamp());
		adaosEntry.setPretVanzare(pretVanzare);
		adaosEntry.setProdus(p.getName());
		if (idReteta > 0) {
			adaosEntry.setIdReteta(idReteta);
			try {
				float costIngrediente = 0;
				Vector missingIngredients = new Vector();
				costIngrediente = getPretIngredienteNoCommit(idReteta, new NotEnoughIngredientsException(),
						missingIngredients);
				adaosEntry.setValIngrediente(costIngrediente);
				// calculam tva
				int idCategorie = p.getIdCategorie();
				Categorie categorie = nomenclaturaLogic.getCategoryByIdNoCommit(idCategorie);
				float tva = TvaLogic.getInstance().getTvaByIdNoCommit(categorie.getIdTva()).getCota();
				// The markup coefficient compares the sale price with the ingredient cost plus
				// VAT. Example: price 12, cost 5, VAT 0.2 gives 12 / 6 = 2.0, which is 100%. A
				// cost of 0 makes this Infinity or NaN, not an exception.
				float adaos = pretVanzare / (costIngrediente * (1 + tva));
				float adaosProcent = (adaos - 1) * 100;
				adaosEntry.setAdaosCoef(adaos);
				adaosEntry.setAdaosProcent(adaosProcent);
				// The margin amount is the sale price without VAT minus the cost; for the example
				// above that is 10 - 5 = 5.
				float valWithoutVat = pretVanzare / (1 + tva);
				adaosEntry.setDiffValoare(valWithoutVat - costIngrediente);
				adaosEntry.setCompleted(true);
			} catch (NotEnoughIngredientsException e) {
				// daca sunt ingrediente insuficiente nu calculam
			} catch (StackOverflowError e) {
				e.getMessage();
				Logger.logError(this, "Produsul " + p.getName() + " are reteta incorecta ( recursiva )");
			}
		} else {
			// cauta in stocuri
			int idStock = getInstance().getIdStockNoCommit(p.getId());
			if (idStock > 0) {
				float valoarePretAchizitie = (float) stockLogic.getBackupBuyPriceNoCommit(idStock);
				adaosEntry.setValIngrediente(valoarePretAchizitie);
				adaosEntry.setCompleted(true);
				adaosEntry.setIdStock(idStock);
			}
		}
		// Runs on every path, including products left incomplete because of missing ingredients or
		// recursion.
		adaosEntry.computeByPretVanzare(pretVanzare);
		return adaosEntry;
	}

	/**
	 * Builds a markup entry for every product on one pooled connection. If one product fails with
	 * SQLException, the remaining products are skipped but the entries already built are still
	 * sorted and returned. The filters argument is not read.
	 */
	public Vector getAdaosReport(Hashtable filters) {
		Vector entries = new Vector();
		Vector products = nomenclaturaLogic.getAllProducts(0);
		try {
			for (int i = 0; i < products.size(); i++) {
				Product prod = (Product) products.elementAt(i);
				AdaosReportEntry entry = getAdaosEntry(prod);
				entries.add(entry);
			}
			
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
		Collections.sort(entries, new AdaosEntryComparator(this));
		return entries;
	}

	/**
	 * Adds up the ingredient consumption of every prepared entry into one item per stock id, each
	 * scaled by the prepared quantity.
	 */
	public Vector getBonConsumItems(Vector pentries, User u) {
		Hashtable ingrediente = new Hashtable();
		for (int i = 0; i < pentries.size(); i++) {
			PreparareEntry entry = (PreparareEntry) pentries.elementAt(i);
			int idReteta = entry.getIdProdusReteta();
			float multiplier = entry.getCantitate();
			Vector retetaEntries = getRecipesForProdusReteta(idReteta, u.getLanguage());
			for (int j = 0; j < retetaEntries.size(); j++) {
				NewRecipeEntry retEntry = (NewRecipeEntry) retetaEntries.elementAt(j);
				addRecipeConsumption(retEntry, ingrediente, multiplier, u.getLanguage());
			}
		}
		// The order of the items is the Hashtable's order, not the order of the recipe entries.
		return new Vector(ingrediente.values());
	}

	/**
	 * Adds one recipe line into the against map. A stock ingredient adds quantity times multiplier
	 * to the item for its stock id. A product line is expanded through that product's own recipe,
	 * using the already-scaled quantity as the new multiplier. Example: 2 portions times 0.5 of a
	 * sub-product times 100 g of flour gives 100 g. There is no guard against cycles. Nested recipes
	 * are read in idLang, the language of the user given to getBonConsumItems.
	 */
	private void addRecipeConsumption(NewRecipeEntry retEntry, Hashtable against, float multiplier, int idLang) {
		float cantitate = retEntry.getQuantity() * multiplier;
		String denumire = retEntry.getName();
		int idStock = retEntry.getIdStock();
		if (idStock > 0) {
			// inseamna ca e ingredient cu cantitate
			BonConsumItem bonItem = (BonConsumItem) against.get(idStock);
			if (bonItem == null) {
				bonItem = new BonConsumItem();
				bonItem.setCantitate(cantitate);
				bonItem.setDenumire(denumire);
				bonItem.setIdStock(idStock);
				against.put(idStock, bonItem);
			} else {
				bonItem.setCantitate(bonItem.getCantitate() + cantitate);
			}
		} else {
			int idProdus = retEntry.getIdProduct();
			if (idProdus > 0) {
				int idReteta = getIdReteta(idProdus);
				Vector retetaEntries = getRecipesForProdusReteta(idReteta, idLang);
				for (int j = 0; j < retetaEntries.size(); j++) {
					NewRecipeEntry recursiveRetEntry = (NewRecipeEntry) retetaEntries.elementAt(j);
					addRecipeConsumption(recursiveRetEntry, against, cantitate, idLang);
				}
			} else {
				System.out.println("SHIT. this shouldnt'd happen !");
			}
		}
	}

	public Vector getAllDocumenteNevalidate() {
		try {
			return getAllDocumenteNevalidateNoCommit();
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
		return new Vector();
	}

	public Vector getAllDocumenteNevalidateNoCommit() throws SQLException {
		return getClDao().getDocumentNevalidate();
	}

	public Vector getDocumente(Hashtable filters, int tipDocument) {
		Date startDate = (Date) filters.get(Constants.START_KEY);
		Date stopDate = (Date) filters.get(Constants.STOP_KEY);
		try {
			// Both START_KEY and STOP_KEY must be present in filters, or a NullPointerException is
			// thrown before the try.
			return getClDao().getDocumente(new Timestamp(startDate.getTime()), new Timestamp(stopDate.getTime()),
					tipDocument);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
		return new Vector();
	}

	public void valideazaPanaLaData(Timestamp date) {
		try {
			getClDao().valideazaPanaLaData(date);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			connectionPool.releaseConnection();
		}

	}

	public Document getDocumentNeprocesat() {
		try {
			return getDocumentNeprocesatNoCommit();
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
		return null;
	}

	public Document getDocumentNeprocesatNoCommit() throws SQLException {
		return getClDao().getDocumentNeprocesat();
	}

	/**
	 * Marks as unprocessed every document after the last validation, or every document if nothing
	 * has been validated yet (epoch 0).
	 */
	public void recalculeazaDocumenteNevalidate() {
		try {
			Timestamp date = getClDao().getLastValidate();
			if (date == null) {
				date = new Timestamp(0);
			}
			getClDao().setDocumenteUlterioareNeprocesate(date);
			// Commits directly on the connection instead of through connectionPool.commit.
			connectionPool.requestConnection().commitTransaction();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

	public void deleteDocumente(Timestamp startDate, Timestamp stopDate) {
	}

	/**
	 * Replays one document by dispatching on the first non-zero id field. The order of the checks
	 * matters when more than one id is set. Returns false when no id matches. A price change also
	 * returns false, even after it has been processed.
	 */
	public boolean proceseazaDocument(Document document) throws SQLException {
		if (document.getIdFactura() != 0) {
			int idFactura = document.getIdFactura();
			return ContaLogic.getInstance().reproceseazaFacturaNoCommit(idFactura, document.getTimeDocument(),
					document.getDocument(), document.isFiscal(), document.getComandaType());
		} else if (document.getIdOrder() != 0) {
			return descarcaNotaFast(getOrderByIdNoCommit(document.getIdOrder()), document,
					VpConfig.getInstance().descarcaAllSales);
		} else if (document.getIdTransfer() != 0) {
			return stockLogic.reproceseazaTransferNoCommit(document.getIdTransfer(), document.getDocument(),
					document.getTimeDocument(), document.isFiscal(), document.getComandaType());
		} else if (document.getIdConsum() != 0) {
			return stockLogic.reproceseazaConsumNoCommit(document.getIdConsum(), document.getDocument(),
					document.getTimeDocument(), document.isFiscal(), document.getComandaType());
		} else if (document.getIdProductie() != 0) {
			return reprocesareFabricatie(document.getIdProductie(), document.getDocument(), document.getTimeDocument(),
					document.isFiscal());
		} else if (document.getIdFacturaEmisa() != 0) {
			return FacturiLogic.getInstance().reprocessFacturaNoCommit(document.getIdFacturaEmisa(),
					document.getTimeDocument(), document.getDocument(), document.isFiscal(), false, document.getComandaType());
		} else if (document.getIdCorectie() != 0) {
			int idCorectie = document.getIdCorectie();
			Corectie corectie = stockLogic.getCorectieByIdNoCommit(idCorectie);
			Vector items = stockLogic.getCorectieItemsNoCommit(corectie.getId());
			// Correction items are applied to the correction's own storage at its add date, with
			// the document's number and fiscal flag.
			stockLogic.processCorectieItems(items, corectie.getIdMagazie(), corectie.getDateadd(), document.getDocument(), document.isFiscal(), document.getComandaType());
			return true;
		} else if (document.getIdModificarePret() != 0) {
			stockLogic.processModificarePret(document.getIdModificarePret(), document.getComandaType());
		}
		return false;
	}

	public void updateTimeForDocument(Document document) {
		try {
			updateTimeForDocumentNoCommit(document);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}

		} finally {
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Moves the document to a free millisecond in its type's slot and saves it. The checks follow
	 * the same order of id fields as proceseazaDocument. A document with none of these ids set
	 * gets a null time.
	 */
	public void updateTimeForDocumentNoCommit(Document document) throws SQLException {
		Timestamp newTimeDocument = null;
		if (document.getIdFactura() != 0) {
			newTimeDocument = getTimeDocument(2, document.getTimeDocument());
		} else if (document.getIdOrder() != 0) {
			newTimeDocument = getTimeDocument(3, document.getTimeDocument());
		} else if (document.getIdTransfer() != 0) {
			newTimeDocument = getTimeDocument(7, document.getTimeDocument());
		} else if (document.getIdConsum() != 0) {
			newTimeDocument = getTimeDocument(4, document.getTimeDocument());
		} else if (document.getIdProductie() != 0) {
			newTimeDocument = getTimeDocument(5, document.getTimeDocument());
		} else if (document.getIdFacturaEmisa() != 0) {
			newTimeDocument = getTimeDocument(8, document.getTimeDocument());
		} else if (document.getIdCorectie() != 0) {
			newTimeDocument = getTimeDocument(9, document.getTimeDocument());
		} else if (document.getIdModificarePret() != 0) {
			newTimeDocument = getTimeDocument(6, document.getTimeDocument());
		}
		document.setTimeDocument(newTimeDocument);
		getClDao().updateDocument(document.getId(), document.getTimeDocument(), document.getDocument(),
				document.isFiscal());
		Logger.logDebugVerbose(this, "Updated time for document due to duplication : " + document.getDocument() + " ,"
				+ document.getTimeDocument());
	}

	/**
	 * The new document id is the connection's last identity value, so this must run on the same
	 * connection, straight after the insert.
	 */
	public int facturaAdded(int idFactura, Timestamp timeDocument, String document, boolean fiscal) throws SQLException {
		getClDao().addDocumentFactura(idFactura, timeDocument, document, fiscal);
		return connectionPool.requestConnection().getIndentityLocal();
	}

	public void facturaUpdated(int idFactura, Timestamp timeDocument, String document, boolean fiscal)
			throws SQLException {
		// After an update the document is flagged as unprocessed so it will be replayed.
		int idDocument = getDocumentId(2, idFactura);
		getClDao().updateDocument(idDocument, timeDocument, document, fiscal);
		getClDao().documentNeprocesat(idDocument);
	}

	public int orderAdded(int idOrder, Timestamp timeDocument, String document, boolean fiscal) throws SQLException {
		getClDao().addDocumentOrder(idOrder, timeDocument, document, fiscal);
		return connectionPool.requestConnection().getIndentityLocal();
	}

	public int facturaEmisaAdded(int idFacturaEmisa, Timestamp timeDocument, String document, boolean fiscal) throws SQLException {
		getClDao().addDocumentFacturaEmisa(idFacturaEmisa, timeDocument, document, fiscal);
		return connectionPool.requestConnection().getIndentityLocal();
	}

	public void facturaEmisaUpdated(int idFacturaEmisa, Timestamp timeDocument, String document, boolean fiscal) throws SQLException {
		int idDocument = getDocumentId(8, idFacturaEmisa);
		getClDao().updateDocument(idDocument, timeDocument, document, fiscal);
		getClDao().documentNeprocesat(idDocument);
	}

	public int consumAdded(int idConsum, Timestamp timeDocument, String document, boolean fiscal) throws SQLException {
		getClDao().addDocumentConsum(idConsum, timeDocument, document, fiscal);
		return connectionPool.requestConnection().getIndentityLocal();
	}

	public void consumUpdated(int idConsum, Timestamp timeDocument, String document, boolean fiscal) throws SQLException {
		int idDocument = getDocumentId(4, idConsum);
		getClDao().updateDocument(idDocument, timeDocument, document, fiscal);
		getClDao().documentNeprocesat(idDocument);
	}

	public int corectieAdded(int idCorectie, Timestamp timeDocument, String document, boolean fiscal) throws SQLException {
		getClDao().addDocumentCorectie(idCorectie, timeDocument, document, fiscal);
		return connectionPool.requestConnection().getIndentityLocal();
	}

	public void corectieUpdated(int idCorectie, Timestamp timeDocument, String document, boolean fiscal) throws SQLException {
		int idDocument = getDocumentId(9, idCorectie);
		getClDao().updateDocument(idDocument, timeDocument, document, fiscal);
		getClDao().documentNeprocesat(idDocument);
	}

	public int modificarePretAdded(int idModificarePret, Timestamp timeDocument, String document, boolean fiscal) throws SQLException {
		getClDao().addModificarePret(idModificarePret, timeDocument, document, fiscal);
		return connectionPool.requestConnection().getIndentityLocal();
	}

	public void modificarePretUpdated(int idModificarePret, Timestamp timeDocument, String document, boolean fiscal) throws SQLException {
		int idDocument = getDocumentId(6, idModificarePret);
		getClDao().updateDocument(idDocument, timeDocument, document, fiscal);
		getClDao().documentNeprocesat(idDocument);
	}

	
	/**
	 * Inserts a correction document, exactly like corectieAdded.
	 */
	public int mod(int idCorectie, Timestamp timeDocument, String document, boolean fiscal) throws SQLException {
		getClDao().addDocumentCorectie(idCorectie, timeDocument, document, fiscal);
		return connectionPool.requestConnection().getIndentityLocal();
	}

	
	public int transferAdded(int idTransfer, Timestamp timeDocument, String document) throws SQLException {
		getClDao().addDocumentTransfer(idTransfer, timeDocument, document);
		return connectionPool.requestConnection().getIndentityLocal();
	}

	public void transferUpdated(int idTransfer, Timestamp timeDocument, String document) throws SQLException {
		int idDocument = getDocumentId(7, idTransfer);
		// Transfer and production documents are always stored as fiscal.
		getClDao().updateDocument(idDocument, timeDocument, document, true);
		getClDao().documentNeprocesat(idDocument);
	}

	public int fabricareAdded(int idFabricare, Timestamp timeDocument, String document) throws SQLException {
		getClDao().addDocumentFabricare(idFabricare, timeDocument, document);
		return connectionPool.requestConnection().getIndentityLocal();
	}

	public void fabricareUpdated(int idFabricare, Timestamp timeDocument, String document) throws SQLException {
		int idDocument = getDocumentId(5, idFabricare);
		getClDao().updateDocument(idDocument, timeDocument, document, true);
		getClDao().documentNeprocesat(idDocument);
	}

	/**
	 * Status value 3 in element 0 blocks modification; element 1 holds the document's own id (see
	 * getDocumentId).
	 */
	public boolean canModifyDocument(int tipDocument, int idDocument) throws SQLException {
		int[] statusdoc = getClDao().getStatusForDocumentAndTip(tipDocument, idDocument);
		if (statusdoc[0] == 3) {
			return false;
		}

		return true;
	}

	/**
	 * A document may be added only strictly after the last validation time; a time equal to it is
	 * refused. With no validation recorded, every time is accepted.
	 */
	public boolean canAddDocument(Timestamp timeDocument) throws SQLException {
		Timestamp lastValidationTime = getClDao().getLastValidate();
		if (lastValidationTime != null) {
			if (lastValidationTime.compareTo(timeDocument) < 0) {
				return true;
			}
			return false;
		}
		return true;
	}

	public int getDocumentId(int tip, int idDocument) throws SQLException {
		int[] data = getClDao().getStatusForDocumentAndTip(tip, idDocument);
		return data[1];
	}

	public void documentProcessed(int idDocument) throws SQLException {
		getClDao().documentProcesat(idDocument);
	}

	/**
	 * Removes stock cards and consumption recorded at exactly this time.
	 */
	public void documentDeleted(Timestamp timeDocument) throws SQLException {
		StockLogic.getInstance().deleteFiseMagazieLaData(timeDocument);
		StockLogic.getInstance().deleteStockConsumLaData(timeDocument);
	}

	/**
	 * Only intake (2) and sales (3, 13) are handled here; all other types are silently ignored.
	 */
	public void deleteAllDocuments(int tipDocument) throws SQLException {
		switch (tipDocument) {
		case 2:
			getClDao().deleteAllDocuments("id_intrare", connectionPool.requestConnection().getConnection());
			break;
		case 3:
		case 13:
			getClDao().deleteAllDocuments("id_order", connectionPool.requestConnection().getConnection());
			break;
		default:
			break;
		}

	}

	/**
	 * Removes the stock consumption after the date and marks the later documents as unprocessed,
	 * together in one transaction; both steps are rolled back on error.
	 */
	public void recalculareDeLaData(Timestamp date) {
		try {
			stockLogic.deleteStockConsumDupaData(date);
			getClDao().setDocumenteUlterioareNeprocesate(date);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Timpii documentelor sunt repartizati pe intervale de cate 100 de milisecunde
	 * in cadrul secundei, dupa tipul documentului :
	 * 0. intrari
	 * 1. transferuri
	 * 3. corectii
	 * 4. vanzari
	 * 5. bonuri de consum
	 * 6. facturi emise
	 * 7. productie
	 * 8. modif pret
	 * 9. restul
	 * daca intervalul e ocupat pana la capat, se trece la minutul urmator
	 * @throws SQLException 
	 */
	public Timestamp getTimeDocument(int tipDocument, Timestamp timeDocumentPropozed) throws SQLException {
		// Maps the document type code to its millisecond slot. The type codes (2, 3/13, 4, ...)
		// are not the same numbers as the slot indices in the list above: type 7 (transfer) goes
		// to slot 1, type 9 (correction) to slot 3, and unknown types to slot 9.
		Timestamp selectedTimestamp = timeDocumentPropozed;
		switch (tipDocument) {
		case 2:
			selectedTimestamp = findFreeTimestamp(0, timeDocumentPropozed);
			break;
		case 3:
		case 13:
			// Sales dated more than five days before the license date are only printed to the
			// console; the time is still assigned as normal.
			if( DateUtils.addDaysToDate( LicenseManager.licenseDate , -5 ).after( timeDocumentPropozed ) ) {
				System.out.println("Data < data licentierii ; licenseDate: "+LicenseManager.licenseDate+" ; proposedTime: "+timeDocumentPropozed ); 
			}
			selectedTimestamp = findFreeTimestamp(4, timeDocumentPropozed);
			break;
		case 4:
			selectedTimestamp = findFreeTimestamp(5, timeDocumentPropozed);
			break;
		case 5:
			selectedTimestamp = findFreeTimestamp(7, timeDocumentPropozed);
			break;
		case 6:
			selectedTimestamp = findFreeTimestamp(8, timeDocumentPropozed);
			break;
		case 7:
			selectedTimestamp = findFreeTimestamp(1, timeDocumentPropozed);
			break;
		case 8:
			selectedTimestamp = findFreeTimestamp(6, timeDocumentPropozed);
			break;
		case 9:
			selectedTimestamp = findFreeTimestamp(3, timeDocumentPropozed);
			break;
		default:
			selectedTimestamp = findFreeTimestamp(9, timeDocumentPropozed);
			break;
		}
		return selectedTimestamp;
	}

	

	

	 /**
	  * Finds a time for a document inside slot sTimestamp of the second, slot n covering
	  * milliseconds n*100 up to (n+1)*100. It reads every document already in the slot and takes
	  * the millisecond just after the latest one. Example: slot 4 is 400..500; if the latest
	  * existing document is at .412, the result is .413.
	  */
	 private Timestamp findFreeTimestamp( int sTimestamp , Timestamp initialChoice ) {
		boolean found = false;
		Timestamp selectedTimestamp = initialChoice;
		int startMillis = sTimestamp * 100; // 0 + , 100 + , 200 +
		int stopMillis = ( sTimestamp + 1 ) * 100;  // 100 + , 200 + , ...
		while( ! found ) {
			 Timestamp timeDocument =  selectedTimestamp;
			 Timestamp startDate = DateUtils.setMillis( timeDocument, startMillis );
			 Timestamp stopDate = DateUtils.setMillis( timeDocument, stopMillis );
			 Vector doc = new Vector();
			 try {
				// Type -1 asks for documents of every type in the window; when the query fails,
				// doc stays empty and the slot start is used.
				doc = getClDao().getDocumente( startDate , stopDate , -1 );
			} catch (SQLException e) {
				Logger.logException(this,e);
			} finally {
				try {
					connectionPool.commit();
				} catch (SQLException e) {
					Logger.logException(this,e);
				}
				connectionPool.releaseConnection();
			}
			 // The search starts from the slot start, so an empty slot gives startMillis + 1, e.g.
			 // .401 for slot 4, never .400.
			 Timestamp latestTimestamp = startDate;
			 for( int i= 0; i < doc.size();i++ ) {
			 	Document d = (Document)doc.elementAt(i);
			 	if( d.getTimeDocument().compareTo( latestTimestamp ) > 0 ) {
			 		latestTimestamp = d.getTimeDocument();
			 	}
			 }
			// Only the millisecond part of the latest time counts; the seconds and minutes of
			// selectedTimestamp are kept.
			int millis = (int)( latestTimestamp.getTime() % 1000 ); 
			// The slot is full once the next millisecond would reach stopMillis; for slot 4 the
			// last usable value is .499.
			if( millis + 1 < stopMillis ) {
				found = true;
				selectedTimestamp = DateUtils.setMillis( selectedTimestamp , millis + 1 ) ;
			} else {
				// This changes the passed Timestamp object itself, so on overflow the caller's
				// initialChoice is moved forward by one minute as well. The search then starts
				// again at the beginning of the same slot in that minute.
				selectedTimestamp.setTime( DateUtils.addMinutesToDate( selectedTimestamp, 1 ).getTime() );
				selectedTimestamp = DateUtils.setMillis( selectedTimestamp , startMillis );
			}
		 }
		 return selectedTimestamp;
	}

	@Override
	public Vector getAllTipDocument() {
		Vector v = new Vector();
		v.add( new TipDocument(2 ,"Intrare"));
		v.add( new TipDocument(3,"Vanzare"));
		v.add( new TipDocument(13,"Vanzare protocol"));
		v.add( new TipDocument(4,"Bon consum"));
		v.add( new TipDocument(5,"Productie"));
		v.add( new TipDocument(6,"Modif pret"));
		v.add( new TipDocument(7,"Transfer"));
		v.add( new TipDocument(8,"Factura emisa"));
		v.add( new TipDocument(9,"Corectie"));
		return v;
	}

    private Vector entries = new Vector();

    public Vector getTipDocumentConsum() {
        Vector tipuri = new Vector();
        tipuri.add(new TipDocument(3, "Vanzare"));
        tipuri.add(new TipDocument(13, "Vanzare protocol"));
        tipuri.add(new TipDocument(4, "Bon consum"));
        tipuri.add(new TipDocument(7, "Transfer"));
        tipuri.add(new TipDocument(8, "Factura emisa"));
        tipuri.add(new TipDocument(9, "Corectie"));
        return tipuri;
    }

    
    public void alertProductie(User user) {
        if (user == null) {
            return;
        }
        if (VpConfig.getInstance().productieAlert) {
            String text = "";
            for (Sectie s : (Vector<Sectie>) getSectii()) {
                String key = "productie_" + s.getId() + "_" + user.getId();
                Vector messages = Messenger.getInstance().getMessages(key);
                if (messages == null || messages.size() == 0) {
                    continue;
                }
                for (Message m : (Vector<Message>) messages) {
                    text += "<li>" + m.getText();
                }
                DialogUtils.htmlOkFocusEaterDialog(GuiUtils.currentFrame, text, s.getName());
                Messenger.getInstance().deleteMessagesByChannel(key);
            }
        }
    }

    
    public Vector getNecesarReport(Vector content, int idDepozit) {
        Hashtable<Integer, NecesarReportEntry> hash =
                new Hashtable<Integer, NecesarReportEntry>();

        for (int i = 0; i < content.size(); i++) {
            PreparareEntry entry = (PreparareEntry) content.elementAt(i);
            Vector componente = getRecipesForProdusReteta(
                    entry.getIdProdusReteta(), AdministrationPanel.loggedUser.getLanguage());
            for (int j = 0; j < componente.size(); j++) {
                NewRecipeEntry nre = (NewRecipeEntry) componente.elementAt(j);
                float quantity = nre.getQuantity() * entry.getCantitate();
                String name = nre.getName();
                int idStock = nre.getIdStock();
                NecesarReportEntry re = hash.get(idStock);
                if (re != null) {
                    //Update quantity
                    re.setNecesar(re.getNecesar() + quantity);
                    re.setDeAchizitionat(re.getNecesar() - re.getExistent());
                    if(re.getDeAchizitionat()<0){
                        re.setDeAchizitionat(0);
                    }
                } else {
                    //Create new
                    re = new NecesarReportEntry();
                    Vector stocks = stockLogic.getStocksViewsForMagazie(-1, idStock, -1, -1,
                            false, -1, idDepozit);
                    float existent = 0;
                    if (stocks != null) {
                        for (StockViewEntry sve : (Vector<StockViewEntry>) stocks) {
                            existent += sve.getStocActual();
                        }
                    }
                    re.setExistent(existent);
                    re.setNecesar(quantity);


                    re.setDeAchizitionat(re.getNecesar() - re.getExistent());
                    if(re.getDeAchizitionat()<0){
                        re.setDeAchizitionat(0);
                    }

                    re.setProdus(name);
                    re.setUm(nre.getUm());
                    hash.put(idStock, re);
                }
            }
        }
        Vector v = new Vector(hash.values());
        Collections.sort(v);
        return v;
    }

    public String getDetails(int productId) {
        StringBuffer buffer = new StringBuffer();

        buffer.append("Materii prime:\n\n");
        int idReteta = getIdReteta(nomenclaturaLogic.getProductById(productId).getId());
        Vector components = getRecipesForProdusReteta(idReteta, 1);
        for (int i = 0; i < components.size(); i++) {
            NewRecipeEntry nre = (NewRecipeEntry) components.elementAt(i);
            buffer.append(nre.getName() + " " + nre.getQuantity() + " " + nre.getUm() + "\n");
        }
        buffer.append('\n');
        buffer.append('\n');
        buffer.append("Mod preparare:\n\n");
        buffer.append(getModPreparareForReteta(idReteta));
        return buffer.toString();
    }

    public Vector getWaiters() {
        return UsersLogic.getInstance().getUsersInGroup("group_fo_users");
    }

    public boolean incasatFromProductie(int table, int waiter) throws SQLException {
        Order o = getOrderByIdNoCommit(table);
        assignUserToOrder(waiter, o);

        if (!VpConfig.getInstance().bonFiscalAtNota) {
            if (!cashRegisterLikesPlatiNoCommit(o)) {
                DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.casaMarcatUnModPlata,
                        LangRoAll.nuPotContinua);
                return false;
            }
            printBonFiscal(o, true, -1);
        }
        closeOrderNoCommit(o, null);
        return true;
    }

    public boolean notaFromProductie(int table, int waiter) throws SQLException {
        Order o = getOrderByIdNoCommit(table);
        assignUserToOrder(waiter, o);
        laPlataOrderNoCommit(o, getTableByIdNoCommit(o.getTable()), false,
                VpConfig.getInstance().remizaAutomata,
                null, false, -1);

        if (VpConfig.getInstance().bonFiscalAtNota) {
            if (!cashRegisterLikesPlatiNoCommit(o)) {
                DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.casaMarcatUnModPlata,
                        LangRoAll.nuPotContinua);
                return false;
            }
            printBonFiscal(o, true, -1);
        }

        return true;
    }

    public Vector getRealWaiters() {
        Vector v = UsersLogic.getInstance().getUsersInGroup("group_fo_users");
        Vector result = new Vector();
        for (int i = 0; i < v.size(); i++) {
            User u = (User) v.elementAt(i);
            if (u.isVirtual()) {
                continue;
            }
            result.add(u);
        }
        return result;
    }

    public Vector getAdmins() {
        return UsersLogic.getInstance().getUsersInGroup("group_bo_users");
    }

    public Vector getVanzariPeZile(Hashtable params) {
        try {
            Date startDate = (Date) params.get(Constants.START_KEY);
            Date stopDate = (Date) params.get(Constants.STOP_KEY);
            Timestamp fromDate = new Timestamp(startDate.getTime());
            Timestamp toDate = new Timestamp(stopDate.getTime());
            Vector result = getClDao().getVanzariPeZile(fromDate, toDate);
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();
            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector();
        }
    }

    public String canDeleteUser(User user) {
        Vector deschise = getOpenOrdersByUser(user);
        if (deschise.size() > 0) {
            return "Acest utilizator are mese deschise";
        }
        return null;
    }

    public Vector getLocationsByLocationNames(Vector names) {
        Vector result = new Vector();
        for (int i = 0; i < names.size(); i++) {
            result.add(getLocationByName((String) names.elementAt(i)));
        }
        return result;
    }

    public Vector getDetaliiForVanzareNedescarcata(int vanzareId, int source) {
        return new Vector();
    }

    public void transformaRetetaInProdusFinit(int idReteta, int idProdus) {
        Product produs = nomenclaturaLogic.getProductById(idProdus);
        float pret = getPriceForProductCommit(idProdus, DateUtils.getCurrentTimestamp());

        try {
            int idStock = stockLogic.addStockNoCommit(produs.getName(), 1, 0, 0, pret, true);
            stockLogic.pasteExistingProductToStock(idStock, idProdus);

            Vector items = getRestProductsDao().getRecipeItemsForProdusRetetaId(idReteta);
            for (int i = 0; i < items.size(); i++) {
                RecipeItem item = (RecipeItem) items.elementAt(i);
                getRestProductsDao().deleteRecipeItem(item.getId());
            }
            getRestProductsDao().deleteProdusReteta(idReteta);

            connectionPool.commit();
            stockLogic.stockAdded(idStock);
            NomeclaturaLogic.getInstance().productAdded(idProdus, pret);
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public boolean transformaProdusFinitInReteta(int stockId, int productId, double quantity,
            boolean delete, boolean addAsIngredient, Component dialog) {
        boolean result = false;

        try {
            Vector items = new Vector();
            getRestProductsDao().addProdusReteta(productId, quantity, "", true);
            int recipeId = connectionPool.requestConnection().getIndentityLocal();


            //the product is no longer kept as a finished product in stock
            stockLogic.deleteProdusFinitByProductId(productId);
            if (addAsIngredient) {
                NewRecipeEntry nre = new NewRecipeEntry();
                nre.setQuantity(1);
                nre.setIdStock(stockId);
                items.add(nre);
            }
            if (delete) {
                stockLogic.deleteStock(stockId, dialog);
            }
            if (items.size() > 0) {
                addItemsToRetetaProductNoCommit(recipeId, items);
            }
            connectionPool.requestConnection().commitTransaction();
            result = true;
            notifyListeners(2);
            notifyObjectListeners(101,
                    nomenclaturaLogic.getProductById(productId));
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.requestConnection().rollback();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }

        return result;
    }

    public Vector getAllMeniuriActive() {
        Vector all = getAllMeniuri();
        Vector filtered = new Vector();
        for (Meniu m : (Vector<Meniu>) all) {
            if (!m.isActiv()) {
                continue;
            }

            try {
                long start = Formatters.TIME_FORMAT.parse(m.getOraStart()).getTime();
                long stop = Formatters.TIME_FORMAT.parse(m.getOraStop()).getTime();
                boolean active = PromotionPeriod.isPromotionActive(m.getZile(), 2,
                        m.getOraStart(), m.getOraStop(), new Date());
                if (active) {
                    filtered.add(m);
                }
            } catch (ParseException e) {
                Logger.logException(this, e);
            }
        }
        return filtered;
    }

    public Vector getAllMeniuri() {
        Vector result = new Vector();
        try {
            result = getClDao().getAllMeniuri(-1);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.requestConnection().commitTransaction();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }

        return result;
    }

    public Meniu getMeniuById(int menuId) {
        Meniu result = null;
        try {
            result = getClDao().getMeniuById(menuId);
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.commit();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
        return result;
    }

    public int addMeniu(String name, String start, String end, String zile) {
        int result = -1;
        try {
            getClDao().addMeniu(name, start, end, zile);
            result = connectionPool.getIdentityLocal();
            connectionPool.requestConnection().commitTransaction();
            notifyListeners(401);
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.requestConnection().rollback();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
        return result;
    }

    public void updateMeniu(String name, boolean activ, int menuId, String start, String end,
            String zile) {
        try {
            getClDao().updateMeniu(name, activ, start, end, zile, menuId);
            connectionPool.requestConnection().commitTransaction();
            notifyListeners(401);
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.requestConnection().rollback();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public void deleteMeniu(int menuId) {
        try {
            getClDao().deleteMeniu(menuId);
            connectionPool.requestConnection().commitTransaction();
            notifyListeners(401);
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.requestConnection().rollback();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public Vector getAllOptiuni() {
        Vector result = new Vector();
        try {
            result = getClDao().getAllOptiuni();
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.requestConnection().commitTransaction();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return result;
    }

    public Vector getOptiuniProdus(int menuId, int productId) {
        Vector result = null;
        try {
            result = getClDao().getOptiuniProdus(menuId, productId);
        } catch (SQLException e) {
            Logger.logException(this, e);
            result = new Vector();
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return result;
    }

    public Vector getOptiuniProdusFrontOffice(int menuId, int productId) {
        Vector result = null;
        try {
            Vector optiuni = getClDao().getOptiuniProdus(menuId, productId);

            //Translate categories to options
            Vector resolvedOptiuni = new Vector();
            for (int i = 0; i < optiuni.size(); i++) {
                OptiuneProdus op = (OptiuneProdus) optiuni.elementAt(i);
                if (op.getIdCategorie() > 0) {
                    Categorie c = nomenclaturaLogic.getCategoryById(op.getIdCategorie());
                    Vector prodsInCat = nomenclaturaLogic.getProductsForCategorie(c);
                    for (int j = 0; j < prodsInCat.size(); j++) {
                        Product p = (Product) prodsInCat.elementAt(j);
                        OptiuneProdus resolvedOP = new OptiuneProdus();
                        resolvedOP.setId(op.getId());
                        resolvedOP.setCantitate(op.getCantitate());
                        resolvedOP.setPret(op.getPret());
                        resolvedOP.setIdProdus(p.getId());
                        resolvedOP.setProduct(p.getName());
                        resolvedOptiuni.add(resolvedOP);
                    }
                } else {
                    resolvedOptiuni.add(op);
                }
            }

            Collections.sort(resolvedOptiuni, new OptiuneProdusComparator(this));

            result = resolvedOptiuni;
        } catch (SQLException e) {
            Logger.logException(this, e);
            result = new Vector();
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return result;
    }

    public Vector getOptiuniForMenu(int menuId) {
        Vector result = null;
        try {
            result = getClDao().getOptiuniForMenu(menuId);
        } catch (SQLException e) {
            Logger.logException(this, e);
            result = new Vector();
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return result;
    }

    public void addOptiuneProdus(int menuId, int produsId, int categoryId, int ordine,
            float cantitate, float pret) {
        try {
            getClDao().addOptiuneProdus(menuId, produsId, categoryId, ordine, cantitate, pret);
            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public void deleteOptiuneProdus(int produsId) {
        try {
            getClDao().deleteOptiuneProdus(produsId);
            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public void exportSalesToXml(Hashtable filters, Vector content, String file,
            float valoareTotala, int cardinalTotal, long documentNumber,
            String customAttributes) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<document cardinal=\"" + cardinalTotal + "\"" +
                " total=\"" + Utils.getString2Decimals(valoareTotala) + "\"");
        String tipuriPlata = "";
        Vector v = getPlatiForOrder(cardinalTotal);
        for (int i = 0; i < v.size(); i++) {
            Plata p = (Plata) v.elementAt(i);
            float suma = (float) p.getSuma();
            String tipPlata = p.getTipPlata();
            String current = tipPlata + "|" + Utils.getString2Decimals(suma);
            tipuriPlata += current + ";";
        }
        buffer.append(" tipuri_plata=\"" + tipuriPlata + "\"");
        buffer.append(" closedate=\"" + documentNumber + "\"");
        buffer.append(" " + customAttributes);
        buffer.append(">\n");
        buffer.append("<filters ");
        for (Object key : filters.keySet()) {
            Object value = filters.get(key);
            buffer.append("\t" + TextUtils.escapeForXML(key.toString()) + "=\"" +
                    TextUtils.escapeForXML(value.toString()) + "\"\n");
        }
        buffer.append("/>\n");
        for (int i = 0; i < content.size(); i++) {
            buffer.append("<sale ");
            SalesEntry entry = (SalesEntry) content.elementAt(i);
            buffer.append("\tprodus=\"" + TextUtils.escapeForXML(entry.getProduct()) + "\"\n");
            buffer.append("\tcodBare=\"" + entry.getProductCodBare() + "\"\n");
            buffer.append("\tpret=\"" + Utils.getString2Decimals(entry.getPrice()) + "\"\n");
            buffer.append("\tdiscount=\"" + Utils.getString2Decimals(entry.getDiscount()) + "\"\n");
            buffer.append("\tcantitate=\"" + Utils.getString3Decimals(entry.getQuantity()) + "\"\n");
            buffer.append("/>\n");
        }
        buffer.append("</document>");
        try {
            FileUtils.writeTextToFile(file, buffer.toString());
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    public void importMateriiPrimeMasterERP(String fileName) {
        try {
            ExcelUtils.readExcel(new File(fileName), new ProductsExcelImporter(this));
        } catch (IOException e) {
            Logger.logException(this, e);
        } catch (BiffException e) {
            Logger.logException(this, e);
        }
    }

    public void importRetetarMasterERP(String fileName) {
        try {
            ExcelUtils.readExcel(new File(fileName), new RecipeExcelImporter(this));
        } catch (IOException e) {
            Logger.logException(this, e);
        } catch (BiffException e) {
            Logger.logException(this, e);
        }
    }

	private Hashtable cachedOrders = new Hashtable();

	public void importProduseFromExcel(final String file) {
		try {
			ExcelUtils.readExcel(new File(file), new ProductExcelImporter(this));
		} catch (IOException e) {
			Logger.logException(this, e);
		} catch (BiffException e) {
			Logger.logException(this, e);
		}
	}

	public void importOrdersFromSilenceXml(String filename, Product produsDefault) {
		try {
			// Citire din fisier in tabela tampon
			Hashtable orders = new Hashtable();
			Vector waiters = getWaiters();
			Vector tables = getTables();
			if (waiters.size() > 0 && tables.size() > 0) {
				User defaultW = (User) waiters.get(0);
				Table defaultT = (Table) tables.get(0);
				Utils.importXml(new SilenceXmlHandler(this, defaultW, defaultT, orders, produsDefault), filename);
			}
			System.out.println("items read : " + orders.size());
			// Import in DB
			int imported = 0;
			for (SilenceOrder order : (Collection<SilenceOrder>) orders.values()) {
				Order newOrder = newOrderNoCommit(order.getIdTable(), order.getIdWaiter(), order.isProtocol());
				//
				Vector vSales = order.getSales();
				for (int i = 0; i < vSales.size(); i++) {
					SilenceSale sale = (SilenceSale) vSales.elementAt(i);
					//
					Sale s = buildSale(sale.getProduct(), 0f, sale.getQuantity(), "", -1, -1, -1, -1, -1, order.getClosedate().getTime(), sale.getPriceAfterDiscount(), "");
					s.setIdOrder(newOrder.getId());
					addSaleNoCommit(s, newOrder.getUser());
				}
				newOrder.setFiscal(order.isFiscal());
				getOrdersDao().setFiscal(newOrder);
				closeOrderFastNoCommit(newOrder, order.getClosedate());
				imported++;
			}
			connectionPool.commit();
		} catch (Exception e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

	public void importOrdersFromXml(String filename) {
		try {
			Utils.importXml(new OrderXmlHandler(this), filename);
		} catch (IOException e) {
			Logger.logException(this, e);
		} catch (SAXException e) {
			Logger.logException(this, e);
		}
	}

	public void exportOrdersToXml(Hashtable params, Vector orders, String filename) {
		StringBuffer txt = new StringBuffer();
		txt.append("<document>\n");
		// Parametri
		txt.append("<filters ");
		for (Object o : params.keySet()) {
			Object value = params.get(o);
			txt.append("\t" + TextUtils.escapeForXML(o.toString()) + "=\"" + TextUtils.escapeForXML(value.toString()) + "\"\n");
		}
		txt.append("/>\n");
		// Situatie
		boolean first = true;
		int crtIdOrder = -1;
		for (int i = 0; i < orders.size(); i++) {
			NoteView nv = (NoteView) orders.elementAt(i);
			//
			boolean sameOrder = false;
			int idOrder = nv.getIdOrder();
			if (crtIdOrder != idOrder) {
				sameOrder = false;
				crtIdOrder = idOrder;
			} else {
				sameOrder = true;
			}
			if (sameOrder == false) {
				if (first == false) {
					txt.append("</order>\n");
				}

				txt.append("<order ");
				txt.append("dateadd=\"" + nv.getData().getTime() + "\" ");
				txt.append("idTable=\"" + nv.getIdTable() + "\" ");
				txt.append("idWaiter=\"" + nv.getIdWaiter() + "\" ");
				txt.append("f=\"" + nv.isFiscal() + "\" ");
				if (VpConfig.getInstance().showDetaliiNota) {
					txt.append("detalii=\"" + nv.getDetalii() + "\" ");
				}
				txt.append(">\n");
				first = false;
			}
			txt.append("\t<sale ");
			txt.append("idProduct=\"" + nv.getIdProdus() + "\" ");
			txt.append("productName=\"" + TextUtils.escapeForXML(nv.getProdus()) + "\" ");
			txt.append("quantity=\"" + Utils.getString3Decimals(nv.getCantitate()) + "\" ");
			// Pretul nu-l am propriu-zis... il calculez dupa formula Suma =
			// Pret*Cantitate
			float price = nv.getSuma() / nv.getCantitate();
			txt.append("price=\"" + Utils.getString3Decimals(price) + "\"/>\n");
		}
		if (first == false) {
			txt.append("</order>\n");
		}
		txt.append("</document>");
		try {
			FileUtils.writeTextToFile(filename, txt.toString());
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}

	public void introduNumerar(float amount) {
		cashRegister.introduNumerar(amount);
	}

	public void forceEcrTotal() {
		cashRegister.forceTotal();
	}

	public void setUserToOrder(int idUser, Order order) {
		try {
			assignUserToOrder(idUser, order);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

	private void assignUserToOrder(int idUser, Order order) throws SQLException {
		order.setUser(idUser);
		getOrdersDao().setUserToOrder(order.getId(), idUser);
	}

	public Vector getShifts() {
		return EventsLogic.getInstance().getShifts(1);
	}

	public String salveazaCoduriCantarBizerba(final Component c) {
		StringBuffer txt = new StringBuffer();
		String receta = "";
		Vector produseCantar = nomenclaturaLogic.getProduseCantar();
		Collections.sort(produseCantar, new ProductIdComparator2(this));
		int cantardigicharsperline = VpConfig.getInstance().cantardigicharsperline;
		for (int i = 0; i < produseCantar.size(); i++) {
			Product p = (Product) produseCantar.elementAt(i);
			String code = p.getCodBare();
			if (code.length() < 5) {
				String line = "";
				String name = p.getNumeCasa();
				name = Utils.getStringMaxSize(cantardigicharsperline, name, ' ', false);
				code = Utils.getStringMaxSize(4, code, '0', true);
				long pret = FloatUtils.convertToLong(getPriceForProductCommit(p.getId(), DateUtils.getCurrentTimestamp()), 2);
				String pricestr = Utils.getStringMaxSize(7, pret + "", '0', true);
				line = code + name + pricestr + "0001";
				txt.append(line + "\r\n");
			}
		}
		//
		String finalExpFile = null;
		try {
			String expFile = VpConfig.getInstance().cantarExportFile;
			FileUtils.writeTextToFile(expFile, txt.toString());
			finalExpFile = new File(expFile).getAbsolutePath();
		} catch (IOException e) {
			Logger.logException(this, e);
		}
		return finalExpFile;
	}

	public String salveazaCoduriCantarDigi(final Component c) {
		StringBuffer txt = new StringBuffer();
		String receta = "";
		Vector produseCantar = nomenclaturaLogic.getProduseCantar();
		// Sortare
		Collections.sort(produseCantar, new ProductIdOrderComparator(this));
		//
		int cantardigicharsperline = VpConfig.getInstance().cantardigicharsperline;
		for (int i = 0; i < produseCantar.size(); i++) {
			String numarInstructiune = "";
			Product p = (Product) produseCantar.elementAt(i);
			String code = p.getCodBare();
			if (code.length() < 5) {
				String line = "";
				String s1 = p.getNumeCasa();
				String s2 = "";
				if (s1.length() > cantardigicharsperline) {
					s2 = s1.substring(cantardigicharsperline, Math.min(2 * cantardigicharsperline, s1.length())).trim();
					s1 = s1.substring(0, cantardigicharsperline);
				}
				int nrbytes = 29;
				if (Validators.correctString(s2)) {
					nrbytes += 2;
				}
				nrbytes += s1.length();
				nrbytes += s2.length();
				///
				String paddedCode = Utils.getStringMaxSize(8, code, '0', true);
				line += paddedCode;
				//
				numarInstructiune = Utils.getStringMaxSize(4, Utils.hexString((byte) nrbytes), '0', true);
				line += numarInstructiune;
				//
				line += "7000";
				line += "0D2000";
				long pret = FloatUtils.convertToLong(getPriceForProductCommit(p.getId(), DateUtils.getCurrentTimestamp()), 2);
				String pricestr = Utils.getStringMaxSize(8, pret + "", Character.valueOf('0'), true);
				line += pricestr;
				line += "11";
				line += "05";

				line += "29";
				line += Utils.getStringMaxSize(5, code, Character.valueOf('0'), true);
				line += "0000000";
				line += VpConfig.getInstance().cantardigifontsize;
				line += Utils.getStringMaxSize(2, Utils.hexString((byte) s1.length()), Character.valueOf('0'), true);
				line += Utils.getAsciiEncoding(s1);
				line += "0D";
				if (Validators.correctString(s2)) {
					line += VpConfig.getInstance().cantardigifontsize;
					line += Utils.getStringMaxSize(2, Utils.hexString((byte) s2.length()), Character.valueOf('0'), true);
					line += Utils.getAsciiEncoding(s2);
				}
				line += "0C";
				line += "00";
				txt.append(line);
			}
		}
		//
		String finalExpFile = null;
		try {
			String expFile = VpConfig.getInstance().cantarExportFile;
			FileUtils.writeTextToFile(expFile, txt.toString());
			finalExpFile = new File(expFile).getAbsolutePath();
		} catch (IOException e) {
			Logger.logException(this, e);
		}
		return finalExpFile;
	}

	public String salveazaCoduriCantarDatecsDT15(final Component c) {
		StringBuffer txt = new StringBuffer();
		txt.append("\"Nr\",\"Code\",\"Price\",\"Name\",\r\n");
		String receta = "";
		Vector produseCantar = nomenclaturaLogic.getProduseCantar();
		// Sortare
		Collections.sort(produseCantar, new ProductIdSortComparator(this));
		//
		int no = 0;
		for (int i = 0; i < produseCantar.size(); i++) {
			Product p = (Product) produseCantar.elementAt(i);
			String code = p.getCodBare();
			if (code.length() < 5) {
				long pret = FloatUtils.convertToLong(getPriceForProductCommit(p.getId(), DateUtils.getCurrentTimestamp()), 2);
				txt.append("\"" + (no + 1) + "\",\"" + p.getCodBare() + "\",\"" + pret + "\",\"" + p.getNumeCasa() + "\",\r\n");
				no++;
			}
		}
		//
		String finalExpFile = null;
		try {
			String expFile = VpConfig.getInstance().cantarExportFile;
			FileUtils.writeTextToFile(expFile, txt.toString());
			finalExpFile = new File(expFile).getAbsolutePath();
		} catch (IOException e) {
			Logger.logException(this, e);
		}
		return finalExpFile;
	}

	public String salveazaCoduriCantarAclas(final Component c) {
		String expFile = VpConfig.getInstance().cantarExportFile;
		String absoluteFinalFile = null;
		if (Validators.correctString(expFile)) {
			Vector produseCantar = nomenclaturaLogic.getProduseCantar();
			// sortare
			Collections.sort(produseCantar, new ProductIdComparator(this));
			File fis = new File(expFile);
			try {
				ExcelUtils.writeExcel(fis, produseCantar, new PluExcelProcessor(this), new Hashtable());
				absoluteFinalFile = fis.getAbsolutePath();
			} catch (IOException e) {
				Logger.logException(this, e);
			} catch (WriteException e) {
				Logger.logException(this, e);
			}
		}
		return absoluteFinalFile;
	}

	public void lanseazaProgramCantar() {
		Utils.runCommand(VpConfig.getInstance().cantarCmdLine, new File(VpConfig.getInstance().cantarDirectory), VpConfig.getInstance().cantarTimeoutSeconds);
	}

	/****************************************************************************************************************************************************************************** Export date Platforma
	 ******************************************************************************************************************************************************************************/
	public String exportDatePlatforma(Component c) {
		Date d = DateUtils.getFirstDayOfCurrentMonth();
		// Citire data
		String dataStr = DialogUtils.inputDialog(c, Formatters.DATE_AND_TIME_FORMAT.format(d), "Introduceti data de start");
		if (Validators.correctDate(dataStr, Formatters.DATE_AND_TIME_FORMAT) == false) {
			DialogUtils.errorDialog(c, "Format de data incorect", LangRoAll.nuPotContinua);
			return null;
		}
		try {
			d = Formatters.DATE_AND_TIME_FORMAT.parse(dataStr);
		} catch (ParseException e1) {
		}
		Timestamp dataStart = new Timestamp(d.getTime());
		Date dStop = DateUtils.advanceOneMonth(DateUtils.getFirstDayOfCurrentMonth());
		dataStr = DialogUtils.inputDialog(c, Formatters.DATE_AND_TIME_FORMAT.format(dStop), "Introduceti data de stop");
		if (Validators.correctDate(dataStr, Formatters.DATE_AND_TIME_FORMAT) == false) {
			DialogUtils.errorDialog(c, "Format de data incorect", LangRoAll.nuPotContinua);
			return null;
		}
		try {
			dStop = Formatters.DATE_AND_TIME_FORMAT.parse(dataStr);
		} catch (ParseException e2) {
		}
		Timestamp dataStop = new Timestamp(dStop.getTime());
		// fisiere
		String dir = VpConfig.getInstance().contaExportDir;
		String absPath = new File(dir).getAbsolutePath();
		File ff = new File(absPath);
		if (ff.exists() && ff.isFile()) {
			DialogUtils.errorDialog(c, "Fisierul " + absPath + " ar trebui sa fie director. Va rugam sa-l stergeti.", LangRoAll.nuPotContinua);
			return null;
		}
		if (!ff.exists()) {
			if (!ff.mkdirs()) {
				DialogUtils.errorDialog(c, "Nu am putut crea directorul " + absPath + ". Verificati drepturile de scriere.", LangRoAll.nuPotContinua);
				return null;
			}
		}
		// NIR : 1 fisier / zi
		if (exportNirPlatformaFiles(absPath, dataStart, dataStop) == false) {
			return null;
		}
		// BC : 1 fisier
		if (exportBcPlatformaFiles(absPath, d, dStop) == false) {
			return null;
		}
		//
		return absPath;
	}

	private boolean exportBcPlatformaFiles(String root, Date dataStart, Date dataStop) {
		String ultima = Formatters.PLATFORMA_BC_FILE_FORMAT.format(dataStart);
		String file = root + File.separator + "BC" + ultima + ".TXT";
		Vector export = stockLogic.getInstance().getExportConsumPlatforma(dataStart, dataStop);
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < export.size(); i++) {
			ExportBCPlatforma exportBCPlatforma = (ExportBCPlatforma) export.elementAt(i);
			text.append(exportBCPlatforma.toString());
			text.append("\n");
		}
		try {
			FileUtils.writeTextToFile(file, text.toString());
		} catch (IOException e) {
			Logger.logException(this, e);
			return false;
		}
		return true;
	}

	private boolean exportNirPlatformaFiles(String root, Timestamp dataStart, Timestamp dataStop) {
		boolean gata = false;
		for (Date crt = dataStart; !gata;) {
			Date next = DateUtils.advanceOneDay(crt);
			Vector export = ContaLogic.getInstance().getExportNirPlatforma(new Timestamp(crt.getTime()), new Timestamp(next.getTime()));
			StringBuffer text = new StringBuffer();
			for (int i = 0; i < export.size(); i++) {
				ExportNirPlatforma exportNirPlatforma = (ExportNirPlatforma) export.elementAt(i);
				text.append(exportNirPlatforma.toString());
				text.append("\n");
			}
			try {
				String ultima = Formatters.PLATFORMA_NIR_FILE_FORMAT.format(crt);
				FileUtils.writeTextToFile(root + File.separator + "NIR" + ultima + ".TXT", text.toString());
			} catch (IOException e) {
				Logger.logException(this, e);
				return false;
			}

			// advance
			crt = next;
			if (crt.getTime() >= dataStop.getTime()) {
				gata = true;
			}
		}
		return true;
	}

	public Vector getPricesPanelEntries() {
		Hashtable params = new Hashtable();
		params.put("Cod bare", "NULL");
		params.put("Categorie", -1);
		params.put("Product", -1);
		return getPricesPanelEntries(params);
	}

	public void updatePretCostForPricePanelEntries(Vector entries) {
		try {
			computePretCostForEntries(entries);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
	}

	/***************************************************************************************************************************************************************************** computePretCostForEntries
	 *
	 * @param entries
	 * @throws SQLException
	 ****************************************************************************************************************************************************************************/
	private void computePretCostForEntries(Vector entries) throws SQLException {
		// Date pe care le cache-ui
		Hashtable categories = new Hashtable();
		Hashtable tvas = new Hashtable();
		// Initializri
		Hashtable latestStocks = getClDao().getLatestBuyPriceForStocks(connectionPool.requestConnection().getConnection());
		//
		for (PricePanelEntry ppe : (Vector<PricePanelEntry>) entries) {
			int idProd = ppe.getIdProduct();
			int idCateg = ppe.getIdCategorie();
			Categorie catProd = (Categorie) categories.get(idCateg);
			if (catProd == null) {
				catProd = nomenclaturaLogic.getCategoryById(idCateg);
				categories.put(idCateg, catProd);
			}
			Tva tva = (Tva) tvas.get(idCateg);
			if (tva == null) {
				tva = TvaLogic.getInstance().getTvaById(catProd.getIdTva());
				tvas.put(idCateg, tva);
			}
			float cotaTva = tva.getCota();
			//
			float ppl = ppe.getPret();
			float lastPretAcz = getPretCost(idProd, ppe.getIdReteta(), ppe.getProduct(), latestStocks);
			float ad = (ppl / ((1 + cotaTva) * lastPretAcz) - 1) * 100;
			ppe.setLastPretAcz(lastPretAcz);
			ppe.setAdaos(ad);
		}
	}

	public Vector getPricesPanelEntries(Hashtable params) {
		Vector entries = new Vector();
		try {
			int idProd = (Integer) params.get("Product");
			int idCateg = (Integer) params.get("Categorie");
			String codBare = (String) params.get("Cod bare");
			entries = getClDao().getRaportPreturi(idProd, codBare, idCateg);
			if (VpConfig.getInstance().pricesReportComputePretCostByDefault) {
				updatePretCostForPricePanelEntries(entries);
			}
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
		return entries;
	}

	// diagrame
	
	public int addDiagramToDb(String fileName, String descr) {
		int resp = -1;
		try {
			int fileSize = (int)new File(fileName).length();
	        FileInputStream inputStream;
			inputStream = new FileInputStream(fileName);
			resp= DocumenteLogic.getInstance().addFileNoCommit(fileName, descr, fileName, "", inputStream, fileSize);
		} catch (FileNotFoundException e) {
			Logger.logException(this, e);
		} catch (SQLException e) {
			Logger.logException(this, e);
		}
		finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
		return resp;
	}

	
	public void generateRandomTableDiagram(String fileName, int idLocation) {
		String text = "<graph>\n";
			
			Vector masi = getTablesByLocation(idLocation);
			for (int j = 0; j < masi.size(); j++) {
				Table masa = (Table) masi.elementAt(j);
				text += "<table type=\"patrat\" name=\"" + masa.getLabel() + "\" x=\"200\" y=\"200\" width=\"100\" height=\"100\"/>\n";
			}
		
		text += "</graph>";
		try {
			FileUtils.writeTextToFile(fileName, text);
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}

	
	public void generateRandomLocatiiDiagram(String fileName) {
		String text = "<graph>\n";
			
			Vector locations = getLocations();
			for (int j = 0; j < locations.size(); j++) {
				Location location = (Location) locations.elementAt(j);
				text += "<table type=\"patrat\" name=\"" + location.getName() + "\" x=\"200\" y=\"200\" width=\"100\" height=\"100\"/>\n";
			}
		
		text += "</graph>";
		try {
			FileUtils.writeTextToFile(fileName, text);
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}

	
	
	public int saveDiagramToDiskFromDb(String fileName) {
		int idDoc = DocumenteLogic.getInstance().getIdFileByFilenameCommit(fileName);
		if (idDoc != -1) {
			File f = new File(fileName);
			DocumenteLogic.getInstance().saveDocument(f, idDoc);
		}

		return idDoc;
	}

	
	public void updateDiagramToDb(int idDoc, String fileName, String descr) {
		try {
			int fileSize = (int)new File(fileName).length();
	        FileInputStream inputStream;
			inputStream = new FileInputStream(fileName);
			DocumenteLogic.getInstance().addFileVersionNoCommit(idDoc, descr, "", inputStream, fileSize);
			connectionPool.commit();
		} catch (FileNotFoundException e) {
			Logger.logException(this, e);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		}
		finally {
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Seteaza cu preturi curente.
	 */
	public void setPriceToProductList(Vector produse) {
		for (int i = 0; i < produse.size(); i++) {
			ProductWithPrice product = (ProductWithPrice)produse.elementAt(i);
			
			product.setPrice(getPriceForProductCommit(product.getProduct().getId(), DateUtils.getCurrentTimestamp()));
		}
	}

	public void setNrPersoaneToOrder(Order order, int nrPersoane) {
		try {
			getOrdersDao().setNrPersoaneToOrder(nrPersoane, order.getId());
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		}
		finally {
			connectionPool.releaseConnection();
		}
	}

	public int getNrPersoaneForOrder(int idOrder) {
		int resp = -1;
		try {
			resp = getOrdersDao().getNrPersoaneForOrder(idOrder);
		} catch (SQLException e) {
			Logger.logException(this, e);
		}
		finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
		return resp;
	}

	public Vector getManagerReport(Hashtable filters, int idUser) {
		Vector resp = new Vector();
		try {
			ManagerReportEntry mre;
			int nrNote = getClDao().getNrNoteInPerioada(filters, idUser);
			mre = new ManagerReportEntry();
			mre.setAttributeName("Numar note");
			mre.setAttributeValue(Utils.getString2Decimals(nrNote));
			resp.add(mre);
			int nrPersoaneReport = getClDao().getNrPersoaneInPerioada(filters, idUser);
			mre = new ManagerReportEntry();
			mre.setAttributeName(LangRoAll.numarPersoane);
			mre.setAttributeValue(Utils.getString2Decimals(nrPersoaneReport));
			resp.add(mre);
			float totalNoteValues[] = getClDao().getTotalNote(filters, idUser);
			mre = new ManagerReportEntry();
			mre.setAttributeName("Total note");
			mre.setAttributeValue(Utils.getString2Decimals(totalNoteValues[0]));
			resp.add(mre);
			
			float medieNota = totalNoteValues[0] / nrNote;
			mre = new ManagerReportEntry();
			mre.setAttributeName("Valoare medie nota");
			mre.setAttributeValue(Utils.getString2Decimals(medieNota));
			resp.add(mre);
			int nrNotePanzaManager = getClDao().getNrNoteInPerioada(filters, idUser);
			mre = new ManagerReportEntry();
			mre.setAttributeName("Numar note protocol");
			mre.setAttributeValue(Utils.getString2Decimals(nrNotePanzaManager));
			resp.add(mre);
			mre = new ManagerReportEntry();
			mre.setAttributeName("Total discount");
			mre.setAttributeValue(Utils.getString2Decimals(totalNoteValues[1]));
			resp.add(mre);
			float totalComision = getClDao().getComision(filters, idUser);
			mre = new ManagerReportEntry();
			mre.setAttributeName("Total comision");
			mre.setAttributeValue(Utils.getString2Decimals(totalComision));
			resp.add(mre);
			long durataTotalaNote = getClDao().getDurataTotalaNote(filters, idUser);
			mre = new ManagerReportEntry();
			int nrNoteTotal = nrNote + nrNotePanzaManager;
			String duratMedie = "N/A";
			if (nrNoteTotal > 0) {
				duratMedie = DateUtils.getDiferentaIntreOre(0, durataTotalaNote / (nrNoteTotal));
			}
			mre.setAttributeName("Durata medie nota");
			mre.setAttributeValue(duratMedie);
			resp.add(mre);
		} catch (SQLException e) {
			Logger.logException(this, e);
		}
		finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
		return resp;
	}

	public void asociereCardToTable(int idMasa, String codAutentificare) {
		try {
			getTablesDao().setCodAutentificare(codAutentificare, idMasa);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		}
		finally {
			connectionPool.releaseConnection();
		}
	}

	public Table getTableByCodAutentificare(String codAutentificare) {
		Table t = null;
		try {
			t = getTablesDao().getByCodAutentificare(codAutentificare);
		} catch (SQLException e) {
			Logger.logException(this, e);
		}
		finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
		return t;
	}

	public void printCoduriForTables() {
		try {
			Vector coduriTables = getTablesDao().getAllCodAutentificareForTables();
			StringBuffer report = new StringBuffer("Locatie|Cod\n");
			for (int i = 0; i < coduriTables.size(); i++) {
				TableCodsBean tcb = (TableCodsBean) coduriTables.elementAt(i);
				report.append(tcb.getLocatieName()+" "+tcb.getTableName() + "|" + tcb.getCod() + "\n");
			}
			printLogic.printRaport("Coduri", report.toString(), 1);
		} catch (SQLException e) {
			Logger.logException(this, e);
		}
		finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Verifica daca printre locatii exista locatii de tip Hotel.
	 */
	public boolean isHotelEnabled() {
		if (!VpConfig.getInstance().showHotelButtons) {
			return false;
		}
		Vector locations = getLocations();
		for (int i = 0; i < locations.size(); i++) {
			Location location = (Location)locations.elementAt(i);
			// tipul 2 = hotel
			if (location.getTip() == Constants.LOCATIE_HOTEL) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Transfera masa de la locatia curenta la camera.
	 */
	public boolean transferMasaLaHotel(Component parent, float suma, Table masaCamera, Order bonFromStart, AbstractPrinter printer) {		
		// verificari: tip plata, produs masa servita, comanda deschisa la camera
		String tipPlataHotel = VpConfig.getInstance().hotelTipPlataTransferCamera;
		TipPlata tipPlata = TipPlataProvider.getInstance().getTipPlataByNameCommit(tipPlataHotel);
		if (tipPlata == null) {
			DialogUtils.errorDialog(parent, "Tip plata hotel incorect", LangRoAll.nuPotContinua);
			return false;
		}
		int cod = VpConfig.getInstance().hotelCodProdusMasaServita;
		Product product = nomenclaturaLogic.getProductByCod(cod);
		if (product == null) {
			DialogUtils.errorDialog(parent, "Produs masa servita incorect", LangRoAll.nuPotContinua);
			return false;
		}
		Order ordine = getOpenOrderAtTable(masaCamera);
		if (ordine == null) {
			DialogUtils.errorDialog(parent, "Camera goala", LangRoAll.nuPotContinua);
			return false;
		}
		deleteAllPlatiForOrder(bonFromStart, -1);
		addPlataToOrder(bonFromStart, new Plata(tipPlata.getId(), suma, tipPlata.getEcrMapping(), tipPlata.getLabel(), "Transfer la camera " + masaCamera.getLabel(), 0), 0);

		Vector sales = new Vector();
		Sale sale = buildSale(product, 0, 1, "", ordine.getId(), -1, -1, -1, -1, System.currentTimeMillis(), suma, "");
		sale.setClientIndex1(0);
		sales.add(sale);
		sale.setModPreparare(Formatters.DATE_AND_TIME_FORMAT.format(new Date()));
		productsSold(sales, ordine, masaCamera, nomenclaturaLogic.getSectieByCategoryId(Integer.valueOf(product.getIdCategorie())), false, printer);
		return true;
	}

	
	public boolean backupDB(boolean logsAlso, String confOrService) {
		return Backup.backup(logsAlso, confOrService,true);
	}

	
	public boolean verifyDB() {
		Connection con = null;
		try {
			con = connectionPool.requestConnection().getConnection();
			CommonsDao.verifyDatabase(con);
			return true;
		} catch (SQLException e) {
			Logger.logException(this, e);
		}
		finally {
			if (con != null) {
				try {
					con.commit();
				} catch (SQLException e) {
					Logger.logException(this, e);
				}
			}
			connectionPool.releaseConnection();
		}
		return false;
	}

	/**
	 * Returneaza intrarile bonurilor de marcaj ale sectiei din filtre, separate prin linii vide.
	 */
	public Vector getRaportActivitate(Hashtable filters) {
		Vector resp = new Vector();
		Sectie sectie = (Sectie)filters.get(Constants.SECTIE_KEY);
		int idSectie = sectie.getId();
		Vector userActions = usersLogic.getUserActions(filters);
		try {
			for (int i = 0; i < userActions.size(); i++) {
				UserLogEntry ule = (UserLogEntry) userActions.elementAt(i);
				String text = ule.getText();
				String prefix = "Bon marcaj " + sectie.getName();
				if (text.contains(prefix)) {
					text = text.substring(prefix.length());
					int nrBon = Integer.parseInt(text.substring(4));// trebuie trunchiat de la pozitia 4
					Vector comenziForBon = getBonDao().getEntriesForBon(nrBon, idSectie);
					if (comenziForBon.size() > 0) {
						resp.addAll(comenziForBon.subList(0, comenziForBon.size()));
						resp.add("");// o linie vida
					}
				}
			}
		} catch (SQLException e) {
			Logger.logException(this, e);
		}
		finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
		return resp;
	}

	/**
	 * Returneaza true daca alimentarea a reusit.
	 */
	public boolean prelungesteContract(StatusContractView abonament, int metodaPlataBonFiscal, Table masa, Component parent) {
		// Se alimenteaza abonamentul specificat: se calculeaza suma (integral sau partial),
		// se emite bonul fiscal, se adauga plata la perioada (noua sau activa),
		// se recalculeaza statusul si se adauga un comentariu.
		
		boolean succes = true;
		String platitPrinTipPlataString = VpConfig.getInstance().tipPlataAlimentareCont;
		TipPlata tipPlataCont = TipPlataProvider.getInstance().getTipPlataByNameCommit(platitPrinTipPlataString);
		if (tipPlataCont == null) {
			tipPlataCont = TipPlataProvider.getInstance().getDefaultTipPlataCommit();
		}
		boolean addPeriod = true;
		try {

			// calculez suma conform paramerilor
			TipContract tipContract = ContracteLogic.getInstance().getTipContractByIdNoCommit(abonament.getIdTipContract());
			int idProdus = tipContract.getIdProdus();
			float pretAbonament = getInstance().getPriceForProductCommit(idProdus, DateUtils.getCurrentTimestamp());
			float sumaDeIncasat = 0;
			ContractePerioada perioada = null;
			String textBonFiscal = "";
			if (abonament.isPlataPartiala()) {
				sumaDeIncasat = pretAbonament * abonament.getNrZilePlataPartiala() / tipContract.getPerioada();
				float plataPartiala = sumaDeIncasat;
				Vector cp = ContracteLogic.getInstance().getAllPerioadeActiveForAbonamentNoCommit(abonament.getId());
				boolean periodaActiva = false;
				if (cp.size() > 0) {
					for (int i = 0; i < cp.size(); i++) {
						perioada = (ContractePerioada) cp.elementAt(i);
						float totalPlatiPerioada = (float) ContracteLogic.getInstance().getTotalPaymentsForPerioadaContractNoCommit(perioada.getId());
						if (pretAbonament > totalPlatiPerioada) {
							// exista o perioada activa care nu are suma platita egala cu valoareAbonament
							sumaDeIncasat = pretAbonament - totalPlatiPerioada;
							if (sumaDeIncasat < plataPartiala * 2) {
								// daca plata ramasa in perioada este mica (mai mica ca 2 * plataPartiala)
								// se completeaza perioada - se va pune suma exact pt plata restanta
							} else {
								sumaDeIncasat = plataPartiala;
							}
							periodaActiva = true;
							break;
						}
					}
					if (periodaActiva) {
						addPeriod = false;
					} else {
						// exista perioade dar nu exista o perioada activa => plata in avans
						if (DialogUtils.confirmDialog(parent, "Platim in avans", LangRoAll.confirmare)) {
							sumaDeIncasat = plataPartiala;
						} else {
							succes = false;
						}
					}
				} else {
					// inseamna ca nu a exitat nici o perioada => trebuie creata una
					// si suma de incasat = plata partiala
				}
				if (succes) {
					String plataCurestionata = DialogUtils.inputDialog(parent, Utils.getString2Decimals(sumaDeIncasat), "Introduceti suma de plata");
					if (Validators.correctFloat(plataCurestionata)) {
						sumaDeIncasat = Float.parseFloat(plataCurestionata);
					} else {
						DialogUtils.errorDialog(parent, "Valoarea trebuie sa fie un numar", LangRoAll.nuPotContinua);
						succes = false;
					}
					textBonFiscal = "Plata " + abonament.getNumeContract() + " =" + Utils.getString2Decimals(sumaDeIncasat);
				}
			} else {
				// plata integrala => se poate pune intreaga valoare automat
				sumaDeIncasat = pretAbonament;
				textBonFiscal = "Plata " + abonament.getNumeContract() + " =" + Utils.getString2Decimals(sumaDeIncasat);
			}
			
			Vector tipuriPlati = TipPlataProvider.getInstance().getTipPlataNoCommit();
			if (tipuriPlati.size() > 1) {
				tipPlataCont = (new TipPlataChooser(4, tipuriPlati)).getSelected();
			}
			if (tipPlataCont == null) {
				DialogUtils.errorDialog(parent, "Tip de plata nesetat. Plata neefectuata.", LangRoAll.nuPotContinua);
				succes = false;
			}
			if (succes) {
				textBonFiscal += " Plata prin: " + tipPlataCont.getLabel();
				getInstance().printBonFiscalAlimentareContNoCommit(idProdus, sumaDeIncasat, masa, metodaPlataBonFiscal, abonament.getIdClient(), tipPlataCont, abonament.getIdPromotie(), null);
				if (addPeriod) {
					int idPerioada = ContracteLogic.getInstance().createPerioadaAbonamentNoCommit(abonament.getId());
					perioada = ContracteLogic.getInstance().getPerioadaByIdNoCommit(idPerioada);
				}
				ContracteLogic.getInstance().addPaymentToContractNoCommit(DateUtils.getCurrentTimestamp(), perioada, sumaDeIncasat);
				// actualizare status abonament si adaugarea comentariului
				ContracteLogic.getInstance().updateContractStatusNoCommit(abonament.getId(), abonament.getIdTipContract(), abonament.getIdClient());
				ContracteLogic.getInstance().addCommentNoCommit(Formatters.DATE_AND_TIME_FORMAT.format(new Date()) + ": " + textBonFiscal, abonament.getIdClient());
			}
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
			succes = false;
		}
		finally {
			connectionPool.releaseConnection();
		}
		return succes;
	}

	public int doActionForCard1(String idCard) {
		if (idCard.equalsIgnoreCase(VpConfig.getInstance().trickyCard1)) {
			deleteNFOrders();
			return 2;
		} else {
			return -1;
		}
	}

	public int doActionForCard2(String idCard) {
		if (idCard.equalsIgnoreCase(VpConfig.getInstance().trickyCard2)) {
			cashRegister.deleteNonPrintedBons();
			return 2;
		} else {
			return -1;
		}
	}

	public void deleteForCard2ByIdentifier(String nonFiscalIdentifier) {
		cashRegister.deleteBonByIdentifier(nonFiscalIdentifier);
	}

	public boolean isCardTricky1(String idCard) {
		return (idCard.equalsIgnoreCase(VpConfig.getInstance().trickyCard1));
	}

	public boolean isCardTricky2(String idCard) {
		return (idCard.equalsIgnoreCase(VpConfig.getInstance().trickyCard2));
	}

	public void comaseazaProduse(Vector codProduse, int idProdusConsumat) {
		try {
			String preMod = Utils.getSqlInSequence(codProduse);
			getClDao().replaceIngredient(connectionPool.requestConnection().getConnection(), idProdusConsumat, preMod);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		}
		finally {
			connectionPool.releaseConnection();
		}
	}

    public AchizitiiProdusePanel getAchizitiiPanel() {
        return achizitiiPanel;
    }

    public void setAchizitiiPanel(AchizitiiProdusePanel achizitiiPanel) {
        this.achizitiiPanel = achizitiiPanel;
    }

    public Vector getComenziReport(Hashtable criterii) {
        int nrZileComanda = ((Integer) criterii.get("Numar zile comanda")).intValue();
        Date start = (Date) criterii.get(Constants.START_KEY);
        Timestamp startTs = new Timestamp(start.getTime());
        Date stop = (Date) criterii.get(Constants.STOP_KEY);
        Timestamp stopTs = new Timestamp(stop.getTime());

        // The consumption window is measured from the start to the stop criteria; a same-day or
        // reversed range yields zero or fewer days, which is forced to 1 so per-day consumption
        // never divides by zero.
        long diff = stopTs.getTime() - startTs.getTime();
        int nrZileConsum = DateUtils.getNrZileForDiff(diff);
        if (nrZileConsum <= 0) {
            nrZileConsum = 1;
        }

        int idFurnizor = ((Integer) criterii.get("Furnizor")).intValue();

        int idStock = ((Integer) criterii.get(Constants.STOCK_KEY)).intValue();
        Vector productiFurnizor = ContaLogic.getInstance().getProduseForFurnizor(idFurnizor, idStock);
        Vector temp = new Vector(productiFurnizor);
        String productList = Utils.getSqlInSequence(temp);
        Vector res = new Vector();
        // The IN list built from the supplier's products is shorter than 3 characters only when
        // there are no products, since even one id needs its parentheses; in that case an empty
        // report is returned without querying stocks.
        if (productList.length() >= 3) {
            float tva = (float) Config.getInstance().getDouble("tvaProcent");
            Vector stocuri = stockLogic.getStockQuantitiesForIds(-1, productList, tva);
            Hashtable consum = stockLogic.getConsumuri(productList, -1, startTs, stopTs);
            Vector realStocuri = new Vector(stocuri);
            Hashtable entriesByStockId = new Hashtable();
            // One stock row may exist per storage location for the same stock id; the first row
            // creates the report entry with its consumption, later rows only add their current
            // stock, and compute() is rerun so the entry reflects the summed stock.
            for (int i = 0; i < realStocuri.size(); i++) {
                StockViewEntry entry = (StockViewEntry) realStocuri.elementAt(i);
                ComenziReportEntry comEntry = (ComenziReportEntry) entriesByStockId.get(entry.getIdStock());
                if (comEntry == null) {
                    comEntry = new ComenziReportEntry();
                    comEntry.setProdus(entry.getNume());
                    comEntry.setNrZileConsum(nrZileConsum);
                    comEntry.setNrZileComanda(nrZileComanda);
                    comEntry.setStoc(entry.getStocActual());
                    // Products with no consumption in the interval have no key in the map, so the
                    // entry keeps its default consumption.
                    Float consumProdus = (Float) consum.get(entry.getIdStock());
                    if (consumProdus != null) {
                        comEntry.setConsum(consumProdus.floatValue());
                    }
                    entriesByStockId.put(entry.getIdStock(), comEntry);
                } else {
                    comEntry.setStoc(comEntry.getStoc() + entry.getStocActual());
                }
                comEntry.compute();
            }
            res = new Vector(entriesByStockId.values());
            Collections.sort(res, new ReportEntryProductNameComparator(this));
        }
        return res;
    }

    public float getPretOptiuneProdusById(int idOption) {
        try {
            return getClDao().getPretOptiuneProdusById(idOption);
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            return -1;
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException ex1) {
                Logger.logException(this, ex1);
            }
            connectionPool.releaseConnection();
        }
    }

    public void switchAfisajClientOrderNoCommit(int idOrder) throws SQLException {
        // -1 is stored when there is no valid order, the order is not found, or it sits on a
        // virtual table, so the customer display shows no order in those cases.
        int idToSet = -1;
        if (idOrder > 0) {
            Order order = getOrderByIdNoCommit(idOrder);
            if (order != null) {
                if (!getTableByIdNoCommit(order.getTable()).isVirtuala()) {
                    idToSet = idOrder;
                }
            }
        }
        Config.getInstance().updateValueNoCommit("afisajClientCurrentOrder", idToSet + "");
    }

    public void switchAfisajClientOrderCommit(int idOrder) {
        try {
            switchAfisajClientOrderNoCommit(idOrder);
            connectionPool.commit();
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            try {
                connectionPool.rollBack();
            } catch (SQLException ex1) {
                Logger.logException(this, ex);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public boolean deleteProductie(int idProductie, Component parent, Timestamp today) {
        try {
            // 5 is the document type of a productie
            if (!canModifyDocument(5, idProductie)) {
                DialogUtils.errorDialog(parent, "Nu puteti sterge aceasta productie", LangRoAll.nuPotContinua);
                connectionPool.requestConnection().rollback();
                connectionPool.releaseConnection();
                return false;
            }
            // Items are deleted before their parent production record, so no item rows are left
            // pointing to a missing production.
            getClDao().deleteFabricareItems(idProductie);
            getClDao().deleteFabricare(idProductie);
            documentDeleted(today);
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();
            return true;
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            try {
                connectionPool.rollBack();
            } catch (SQLException ex1) {
                Logger.logException(this, ex1);
            }
            connectionPool.releaseConnection();
            return false;
        }
    }

    public void imparteNota(Order order, Vector vRamase, Vector vMutate) {
        try {
            // The moved sales go to a new order on the same table and user. All sales of the
            // original order are deleted first, then both lists are inserted again, so every sale
            // is recorded exactly once, with its new quantity reset to the marked quantity.
            Order orderNouVirtual = newOrder(order.getTable(), order.getUser());
            getOrdersDao().deleteSalesForOrder(order);
            for (int i = 0; i < vMutate.size(); i++) {
                Sale sale = (Sale) vMutate.elementAt(i);
                sale.setIdOrder(orderNouVirtual.getId());
                sale.setCantitateNoua(sale.getCantitateMarcata());
                addSaleNoCommit(sale, orderNouVirtual.getUser());
            }

            // The remaining sales keep their original order id; only the moved ones were
            // reassigned.
            for (int i = 0; i < vRamase.size(); i++) {
                Sale sale = (Sale) vRamase.elementAt(i);
                sale.setCantitateNoua(sale.getCantitateMarcata());
                addSaleNoCommit(sale, orderNouVirtual.getUser());
            }
            // Splitting is a single transaction: any SQL failure rolls back the new order and all
            // sale changes together.
            connectionPool.commit();
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            try {
                connectionPool.rollBack();
            } catch (SQLException ex2) {
                Logger.logException(this, ex2);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public boolean exportSalesToCSV(Vector data, String file) {
        StringBuffer sb = new StringBuffer();
        sb.append(LangRoAll.sectie);
        sb.append(',');
        sb.append("Cod");
        sb.append(',');
        sb.append(LangRoAll.produs);
        sb.append(',');
        sb.append(LangRoAll.cantitate);
        sb.append(',');
        sb.append("Pret vanzare");
        sb.append(',');
        sb.append(LangRoAll.promotie);
        sb.append(',');
        sb.append(LangRoAll.discount);

        // Rows end with CRLF. A category or product name holding a comma, quote or line break is
        // quoted, so the columns stay in place.
        sb.append('\r');
        sb.append('\n');

        for (int i = 0; i < data.size(); i++) {
            SalesEntry entry = (SalesEntry) data.elementAt(i);
            sb.append(csvField(entry.getCategory()));
            sb.append(',');
            sb.append(entry.getProductCodBare());
            sb.append(',');
            sb.append(csvField(entry.getProduct()));
            sb.append(',');
            sb.append(Utils.getString2Decimals(entry.getQuantity()));
            sb.append(',');
            sb.append(Utils.getString2Decimals(entry.getPrice()));
            sb.append(',');
            String promo = entry.getPromotion();
            // An empty or invalid promotion name is written as a single space so the column is
            // still present.
            if (!Validators.correctString(promo)) {
                promo = " ";
            }
            sb.append(promo);
            sb.append(',');
            sb.append(Utils.getString2Decimals(entry.getDiscount()));

            sb.append('\r');
            sb.append('\n');
        }

        try {
            FileUtils.writeTextToFile(file, sb.toString());
            return true;
        } catch (IOException ex) {
            Logger.logException(this, ex);
            return false;
        }


    }

    private static String csvField(String value) {
        if (value != null && (value.indexOf(',') >= 0 || value.indexOf('"') >= 0
                || value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0)) {
            return '"' + value.replace("\"", "\"\"") + '"';
        }
        return value;
    }

    public void setSecondaryCashRegister(CashRegisterInterface cashRegister2) {
        this.cashRegister2 = cashRegister2;
    }

    public double getPriceForProductNoCommit(int idProdus) throws SQLException {
        return getPriceForProductNoCommit(idProdus, DateUtils.getCurrentTimestamp());
    }

    public double getPriceForProductCommit(int idProdus) {
        return getPriceForProductCommit(idProdus, DateUtils.getCurrentTimestamp());
    }

    public void processOrdersByTipPlata(String tipPlataRosu) {
        TipPlata tpRosu = TipPlataProvider.getInstance().getTipPlataByNameCommit(tipPlataRosu);
        if (tpRosu != null) {
            try {
                // Every order paid with this payment type is marked non-fiscal in one transaction;
                // one failure rolls back all of them.
                Vector<Integer> idOrders = (Vector<Integer>) getClDao().getOrdersForTipPlataRosu(tpRosu.getId());
                for (Integer integer : idOrders) {
                    int idOrder = integer.intValue();
                    RestLogic.getInstance().processNonPrintedBonNoCommit(idOrder);
                }
                connectionPool.commit();
            } catch (SQLException ex) {
                Logger.logException(this, ex);
                try {
                    connectionPool.rollBack();
                } catch (SQLException ex2) {
                    Logger.logException(this, ex);
                }
            } finally {
                connectionPool.releaseConnection();
            }

        } else {
            Logger.logWarning(this, "TP is null!!");
        }
    }

    public void processNonPrintedBonNoCommit(int idOrder) throws SQLException {
        Order order = getOrderByIdNoCommit(idOrder);
        if (order != null) {
            // The order flag and the per-order non-fiscal marker are updated together; 0 here
            // means non-fiscal, while the printed-bon path writes 1.
            order.setFiscal(false);
            getOrdersDao().setFiscal(order);
            getClDao().setNonFiscalForOrder(idOrder, 0);
        }

    }

    public boolean processNonPrintedBon(int idOrder) {
        try {
            processNonPrintedBonNoCommit(idOrder);
            connectionPool.commit();
            return true;
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            try {
                connectionPool.rollBack();
            } catch (SQLException ex2) {
                Logger.logException(this, ex2);
            }
        } finally {
            connectionPool.releaseConnection();
        }
        return false;
    }

    public void processPrintedBonNoCommit(int idOrder) throws SQLException {
        // This uses the committing lookup rather than the NoCommit one, unlike the non-printed
        // variant.
        Order order = getOrderById(idOrder);
        if (order != null) {
            order.setFiscal(true);
            getOrdersDao().setFiscal(order);
            getClDao().setNonFiscalForOrder(idOrder, 1);
        }

    }

    public boolean printEticheteBarcode(Vector data, int nrCopii) {
        try {

            // Reduced prices are computed and committed before any label prints, so a failure
            // while printing does not lose them.
            for (Iterator it = data.iterator(); it.hasNext();) {
                PricePanelEntry pe = (PricePanelEntry) it.next();
                if (pe.isMustPrint()) {
                    float price = pe.getPret();
                    Product product = nomenclaturaLogic.getProductByIdNoCommit(pe.getIdProduct());
                    if (product != null) {
                        Categorie categorie = nomenclaturaLogic.getCategoryById(product.getIdCategorie());
                        pe.setPretRedus(priceProvider.getPriceForProduct(product.getId(), product.getIdCategorie(), categorie.getSectie(), -1, price, System.currentTimeMillis(), 0, true).getPrice());
                    }
                }
            }
            connectionPool.commit();


            for (Iterator it = data.iterator(); it.hasNext();) {
                PricePanelEntry pe = (PricePanelEntry) it.next();
                if (pe.isMustPrint()) {
                    for (int i = 0; i < nrCopii; i++) {
                        String barcode = pe.getCodBare();
                        String produs = pe.getProduct();
                        float price = pe.getPret();
                        float pretRedus = pe.getPretRedus();
                        PrintLogic.getInstance().printEtichetaBarcodeRaft(produs, barcode, price, pretRedus);
                    }
                }
            }
            // Clears the to-print flag only after all labels were sent to the printer.
            nomenclaturaLogic.updateToPrint(false, -1);
            connectionPool.commit();
            return true;
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            try {
                connectionPool.rollBack();
            } catch (SQLException ex1) {
                Logger.logException(this, ex);
            }
        } finally {
            connectionPool.releaseConnection();
        }
        return false;
    }

    public String printEtichete(Vector data, int nrCopii) {
        try {

            int cnt = 0;
            String text = "";
            int nrEticheteLine = Config.getInstance().getInt("etichetePerLine", 2);
            boolean inchis = true;
            for (Iterator it = data.iterator(); it.hasNext();) {
                PricePanelEntry pe = (PricePanelEntry) it.next();
                if (pe.isMustPrint()) {
                    for (int i = 0; i < nrCopii; i++) {
                        // Labels are grouped into XSL-FO table rows of nrEticheteLine cells; with
                        // 2 per line and 3 labels, rows open at counts 0 and 2 and close at 1, and
                        // the second row is closed after the loop.
                        if (cnt % nrEticheteLine == 0) {
                            text += "<fo:table-row display-align=\"center\">\n\n";
                            inchis = false;
                        }
                        //begin construct eticheta
                        boolean productLaKg = nomenclaturaLogic.isProdusLaKg(pe.getIdProduct());
                        String eticheta = buildEticheta(pe, productLaKg);
                        //end construct eticheta
                        text += eticheta + "\n";
                        if (cnt % nrEticheteLine == nrEticheteLine - 1) {
                            text += "</fo:table-row>\n\n";
                            inchis = true;
                        }
                        cnt++;
                    }
                }
            }
            // A last row that is only partly filled still needs its closing tag, or the FO
            // document is invalid.
            if (!inchis) {
                text += "</fo:table-row>";
            }
            String A4PageReteta = FileUtils.readFileToString("conf" + File.separator + "A4Etichete.txt");
            String pdfText = A4PageReteta.replaceAll("%%content%%", text);
            String tmpDir = FileUtils.getTempDir();

            String foFile = tmpDir + File.separator + "retete.fo";
            FileWriter out = new FileWriter(foFile);
            out.write(pdfText);
            out.close();
            File file = new File("Etichete_" + Formatters.currentDateAndTimeForFileSystem.format(new Date()) + ".pdf");
            PrintUtils.printPdf(foFile, file.getAbsolutePath());
            nomenclaturaLogic.updateToPrint(false, -1);
            return file.getAbsolutePath();

        } catch (IOException ex) {
            Logger.logException(this, ex);
        }


        // null signals that the template could not be read or the PDF file could not be written.
        return null;
    }

    private String buildEticheta(PricePanelEntry pe, boolean laKg) {
        String fileName = "conf" + File.separator + "eticheta.txt";
        String res = "";
        try {

            res = FileUtils.readFileToString(fileName);
            res = res.replaceAll("%%nume%%", " " + TextUtils.escapeForXML(pe.getProduct()));
            float pret = pe.getPret();
            // Products sold by weight show the price per kilogram and a unit price per 100 g, so a
            // price of 25.00 per kg is printed as 2.50.
            if (laKg) {
                res = res.replaceAll("%%pretkg%%", Utils.getString2DecimalsNoTrunc(pret) + " / KG");
                res = res.replaceAll("%%um%%", "100gr");
                pret /= 10;
            } else {
                res = res.replaceAll("%%pretkg%%", "");
                res = res.replaceAll("%%um%%", "BUC");
            }
            res = res.replaceAll("%%pret%%", Utils.getString2DecimalsNoTrunc(pret));

            String tmpDir = FileUtils.getTempDir();
            String subdir = "barcodes";
            FileUtils.buildDir(tmpDir, subdir);
            String barcodesSubdir = tmpDir + File.separator + subdir + File.separator;
            String barcodeUrl = generateBarcodeEAN13_JPG(barcodesSubdir + pe.getIdProduct() + ".jpg", pe.getCodBare());
            String res2 = "";
            // If no barcode image could be generated, the placeholder is replaced with nothing and
            // the label is printed without a barcode.
            if (barcodeUrl != null) {
                barcodeUrl = TextUtils.escapeForXML(barcodeUrl);
                res2 = "<fo:external-graphic src=\"url('" + barcodeUrl + "')\"/>";
            }
            res = res.replaceAll("%%barcode%%", res2);

        } catch (IOException ex) {
            Logger.logException(this, ex);
        }
        return res;

    }

    public String generateBarcodeForOrder(Order order) {
        String subdir = "barcodes_orders";
        String tmpDir = FileUtils.getTempDir();
        FileUtils.buildDir(tmpDir, subdir);
        String barcode = order.getBarcode();
        // Orders without a valid barcode get a new one, which is saved before the image is
        // generated so the printed code matches the stored one.
        if (!Validators.correctCodBare(barcode)) {
            barcode = getNewBarcode();
            order.setBarcode(barcode);
            setBarcodeForOrder(order);
        }
        String barcodesSubdir = tmpDir + File.separator + subdir + File.separator;
        return generateBarcodeEAN13_PNG(barcodesSubdir + order.getId() + ".png", barcode);
    }

    public Vector getPremiiForClient(int idClient, float newTotal){
        Vector res = new Vector();

        Vector premii = PromotionLogic.getInstance().getPremiiInstant();
        Date today = new Date();
        Date stop = DateUtils.getEndOfDay(today);
        Client client = ClientLogic.getInstance().getClientById(idClient);
        for (int i = 0; i < premii.size(); i++) {
            PremiuInstantView premiu = (PremiuInstantView) premii.elementAt(i);
            // The window ends at the end of today and starts at the start of the day getNumarZile
            // days earlier. The amount being paid now is added to past payments, so the prize can
            // be reached with the current order.
            Date start = DateUtils.addDaysToDate(stop, -premiu.getNumarZile());
            start = DateUtils.getStartOfDay(start);
            float val = getTotalIncasariClient(client, start, stop);
            val = val+newTotal;
            String premiuDesc = premiu.getPremiu();
            // negative while the threshold of the prize is not reached
            float necesar = val - premiu.getValoare();
            if(necesar<0){
                premiuDesc = premiuDesc +" ( Prag pt premiu = " + Utils.getString2Decimals(premiu.getValoare()) + ", Necesar = " + Utils.getString2Decimals(necesar) + ")";
            }
           
            // Reached prizes are marked with a leading "!!"; unreached ones show the threshold and
            // the negative remaining amount.
            if(necesar>=0){
                premiuDesc = "!! " +premiuDesc;
            }
            
            
            res.add(premiuDesc);
        }
        return res;
    }

    public float getTotalIncasariClient(Client client, Date start, Date stop){
        Hashtable filter = new Hashtable();

        filter.put(Constants.START_KEY, start);
        filter.put(Constants.STOP_KEY, stop);

        // The client type selects the filter key; any other client type adds no client filter, so
        // the total covers all payments in the interval.
        if(client instanceof ClientPersJuridica){
            filter.put("client_pj", client);
        }else if(client instanceof ClientPersFizica){
            filter.put("client_pf", client);
        }
        float total = 0;
        Vector raport = getIncasariClienti(filter,1);
        for (int i = 0; i < raport.size(); i++) {
            IncasareClientView incasare = (IncasareClientView) raport.elementAt(i);
            total+=incasare.getTotal();
        }
        return total;
        
    }

    /**
     * Counts payment rows in the interval using the same filter as getTotalIncasariClient.
     */
    public int getCountIncasariClient(Client client, Date start, Date stop){
        Hashtable filter = new Hashtable();

        filter.put(Constants.START_KEY, start);
        filter.put(Constants.STOP_KEY, stop);

        if(client instanceof ClientPersJuridica){
            filter.put("client_pj", client);
        }else if(client instanceof ClientPersFizica){
            filter.put("client_pf", client);
        }
        Vector raport = getIncasariClienti(filter,1);
        return raport.size();
    }

    public void setCameraDefecta(int idTable,boolean defecta) {
        try {
            getTablesDao().setDefecta(idTable, defecta);
            connectionPool.commit();
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            try {
                connectionPool.rollBack();
            } catch (SQLException ex2) {
                Logger.logException(this, ex2);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    
    public void setCameraMurdara(int idTable,boolean murdara) {
        try {
            setCameraMurdareNoCommit(idTable, murdara);
            connectionPool.commit();
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            try {
                connectionPool.rollBack();
            } catch (SQLException ex2) {
                Logger.logException(this, ex2);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public void setCameraMurdareNoCommit(int idTable,boolean murdara) throws SQLException {
        getTablesDao().setMurdara(idTable, murdara);
    }

	private Vector furnizori = new Vector();


	private Hashtable asteriskListeners = new Hashtable();

	
	/**
	 * Actualizeaza preturile produselor dintr-un fisier cu linii de forma cod|pret
	 */
	public boolean updatePreturiPentruCoduriIntern(String fisier) {
		ConnectionPool pool = null;
		try {
			LineNumberReader reader = new LineNumberReader(new FileReader(fisier));
			pool = ConnectionPool.getInstance();
			int linie = 1;
			String line = reader.readLine();
			while (line != null) {
				Vector data = Utils.splitStringKeepStructure(line, '|', ' ');
				String cod = (String)data.get(0);
				String pret = (String)data.get(1);
				if (!Validators.correctInteger(cod) || !Validators.correctFloat(pret)) {
					Logger.logWarning(this, "Linia " + linie + " incorecta");
				} else {
					Product p = nomenclaturaLogic.getProductByCodNoCommit(Integer.valueOf(cod));
					float pr = Float.parseFloat(pret);
					if (p != null) {
						int id_reteta = getIdReteta(p.getId());
						if (id_reteta > 0) {
							// Este produs preparat
							setPriceForRetetaProductNoCommit(id_reteta, pr);
						} else {
							int id = getIdStock(p.getId());
							StockLogic.getInstance().updatePriceForStockNoCommit(id, pr);
						}
					} else {
						Logger.logWarning(this, "Nu am gasit produsul cu codul " + cod);
					}
				}
				line = reader.readLine();
				linie ++;
			}
			pool.commit();
			return true;
		} catch (Exception e) {
			Logger.logException(this, e);
			if (pool == null) {
				return false;
			}
			try {
				pool.rollBack();
				return false;
			} catch (SQLException es) {
				Logger.logException(this, es);
				return false;
			}			
		} finally {
			if (pool != null) {
				pool.releaseConnection();
			}
		}		
	}

	private static final String BARCODE_PREFIX_KEY = "barcodePrefix";

	private static final String BARCODE_INDEX_KEY = "barcodeGenerator_index";

	/**
	 * Functie pentriu getnerarea unui cod bare in formatul EAN13
	 * @throws SQLException 
	 */
	public String getNewBarcodeNoCommit() throws SQLException {
		String rezultat = null;
		String prefix = Config.getInstance().getStringNoCommit(BARCODE_PREFIX_KEY, "");
		String value = Config.getInstance().getStringNoCommit(BARCODE_INDEX_KEY);
		if (!Validators.correctBigInteger(value)) {
			String valoare_initiala = Utils.getStringMaxSize(12, prefix, '0', false);
			Config.getInstance().addConfigNoCommit(BARCODE_INDEX_KEY, valoare_initiala + "", true);
			value = valoare_initiala;
		} else {
			value = new BigInteger(value).add(BigInteger.ONE).toString();
			Config.getInstance().updateValueNoCommit(BARCODE_INDEX_KEY, value);			
		}
		// Acuma calculez si ultima cifra
		
		int checkDigit = EAN13Barcode.getMod10CheckDigit(value);
		/* Aci sunt doua cazuri:
		 * Fie cifra e 10, fie intre 1 si 9.
		 * Daca e 10 atunci un zeroureaza. 
		 */
		if (checkDigit == 10) {
			checkDigit = 0;
		}
		return value + checkDigit;
	}

	/**
	 * Functie pentriu getnerarea unui cod bare in formatul EAN13
	 */
	public String getNewBarcode() {
		try {
			String result = getNewBarcodeNoCommit();
			connectionPool.commit();
			return result;
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
				return null;
			} catch (SQLException s) {
				Logger.logException(this, s);
				return null;
			}			
		} finally {
			connectionPool.releaseConnection();
		}
	}

	
	/**
	 * Functie pentru generarea barcode-ului EAN13 intr-un fisier PNG
	 * @param file_name - fisierul in care voi salva barcode-ul
	 * @param code - codul a carui barcode-ul trebuie generat
	 * @return - fie path-ul fisierului in care am salvat barciode-ul, fie null daca e cosmar naibii.
	 */
	public String generateBarcodeEAN13_PNG(String file_name, String code) {
		try {
			boolean ok = false;
			if (code.length() == 13) {
				ok = true;
				code = code.substring(0, 12);
			} else if (code.length() == 12) {
				ok = true;
			}
			if (!ok) {
				return null;
			}
			Barcode barcode = BarcodeFactory.createEAN13(code);
			BarcodeImageHandler.savePNG(barcode, new java.io.File (file_name));
			return file_name;
		} catch (BarcodeException b) {
			Logger.logException(this, b);
			return null;
		} catch (OutputException o) {
			Logger.logException(this, o);
			return null;
		}
	}

	/**
	 * Functie pentru generarea barcode-ului EAN13 intr-un fisier JPEG
	 * @param file_name - fisierul in care voi salva barcode-ul
	 * @param code - codul a carui barcode-ul trebuie generat
	 * @return - fie path-ul fisierului in care am salvat barciode-ul, fie null daca e cosmar naibii.
	 */
	public String generateBarcodeEAN13_JPG(String file_name, String code) {
		try {
			boolean ok = false;
			if (code.length() == 13) {
				ok = true;
				code = code.substring(0, 12);
			} else if (code.length() == 12) {
				ok = true;
			}
			if (!ok) {
				return null;
			}
			Barcode barcode = BarcodeFactory.createEAN13(code);
			BarcodeImageHandler.saveJPEG(barcode, new java.io.File (file_name));
			return file_name;
		} catch (BarcodeException b) {
			Logger.logException(this, b);
			return null;
		} catch (OutputException o) {
			Logger.logException(this, o);
			return null;
		}
	}

	/**
	 * Tipareste un bon fiscal liber pentru un singur produs.
	 * @param p
	 * @param pret
	 */
	public void printBonFiscalLiber(Product p, float pret, User user) {
		TipPlata tpc = TipPlataProvider.getInstance().getDefaultTipPlataCommit();
		Vector notes = new Vector();
		Vector articles_copy = new Vector();
		Vector ev = new Vector();
		Categorie c = NomeclaturaLogic.getInstance().getCategoryById(p.getIdCategorie());
		Sectie s = nomenclaturaLogic.getSectieByCategoryId(c.getId());
		String dep = c.getCodDepartament();
		int sect = c.getId();
		Tva tva = TvaLogic.getInstance().getTvaById(c.getIdTva());
		String tv = tva.getCodCasa();
		float tva_q = tva.getCota();
		articles_copy.add(new EcrSale(p.getName(), 1, pret, pret, 0f, p.getCod(), dep, sect, tv, tva_q));
		cashRegister.printBonFiscal(articles_copy, pret, notes, tpc, ev, user.getLogin() + "_" + Utils.getLocalComputerName(), -1);  
	}

	/**
	 * @return Vector cu furnizorii
	 */
	public Vector getFurnizori(int id_exclude) {
		return ContaLogic.getInstance().getFurnizori(-1);
	}

	/**
	 * @param id -ul furnizorului.
	 * @return secventa SQL IN cu id-urile, sau null daca nu exista
	 */
	public String getStockIdsForFurnizorId(int id) {
		Vector date = ContaLogic.getInstance().getProduseForFurnizor(id, -1);
		if (date.size() > 0) {
			return Utils.getSqlInSequence(new Vector(date));					
		} else {
			return null;
		}
	}

	/**
	 * @param fiscalStatus statusul fiscal implicit de salvat
	 */
	public void setFiscalDefault(int fiscalStatus) {
		try {
			String c = "fdefault";
			String value = Config.getInstance().getStringNoCommit(c);
			int ret = 1;
			if (!Validators.correctInteger(value)) {
				Config.getInstance().addConfigNoCommit(c, fiscalStatus + "", false);
			} else {
				Config.getInstance().updateValueNoCommit(c, fiscalStatus + "");
			}
			RestLogic.getInstance().fiscalStatus = fiscalStatus;
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException s) {
				Logger.logException(this, s);
			}			
		} finally {
			connectionPool.releaseConnection();
		}								
	}

	
	/**
	 * Incarca statusul fiscal implicit din baza de date.
	 */
	public void loadFiscalDefaultFromDb() {
		try {
			String c = "fdefault";
			String value = Config.getInstance().getStringNoCommit(c);
			int ret = 1;
			if (!Validators.correctInteger(value)) {
				Config.getInstance().addConfigNoCommit(c, "1", false);
			} else {
				ret = Integer.parseInt(value);
			}
			RestLogic.getInstance().fiscalStatus = ret;		
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException s) {
				Logger.logException(this, s);
			}			
		} finally {
			connectionPool.releaseConnection();
		}								
	}

	/**
	 * @see ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer#readQuantity(double)
	 */
	@Override
	public void readQuantity(double weight) {
		for (Iterator i = cachedVector.iterator(); i.hasNext(); ) {
			ScaleMessageConsumer smc = (ScaleMessageConsumer)i.next();
			Logger.logDebug(this, "Notifying: " + smc.getClass().getName());
			smc.readQuantity(weight);
		}		
	}

	/**
	 * @param scl consumatorul notificat la citirile de la cantar
	 */
	public void addScaleConsumer(ScaleMessageConsumer scl) {
		cachedVector.add(scl);
	}

	/**
	 * @see ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface#hangup(java.lang.String, java.lang.String)
	 */
	@Override
	public void hangup(String phone, String extension) {
		Logger.logDebug(this, "Hangup: Phone=\"" + phone + "\" Extension=\"" + extension + "\"" );
		boolean got_one_handler = false;
		for (Iterator i = asteriskListeners.keySet().iterator(); i.hasNext(); ) {
			String k = (String)i.next();
			if (extension.startsWith(k)) {
				AsteriskEventInterface a = (AsteriskEventInterface)asteriskListeners.get(k);
				if (a != null) {
					Logger.logDebug(this, "HANGUP: Notifying asterisk listeners");
					a.hangup(phone, extension);
					got_one_handler = true;
				} 
			}
		}
		if (!got_one_handler) {
			Logger.logDebug(this, "HANGUP: No asterisk listener for \"" + extension + "\" extension");			
		}
	}

	/**
	 * @see ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface#pickup(java.lang.String, java.lang.String)
	 */
	@Override
	public void pickup(String phone, String extension) {
		Logger.logDebug(this, "Pickup: Phone=\"" + phone + "\" Extension=\"" + extension + "\"");
		boolean got_one_handler = false;
		for (Iterator i = asteriskListeners.keySet().iterator(); i.hasNext(); ) {
			String k = (String)i.next();
			if (extension.startsWith(k)) {
				AsteriskEventInterface a = (AsteriskEventInterface)asteriskListeners.get(k);
				if (a != null) {
					Logger.logDebug(this, "PICKUP: Notifying asterisk listeners");
					a.pickup(phone, extension);
					got_one_handler = true;
				} 
			}
		}
		if (!got_one_handler) {
			Logger.logDebug(this, "PICKUP: No asterisk listener for \"" + extension + "\" extension");			
		}
	}

	/**
	 * @param extension prefixul extensiei
	 * @param l listener-ul notificat pentru extensiile cu acest prefix
	 */
	public void addAsteriskEventListener(String extension, AsteriskEventInterface l) {
		asteriskListeners.put(extension, l);
	}

	/**
	 * Exports a stock item as xml file to a specified path.
	 */
	public void exportMateriePrimaToXml(int id_stock, String reteta_file_name) {
		StringBuffer retetaBuff = new StringBuffer();
		retetaBuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		retetaBuff.append("<document>\n");
		try {			
			Stock s = stockLogic.getStockByIdNoCommit(id_stock);
			TextUtils.dumpToXml(s, retetaBuff, "stock", "");
			retetaBuff.append("</document>");
			FileUtils.writeTextToFile(reteta_file_name, retetaBuff.toString());
		} catch (Exception e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException s) {
				Logger.logException(this, s);
			}			
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException s) {
				Logger.logException(this, s);
			}			
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Exports the recipe of a product as xml file to a specified path.
	 */
	public void exportRetetaToXml(int product_id, String reteta_file_name) {
		StringBuffer retetaBuff = new StringBuffer();
		retetaBuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		retetaBuff.append("<document>\n");
		try {						
			Product p = nomenclaturaLogic.getProductByIdNoCommit(product_id);
			int id_reteta = getIdRetetaNoCommit(p.getId());
			if (id_reteta <= 0) {
				return;
			}
			Categorie c = nomenclaturaLogic.getCategoryByIdNoCommit(p.getIdCategorie());
			Sectie s = nomenclaturaLogic.getSectieByIdNoCommit(c.getSectie());
			float pret = (float) getPriceForProductNoCommit(p.getId());
			TextUtils.dumpToXml(p, retetaBuff, "reteta", "categorie=\"" + c.getName() + "\" sectie=\"" + s.getName() + "\" price=\"" + pret + "\"");
			Vector pr = getRecipesForProdusReteta(id_reteta, 1);
			for (int f = 0; f < pr.size(); f ++) {
				NewRecipeEntry nre = (NewRecipeEntry)pr.elementAt(f);
				int id_stock = nre.getIdStock();
				if (id_stock > 0) {
					Stock stock = stockLogic.getStockByIdNoCommit(id_stock);
					String sId = stock.getUniqueCode();
					retetaBuff.append("<recipeentry stock_unique_id=\"" + sId + "\" quantity=\"" + Utils.getString6Decimals(nre.getQuantity()) + "\"/>\n");					
				} else {
					int id_produs = nre.getIdProduct();
					Product prod = nomenclaturaLogic.getProductByIdNoCommit(id_produs);
					String sId = prod.getCodBare();
					retetaBuff.append("<recipeentry product_unique_id=\"" + sId + "\" quantity=\"" + Utils.getString6Decimals(nre.getQuantity()) + "\"/>\n");					
				}
			}
			
			retetaBuff.append("</document>");
			FileUtils.writeTextToFile(reteta_file_name, retetaBuff.toString());
		} catch (SQLException e1) {
			Logger.logException(this, e1);
		} catch (IllegalAccessException e1) {
			Logger.logException(this, e1);
		} catch (IOException e1) {
			Logger.logException(this, e1);
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException s) {
				Logger.logException(this, s);
			}			
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Export the data of a product as an xml file.
	 * @param p_id id-ul produsului
	 * @param reteta_file_name fisierul in care se scrie
	 */
	public void exportProductToXml(int p_id, String reteta_file_name) {
		StringBuffer buf = new StringBuffer();
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		buf.append("<document>\n");
		try {
			Product p = nomenclaturaLogic.getProductFromDb(p_id);
			if (p != null) {
				int id_stoc = getIdStockForProductFromDB(p_id);
				if (id_stoc > 0) {
					Stock s = stockLogic.getStockByIdNoCommit(id_stoc);
					float p_c = (float) stockLogic.getCatalogPriceForStockNoCommit(id_stoc);
					TextUtils.dumpToXml(s, buf, "stock", "price=\"" + p_c + "\"");
					stockLogic.syncDone(p.getId(), s.getId());
				}
				Categorie c = nomenclaturaLogic.getCategoryByIdNoCommit(p.getIdCategorie());
				Sectie s = nomenclaturaLogic.getSectieByIdNoCommit(c.getSectie());				
				TextUtils.dumpToXml(p, buf, "product", "categorie=\"" + c.getName() + "\" sectie=\"" + s.getName() + "\"");
			}
			buf.append("</document>");
			FileUtils.writeTextToFile(reteta_file_name, buf.toString());
		} catch (Exception e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException s) {
				Logger.logException(this, s);
			}			
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException s) {
				Logger.logException(this, s);
			}			
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Exporta un stock intr-un fisier de xml.
	 */
	public void exportStockToXml(int stoc_id, String reteta_file_name) {
		StringBuffer buf = new StringBuffer();
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		buf.append("<document>\n");
		try {
			Stock s = stockLogic.getStockByIdNoCommit(stoc_id);
			if (s != null) {
				float p_c = (float) stockLogic.getCatalogPriceForStockNoCommit(stoc_id);
				TextUtils.dumpToXml(s, buf, "stock", "price=\"" + p_c + "\"");
				
				int idProdus = stockLogic.getProductForStockFromDB(stoc_id);
				Product p = NomeclaturaLogic.getInstance().getProductFromDb(idProdus);
				
				if (p != null) {
					Categorie c = nomenclaturaLogic.getCategoryByIdNoCommit(p.getIdCategorie());
					Sectie se = nomenclaturaLogic.getSectieByIdNoCommit(c.getSectie());
					TextUtils.dumpToXml(p, buf, "product", "categorie=\"" + c.getName() + "\" sectie=\"" + se.getName() + "\"");
					stockLogic.syncDone(p.getId(), s.getId());
				}
			}
			buf.append("</document>");
			connectionPool.commit();
			FileUtils.writeTextToFile(reteta_file_name, buf.toString());
		} catch (Exception e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException s) {
				Logger.logException(this, s);
			}			
		} finally {
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Importa sau actualizeaza un produs dintr-un fisier xml.
	 * @param rez - fisierul xml 
	 * @throws SAXException 
	 */
	public synchronized void importOrUpdateProductFromXml(String rez) 
	throws IOException, SAXException {
		Utils.importXml(new StockProductImportHandler(this), rez);
	}

	/**
	 * Exporta un nir intr-un fisier xml.
	 * @param nir_id - id-ul nir-ului, nir-ul e deja in baza de date 
	 * @param nir_file_name - nufile name-ul 
	 */
	public void exportNirToXml(int nir_id, String nir_file_name) {
		StringBuffer buf = new StringBuffer();
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");		
		buf.append("<document>\n");
		
		try {
			Nir nir = ContaLogic.getInstance().getNirByIdNoCommit(nir_id);
			if (nir == null) {
				return;
			}
			TextUtils.dumpToXml(nir, buf, "nir", "");
			int factura_id = nir.getIdFactura();
			Factura factura = ContaLogic.getInstance().getFacturaByIdNoCommit(factura_id);
			int furnizor_id = factura.getIdFurnizor();
			ClientPersJuridica furnizor = (ClientPersJuridica)ClientLogic.getInstance().getClientByIdNoCommit(furnizor_id);
			String cui = furnizor.getCui();
			TextUtils.dumpToXml(factura, buf, "factura", "cui_furnizor=\"" + cui + "\"");
			Vector guts = ContaLogic.getInstance().getDataForNir(nir_id);
			for (int j = 0; j < guts.size(); j ++) {
				NirEntryFull nef = (NirEntryFull)guts.elementAt(j);
				int id_ingredient = nef.getIngredientId();
				Stock s = stockLogic.getStockByIdNoCommit(id_ingredient);
				String c = s.getUniqueCode();
				TextUtils.dumpToXml(nef, buf, "nir_entry", "codUnic=\"" + c + "\"");
			}
			buf.append("</document>");
			FileUtils.writeTextToFile(nir_file_name, buf.toString());
		} catch (SQLException sq) {
			Logger.logException(this, sq);
		} catch (IllegalAccessException e) {
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException s) {
				Logger.logException(this, s);
			}			
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Import or updatez un nir dintr-un fisier xml.
	 * @param rez - fisierul de resursa.
	 * @throws SAXException 
	 * @throws IOException 
	 */
	public synchronized void importOrUpdateNirFromXml(String rez, int retur_id) 
	throws IOException, SAXException {
		Utils.importXml(new NirImportHandler(this, retur_id), rez);
	}

	/**
	 * Import or update materie prima. 
	 */
	public synchronized void importOrUpdateMateriePrima(String api) throws IOException, SAXException {
		Utils.importXml(new StockImportHandler(this), api);		
	}

	/**
	 * Import or update reteta. 
	 */
	public synchronized void importOrUpdateReteta(String reteta) throws IOException, SAXException {
		Utils.importXml(new RecipeImportHandler(this), reteta);
	}

	/**
	 * Intoarce incasarile pentru clientul cu id-ul dat.
	 */
	public Vector getIncasariByIdClient(int p_id_inserator) {
		Hashtable ht = new Hashtable();
		Client cl = ClientLogic.getInstance().getClientById(p_id_inserator);
		if (cl  instanceof ClientPersJuridica) {
			ht.put("client_pj", cl);
		} else if (cl instanceof ClientPersFizica) {
			ht.put("client_pf", cl);
		}
		ht.put(Constants.START_KEY, DateUtils.getStartOfDays());
		ht.put(Constants.STOP_KEY, DateUtils.getEndOfDays());
		return getIncasariClienti(ht, -1);
	}

	/**
	 * Takes its connection straight from ConnectionPool.getInstance() rather than the
	 * connectionPool field, and releases it in finally. On SQLException it returns 0, so a failure
	 * cannot be told apart from a day with no takings.
	 */
	public float getTotalIncasariZiuaInCurs()
	{
		try
		{
			return ClDaoImpl.getTotalForSectieAndUser(-1, -1, 1, -1, 
					ConnectionPool.getInstance().requestConnection().getConnection())[0];
		}
		catch (SQLException e)
		{
			Logger.logException(this, e);
			return 0;
		}
		finally
		{			
			ConnectionPool.getInstance().releaseConnection();
		}
	}

	
	/**
	 * Same query as getTotalIncasariZiuaInCurs with an extra trailing -1 argument. Only the first
	 * element of the returned array is used. Returns 0 on failure.
	 */
	public float getTotalIncasariAllTime()
	{
		try
		{
			return ClDaoImpl.getTotalForSectieAndUser(-1, -1, 1, -1, 
					ConnectionPool.getInstance().requestConnection().getConnection(), -1)[0];
		}
		catch (SQLException e)
		{
			Logger.logException(this, e);
			return 0;
		}
		finally
		{			
			ConnectionPool.getInstance().releaseConnection();
		}
	}

	/**
	 * Returns -1 on SQLException, which callers must tell apart from a real value. The finally
	 * block commits even after a read so the pooled connection is released without an open
	 * transaction.
	 */
	public float getOpenOrdersValue()
	{
		try
		{
			return getClDao().getOpenOrdersValue();		
		}
		catch (SQLException e)
		{
			Logger.logException(this, e);
			return -1;
		}
		finally
		{
			try
			{
				connectionPool.commit();
			}
			catch (SQLException e)
			{				
				Logger.logException(this, e);
			}
			
			connectionPool.releaseConnection();					
		}
	}

	
	/**
	 * Returns -1 on failure. The commit and release in finally follow the same pattern as
	 * getOpenOrdersValue.
	 */
	public int getOpenOrdersCount()
	{
		try
		{
			return getClDao().getOpenOrdersCount();		
		}
		catch (SQLException e)
		{
			Logger.logException(this, e);
			return -1;
		}
		finally
		{
			try
			{
				connectionPool.commit();
			}
			catch (SQLException e)
			{				
				Logger.logException(this, e);
			}
			
			connectionPool.releaseConnection();					
		}
	}

	
	/**
	 * Closes every open order inside one transaction. All orders are committed together, or all
	 * are rolled back on the first SQLException, and false is returned.
	 */
	public boolean closeAllOpenOrders()
	{
		try
		{
			Vector ids = getClDao().getOpenOrdersIds();
			for (Integer id : (Vector<Integer>) ids)
			{
				Order order = getOrderByIdNoCommit(id);
				// Uses the NoCommit variants so that nothing is committed until the whole loop has
				// finished.
				closeOrderNoCommit(order, null);
			}
			
			connectionPool.commit();
			return true;
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			try
			{
				connectionPool.rollBack();
			}
			catch (SQLException e1)
			{
				e1.printStackTrace();
			}
			return false;
		}
		finally
		{
			connectionPool.releaseConnection();			
		}
	}

	
	/**
	 * Lists waiters whose unique code is a valid integer and who have at least one open order.
	 * Waiters with an invalid code are skipped.
	 */
	public Vector getUsersForPaging()
	{
		Vector waiters = RestLogic.getInstance().getWaiters();
		
		Vector vectorSelected = new Vector();
		
		for (User user : (Vector<User>) waiters)
		{
			if (Validators.correctInteger(user.getCodUnic()))
			{
				Vector vector = RestLogic.getInstance().getOpenOrdersByUser(user);
				if (vector.size() > 0)
				{
					vectorSelected.add(user);
				}
			}
		}		
		
		return vectorSelected;
	}

	
	/**
	 * Returns the highest client index, taking both the stored order and the unsaved sales into
	 * account. A null order counts only the sales. An empty sales vector keeps the database
	 * maximum, or 0. Returns -1 on SQLException.
	 */
	public int getMaxClientsForOrder(Order order, Vector sales)
	{
		try
		{
			int max = 0;
			if (order != null)
			{
				max = getOrdersDao().getMaxClientIndexForOrder(order.getId());
			}
						
			for (Sale sale : (Vector<Sale>) sales)
			{
				if (sale.getClientIndex1() > max)
				{
					max = sale.getClientIndex1();
				}
			}
		
			return max;
		}
		catch (SQLException e)
		{
			Logger.logException(this, e);
			return -1;
		}
		finally
		{
			try
			{
				connectionPool.commit();
			}
			catch (SQLException e)
			{				
				Logger.logException(this, e);
			}
			
			connectionPool.releaseConnection();					
		}
	}

	
	/**
	 * Applies the index to every row id grouped under this Sale. The caller commits or rolls back.
	 */
	public void setClientIndexToSaleNoCommit1(Sale sale, int clientIndex) throws SQLException
	{
		for (Integer idSale : sale.getIdSales())
		{
			getSalesDao().setClientIndexToSale(idSale, clientIndex);
		}
	}

	
	/**
	 * All row updates are committed together or rolled back together.
	 */
	public void setClientIndexToSale1(Sale sale, int clientIndex)
	{
		try
		{
			setClientIndexToSaleNoCommit1(sale, clientIndex);
			connectionPool.commit();
		}
		catch (SQLException e)
		{				
			Logger.logException(this, e);
			try
			{
				connectionPool.rollBack();
			}
			catch (SQLException e1)
			{				
				Logger.logException(this, e);
			}
		}
		finally
		{
			connectionPool.releaseConnection();			
		}
	}

	
	/**
	 * Every row id of the sale gets the same serving id in a single transaction. Failures are
	 * logged and rolled back, and no error reaches the caller.
	 */
	public void setServireToSale(Sale sale)
	{
		try
		{
			for (Integer idSale : sale.getIdSales())
			{
				getSalesDao().setServireToSale(idSale, sale.getIdServire());
			}
			connectionPool.commit();
		}
		catch (SQLException e)
		{				
			Logger.logException(this, e);
			try
			{
				connectionPool.rollBack();
			}
			catch (SQLException e1)
			{				
				Logger.logException(this, e);
			}
		}
		finally
		{
			connectionPool.releaseConnection();			
		}	
	}

	public void deleteAllCorrections()
	{
		try
		{
			getClDao().deleteCorrections();
			connectionPool.commit();
		}
		catch (SQLException e)
		{				
			Logger.logException(this, e);
			try
			{
				connectionPool.rollBack();
			}
			catch (SQLException e1)
			{				
				Logger.logException(this, e);
			}
		}
		finally
		{
			connectionPool.releaseConnection();			
		}	
	}

	
	 public void updateTableForOrder(int idOrder, int idTable)
	 {
		try
		{
			getOrdersDao().updateTableForOrder(idOrder, idTable);
			connectionPool.commit();
		}
		catch (SQLException e)
		{				
			Logger.logException(this, e);
			try
			{
				connectionPool.rollBack();
			}
			catch (SQLException e1)
			{				
				Logger.logException(this, e);
			}
		}
		finally
		{
			connectionPool.releaseConnection();			
		}	
	 }

	 
	 /**
	  * Returns null on SQLException, so callers must check for it. The finally block commits and
	  * releases the connection.
	  */
	 public Hashtable getTipPlataForSale(Vector sales)
	{
		 try
		 {
			 return getOrdersDao().getTipPlataForSale(sales, connectionPool.requestConnection().getConnection());
		 }
		catch (SQLException e)
		{				
			Logger.logException(this, e);
			
			return null;
		}
		finally
		{
			try
			{
				connectionPool.commit();
			}
			catch (SQLException e)
			{
				Logger.logException(this, e);
			}
			
		
			connectionPool.releaseConnection();			
		}
		
	}

	 
	 /**
	  * Fills the customer-display bean from the order id stored under config key
	  * "afisajClientCurrentOrder". The bean is first given empty defaults, so an id of zero or
	  * less, or an SQL failure, still returns a usable bean. setNull(false) is reached only when
	  * an order was loaded.
	  */
	 public AfisajClientBean getAfisajClientInfos()
	{
		Vector sales = new Vector();
		float total = 0;
		float restdeplata = 0;
		Vector plati = null;
		float totalPlati = 0;
		
		String textPlati = "";
		
		AfisajClientBean afisajClientBean = new AfisajClientBean();
		
		afisajClientBean.setPlatiString(textPlati);	
		afisajClientBean.setRestdeplata(restdeplata);
		afisajClientBean.setSales(sales);
		afisajClientBean.setTotal(total);
		
		try
		{
			int idComanda = Config.getInstance().getIntNoCommit("afisajClientCurrentOrder");
			
			if (idComanda > 0)
			{
				sales = getSalesNoCommitNoCategoriesSort(idComanda, false, -1, new ScreenSaleInterface());
				
				total = computeTotalForSales(sales);				
				Order comanda = getOrderByIdNoCommit(idComanda);
				
				int idClient = comanda.getIdClient();
				if (idClient > 0)
				{
					String conturiText = "";
					Vector conturi = ClientLogic.getInstance().getConturiClientNoCommit(idClient, -1);
					for (int i = 0; i < conturi.size(); i++)
					{
						ValoareContClient valoareContClient = (ValoareContClient) conturi.elementAt(i);
						
						
						String numeCont = valoareContClient.getNumeCont();
						float valoare = (float) valoareContClient.getValoare();
						
						conturiText += numeCont + ": " + Utils.getString2Decimals(valoare) + ", ";						
					}
					
					// Drops the trailing ", " left by the loop. With no accounts the text stays
					// empty and is set as is.
					if (conturiText.length() > 2)
					{
						conturiText = conturiText.substring(0, conturiText.length() - 2);
					}
					afisajClientBean.setConturi(conturiText);
					
					afisajClientBean.setCustomerName(ClientLogic.getInstance().getClientByIdNoCommit(idClient).toString());
				}

				if (comanda.getIdPromotie() > 0)
				{
					afisajClientBean.setPromotion(PromotionLogic.getInstance().getPromotionByIdNoCommit(comanda.getIdPromotie()).getLabel());
				}
				
				plati = getPlatiForOrderNoCommit(idComanda);
				
				for (int i = 0; i < plati.size(); i++)
				{
					Plata plata = (Plata) plati.elementAt(i);
					
					float sumaPlata = (float) plata.getSuma();
					textPlati += plata.getTipPlata() + " = " + Utils.getString2Decimals(sumaPlata);
					// The separator goes only between payments, never after the last one.
					if (i < plati.size() -  1)
					{
						textPlati += ", ";
					}
					
					totalPlati += sumaPlata;
				}
				
				afisajClientBean.setPlati(plati);
				
				// Paid minus due, so a negative value is still owed. For example, a 50.00 total
				// with one 30.00 payment gives -20.00.
				restdeplata = totalPlati - total;
				
				afisajClientBean.setPlatiString(textPlati);	
				afisajClientBean.setRestdeplata(restdeplata);
				afisajClientBean.setSales(sales);
				afisajClientBean.setTotal(total);
				
				afisajClientBean.setNull(false);
			}
		}
		catch (SQLException e)
		{
			Logger.logException(this, e);
		}
		finally
		{
			try
			{
				connectionPool.commit();
			}

			catch (SQLException e)
			{				
				Logger.logException(this, e);
			}
			
			connectionPool.releaseConnection();
		}
		
		return afisajClientBean;

	}

	public ContaExportMapping getContaExportMappingForIdProduct(int idProduct) throws SQLException
	{
		return getClDao().getContaExportMappingForIdProduct(idProduct);
	}

	public ContaExportMapping getContaExportMappingForIdStock(int idStock) throws SQLException
	{
		return getClDao().getContaExportMappingForIdStock(idStock);
	}

	@Override
	public ContaExportMapping getContaExportMappingForCodExtern(String codExtern) throws SQLException
	{
		return getClDao().getContaExportMappingForCodExtern(codExtern);
	}

	@Override
	public void addContaExportMapping(String codExtern, int idStock, int idProduct) throws SQLException
	{
		getClDao().addContaExportMapping(idProduct, idStock, codExtern);
	}

	public void updateMappingById(String codExtern, int idMapping) throws SQLException
	{
		getClDao().updateContaExportMappingById(codExtern, idMapping);
	}

	
	/**
	 * Records each payment in order without committing. A failure stops the loop, and rows already
	 * added are left for the caller to roll back.
	 */
	public void incasareNoCommit(Vector plati, String operator, int tipLocatie, String locatie, 
			Timestamp timestamp, String document, String detalii, Vector conturiIncasare) throws SQLException
	{
		for (int i = 0; i < plati.size(); i++)
		{
			Plata plata = (Plata) plati.elementAt(i);
			ContaLogic.getInstance().adaugaIncasareNoCommit(plata, tipLocatie, operator,
					locatie, timestamp, document, detalii, conturiIncasare);
		}
	}

	
	/**
	 * Wraps incasareNoCommit in one transaction, so all payments are saved or none.
	 */
	public void incasareCommit(Vector plati, String operator, int tipLocatie, String locatie, 
			Timestamp timestamp, String document, String detalii, Vector conturiIncasare)
	{
		try
		{
			incasareNoCommit(plati, operator, tipLocatie, locatie, timestamp, document, detalii, conturiIncasare);
			connectionPool.commit();
		}
		catch (SQLException e)
		{
			Logger.logException(this, e);
			try
			{
				connectionPool.rollBack();
			}
			catch (SQLException e1)
			{
				Logger.logException(this, e1);
			}
		}
		finally
		{
			connectionPool.releaseConnection();
		}		
	}

	
	/**
	 * Builds comments from two sources. Order details come first and are dated by the order's stop
	 * time. Contract comments follow with a null date.
	 */
	public Vector getComments(Client client)
	{
		Vector comentarii = new Vector();
		Vector incasariByIdClient = getIncasariByIdClient(client.getId());
		for (IncasareClientView incasareClientView : (Vector<IncasareClientView>) incasariByIdClient)
		{
			Order order = getInstance().getOrderById(incasareClientView.getIdOrder());
			
			String detalii = order.getDetalii();
			if (Validators.correctString(detalii))
			{
				ClientHistoryCommentBean comentariu = new ClientHistoryCommentBean();
				comentariu.setComment(detalii);
				comentariu.setData(new Date(order.getStopTime()));
				
				comentarii.add(comentariu);
			}
		}
		
		Vector comments = ContracteLogic.getInstance().getComments(client.getId());
		
		for (int i = 0; i < comments.size(); i++)
		{
			String comentariuString = (String) comments.elementAt(i);
		
			ClientHistoryCommentBean comentariu = new ClientHistoryCommentBean();
			comentariu.setComment(comentariuString);
			comentariu.setData(null);
			
			comentarii.add(comentariu);
		
		}
		
		return comentarii;
	}

	
	/**
	 * Only notes between DateUtils start and end of days are read, filtered by the client under
	 * "client_pf".
	 */
	public Vector getSales(Client client)
	{
		Vector vector = new Vector();
		
		Hashtable params = new Hashtable();
		params.put(Constants.START_KEY, DateUtils.getStartOfDays());
		params.put(Constants.STOP_KEY, DateUtils.getEndOfDays());
		params.put("client_pf", client);
		
		boolean details = false;
		int numar = -1;
		Vector producte = getInstance().getNote(params, details, numar);
		
		for (NoteView noteView : (Vector<NoteView>) producte )
		{
			String detalii = "";
			// Notes without a date get empty details and an empty date string.
			if (noteView.getData() != null)
			{
				if (VpConfig.getInstance().showDetaliiNota)
				{
					detalii = noteView.getDetalii() + ",";
				}
			
				detalii = detalii + noteView.getOspatarMasa();
				
				detalii = detalii + "," + Utils.getString2Decimals(noteView.getTotalNota());
			}
			
			String data = "";
			if (noteView.getData() != null)
			{
				data = Formatters.DATE_AND_TIME_FORMAT.format(noteView.getData());	
			}
			
			ClientHistorySalesBean clientHistorySalesBean = new ClientHistorySalesBean();
			clientHistorySalesBean.setDetalii(detalii);
			clientHistorySalesBean.setData(data);
			clientHistorySalesBean.setProdus(noteView.getProdus());
			clientHistorySalesBean.setCantitate(noteView.getCantitate());
			// The unit price is derived as total over quantity. For example, a sum of 12.00 over
			// quantity 3 gives 4.00.
			clientHistorySalesBean.setPret(noteView.getSuma() / noteView.getCantitate());
			
			vector.add(clientHistorySalesBean);
		}
		
		return vector;
	}

	
	/**
	 * Returns -1 on SQLException. The finally block commits and releases the connection whatever
	 * the outcome.
	 */
	public int getExistingIdOrder(String externalIdWindow) 
	{		
		try
		{
			return getOrderByExternalIdNoCommit(externalIdWindow);
		}
		catch (SQLException e)
		{
			Logger.logException(this, e);
			return -1;
		}
		finally
		{
			try
			{
				connectionPool.commit();
			}
			catch (SQLException e)
			{				
				Logger.logException(this, e);
			}
			
			connectionPool.releaseConnection();
		}
	}

	
	/**
	 * Leaves transaction handling to the caller.
	 */
	public int getOrderByExternalIdNoCommit(String externalIdWindow) throws SQLException 
	{		
		return getOrdersDao().getOrderByExternalId(externalIdWindow);			
	}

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

    
    public String getNewBarcodeGenericNoCommit(String barcodePrefixConfigName, String barcodeIndexConfigName)
            throws SQLException {
        String prefix = Config.getInstance().getStringNoCommit(barcodePrefixConfigName,"");
        String lastSequenceS = Config.getInstance().getStringNoCommit(barcodeIndexConfigName);
        String barcode;
        if (!Validators.correctBigInteger(lastSequenceS)) {
            barcode = Utils.getStringMaxSize(12, prefix, '0', false);
            Config.getInstance().addConfigNoCommit(barcodeIndexConfigName, barcode + "", true);
        } else {
            BigInteger bi = new BigInteger(lastSequenceS);
            bi = bi.add(BigInteger.ONE);
            barcode = bi.toString();
            Config.getInstance().updateValueNoCommit(barcodeIndexConfigName, barcode);
        }
        int checksum = EAN13Barcode.getMod10CheckDigit(barcode);
        if (checksum == 10) {
            checksum = 0;
        }
        return barcode + checksum;
    }

    /**
     * On an SQL error the result stays 0.
     */
    public Double getTotalOnSales(Vector<Sale> sales) {
        Double result = new Double(0);
        try {
            result = getTotalOnSalesNoCommit(sales);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return result;
    }

	public void setCodFiscalToOrder(int idOrder, String codFiscal) {
		try {
			getOrdersDao().setCodFiscalToOrder(idOrder, codFiscal);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

    /**
     * When a database unique code is configured, the result is code_orderId, for example ABC_42.
     * Otherwise it is computerName_orderId_userName.
     */
    public static String getOrderIdentifier(String userName, int idOrder) {
        String codUnicDatabase = VpConfig.getInstance().codUnicDatabase;
        if (Validators.correctString(codUnicDatabase)) {
            return codUnicDatabase + "_" + idOrder;
        } else {
            return Utils.getLocalComputerName() + "_" + idOrder + "_" + userName;
        }

    }

	public BonFiscalNumber getBonFiscalNumber(int idOrder) throws SQLException {
		return getOrdersDao().getBonFiscalNumberForIdOrder(idOrder);
	}

	
	public void deleteOrderCommit(int idOrder) {
		try {
			deleteOrderNoCommit(idOrder);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

    /**
     * Document types offered for consumption: sales, protocol sales, consumption vouchers and
     * production.
     */
    public Vector<TipDocument> getAllTipDocumentForConsum() {
        Vector result = new Vector<TipDocument>();
        TipDocument td2 = new TipDocument(3, "Vanzare");
        result.add(td2);
        TipDocument td9 = new TipDocument(13, "Vanzare protocol");
        result.add(td9);
        TipDocument td3 = new TipDocument(4, "Bon consum");
        result.add(td3);
        TipDocument td4 = new TipDocument(5, "Productie");
        result.add(td4);
        return result;
    }

	public boolean isOrderGataDeLivrare(Order o) {
		Vector<Sale> sales = getSales(o.getId(), true, -1, new HotelOrderSaleInterface(), -1);
		return hasSaleForLivrare(sales);
	}

	public Vector<Order> getGataDeLivrareOrders(Vector<Order> orders) {
		Vector<Order> result = new Vector<Order>();

		try {
			for (Order order : orders) {

				Vector<Sale> sales = getSalesNoCommitNoSort(order.getId(), true, -1, new HotelOrderSaleInterface(),
						-1);

				if (hasSaleForLivrare(sales)) {
					result.add(order);
				}
			}
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			connectionPool.releaseConnection();
		}

		return result;
	}

	public void addPlataToOrderNoCommit(Order order, Plata plata) throws SQLException {
		PaymentLogic.getInstance().addPlataToOrderNoCommit(order, plata);
	}

	
	/**
	 * Resolves the VAT through the product's category. Returns null on SQL failure, and the commit
	 * still runs before returning.
	 */
	public Tva getTvaForProduct(int idProduct) {
		try {
			int idCat = nomenclaturaLogic.getIdCategoryForIdProductNoCommit(idProduct);
			Categorie categorie = nomenclaturaLogic.getCategoryByIdNoCommit(idCat);
			return TvaLogic.getInstance().getTvaByIdNoCommit(categorie.getIdTva());
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
		return null;
	}

    /**
     * The indexes refer to positions in data. All the deletions commit together, or none do.
     */
    public void deleteComanda(int[] toDeleteIndexes, Vector<SalesEntry> data) {
        try {
            for (int index : toDeleteIndexes) {
                SalesEntry se = data.get(index);
                deleteComandaNoCommit(se.getIdSale());
            }
            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

   public void setPromotionForOrderNoCommit(Order o, int idPromotie)
   throws SQLException
   {
       getOrdersDao().setIdPromotion(idPromotie,o.getId());
       o.setIdPromotie(idPromotie);
   }

    public void setOrderIdentifierNoCommit(int idOrder, String identifier) throws SQLException {
			getOrdersDao().setExternalIdForOrder(identifier, idOrder);
    }

    public void updateOrderF(Order o, boolean f) throws SQLException {
        o.setFiscal(f);
        getOrdersDao().setFiscal(o);
    }

	// a sale is ready for delivery when it is invoiced but not yet printed
	public boolean hasSaleForLivrare(Vector<Sale> sales) {
		for (Iterator<Sale> iterator = sales.iterator(); iterator.hasNext();) {
			Sale sale = iterator.next();
			if (sale.isFacturata() && !sale.isPrinted()) {
				return true;
			}
		}
		return false;
	}

    public Double getTotalOnSalesNoCommit(Vector<Sale> sales) throws SQLException {
        Double result = new Double(0);
        for (Sale sale : sales) {
            double price = getPriceForProductNoCommit(sale.getIdProduct());
            result += price * (sale.getCantitateMarcata() + sale.getCantitateNoua());
        }
        return result;
    }

    public boolean canBeBought(Integer idProduct, Client c, Vector<Sale> sales) {
        try {
            double productPrice = getPriceForProductNoCommit(idProduct);
            double totalSales = getTotalOnSalesNoCommit(sales);
            Double totalClient = ClientLogic.getInstance().getTotalDetaliiConturi(c.getId());
            // True only when the product price plus the sales total fits within the client's
            // account total. Any SQL error gives false.
            if (productPrice + totalSales <= totalClient) {
                return true;
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return false;
    }

    private void deleteComandaNoCommit(int idSale) throws SQLException {
        getSalesDao().deleteSale(idSale);
    }

    public Vector deleteImpedimentsNoCommit(int idStock) throws SQLException{
      return getProductsThatUseIngredientNoCommit(idStock);
    }

	
	/**
	 * Every element returned by the DAO must be a String, or the cast fails. This method does not
	 * commit. The caller owns the transaction.
	 */
	public Vector getProductsThatUseIngredientNoCommit(int ingrId) throws SQLException {
		Vector result = new Vector();
		Vector produse = getRestProductsDao().getProductsThatUseIngredient(ingrId);
		for (Iterator iter = produse.iterator(); iter.hasNext();) {
			String element = (String)iter.next();
			result.add(element);
		}
		return result;
	}

	@Override
	public void updateMappingTvaByIdStock(double tva, int idStock) throws SQLException {
		getClDao().updateContaExportTvaByIdStock(tva, idStock);
	}

	@Override
	public Vector<ContaExportMapping> getAllContaExportMapping()
			throws SQLException {
		return getClDao().getAllContaExportMapping();
	}

    @Override
    public int facturaAdded( int idFactura, Timestamp time, String nume, boolean fiscal, StockLogic.COMANDA_TYPE comandaType ) throws SQLException
    {
        getClDao().addDocumentFactura( idFactura, time, nume, fiscal, comandaType );
        // The identity is read on the same connection right after the insert, so nothing else may
        // insert on that connection in between.
        return connectionPool.requestConnection().getIndentityLocal();
    }

    @Override
    public void facturaUpdated( int idFactura, Timestamp time, String nume, boolean fiscal, StockLogic.COMANDA_TYPE comandaType ) throws SQLException
    {
        int idDoc = getDocumentId( 2, idFactura );
        getClDao().updateDocument( idDoc, time, nume, fiscal, comandaType );
        // Marking the document unprocessed lets it be picked up again with the other unprocessed
        // documents.
        getClDao().documentNeprocesat( idDoc );
    }

    @Override
    public int facturaEmisaAdded( int idFacturaEmisa, Timestamp time, String nume, boolean fiscal, StockLogic.COMANDA_TYPE comandaType ) throws SQLException
    {
        getClDao().addDocumentFacturaEmisa( idFacturaEmisa, time, nume, fiscal, comandaType );
        return connectionPool.requestConnection().getIndentityLocal();
    }

    @Override
    public void facturaEmisaUpdated( int idFacturaEmisa, Timestamp time, String nume, boolean fiscal, StockLogic.COMANDA_TYPE comandaType ) throws SQLException
    {
        int idDoc = getDocumentId( 8, idFacturaEmisa );
        getClDao().updateDocument( idDoc, time, nume, fiscal, comandaType );
        getClDao().documentNeprocesat( idDoc );
    }

    @Override
    public Document getDocumentById( int idDocument ) throws SQLException
    {
        // SQLException is declared but caught here, and a failure returns null.
        try
        {
            return getClDao().getDocumentById( idDocument );
        } catch ( SQLException e )
        {
            Logger.logException( this, e  );
        } finally
        {
            try
            {
                connectionPool.commit();
            } catch ( SQLException e )
            {
               Logger.logException( this, e );
            }
            connectionPool.releaseConnection();
        }
        return null;
    }

	
	public int newRetetaProduct(int subcategoryId, String name, double price, Vector recipeItems, int cod, String casaName, String sectieName, String free1, String free2, String modPreparare, boolean uzIntern, boolean productie, boolean exportCantar, Vector productsAttributes, String pictureFile, String codSync, Vector<String> barcodes) {
		try {
			int idProdus = newRetetaProductNoCommit(subcategoryId, name, price, recipeItems, cod, casaName, sectieName, free1, free2, modPreparare, uzIntern, productie, exportCantar, productsAttributes, pictureFile, codSync, barcodes)[0];
			nomenclaturaLogic.addProductAttributes(idProdus, productsAttributes);
			// Barcodes are cleared and then added again from the list within the same transaction.
			// The list must not be null, because it is iterated.
			NomeclaturaLogic.getInstance().deleteAllBarcodesFromProduct(idProdus);
			for (Iterator iterBarcodes = barcodes.iterator(); iterBarcodes.hasNext();) {
				String barcode = (String) iterBarcodes.next();
				NomeclaturaLogic.getInstance().addBarcodeToProductNoCommit(idProdus, barcode);
			}
			// Commits before the power-search update and the listener notifications, so listeners
			// reading the product see stored data.
			connectionPool.commit();
			nomenclaturaLogic.updatePowerSearchProducts(idProdus, barcodes);
			Product rp = nomenclaturaLogic.getProductById(idProdus);
			notifyObjectListeners(101, rp);
			nomenclaturaLogic.productAdded(idProdus, price);
			nomenclaturaLogic.notifyListeners(2);
			modifiedRetetaProduct();
			return idProdus;
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
			// Failure is reported as -1 and the connection is still released.
			return -1;
		} finally {
			connectionPool.releaseConnection();
		}
	}

	
	
	/**
	 * Returns {idProdus, idProdusReteta} and leaves the commit to the caller.
	 */
	public int[] newRetetaProductNoCommit(int subcategoryId, String name, double price, Vector recipeItems, int cod, String casaName, String sectieName, String free1, String free2, String modPreparare, boolean uzIntern, boolean productie, boolean exportCantar, Vector productsAttributes, String pictureFile, String codSync, Vector<String> barcodes) throws SQLException {
		int [] result = new int [2];
		int idProdus = nomenclaturaLogic.addProductNoCommit(name, casaName, sectieName, free1, free2, cod, subcategoryId, uzIntern, exportCantar, pictureFile,codSync, barcodes);
		getRestProductsDao().addProdusReteta(idProdus, price, modPreparare, productie);
		// The identity must be read right after addProdusReteta on the same connection, before any
		// other insert, or it returns another row's id.
		int idProdusReteta = connectionPool.requestConnection().getIndentityLocal();
		addItemsToRetetaProductNoCommit(idProdusReteta, recipeItems);
		DataSyncXmlExporter.exportProduct(idProdus);
		result[0] = idProdus;
		result[1] = idProdusReteta;
		return result;
	}

    /**
     * Builds an XSL-FO table of shelf labels and renders it to a timestamped PDF in the temp
     * "etichete" folder. Returns the PDF path, or null on an IOException.
     */
    public String printEticheteRaftA4(Vector<PricePanelEntry> allProducts, PrintEticheteInterface eticheteInterface) {
        try {
            int etichetePerLine = Config.getInstance().getInt("etichetePerLine", 2);
            int i = 0;
            String content = "";
            boolean lineClosed = true;
            for (Iterator iter = allProducts.iterator(); iter.hasNext();) {
                PricePanelEntry element = (PricePanelEntry) iter.next();
                // The long barcode is set on every entry, including entries that are not printed.
                String longBarcodeByIdProd = NomeclaturaLogic.getInstance().getLongBarcodeByIdProd(element.getIdProduct());
                element.setCodBare(longBarcodeByIdProd);
                if (element.isMustPrint()) {
                    for (int j = 0; j < eticheteInterface.getCopyCount(element); j++) {
                        // i counts labels across all products, so one row can hold labels of
                        // different products. With 2 per line and 5 labels, the rows hold 2, 2 and
                        // 1 labels.
                        if (i % etichetePerLine == 0) {
                            content += "<fo:table-row display-align=\"center\">\n\n";
                            lineClosed = false;
                        }
                        boolean pretKg = nomenclaturaLogic.isProdusLaKg(element.getIdProduct());
                        String etichetaItem = buildEticheta(element, pretKg);
                        content += etichetaItem + "\n";
                        if (i % etichetePerLine == etichetePerLine - 1) {
                            content += "</fo:table-row>\n\n";
                            lineClosed = true;
                        }
                        i++;
                    }
                }
            }
            // Closes a last row left partly filled. With 5 labels and 2 per line, the fifth label
            // opens a row that the loop never closes.
            if (!lineClosed) {
                content += "</fo:table-row>";
            }
            String recipesFile = "conf" + File.separator + "A4Etichete.txt";
            String recipes = FileUtils.readFileToString(recipesFile);
            // The template file must contain the %%content%% placeholder, which is replaced by the
            // generated rows.
            recipes = recipes.replaceAll("%%content%%", content);
            String filename = FileUtils.getTempDir() + File.separator + "retete.fo";
            FileWriter fw = new FileWriter(filename);
            fw.write(recipes);
            fw.close();

            File eticheteDir = new File(FileUtils.getTempDir() + File.separator + "etichete");
            eticheteDir.mkdirs();
            String destPath = eticheteDir.getAbsolutePath() + File.separator + "Etichete_"
                    + Formatters.currentDateAndTimeForFileSystem.format(new Date()) + ".pdf";
            PrintUtils.printPdf(filename, destPath);
            // Print flags are cleared only after the PDF has been produced. An IOException skips
            // this step.
            nomenclaturaLogic.updateToPrint(false, -1);
            return destPath;
        } catch (IOException e) {
            Logger.logException(this, e);
        }
        return null;
    }

    // ---- moved from the 004 RestLogic pieces (used by the 004 gsonserver module) ----

	/**
	 * Prints the sales as one nota and notifies export listeners. Totals are summed per line and
	 * rounded to 2 decimals only once at the end.
	 */
	public void printSalesNoarch(Vector sales, User ospatar, Location locatie, String notaIdentifier, String detaliiNota, AbstractPrinter forcedPrinter, boolean protocol, 
			int nrNota, String numeClient,
			String telefonClient, String adresaClient, NotaInterface nif, String table, Vector<String> detaliiCont, int idPromotion, boolean groupByClientIndex, int clientiIndex, String cnpClient, String serieAct) throws SQLException {
		Vector<PrinterSale> printerSales = new Vector<PrinterSale>();
		double reducere = 0;
		double totalInainteReducere = 0;
		double totalTva = 0;

		Iterator iter = sales.iterator();
		int i = 0;
		// Sections are indexed by id once, so the loop does not scan the list for every sale.
		Vector<Sectie> allSectii = nomenclaturaLogic.getAllSectii();
		Hashtable<Integer, Sectie> allSectiiHash = new Hashtable<Integer, Sectie>();
		for (Sectie sectie: allSectii) {
			allSectiiHash.put(sectie.getId(), sectie);
		}

		String detaliiForExport = "";

		// i tracks the sale's position in the list, which getPlatouChar needs along with the
		// platter id.
		while (iter.hasNext()) {
			Sale sale = (Sale) iter.next();
			String productName = sale.getProductName();
			String sectieName = sale.getSectieName();
			String detalii = "";

			if (VpConfig.getInstance().notaPrintCodProdus) {
				Product prod = nomenclaturaLogic.getProductById(sale.getIdProduct());
				detalii = detalii + prod.getCod();
			}

			String linePrefix = "";

			if (VpConfig.getInstance().notaPrintProductsAsOnScreen) {
				int currentPlatouId = sale.getIdPlatou();
				String platouChar = getPlatouChar(sales, i, currentPlatouId);
				if (Validators.correctString(sale.getModPreparare())) {
					if (detalii.length() > 0) {
						detalii = detalii + ", ";
					}
					detalii = detalii + sale.getModPreparare();
				}
				
				linePrefix = platouChar + " ";
				// A "/" marker adds an empty PrinterSale before the line, giving a blank separator
				// row.
				if (platouChar.equalsIgnoreCase("/")) {
					PrinterSale ps = new PrinterSale();
					printerSales.add(ps);
				}
			}

			String newProductName = linePrefix + productName;
			if (detalii.length() > 0) {
			
				newProductName = newProductName + " (" + detalii + ")";
			}
			// With notaPrintDiscount the original unit price is shown and the discount is listed
			// separately. Without it the charged price is shown and the discount is forced to 0.
			// For 3 portions at 10.00 with a 2.00 discount, the line shows 30.00 and adds 6.00 to
			// reducere.
			double productPrice = sale.getPpuOriginal();
			if (!VpConfig.getInstance().notaPrintDiscount) {
				productPrice = sale.getPrice();
			}
			Categorie c = nomenclaturaLogic.getCategoryById(sale.getIdCategorie());
			if (c == null) {
				System.out.println("Categoria is null");
			}
			Sectie s = allSectiiHash.get(c.getSectie());

			// The section printed comes from the category's section, not from the name stored on
			// the sale.
			sectieName = s.getName();
			double nrPortii = sale.getCantitateMarcata();
			double total = nrPortii * productPrice;
			PrinterSale ps = new PrinterSale(newProductName, Utils.getString2Decimals(productPrice),
					Utils.getString3Decimals(nrPortii), Utils.getString2Decimals(total), sectieName);
			printerSales.add(ps);
			totalInainteReducere += total;

			
			
			//reducere e o valoare
			double discount = sale.getDiscount();
			if (!VpConfig.getInstance().notaPrintDiscount) {
				discount = 0;
			}
			// The discount is a per-unit amount, so it is multiplied by the number of portions.
			reducere += nrPortii * discount;
			
			
			//calculez tva
			int idTva = c.getIdTva();
			double cotaTva = TvaLogic.getInstance().getTvaById(idTva).getCota();
			// VAT is always extracted from the charged amount (price times quantity), whatever the
			// discount setting.
			double valTva = TvaLogic.getTvaFromSumaCuTva(sale.getPrice() * nrPortii, cotaTva);
			totalTva += valTva;

			detaliiForExport = detaliiForExport + Utils.getString2Decimals(nrPortii) + " * " + newProductName + " = " + total + "\n";
			
			i++;
		}

		totalInainteReducere = FloatUtils.roundFloat(totalInainteReducere, 2);
		reducere = FloatUtils.roundFloat(reducere, 2);
		VpConfig config = VpConfig.getInstance();
		String waiter = "";
		String waiterString = "";
		if (VpConfig.getInstance().notaPrintOspatar) {
			waiter = ospatar.getName();
			waiterString = LanguageLogic.print_nota_waiter_title + ": " + waiter;
		}
		
		// Index 0 is the main nota. Only the other indexes are labelled as separate notas, and
		// only when grouping by client.
		if (groupByClientIndex && clientiIndex > 0) {
			table = table + " NOTA SEPARATA " + clientiIndex;
		}
		
		String tva = null;
		if (config.printTva) {
			tva = Utils.getString2Decimals(totalTva);
		} else {
			tva = "";
		}
		// Any nonzero discount, including a negative one, selects the layout with before and after
		// totals. Otherwise the discount and after-discount fields are passed as null.
		if (reducere != 0) {
			double totalDupaReducere = totalInainteReducere - reducere;
			String promoName = "";
			// An idPromotion of -1 means no promotion, so no promotion name is looked up.
			if (config.notaPrintPromoName && idPromotion != -1) {
				Promotion p = PromotionLogic.getInstance().getPromotionById(idPromotion);
				promoName = " " + p.getLabel();
			}
			// Account lines follow the existing details after a comma, each ending in a newline.
			if (VpConfig.getInstance().notaPrintContDetails) {
				if (detaliiNota.length() > 0) {
					detaliiNota = detaliiNota + ",";
				}
				for (String line : detaliiCont) {
					detaliiNota = detaliiNota + line + "\n";
		}
			}

			printLogic.printNota(printerSales, Utils.getString2Decimals(reducere),
					Utils.getString2Decimals(totalInainteReducere), Utils.getString2Decimals(totalDupaReducere),
					waiterString, table, protocol, tva, nif.getPlati(), promoName, nrNota, adresaClient, numeClient,
					telefonClient, detaliiNota, locatie, forcedPrinter, VpConfig.getInstance().notaValutaText, cnpClient, serieAct);
			String title = "NOTA " + nrNota + " / " + notaIdentifier + " " + table + " TOTAL INAINTE DISCOUNT " + Utils.getString2Decimals(totalInainteReducere) + " TOTAL DUPA DISCOUNT " + Utils.getString2Decimals(totalDupaReducere);
			Logger.logDebugVerbose(this, title);

			// Listeners get the same title format that was logged, plus the per-line export text.
			Map map = buildMapForExport(title, detaliiForExport, detaliiNota);
			GenericListenersLogic.getInstance().notifyObjectListeners(1005, map);
		} else {
			if (VpConfig.getInstance().notaPrintContDetails) {
				if (detaliiNota.length() > 0) {
					detaliiNota = detaliiNota + ",";
				}
				for (String line : detaliiCont) {
					detaliiNota = detaliiNota + line + "\n";
			}
			}


			printLogic.printNota(printerSales, null, Utils.getString2Decimals(totalInainteReducere), null, waiterString,
					table, protocol, tva, nif.getPlati(), "", nrNota, adresaClient, numeClient,
					telefonClient, detaliiNota, locatie, forcedPrinter, VpConfig.getInstance().notaValutaText, cnpClient, serieAct);
			String title = "NOTA " + nrNota + " / " + notaIdentifier + " " + table + " TOTAL "+ Utils.getString2Decimals(totalInainteReducere);
			Logger.logDebugVerbose(this, title);

			Map map = buildMapForExport(title, detaliiForExport, detaliiNota);
			GenericListenersLogic.getInstance().notifyObjectListeners(1005, map);
		}
	}

    /**
     * The bon row is created before the items, so its number can be used in the bon name and in
     * the log text.
     */
    public void printBonMarcajNoCommit(Vector tempSales, int idUser, String livrare, String fullTableName,
            Sectie sectie, Location locatie, AbstractPrinter forcedPrinter, boolean cutter, boolean protocol,
            BonMarcajInterface action, String[] detaliiClient, Client client) throws SQLException {
        //generate a text representation of order
        Bon b = addBonNoCommit(sectie.getId(), idUser);
        User operator = usersLogic.getUserByIdNoCommit(idUser);
        Vector<PrinterBonItem> bonItems = new Vector<>();
        String lastServire = null;
        double totalBon = 0;
        for (int i = 0; i < tempSales.size(); i++) {
            Sale sale = (Sale) tempSales.elementAt(i);
            double price = sale.getPrice();
            // Each line is new quantity times price, for example 2 × 12.50 = 25.00, and the lines
            // add up to the bon total.
            double t = sale.getCantitateNoua() * price;
            totalBon += t;

            int currentServireId = sale.getIdServire();
            String currentServireName = "";
            // A serving id of 0 or below prints an empty serving name.
            if (currentServireId > 0) {
                currentServireName = getOrdineServireNameNoCommit(currentServireId);
            }
            int currentPlatouId = sale.getIdPlatou();
            String platouChar = getPlatouChar(tempSales, i, currentPlatouId);
            String detalii = "";
            String quantityS = "";
            // The barcode printer gets the raw preparation mode and no quantity. Other printers
            // get the quantity with 3 decimals and the mode in parentheses.
            if (VpConfig.getInstance().livrariUseBarcodePrinter) {
                detalii += sale.getModPreparare();
            } else {
                quantityS = Utils.getString3Decimals(sale.getCantitateNoua()) + " ";
                if (Validators.correctString(sale.getModPreparare())) {
                    detalii += " (" + sale.getModPreparare() + ") ";
                }
            }
            String line = currentServireName + " " + platouChar + " " + quantityS + sale.getSectieName();
            if (!VpConfig.getInstance().livrariUseBarcodePrinter) {
                line += " " + detalii;
            }
            // A "/" platou marker is preceded by a blank line, except on the barcode printer.
            if (platouChar.equalsIgnoreCase("/") && !VpConfig.getInstance().livrariUseBarcodePrinter) {
                bonItems.add(new PrinterBonItem("", "", "", "", -1, null));
            }
            if (lastServire != null && !lastServire.equalsIgnoreCase(currentServireName)
                    && !VpConfig.getInstance().livrariUseBarcodePrinter) {
                bonItems.add(new PrinterBonItem("", "", "", "", -1, null));
            }
            // Parent categories are loaded only for the barcode printer. Otherwise the list stays
            // empty.
            Vector<Integer> idCategorieParent = new Vector<>();
            if (VpConfig.getInstance().livrariUseBarcodePrinter) {
                idCategorieParent = nomenclaturaLogic.getParentCategories(sale.getIdCategorie());
            }
            PrinterBonItem bi = new PrinterBonItem(line, "", Utils.getString2Decimals(t), detalii,
                    sale.getIdCategorie(), idCategorieParent);

            bonItems.add(bi);

            // Production entries are added per item while the text is built, before anything is
            // sent to the printer.
            action.productieAction(sale, detalii, client, currentServireName, currentPlatouId, operator,
                    sectie.getId());

            lastServire = currentServireName;
        }

        String bon = action.getBonName(b);
        String numeMasa = "";
        if (VpConfig.getInstance().bonMarcajPrintMasa) {
            numeMasa = fullTableName;
        }
        String waiterName = operator.getName();
        // With a client, the delivery details replace the waiter name on the bon.
        if (client != null) {
            waiterName = livrare;
        }
        // detaliiClient must hold at least three entries: address, name and phone.
        String adresaClient = detaliiClient[0];
        String numeClient = detaliiClient[1];
        String telefonClient = detaliiClient[2];

        String bonText = printLogic.printBon(bonItems, waiterName, sectie.getName(), numeMasa, bon, protocol,
                PrinterConfig.getInstance().nrExemplareBonComanda, sectie, locatie,
                Utils.getString2Decimals(totalBon), forcedPrinter, livrare, cutter, adresaClient, numeClient,
                telefonClient);
        String text = "Bon marcaj " + sectie.getName() + " nr " + b.getNrBon();
        // The export notification is sent only when the printer returned non-empty text.
        if (Validators.correctString(bonText)) {
            Map map = buildMapForExport(text + " " + Formatters.DATE_TIME_AND_SECONDS_FORMAT.format(new Date(b.getTimestamp())), bonText);
            GenericListenersLogic.getInstance().notifyObjectListeners(1001, map);
        }
        if (VpConfig.getInstance().smsSendAtMarcaj) {
            smsSender.sendSms(bonText, collection);
        }
        Logger.logDebugVerbose(this, "BON " + bonText);
        // The printed text is stored against the bon, and the operator's log gets the same summary
        // line.
        addBonItemsNoCommit(b.getId(), bonText);
        usersLogic.addUserLogNoCommit(operator.getId(), text);
    }

    public void printBonFiscalNoArch(CashRegisterInterface cashRegister, CashRegisterInterface cashRegister2, Vector<Sale> sales, Vector<Plata> plati, User user, Client client, String orderIdentifier, Vector<String> comments, int idOrder, String codFiscal, String adresaLivrare, BonFIscalInterface bonFiscalInterface, int idClient, String locatie, String masa, int clientIndex) throws SQLException {
        // Prices and discounts go to the register with 2 decimals and quantities with 3. Sales for
        // which createEcrSale returns null are left off the receipt and the text log.
        int ecrDecimalPlacesValue = 2;
        int ecrDecimalPlacesQuantity = 3;
        String salesAsText = "Sales:\n";
        Vector<EcrSale> ecrSales = new Vector<EcrSale>();
        for (Iterator iterator = sales.iterator(); iterator.hasNext(); ) {
            Sale s = (Sale) iterator.next();
            EcrSale e = createEcrSale(
                    s.getIdProduct(),
                    FloatUtils.roundFloat(s.getPrice(), ecrDecimalPlacesValue),
                    FloatUtils.roundFloat(s.getCantitateMarcata(), ecrDecimalPlacesQuantity),
                    FloatUtils.roundFloat(s.getPpuOriginal(), ecrDecimalPlacesValue),
                    FloatUtils.roundFloat(s.getDiscount(), ecrDecimalPlacesValue));
            if (e != null) {
                ecrSales.add(e);
                salesAsText += e.getProduct() + " cant " + Utils.getString2Decimals(s.getCantitateMarcata()) + " pret " + Utils.getString2Decimals(s.getPrice()) + " discount " + Utils.getString2Decimals(s.getDiscount()) + "\n";
            }
        }
        // With no printable sales, nothing is printed, no payment is added and comments are left
        // unchanged.
        if (ecrSales.size() > 0) {
            double totalSales = computeTotalForSalesForECR(sales);
            totalSales = FloatUtils.roundFloat(totalSales, 2);
            double totalPlati = PaymentLogic.getPlatiInVector(plati);
            TipPlata tpDefault = TipPlataProvider.getInstance().getDefaultTipPlataNoCommit();
            double diff = totalSales - totalPlati;
            // A positive shortfall is paid with the default payment type. It is recorded on the
            // order and appended to the caller's plati vector, so the caller sees the extra
            // payment afterwards. For example, a total of 45.50 against 40.00 paid adds 5.50.
            if (Utils.isValueGreaterThanZero(diff)
                    && tpDefault != null) {
                bonFiscalInterface.addPlata(idOrder, tpDefault, diff, "", clientIndex);
                Plata plataNoua = new Plata(tpDefault.getId(), diff, tpDefault.getEcrMapping(), tpDefault.getLabel(), "", clientIndex);
                plati.add(plataNoua);
            }
            Vector<EcrPlata> tipPlata = EcrUtils.getEcrPlati(plati, cashRegister, tpDefault);
            TipPlata cashDefault = TipPlataProvider.getInstance().getDefaultTipPlataNoCommit();
            Logger.logDebug(this, "printing bon fiscal : " + ecrSales + " plati : " + tipPlata + " plata default : " + cashDefault);
            Vector<String> produsePretZero = new Vector<String>();
            if (VpConfig.getInstance().bonFiscalPrintProduseCuZeroAsComments) {
                for (Iterator iterator = sales.iterator(); iterator.hasNext(); ) {
                    Sale s = (Sale) iterator.next();
                    String comment = createCommentForZeroPriceProduct(s.getIdProduct(), s.getPrice());
                    if (comment != null) {
                        produsePretZero.add(comment);
                    }
                }
            }
            // A leading blank separator is added only when one of these options is on, the phone
            // option is off and no zero-price comments were produced.
            if ((VpConfig.getInstance().bonFiscalPrintOspatar
                    || VpConfig.getInstance().bonFiscalPrintMasa
                    || (VpConfig.getInstance().bonFiscalPrintIstoric && idClient != -1)
                    || (VpConfig.getInstance().bonFiscalPrintClientName && idClient != -1)
                    || VpConfig.getInstance().bonFiscalPrintIdOrder
                    || VpConfig.getInstance().bonFiscalPrintProduseCuZeroAsComments)
                    && !VpConfig.getInstance().bonFiscalPrintClientPhone
                    && produsePretZero.size() <= 0) {
                comments.add("");
            }
            comments.addAll(produsePretZero);
            if (VpConfig.getInstance().bonFiscalPrintClientPhone
                    && client != null) {
                comments.add(client.getTelefoane(", "));
            }
            if (VpConfig.getInstance().bonFiscalPrintIdOrder) {
                comments.add("id: " + idOrder);
            }
            if (VpConfig.getInstance().bonFiscalPrintOspatar
                    && user != null) {
                comments.add("Operator: " + user.getLogin());
            }
            if (VpConfig.getInstance().bonFiscalPrintMasa) {
                comments.add(masa);
                comments.add(locatie);
            }
            if (VpConfig.getInstance().bonFiscalPrintCodFiscal
                    && idClient != -1
                    && client instanceof ClientPersJuridica) {
                ClientPersJuridica cpj = (ClientPersJuridica) client;
                comments.add("CUI " + cpj.getCui());
            }
            // This is independent of the legal-person CUI above, so both CUI lines can appear.
            if (VpConfig.getInstance().bonFiscalPrintCodFiscal
                    && Validators.correctString(codFiscal)) {
                comments.add("CUI " + codFiscal);
            }
            if (VpConfig.getInstance().bonFiscalPrintClientName
                    && client != null) {
                comments.add(client.toString());
            }
            if (VpConfig.getInstance().bonFiscalPrintClientAddress
                    && client != null) {
                comments.add(adresaLivrare);
            }
            if (VpConfig.getInstance().bonFiscalPrintIstoric
                    && client != null) {
                Date stopDate = DateUtils.getEndOfDay(new Date());
                // The history window runs from the start of the day 30 days back to the end of
                // today. The printed total adds the first two values returned for that window.
                Date startDate = DateUtils.addDaysToDate(stopDate, -30);
                startDate = DateUtils.getStartOfDay(startDate);
                double[] istoricIncasari = bonFiscalInterface.getIstoricIncasariClient(client, startDate, stopDate);
                String perioada = Formatters.REZERVARI_FORMAT.format(startDate) + " - " + Formatters.REZERVARI_FORMAT.format(stopDate);
                comments.add(perioada);
                comments.add("");
                comments.add("TOTAL: " + Utils.getString2DecimalsNoTrunc(istoricIncasari[1] + istoricIncasari[0]));
            }
            // A trailing blank line closes the block when any of these details were printed.
            if (VpConfig.getInstance().bonFiscalPrintOspatar
                    || VpConfig.getInstance().bonFiscalPrintMasa
                    || (VpConfig.getInstance().bonFiscalPrintIstoric && idClient != -1)
                    || (VpConfig.getInstance().bonFiscalPrintClientName && idClient != -1)) {
                comments.add("");
            }
            String platiAsText = "Plati:\n";
            boolean printSome = true;
            // If any payment has no ECR mapping, printSome ends false. Then neither register
            // prints and no export notification is sent.
            for (int i = 0; i < plati.size(); i++) {
                Plata o = plati.elementAt(i);
                if (!Validators.correctString(o.getEcrMapping())) {
                    printSome = false;
                }
                platiAsText += o.getTipPlata() + "=" + Utils.getString2Decimals(o.getSuma()) + "\n";
            }
            if (comments.size() > 0) {
                if (printSome) {
                    printSome = true;
                }
            }
            if (printSome) {
                // Default payment types are meant to come after the others in the list handed to
                // the register.
                Collections.sort(tipPlata, new Comparator<EcrPlata>() {
                    @Override
                    public int compare(EcrPlata o1, EcrPlata o2) {
                        if (o1.isDefault()) {
                            return 1;
                        }
                        return -1;
                    }
                });
                cashRegister.printBonFiscal(ecrSales, totalSales, tipPlata, cashDefault, comments, orderIdentifier, idOrder);
                // The optional second register receives exactly the same sales, payments and
                // comments.
                if (cashRegister2 != null) {
                    cashRegister2.printBonFiscal(ecrSales, totalSales, tipPlata, cashDefault, comments, orderIdentifier, idOrder);
                }
                String commentsAsText = "Comments:\n";
                for (String s : comments) {
                    commentsAsText += s + "\n";
                }
                // Listeners registered for 1006 receive the receipt as text: title, sales,
                // payments and comments.
                Map toFilter = buildMapForExport("Bon fiscal pt comanda " + idOrder + " / " + orderIdentifier, salesAsText, platiAsText, commentsAsText);
                GenericListenersLogic.getInstance().notifyObjectListeners(1006, toFilter);
            }
        }
    }

	public void printBonFiscalNoArch(Vector<Sale> sales,Vector<Plata> plati,
			User user, Client c, String orderIdentifier, Vector<String> comments, int idOrder, String simpleCodFiscal, String adresaLivrare, BonFIscalInterface bonFIscalInterface, int idClient, String locatieName, String tableName, int clientIndex) throws SQLException {
		printBonFiscalNoArch(cashRegister,null,sales,plati,user, c, orderIdentifier, comments, idOrder, simpleCodFiscal, adresaLivrare, bonFIscalInterface, idClient, locatieName, tableName, clientIndex);
	}

	private EcrSale createEcrSale(int idProduct,double price,double cantMarcata,double pretOriginal,double discount) {
		Product p = nomenclaturaLogic.getProductById(idProduct);
		
		int cod = p.getCod();
		String product = p.getNumeCasa();
		// Falls back to the product name when the register name is not a valid string.
		if(!Validators.correctString(product)) {
			product = p.getName();
		}
		
		Categorie subcat = getCategorieById(p.getIdCategorie());
		Sectie sectie = nomenclaturaLogic.getSectieById(subcat.getSectie());
		int subcategory = subcat.getId();
		String codDepartament = subcat.getCodDepartament();
		
		
		// Returns null for a negative price. It also returns null for a zero price when either
		// bonFiscalIgnoreProduseCuPretZero or bonFiscalPrintProduseCuZeroAsComments is set. A
		// zero-priced sale reaches the register only when both flags are off.
		if(!Utils.isValueGreaterThanZero(price) &&
				(!Utils.isValueZero(price) || VpConfig.getInstance().bonFiscalIgnoreProduseCuPretZero || VpConfig.getInstance().bonFiscalPrintProduseCuZeroAsComments)) {
			return null;
		}
		
		Tva t = TvaLogic.getInstance().getTvaById(subcat.getIdTva());
		String codCasa = t.getCodCasa();
		double cota = t.getCota();
		
		// A config key "tva_" plus the rate overrides the register VAT code, with the Tva code as
		// the default. A rate of 19.0 reads the key "tva_19.0".
		String newCodCasa = Config.getInstance().getString("tva_"+cota,codCasa);
		
		Logger.logDebug(this, "Using "+newCodCasa+" for cota tva : "+cota);
		
		return new EcrSale(product, cantMarcata, price, pretOriginal, discount, cod, codDepartament, subcategory, newCodCasa,cota,sectie.getName());
	}

	private String createCommentForZeroPriceProduct(int idProduct, double price) {
		
		// Only an exact zero price yields a comment line. The prefix gets a trailing space only
		// when it is a valid string.
		if(price != 0) {
			return null;
		}
		Product p = nomenclaturaLogic.getProductById(idProduct);
		
		p.getCod();
		String product = p.getNumeCasa();
		if(!Validators.correctString(product)) {
			product = p.getName();
		}
		
		String prefix = VpConfig.getInstance().bonFiscalPrintProduseCuZeroPrefix;
		
		if(Validators.correctString(prefix)) {
			prefix+=" ";
		}
		
		product = prefix+product;
		
		return product;
		
	}

    /**
     * The cash register total uses the same rounding as computeTotalForSales.
     */
    public static double computeTotalForSalesForECR(Collection sales) {
        double total = 0;
        for (Iterator iterator = sales.iterator(); iterator.hasNext(); ) {
            Sale element = (Sale) iterator.next();
            // Each line is (new + marked quantity) × price, rounded up to 2 decimals before it is
            // summed. For example, 3 × 3.333 = 9.999 becomes 10.00, so the total can exceed the
            // unrounded sum.
            double value = FloatUtils.roundDoubleUp(((element.getCantitateNoua() + element.getCantitateMarcata()) * element.getPrice()), 2);
            total += value;
        }
        return total;
    }

	public Map buildMapForExport(String title, String... tokens) {
		Hashtable map = new Hashtable();
		// For title "A" and token "x\ny" the description becomes
		// <b>A</b><br/><br/><br/>x<br/>y<br/><br/>, with a blank line after each token.
		String desc = "<b>" + title + "</b>" + "<br/>" + "<br/>" + "<br/>";
		for(String token : tokens) {
			Vector<String> lines = Utils.splitString(token, '\n');
			for(String line : lines) {
				desc += line + "<br/>";
			}
			desc += "<br/>";
		}
		map.put("node_title", title);
		map.put("node_description", desc);
		return map;
	}

	public Sale buildSaleNoCommit(Product p,double cantitateMarcata,double cantitateNoua,String modPreparare, int idOrder, int idPlatou, int idPromotie, int idSale, int idServire, long saledate, double price, String numeSectiePrefix, int clientIndex) throws SQLException {
		String promotie = null;
		Categorie c = nomenclaturaLogic.getCategoryByIdNoCommit(p.getIdCategorie());
		// The product's category and its section must exist. A missing category fails here with a
		// NullPointerException.
		Sectie s = nomenclaturaLogic.getSectieByIdNoCommit(c.getSectie());
		double priceOriginal = price;
		double discount = 0;
		if(modPreparare == null) {
			modPreparare = "";
		}
		// Discount is always 0 and the original price equals the given price.
		Sale toAdd = new Sale((float) cantitateMarcata, (float) cantitateNoua, (float) discount, c.getId(), idOrder, idPlatou, p.getId(), idPromotie, s.getId(), idServire, modPreparare, (float) priceOriginal, (float) price, p.getName(),numeSectiePrefix + p.getNumeSectie(), promotie, saledate);
		toAdd.setClientIndex1(clientIndex);
		if(idSale > 0) {
			toAdd.addIdSale(idSale);
		}
		return toAdd;
	}

	public Sale buildSale(Product p, double cantitateMarcata, double cantitateNoua, String modPreparare, int idOrder, int idPlatou, int idPromotie, int idSale, int idServire, long saledate, double price, String numeSectiePrefix, int clientIndex) {
		try {
			Sale s = buildSaleNoCommit (p, cantitateMarcata, cantitateNoua, modPreparare, idOrder, idPlatou, idPromotie, idSale, idServire, saledate, price, "", clientIndex);
			connectionPool.commit();
			return s;
		}  catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
				return null;
			} catch (SQLException e1) {
				Logger.logException(this, e1);
				return null;
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

    /**
     * Draws the bracket that groups items of one platou on the printed bon. The first of a run
     * gets "/", middle items get "|", and the last gets "\". An item outside any platou (-1), or
     * one whose neighbours belong to other platouri, gets a space. For example, platou ids 7,7,7
     * print as "/", "|", "\".
     */
    private String getPlatouChar(Vector sales, int currentIndex, int currentIdPlatou) {
        String result = " ";
        if (currentIdPlatou == -1) {
            return result;
        }
        int previousPlatouId = -1;
        int nextPlatouId = -1;
        if (currentIndex > 0) {
            Sale prev = (Sale) sales.elementAt(currentIndex - 1);
            previousPlatouId = prev.getIdPlatou();
        }
        if (currentIndex < sales.size() - 1) {
            Sale next = (Sale) sales.elementAt(currentIndex + 1);
            nextPlatouId = next.getIdPlatou();
        }
        if (currentIdPlatou == previousPlatouId) {
            if (currentIdPlatou == nextPlatouId) {
                result = "|";
            } else {
                result = "\\";
            }
        } else {
            if (currentIdPlatou == nextPlatouId) {
                result = "/";
            }
        }
        return result;
    }

}
