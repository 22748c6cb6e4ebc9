package ro.ixsanix.restaurant;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.PartenerGroup;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.print.PrinterConfig;
import ro.ixsanix.promo.PromotionPriceProviderImpl;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.StockConfig;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.Group;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.LanguageProvider;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Module;
import ro.ixsanix.utils.ModuleView;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.DatabaseManager;
import ro.ixsanix.utils.documente.Document;
import ro.ixsanix.utils.licensing.LicenseManager;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.units.UnitsLogic;

/**
 * What the database tests share: the program's start on the test database (all test classes run in
 * one JVM against one database, so the singletons are built by whichever class starts first), the
 * part of AppInit's wiring the jobs rely on, a product and the marcaj as the order screens make them,
 * and the background discharge (DescarcareThread).
 * Database: -Ddever.db (default dever) on -Ddever.host/-Ddever.port (default 127.0.0.1:5432),
 * schema db/schema.sql + db/data.sql.
 */
public final class JobTestSupport {

	/** The machine name the tests register in network. */
	public static final String COMPUTER_NAME = "junit_start";

	/** RestaurantAppInit's AppLanguageProvider: every user speaks language 1. */
	public static final LanguageProvider LANGUAGE = () -> 1;

	private JobTestSupport() {
	}

	/** {@link #start(String, String)} in target/start-test, logging to startup.log. */
	public static void start() throws SQLException {
		start("start-test", "startup.log");
	}

	/**
	 * The start up to the open database, as AbstractAppInit does it: the program's folder
	 * target/folder (FileUtils.getCurrentDir: Config reads conf/local.properties there), the logger,
	 * the temp folder tmp there (FileUtils.buildTempDir), the machine's name, then DatabaseManager
	 * (connects as "dever" and registers the machine in network) and the ConnectionPool, built once
	 * for the JVM as the program builds it once.
	 */
	public static void start(String folder, String logFile) throws SQLException {
		File work = new File("target", folder).getAbsoluteFile();
		new File(work, "conf").mkdirs();
		System.setProperty("user.dir", work.getPath());
		Logger.getInstance(5, new File(work, logFile).getPath());
		FileUtils.buildTempDir();
		Utils.localComputerName = COMPUTER_NAME;
		int port = Integer.parseInt(System.getProperty("dever.port", "5432"));
		String host = System.getProperty("dever.host", "127.0.0.1");
		String db = System.getProperty("dever.db", "dever");
		// daemon = true: errors are logged instead of shown in dialogs
		DatabaseManager.getInstance(port, host, db, true);
		if (ConnectionPool.getInstance() == null) {
			ConnectionPool.getFirstInstance();
		}
	}

	/**
	 * The wiring of AppInit.doSpecificStuff that the stock paths use: the configs, one language
	 * for every user, and RestLogic as the stock logic's stock and document interface (it dates the
	 * stock documents). Returns RestLogic.
	 */
	public static RestLogic wireStocks() {
		Config cfg = Config.getInstance();
		VpConfig.getInstance(cfg);
		StockConfig.getInstance(cfg);
		cfg.setLanguageProvider(LANGUAGE);
		StockLogic stocks = StockLogic.getInstance();
		stocks.setLanguageProvider(LANGUAGE);
		UnitsLogic.getInstance().setLanguageProvider(LANGUAGE);
		RestLogic resto = RestLogic.getInstance();
		stocks.setStockInterface(resto);
		stocks.setDocumentInterface(resto);
		wireAccounting(resto);
		return resto;
	}

	/**
	 * The part of AppInit.doSpecificStuff that the order screens rely on: the stock wiring
	 * ({@link #wireStocks()}), the kitchen printers per section (the machine's print queues, as
	 * RestPrinterInterface maps them to sections and rooms), prices through the promotions
	 * (PromotionPriceProviderImpl), RestLogic as the stock logic's delete check, and the start behind
	 * the licence check: getTimeDocument compares a sale's time with the generation date that a
	 * passed check leaves in LicenseManager (it only prints a warning for older sales). Returns
	 * RestLogic.
	 */
	public static RestLogic wireOrderScreens() {
		RestLogic resto = wireStocks();
		PrinterConfig.getInstance(Config.getInstance());
		PrintLogic print = PrintLogic.getInstance();
		print.setSectiiProvider(NomeclaturaLogic.getInstance());
		// AppInit: which printer prints a section's order at a location (the machine's system
		// printers are added to printers when PrintLogic starts)
		print.setPrinterInterface(new RestPrinterInterface(null, resto));
		print.setLanguageProvider(LANGUAGE);
		resto.setPrinter(print);
		resto.setPriceProvider(new PromotionPriceProviderImpl());
		StockLogic.getInstance().setDeleteImpediments(resto);
		LicenseManager.licenseDate = new Date(0);
		return resto;
	}

	/**
	 * The accounting logic as AppInit wires it, so that a NIR left unprocessed by one test is
	 * discharged by whichever test processes the documents next.
	 */
	private static void wireAccounting(RestLogic resto) {
		ContaLogic conta = ContaLogic.getInstance();
		conta.setUnitsProvider(UnitsLogic.getInstance());
		conta.setLanguageProvider(LANGUAGE);
		conta.setDocumentInterface(resto);
	}

	/**
	 * A product made as the recipe screen saves it (RestLogic.newRetetaProduct): no recipe, no code,
	 * no bar code; casaName is its name on the fiscal receipt, sectieName on the kitchen ticket.
	 * Returns its id.
	 */
	public static int newProduct(int idCategorie, String name, double price, String casaName, String sectieName) {
		return RestLogic.getInstance().newRetetaProduct(idCategorie, name, price, new Vector(), 0, casaName, sectieName,
				"", "", "", false, false, false, new Vector(), null, "", new Vector<String>());
	}

	/**
	 * Marcaj, as the order screen sends the products added to a table (addLaPrecomanda): each
	 * section's part of preSales is sold to the order (RestLogic.productsSold) and its ticket goes
	 * to the section's printer.
	 */
	public static void marcaj(Order order, Table table, Vector preSales) {
		RestLogic logic = RestLogic.getInstance();
		for (Sectie sectie : (Vector<Sectie>) logic.getSectii()) {
			Vector salesForSectie = logic.getTemporarySalesForCategory(sectie, preSales);
			if (salesForSectie.size() > 0) {
				logic.productsSold(salesForSectie, order, table, sectie, order.isProtocol(), null, order.getUser(), true);
			}
		}
	}

	/**
	 * A module's screen as the program opens it: the module's init with its arguments (as
	 * AbstractAppInit runs it), then its first view made by name and started (doStuff), as
	 * gui.Main.execute does.
	 */
	public static <T extends ReflectedJPanel> T openView(Module module, String... args) throws Exception {
		module.init(args);
		ModuleView view = (ModuleView) module.getViews().iterator().next();
		T panel = (T) Class.forName(view.getFullClass()).newInstance();
		panel.doStuff();
		return panel;
	}

	/**
	 * The bill paid in full with one payment type and closed, as the touch order screen does it (see
	 * SaleJobTest): the payment type panel's amount (getSumaForPlata) added as the order's payment,
	 * nota (one person if none was set, laPlataOrder), then incasat (the fiscal receipt,
	 * printBonFiscalSeparat, and closeOrder).
	 */
	public static void payAndClose(Order order, Table table, TipPlata tip) {
		RestLogic logic = RestLogic.getInstance();
		float suma = logic.getSumaForPlata(order, tip.getId(), logic.getTotal(order, -1), -1, -1);
		logic.addPlataToOrder(order, new Plata(tip.getId(), suma, tip.getEcrMapping(), tip.getLabel(), "", 0), 0);
		if (logic.getNrPersoaneForOrder(order.getId()) == -1) {
			logic.setNrPersoaneToOrder(order, 1);
		}
		logic.laPlataOrder(order, table, logic.getFinRespectWithDocumentPlata(order, true), null);
		logic.printBonFiscalSeparat(order, logic.getFinRespectWithDocumentPlata(order, true));
		logic.closeOrder(order);
	}

	/**
	 * The background discharge: DescarcareThread.run's loop body, once per unprocessed document
	 * until none is left. The stock cards and consumption at the document's time are deleted, the
	 * document is processed (RestLogic.proceseazaDocument) and marked processed in the same
	 * transaction, which is committed; the connection is released after each pass.
	 */
	public static void processDocuments() throws SQLException {
		RestLogic logic = RestLogic.getInstance();
		ConnectionPool pool = ConnectionPool.getInstance();
		Document document;
		do {
			try {
				document = logic.getDocumentNeprocesatNoCommit();
				if (document != null) {
					StockLogic.getInstance().deleteFiseMagazieLaData(document.getTimeDocument());
					StockLogic.getInstance().deleteStockConsumLaData(document.getTimeDocument());
					logic.proceseazaDocument(document);
					logic.documentProcessed(document.getId());
					pool.commit();
				}
			} finally {
				pool.releaseConnection();
			}
		} while (document != null);
	}

	/**
	 * The id, as the company form (PersJuridicaAddEditPanel) saves the groups ticked, of the partner
	 * group it lists under this label (getParteneriGroups); "" when there is none.
	 */
	public static String partnerGroup(String label) {
		for (Object g : ClientLogic.getInstance().getParteneriGroups()) {
			if (((PartenerGroup) g).getLabel().equals(label)) {
				return ((PartenerGroup) g).getId() + "";
			}
		}
		return "";
	}

	/**
	 * The users' groups of that name, as the users screen (UsersPanel) lists them in its group combo
	 * (getAllGroups, in the admin's language).
	 */
	public static Vector userGroups(String name) {
		Vector groups = new Vector();
		for (Object g : UsersLogic.getInstance().getAllGroups(new User(-1, "admin", "", "admin", 1, "", "", false))) {
			if (((Group) g).getName().equals(name)) {
				groups.add(g);
			}
		}
		return groups;
	}

	/**
	 * Points dir/webapps at launch/webapps (the servlets and Utils.addWebApplication open
	 * ./webapps/...) unless it exists; returns the link, to delete afterwards, or null.
	 */
	public static Path linkWebapps(File dir) throws IOException {
		Path link = new File(dir, "webapps").getAbsoluteFile().toPath();
		if (Files.exists(link)) {
			return null;
		}
		return Files.createSymbolicLink(link, new File("launch", "webapps").getAbsoluteFile().toPath());
	}

	/** A free port for a web server on the loopback. */
	public static int freePort() throws IOException {
		try (ServerSocket free = new ServerSocket(0)) {
			return free.getLocalPort();
		}
	}
}
