package ro.ixsanix.restaurant.modules.datasync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;

import org.apache.derby.jdbc.EmbeddedDriver;
import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ro.ixsanix.ecr.EcrLogic;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.restaurant.JobTestSupport;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.DataSyncServerLogic;
import ro.ixsanix.restaurant.logic.ProductsSync;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.logic.exports.DataSyncXmlExporter;
import ro.ixsanix.users.UserEntry;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.tva.TvaLogic;

/**
 * The data sync client (module datasync, -datasyncserverip/-datasyncserverport) and the program's
 * own server (module datasyncserver: DataSyncServerServlet on the program's web server, on a
 * loopback port, launch/webapps deployed through a webapps link in the project root): new
 * products and a closed sale are queued in triggered_data, posted as xml, imported by the server
 * and marked sent (status 3) when it answers OK. Client and server share this JVM's database, so
 * the server's orders are told from the client's by their external id.
 */
public class DataSyncJobTest {

	private static int port;
	private static Server server;
	private static Path link;

	@BeforeClass
	public static void connect() throws Exception {
		JobTestSupport.start("datasync-test", "datasync.log");
		// no fiscal device configured: the sale prints on RestLogic's DummyCashRegister
		EcrLogic.getInstance(new String[0], false, JobTestSupport.wireOrderScreens());
		link = JobTestSupport.linkWebapps(new File("."));
		port = JobTestSupport.freePort();
		// the server as RestLogic.prepareWebServer builds it (RestLogic keeps one per JVM), the module, the start
		server = Utils.buildWebServer(port);
		new ro.ixsanix.restaurant.modules.datasyncserver.Module().init(new String[0]);
		server.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
		if (link != null) {
			Files.delete(link);
		}
	}

	@Test
	public void saleOfTwoScreenProductsIsImportedByTheServer() throws Exception {
		RestLogic logic = RestLogic.getInstance();
		NomeclaturaLogic nom = NomeclaturaLogic.getInstance();
		long stamp = System.nanoTime() % 100000000L;
		String run = String.valueOf(stamp);
		new Module().init(new String[] {"-datasyncserverip", "127.0.0.1", "-datasyncserverport", String.valueOf(port),
				"-datasynclocation", "Local"});

		// two products as the product screen saves them (AddRecipePanel: the code, the code as
		// codSync, the bar code typed), each synced to the server before it is sold
		int idSectie = nom.addSectie("Bar DS" + run, "", "");
		TvaLogic.getInstance().addTva(0.19, "A");
		int idCategorie = nom.newCategory(idSectie, "Cafea DS" + run, 0, "1",
				TvaLogic.getInstance().getTvaByCota(0.19).getId(), false, 0);
		Vector preSales = new Vector();
		for (int i = 1; i <= 2; i++) {
			int cod = (int) stamp * 10 + i;
			Vector<String> barcodes = new Vector<String>();
			barcodes.add("58" + cod);
			int id = logic.newRetetaProduct(idCategorie, "Espresso" + i + " DS" + run, 7.5, new Vector(), cod, "Espresso",
					"Espresso", "", "", "", false, false, false, new Vector(), null, "" + cod, barcodes);
			assertEquals(3, status(DataSyncXmlExporter.SYNC_PRODUCT, id));
			preSales.add(logic.buildSale(nom.getProductById(id), 0, 1, "", -1, -1, -1, -1, -1,
					System.currentTimeMillis(), 7.5f, ""));
		}

		// the sale at a table: marcaj, payment, nota, incasat (SaleJobTest)
		Location location = logic.addLocation("Sala DS" + run, 1, "");
		Table table = logic.newTable("D1", 4, false, "Masa DS" + run, location.getId());
		UserEntry waiter = UsersLogic.getInstance().addUser("Ospatar DS" + run, "", "ods" + run, 1, new Vector(),
				new Vector(), "", "");
		TipPlataProvider.getInstance().addTipPlata("Numerar DS" + run, "P", true, -1, -1, false, false, false);
		TipPlata numerar = TipPlataProvider.getInstance().getTipPlataByNameCommit("Numerar DS" + run);
		Order order = logic.newOrder(table.getId(), waiter.getId());
		JobTestSupport.marcaj(order, table, preSales);
		logic.addPlataToOrder(order, new Plata(numerar.getId(), 15, numerar.getEcrMapping(), numerar.getLabel(), "", 0), 0);
		logic.laPlataOrder(order, table, logic.getFinRespectWithDocumentPlata(order, true), null);
		logic.printBonFiscalSeparat(order, logic.getFinRespectWithDocumentPlata(order, true));
		logic.closeOrder(order);
		assertTrue(logic.getOrderById(order.getId()).isIncasat());

		// marked sent once the server answered, and imported there as a closed order with both lines
		assertEquals(3, status(DataSyncXmlExporter.SYNC_NOTA, order.getId()));
		int imported = logic.getExistingIdOrder(RestLogic.getOrderIdentifier("ods" + run, order.getId()));
		assertTrue(imported > 0 && imported != order.getId());
		assertTrue(logic.getOrderById(imported).isIncasat());
		assertEquals(2, logic.getSales(imported, true, -1, new ScreenSaleInterface()).size());
	}

	/** A file of two documents: the first names an unknown bar code and is skipped, the second is imported (once by each importer). */
	@Test
	public void documentAfterOneWithAnUnknownBarCodeIsImported() throws Exception {
		RestLogic logic = RestLogic.getInstance();
		String run = String.valueOf(System.nanoTime() % 100000000L);
		TvaLogic.getInstance().addTva(0.19, "A");
		int idCategorie = NomeclaturaLogic.getInstance().newCategory(NomeclaturaLogic.getInstance().addSectie("Bar DU" + run,
				"", ""), "Ceai DU" + run, 0, "1", TvaLogic.getInstance().getTvaByCota(0.19).getId(), false, 0);
		Vector<String> barcodes = new Vector<String>();
		barcodes.add("59" + run);
		int id = logic.newRetetaProduct(idCategorie, "Ceai DU" + run, 5, new Vector(), Integer.parseInt(run), "Ceai", "Ceai",
				"", "", "", false, false, false, new Vector(), null, "", barcodes);
		Table table = logic.newTable("U1", 4, false, "Masa DU" + run, logic.addLocation("Sala DU" + run, 1, "").getId());
		String doc = "<document total=\"5\" cardinal=\"1\" tipuri_plata=\"\" location=\"\" idTable=\"" + table.getId()
				+ "\" tablename=\"Masa DU" + run + "\" fallbackUser=\"admin\"><sale codBare=\"%s\" cantitate=\"1\" pret=\"5\"/></document>";
		File xml = new File(FileUtils.getTempDir(), "sales_" + run + ".xml");
		Files.write(xml.toPath(), ("<documents>" + String.format(doc, "00" + run) + String.format(doc, "59" + run)
				+ "</documents>").getBytes("UTF-8"));
		DataSyncServerLogic.getInstance().importSalesUnClean(xml.getPath());
		DataSyncServerLogic.getInstance().importSalesClean(xml.getPath());
		try (PreparedStatement ps = ConnectionPool.getInstance().requestConnection().getConnection()
				.prepareStatement("select count(*) from sales where id_product = ?")) {
			ps.setInt(1, id);
			try (ResultSet rs = ps.executeQuery()) {
				assertTrue(rs.next());
				assertEquals(2, rs.getInt(1));
			}
			ConnectionPool.getInstance().commit();
		} finally {
			ConnectionPool.getInstance().releaseConnection();
		}
	}

	/**
	 * The salesync product copy (ProductsSync; its remote Derby server stood in for by an in-memory
	 * Derby): a product the remote refuses, its code being there already, does not hold back the next.
	 */
	@Test
	public void productRefusedByTheRemoteDoesNotHoldBackTheNext() throws Exception {
		System.setProperty("derby.stream.error.file", new File("target", "derby.log").getAbsolutePath());
		DriverManager.registerDriver(new EmbeddedDriver() {
			public Connection connect(String url, Properties info) throws SQLException {
				return url.startsWith("jdbc:derby://") ? super.connect("jdbc:derby:memory:salesync;create=true", info) : null;
			}
		});
		int cod = (int) (System.nanoTime() % 100000000L) * 10;
		Statement remote = DriverManager.getConnection("jdbc:derby://127.0.0.1:1/db", "user1", "").createStatement();
		remote.execute("create table subcategories (id int, cod int)");
		remote.execute("create table produse_reteta (id int generated always as identity, id_product int, label varchar(200),"
				+ " sell_price real, status int)");
		remote.execute("create table products (id int generated always as identity, label varchar(200), short_label varchar(200),"
				+ " sectie_label varchar(200), liber1 varchar(200), liber2 varchar(200), id_subcategory int, cod int unique,"
				+ " cod_bare varchar(200), status int, uz_intern int)");
		remote.execute("insert into products (label, cod) values ('there already', " + cod + ")");
		new ProductsSync("127.0.0.1", 1);
		TvaLogic.getInstance().addTva(0.19, "A");
		int idCategorie = NomeclaturaLogic.getInstance().newCategory(NomeclaturaLogic.getInstance().addSectie("Bar PS" + cod,
				"", ""), "Ceai PS" + cod, 0, "1", TvaLogic.getInstance().getTvaByCota(0.19).getId(), false, 0);
		for (int i = 0; i < 2; i++) {
			RestLogic.getInstance().newRetetaProduct(idCategorie, "Ceai" + i + " PS" + cod, 5, new Vector(), cod + i, "Ceai",
					"Ceai", "", "", "", false, false, false, new Vector(), null, "", new Vector<String>());
		}
		int copied = 0;
		for (int i = 0; i < 100 && copied == 0; i++) {
			Thread.sleep(200);
			try (ResultSet rs = remote.executeQuery("select count(*) from products where cod = " + (cod + 1))) {
				copied = rs.next() ? rs.getInt(1) : 0;
			}
		}
		assertEquals(1, copied);
	}

	/** A products file imported again (RestLogic.importProductsInPOS) updates its category's VAT and department code. */
	@Test
	public void productsFileUpdatesTheCategoryVatAndDepartment() throws Exception {
		int cod = (int) (System.nanoTime() % 100000000L);
		File xml = new File(FileUtils.getTempDir(), "produse_" + cod + ".xml");
		for (int idTva = 1; idTva <= 2; idTva++) {
			Files.write(xml.toPath(), ("<produse><sectie label=\"Bar PX\" cod=\"" + cod + "\"><categorie label=\"Ceai PX\" cod=\"" + cod
					+ "\" color=\"0\" ordine=\"1\" pretKg=\"false\" cod_departament=\"D" + idTva + "\" idTva=\"" + idTva
					+ "\"/></sectie></produse>").getBytes("UTF-8"));
			RestLogic.getInstance().importProductsInPOS(xml.getPath());
		}
		Categorie categorie = NomeclaturaLogic.getInstance().getCategoryByCod(cod);
		assertEquals(2, categorie.getIdTva());
		assertEquals("D2", categorie.getCodDepartament());
	}

	/** The status of the row queued for the server; it is marked right after the server's answer. */
	private static int status(int what, int idData) throws Exception {
		ConnectionPool pool = ConnectionPool.getInstance();
		int status = -1;
		for (int i = 0; i < 150 && status != 3; i++) {
			try (PreparedStatement ps = pool.requestConnection().getConnection()
					.prepareStatement("select status from triggered_data where what = ? and id_data = ? and serverport = ?")) {
				ps.setInt(1, what);
				ps.setInt(2, idData);
				ps.setString(3, String.valueOf(port));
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
