/*
 * Registers one view by class name, ro.ixsanix.restaurant.gui.touch6.TouchMain6, under the name
 * "FastSale". In init, it fills TouchMain2's static fields from the command line: the -locations
 * and -sectii lists, the inverted -controller flag, and the plain -automarcaj and
 * -deleteallplateau flags.
 */
package ro.ixsanix.restaurant.modules.touch6;

import java.util.Collection;
import java.util.Vector;

import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module {

    public String getModuleName() {
        return "FastSale";
    }

    public Collection getViews() {
        Vector result = new Vector();
        result.add(new ModuleView("ro.ixsanix.restaurant.gui.touch6.TouchMain6", getModuleName()));
        return result;
    }

    public void init(String[] args) throws ModuleInstantiationException {
        Vector locations = Utils.splitString(Utils.getCmdlineValue("-locations", args, ""), ',');
        Vector sectii = Utils.splitString(Utils.getCmdlineValue("-sectii", args, ""), ',');

        TouchMain2.locations = locations;
        TouchMain2.sectii = sectii;
        // This is inverted. The default "true" yields false, while "-controller false" yields
        // true.
        TouchMain2.controllerMode = Boolean.valueOf(Utils.getCmdlineValue("-controller", args, "true")).booleanValue() == false;

        // These two are not inverted. Each is true only for the text "true" in any case, and false
        // by default.
        TouchMain2.autoMarcaj = Boolean.valueOf(Utils.getCmdlineValue("-automarcaj", args, "false")).booleanValue();
        TouchMain2.deleteAllPlateau = Boolean.valueOf(Utils.getCmdlineValue("-deleteallplateau", args, "false")).booleanValue();
    }
}
