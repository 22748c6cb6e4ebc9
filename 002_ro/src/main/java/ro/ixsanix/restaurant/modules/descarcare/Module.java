/*
 * Starts the stock processing worker thread at module initialisation, but only when the
 * "descarcare" function is licensed; otherwise init does nothing.
 */
package ro.ixsanix.restaurant.modules.descarcare;

import java.util.Collection;
import java.util.Hashtable;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.licensing.LicenseManager;

public class Module implements ro.ixsanix.utils.Module {
    /**
     * Returneaza numele modulului - cheia din configutarile modulelor
     */
    public String getModuleName() {
        return "Descarcare Thread";
    }

    /**
     * Nu are JFrame
     */
    public Collection getViews() {
        return null;
    }

    /**
     * Initializare referinte si membri acest modul.
     */
    public void init(String[] args, Hashtable viewsAndDescriptions) throws ModuleInstantiationException {
        if (LicenseManager.getInstance().isFunctionLicensed("descarcare")) {
            Thread t = new DescarcareThread(RestLogic.getInstance());
            t.start();
        }
    }
}
