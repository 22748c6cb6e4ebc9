/*
 * Mounts the webcontrol web application at the /webcontrol context, using the Jetty server that
 * the host passes in the params table under "Runtime_Jetty_Key". The module has no views, and init
 * does nothing else.
 */
package ro.ixsanix.restaurant.modules.webcontrol;

import java.io.IOException;
import java.util.Collection;
import java.util.Hashtable;

import org.mortbay.jetty.Server;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;

public class Module implements ro.ixsanix.utils.Module {

    public String getModuleName() {
        return "WebControl";
    }

    public Collection getViews() {
        return null;
    }

    public void init(String[] parameters, Hashtable params) throws ModuleInstantiationException {
        try {
            // If the key is missing or holds another type, the resulting runtime exception reaches
            // the last catch. Every failure in this block is logged rather than rethrown, so
            // startup continues without the web app.
            Server server = (Server) params.get("Runtime_Jetty_Key");
            server.addWebApplication("/webcontrol", "./webapps/webcontrol/");
        }
        catch (IllegalArgumentException e) {
            Logger.logException(this, e);
        }
        catch (IOException e) {
            Logger.logException(this, e);
        }
        catch (Exception e) {
            Logger.logException(this, e);
        }
    }
}
