/*
 * Registers the order-taking touch screen: the loader gets one view that names KeysTouchMain by
 * its class name, and init copies command-line options into static fields of KeysTouchMain. Those
 * fields hold these values only after init has run.
 */
package ro.ixsanix.restaurant.modules.keystouch;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.restaurant.gui.orders.KeysTouchMain;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module {

    public String getModuleName() {
        return "Comenzi";
    }

    public Collection getViews() {
        Vector result = new Vector();

        ModuleView mv = new ModuleView("ro.ixsanix.restaurant.gui.orders.KeysTouchMain", getModuleName());
        result.add(mv);

        return result;
    }

    public void init(String[] args, Hashtable runtimeObjects) throws ModuleInstantiationException {
        // Locations and sections are comma-separated lists, and an absent option yields an empty
        // string before splitting.
        String locationsNames = Utils.getCmdlineValue("-locations", args, "");
        Vector locatii = Utils.splitString(locationsNames, ',');

        String sectiiNames = Utils.getCmdlineValue("-sectii", args, "");
        Vector sectii = Utils.splitString(sectiiNames, ',');

        KeysTouchMain.locations = locatii;
        KeysTouchMain.sectii = sectii;

        // Boolean.parseBoolean gives true only for "true" in any letter case, so any other text
        // hides the button. Every button defaults to hidden except Inchide, which defaults to
        // shown.
        KeysTouchMain.showGolireButton = Boolean.parseBoolean(Utils.getCmdlineValue("-showGolireButton", args, "false"));
        KeysTouchMain.showConsumButton = Boolean.parseBoolean(Utils.getCmdlineValue("-showConsumButton", args, "false"));
        KeysTouchMain.showTransferButton = Boolean.parseBoolean(Utils.getCmdlineValue("-showTransferButton", args, "false"));
        KeysTouchMain.showRestituireButton = Boolean.parseBoolean(Utils.getCmdlineValue("-showRestituireButton", args, "false"));
        KeysTouchMain.showInchideButton = Boolean.parseBoolean(Utils.getCmdlineValue("-showInchideButton", args, "true"));

    }
}
