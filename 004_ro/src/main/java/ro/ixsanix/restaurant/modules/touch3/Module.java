/*
 * Offers touch3.TouchMain3 as the module's view under the name Touch, while writing the
 * command-line settings into the static fields of TouchMain2, so they are shared with every module
 * that also sets TouchMain2.
 */
package ro.ixsanix.restaurant.modules.touch3;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module
{

	public Module()
	{
	}

	public String getModuleName()
	{
		return "Touch";
	}

	public Collection getViews()
	{
		Vector<ModuleView> result = new Vector<ModuleView>();
		ModuleView mv = new ModuleView("ro.ixsanix.restaurant.gui.touch3.TouchMain3", getModuleName());
		result.add(mv);
		return result;
	}

	public void init(String cmdArgs[], Hashtable runtimeObjects)
		throws ModuleInstantiationException
	{
		// Both lists are comma-separated and default to an empty string.
		String locationsNames = Utils.getCmdlineValue("-locations", cmdArgs, "");
		Vector locatii = Utils.splitString(locationsNames, ',');
		String sectiiNames = Utils.getCmdlineValue("-sectii", cmdArgs, "");
		Vector sectii = Utils.splitString(sectiiNames, ',');
		TouchMain2.locations = locatii;
		TouchMain2.sectii = sectii;
		String controller = Utils.getCmdlineValue("-controller", cmdArgs, "true");
		Boolean b = Boolean.valueOf(controller);
		// controllerMode is the inverse of -controller, so the default true yields false.
		TouchMain2.controllerMode = !b;
	}

}
