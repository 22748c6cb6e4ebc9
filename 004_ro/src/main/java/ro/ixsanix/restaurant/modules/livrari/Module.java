/*
 * Configures the deliveries panel: one view names LivrariMainPanel by its class name, and init
 * copies the delivery options from the command line into that panel's static fields.
 */
package ro.ixsanix.restaurant.modules.livrari;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module {

    public String getModuleName() {
        return "Livrari";
    }

    public Collection getViews() {
        Vector result = new Vector();

        ModuleView mv = new ModuleView("ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel", getModuleName());
        result.add(mv);

        return result;
    }

    public void init(String[] args, Hashtable runtimeObjects) throws ModuleInstantiationException {
        // Locations and sections are comma-separated lists that default to empty strings.
        String locationsNames = Utils.getCmdlineValue("-livrarilocations", args, "");
        Vector locatii = Utils.splitString(locationsNames, ',');

        String sectiiNames = Utils.getCmdlineValue("-livrarisectii", args, "");
        Vector sectii = Utils.splitString(sectiiNames, ',');

        // The extension is kept as a string and defaults to "1".
        String extensie = Utils.getCmdlineValue("-livrariextensie", args, "1");

        LivrariMainPanel.locationsAsNames = locatii;
        LivrariMainPanel.sectii = sectii;

        String controller = Utils.getCmdlineValue("-controller", args, "true");
        Boolean controllerFlag = Boolean.valueOf(controller);
        // The stored mode is the negation of the option, so the default "true" sets controllerMode
        // to false and "-controller false" sets it to true.
        LivrariMainPanel.controllerMode = !controllerFlag;

        LivrariMainPanel.extensie = extensie;

        // Boolean.valueOf accepts only "true" in any letter case, so any other text, including the
        // "false" defaults here, yields false.
        String marcajOnly = Utils.getCmdlineValue("-marcajonly", args, "false");
        Boolean marcajOnlyFlag = Boolean.valueOf(marcajOnly);
        LivrariMainPanel.marcajOnly = marcajOnlyFlag;

        String livrariRefresh = Utils.getCmdlineValue("-livrarirefresh", args, "false");
        Boolean livrariRefreshFlag = Boolean.valueOf(livrariRefresh);
        LivrariMainPanel.livrariRefresh = livrariRefreshFlag;

        String livrariHideButtons = Utils.getCmdlineValue("-livrarihidebuttons", args, "");
        // The hidden-button option is passed on as raw text and is empty by default.
        LivrariMainPanel.livrariDisabledButtons = livrariHideButtons;

    }
}
