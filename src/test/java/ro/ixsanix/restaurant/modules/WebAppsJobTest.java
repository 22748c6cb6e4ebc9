package ro.ixsanix.restaurant.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.JobTestSupport;
import ro.ixsanix.restaurant.gui.admin.multiserver.MultiServerBean;
import ro.ixsanix.restaurant.gui.admin.multiserver.MultiServerLogic;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.modules.pda4.Pda4ClientHandler;
import ro.ixsanix.restaurant.modules.pda4.Pda4ServerConnection;
import ro.ixsanix.restaurant.modules.servletsms.SmsLogic;
import ro.ixsanix.users.UserEntry;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.HttpUtils;
import ro.ixsanix.utils.Module;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.DatabaseManager;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.vp_pda.v4.BonMarcaj;
import ro.ixsanix.vp_pda.v4.messages.LoginMessage;
import ro.ixsanix.vp_pda.v4.messages.LoginReply;
import ro.ixsanix.vp_pda.v4.messages.MarcajMessage;
import ro.ixsanix.vp_pda.v4.messages.MarcajReply;

/**
 * The web applications of the program, started as AppInit starts them (behind the licence check):
 * RestLogic.prepareWebServer, the /system application, the web modules' init (which deploy their
 * launch/webapps folders through Utils.addWebApplication), then RestLogic.startJettyServer. Each
 * job talks HTTP to the server on a loopback port, through the program's own HTTP client
 * (HttpUtils) where the program has one.
 * The program runs from launch/, where the servlets read their page templates (webapps/...) both
 * relative to the process's directory and to user.dir: webapps in the project root and in the
 * test's folder point to launch/webapps while the tests run.
 */
public class WebAppsJobTest {

	/** The modules started here with the web server, except droidsms (it swaps RestLogic's SMS sender for the whole JVM) and server (it serves ./lib/). */
	private static final String[] MODULES = { "pda", "pda2", "meniupda", "stockPda", "transfer", "paging", "webcontrol",
			"servletsms", "androidsync", "datasyncserver", "afisajclientxml" };

	private static String base;
	private static Path rootLink;
	private static Path workLink;

	@BeforeClass
	public static void startWebServer() throws Exception {
		JobTestSupport.start("web-test", "web.log");
		RestLogic resto = JobTestSupport.wireOrderScreens();
		rootLink = JobTestSupport.linkWebapps(new File("."));
		workLink = JobTestSupport.linkWebapps(new File(FileUtils.getCurrentDir()));
		int port = JobTestSupport.freePort();
		base = "http://127.0.0.1:" + port;
		String[] args = { "-webserverport", String.valueOf(port), "-url", base + "/servletSms/receivesms" };

		// AppInit.doSpecificStuff: the server and /system, the modules, then the start
		resto.prepareWebServer(port);
		Utils.addWebApplication("/system", "./webapps/system/");
		for (String name : MODULES) {
			((Module) Class.forName("ro.ixsanix.restaurant.modules." + name + ".Module").newInstance()).init(args);
		}
		resto.startJettyServer();
	}

	@AfterClass
	public static void stopWebServer() throws Exception {
		RestLogic.getInstance().getServer1().stop();
		if (rootLink != null) {
			Files.delete(rootLink);
		}
		if (workLink != null) {
			Files.delete(workLink);
		}
	}

	/**
	 * A PDA waiter logs in through the pda2 servlet, opens a table and sends two products; the
	 * customer display's servlet shows the order's two items.
	 */
	@Test
	public void pdaWaiterOpensTableAndSendsTwoProducts() throws Exception {
		RestLogic logic = RestLogic.getInstance();
		NomeclaturaLogic nom = NomeclaturaLogic.getInstance();
		String run = String.valueOf(System.nanoTime());
		int idSectie = nom.addSectie("Bar " + run, "", "");
		TvaLogic.getInstance().addTva(0.19, "A");
		Tva tva = TvaLogic.getInstance().getTvaByCota(0.19);
		int idCategorie = nom.newCategory(idSectie, "Bauturi " + run, 0, "1", tva.getId(), false, 0);
		int cafea = JobTestSupport.newProduct(idCategorie, "Cafea " + run, 7.5, "Cafea", "Cafea");
		int apa = JobTestSupport.newProduct(idCategorie, "Apa " + run, 5, "Apa", "Apa");
		Table table = logic.newTable("P1", 4, false, "Pda " + run, logic.addLocation("Terasa " + run, 1, "").getId());
		UserEntry waiter = UsersLogic.getInstance().addUser("Ospatar " + run, "55", "pda" + run, 1,
				JobTestSupport.userGroups("Ospatari"), new Vector(), "", "");
		String pda2 = base + "/pda2/pda2?";

		assertEquals("LOGIN_DENIED", HttpUtils.getHttpPage(pda2 + "action=login3&user=pda" + run + "&parola=56"));
		String login = HttpUtils.getHttpPage(pda2 + "action=login3&user=pda" + run + "&parola=55");
		assertTrue(login, login.contains("<user id=\"" + waiter.getId() + "\""));

		String atTable = "&ospatar=" + waiter.getId() + "&masa=" + table.getId();
		assertEquals("ALL_OK", HttpUtils.getHttpPage(pda2 + "action=deschideMasa" + atTable));
		assertEquals("ALL_OK", HttpUtils.getHttpPage(pda2 + "action=add" + atTable + "&idProduct=" + cafea + "&cantitate=2"));
		assertEquals("ALL_OK", HttpUtils.getHttpPage(pda2 + "action=add" + atTable + "&idProduct=" + apa + "&cantitate=1"));
		String marcaj = HttpUtils.getHttpPage(pda2 + "action=marcaj" + atTable);
		assertTrue(marcaj, marcaj.contains("idProduct=\"" + cafea + "\"") && marcaj.contains("idProduct=\"" + apa + "\""));

		Order order = logic.getOpenOrderAtTable(table);
		assertNotNull(order);
		assertEquals(waiter.getId(), order.getUser());
		Vector<Sale> sales = logic.getSales(order.getId(), true, -1, new ScreenSaleInterface());
		assertEquals(2, sales.size());
		float quantity = 0;
		for (Sale sale : sales) {
			quantity += sale.getCantitateMarcata();
		}
		assertEquals(3f, quantity, 0.001f);
		assertEquals(20f, logic.getTotal(order, -1), 0.001f);

		// the order screens put the open order on the customer display
		logic.switchAfisajClientOrderCommit(order.getId());
		String afisaj = HttpUtils.getHttpPage(base + "/afisajclientxml/afisajclient");
		assertTrue(afisaj, afisaj.contains("\"Cafea " + run + "\"") && afisaj.contains("\"Apa " + run + "\""));
	}

	/**
	 * A pda4 client sends a marcaj in a waiter's name on its connection: before the waiter's login
	 * the table stays closed, after it the table is opened on the waiter.
	 */
	@Test
	public void pda4MarcajOpensTableOnlyAfterLogin() throws Exception {
		marcajOpensTableOnlyAfterLogin(Pda4ServerConnection::new);
	}

	/** The same with pda4's other connection handler (Pda4ClientHandler). */
	@Test
	public void pda4ClientHandlerMarcajOpensTableOnlyAfterLogin() throws Exception {
		marcajOpensTableOnlyAfterLogin(Pda4ClientHandler::new);
	}

	private static void marcajOpensTableOnlyAfterLogin(Consumer<Socket> connection) throws Exception {
		RestLogic logic = RestLogic.getInstance();
		String run = String.valueOf(System.nanoTime());
		Table table = logic.newTable("Q1", 4, false, "Pda4 " + run, logic.addLocation("Curte " + run, 1, "").getId());
		UserEntry waiter = UsersLogic.getInstance().addUser("Ospatar " + run, "66", "p4" + run, 1,
				JobTestSupport.userGroups("Ospatari"), new Vector(), "", "");
		try (ServerSocket server = new ServerSocket(0); Socket pda = new Socket("127.0.0.1", server.getLocalPort())) {
			ObjectOutputStream out = new ObjectOutputStream(pda.getOutputStream());
			out.flush();
			connection.accept(server.accept());
			ObjectInputStream in = new ObjectInputStream(pda.getInputStream());
			MarcajMessage marcaj = new MarcajMessage(new BonMarcaj(table.getId(), waiter.getId(), new Vector()));
			out.writeObject(marcaj);
			out.flush();
			assertTrue(!((MarcajReply) in.readObject()).isOk());
			assertNull(logic.getOpenOrderAtTable(table));
			out.writeObject(new LoginMessage("p4" + run, "66"));
			out.flush();
			assertEquals(waiter.getId(), ((LoginReply) in.readObject()).getIdWaiter());
			out.writeObject(marcaj);
			out.flush();
			assertTrue(((MarcajReply) in.readObject()).isOk());
			assertEquals(waiter.getId(), logic.getOpenOrderAtTable(table).getUser());
		}
	}

	/** The stock PDA's and the menu PDA's login pages. */
	@Test
	public void stockAndMenuPdaLoginPagesAnswer() throws Exception {
		String stock = HttpUtils.getHttpPage(base + "/stock/login");
		assertNotNull(stock);
		assertTrue(stock, stock.contains("Dever") && stock.contains("name=\"parola\""));
		String meniu = HttpUtils.getHttpPage(base + "/meniupda/login");
		assertNotNull(meniu);
		assertTrue(meniu, meniu.contains("Dever") && meniu.contains("name=\"passw\"") && !meniu.contains("%%"));
	}

	/** A waiter logged in to the menu PDA sees the tables of a room, one of them labelled with a dollar sign. */
	@Test
	public void menuPdaTablesPageShowsALabelWithADollarSign() throws Exception {
		RestLogic logic = RestLogic.getInstance();
		String run = String.valueOf(System.nanoTime());
		int idLocatie = logic.addLocation("Salon " + run, 1, "").getId();
		logic.newTable("M$1 " + run, 4, false, "Masa " + run, idLocatie);
		UsersLogic.getInstance().addUser("Ospatar " + run, "77", "mp" + run, 1, JobTestSupport.userGroups("Ospatari"),
				new Vector(), "", "");
		// the session cookie of the login, as a browser keeps it
		CookieHandler cookies = CookieHandler.getDefault();
		CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
		try {
			assertNotNull(HttpUtils.getHttpPage(base + "/meniupda/login?action=login&user=mp" + run + "&passw=77"));
			String mese = HttpUtils.getHttpPage(base + "/meniupda/mese?idLocatie=" + idLocatie);
			assertNotNull(mese);
			assertTrue(mese, mese.contains(">M$1 " + run + "</a>"));
		} finally {
			CookieHandler.setDefault(cookies);
		}
	}

	/** The web control page answers after a filter request that carries no value, and on the next request too. */
	@Test
	public void webcontrolFilterWithoutValueKeepsThePage() throws Exception {
		String page = HttpUtils.getHttpPage(base + "/webcontrol/webcontrol?action=filter");
		assertNotNull(page);
		page = HttpUtils.getHttpPage(base + "/webcontrol/webcontrol");
		assertNotNull(page);
		assertTrue(page, !page.contains("%%filter_value%%"));
	}

	/** The PDA's tables page answers for a location name that matches no stored location (a stale link). */
	@Test
	public void pdaTablesPageForAnUnknownLocationAnswers() throws Exception {
		String run = String.valueOf(System.nanoTime());
		RestLogic.getInstance().addLocation("Gradina " + run, 1, "");
		UsersLogic.getInstance().addUser("Ospatar " + run, "88", "pm" + run, 1, JobTestSupport.userGroups("Ospatari"),
				new Vector(), "", "");
		CookieHandler cookies = CookieHandler.getDefault();
		CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
		try {
			assertNotNull(HttpUtils.getHttpPage(base + "/pda/login?action=login&ospatar=pm" + run + "&parola=88"));
			String page = HttpUtils.getHttpPage(base + "/pda/mese?locatie=" + URLEncoder.encode("Nicaieri " + run, "UTF-8"));
			assertNotNull(page);
			assertTrue(page, !page.contains("name=\"parola\""));
		} finally {
			CookieHandler.setDefault(cookies);
		}
	}

	/**
	 * A data sync client's product (RestLogic.exportProductToXml, posted as DataSyncXmlExporter
	 * posts it) is imported on the server: the product with its code gets the client's name back.
	 */
	@Test
	public void datasyncProductPostIsImported() throws Exception {
		RestLogic logic = RestLogic.getInstance();
		NomeclaturaLogic nom = NomeclaturaLogic.getInstance();
		String run = String.valueOf(System.nanoTime());
		int cod = (int) (System.nanoTime() & 0x3fffffff);
		TvaLogic.getInstance().addTva(0.19, "A");
		Tva tva = TvaLogic.getInstance().getTvaByCota(0.19);
		int idCategorie = nom.newCategory(nom.addSectie("Sync " + run, "", ""), "Sync " + run, 0, "1", tva.getId(), false, 0);
		int id = logic.newRetetaProduct(idCategorie, "Ceai " + run, 6, new Vector(), cod, "Ceai", "Ceai", "", "", "",
				false, false, false, new Vector(), null, "", new Vector<String>());
		File xml = new File(FileUtils.getCurrentDir(), "product_" + run + ".xml");
		logic.exportProductToXml(id, xml.getPath());
		rename(id, "Schimbat " + run);
		assertEquals("Schimbat " + run, nom.getProductByCod(cod).getName());

		String reply = HttpUtils.postHttpPage(base + "/datasyncserver/datasyncserver?action=product&xml="
				+ URLEncoder.encode(FileUtils.readFileToString(xml.getPath()), "UTF-8"));
		assertEquals("OK", reply);
		Product imported = nom.getProductByCod(cod);
		assertEquals(id, imported.getId());
		assertEquals("Ceai " + run, imported.getName());
	}

	/** The SMS servlet receives one message, as the clients' report sends it, into sms_queue. */
	@Test
	public void smsServletReceivesOneMessage() throws Exception {
		String text = "Rezervare " + System.nanoTime();
		Vector<String> numbers = new Vector<String>();
		numbers.add("0722000111");
		String reply = HttpUtils.postHttpPage(HttpUtils.smsServletAddress + "?xml=" + SmsLogic.buildSmsXMLContent(numbers, text));
		assertEquals("OK", reply);
		Connection c = DatabaseManager.getInstance().getFirstConnection();
		PreparedStatement ps = c.prepareStatement("select destinatar, status from sms_queue where mesaj = ?");
		ps.setString(1, text);
		ResultSet rs = ps.executeQuery();
		assertTrue(rs.next());
		assertEquals("0722000111", rs.getString(1));
		assertEquals(1, rs.getInt(2));
		assertTrue(!rs.next());
		rs.close();
		ps.close();
		DatabaseManager.getInstance().closeTransaction(true);
	}

	/** /system answers (the multi-server client's call, refused without the service password), and every deployed folder started. */
	@Test
	public void systemAnswersAndEveryWebApplicationStarted() throws Exception {
		assertEquals("Failed", HttpUtils.getHttpPage(base + "/system/multiservergetdata?password=none"));
		assertNull(HttpUtils.getHttpPage(base + "/nowhere/x"));
		ContextHandlerCollection contexts = (ContextHandlerCollection) RestLogic.getInstance().getServer1().getHandler();
		assertEquals(MODULES.length + 1, contexts.getHandlers().length);
		for (Handler h : contexts.getHandlers()) {
			WebAppContext context = (WebAppContext) h;
			assertTrue(context.getContextPath(), context.isAvailable());
		}
	}

	/**
	 * The multi-server admin panel's refresh (MultiServerLogic.asyncRefresh) reads a server's
	 * /system/multiservergetdata on a background thread; the row reaches the panel's table on the
	 * event thread.
	 */
	@Test
	public void multiServerRowIsHandedToTheEventThread() throws Exception {
		MultiServerBean bean = new MultiServerBean();
		bean.setIp("127.0.0.1");
		bean.setPort(new URL(base).getPort());
		CompletableFuture<Boolean> onEventThread = new CompletableFuture<Boolean>();
		MultiServerLogic.getInstance().asyncRefresh(b -> onEventThread.complete(SwingUtilities.isEventDispatchThread()), bean);
		assertTrue(onEventThread.get(10, TimeUnit.SECONDS));
	}

	private static void rename(int idProduct, String name) throws Exception {
		Connection c = DatabaseManager.getInstance().getFirstConnection();
		PreparedStatement ps = c.prepareStatement("update products set label = ? where id = ?");
		ps.setString(1, name);
		ps.setInt(2, idProduct);
		assertEquals(1, ps.executeUpdate());
		ps.close();
		DatabaseManager.getInstance().closeTransaction(true);
	}
}
