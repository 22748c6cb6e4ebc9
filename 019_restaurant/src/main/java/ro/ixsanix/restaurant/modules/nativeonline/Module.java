/*
 * Registers the NativeOnline module with the NativeOnlineMain view and starts the
 * NativeOnlineManager singleton with connection settings and a name taken from command-line
 * options.
 */
package ro.ixsanix.restaurant.modules.nativeonline;

import java.util.Collection;
import java.util.Vector;

import ro.ixsanix.restaurant.logic.NativeOnlineManager;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;
import ro.ixsanix.utils.Utils;

public class Module extends EventGenerator implements ro.ixsanix.utils.Module {
    public Collection getViews() {
        Vector views = new Vector();
        views.add(new ModuleView("ro.ixsanix.restaurant.modules.nativeonline.gui.NativeOnlineMain", getModuleName()));
        return views;
    }

    public String getModuleName() {
        return "NativeOnline";
    }

    public void init(String[] options) throws ModuleInstantiationException {
        // The connection settings are one '='-separated string, handed whole to initialize without
        // being parsed here.
        String connectionParams = Utils.getCmdlineValue("-nativeonlineParams", options,
                "/dev/ttyS0=4800=1=casier1=eager");
        // Without -name, the name falls back to the full connection string, for example
        // "/dev/ttyS0=4800=1=casier1=eager".
        String ecrName = Utils.getCmdlineValue("-name", options, connectionParams);
        NativeOnlineManager noManager = NativeOnlineManager.getInstance();
        noManager.initialize(connectionParams, ecrName);
    }
}
