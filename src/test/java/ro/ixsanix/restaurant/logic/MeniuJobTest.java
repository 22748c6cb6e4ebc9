package ro.ixsanix.restaurant.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.JobTestSupport;
import ro.ixsanix.restaurant.base.Meniu;
import ro.ixsanix.restaurant.base.OptiuneMeniu;
import ro.ixsanix.restaurant.base.OptiuneProdus;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.users.UserEntry;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;

/**
 * A fixed menu sold at a table. The menu is defined as the menus screen does it (AddMeniuPanel:
 * addMeniu with week days and hours, then one addOptiuneProdus per option row, a row naming a
 * product or a whole category with the option's price and quantity). At the touch POS the menu
 * button (touch2 MenuPrecomandaListener) lists the menus active now (getAllMeniuriActive), their
 * options (getOptiuniForMenu) and each option's products (getOptiuniProdusFrontOffice, a category
 * row standing for every product in it); each chosen product goes to the pre-order at the
 * option's price, in keypad quantity times the option's quantity, all on one platter
 * (TouchOrder2.addLaPrecomanda with the platter button pressed). There is no line for the menu
 * itself: the order's total is the sum of its components, sent by marcaj to their own sections.
 */
public class MeniuJobTest {

	@BeforeClass
	public static void connect() throws Exception {
		JobTestSupport.start("meniu-test", "meniu.log");
		JobTestSupport.wireOrderScreens();
	}

	@Test
	public void menuWithOptionsIsSoldAtTableAsItsComponents() throws Exception {
		RestLogic logic = RestLogic.getInstance();
		NomeclaturaLogic nom = NomeclaturaLogic.getInstance();
		long stamp = System.nanoTime();

		// nomenclature: main courses in the kitchen, a lemonade at the bar (list prices 30/28/12)
		TvaLogic.getInstance().addTva(0.19, "A");
		Tva tva = TvaLogic.getInstance().getTvaByCota(0.19);
		int idBucatarie = nom.addSectie("Bucatarie " + stamp, "", "");
		int idBar = nom.addSectie("Bar " + stamp, "", "");
		int idFeluri = nom.newCategory(idBucatarie, "Feluri " + stamp, 0, "1", tva.getId(), false, 0);
		int idBauturi = nom.newCategory(idBar, "Bauturi " + stamp, 0, "1", tva.getId(), false, 0);
		int idSnitel = newProduct(idFeluri, "Snitel " + stamp, 30);
		newProduct(idFeluri, "Pui " + stamp, 28);
		int idLimonada = newProduct(idBauturi, "Limonada " + stamp, 12);

		// the options the menus screen offers in its combo (no screen writes them)
		int optFel = addOptiune("Fel principal " + stamp);
		int optBautura = addOptiune("Bautura " + stamp);

		// menus screen: the menu every day, all day; a main course from the category at 20, the
		// lemonade at 5
		int idMeniu = logic.addMeniu("Meniul zilei " + stamp, "*", "00:00", "23:59");
		assertTrue(idMeniu > 0);
		logic.addOptiuneProdus(idMeniu, idFeluri, -1, optFel, 20f, 1f);
		logic.addOptiuneProdus(idMeniu, -1, idLimonada, optBautura, 5f, 1f);
		assertEquals(2, logic.getOptiuniProdus(idMeniu, -1).size());

		Location location = logic.addLocation("Sala " + stamp, 1, "");
		Table table = logic.newTable("M1", 4, false, "Masa meniu " + stamp, location.getId());
		UserEntry waiter = UsersLogic.getInstance().addUser("Ospatar", "", "osp" + stamp, 1, new Vector(),
				new Vector(), "", "");

		// menu button, keypad 2: the waiter picks the menu among the active ones ...
		Meniu meniu = null;
		for (Meniu m : (Vector<Meniu>) logic.getAllMeniuriActive()) {
			if (m.getId() == idMeniu) {
				meniu = m;
			}
		}
		assertNotNull(meniu);
		float qty = 2;
		// ... the platter button is pressed for the menu: a new table has no order, so platter 1
		int platou = logic.getMaxPlatouIdForOrder(null) + 1;
		// ... then one product per option: the category row offers both main courses
		Vector<OptiuneMeniu> optiuni = logic.getOptiuniForMenu(meniu.getId());
		assertEquals(2, optiuni.size());
		long now = System.currentTimeMillis();
		Vector preSales = new Vector();
		for (OptiuneMeniu o : optiuni) {
			Vector<OptiuneProdus> produse = logic.getOptiuniProdusFrontOffice(meniu.getId(), o.getIdOptiune());
			OptiuneProdus ales = null;
			if (o.getIdOptiune() == optFel) {
				assertEquals(2, produse.size());
				for (OptiuneProdus op : produse) {
					if (op.getIdProdus() == idSnitel) {
						ales = op;
					}
				}
			} else {
				assertEquals(1, produse.size());
				ales = produse.get(0);
			}
			Product p = nom.getProductById(ales.getIdProdus());
			preSales.add(logic.buildSale(p, 0, qty * ales.getCantitate(), "", -1, platou, -1, -1, -1, now,
					ales.getPret(), ""));
		}

		// marcaj: the order is created and each component goes to its own section
		Order order = logic.newOrder(table.getId(), waiter.getId());
		JobTestSupport.marcaj(order, table, preSales);
		logic.recomputePrices(order);

		// two lines at the menu's prices, not the list prices, on one platter; no line for the menu
		Vector<Sale> sold = logic.getSales(order.getId(), true, -1, new ScreenSaleInterface());
		assertEquals(2, sold.size());
		for (Sale s : sold) {
			assertEquals(2f, s.getCantitateMarcata(), 0.001f);
			assertEquals(platou, s.getIdPlatou());
			if (s.getIdProduct() == idSnitel) {
				assertEquals(20f, s.getPrice(), 0.001f);
				assertEquals(idBucatarie, s.getIdSectie());
			} else {
				assertEquals(idLimonada, s.getIdProduct());
				assertEquals(5f, s.getPrice(), 0.001f);
				assertEquals(idBar, s.getIdSectie());
			}
		}
		assertEquals(2 * 20f + 2 * 5f, logic.getTotal(order, -1), 0.001f);
	}

	/**
	 * The menu button offers a menu only when it is active, today is one of its week days and now
	 * is within its hours (PromotionPeriod.isPromotionActive, between hours).
	 */
	@Test
	public void menuIsOfferedOnlyOnItsDaysAndHours() {
		RestLogic logic = RestLogic.getInstance();
		long stamp = System.nanoTime();
		long now = System.currentTimeMillis();
		String before = Formatters.TIME_FORMAT.format(new Date(now - 3600 * 1000L));
		String after = Formatters.TIME_FORMAT.format(new Date(now + 3600 * 1000L));
		String later = Formatters.TIME_FORMAT.format(new Date(now + 2 * 3600 * 1000L));
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		int tomorrow = c.get(Calendar.DAY_OF_WEEK) - 1;
		String zileMaine = String.valueOf(tomorrow == 0 ? 7 : tomorrow);

		int acum = logic.addMeniu("Acum " + stamp, "*", before, after);
		int maiTarziu = logic.addMeniu("Mai tarziu " + stamp, "*", after, later);
		int maine = logic.addMeniu("Maine " + stamp, zileMaine, before, after);
		int oprit = logic.addMeniu("Oprit " + stamp, "*", before, after);
		// menus screen, existing menu: active unticked
		logic.updateMeniu("Oprit " + stamp, false, oprit, "*", before, after);

		Vector<Integer> active = new Vector<Integer>();
		for (Meniu m : (Vector<Meniu>) logic.getAllMeniuriActive()) {
			active.add(m.getId());
		}
		assertTrue(active.contains(acum));
		assertFalse(active.contains(maiTarziu));
		assertFalse(active.contains(maine));
		assertFalse(active.contains(oprit));
	}

	private static int newProduct(int idCategorie, String name, double price) {
		int id = JobTestSupport.newProduct(idCategorie, name, price, name, name);
		assertTrue(id > 0);
		return id;
	}

	private static int addOptiune(String label) throws SQLException {
		ConnectionPool pool = ConnectionPool.getInstance();
		try {
			PreparedStatement ps = pool.requestConnection().getConnection()
					.prepareStatement("insert into optiuni (label) values (?)");
			ps.setString(1, label);
			ps.execute();
			ps.close();
			int id = pool.getIdentityLocal();
			pool.commit();
			return id;
		} finally {
			pool.releaseConnection();
		}
	}
}
