package ro.ixsanix.restaurant.gui.touch2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import ro.ixsanix.restaurant.JobTestSupport;
import ro.ixsanix.restaurant.ScreenDialogs;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.modules.touch2.Module;
import ro.ixsanix.users.UserEntry;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;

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

	/** The screen of module touch2, as the program builds its view. */
	private static TouchMain2 openScreen() throws Exception {
		return JobTestSupport.openView(new Module());
	}
}
