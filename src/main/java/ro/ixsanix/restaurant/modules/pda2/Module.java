/*
 * Sets up the Pda2 module. It reads the comma-separated "-locations" and "-sectii" arguments into
 * static lists on the PDA servlet, prepares the web server on "-webserverport" (default 8080) and
 * mounts the /pda2 web application. Exceptions during setup are logged, not rethrown.
 */
package ro.ixsanix.restaurant.modules.pda2;

import java.io.IOException;
import java.util.Collection;
import java.util.Vector;

import org.mortbay.jetty.Server;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.pda2.Pda2Servlet;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module {

    public Module() {
    }

    public String getModuleName() {
        return "Pda2";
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

            // Static fields, so these lists are shared by every servlet instance in the process.
            Pda2Servlet.pendingSales = locationsVector;
            Pda2Servlet.pendingOrders = pendingOrdersVector;

            // A non-numeric value such as "80a" raises NumberFormatException, caught below as
            // IllegalArgumentException, so neither the web server nor /pda2 is set up.
            int webServerPort = Integer.parseInt(Utils.getCmdlineValue("-webserverport", args, "8080"));
            RestLogic logic = RestLogic.getInstance();

            logic.prepareWebServer(webServerPort);
            Utils.addWebApplication("/pda2", "./webapps/pda2/");
        } catch (IllegalArgumentException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        } catch (Exception e) {
            Logger.logException(this, e);
        }
    }
}
