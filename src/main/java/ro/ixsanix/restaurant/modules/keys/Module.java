/*
 * Describes a module whose only view is CashRegisterMain, reported under the name Comenzi. init
 * reads the -locations and -sectii command-line values, with an empty string as the default, and
 * splits each on commas. It then stores the two vectors in CashRegisterMain's static fields.
 */
package ro.ixsanix.restaurant.modules.keys;

import java.util.Collection;
import java.util.Vector;

import ro.ixsanix.restaurant.gui.orders.CashRegisterMain;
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
		return "Comenzi";
	}
	
	public Collection getViews()
	{
		Vector ret = new Vector ();
		ModuleView view = new ModuleView
			("ro.ixsanix.restaurant.gui.orders.CashRegisterMain",
																	getModuleName());
		ret.add (view);
		return ret;
	}
	
	public void init(String[] args) throws ModuleInstantiationException
	{
		String locationsStr = Utils.getCmdlineValue("-locations", args, "");
		Vector locations = Utils.splitString(locationsStr, ',');
		String sectiiStr = Utils.getCmdlineValue("-sectii", args, "");
		Vector sectii = Utils.splitString (sectiiStr, ',');
		// These fields are static, so a later init call overwrites the values, and the view sees
		// only what was set before it reads them.
		CashRegisterMain.locations = locations;
		CashRegisterMain.sectii = sectii;
	}
}
