/*
 * Registers a module named "Comenzi" with one view, given by the fully qualified class name of
 * KeysTouchSonorom. init reads the comma-separated -locations and -sectii command-line values,
 * defaulting to empty text, and stores the split lists in static fields of KeysTouchMain, so it
 * has to run before that view reads them.
 */
package ro.ixsanix.restaurant.modules.keyssonorom;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.restaurant.gui.orders.KeysTouchMain;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module {

	public String getModuleName() {
		return "Comenzi";
	}
	
	public Collection getViews() {
		Vector result = new Vector();
		ModuleView mv = new ModuleView("ro.ixsanix.restaurant.modules.keyssonorom.KeysTouchSonorom", getModuleName());
		result.add(mv);
		return result;
	}

	public void init(String[] args) throws ModuleInstantiationException {
		String locationsNames = Utils.getCmdlineValue("-locations", args, "");
		Vector locatii = Utils.splitString(locationsNames, ',');
		String sectiiNames = Utils.getCmdlineValue("-sectii", args, "");
		Vector sectii = Utils.splitString(sectiiNames, ',');
		// Static fields are shared by every KeysTouchMain user; a later init call replaces both
		// lists.
		KeysTouchMain.locations = locatii;
		KeysTouchMain.sectii = sectii;
	}
	
}
