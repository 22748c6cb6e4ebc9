/*
 * Fills the static configuration of TouchMain from command-line values and publishes TouchMain as
 * this module's single view, named "Touch". init splits the comma-separated -locations and -sectii
 * options into vectors, each defaulting to an empty string, and derives the controller mode.
 */
package ro.ixsanix.restaurant.modules.touch;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.restaurant.gui.touch.TouchMain;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module {

	public String getModuleName() {
		return "Touch";
	}

	/**
	 * Each call builds a new Vector holding one ModuleView, which names the view class by its
	 * fully qualified name.
	 */
	public Collection getViews() {
		Vector v = new Vector();
		v.add(new ModuleView(
				"ro.ixsanix.restaurant.gui.touch.TouchMain",
				getModuleName()));
		return v;
	}

	public void init(String[] params, Hashtable hashtable)
			throws ModuleInstantiationException {
		String locations = Utils.getCmdlineValue("-locations", params, ""); //$NON-NLS-1$
		String sectii = Utils.getCmdlineValue("-sectii", params, ""); //$NON-NLS-1$

		Vector locationsV = Utils.splitString(locations, ',');
		Vector sectiiV = Utils.splitString(sectii, ',');
		TouchMain.locations = locationsV;
		TouchMain.sectii = sectiiV;
		String controllerModeS = Utils.getCmdlineValue("-controller", params, "true");
		// The flag is inverted: the default "true" leaves controllerMode false, and any other
		// value, such as "false" or "no", sets it true, since Boolean.valueOf accepts only "true"
		// ignoring case.
		TouchMain.controllerMode = !Boolean.valueOf(controllerModeS).booleanValue();
	}
}
