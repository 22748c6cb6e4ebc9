/*
 * Registers the "Acces" module with a single view backed by AccesFOPanel. At init it points
 * contract pricing at RestLogic and fills AccesFOPanel's static settings from command-line flags.
 * -hardwarereader sets the panel's hardwareReader flag only when the value passes the boolean
 * check. A valid -acceslocations value selects locations by name from a comma-separated list.
 * Otherwise, every location returned by getLocations(1) is used.
 */
package ro.ixsanix.restaurant.modules.acces;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.modules.acces.gui.AccesFOPanel;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;

public class Module implements ro.ixsanix.utils.Module {

    public String getModuleName() {
        return "Acces";
    }

    public Collection getViews() {

        Vector result = new Vector();

        // The view is named by its class name string, and the module name is used as its title.
        ModuleView mv = new ModuleView("ro.ixsanix.restaurant.modules.acces.gui.AccesFOPanel", getModuleName());
        result.add(mv);

        return result;

    }

    public void init(String[] cmdArgs, Hashtable runtimeObjects)
            throws ModuleInstantiationException {

        // Contract logic is given RestLogic as its price source before the panel's settings are
        // filled.
        ContracteLogic.getInstance().setPriceInterface( RestLogic.getInstance() );

        String locationsNames = Utils.getCmdlineValue("-acceslocations", cmdArgs, "");
        String hardwareReaderS = Utils.getCmdlineValue("-hardwarereader", cmdArgs, "false");

        // A value that fails the boolean check leaves hardwareReader as it already was.
        if( Validators.correctBoolean(hardwareReaderS) ){
            boolean hr = Boolean.parseBoolean(hardwareReaderS);
            AccesFOPanel.hardwareReader = hr;
        }

        if( Validators.correctString(locationsNames) ){
            Vector<String> locationsS = Utils.splitString(locationsNames, ',');
            // Each name is looked up on its own, and the results are added in list order. Entries
            // are appended to a static collection, so they add to whatever it already holds.
            for (String locName : locationsS) {
                Location l = RestLogic.getInstance().getLocationByName(locName);
                AccesFOPanel.locations.add(l);
            }
        }else{
            AccesFOPanel.locations.addAll(RestLogic.getInstance().getLocations(1));
        }
    }

}
