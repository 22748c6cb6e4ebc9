/*
 * Module descriptor named "Pontaj" offering a single view; init does nothing.
 */
package ro.ixsanix.restaurant.modules.pontaj;

import java.util.Collection;
import java.util.Vector;

import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;

public class Module implements ro.ixsanix.utils.Module
{
	public String getModuleName()
	{
		return "Pontaj";
	}
		
	public Collection getViews()
	{
		Vector result = new Vector();
		
		// The view is named by a class name string, labelled with the module name.
		result.add(new ModuleView("ro.ixsanix.pontaj.gui.PontajPanel", getModuleName()));
		
		return result;
	}
	
	public void init(String[] args) throws ModuleInstantiationException
	{
	}
}
