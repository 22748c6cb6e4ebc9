/*
 * Serves as the entry point for the clinic ordering module, whose single view is the panel class
 * named in getViews. On init it writes the location list, the section list and the inverted
 * -controller setting into static fields of TouchMain2. Unlike the catering module, it leaves the
 * auto-marking and plateau-deletion fields as they already were.
 */
package ro.ixsanix.restaurant.modules.clinicatouch;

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
		l.add(new ModuleView("ro.ixsanix.restaurant.gui.clinica.ClinicaMainPanel",getModuleName()));
		return l;
	}
	public void init(String[] args) throws ModuleInstantiationException
	{
		Vector locations=Utils.splitString(Utils.getCmdlineValue("-locations",args,""),',');
		Vector sectii=Utils.splitString(Utils.getCmdlineValue("-sectii",args,""),',');
		
		TouchMain2.locations=locations;
		TouchMain2.sectii=sectii;
		TouchMain2.controllerMode=!(Boolean.valueOf(Utils.getCmdlineValue("-controller",args,"true")).booleanValue());
	}
}
