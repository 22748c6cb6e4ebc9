/*
 * Configures the delivery panel at startup by writing command-line values into static fields of
 * LivrariMainPanel, which reads them later; init must therefore run before the panel is built.
 * getViews offers one view that opens ErpMainPanel under the name "Livrari".
 */
package ro.ixsanix.restaurant.modules.erpsales;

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

    /**
     * Get the views of a module
     * @return A collection of ModuleView objects
     */
    public Collection getViews() {
        // Each call builds a new Vector holding a single ModuleView.
        Vector result = new Vector();
        ModuleView mv = new ModuleView(
                "ro.ixsanix.restaurant.gui.erpsales.ErpMainPanel",
                getModuleName());
        result.add(mv);
        return result;
    }

    public void init(String[] args, Hashtable runtimeObjects) throws ModuleInstantiationException {
        String locationsNames = Utils.getCmdlineValue("-livrarilocations", args, "");
        // Example: "-livrarilocations Bar,Terasa" yields the location names Bar and Terasa, which
        // the panel receives as names rather than ids.
        Vector locatii = Utils.splitString(locationsNames, ',');
        String sectiiNames = Utils.getCmdlineValue("-livrarisectii", args, "");
        Vector sectii = Utils.splitString(sectiiNames, ',');
        String extensie = Utils.getCmdlineValue("-livrariextensie", args, "1");
        LivrariMainPanel.locationsAsNames = locatii;
        LivrariMainPanel.sectii = sectii;
        //default mod bon = controller
        String controller = Utils.getCmdlineValue("-controller", args, "true");
        Boolean controllerValue = Boolean.valueOf(controller);
        // The value is inverted: the default "true" gives controllerMode false, and "-controller
        // false" sets it true; Boolean.valueOf reads anything other than "true" in any case as
        // false, so a misspelt value also turns controllerMode on.
        LivrariMainPanel.controllerMode = !controllerValue.booleanValue();
        LivrariMainPanel.extensie = extensie;
        String marcajOnly = Utils.getCmdlineValue("-marcajonly", args, "false");
        Boolean marcajOnlyValue = Boolean.valueOf(marcajOnly);
        LivrariMainPanel.marcajOnly = marcajOnlyValue.booleanValue();

        // Like -marcajonly, this flag stays false unless the argument is "true" in any letter
        // case.
        String livrariRefresh = Utils.getCmdlineValue("-livrarirefresh", args, "false");
        Boolean livrariRefreshValue = Boolean.valueOf(livrariRefresh);
        LivrariMainPanel.livrariRefresh = livrariRefreshValue.booleanValue();
    }
}
