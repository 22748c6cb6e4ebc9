/*
 * Starts a DescarcareThread bound to the RestLogic singleton at init, but only when the license
 * manager reports the "descarcare" function as licensed; without that license init does nothing
 * and raises no error.
 */
package ro.ixsanix.restaurant.modules.descarcare;

import java.util.Collection;
import java.util.Hashtable;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.licensing.LicenseManager;

public class Module implements ro.ixsanix.utils.Module {

    public String getModuleName() {
        return "Descarcare Thread";
    }

    public Collection getViews() {
        return null;
    }

    public void init(String[] cmdArgs, Hashtable runtimeObjects) throws ModuleInstantiationException {
        if (LicenseManager.getInstance().isFunctionLicensed("descarcare")) {
            new DescarcareThread(RestLogic.getInstance()).start();
        }
    }
}
