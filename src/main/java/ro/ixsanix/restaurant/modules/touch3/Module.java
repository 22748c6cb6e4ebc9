/*
 * Registers one view by class name, ro.ixsanix.restaurant.gui.touch3.TouchMain3, under the name
 * "Touch". In init, it writes the parsed -locations, -sectii and -controller options into the
 * static fields of TouchMain2, not of the registered class.
 */
package ro.ixsanix.restaurant.modules.touch3;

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
        result.add(new ModuleView("ro.ixsanix.restaurant.gui.touch3.TouchMain3", getModuleName()));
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
    }
}
