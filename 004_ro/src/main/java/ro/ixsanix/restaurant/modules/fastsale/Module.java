/*
 * Registers one view, FastSaleMain, under the module name "Fastsale". init reads the
 * comma-separated "-sectii" command-line value into a list and stores it in the static
 * FastSaleMain.sectii field.
 */
package ro.ixsanix.restaurant.modules.fastsale;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.restaurant.gui.fastsale.FastSaleMain;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module
{
	public String getModuleName()
	{
		return "Fastsale";
	}

	public Collection getViews()
	{
		Vector result = new Vector();
		ModuleView mv = new ModuleView(
				"ro.ixsanix.restaurant.gui.fastsale.FastSaleMain",
				getModuleName());
		result.add(mv);

		return result;
	}

	public void init(String[] args, Hashtable runtimeObjects)
			throws ModuleInstantiationException
	{
		// When "-sectii" is absent, the empty string is passed on to splitString.
		String sectiiNames = Utils.getCmdlineValue("-sectii", args, "");
		Vector sectii = Utils.splitString(sectiiNames, ',');
		// The list is stored in a static field, so every FastSaleMain reads the list set by the
		// most recent init call.
		FastSaleMain.sectii = sectii;
	}
}
