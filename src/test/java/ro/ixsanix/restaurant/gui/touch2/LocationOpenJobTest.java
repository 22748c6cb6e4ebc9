package ro.ixsanix.restaurant.gui.touch2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import ro.ixsanix.gef.DiagramPanel;
import ro.ixsanix.gef.FigRectWithText;
import ro.ixsanix.gef.data.DataInterfaceImpl;
import ro.ixsanix.restaurant.JobTestSupport;
import ro.ixsanix.restaurant.ScreenDialogs;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.SeparaProduseDialog;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.modules.touch2.Module;
import ro.ixsanix.users.UserEntry;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.tva.TvaLogic;

/**
 * The table plan of module touch2: a location drawn on the locations plan while the program runs
 * (LocationDmiHandler.add, then the two reminder dialogs, answered here) opens at once when pushed:
 * its tables' plan is shown. The dialogs need a screen (xvfb-run); without one that test is
 * skipped. And the waiters' screen of a table logs a waiter in by his card. Error dialogs go to the
 * output (GuiUtils.daemon).
 */
public class LocationOpenJobTest {

	private static boolean daemon;

	private static String location;

	@BeforeClass
	public static void connect() throws Exception {
		JobTestSupport.start("touch2-test", "touch2.log");
		JobTestSupport.wireOrderScreens();
		daemon = GuiUtils.daemon;
		GuiUtils.daemon = true;
	}

	/** The plans are written next to the program as <location>.xml. */
	@AfterClass
	public static void restore() {
		GuiUtils.daemon = daemon;
		new File("locatii.xml").delete();
		new File(location + ".xml").delete();
	}

	@Test
	public void locationDrawnWhileRunningOpensAtOnce() throws Exception {
		Assume.assumeFalse("the reminders after a new location need a screen", GraphicsEnvironment.isHeadless());
		LocationPanel2 plan = openScreen().locationPanel;
		// the handler of the locations plan (loadLocatiiDiagram)
		LocationDmiHandler handler = new LocationDmiHandler(plan, plan);
		location = "Terasa " + System.currentTimeMillis();
		// the two reminders (configure the stock discharge and the payment notes of the new room): OK
		Thread answer = ScreenDialogs.answer(2, d -> d.dispose());
		assertEquals(true, handler.add(location, 1, 0, false, ""));
		answer.join(10000);

		handler.buttonPush(location);
		assertEquals(2, plan.level);
		assertEquals(RestLogic.getInstance().getLocationByName(location).getId(), plan.locatieCurenta);
	}

	/**
	 * A table pushed with nobody logged in shows the waiters' screen; a card read there (event 701 of
	 * the card reader module, as serialcardreader sends each line it reads) logs in the waiter whose
	 * card it is (his card code saved as the users screen saves it).
	 */
	@Test
	public void cardReadAtTheWaitersScreenLogsTheWaiterIn() throws Exception {
		RestLogic logic = RestLogic.getInstance();
		String run = String.valueOf(System.nanoTime());
		Vector groups = JobTestSupport.userGroups("Ospatari");
		UserEntry waiter = UsersLogic.getInstance().addUser("Ospatar " + run, "", "osc" + run, 1, groups, new Vector(), "C" + run, "");
		Table table = logic.newTable("C1", 2, false, "C", logic.addLocation("Sala C " + run, 1, "").getId());
		ro.ixsanix.restaurant.modules.serialcardreader.Module reader = new ro.ixsanix.restaurant.modules.serialcardreader.Module();
		logic.setAccesInterface(reader);

		TouchMain2 screen = openScreen();
		screen.tableSelected(table);
		reader.notifyObjectListeners(701, "C" + run);
		assertNotNull(screen.getCurrentUser());
		assertEquals(waiter.getId(), screen.getCurrentUser().getId());
	}

	/**
	 * Separa produse (SeparaProduseAction) on a table whose products belong to no client yet: with
	 * the right side's filter on "toate" (all clients), >> has no client to move the left side's
	 * products to, so they stay unassigned (index 0) instead of getting index -1, which no client's
	 * list shows.
	 */
	@Test
	public void splitWithAllClientsOnTheRightKeepsTheProductsUnassigned() throws Exception {
		Assume.assumeFalse("the split dialog needs a screen", GraphicsEnvironment.isHeadless());
		RestLogic logic = RestLogic.getInstance();
		NomeclaturaLogic nom = NomeclaturaLogic.getInstance();
		String run = String.valueOf(System.nanoTime());
		TvaLogic.getInstance().addTva(0.19, "A");
		int idCategorie = nom.newCategory(nom.addSectie("Bar " + run, "", ""), "Cafea " + run, 0, "1",
				TvaLogic.getInstance().getTvaByCota(0.19).getId(), false, 0);
		int idProduct = JobTestSupport.newProduct(idCategorie, "Espresso " + run, 7.5, "Espresso", "Espresso");
		Table table = logic.newTable("S1", 2, false, "S", logic.addLocation("Sala S " + run, 1, "").getId());
		UserEntry waiter = UsersLogic.getInstance().addUser("Ospatar " + run, "", "oss" + run, 1, new Vector(),
				new Vector(), "", "");
		Order order = logic.newOrder(table.getId(), waiter.getId());
		Vector preSales = new Vector();
		preSales.add(logic.buildSale(nom.getProductById(idProduct), 0, 2, "", -1, -1, -1, -1, -1,
				System.currentTimeMillis(), 7.5f, ""));
		JobTestSupport.marcaj(order, table, preSales);

		JFrame frame = GuiUtils.currentFrame;
		GuiUtils.currentFrame = new JFrame();
		try {
			// both sides start on the unassigned products; the right side is put on "toate", then >>
			Thread answer = ScreenDialogs.answer(1, d -> {
				JButton toateRight = null;
				for (JButton b : ScreenDialogs.find(d, JButton.class)) {
					if (b.getText().contains(LangRoAll.toate)) {
						toateRight = b;
					}
				}
				toateRight.doClick();
				for (JButton b : ScreenDialogs.find(d, JButton.class)) {
					if (b.getText().equals(">>")) {
						b.doClick();
					}
				}
				d.dispose();
			});
			new SeparaProduseDialog(logic, table);
			answer.join(10000);
		} finally {
			GuiUtils.currentFrame.dispose();
			GuiUtils.currentFrame = frame;
		}
		Vector unassigned = logic.getSales(order.getId(), true, -1, new ScreenSaleInterface(), 0);
		assertEquals(1, unassigned.size());
		assertEquals(2f, ((Sale) unassigned.get(0)).getCantitateMarcata(), 0.001f);
	}

	/**
	 * Two table plans open (a room's plan, then the locations plan built after it, as LocationPanel2
	 * builds them): a table's colour set on the room's plan (RestLogic's table colouring) lands on
	 * that plan's table, not on the table of the same name in the plan built last.
	 */
	@Test
	public void tableColourLandsOnItsOwnPlan() {
		DiagramPanel room = new DiagramPanel("Sala", null);
		FigRectWithText roomTable = planTable(room, "M1");
		DiagramPanel other = new DiagramPanel("Locatii", null);
		FigRectWithText otherTable = planTable(other, "M1");
		otherTable.setFillColor(Color.WHITE);

		room.setMasaFillColor("M1", Color.RED);
		assertEquals(Color.RED, roomTable.getFillColor());
		assertEquals(Color.WHITE, otherTable.getFillColor());
	}

	private static FigRectWithText planTable(DiagramPanel plan, String name) {
		FigRectWithText table = new FigRectWithText(new DataInterfaceImpl(plan.getGraph(), null), 10, 10, 50, 50);
		table.setNume(name);
		plan.getEditor().add(table);
		return table;
	}

	/** The screen of module touch2, as the program builds its view. */
	private static TouchMain2 openScreen() throws Exception {
		return JobTestSupport.openView(new Module());
	}
}
