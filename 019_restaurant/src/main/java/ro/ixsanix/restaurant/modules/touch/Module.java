/*
 * Offers one view that opens TouchMain. init copies the comma-separated -locations and -sectii
 * lists and the -controller flag into TouchMain's static fields before that view is used.
 */
package ro.ixsanix.restaurant.modules.touch;

import java.util.Collection;
import java.util.Vector;

import ro.ixsanix.restaurant.gui.touch.TouchMain;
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
        views.add( new ModuleView("ro.ixsanix.restaurant.gui.touch.TouchMain", getModuleName()));
        return views;
    }

    public void init(String[] args) throws ModuleInstantiationException {
        // When an argument is absent, it falls back to an empty string before it is split.
        String locationsString = Utils.getCmdlineValue("-locations", args, "");
        Vector locations = Utils.splitString(locationsString, ',');
        
        String sectii = Utils.getCmdlineValue("-sectii", args, "");
        Vector locs = Utils.splitString(sectii, ',');
        
        String controller = Utils.getCmdlineValue("-controller", args, "true");
        
        TouchMain.locations = locations;
        TouchMain.sectii = locs;
        // controller defaults to "true", so notController stays false unless another value is
        // given. Boolean.valueOf ignores case, so "TRUE" counts as true, while any other text,
        // such as "no", makes notController true.
        TouchMain.notController = !Boolean.valueOf(controller).booleanValue();
    }

}
