/*
 * Restaurant startup: after the shared base initialization, doSpecificStuff creates the singleton
 * logic objects and wires them to one another through provider and interface setters. VpConfig and
 * StockConfig are created from conf first, and look and feel, combo and printing setup is skipped
 * in daemon mode. The embedded Jetty server is prepared early, and any failure there ends the
 * process. It is started only after the modules have been instantiated with the server in a
 * runtime map. Startup ends by stopping the splash, building the temp directory and running search
 * lookups on a background thread.
 */
package ro.ixsanix.restaurant;

import java.awt.Color;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.UIManager;

import org.mortbay.jetty.Server;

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
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.LanguageProvider;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.DatabaseManager;
import ro.ixsanix.utils.events.EventsLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.messaging.Messenger;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.units.UnitsLogic;

public class AppInit extends AbstractAppInit {

    public AppInit(String[] args) throws SQLException {
        super(args);
    }

    /**
     * Enable nimbus look and feel
     * @param args
     */
    private void enableNimbus(String args[]) {
        // The -nimbusfile option names a properties file whose values are colors for UIManager
        // keys.
        String propFile = Utils.getCmdlineValue("-nimbusfile",args, "");
        if (Validators.correctString(propFile)) {
            try {
                Properties props = new Properties();
                try {    
                    FileInputStream file = new FileInputStream(propFile);
                    props.load(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                for (Object key : props.keySet()) {
                    // Color.decode reads each value as a number, so 0xFF8800 or #FF8800 both work.
                    // A value it cannot parse throws, and the outer catch logs no nimbus and skips
                    // the look and feel switch.
                    UIManager.put(key,Color.decode((String) props.get(key)));
                }
                
                // Nimbus is set only if it is among the installed look and feels; otherwise the
                // current one stays.
                for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                    if ("Nimbus".equals(info.getName())) {
                        UIManager.setLookAndFeel(info.getClassName());
                        break;
                    }
                }
            } catch (Exception e) {
                Logger.logError(this, "no nimbus");
            }
        }
        
    }
    
    @Override
    protected void doSpecificStuff(final String args[], Config conf, DatabaseManager db) throws SQLException {
    	
    	VpConfig.getInstance(conf);
    	StockConfig.getInstance(conf);
        UsersLogic ul = UsersLogic.getInstance();
        final NomeclaturaLogic nomeclaturaLogic = NomeclaturaLogic.getInstance();
        EventsLogic.getInstance();

        final Messenger mess = Messenger.getInstance();

        // A single language provider, always returning 1, is shared by the config, stock, print,
        // units and accounting logic.
        LanguageProvider langProv = new LanguageProvider() {
            public int getCurrentUserLanguage() {
                return 1;
            }
        };
        conf.setLanguageProvider(langProv);

        StockLogic sl = StockLogic.getInstance();
        sl.setLanguageProvider(langProv);
        final RestLogic logic = RestLogic.getInstance();

        //If daemon mode don't start up GUI
        if (!GuiUtils.daemon) {
            enableNimbus(args);
            // The search minimum comes from the xcomboSearchMinChars config entry. waitForEnter is
            // only ever turned on here, never off.
            XComboBox.xcomboSearchMinCharsGlobal = Config.getInstance().getInt("xcomboSearchMinChars");
            if (VpConfig.getInstance().xComboWaitForEnter) {
                XComboBox.waitForEnter = true;
            }
            //Init tipuri plati
            TipPlataProvider.getInstance();

            //Init print-logic
            PrinterConfig.getInstance(conf);
            PrintLogic pl = PrintLogic.getInstance();
            pl.setSectiiProvider(nomeclaturaLogic);
            pl.setPrinterInterface(new PrinterInterface() {
                // The casts assume the print logic passes a Sectie and a Location; any other type
                // throws ClassCastException.
                public boolean printsBon(Object categoryObj, Object locationObj,PrinterEntry printer) {
                    Sectie cat = (Sectie) categoryObj;
                    Location locatie = (Location) locationObj;
                    return printer.printsBonForCategory(cat.getId(),locatie.getId());
                }

                public Vector getLocations() {
                    return logic.getLocations();
                }

                public boolean printsNota(Object locatieObj,
                        PrinterEntry printer) {
                    Location locatie = (Location) locatieObj;
                    return printer.printsNotaForCategory(locatie.getId());
                }
            });
            pl.setLanguageProvider(langProv);
            // RestLogic gets a printer only outside daemon mode.
            logic.setPrinter(pl);
        }
        
        //init promo logic
        PromotionPriceProviderImpl pp = new PromotionPriceProviderImpl();
        // RestLogic prices go through PromotionPriceProviderImpl in daemon mode as well.
        logic.setPriceProvider(pp);
        PromotionLogic.getInstance();
        
        ClientLogic.getInstance();

        UnitsLogic unitsLogic = UnitsLogic.getInstance();
        unitsLogic.setLanguageProvider(langProv);

        //Init contabilitate
        final ContaLogic contalogic = ContaLogic.getInstance();
        contalogic.setUnitsProvider(unitsLogic);
        contalogic.setLanguageProvider(langProv);
        contalogic.init();

        // RestLogic acts as the stock logic's delete-impediment checker and stock interface, and
        // later also as its document interface.
        sl.setDeleteImpediments(logic);

        // clear all messages when the day is closed
        logic.addListener(new EventListener() {
            public String getName() {
                return "Messenger_DAY_CLOSED";
            }

            public void dataChanged() {
                mess.deleteAll();
            }
        },6);

        sl.setStockInterface(logic);

        contalogic.setWinmentorExportInterface(logic);

        // prepare jetty
        Server server = null;
        try {
        	// The port defaults to 8080. A non-numeric -webserverport throws
        	// NumberFormatException, which is an IllegalArgumentException, so it lands in the
        	// first catch and the process exits.
        	String portS = Utils.getCmdlineValue("-webserverport",args,"8080");
        	int port = Integer.parseInt(portS);
			server = (Server)logic.prepareWebServer(port);
			// The system web application is served under /system from the ./webapps/system/
			// directory, relative to the working directory.
			server.addWebApplication("/system","./webapps/system/");
		} catch (IllegalArgumentException ilArg) {
			Logger.logException(this, ilArg);
			// Each failure while preparing the server is logged and exits, unlike a failure to
			// start it later, which is only logged.
			Utils.systemExit();
		} catch (IOException ioEx) {
			Logger.logException(this, ioEx);
			Utils.systemExit();
		} catch (Exception e) {
			Logger.logException(this, e);      
			Utils.systemExit();
		}

        
        
        // setup cash register
        EcrLogic ecrLogic = EcrLogic.getInstance(args,false,logic);
        
        String ecrSkipBonsS = Utils.getCmdlineValue("-ecrSkipBons",args,"0");
        // Unlike the port, a bad -ecrSkipBons value is not caught here, and the
        // NumberFormatException leaves doSpecificStuff.
        int ecrSkipBons = Integer.parseInt(ecrSkipBonsS);
        EcrLogic.skipBons = ecrSkipBons;

        AbstractCashRegister ecr = ecrLogic.getEcr();
        // With no cash register available, RestLogic is left without one.
        if (ecr != null) {
            logic.setCashRegister(ecr);
            ecr.useEcrSerialNumberOldSchool();
        }
        
        FacturiConfig.getInstance(conf);
        
        FacturiLogic fl = FacturiLogic.getInstance();
        
        // Invoice data provider: product, category, VAT, unit and price lookups go to the
        // nomenclature and to RestLogic, while stock discharges and receipts go back to RestLogic.
        FacturiDataProvider fdp = new FacturiDataProvider() {

            public Vector getAllProducts() {
                Vector products = nomeclaturaLogic.getPowerSearchProducts(0);
                return products;
            }

            public Categorie getCategorieForProduct(int idProduct) {
                Product rp = nomeclaturaLogic.getProductById(idProduct);
                // The product must exist; a null product here throws NullPointerException.
                return nomeclaturaLogic.getCategoryById(rp.getIdCategorie());
            }

            public double getPriceForProductNoCommit(int idProduct) throws SQLException {
            	return logic.getPriceForProductNoCommit(idProduct);
            }
            
            public double getPriceForProduct(int idProduct) {
            	return logic.getPriceForProductCommit(idProduct);
            }
            
            public double getCotaTvaForProduct(int idProduct) {
                Product p = nomeclaturaLogic.getProductById(idProduct);
                Categorie cat = NomeclaturaLogic.getInstance().getCategoryById(p.getIdCategorie());
                Tva t = TvaLogic.getInstance().getTvaById(cat.getIdTva());
                // The VAT rate comes from the product's category, not from the product itself.
                double tvaNoi = t.getCota();
                return tvaNoi;
            }

            public String getUmForProduct(int p) throws SQLException {
                Product s = nomeclaturaLogic.getProductByIdNoCommit(p);
                // Recipe products are counted in Buc. Other products take the unit of their linked
                // stock, or ? when that stock is not found.
                if (logic.isRetetaNoCommit(s.getId())) {
                    return "Buc";
                } else {
                    int idStock = logic.getIdStockNoCommit(s.getId());
                    Stock s1 = sl.getStockByIdNoCommit(idStock);
                    if (s1 != null) {
                        int idUnit = s1.getIdUnit();
                        Unit u = unitsLogic.getUnitByIdNoCommit(idUnit);
                        return u.getLabel();
                    }
                    return "?";
                }
                
            }

            public int getStockForProductNoCommit(int idProduct) throws SQLException {
                Product rp = nomeclaturaLogic.getProductByIdNoCommit(idProduct);
                return logic.getIdStockNoCommit(rp.getId());
            }
            
            public int getStockForProduct(int idProduct) {
                Product rp = nomeclaturaLogic.getProductById(idProduct);
                return logic.getIdStock(rp.getId());
            }

            public void addListener(EventListener listener, int eventType) {
                logic.addListener(listener, eventType);
            }

            public void descarcaFactura(int idProdusReteta, double cantitate, Timestamp saleTime, String document, int idMagazie, boolean fiscal, boolean protocol, StockLogic.COMANDA_TYPE comandaType, int idLot ) throws SQLException  {
                logic.descarcaRetetaForFacturaEmisa(idProdusReteta, cantitate, saleTime, document, idMagazie, new Vector(), -1, fiscal, protocol, comandaType, idLot);
            }

            public int getIdReteta(int idProduct) throws SQLException {
                return logic.getIdRetetaNoCommit(idProduct);
            }

            public double getPretAchizitieForProduct(int idProduct) throws SQLException {
                int idStock = getStockForProductNoCommit(idProduct);
                // Only a positive stock id yields a purchase price; otherwise the price is 0.
                if (idStock > 0 ) {
                    return StockLogic.getInstance().getBackupBuyPriceNoCommit(idStock);
                }
                return 0;
            }

            public void addIncasareFacturaCashInRegCasa(Vector plati, int idLocatie, String nrDocument, Timestamp data, String anexa, String explicatii, Vector facturiEmisePlatite) {
                // Receipts are recorded in RestLogic with the document type Chitanta.
                logic.incasareCommit(plati, "Chitanta", idLocatie, nrDocument, data, anexa, explicatii, facturiEmisePlatite);
            }
            
        };
        
        // The provider is set on FacturiLogic, which in turn becomes the stock logic's
        // issued-invoice interface; accounting also receives the provider through setInter.
        fl.setDataProvider(fdp);
        
        sl.setFacturiEmiseInterface(fl);
        
        contalogic.setDocumentInterface(logic);
        contalogic.setPriceInterface(logic);
        sl.setDocumentInterface(logic);
        contalogic.setInter(fdp);
        fl.setDocumentInterface(logic);
        ul.setUserInterface(logic);
        
        //init cache for festive
        FestiveLogic.getInstance();
        
        Hashtable runTimeObjects = new Hashtable();
        // Modules are instantiated with the prepared Jetty server under Runtime_Jetty_Key before
        // the server is started below.
        runTimeObjects.put("Runtime_Jetty_Key", server);
        
        instantiateModules(args, "ro.ixsanix.restaurant.modules.","",runTimeObjects);
        
        // The server is started only if RestLogic holds one; a start failure is logged and startup
        // goes on.
        if (logic.getServer() != null) {
             try {
                 logic.startJettyServer();
             } catch (Exception e) {
                 Logger.logException(this,e);
            }
        }

        // splash comes from the base class and may be null.
        if (splash != null) {
            splash.stop();
        }
        
        FileUtils.buildTempDir();
        
        // preload search caches in the background
        new Thread() {
        	// doSpecificStuff returns without waiting for these lookups. Their results are
        	// discarded, so they are called only for their side effects.
        	public void run() {
        		StockLogic.getInstance().getPowerSearchStocks();
        		ClientLogic.getInstance().getAllPersFiziceSorted();
        		ClientLogic.getInstance().getAllPersJuridiceSorted();
        	}
        }.start();
    }
}
