/*
 * Starts the SoyalLogic access component when the module is initialised, using a config string and
 * a port taken from the command-line arguments. It contributes no views.
 */
package ro.ixsanix.restaurant.modules.turnichet;

import java.util.Collection;
import java.util.Hashtable;

import ro.ixsanix.acces.soyal.SoyalLogic;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module {

    public String getModuleName() {
        return "turnichetsoyalin";
    }

    public Collection getViews() {
        return null;
    }

    public void init(String[] parameters, Hashtable params) throws ModuleInstantiationException {
        // If -soyalconfig is absent, the literal default is passed on unchanged. The port is read
        // without a default.
        String config = Utils.getCmdlineValue("-soyalconfig", parameters, "2=InReader,1=OutReader");
        String port = Utils.getCmdlineValue("-soyalport", parameters);
        System.out.println("params : " + "config : " + config + " port : " + port);
        new SoyalLogic(port, config).start();
    }
}
