/*
 * Declares a clinic module whose only view is the clinic main panel. On init it writes the
 * location, section and controller settings from the command line into static fields of
 * TouchMain2, which any code that reads them later shares.
 */
package ro.ixsanix.restaurant.modules.clinicatouch;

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
        ModuleView mv = new ModuleView("ro.ixsanix.restaurant.gui.clinica.ClinicaMainPanel", getModuleName());
        result.add(mv);
        return result;
    }

    @Override
    public void init(String[] args, Hashtable runtimeObjects) throws ModuleInstantiationException {
        String locationsNames  = Utils.getCmdlineValue("-locations", args, "");
        // Both options default to an empty string and are split on commas.
        Vector locatii = Utils.splitString(locationsNames, ',');

        String sectiiNames  = Utils.getCmdlineValue("-sectii", args, "");
        Vector sectii = Utils.splitString(sectiiNames, ',');

        TouchMain2.locations  = locatii;
        TouchMain2.sectii = sectii;

        String controller  = Utils.getCmdlineValue("-controller", args, "true");
        Boolean controllerFlag = Boolean.valueOf(controller);
        // The value is inverted. The default "true" makes controllerMode false, and any value
        // other than a case-insensitive "true" makes it true.
        TouchMain2.controllerMode = !controllerFlag;


   }

}
