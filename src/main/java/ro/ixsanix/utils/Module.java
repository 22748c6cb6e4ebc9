package ro.ixsanix.utils;

import java.util.Collection;

/**
 * A loadable module that supplies its menu views and takes database configuration arguments at
 * init.
 */
public interface Module
{
	/**
	 * Return a collection of ModuleView elements.
	 * @return
	 */
	public Collection getViews();
	public String getModuleName();
	/**
	 * A failure during setup is reported as ModuleInstantiationException.
	 */
	public void init(String[] dbConfigArgs) throws ModuleInstantiationException;
}
