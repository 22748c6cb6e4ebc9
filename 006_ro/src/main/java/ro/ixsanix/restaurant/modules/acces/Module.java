/*
 * Registers the access front-office panel and configures it at startup from command-line
 * arguments. getPanels reports that panel by class name and title, while initialize stores the
 * shared RestLogic in the application context and fills static fields on AccesFOPanel.
 */
package ro.ixsanix.restaurant.modules.acces;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.modules.acces.gui.AccesFOPanel;
import ro.prinezo.utils.noarch.Validators;

import unnamed.AppContext;
import unnamed.Location;
import unnamed.ModuleApi;
import unnamed.NumberFormatter;
import unnamed.PanelInfo;
import unnamed.StringUtils;

public class Module implements ModuleApi {

    @Override
    public final Collection getPanels() {
        Vector vector = new Vector();
        // The panel is named by its fully qualified class name as a string, so renaming or moving
        // AccesFOPanel requires updating it here.
        vector.add(new PanelInfo("ro.ixsanix.restaurant.modules.acces.gui.AccesFOPanel", "Acces"));
        return vector;
    }

    @Override
    public final void initialize(String[] args, Hashtable hashtable) {
        AppContext.getInstance().restLogic = RestLogic.getInstance();
        String locationsArg = NumberFormatter.getArgument("-acceslocations", args, "");
        String hardwareReaderArg;
        // The static flag is set only when the argument passes Validators.correctBoolean;
        // otherwise AccesFOPanel keeps its current value.
        if (Validators.correctBoolean(hardwareReaderArg = NumberFormatter.getArgument("-hardwarereader", args, "false"))) {
            AccesFOPanel.hardwareReader = Boolean.parseBoolean(hardwareReaderArg);
        }
        // Use the comma-separated locations given on the command line, otherwise load them from the logic layer
        if (Validators.correctString(locationsArg)) {
            Vector parts = StringUtils.split(locationsArg, ',');
            for (String name : (Vector<String>)parts) {
            	Location location = RestLogic.getInstance().getLocation(name);
                // Each name is looked up separately, and the result is appended to the static
                // list, which is not cleared first.
                AccesFOPanel.locations.add(location);
            }
        } else {
            AccesFOPanel.locations.addAll(RestLogic.getInstance().getLocations(1));
        }
    }
}
