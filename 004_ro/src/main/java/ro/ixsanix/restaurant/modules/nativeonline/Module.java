/*
 * Offers the NativeOnlineMain view and initialises the NativeOnlineLogic singleton from one
 * parameter string and a name.
 */
package ro.ixsanix.restaurant.modules.nativeonline;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.restaurant.logic.NativeOnlineLogic;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;
import ro.ixsanix.utils.Utils;

public class Module extends EventGenerator implements ro.ixsanix.utils.Module {

    public Collection getViews() {
        Vector result = new Vector();
        ModuleView mv = new ModuleView("ro.ixsanix.restaurant.modules.nativeonline.gui.NativeOnlineMain", getModuleName());
        result.add(mv);
        return result;
    }

    public String getModuleName() {
        return "NativeOnline";
    }

    public void init(String[] cmdArgs, Hashtable runtimeObjects) throws ModuleInstantiationException {
        String allParams = Utils.getCmdlineValue("-nativeonlineParams", cmdArgs, "/dev/ttyS0=4800=1=casier1=eager");
        // Every occurrence of "/dev/" anywhere in the string is removed, which turns the default
        // into "ttyS0=4800=1=casier1=eager".
        allParams = allParams.replace("/dev/", "");
        // Without -name, the name falls back to the whole stripped parameter string, for example
        // "ttyS0=4800=1=casier1=eager".
        String numeCasa = Utils.getCmdlineValue("-name", cmdArgs, allParams);
        NativeOnlineLogic.getInstance().init(allParams, numeCasa);
    }
}
