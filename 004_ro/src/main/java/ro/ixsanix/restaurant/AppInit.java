/*
 * Wires the restaurant application's singletons together at startup, using the configuration and
 * database handed over by the base class. The config singletons are created first, then the logic
 * singletons, which are linked through providers and interfaces, with RestLogic acting as the
 * shared implementation for many of them. GUI-only parts (look and feel, combo box settings,
 * printing) are skipped in daemon mode. It then prepares an embedded Jetty server, attaches the
 * cash register and the invoice data adapter, instantiates modules with the server passed in,
 * starts the server, stops the splash screen and loads stock and client lists on a background
 * thread.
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

	/**
	 * Creates a new instance of AppInit
	 * @param args
	 * @throws SQLException
	 */
	public AppInit(String[] args) throws SQLException {
		super(args);
	}

	/**
	 * Enables the Nimbus look and feel, applying the colours from the -nimbusfile properties file
	 */
	private void enableNimbus(String[] args) {
		// Nothing happens unless the -nimbusfile argument passes Validators.correctString.
		String propFile = Utils.getCmdlineValue("-nimbusfile", args, "");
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
					// Each value must be a string that Color.decode accepts, such as #336699. A
					// bad value throws NumberFormatException, which the outer catch logs, and the
					// look and feel is then not changed.
					UIManager.put(key, Color.decode((String) props.get(key)));
				}

				// Picks the installed look and feel named Nimbus. If none is installed, the
				// current look and feel stays.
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
	protected void doSpecificStuff(String[] args, Config conf, DatabaseManager db) throws SQLException {
		// The config singletons are created from conf first, because later code, such as the
		// VpConfig.getInstance() call below, reads them without an argument.
		VpConfig.getInstance(conf);
		StockConfig.getInstance(conf);

		UsersLogic.getInstance();

		final NomeclaturaLogic nomeclaturaLogic = NomeclaturaLogic.getInstance();

		EventsLogic.getInstance();

		final Messenger mess = Messenger.getInstance();

		final LanguageProvider langProv = new LanguageProvider() {
			@Override
			public int getCurrentUserLanguage() {
				// Every component given this provider sees language 1, whatever the logged-in
				// user.
				return 1;
			}
		};

		conf.setLanguageProvider(langProv);

		StockLogic sl = StockLogic.getInstance();
		sl.setLanguageProvider(langProv);

		final RestLogic logic = RestLogic.getInstance();

		//do not init gui stuff if we are running as daemon
		if (!GuiUtils.daemon) {
			enableNimbus(args);

			XComboBox.xcomboSearchMinCharsGlobal = Config.getInstance().getInt("xcomboSearchMinChars");
			if (VpConfig.getInstance().xComboWaitForEnter) {
				XComboBox.waitForEnter = true;
			}
			TipPlataProvider.getInstance();

			PrinterConfig.getInstance(conf);
			PrintLogic pl = PrintLogic.getInstance();
			pl.setSectiiProvider(nomeclaturaLogic);
			// Printing decisions are passed to the PrinterEntry, using the ids of the section and
			// location objects. Callers must pass Sectie and Location instances, or the casts
			// throw.
			pl.setPrinterInterface(new PrinterInterface() {
				public boolean printsBon(Object categoryObj, Object locatieObj, PrinterEntry printer) {
					Sectie cat = (Sectie) categoryObj;
					Location locatie = (Location) locatieObj;

					return printer.printsBonForCategory(cat.getId(), locatie.getId());
				}

				public Vector getLocations() {
					return logic.getLocations();
				}

				public boolean printsNota(Object locatieObj, PrinterEntry printer) {
					Location locatie = (Location) locatieObj;
					return printer.printsNotaForCategory(locatie.getId());
				}
			});
			pl.setLanguageProvider(langProv);
			logic.setPrinter(pl);
		}

		// This is outside the daemon check, so RestLogic gets the promotion price provider in
		// every mode.
		PromotionPriceProviderImpl pp = new PromotionPriceProviderImpl();
		logic.setPriceProvider(pp);

		PromotionLogic.getInstance();

		ClientLogic.getInstance();

		//init units and pass it to contalogic
		UnitsLogic unitsLogic = UnitsLogic.getInstance();
		unitsLogic.setLanguageProvider(langProv);
		ContaLogic contalogic = ContaLogic.getInstance();
		contalogic.setUnitsProvider(unitsLogic);
		contalogic.setLanguageProvider(langProv);
		// ContaLogic.init is called only after its units and language providers have been set.
		contalogic.init();

		sl.setDeleteImpediments(logic);

		// Registered on RestLogic for event type 6. Each time it fires, every Messenger message is
		// deleted.
		EventListener dayOpenListener = new EventListener() {
			public String getName() {
				return "Messenger_DAY_CLOSED";
			}

			public void dataChanged() {
				mess.deleteAll();
			}
		};
		logic.addListener(dayOpenListener, 6);

		sl.setStockInterface(logic);

		contalogic.setWinmentorExportInterface(logic);

		Server server = null;
		try {
			// The port defaults to 8080. A non-numeric value makes parseInt throw
			// NumberFormatException, a subclass of IllegalArgumentException, which is logged
			// before Utils.systemExit is called.
			String portS = Utils.getCmdlineValue("-webserverport", args, "8080");
			int port = Integer.parseInt(portS);

			// Every failure while preparing the server or adding the /system web application is
			// logged, followed by Utils.systemExit.
			server = (Server) RestLogic.getInstance().prepareWebServer(port);
			server.addWebApplication("/system", "./webapps/system/");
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

		EcrLogic ecrLogic = EcrLogic.getInstance(args, false, logic);
		// -ecrSkipBons defaults to 0 and is stored in a static field of EcrLogic. A non-numeric
		// value throws NumberFormatException out of this method.
		String ecrSkipBonsS = Utils.getCmdlineValue("-ecrSkipBons", args, "0");
		int ecrSkipBons = Integer.parseInt(ecrSkipBonsS);
		EcrLogic.skipBons = ecrSkipBons;
		AbstractCashRegister ecr = ecrLogic.getEcr();
		// The cash register is attached only when EcrLogic supplies one.
		if (ecr != null) {
			logic.setCashRegister(ecr);
		}

		FacturiConfig.getInstance(conf);
		FacturiLogic fl = FacturiLogic.getInstance();
		// Invoice data adapter. Products, categories, prices, VAT rates and units come from the
		// nomenclature, stock and units logic, while stock discharges and receipts are passed to
		// RestLogic. The NoCommit methods use the NoCommit lookups and may throw SQLException.
		FacturiDataProvider fdp = new FacturiDataProvider() {

			@Override
			public Vector getAllProducts() {
				Vector products = nomeclaturaLogic.getPowerSearchProducts(0);

				return products;
			}

			@Override
			public Categorie getCategorieForProduct(int idProduct) {
				Product rp = nomeclaturaLogic.getProductById(idProduct);
				return nomeclaturaLogic.getCategoryById(rp.getIdCategorie());
			}

			@Override
			public double getPriceForProductNoCommit(int idProduct) throws SQLException {
				return RestLogic.getInstance().getPriceForProductNoCommit(idProduct);
			}

			@Override
			public double getPriceForProduct(int idProduct) {
				return RestLogic.getInstance().getPriceForProductCommit(idProduct);
			}

			@Override
			public double getCotaTvaForProduct(int idProduct) {
				// The VAT rate is found by going from the product to its category, then to the
				// category's Tva record.
				Product p = nomeclaturaLogic.getProductById(idProduct);
				Categorie cat = NomeclaturaLogic.getInstance().getCategoryById(p.getIdCategorie());
				Tva t = TvaLogic.getInstance().getTvaById(cat.getIdTva());
				double tvaNoi = t.getCota();
				return tvaNoi;
			}

			@Override
			public String getUmForProduct(int p) throws SQLException {
				Product s = nomeclaturaLogic.getProductByIdNoCommit(p);
				// Recipe products always report "Buc". Other products use the unit of their linked
				// stock, or "?" when no stock record is found for the id.
				if (logic.isRetetaNoCommit(s.getId())) {
					return "Buc";
				}
				int idStock = logic.getIdStockNoCommit(s.getId());
				Stock s1 = sl.getStockByIdNoCommit(idStock);
				if (s1 != null) {
					int idUnit = s1.getIdUnit();
					Unit u = unitsLogic.getUnitByIdNoCommit(idUnit);
					return u.getLabel();
				}
				return "?";
			}

			@Override
			public int getStockForProductNoCommit(int idProduct) throws SQLException {
				Product rp = nomeclaturaLogic.getProductByIdNoCommit(idProduct);
				return logic.getIdStockNoCommit(rp.getId());
			}

			@Override
			public int getStockForProduct(int idProduct) {
				Product rp = nomeclaturaLogic.getProductById(idProduct);
				return logic.getIdStock(rp.getId());
			}

			@Override
			public void addListener(EventListener listener, int eventType) {
				logic.addListener(listener, eventType);
			}

			@Override
			public void descarcaFactura(int idProdusReteta, double cantitate, Timestamp saleTime, String document, int idMagazie,
						boolean fiscal, boolean protocol, StockLogic.COMANDA_TYPE comandaType, int idLot) throws SQLException {
				// Passes an empty Vector and -1 for RestLogic's two extra parameters.
				logic.descarcaRetetaForFacturaEmisa(idProdusReteta, cantitate, saleTime, document, idMagazie, new Vector(), -1,
							fiscal, protocol, comandaType, idLot);
			}

			@Override
			public int getIdReteta(int idProduct) throws SQLException {
				return logic.getIdRetetaNoCommit(idProduct);
			}

			@Override
			public double getPretAchizitieForProduct(int idProduct) throws SQLException {
				int idStock = getStockForProductNoCommit(idProduct);
				// The backup buy price is used only when the stock id is above 0. Otherwise the
				// result is 0.0.
				if (idStock > 0) {
					return StockLogic.getInstance().getBackupBuyPriceNoCommit(idStock);
				}
				return 0.0;
			}

			@Override
			public void addIncasareFacturaCashInRegCasa(Vector plati, int idLocatie, String nrDocument, Timestamp data,
						String anexa, String explicatii, Vector facturiEmisePlatite) {
				// Receipts are recorded through RestLogic with the fixed document type "Chitanta".
				RestLogic.getInstance().incasareCommit(plati, "Chitanta", idLocatie, nrDocument, data, anexa, explicatii,
							facturiEmisePlatite);
			}

		};
		fl.setDataProvider(fdp);
		sl.setFacturiEmiseInterface(fl);

		contalogic.setDocumentInterface(logic);
		contalogic.setPriceInterface(logic);
		sl.setDocumentInterface(logic);
		// The same adapter instance serves both FacturiLogic and ContaLogic.
		contalogic.setInter(fdp);

		fl.setDocumentInterface(logic);

		UsersLogic.getInstance().setUserInterface(logic);

		FestiveLogic.getInstance();

		Hashtable runTimeObjects = new Hashtable();
		// Modules receive the server under this key. It is non-null here, because every failure
		// while preparing it ends in Utils.systemExit.
		runTimeObjects.put("Runtime_Jetty_Key", server);

		// Modules are looked up with the class prefix ro.ixsanix.restaurant.modules. and receive
		// the runtime table.
		instantiateModules(args, "ro.ixsanix.restaurant.modules.", "", runTimeObjects);

		// The server is started only if RestLogic holds one. A start failure is logged, and
		// startup continues.
		if (logic.getServer() != null) {
			try {
				logic.startJettyServer();
			} catch (Exception e) {
				Logger.logException(this, e);
			}
		}

		// The splash screen is stopped only after modules are loaded and the server start has been
		// attempted.
		if (splash != null) {
			splash.stop();
		}

		FileUtils.buildTempDir();

		// Loads the stock list and both sorted client lists on a separate thread, so this method
		// returns without waiting; the results are not used here.
		new Thread() {

			@Override
			public void run() {
				StockLogic.getInstance().getPowerSearchStocks();
				ClientLogic.getInstance().getAllPersFiziceSorted();
				ClientLogic.getInstance().getAllPersJuridiceSorted();
			}

		}.start();

	}
}
