/*
 * Performs the restaurant-specific startup: it obtains the shared logic singletons and links them
 * through setters and small anonymous adapters, so printing, stock, accounting, invoicing, users
 * and the cash register call back into RestLogic or the nomenclature. Configuration singletons
 * receive the Config before their logic counterparts are obtained, and providers are set before
 * contaLogic.init. After the wiring it loads extra modules, starts the Jetty server when RestLogic
 * has one, stops the splash screen, prepares the temp directory and warms lookups on a background
 * thread.
 */
package ro.ixsanix.restaurant;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrLogic;
import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.FacturiDataProvider;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.print.PrinterConfig;
import ro.ixsanix.print.PrinterEntry;
import ro.ixsanix.print.PrinterInterface;
import ro.ixsanix.print.printers.FacturiConfig;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.promo.PromotionPriceProviderImpl;
import ro.ixsanix.restaurant.logic.FestiveLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockConfig;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.AbstractAppInit;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.LanguageProvider;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.DatabaseManager;
import ro.ixsanix.utils.events.EventsLogic;
import ro.ixsanix.utils.messaging.Messenger;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.units.UnitsLogic;

public class RestaurantAppInit extends AbstractAppInit {

    public RestaurantAppInit(String[] args) throws SQLException {
        super(args);
    }

    /**
     * Every component is obtained before it is passed to another component's setter; the ones used
     * inside the anonymous adapters are held in locals that are never reassigned, as Java requires
     * for inner-class access.
     */
    protected void doSpecificStuff(String[] args, Config config, DatabaseManager bdm) throws SQLException {
        VpConfig.getInstance(config);
        StockConfig.getInstance(config);
        UsersLogic.getInstance();
        final NomeclaturaLogic nl = NomeclaturaLogic.getInstance();
        EventsLogic.getInstance();

        final Messenger messenger = Messenger.getInstance();
        // The language id is fixed at 1; this one provider goes to Config, StockLogic, PrintLogic,
        // UnitsLogic and ContaLogic, so all of them use the same language.
        LanguageProvider languageProvider = new LanguageProvider() {
            public int getCurrentUserLanguage() {
                return 1;
            }
        };
        config.setLanguageProvider(languageProvider);
        TipPlataProvider.getInstance();
        StockLogic stockLogic = StockLogic.getInstance();
        stockLogic.setLanguageProvider(languageProvider);
        final RestLogic restLogic = RestLogic.getInstance();
        PrinterConfig.getInstance(config);
        final PrintLogic printLogic = PrintLogic.getInstance();
        printLogic.setSectiiProvider(nl);
        // Printer routing arrives as Object and is cast to Sectie or Location, so any other type
        // throws ClassCastException; the decision itself is made by the PrinterEntry from the
        // section and location ids.
        printLogic.setPrinterInterface(new PrinterInterface() {
            public boolean printsBon(Object sectie, Object location, PrinterEntry printer) {
                return printer.printsBonForCategory(((Sectie) sectie).getId(), ((Location) location).getId());
            }

            public Vector getLocations() {
                return restLogic.getLocations();
            }

            public boolean printsNota(Object printerObj, PrinterEntry printer) {
                return printer.printsNotaForCategory(((Location) printerObj).getId());
            }
        });
        printLogic.setLanguageProvider(languageProvider);
        restLogic.setPrinter(printLogic);
        // Order prices go through PromotionPriceProviderImpl, so promotions apply;
        // NoPromoPriceProvider is the variant that returns prices unchanged.
        restLogic.setPriceProvider(new PromotionPriceProviderImpl());
        PromotionLogic.getInstance();
        ClientLogic.getInstance();

        UnitsLogic unitsLogic = UnitsLogic.getInstance();
        unitsLogic.setLanguageProvider(languageProvider);
        final ContaLogic contaLogic = ContaLogic.getInstance();
        contaLogic.setUnitsProvider(unitsLogic);
        contaLogic.setLanguageProvider(languageProvider);
        // init runs only after the units and language providers are set on contaLogic.
        contaLogic.init();
        stockLogic.setDeleteImpediments(restLogic);
        // When RestLogic fires event code 6, this listener deletes every Messenger message.
        restLogic.addListener(new EventListener() {
            public String getName() {
                return "Messenger_DAY_CLOSED";
            }

            public void dataChanged() {
                messenger.deleteAll();
            }
        }, 6);
        stockLogic.setStockInterface(restLogic);
        // getEcr may return null, in which case no cash register is linked; when one exists the
        // link is made both ways, RestLogic to register and register back to RestLogic.
        EcrLogic ecrInitInstance = EcrLogic.getInstance(args, false);
        AbstractCashRegister cr = ecrInitInstance.getEcr();
        if (cr != null) {
            restLogic.setCashRegister(cr);
            cr.setWebserver(restLogic);
        }
        FacturiConfig.getInstance(config);
        final FacturiLogic fl = FacturiLogic.getInstance();
        // Bridges invoicing to restaurant data: product, category and VAT lookups go to the
        // nomenclature, prices and stock ids to RestLogic, units to StockLogic and UnitsLogic. The
        // NoCommit methods use the NoCommit variants of those lookups; both price methods price at
        // the current timestamp.
        FacturiDataProvider dataProvider = new FacturiDataProvider() {
            public Vector getAllProducts() {
                return nl.getPowerSearchProducts(0);
            }

            public Categorie getCategorieForProduct(int productId) {
                Product p = nl.getProductById(productId);
                return nl.getCategoryById(p.getIdCategorie());
            }

            public double getPriceForProductNoCommit(int productId) throws SQLException {
                return RestLogic.getInstance().getPriceForProductNoCommit(productId, DateUtils.getCurrentTimestamp());
            }

            public double getPriceForProduct(int productId) {
                return RestLogic.getInstance().getPriceForProductCommit
                        (productId, DateUtils.getCurrentTimestamp());
            }

            // The VAT rate takes three hops: product to its category, category to its VAT id, VAT
            // id to the rate held by TvaLogic.
            public double getCotaTvaForProduct(int productId) {
                Product p = nl.getProductById(productId);
                Categorie c = NomeclaturaLogic.getInstance().getCategoryById(p.getIdCategorie());
                return TvaLogic.getInstance().getTvaById(c.getIdTva()).getCota();
            }

            // Recipes are always reported in "Buc"; otherwise the label of the unit of the
            // product's linked stock, or "?" when StockLogic finds no stock for that id.
            public String getUmForProduct(int productId) {
                Product p = nl.getProductById(productId);
                if (restLogic.isReteta(p.getId()))
                    return "Buc";
                int stockId = restLogic.getIdStock(p.getId());
                Stock s = stockLogic.getStockById(stockId);
                if (s != null) {
                    int idUnit = s.getIdUnit();
                    return unitsLogic.getUnitById(idUnit).getLabel();
                } else
                    return "?";

            }

            public int getStockForProductNoCommit(int productId) throws SQLException {
                Product p = nl.getProductByIdNoCommit(productId);
                return restLogic.getIdStockNoCommit(p.getId());
            }

            public int getStockForProduct(int productId) {
                Product p = nl.getProductById(productId);
                return restLogic.getIdStock(p.getId());
            }

            public void addListener(EventListener listener, int eventCode) {
                restLogic.addListener(listener, eventCode);
            }

            // Runs its own transaction: takes a connection, discharges the recipe and commits; on
            // SQLException it logs, rolls back and logs any rollback error, so nothing reaches the
            // caller. The connection is released in every case.
            public void descarcaFactura(final int idReteta, final float quantity,
                                        final Timestamp timestamp, final String comment,
                                        final int data, final boolean existsInTransaction,
                                        final boolean isComanda) {
                try {
                    ConnectionPool.getInstance().requestConnection();
                    restLogic.descarcaRetetaForFacturaEmisa
                            (idReteta, quantity, timestamp,
                                    comment, data, new Vector(), -1,
                                    existsInTransaction, isComanda);
                    ConnectionPool.getInstance().commit();
                } catch (SQLException e) {
                    Logger.logException(this, e);
                    try {
                        ConnectionPool.getInstance().rollBack();
                    } catch (SQLException e1) {
                        Logger.logException(this, e1);
                    }
                } finally {
                    ConnectionPool.getInstance().releaseConnection();
                }
            }

            public int getIdReteta(int idProduct) {
                return restLogic.getIdReteta(idProduct);
            }

            // Unlike the overload above, this one does no connection, commit or rollback handling
            // and lets SQLException reach the caller; the double quantity is narrowed to float.
            public void descarcaFactura(int idProduct, double quantity, Timestamp timestamp, String comment,
                                        int data, boolean existsInTransaction, boolean isComanda,
                                        StockLogic.COMANDA_TYPE type, int idPartener) throws SQLException {
                restLogic.descarcaRetetaForFacturaEmisa(idProduct, (float) quantity, timestamp, comment, data,
                        new Vector(), -1, existsInTransaction, isComanda);
            }

            // A stock id of 0 or below means no linked stock, so the purchase price is 0;
            // otherwise the stock's backup buy price is read without committing.
            public double getPretAchizitieForProduct(int idProduct) throws SQLException {
                int stockId = getStockForProductNoCommit(idProduct);
                if (stockId > 0) {
                    return StockLogic.getInstance().getBackupBuyPriceNoCommit(stockId);
                } else {
                    return 0;
                }
            }

            public void addIncasareFacturaCashInRegCasa(Vector plati, int idClient, String tip, Timestamp date,
                                                        String serie, String numar, Vector extra) {
                RestLogic.getInstance().incasareCommit(plati, "Chitanta", idClient, tip, date, serie, numar, extra);
            }
        };
        // The same dataProvider goes to FacturiLogic here and to ContaLogic below, while RestLogic
        // is the document interface for ContaLogic, StockLogic and FacturiLogic.
        fl.setDataProvider(dataProvider);
        stockLogic.setFacturiEmiseInterface(fl);
        contaLogic.setDocumentInterface(restLogic);
        stockLogic.setDocumentInterface(restLogic);
        contaLogic.setInter(dataProvider);
        fl.setDocumentInterface(restLogic);
        UsersLogic.getInstance().setUserInterface(restLogic);
        FestiveLogic.getInstance();
        // Extra modules are loaded only after all the core wiring above is done.
        instantiateModules(args, "ro.ixsanix.restaurant.modules.", "");

        //start jetty server
        if (restLogic.getServer1() != null) {
            try {
                restLogic.startJettyServer();
            } catch (Exception e) {
                Logger.logException(this, e);
            }
        }

        // splash is inherited and may be null; it is stopped only after the server start attempt.
        if (splash != null) {
            splash.stop();
        }

        FileUtils.buildTempDir();

        // Calls getPowerSearchStocks and the two sorted client lists on a separate thread; results
        // are discarded here and this method returns without waiting for it.
        new Thread() {
            public void run() {
                StockLogic.getInstance().getPowerSearchStocks();
                ClientLogic.getInstance().getAllPersFiziceSorted();
                ClientLogic.getInstance().getAllPersJuridiceSorted();
            }
        }.start();


    }


}
