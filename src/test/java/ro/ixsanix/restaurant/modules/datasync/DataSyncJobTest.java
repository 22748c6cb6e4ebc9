package ro.ixsanix.restaurant.modules.datasync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import ro.ixsanix.ecr.EcrLogic;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.restaurant.JobTestSupport;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.logic.exports.DataSyncXmlExporter;
import ro.ixsanix.users.UserEntry;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.tva.TvaLogic;

/**
 * The data sync client (module DataSync, -datasyncserverip/-datasyncserverport): a new product and
 * a closed sale are queued in triggered_data, the exporter writes each as xml and posts it to
 * /datasyncserver/datasyncserver of the server, and marks it sent (status 3) when the server
 * answers OK. The server here is a plain stand-in on this machine that answers OK and keeps
 * what it got.
 */
public class DataSyncJobTest {

	private static final int PORT = 18520;
	private static final BlockingQueue<String[]> RECEIVED = new LinkedBlockingQueue<String[]>();
	private static HttpServer server;

	@BeforeClass
	public static void connect() throws Exception {
		JobTestSupport.start("datasync-test", "datasync.log");
		// no fiscal device configured: the sale prints on RestLogic's DummyCashRegister
		EcrLogic.getInstance(new String[0], false, JobTestSupport.wireOrderScreens());
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/datasyncserver/datasyncserver", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = exchange.getRequestBody()) {
				byte[] b = new byte[8192];
				for (int n; (n = in.read(b)) > 0;) {
					body.write(b, 0, n);
				}
			}
			String action = null;
			String xml = null;
			for (String pair : body.toString("UTF-8").split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv[0].equals("action")) {
					action = kv[1];
				} else if (kv[0].equals("xml")) {
					xml = URLDecoder.decode(kv[1], "UTF-8");
				}
			}
			RECEIVED.add(new String[] {action, xml});
			byte[] ok = "OK\n".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, ok.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(ok);
			}
		});
		server.start();
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	@Test
	public void newProductAndClosedSaleReachTheServer() throws Exception {
		RestLogic logic = RestLogic.getInstance();
		NomeclaturaLogic nom = NomeclaturaLogic.getInstance();
		String run = String.valueOf(System.nanoTime());
		new Module().init(new String[] {"-datasyncserverip", "127.0.0.1", "-datasyncserverport", String.valueOf(PORT),
				"-datasynclocation", "Local"});

		// a new product, then a sale of two at a table: marcaj, payment, nota, incasat (SaleJobTest)
		int idSectie = nom.addSectie("Bar DS" + run, "", "");
		TvaLogic.getInstance().addTva(0.19, "A");
		int idCategorie = nom.newCategory(idSectie, "Cafea DS" + run, 0, "1",
				TvaLogic.getInstance().getTvaByCota(0.19).getId(), false, 0);
		int idProduct = JobTestSupport.newProduct(idCategorie, "Espresso DS" + run, 7.5, "Espresso", "Espresso");
		Location location = logic.addLocation("Sala DS" + run, 1, "");
		Table table = logic.newTable("D1", 4, false, "Masa DS" + run, location.getId());
		UserEntry waiter = UsersLogic.getInstance().addUser("Ospatar DS" + run, "", "ods" + run, 1, new Vector(),
				new Vector(), "", "");
		TipPlataProvider.getInstance().addTipPlata("Numerar DS" + run, "P", true, -1, -1, false, false, false);
		TipPlata numerar = TipPlataProvider.getInstance().getTipPlataByNameCommit("Numerar DS" + run);

		Vector preSales = new Vector();
		preSales.add(logic.buildSale(nom.getProductById(idProduct), 0, 2, "", -1, -1, -1, -1, -1,
				System.currentTimeMillis(), 7.5f, ""));
		Order order = logic.newOrder(table.getId(), waiter.getId());
		JobTestSupport.marcaj(order, table, preSales);
		logic.addPlataToOrder(order, new Plata(numerar.getId(), 15, numerar.getEcrMapping(), numerar.getLabel(), "", 0), 0);
		logic.laPlataOrder(order, table, logic.getFinRespectWithDocumentPlata(order, true), null);
		logic.printBonFiscalSeparat(order, logic.getFinRespectWithDocumentPlata(order, true));
		logic.closeOrder(order);
		assertTrue(logic.getOrderById(order.getId()).isIncasat());

		// both reach the server
		String productXml = null;
		String orderXml = null;
		String identifier = "orderIdentifier=\"" + RestLogic.getOrderIdentifier("ods" + run, order.getId()) + "\"";
		while (productXml == null || orderXml == null) {
			String[] got = RECEIVED.poll(30, TimeUnit.SECONDS);
			assertNotNull("the server got " + (productXml == null ? "no product" : "no order"), got);
			if (DataSyncXmlExporter.POST_PRODUCT.equals(got[0]) && got[1].contains("Espresso DS" + run)) {
				productXml = got[1];
			}
			if (DataSyncXmlExporter.POST_ORDER.equals(got[0]) && got[1].contains(identifier)) {
				orderXml = got[1];
			}
		}
		assertTrue(orderXml, orderXml.contains("Espresso DS" + run));

		// and are marked sent
		assertEquals(3, status(DataSyncXmlExporter.SYNC_PRODUCT, idProduct));
		assertEquals(3, status(DataSyncXmlExporter.SYNC_NOTA, order.getId()));
	}

	/** The status of the row queued for the server; it is marked right after the server's answer. */
	private static int status(int what, int idData) throws Exception {
		ConnectionPool pool = ConnectionPool.getInstance();
		int status = -1;
		for (int i = 0; i < 50 && status != 3; i++) {
			try (PreparedStatement ps = pool.requestConnection().getConnection()
					.prepareStatement("select status from triggered_data where what = ? and id_data = ? and serverport = ?")) {
				ps.setInt(1, what);
				ps.setInt(2, idData);
				ps.setString(3, String.valueOf(PORT));
				try (ResultSet rs = ps.executeQuery()) {
					status = rs.next() ? rs.getInt(1) : -1;
				}
				pool.commit();
			} finally {
				pool.releaseConnection();
			}
			if (status != 3) {
				Thread.sleep(200);
			}
		}
		return status;
	}
}
