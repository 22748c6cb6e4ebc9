/*
 * Offers one alerts view, AlertePanel, and on init makes the restaurant logic singleton the
 * actions implementation used by ActionsLogic.
 */
package ro.ixsanix.restaurant.modules.monitorizare;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.monitor.logic.ActionsLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;

public class Module implements ro.ixsanix.utils.Module {

    public String getModuleName() {
        return "Monitorizare";
    }

    public Collection getViews() {
        Vector result = new Vector();
        ModuleView mv = new ModuleView("ro.ixsanix.monitor.gui.AlertePanel", getModuleName());
        result.add(mv);
        return result;
    }

    public void init(String[] cmdArgs, Hashtable runtimeObjects) throws ModuleInstantiationException {
        // The value is assigned through a static field, so it is shared process-wide and must be
        // set before ActionsLogic uses it.
        ActionsLogic.actionsImpl = RestLogic.getInstance();
    }
}
