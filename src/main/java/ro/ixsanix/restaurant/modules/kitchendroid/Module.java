/*
 * Starts the kitchen device server: it reads a port and a device list from the command line,
 * creates the production logic on that port, links it both ways with the restaurant logic, then
 * registers each named device with its path.
 */
package ro.ixsanix.restaurant.modules.kitchendroid;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.productie.NewProductieLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module {

    public String getModuleName() {
        return "KitchenDroid";
    }

    public Collection getViews() {
        return null;
    }

    public void init(String[] cmdArgs) throws ModuleInstantiationException {
        // The port falls back to 6666 when -kitchenserverport is absent; a non-numeric value makes
        // Integer.parseInt throw NumberFormatException.
        String portS = Utils.getCmdlineValue("-kitchenserverport", cmdArgs, "6666");
        int port = Integer.parseInt(portS);

        NewProductieLogic prodLogic = NewProductieLogic.getFirstInstance("tcp://localhost:33335", "x", "dever_kitchen_droid_server", port);
        RestLogic.getInstance().setNewProductie(prodLogic);
        prodLogic.setProductieInterface(RestLogic.getInstance());

        String deviceList = Utils.getCmdlineValue("-kitchendevices", cmdArgs);
        Vector<String> devicesV = Utils.splitString(deviceList, ',');

        for (String device : devicesV) {

            // Each entry has the form name=path, e.g. "grill=/dev/ttyS0" gives name "grill" and
            // path "/dev/ttyS0".
            Vector<String> tokens = Utils.splitString(device, '=');

            String name = tokens.get(0);
            String path = tokens.get(1);
            NewProductieLogic.getInstance().addDevice(name, path);
        }
    }
}
