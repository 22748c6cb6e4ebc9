/*
 * Mounts the ./webapps/stock/ directory as a web application at context path /stock on the Jetty
 * server found in runtimeObjects under Runtime_Jetty_Key; the module supplies no view.
 */
package ro.ixsanix.restaurant.modules.stockPda;

import java.io.IOException;
import java.util.Collection;
import java.util.Hashtable;

import org.mortbay.jetty.Server;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;

public class Module implements ro.ixsanix.utils.Module
{

	public Module()
	{
	}

	public String getModuleName()
	{
		return "StockPda";
	}

	public Collection getViews()
	{
		return null;
	}

	public void init(String cmdArgs[], Hashtable runtimeObjects)
		throws ModuleInstantiationException
	{
		try
		{
			// A missing key gives null, so the next call throws NullPointerException; like the
			// other exceptions, it is only logged and init returns normally.
			Server server = (Server)runtimeObjects.get("Runtime_Jetty_Key");
			server.addWebApplication("/stock", "./webapps/stock/");
		}
		catch(IllegalArgumentException e)
		{
		    Logger.logException(this, e);
		}
		catch(IOException e)
		{
            Logger.logException(this, e);
		}
		catch(Exception e)
		{
		    Logger.logException(this, e);
		}
	}
}
