/*
 * Serves as the entry point for an ordering module. getViews offers one view, built from the panel
 * class named in its string and titled with the module name. init copies command-line options into
 * static fields of TouchMain2, so it sets shared state that any later writer of those fields
 * replaces.
 */
package ro.ixsanix.restaurant.modules.catering1;

import java.util.Collection;
import java.util.Vector;

import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module
{
	public String getModuleName()
	{
		return "Comenzi";
	}
	
	public Collection getViews()
	{
		Vector l=new Vector();
		l.add(new ModuleView("ro.ixsanix.restaurant.gui.touch8.TouchMain8",getModuleName()));
		return l;
	}
	public void init(String[] args) throws ModuleInstantiationException
	{
		Vector locations=Utils.splitString(Utils.getCmdlineValue("-locations",args,""),',');
		Vector sectii=Utils.splitString(Utils.getCmdlineValue("-sectii",args,""),',');
		
		TouchMain2.locations=locations;
		TouchMain2.sectii=sectii;
		// controllerMode is the negation of -controller. With the option absent, the default
		// "true" makes it false, and any other value turns it on.
		TouchMain2.controllerMode=!(Boolean.valueOf(Utils.getCmdlineValue("-controller",args,"true")).booleanValue());
		// Boolean.valueOf reads any text other than a case-insensitive true as false, so these two
		// options stay off unless set to true.
		TouchMain2.autoMarcaj=Boolean.valueOf(Utils.getCmdlineValue("-automarcaj",args,"false")).booleanValue();
		TouchMain2.deleteAllPlateau=Boolean.valueOf(Utils.getCmdlineValue("-deleteallplateau",args,"false")).booleanValue();
	}
}
