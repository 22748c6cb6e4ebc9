/*
 * Offers one view that names the touch3 TouchMain3 class. init stores the comma-separated
 * -locations and -sectii lists and the -controller flag in TouchMain2's static fields.
 */
package ro.ixsanix.restaurant.modules.touch3;

import java.util.Collection;
import java.util.Vector;

import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module {

    public Module() {
    }

    public String getModuleName() {
        return "Touch";
    }
    
    public Collection getViews(){
        Vector<ModuleView> views = new Vector<ModuleView>();
        views.add( new ModuleView("ro.ixsanix.restaurant.gui.touch3.TouchMain3", getModuleName()));
        return views;
    }

    public void init(String[] args) throws ModuleInstantiationException {
        // A missing -locations or -sectii falls back to an empty string before it is split on
        // commas.
        String locationsString = Utils.getCmdlineValue("-locations", args, "");
        Vector locations = Utils.splitString(locationsString, ',');
        
        String sectii = Utils.getCmdlineValue("-sectii", args, "");
        Vector locs = Utils.splitString(sectii, ',');
        
        String controller = Utils.getCmdlineValue("-controller", args, "true");
        
        TouchMain2.locations = locations;
        TouchMain2.sectii = locs;
        // controller defaults to "true", so notController stays false unless another value is
        // given. Boolean.valueOf ignores case, so any text other than "true", such as "no", sets
        // it.
        TouchMain2.notController = !Boolean.valueOf(controller).booleanValue();
    }

}
