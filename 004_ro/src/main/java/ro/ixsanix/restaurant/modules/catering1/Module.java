/*
 * Declares an order-taking module that contributes one touch view. During init it copies
 * command-line options into static fields of TouchMain2, where any code that later reads that
 * class shares them. These settings take effect only for readers that run after init.
 */
package ro.ixsanix.restaurant.modules.catering1;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module {
    @Override
    public String getModuleName() {
        return "Comenzi";
    }

    @Override
    public Collection getViews()
    {
        Vector result = new Vector();
        ModuleView mv = new ModuleView("ro.ixsanix.restaurant.gui.touch8.TouchMain8", getModuleName());
        result.add(mv);
        return result;
    }

    @Override
    public void init(String[] args, Hashtable runtimeObjects) throws ModuleInstantiationException {
        String locationsNames  = Utils.getCmdlineValue("-locations", args, "");
        // Both lists are comma-separated and default to an empty string when the option is absent.
        Vector locatii = Utils.splitString(locationsNames, ',');

        String sectiiNames  = Utils.getCmdlineValue("-sectii", args, "");
        Vector sectii = Utils.splitString(sectiiNames, ',');

        TouchMain2.locations  = locatii;
        TouchMain2.sectii = sectii;

        String controller  = Utils.getCmdlineValue("-controller", args, "true");
        Boolean controllerFlag = Boolean.valueOf(controller);
        // The flag is inverted. The default "true" leaves controllerMode false, while a value such
        // as "no" sets it true, since Boolean.valueOf yields true only for a case-insensitive
        // "true".
        TouchMain2.controllerMode = !controllerFlag;

        String autoMarcaj  = Utils.getCmdlineValue("-automarcaj", args, "false");
        Boolean autoMarcajFlag = Boolean.valueOf(autoMarcaj);
        TouchMain2.autoMarcaj = autoMarcajFlag;

        // Like -automarcaj, any value other than "true" leaves this flag false.
        String deleteAllPlateau  = Utils.getCmdlineValue("-deleteallplateau", args, "false");
        Boolean deleteAllPlateauFlag = Boolean.valueOf(deleteAllPlateau);
        TouchMain2.deleteAllPlateau = deleteAllPlateauFlag;
    }

}
