/*
 * Module descriptor named "Retail" offering a single view; init does nothing.
 */
package ro.ixsanix.restaurant.modules.retail;

import java.util.Collection;
import java.util.Vector;

import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;

public class Module implements ro.ixsanix.utils.Module
{
	public String getModuleName()
	{
		return "Retail";
	}
		
	public Collection getViews()
	{
		Vector result = new Vector();
		
		// One view, given as a class name string and labelled with the module name.
		result.add(new ModuleView("ro.ixsanix.restaurant.gui.retail.RetailMain", getModuleName()));
		
		return result;
	}
	
	public void init(String[] args) throws ModuleInstantiationException
	{
	}
}
