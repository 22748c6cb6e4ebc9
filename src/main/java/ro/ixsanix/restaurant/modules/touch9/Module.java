/*
 * Reads FastSale startup options from the command-line arguments into static fields of TouchMain2,
 * and exposes one view that pairs the TouchMain9 class name with the module name. init must run
 * before those fields are read, because it is the only place here that assigns them.
 */
package ro.ixsanix.restaurant.modules.touch9;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module
{

    public String getModuleName() {
        return "FastSale";
    }

    public Collection getViews() {
        Vector result = new Vector();
        ModuleView mv = new ModuleView("ro.ixsanix.restaurant.gui.touch9.TouchMain9", getModuleName());
        result.add(mv);

        return result;
    }

    public void init(String[] args) throws ModuleInstantiationException {
        String locationsNames = Utils.getCmdlineValue("-locations", args, "");
        Vector locatii = Utils.splitString(locationsNames, ',');

        String sectiiNames = Utils.getCmdlineValue("-sectii", args, "");
        Vector sectii = Utils.splitString(sectiiNames, ',');

        TouchMain2.locations = locatii;
        TouchMain2.sectii = sectii;

        // Boolean.valueOf is true only for "true" in any letter case, so controllerMode is false
        // by default or with -controller true, and true for any other value such as "no".
        String controller = Utils.getCmdlineValue("-controller", args, "true");
        Boolean b = Boolean.valueOf(controller);
        TouchMain2.controllerMode = !b.booleanValue();

        String autoMarcaj = Utils.getCmdlineValue("-automarcaj", args, "false");
        Boolean b2 = Boolean.valueOf(autoMarcaj);
        TouchMain2.autoMarcaj = b2;

        String deleteAllPlateau = Utils.getCmdlineValue("-deleteallplateau", args, "false");
        Boolean b3 = Boolean.valueOf(deleteAllPlateau);
        TouchMain2.deleteAllPlateau = b3;

    }
}
