/*
 * Publishes the PDA menu web application on the Jetty server that the host places in the runtime
 * objects under "Runtime_Jetty_Key".
 */
package ro.ixsanix.restaurant.modules.meniupda;

import java.io.IOException;
import java.util.Collection;
import java.util.Hashtable;

import org.mortbay.jetty.Server;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;

public class Module implements ro.ixsanix.utils.Module {

    public String getModuleName() {
        return "MeniuPda";
    }

    @Override
    public Collection getViews() {
        return null;
    }

    @Override
    public void init(String[] args, Hashtable runtimeObjects) throws ModuleInstantiationException {
        // Every failure is only logged, so init returns normally and module startup goes on
        // without the web application.
        try {
            Server server = (Server)runtimeObjects.get("Runtime_Jetty_Key");

            // The application is served under /meniupda from the relative directory
            // ./webapps/meniupda/, which is resolved against the working directory.
            server.addWebApplication("/meniupda", "./webapps/meniupda/");

        } catch (IllegalArgumentException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        } catch (Exception e) {
            Logger.logException(this, e);
        }


    }
}
