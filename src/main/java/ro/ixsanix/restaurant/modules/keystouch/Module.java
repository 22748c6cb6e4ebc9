/*
 * Describes a module whose one view is KeysTouchMain, reported under the name Comenzi, the same
 * name the keys module returns. init parses the comma-separated -locations and -sectii
 * command-line options and assigns the resulting vectors to KeysTouchMain's static fields.
 */
package ro.ixsanix.restaurant.modules.keystouch;

import java.util.Collection;
import java.util.Vector;

import ro.ixsanix.restaurant.gui.orders.KeysTouchMain;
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
			("ro.ixsanix.restaurant.gui.orders.KeysTouchMain",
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
		// As static fields, the values are shared by every KeysTouchMain and must be set before
		// one of them reads them.
		KeysTouchMain.locations = locations;
		KeysTouchMain.sectii = sectii;
	}
}
