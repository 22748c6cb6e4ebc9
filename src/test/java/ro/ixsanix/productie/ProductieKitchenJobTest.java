package ro.ixsanix.productie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.restaurant.JobTestSupport;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.modules.productie.Module;
import ro.ixsanix.users.UserEntry;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.messaging.Message;
import ro.ixsanix.utils.messaging.Messenger;

/**
 * The kitchen's view of an order. The waiter's marcaj (RestLogic.productsSold, as in SaleJobTest)
 * puts each product into production for its section; the "Productie" module's screen
 * (ProductieMain: ProductieMese lists the tables by alert level, ProductiePanel shows a table and
 * moves its products with Accept / Incep / Terminata) reads and changes them through
 * ProductieLogic; the waiter's small panel on the touch screen (QuickSmallProductiePanel) lists his
 * products and serves them with a tap.
 */
public class ProductieKitchenJobTest {

	private static final int NEVAZUTE = MasaProductie.ALERT_LEVELS.PRODUSE_NEVAZUTE.getLevel();
	private static final int NEINCEPUTE = MasaProductie.ALERT_LEVELS.PRODUSE_NEINCEPUTE.getLevel();
	private static final int PROCESSING = MasaProductie.ALERT_LEVELS.ALL_PROCESSING.getLevel();
	private static final int GATA = MasaProductie.ALERT_LEVELS.ALL_GATA.getLevel();

	@BeforeClass
	public static void connect() throws Exception {
		JobTestSupport.start("bucatarie-test", "bucatarie.log");
		JobTestSupport.wireOrderScreens();
	}

	/** The marcaj of the other tests in this JVM stays without production, as before this class. */
	@AfterClass
	public static void unwire() {
		RestLogic.getInstance().setProductie(null);
	}

	@Test
	public void orderSentAtTableIsCookedAndServed() throws Exception {
		RestLogic logic = RestLogic.getInstance();
		NomeclaturaLogic nom = NomeclaturaLogic.getInstance();
		String run = String.valueOf(System.nanoTime());

		// a kitchen with soup and steak, a bar with espresso; a waiter at a table
		int kitchen = nom.addSectie("Bucatarie " + run, "", "");
		int bar = nom.addSectie("Bar " + run, "", "");
		int mancare = nom.newCategory(kitchen, "Mancare " + run, 0, "", -1, false, 0);
		int bauturi = nom.newCategory(bar, "Bauturi " + run, 0, "", -1, false, 0);
		int ciorba = JobTestSupport.newProduct(mancare, "Ciorba " + run, 12, "Ciorba", "Ciorba " + run);
		int friptura = JobTestSupport.newProduct(mancare, "Friptura " + run, 30, "Friptura", "Friptura " + run);
		int espresso = JobTestSupport.newProduct(bauturi, "Espresso " + run, 7.5, "Espresso", "Espresso " + run);
		Location location = logic.addLocation("Sala " + run, 1, "");
		Table table = logic.newTable("M1", 4, false, "Masa " + run, location.getId());
		UserEntry waiter = UsersLogic.getInstance().addUser("Ospatar " + run, "", "osp" + run, 1, new Vector(),
				new Vector(), "", "");

		// the kitchen terminal's "Productie" module: it reads and changes the kitchen's section (a
		// single section is given twice), with accepting in use (status 7 shown and changeable)
		String sectii = kitchen + "," + kitchen;
		new Module().init(new String[] {"-productieReadIds", sectii, "-productieWriteIds", sectii,
				"-productieShowStatuses", "1,7,6,5", "-productieModifyStatuses", "1,7,6,5"});
		ProductieLogic prod = ProductieLogic.getInstance();
		Vector readIds = prod.getReadIds();

		// marcaj: 1 soup, 2 steaks and 1 espresso, sent per section
		long now = System.currentTimeMillis();
		Vector preSales = new Vector();
		for (int id : new int[] {ciorba, friptura, espresso}) {
			float price = logic.getPriceForProductCommit(id, new java.sql.Timestamp(now));
			preSales.add(logic.buildSale(nom.getProductById(id), 0, id == friptura ? 2 : 1, "", -1, -1, -1, -1, -1,
					now, price, ""));
		}
		Order order = logic.newOrder(table.getId(), waiter.getId());
		JobTestSupport.marcaj(order, table, preSales);
		String masa = logic.getFullNameForTable(table.getLabel(), table.getIdLocatie());

		// ProductieMese: the table shows up for the kitchen under the waiter, red (products not seen)
		MasaProductie row = rowOf(prod, masa);
		assertEquals("osp" + run, row.getUser());
		assertEquals("Ospatar " + run, row.getUserName());
		assertEquals(NEVAZUTE, row.getAlertLevel());

		// ProductiePanel.setMasa: the serving-order heading and the kitchen's products only, then seen
		Vector shown = prod.getAllForMasa(readIds, masa);
		assertEquals(3, shown.size());
		assertEquals("", shown.get(0));
		ProductieEntry soup = entry(shown, ciorba);
		ProductieEntry steak = entry(shown, friptura);
		assertEquals(1, soup.getStatus());
		assertEquals(2f, steak.getCantitate(), 0.001f);
		assertEquals(masa, steak.getLiber());
		assertEquals(waiter.getId(), steak.getIdUser());
		prod.comandaVazuta(readIds, masa);
		// seen but not accepted yet (status 1): still the unseen level
		assertEquals(NEVAZUTE, rowOf(prod, masa).getAlertLevel());

		// Accept both: yellow, not started
		prod.acceptata(soup.getIdProductie(), soup.getStatus());
		prod.acceptata(steak.getIdProductie(), steak.getStatus());
		assertEquals(NEINCEPUTE, rowOf(prod, masa).getAlertLevel());

		// Incep on the soup: the stored statuses read back; the table keeps its most urgent level
		prod.inLucru(soup.getIdProductie(), 7);
		shown = prod.getAllForMasa(readIds, masa);
		assertEquals(6, entry(shown, ciorba).getStatus());
		assertEquals(7, entry(shown, friptura).getStatus());
		assertEquals(NEINCEPUTE, rowOf(prod, masa).getAlertLevel());
		prod.inLucru(steak.getIdProductie(), 7);
		assertEquals(PROCESSING, rowOf(prod, masa).getAlertLevel());

		// Terminata on both: green, and the waiter gets the kitchen's notice
		shown = prod.getAllForMasa(readIds, masa);
		Vector done = new Vector();
		done.add(entry(shown, ciorba));
		done.add(entry(shown, friptura));
		prod.terminata(done);
		assertEquals(GATA, rowOf(prod, masa).getAlertLevel());
		boolean notified = false;
		for (Message message : Messenger.getInstance().getMessages("pda_" + waiter.getId())) {
			notified |= "Bucatarie".equals(message.getText());
		}
		assertTrue(notified);

		// QuickSmallProductiePanel: the waiter's finished products; a tap serves each one
		Vector mine = prod.getByWaiter(waiter.getId(), readIds, false);
		assertEquals(2, mine.size());
		for (Object o : mine) {
			ProductieEntry item = (ProductieEntry) o;
			assertEquals(5, item.getStatus());
			assertTrue(ProductieLogic.waiterInterface.canModifyProductie(waiter.getId(), waiter.getId(),
					item.getIdSectie()));
			Vector tapped = new Vector();
			tapped.add(item);
			prod.servita(tapped, "", waiter.getName());
		}
		// served: gone from the kitchen's screen and from the waiter's list
		assertNull(rowOf(prod, masa));
		assertEquals(0, prod.getByWaiter(waiter.getId(), readIds, false).size());
	}

	/** The row of ProductieMese (ProductieLogic.getComenzi on the read sections) for the table. */
	private static MasaProductie rowOf(ProductieLogic prod, String masa) {
		MasaProductie found = null;
		for (Object o : prod.getComenzi(prod.getReadIds())) {
			MasaProductie row = (MasaProductie) o;
			if (row.getMasa().equals(masa)) {
				assertNull("one row per table and waiter", found);
				found = row;
			}
		}
		return found;
	}

	private static ProductieEntry entry(Vector shown, int idProduct) {
		ProductieEntry found = null;
		for (Object o : shown) {
			if (o instanceof ProductieEntry && ((ProductieEntry) o).getIdProduct() == idProduct) {
				assertNull(found);
				found = (ProductieEntry) o;
			}
		}
		assertTrue(found != null);
		return found;
	}
}
