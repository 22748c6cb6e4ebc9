/*
 * Builds the application's service objects and links them together in doSpecificStuff, using the
 * command-line arguments, configuration and database it receives. It first requests the singleton
 * logic objects, installs one shared AppLanguageProvider and, outside daemon mode, connects
 * printing to the menu sections and RestLogic. It then joins stock, accounting, invoicing and user
 * logic to RestLogic and to each other through setters, and attaches a cash register when one
 * exists. It prepares the embedded web server, loads extra modules by package prefix and starts
 * the data server if RestLogic has one. Last, it stops the splash screen and starts background
 * preloading.
 */
package ro.ixsanix.restaurant;

import java.io.IOException;
import java.sql.SQLException;

import org.eclipse.jetty.server.Server;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrLogic;
import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.print.PrinterConfig;
import ro.ixsanix.print.printers.FacturiConfig;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.promo.PromotionPriceProviderImpl;
import ro.ixsanix.restaurant.logic.FestiveLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.StockConfig;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.AbstractAppInit;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.DatabaseManager;
import ro.ixsanix.utils.events.EventsLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.messaging.Messenger;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.units.UnitsLogic;

public class AppInit extends AbstractAppInit {
    //~--- constructors -----------------------------------------------------------------------------------------------

    public AppInit(String[] args) throws SQLException {
		super(args);
	}

    //~--- methods ----------------------------------------------------------------------------------------------------

    protected void doSpecificStuff(String[] args, Config cfg, DatabaseManager db) throws SQLException {
		VpConfig.getInstance(cfg);

        // this will initialize the config instance, just in case
        StockConfig.getInstance(cfg);
        UsersLogic.getInstance();

        NomeclaturaLogic nomLogic = NomeclaturaLogic.getInstance();

        EventsLogic.getInstance();

        Messenger messenger = Messenger.getInstance();

        AppLanguageProvider lp = new AppLanguageProvider(this);
		// This one provider instance goes to stocks, printing, units and accounting below, so
		// every subsystem reports the same language.
		cfg.setLanguageProvider(lp);

        StockLogic stocksLogic = StockLogic.getInstance();

        stocksLogic.setLanguageProvider(lp);

        RestLogic resto = RestLogic.getInstance();

        // In daemon mode the combo search setting, payment types and printer wiring are skipped,
        // so RestLogic gets no printer.
        if (!GuiUtils.daemon) {
            XComboBox.xcomboSearchMinCharsGlobal = Config.getInstance().getInt("xcomboSearchMinChars");
			TipPlataProvider.getInstance();

            // printing related
            PrinterConfig.getInstance(cfg);

            PrintLogic print = PrintLogic.getInstance();

            print.setSectiiProvider(nomLogic);
            print.setPrinterInterface(new RestPrinterInterface(this, resto));
            print.setLanguageProvider(lp);
            resto.setPrinter(print);
        }

        // RestLogic prices through the promotion-aware provider, not SimplePriceProviderImpl.
        resto.setPriceProvider(new PromotionPriceProviderImpl());

        PromotionLogic.getInstance();

        ClientLogic.getInstance();

        UnitsLogic unitsLogic = UnitsLogic.getInstance();

        unitsLogic.setLanguageProvider(lp);

        ContaLogic contaLogic = ContaLogic.getInstance();

        contaLogic.setUnitsProvider(unitsLogic);
        contaLogic.setLanguageProvider(lp);
        // init is called only after both the units and the language provider have been set on
        // contaLogic.
        contaLogic.init();
        stocksLogic.setDeleteImpediments(resto);
        // 6: the day-closed event
        resto.addListener(new DayClosedListener(this, messenger), 6);
        stocksLogic.setStockInterface(resto);
		contaLogic.setWinmentorExportInterface(resto);

        // setup server if specified
        Object eventListener = null;

        // All three catches do the same thing: any failure while preparing the web server is
        // logged and ends the program.
        try {
            // The port defaults to "8080"; a non-numeric -webserverport value throws
            // NumberFormatException, an IllegalArgumentException, which leads to systemExit.
            int port = Integer.parseInt(Utils.getCmdlineValue("-webserverport", args, "8080"));
            Server server = (Server) RestLogic.getInstance().prepareWebServer(port);

            Utils.addWebApplication("/system", "./webapps/system/");
        } catch (IllegalArgumentException e) {
            Logger.logException(this, e);
            Utils.systemExit();
        } catch (IOException e) {
            Logger.logException(this, e);
            Utils.systemExit();
        } catch (Exception e) {
            Logger.logException(this, e);
            Utils.systemExit();
        }

        EcrLogic ecrlogic = EcrLogic.getInstance(args, false, resto);

        // Parsed outside any try, so a non-numeric -ecrSkipBons throws out of doSpecificStuff
        // instead of reaching systemExit; the default is 0.
        EcrLogic.skipBons = Integer.parseInt(Utils.getCmdlineValue("-ecrSkipBons", args, "0"));

        AbstractCashRegister ecr = ecrlogic.getEcr();

        // getEcr may return null; RestLogic gets a cash register only when one was created.
        if (ecr != null) {
            resto.setCashRegister(ecr);
        }

        FacturiConfig.getInstance(cfg);

        // facturi stuff
        FacturiLogic flogic = FacturiLogic.getInstance();
        // The same provider instance is also passed to contaLogic.setInter below.
        FacturiDataProviderImpl fdp = new FacturiDataProviderImpl(this, nomLogic, resto, stocksLogic, unitsLogic);
        flogic.setDataProvider(fdp);
        stocksLogic.setFacturiEmiseInterface(flogic);
        contaLogic.setDocumentInterface(resto);
        contaLogic.setPriceInterface(resto);
        stocksLogic.setDocumentInterface(resto);
        contaLogic.setInter(fdp);
		flogic.setDocumentInterface(resto);
		UsersLogic.getInstance().setUserInterface(resto);
		FestiveLogic.getInstance();

        // Module loading comes after all of the links above are set.
        instantiateModules(args, "ro.ixsanix.restaurant.modules.", "");

        // The data server starts only when RestLogic reports one; a start failure is only logged
        // and start-up goes on, unlike the web-server setup above.
        if (resto.getServer1() != null) {
            try {

                // pornesc serverul de date
                resto.startJettyServer();
            } catch (Exception e) {
                Logger.logException(this, e);
            }
        }

        // splash can be null; it is stopped only after all setup is done.
        if (splash != null) {
            splash.stop();
        }

        // The temp directory exists before PreloadThread starts; that thread then runs alongside
        // whatever follows doSpecificStuff.
        FileUtils.buildTempDir();
        (new PreloadThread(this)).start();
    }
}
