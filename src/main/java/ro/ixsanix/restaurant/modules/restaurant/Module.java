/*
 * Registers the restaurant module with the host framework: it reports a fixed module name, offers
 * one view that refers to a GUI class by its fully qualified name, and in init copies command-line
 * options into static fields of TouchMain2. Those fields change only when init runs.
 */
package ro.ixsanix.restaurant.modules.restaurant;

import java.util.Collection;
import java.util.Vector;

import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module {

    /* (non-Javadoc)
     * @see ro.ixsanix.utils.Module#getModuleName()
     */
    public String getModuleName() {
        return "Restaurant";
    }

    /* (non-Javadoc)
     * @see ro.ixsanix.utils.Module#getViews()
     */
    public Collection getViews() {
        Vector views = new Vector();
        // The view is named by a class-name string, so renaming that class will not be caught at
        // compile time; the module name is used as the view's label.
        views.add(new ModuleView("ro.ixsanix.restaurant.gui.restaurant.RestaurantMain", getModuleName()));
        return views;
    }

    /* (non-Javadoc)
     * @see ro.ixsanix.utils.Module#init(java.lang.String[])
     */
    public void init(String[] args) throws ModuleInstantiationException {
        // Each option falls back to the default given here when it is absent, so locations and
        // sectii default to the empty string.
        String locations = Utils.getCmdlineValue("-locations", args, "");
        String sectii = Utils.getCmdlineValue("-sectii", args, "");
        String controllerMode = Utils.getCmdlineValue("-controller", args, "true");
        String autoMarcaj = Utils.getCmdlineValue("-automarcaj", args, "false");
        String deleteAllPlateau = Utils.getCmdlineValue("-deleteallplateau", args, "false");
        
        Vector locationsV = Utils.splitString(locations, ',');
        Vector sectiiV = Utils.splitString(sectii, ',');
        
        TouchMain2.locations = locationsV;
        TouchMain2.sectii = sectiiV;
        // The flag is inverted. Boolean.valueOf returns true only for "true", ignoring case, so
        // the default "true" gives false, while "-controller false", or any other text, gives
        // true.
        TouchMain2.controllerMode = ! Boolean.valueOf(controllerMode);
        TouchMain2.autoMarcaj = Boolean.valueOf(autoMarcaj);
        TouchMain2.deleteAllPlateau = Boolean.valueOf(deleteAllPlateau);
    }
}
