/*
 * Serves the local ./lib/ directory under the /lib path of the Jetty server stored in the context
 * under "Runtime_Jetty_Key".
 */
package ro.ixsanix.restaurant.modules.server;

import java.io.IOException;
import java.util.Collection;
import java.util.Hashtable;

import org.mortbay.jetty.Server;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;

public class Module implements ro.ixsanix.utils.Module {

	public String getModuleName() {
		return "Java web start server";
	}

	public Collection getViews() {
		return null;
	}

	public void init(String[] args, Hashtable context) throws ModuleInstantiationException {
		// Any failure, including an absent server in the context, is only logged and does not fail
		// init.
		try {
			Server jettyServer = (Server) context.get("Runtime_Jetty_Key");
			jettyServer.addWebApplication("/lib", "./lib/");
		} catch (IllegalArgumentException e) {
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		} catch (Exception e) {
			Logger.logException(this, e);
		}
	}
}
