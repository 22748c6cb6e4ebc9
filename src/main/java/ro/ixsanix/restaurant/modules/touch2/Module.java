/*
 * Registers one view, the class ro.ixsanix.restaurant.gui.touch2.TouchMain2, under the name
 * "Touch". In init, it copies command-line options into TouchMain2's static fields: the -locations
 * and -sectii lists, the inverted -controller flag, and two plain flags. All of them must be set
 * before the view reads them.
 */
package ro.ixsanix.restaurant.modules.touch2;

import java.util.Collection;
import java.util.Vector;

import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module {

    public String getModuleName() {
        return "Touch";
    }

    public Collection getViews() {
        Vector result = new Vector();
        result.add(new ModuleView("ro.ixsanix.restaurant.gui.touch2.TouchMain2", getModuleName()));
        return result;
    }

    public void init(String[] args) throws ModuleInstantiationException {
        Vector locations = Utils.splitString(Utils.getCmdlineValue("-locations", args, ""), ',');
        Vector sectii = Utils.splitString(Utils.getCmdlineValue("-sectii", args, ""), ',');

        TouchMain2.locations = locations;
        TouchMain2.sectii = sectii;
        // This is inverted. The default "true" yields false, while "-controller false" or any text
        // other than "true" yields true.
        TouchMain2.controllerMode = Boolean.valueOf(Utils.getCmdlineValue("-controller", args, "true")).booleanValue() == false;

        // These two are not inverted. Each is true only when its option reads "true" in any case,
        // and false when the option is absent or holds other text.
        TouchMain2.autoMarcaj = Boolean.valueOf(Utils.getCmdlineValue("-automarcaj", args, "false")).booleanValue();
        TouchMain2.deleteAllPlateau = Boolean.valueOf(Utils.getCmdlineValue("-deleteallplateau", args, "false")).booleanValue();
    }
}
