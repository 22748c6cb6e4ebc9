/*
 * Tests that drive the kitchen server from both ends, each building its own section, category,
 * products, room, table and waiter with a nanoTime suffix so that rows left by other tests in the
 * shared database never match. A kitchen test writes a device file, calls Module.init with that
 * file and the port, sells through JobTestSupport.marcaj, then has a Tablet call getKitchenOrders
 * and waits on its queue for the callback. Module.init runs before the marcaj in both kitchen
 * tests. The last test calls the waiter tablets' server object directly and checks that reloadData
 * drops a removed product.
 */
package ro.ixsanix.restaurant.modules.kitchendroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.google.code.gsonrmi.RpcError;
import com.google.code.gsonrmi.annotations.RMI;
import com.google.code.gsonrmi.transport.Route;
import com.google.code.gsonrmi.transport.rmi.Call;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.restaurant.JobTestSupport;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.UserEntry;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Order;
import ro.prinezo.android.foodtablet.dao.Produs;
import ro.prinezo.android.foodtablet.gsonserver.GSONEntity;
import ro.prinezo.android.foodtablet.gsonserver.RealImplDeverFoodGSONServer;
import ro.prinezo.android.kitchendroid.KitchenDroidStatus;
import ro.prinezo.android.kitchendroid.KitchenOrderBean;
import ro.prinezo.android.kitchendroid.KitchenSaleBean;

/**
 * The kitchen tablets: the KitchenDroid module serves getKitchenOrders over gson-rmi (TCP port
 * -kitchenserverport) for the devices of -kitchendevices (name=configuration file). The waiter's
 * marcaj (RestLogic.productsSold, as in SaleJobTest) hands each sold item to it, and a tablet
 * asking for its device's orders sees them.
 */
public class KitchenDroidJobTest {

	/**
	 * Both the -kitchenserverport argument and the Tablet's URL are built from this constant, so
	 * the two always agree.
	 */
	private static final int PORT = 18510;

	@BeforeClass
	public static void connect() throws Exception {
		JobTestSupport.start("kitchendroid-test", "kitchendroid.log");
		JobTestSupport.wireOrderScreens();
	}

	/** The marcaj of the other tests in this JVM stays without the tablets, as before this class. */
	@AfterClass
	public static void unwire() {
		RestLogic.getInstance().setNewProductie(null);
	}

	/** The tablet's side: asks the server and takes the answer on its callback. */
	public static class Tablet extends GSONEntity {
		/**
		 * Holds either the result list or the RpcError, so the test thread can wait with a
		 * timeout; the queue is unbounded, so add in the callback never blocks.
		 */
		final BlockingQueue<Object> answers = new LinkedBlockingQueue<Object>();

		Tablet() throws Exception {
			// The second name must match the server's name, and the third is the name that ask
			// uses as the callback target.
			super("tcp://127.0.0.1:" + PORT, "dever_kitchen_droid_server", "kitchen_tablet_junit", null);
		}

		void ask(String device) throws Exception {
			// Routes the call to the server's URL and name with the device name as its only
			// argument; the callback names this tablet's "orders" method, which is how the reply
			// reaches the queue.
			new Call(new Route(new URI(url), new URI(serverName)), "getKitchenOrders", device)
					.callback(new URI(clientName), "orders").send(t);
		}

		@RMI
		public void orders(List<KitchenOrderBean> result, RpcError error) {
			// An error is queued instead of the list, and the instanceof check later prints it
			// through String.valueOf in the failure message.
			answers.add(error != null ? error : result);
		}
	}

	@Test
	public void tabletSeesTheSoldItems() throws Exception {
		RestLogic logic = RestLogic.getInstance();
		NomeclaturaLogic nom = NomeclaturaLogic.getInstance();
		String run = String.valueOf(System.nanoTime());

		int kitchen = nom.addSectie("Bucatarie KD" + run, "", "");
		int mancare = nom.newCategory(kitchen, "Mancare KD" + run, 0, "", -1, false, 0);
		int ciorba = JobTestSupport.newProduct(mancare, "Ciorba KD" + run, 12, "Ciorba", "Ciorba");
		int friptura = JobTestSupport.newProduct(mancare, "Friptura KD" + run, 30, "Friptura", "Friptura");
		Location location = logic.addLocation("Sala KD" + run, 1, "");
		Table table = logic.newTable("K1", 4, false, "Masa KD" + run, location.getId());
		UserEntry waiter = UsersLogic.getInstance().addUser("Ospatar KD" + run, "", "okd" + run, 1, new Vector(),
				new Vector(), "", "");

		// the kitchen's tablet: its section and room, new items shown, none moved on by time
		File conf = new File("target", "kitchendroid-test" + File.separator + "tablet" + run + ".xml").getAbsoluteFile();
		conf.getParentFile().mkdirs();
		// The sections and locations name only this run's kitchen and room, so the answer can hold
		// only this test's order. The header format yields the delivery detail checked below:
		// table K1, the room name, then the waiter's login okd+run, not the waiter's display name.
		String device = "<device byProduct=\"false\" confirmAction=\"true\" showHeader=\"true\" showOptions=\"true\""
				+ " showOperator=\"true\" showNrBon=\"true\" showTable=\"true\" headerFontSize=\"14\" optionsFontSize=\"12\""
				+ " productFontSize=\"14\" refreshSeconds=\"5\" alertMinutes=\"10\" criticalMinutes=\"20\" columns=\"3\""
				+ " autoModifyMinutes=\"600\" oldestFirst=\"true\" criticalColor=\"#FF0000\" alertColor=\"#FFFF00\""
				+ " productLineHeight=\"20\" optionsLineHeight=\"16\" headerTextColor=\"#000000\" headerBgColor=\"#FFFFFF\""
				+ " headerFormat=\"%%table%% %%location%% %%waiter%%\" sections=\"Bucatarie KD" + run + "\""
				+ " locations=\"Sala KD" + run + "\" writeStatusList=\"NEW,DELIVERED\" readStatusList=\"NEW\"/>";
		Files.write(conf.toPath(), device.getBytes(StandardCharsets.UTF_8));
		// -kitchendevices takes name=path, and the name given here is the one the tablet later
		// asks for.
		new Module().init(new String[] {"-kitchenserverport", String.valueOf(PORT), "-kitchendevices",
				"tablet" + run + "=" + conf.getPath()});

		// marcaj at the table: two products for the kitchen
		long now = System.currentTimeMillis();
		Vector preSales = new Vector();
		// Quantities 1 and 2 show up as "x1.0" and "x2.0" below, because getQuantity is a floating
		// value when concatenated into the string.
		preSales.add(logic.buildSale(nom.getProductById(ciorba), 0, 1, "", -1, -1, -1, -1, -1, now, 12, ""));
		preSales.add(logic.buildSale(nom.getProductById(friptura), 0, 2, "", -1, -1, -1, -1, -1, now, 30, ""));
		Order order = logic.newOrder(table.getId(), waiter.getId());
		// The marcaj comes after Module.init, so the sold items are handed to the running module.
		JobTestSupport.marcaj(order, table, preSales);

		Tablet tablet = new Tablet();
		tablet.ask("tablet" + run);
		// poll returns null after 30 seconds without a reply, which the next assertion reports as
		// a missing answer.
		Object answer = tablet.answers.poll(30, TimeUnit.SECONDS);
		assertNotNull("no answer from the kitchen server", answer);
		assertTrue(String.valueOf(answer), answer instanceof List);
		List<KitchenOrderBean> orders = (List<KitchenOrderBean>) answer;
		// Both items were sold on one order, so the server answers with a single bean that holds
		// both sales.
		assertEquals(1, orders.size());
		KitchenOrderBean bean = orders.get(0);
		assertEquals(order.getId(), bean.getIdOrder());
		assertEquals("K1 Sala KD" + run + " okd" + run, bean.getDetaliiLivrare());
		List<String> items = new ArrayList<String>();
		for (KitchenSaleBean sale : bean.getSales()) {
			assertEquals(KitchenDroidStatus.NEW, sale.getStatus());
			items.add(sale.getProduct() + " x" + sale.getQuantity());
		}
		assertTrue(items.toString(), items.contains("Ciorba KD" + run + " x1.0"));
		assertTrue(items.toString(), items.contains("Friptura KD" + run + " x2.0"));
		// The count of 2 rules out extra lines on the order beyond the two products sold.
		assertEquals(2, items.size());
	}

	/**
	 * A tablet that shows new and delivered items and moves every item on at once (autoModifyMinutes
	 * 0): the item sold is moved on once, from NEW to DELIVERED, and the tablet gets its answer.
	 */
	@Test
	public void tabletMovingItemsOnByTimeGetsAnAnswer() throws Exception {
		RestLogic logic = RestLogic.getInstance();
		NomeclaturaLogic nom = NomeclaturaLogic.getInstance();
		String run = String.valueOf(System.nanoTime());

		int mancare = nom.newCategory(nom.addSectie("Bucatarie KM" + run, "", ""), "Mancare KM" + run, 0, "", -1, false, 0);
		int ciorba = JobTestSupport.newProduct(mancare, "Ciorba KM" + run, 12, "Ciorba", "Ciorba");
		Table table = logic.newTable("M1", 4, false, "Masa KM" + run, logic.addLocation("Sala KM" + run, 1, "").getId());
		UserEntry waiter = UsersLogic.getInstance().addUser("Ospatar KM" + run, "", "okm" + run, 1, new Vector(),
				new Vector(), "", "");
		File conf = new File("target", "kitchendroid-test" + File.separator + "tabletm" + run + ".xml").getAbsoluteFile();
		conf.getParentFile().mkdirs();
		// The read list includes DELIVERED, the status asserted at the end, and the header holds
		// only the table.
		String device = "<device byProduct=\"false\" confirmAction=\"true\" showHeader=\"true\" showOptions=\"true\""
				+ " showOperator=\"true\" showNrBon=\"true\" showTable=\"true\" headerFontSize=\"14\" optionsFontSize=\"12\""
				+ " productFontSize=\"14\" refreshSeconds=\"5\" alertMinutes=\"10\" criticalMinutes=\"20\" columns=\"3\""
				+ " autoModifyMinutes=\"0\" oldestFirst=\"true\" criticalColor=\"#FF0000\" alertColor=\"#FFFF00\""
				+ " productLineHeight=\"20\" optionsLineHeight=\"16\" headerTextColor=\"#000000\" headerBgColor=\"#FFFFFF\""
				+ " headerFormat=\"%%table%%\" sections=\"Bucatarie KM" + run + "\" locations=\"Sala KM" + run + "\""
				+ " writeStatusList=\"NEW,DELIVERED\" readStatusList=\"NEW,DELIVERED\"/>";
		Files.write(conf.toPath(), device.getBytes(StandardCharsets.UTF_8));
		// Reuses the same port with a new device name; the tablet below asks only for this device.
		new Module().init(new String[] {"-kitchenserverport", String.valueOf(PORT), "-kitchendevices",
				"tabletm" + run + "=" + conf.getPath()});

		Vector preSales = new Vector();
		preSales.add(logic.buildSale(nom.getProductById(ciorba), 0, 1, "", -1, -1, -1, -1, -1, System.currentTimeMillis(), 12, ""));
		Order order = logic.newOrder(table.getId(), waiter.getId());
		JobTestSupport.marcaj(order, table, preSales);

		Tablet tablet = new Tablet();
		tablet.ask("tabletm" + run);
		// The wait is the point of this test: it shows the server still answers when it moves
		// items on at the moment of the request.
		Object answer = tablet.answers.poll(30, TimeUnit.SECONDS);
		assertNotNull("no answer from the kitchen server", answer);
		assertTrue(String.valueOf(answer), answer instanceof List);
		List<KitchenOrderBean> orders = (List<KitchenOrderBean>) answer;
		assertEquals(1, orders.size());
		assertEquals(1, orders.get(0).getSales().size());
		// A single step from NEW to DELIVERED, the two statuses in writeStatusList.
		assertEquals(KitchenDroidStatus.DELIVERED, orders.get(0).getSales().get(0).getStatus());
	}

	/**
	 * The waiter tablets' server of the same gson-rmi family (gsonserver module,
	 * RealImplDeverFoodGSONServer; called here directly, with no listening port): a product removed
	 * in the back office is no longer sent once a tablet asks for reloadData.
	 */
	@Test
	public void waiterTabletReloadLeavesOutARemovedProduct() throws Exception {
		NomeclaturaLogic nom = NomeclaturaLogic.getInstance();
		String run = String.valueOf(System.nanoTime());
		int mancare = nom.newCategory(nom.addSectie("Bucatarie KR" + run, "", ""), "Mancare KR" + run, 0, "", -1, false, 0);
		Produs ciorba = new Produs();
		// Only the id is set on this Produs, and contains on the server's list is checked against
		// it.
		ciorba.setId(JobTestSupport.newProduct(mancare, "Ciorba KR" + run, 12, "Ciorba", "Ciorba"));
		RealImplDeverFoodGSONServer server = RealImplDeverFoodGSONServer.getFirstInstance("tcp://127.0.0.1:0",
				"note_client", "note_server", null);
		// The product must be present before removal, or the assertFalse below would prove
		// nothing.
		assertTrue(server.getProduse().contains(ciorba));

		RestLogic.getInstance().removeProduct(nom.getProductById(ciorba.getId()));
		// reloadData is asserted to return true before the list is checked again, so the later
		// check reads the reloaded data.
		assertTrue(server.reloadData());
		assertFalse(server.getProduse().contains(ciorba));
	}
}
