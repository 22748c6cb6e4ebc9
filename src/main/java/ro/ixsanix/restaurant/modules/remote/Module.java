/*
 * Module stub whose views and name are both null; init ignores its arguments.
 */
package ro.ixsanix.restaurant.modules.remote;

import java.util.Collection;

import ro.ixsanix.utils.ModuleInstantiationException;

public class Module implements ro.ixsanix.utils.Module
{
		
	public Collection getViews()
	{
		return null;
	}
	
	public String getModuleName()
	{
		return null;
	}
	
	public void init(String[] args) throws ModuleInstantiationException
	{
	}
}
