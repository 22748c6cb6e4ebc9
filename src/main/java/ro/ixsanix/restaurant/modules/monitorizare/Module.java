/*
 * Registers the Monitorizare module, which offers one view given by class name as a string, and on
 * init points ActionsLogic's static implementation at the RestLogic singleton.
 */
package ro.ixsanix.restaurant.modules.monitorizare;

import java.util.Collection;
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
        final Vector views = new Vector();
        views.add(new ModuleView("ro.ixsanix.monitor.gui.AlertePanel", getModuleName()));
        return views;
    }

    public void init(String[] options) throws ModuleInstantiationException {
        // The options are ignored, and because this sets a static field, every later ActionsLogic
        // user gets RestLogic.
        ActionsLogic.actionsImpl = RestLogic.getInstance();
    }
}
