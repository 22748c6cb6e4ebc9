/*
 * Registers one view, the class ro.ixsanix.restaurant.gui.touch.TouchMain, under the name "Touch".
 * In init, it copies command-line options into TouchMain's static fields, so init has to run
 * before the view reads them.
 */
package ro.ixsanix.restaurant.modules.touch;

import java.util.Collection;
import java.util.Vector;

import ro.ixsanix.restaurant.gui.touch.TouchMain;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module {

    public String getModuleName() {
        return "Touch";
    }

    public Collection getViews() {
        Vector result = new Vector();
        result.add(new ModuleView("ro.ixsanix.restaurant.gui.touch.TouchMain", getModuleName()));
        return result;
    }

    public void init(String[] args) throws ModuleInstantiationException {
        Vector locations = Utils.splitString(Utils.getCmdlineValue("-locations", args, ""), ',');
        Vector sectii = Utils.splitString(Utils.getCmdlineValue("-sectii", args, ""), ',');

        TouchMain.locations = locations;
        TouchMain.sectii = sectii;
        // The flag is inverted. The default "true" gives false, and so does any other case of
        // "true". Any other value, such as "-controller false", sets controllerMode to true.
        TouchMain.controllerMode = Boolean.valueOf(Utils.getCmdlineValue("-controller", args, "true")).booleanValue() == false;
    }
}
