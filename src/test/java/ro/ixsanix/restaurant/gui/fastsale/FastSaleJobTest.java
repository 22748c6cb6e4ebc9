package ro.ixsanix.restaurant.gui.fastsale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.util.Vector;

import javax.swing.JPasswordField;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import ro.ixsanix.ecr.EcrLogic;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.JobTestSupport;
import ro.ixsanix.restaurant.ScreenDialogs;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.modules.fastsale.Module;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.tva.TvaLogic;

/**
 * The fast sale screen as the module fastsale loads it (init with -sectii, the view made by name
 * and started as Main.execute does): two products are picked in the selector, each confirmed with
 * OK on the keypad (the first OK asks the waiter to log in: the login dialog is answered with the
 * waiter's card), and Nota sends, pays and closes the bill. The login dialog needs a screen
 * (xvfb-run); without one the test is skipped. Error dialogs go to the output (GuiUtils.daemon).
 */
public class FastSaleJobTest {

	private static boolean daemon;

	@BeforeClass
	public static void connect() throws Exception {
		JobTestSupport.start("fastsale-test", "fastsale.log");
		// no fiscal device configured: the bill prints on the program's dummy cash register
		EcrLogic.getInstance(new String[0], false, JobTestSupport.wireOrderScreens());
		daemon = GuiUtils.daemon;
		GuiUtils.daemon = true;
	}

	@AfterClass
	public static void restore() {
		GuiUtils.daemon = daemon;
	}

	@Test
	public void waiterLogsInAtTheFirstOkAndTwoProductsAreSoldOnOneClosedBill() throws Exception {
		Assume.assumeFalse("the login dialog needs a screen", GraphicsEnvironment.isHeadless());
		RestLogic logic = RestLogic.getInstance();
		NomeclaturaLogic nom = NomeclaturaLogic.getInstance();
		UsersLogic users = UsersLogic.getInstance();
		long stamp = System.currentTimeMillis();
		String sectie = "Fast " + stamp;
		int idSectie = nom.addSectie(sectie, "", "");
		TvaLogic.getInstance().addTva(0.19, "A");
		int idCategorie = nom.newCategory(idSectie, sectie, 0, "1", TvaLogic.getInstance().getTvaByCota(0.19).getId(),
				false, 0);
		Vector<Product> products = new Vector<Product>();
		for (int i = 1; i <= 2; i++) {
			products.add(nom.getProductById(JobTestSupport.newProduct(idCategorie, "Fast " + i + " " + stamp, 4 + i, "F" + i, "F" + i)));
		}
		logic.newTable("F", 4, false, "F " + stamp, logic.addLocation("Sala F " + stamp, 1, "").getId());
		Vector waiters = JobTestSupport.userGroups("Ospatari");
		String card = "F" + stamp;
		users.addUser("Ospatar F", "", "f" + stamp, 1, waiters, new Vector(), card, "");

		FastSaleMain screen = JobTestSupport.openView(new Module(), "-sectii", sectie);
		ProductDataProvider selector = new ProductDataProvider(screen);
		QuantityKeypadListener keypad = new QuantityKeypadListener(screen, screen);

		// the login dialog: the waiter's card, OK
		Thread login = ScreenDialogs.answer(1, d -> {
			// user, password, card: the card is the last password field
			JPasswordField cardField = null;
			for (Component c : ((Container) d.getContentPane().getComponent(0)).getComponents()) {
				if (c instanceof JPasswordField) {
					cardField = (JPasswordField) c;
				}
			}
			cardField.setText(card);
			d.getRootPane().getDefaultButton().doClick();
		});
		selector.getData(1, products.get(0));
		keypad.okPressed();
		login.join(10000);
		assertEquals(card, screen.waiter.getCodAutentificare());
		selector.getData(1, products.get(1));
		keypad.okPressed();
		assertEquals(2, screen.tm.getAllSales().size());

		Order order = screen.createOrderIfNull();
		new NotaButtonListener(screen).actionPerformed(null);
		assertNull(screen.order);
		assertTrue(logic.getOrderById(order.getId()).isIncasat());
		assertEquals(2, logic.getSales(order.getId(), true, -1, new ScreenSaleInterface()).size());
	}

	@Test
	public void digitsTypedOnTheKeypadAreTheQuantitySold() throws Exception {
		NomeclaturaLogic nom = NomeclaturaLogic.getInstance();
		long stamp = System.currentTimeMillis();
		String sectie = "Fast K " + stamp;
		TvaLogic.getInstance().addTva(0.19, "A");
		int idCategorie = nom.newCategory(nom.addSectie(sectie, "", ""), sectie, 0, "1",
				TvaLogic.getInstance().getTvaByCota(0.19).getId(), false, 0);
		Product product = nom.getProductById(JobTestSupport.newProduct(idCategorie, "Fast K " + stamp, 5, "FK", "FK"));
		FastSaleMain screen = JobTestSupport.openView(new Module(), "-sectii", sectie);
		screen.waiter = UsersLogic.getInstance().getUserById(UsersLogic.getInstance()
				.addUser("Ospatar FK", "", "fk" + stamp, 1, new Vector(), new Vector(), "", "").getId());
		QuantityKeypadListener keypad = new QuantityKeypadListener(screen, screen);

		// quantities shown with all three decimals (1.000), as the forceShowAllDecimals setting has it:
		// the product, the quantity cleared, then 1 and 2 on the keypad, OK
		boolean allDecimals = Utils.forceShowAllDecimals;
		Utils.forceShowAllDecimals = true;
		try {
			new ProductDataProvider(screen).getData(1, product);
			keypad.backspace();
			keypad.keypadPressed(1);
			keypad.keypadPressed(2);
			keypad.okPressed();
		} finally {
			Utils.forceShowAllDecimals = allDecimals;
		}
		assertEquals(1, screen.tm.getAllSales().size());
		assertEquals(12f, ((Sale) screen.tm.getAllSales().get(0)).getCantitateNoua(), 0.001f);
	}
}
