/*
 * Publishes a view by the class name ro.ixsanix.restaurant.gui.touch6.TouchMain6 under the name
 * "FastSale", while init writes its command-line settings into the static fields of TouchMain2:
 * the comma-separated -locations and -sectii lists, the inverted -controller flag, and the
 * -automarcaj and -deleteallplateau switches.
 */
package ro.ixsanix.restaurant.modules.touch6;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module {

	public String getModuleName() {
		return "FastSale";
	}

	public Collection getViews() {
		Vector v = new Vector();
		v.add(new ModuleView(
				"ro.ixsanix.restaurant.gui.touch6.TouchMain6",
				getModuleName()));
		return v;
	}

	public void init(String[] params, Hashtable hashtable)
			throws ModuleInstantiationException {
		String locations = Utils.getCmdlineValue("-locations", params, ""); //$NON-NLS-1$
		String sectii = Utils.getCmdlineValue("-sectii", params, ""); //$NON-NLS-1$

		Vector locationsV = Utils.splitString(locations, ',');
		Vector sectiiV = Utils.splitString(sectii, ',');
		TouchMain2.locations = locationsV;
		TouchMain2.sectii = sectiiV;
		String controllerModeS = Utils.getCmdlineValue("-controller", params, "true");
		// Inverted: the default "true" gives controllerMode false, any other value gives true.
		TouchMain2.controllerMode = !Boolean.valueOf(controllerModeS).booleanValue();

		String autoMarcajS =
			Utils.getCmdlineValue("-automarcaj", params, "false");
		// Off unless the value equals "true" ignoring case; an absent option falls back to
		// "false".
		TouchMain2.autoMarcaj =
			Boolean.valueOf(autoMarcajS).booleanValue();

		String deleteAllS =
			Utils.getCmdlineValue("-deleteallplateau", params, "false");
		TouchMain2.deleteAllPlateau =
			Boolean.valueOf(deleteAllS).booleanValue();
	}
}
