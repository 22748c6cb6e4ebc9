/*
 * Mounts the web application under ./webapps/datasyncserver/ at the /datasyncserver context of the
 * Jetty Server that init takes from the runtime environment under Runtime_Jetty_Key. Every
 * Exception, including a NullPointerException when that entry is missing, is logged and swallowed,
 * so init does not report it to the caller.
 */
package ro.ixsanix.restaurant.modules.datasyncserver;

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
		super();
	}

	public String getModuleName()
	{
		return "DataSyncServer";
	}

	public Collection getViews()
	{
		return null;
	}

	public void init(String[] args, Hashtable runtimeEnvironment)
			throws ModuleInstantiationException
	{
		try
		{
			Server httpServer = (Server) runtimeEnvironment.get("Runtime_Jetty_Key");
			httpServer.addWebApplication("/datasyncserver", "./webapps/datasyncserver/");
		}
		catch (IllegalArgumentException e)
		{
			Logger.logException(this, e);
		}
		catch (IOException e)
		{
			Logger.logException(this, e);
		}
		catch(Exception e)
		{
			Logger.logException(this, e);
		}
	}
}
