/*
 * Registers a web application at the /syncrabbit context, served from ./webapps/syncrabbit/, on
 * the Jetty server held in the runtime objects. It reports no views, and any exception during
 * registration is logged instead of thrown.
 */
package ro.ixsanix.restaurant.modules.androidsync;

import java.io.IOException;
import java.util.Collection;
import java.util.Hashtable;

import org.mortbay.jetty.Server;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;

public class Module implements ro.ixsanix.utils.Module {

    @Override
    public String getModuleName() {
        return "SyncRabbitServer Android Sync";
    }

    @Override
    public Collection getViews() {
        return null;
    }

    @Override
    public void init(String[] args, Hashtable runtimeObjects) throws ModuleInstantiationException {
        try {
            // The runtime map must hold a Jetty Server under this key. A missing entry yields
            // null, and the NullPointerException from the next line falls into the final catch.
            Server server = (Server) runtimeObjects.get("Runtime_Jetty_Key");
            server.addWebApplication("/syncrabbit", "./webapps/syncrabbit/");
        } catch (IllegalArgumentException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        } catch (Exception e) {
            Logger.logException(this, e);
        }
    }
}
