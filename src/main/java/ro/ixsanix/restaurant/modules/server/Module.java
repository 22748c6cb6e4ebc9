/*
 * Serves the local ./lib/ directory under the web path /lib once the module is initialized. Any
 * failure while registering it is only logged, so module startup goes on without that path being
 * served.
 */
package ro.ixsanix.restaurant.modules.server;

import java.io.IOException;
import java.util.Collection;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module {

    @Override
    public String getModuleName() {
        return "Java web start server";
    }

    @Override
    public Collection getViews() {
        return null;
    }

    @Override
    public void init(String[] params) throws ModuleInstantiationException {
        // The three handlers log the same way, and any exception thrown by the call ends up logged
        // rather than passed on out of init.
        try {
            Utils.addWebApplication("/lib", "./lib/");
        } catch (IllegalArgumentException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        } catch (Exception e) {
            Logger.logException(this, e);
        }
    }
}
