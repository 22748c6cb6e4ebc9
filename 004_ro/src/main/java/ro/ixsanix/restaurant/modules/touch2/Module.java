/*
 * Sets the shared static settings of TouchMain2 from the command line and offers TouchMain2 as the
 * module's one view, under the same name Touch that the touch module uses.
 */
package ro.ixsanix.restaurant.modules.touch2;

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
		ModuleView mv = new ModuleView("ro.ixsanix.restaurant.gui.touch2.TouchMain2", getModuleName());
		result.add(mv);
		return result;
	}

	public void init(String cmdArgs[], Hashtable runtimeObjects)
		throws ModuleInstantiationException
	{
		// Locations and sectii come from comma-separated flags that default to an empty string.
		String locationsNames = Utils.getCmdlineValue("-locations", cmdArgs, "");
		Vector locatii = Utils.splitString(locationsNames, ',');
		String sectiiNames = Utils.getCmdlineValue("-sectii", cmdArgs, "");
		Vector sectii = Utils.splitString(sectiiNames, ',');
		TouchMain2.locations = locatii;
		TouchMain2.sectii = sectii;
		String controller = Utils.getCmdlineValue("-controller", cmdArgs, "true");
		Boolean b = Boolean.valueOf(controller);
		// The value is inverted: the default true gives controllerMode false, and -controller
		// false gives true.
		TouchMain2.controllerMode = !b;
		
		String autoMarcaj = Utils.getCmdlineValue("-automarcaj", cmdArgs, "false");
		Boolean b2 = Boolean.valueOf(autoMarcaj);
		// -automarcaj and -deleteallplateau default to false and turn on only for the text true,
		// in any letter case.
		TouchMain2.autoMarcaj = b2;
		
		String deleteAllPlateau = Utils.getCmdlineValue("-deleteallplateau", cmdArgs, "false");
		Boolean b3 = Boolean.valueOf(deleteAllPlateau);
		TouchMain2.deleteAllPlateau = b3;
	}

}
