package ro.ixsanix.restaurant.gui.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPasswordField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import ro.ixsanix.ecr.EcrLogic;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.JobTestSupport;
import ro.ixsanix.restaurant.ScreenDialogs;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Module;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.tva.TvaLogic;

/**
 * The keys touch screens as the modules keystouch and keyssonorom load them: the module's init
 * sets the locations, its view is made by name and started (doStuff) as Main.execute does, the
 * waiter is the one logged in (loginUser), two products are sold (Enter) and the bill is closed
 * with a fiscal receipt (F12). Error dialogs go to the output (GuiUtils.daemon), as at a start
 * without a screen.
 */
public class KeysTouchJobTest {

	private static boolean daemon;

	@BeforeClass
	public static void connect() throws Exception {
		JobTestSupport.start("keystouch-test", "keystouch.log");
		// no fiscal device configured: the bill prints on the program's dummy cash register
		EcrLogic.getInstance(new String[0], false, JobTestSupport.wireOrderScreens());
		daemon = GuiUtils.daemon;
		GuiUtils.daemon = true;
	}

	@AfterClass
	public static void restore() {
		GuiUtils.daemon = daemon;
	}

	/** keystouch: each product is clicked in the products tree, which puts its bar code in the code field. */
	@Test
	public void keystouchSellsTwoProductsClickedInTheTreeAndClosesTheBill() throws Exception {
		Fixture f = new Fixture("KT");
		KeysTouchMain screen = f.start(new ro.ixsanix.restaurant.modules.keystouch.Module());
		JTree tree = ScreenDialogs.find(screen, JTree.class).get(0);
		for (Product p : f.products) {
			click(tree, p);
			assertEquals(p.getId(), screen.identified.getId());
			screen.handleKey(10, '\n');
		}
		f.closeAndCheck(screen);
	}

	/** keyssonorom: the bar codes are typed on the keyboard. */
	@Test
	public void keyssonoromSellsTwoTypedProductsAndClosesTheBill() throws Exception {
		Fixture f = new Fixture("KS");
		KeysTouchMain screen = f.start(new ro.ixsanix.restaurant.modules.keyssonorom.Module());
		for (String code : f.codes) {
			for (char c : code.toCharArray()) {
				screen.handleKey(c, c);
			}
			screen.handleKey(10, '\n');
		}
		f.closeAndCheck(screen);
	}

	/** keys (the cash register screen): at the waiter's login each open order goes to its own table's screen. */
	@Test
	public void keysLoginPutsAnOpenOrderOnItsTablesScreen() throws Exception {
		Assume.assumeFalse("the login dialog needs a screen", GraphicsEnvironment.isHeadless());
		RestLogic logic = RestLogic.getInstance();
		long stamp = System.nanoTime() % 1000000000L;
		String location = "Sala KR" + stamp;
		int idLocation = logic.addLocation(location, 1, "").getId();
		logic.newTable("KR1", 4, false, "KR1 " + stamp, idLocation);
		Table second = logic.newTable("KR2", 4, false, "KR2 " + stamp, idLocation);
		String card = "KR" + stamp;
		int idWaiter = UsersLogic.getInstance().addUser("Ospatar KR", "", "kr" + stamp, 1,
				JobTestSupport.userGroups("Ospatari"), new Vector(), card, "").getId();
		Order open = logic.newOrder(second.getId(), idWaiter);

		CashRegisterMain screen = JobTestSupport.openView(new ro.ixsanix.restaurant.modules.keys.Module(),
				"-locations", location);
		// the login dialog: the waiter's card (the last password field), OK
		Thread login = ScreenDialogs.answer(1, d -> {
			JPasswordField cardField = null;
			for (Component c : ((Container) d.getContentPane().getComponent(0)).getComponents()) {
				if (c instanceof JPasswordField) {
					cardField = (JPasswordField) c;
				}
			}
			cardField.setText(card);
			d.getRootPane().getDefaultButton().doClick();
		});
		screen.loginUser();
		login.join(10000);
		// F1, the first table, has no order; F2, the second table, has the open one
		assertNull(screen.getOrder());
		screen.handleKey(KeyEvent.VK_F2, ' ');
		assertEquals(open.getId(), screen.getOrder().getId());
	}

	private static class Fixture {
		final Vector<Product> products = new Vector<Product>();
		final Vector<String> codes = new Vector<String>();
		final Table table;
		final String location;
		final int idWaiter;

		/**
		 * A section with two products made as the product screen saves them (AddRecipePanel: the
		 * code, the code as codSync, the bar code typed), a room with one table, a waiter.
		 */
		Fixture(String tag) throws Exception {
			RestLogic logic = RestLogic.getInstance();
			NomeclaturaLogic nom = NomeclaturaLogic.getInstance();
			long stamp = System.nanoTime() % 1000000000L;
			int idSectie = nom.addSectie(tag + stamp, "", "");
			TvaLogic.getInstance().addTva(0.19, "A");
			int idCategorie = nom.newCategory(idSectie, tag + stamp, 0, "1",
					TvaLogic.getInstance().getTvaByCota(0.19).getId(), false, 0);
			for (int i = 1; i <= 2; i++) {
				int cod = (int) (stamp % 100000000L) * 10 + i;
				Vector<String> barcodes = new Vector<String>();
				barcodes.add("59" + cod);
				int id = logic.newRetetaProduct(idCategorie, tag + i + " " + stamp, 4 + i, new Vector(), cod, tag + i,
						tag + i, "", "", "", false, false, false, new Vector(), null, "" + cod, barcodes);
				codes.add("59" + cod);
				products.add(nom.getProductById(id));
			}
			location = "Sala " + tag + stamp;
			table = logic.newTable(tag, 4, false, tag + stamp, logic.addLocation(location, 1, "").getId());
			idWaiter = UsersLogic.getInstance().addUser("Ospatar " + tag, "", tag + stamp, 1, new Vector(),
					new Vector(), "", "").getId();
		}

		/** The module's init and view as AbstractAppInit and Main.execute run them; the waiter logs in. */
		KeysTouchMain start(Module module) throws Exception {
			KeysTouchMain screen = JobTestSupport.openView(module, "-locations", location);
			screen.waiter = UsersLogic.getInstance().getUserById(idWaiter);
			return screen;
		}

		/** F12: the bill is paid with a fiscal receipt and closed, holding both products. */
		void closeAndCheck(KeysTouchMain screen) {
			RestLogic logic = RestLogic.getInstance();
			Order order = logic.getOpenOrderAtTable(table);
			assertNotNull(order);
			screen.handleKey(123, ' ');
			assertNull(logic.getOpenOrderAtTable(table));
			assertTrue(logic.getOrderById(order.getId()).isIncasat());
			Vector sold = logic.getSales(order.getId(), true, -1, new ScreenSaleInterface());
			assertEquals(2, sold.size());
		}
	}

	/** The products tree's mouse listener gets a click on the product's row. */
	private static void click(JTree tree, Product p) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		for (Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements();) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			if (node.getUserObject() instanceof Product && ((Product) node.getUserObject()).getId() == p.getId()) {
				TreePath path = new TreePath(node.getPath());
				tree.expandPath(path.getParentPath());
				Rectangle r = tree.getRowBounds(tree.getRowForPath(path));
				MouseEvent click = new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
						r.x + 1, r.y + 1, 1, false);
				for (MouseListener l : tree.getMouseListeners()) {
					if (l instanceof ProductTreeMouseListener) {
						l.mouseClicked(click);
					}
				}
				return;
			}
		}
		throw new AssertionError(p + " not in the products tree");
	}
}
