/*
 * Registers the Pda4 module, which serves PDAs over a plain TCP socket instead of the web server.
 * On init it splits the comma-separated -locations and -sectii options, reads -pda4serverport
 * (default 8091) and constructs a Pda4Server, whose constructor starts its own accept thread.
 * Parse errors and other exceptions are logged, not thrown.
 */
package ro.ixsanix.restaurant.modules.pda4;

import java.util.Collection;
import java.util.Vector;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module {

    public Module() {
    }

    public String getModuleName() {
        return "Pda4";
    }

    public Collection getViews() {
        return null;
    }

    public void init(String[] args) throws ModuleInstantiationException {
        try {
            String locations = Utils.getCmdlineValue("-locations", args, "");
            Vector locationsVector = Utils.splitString(locations, ',');
            String pendingOrders = Utils.getCmdlineValue("-sectii", args, "");
            Vector pendingOrdersVector = Utils.splitString(pendingOrders, ',');
            int serverPort = Integer.parseInt(
                    Utils.getCmdlineValue("-pda4serverport", args, "8091"));

            // The local is never used again; the server stays alive through the thread its
            // constructor started.
            Pda4Server pdaServer = new Pda4Server(pendingOrdersVector, locationsVector, serverPort);
        } catch (IllegalArgumentException e) {
            Logger.logException(this, e);
        } catch (Exception e) {
            Logger.logException(this, e);
        }
    }
}
