/*
 * Registers a web application served from the relative directory ./webapps/stock/ under the /stock
 * path on the Jetty Server that the caller placed in the shared table under "Runtime_Jetty_Key";
 * it contributes no views.
 */
package ro.ixsanix.restaurant.modules.stockPda;

import java.io.IOException;
import java.util.Collection;
import java.util.Hashtable;

import org.mortbay.jetty.Server;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;

public class Module implements ro.ixsanix.utils.Module {

	public String getModuleName() {
		return "StockPda";
	}

	public Collection getViews() {
		return null;
	}

	public void init(String[] params, Hashtable ht)
			throws ModuleInstantiationException {
		try {			
			// If the key is missing, jetty is null and the next call throws a
			// NullPointerException, which the last catch passes to Logger.logException, so init
			// returns without the web application.
			Server jetty = (Server) ht.get("Runtime_Jetty_Key");
			jetty.addWebApplication("/stock", "./webapps/stock/");			
		} catch (IllegalArgumentException e) {
			Logger.logException(this, e);			
		} catch (IOException e) {
			Logger.logException(this, e);			
		} catch (Exception e) {
			Logger.logException(this, e);			
		}		
	}
}
