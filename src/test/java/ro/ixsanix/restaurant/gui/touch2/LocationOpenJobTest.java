package ro.ixsanix.restaurant.gui.touch2;

import static org.junit.Assert.assertEquals;

import java.awt.GraphicsEnvironment;
import java.io.File;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import ro.ixsanix.restaurant.JobTestSupport;
import ro.ixsanix.restaurant.ScreenDialogs;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.modules.touch2.Module;
import ro.ixsanix.utils.ModuleView;
import ro.ixsanix.utils.gui.GuiUtils;

/**
 * The table plan of module touch2: a location drawn on the locations plan while the program runs
 * (LocationDmiHandler.add, then the two reminder dialogs, answered here) opens at once when pushed:
 * its tables' plan is shown. The dialogs need a screen (xvfb-run); without one the test is
 * skipped. Error dialogs go to the output (GuiUtils.daemon).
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
		Module module = new Module();
		module.init(new String[0]);
		ModuleView view = (ModuleView) module.getViews().iterator().next();
		TouchMain2 screen = (TouchMain2) Class.forName(view.getFullClass()).newInstance();
		screen.doStuff();
		LocationPanel2 plan = screen.locationPanel;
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
}
