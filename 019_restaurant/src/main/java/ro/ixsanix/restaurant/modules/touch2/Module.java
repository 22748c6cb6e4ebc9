/*
 * Offers one view that opens TouchMain2. init copies the locations, the sectii, and the
 * controller, auto-marking and delete-all-plateau flags from the command line into TouchMain2's
 * static fields. It also sets RestLogic's fiscalStatus from -fdefault.
 */
package ro.ixsanix.restaurant.modules.touch2;

import java.util.Collection;
import java.util.Vector;

import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.restaurant.logic.RestLogic;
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
        views.add( new ModuleView("ro.ixsanix.restaurant.gui.touch2.TouchMain2", getModuleName()));
        return views;
    }

    public void init(String[] args) throws ModuleInstantiationException {
        String locationsString = Utils.getCmdlineValue("-locations", args, "");
        Vector locations = Utils.splitString(locationsString, ',');
        
        String sectii = Utils.getCmdlineValue("-sectii", args, "");
        Vector locs = Utils.splitString(sectii, ',');
        
        String controller = Utils.getCmdlineValue("-controller", args, "true");
        
        // Both automarcaj and deleteallplateau default to "false". Only "true" in any letter case
        // turns them on.
        String automarcaj = Utils.getCmdlineValue("-automarcaj", args, "false");
        
        String deleteAllPlateau = Utils.getCmdlineValue("-deleteallplateau", args, "false");
        
        TouchMain2.locations = locations;
        TouchMain2.sectii = locs;
        // The stored value is inverted, so -controller "false" sets notController to true.
        TouchMain2.notController = !Boolean.valueOf(controller).booleanValue();
        TouchMain2.autoMarcaj = Boolean.valueOf(automarcaj).booleanValue();
        TouchMain2.deleteAllPlateau = Boolean.valueOf(deleteAllPlateau).booleanValue();
        
        String fDefault = Utils.getCmdlineValue("-fdefault", args, "1");
        // -fdefault defaults to "1". Non-numeric text throws NumberFormatException out of init
        // after the TouchMain2 fields above are already set, leaving fiscalStatus unchanged.
        int fStatus = Integer.parseInt(fDefault);
        RestLogic.getInstance().fiscalStatus = fStatus;
    }

}
