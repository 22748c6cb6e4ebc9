/*
 * Serves the web application in ./webapps/syncrabbit/ under the /syncrabbit path when the module
 * starts, and provides no views.
 */
package ro.ixsanix.restaurant.modules.androidsync;

import java.io.IOException;
import java.util.Collection;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module {
    public String getModuleName() {
        return "SyncRabbitServer Android Sync";
    }

    public Collection getViews() {
        return null;
    }

    public void init(String[] args) throws ModuleInstantiationException {
        // Any exception from registration is logged and swallowed, so init does not throw and
        // start-up goes on without the web application.
        try {
            Utils.addWebApplication("/syncrabbit", "./webapps/syncrabbit/");
        } catch (IllegalArgumentException iae) {
            Logger.logException(Module.this, iae);
        } catch (IOException ioe) {
            Logger.logException(Module.this, ioe);
        } catch (Exception e) {
            Logger.logException(Module.this, e);
        }
    }
}
