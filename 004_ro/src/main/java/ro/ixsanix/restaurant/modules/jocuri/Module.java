/*
 * Registers the games module, with one view given by the MeseGui class name. During init it ties
 * the games logic to the restaurant logic, so that a change notification with code 6 from
 * RestLogic makes JocuriLogic close its day. Nothing runs until init is called.
 */
package ro.ixsanix.restaurant.modules.jocuri;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.jocuri.JocuriLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;

public class Module implements ro.ixsanix.utils.Module {
    public String getModuleName() {
        return "Jocuri";
    }

    public Collection getViews() {
        Vector result = new Vector();

        // The view class lives in a different package from this module, so it is named by its full
        // package path.
        ModuleView mv = new ModuleView("ro.ixsanix.jocuri.gui.MeseGui", getModuleName());
        result.add(mv);
        return result;
    }

    public void init(String[] args, Hashtable runtimeObjects) throws
            ModuleInstantiationException {
        RestLogic logic = RestLogic.getInstance();
        // Declared final so the anonymous listener below can capture it, and the same JocuriLogic
        // instance is reused on every notification.
        final JocuriLogic jocuriLogic = JocuriLogic.getInstance();
        // close the games day when the restaurant day is closed
        logic.addListener(new EventListener() {
            public String getName() {
                return "Jocuri_dayClosed";
            }

            public void dataChanged() {
                // Runs on each notification registered under code 6, so closeDay is called once
                // per event.
                jocuriLogic.closeDay();
            }

        }, 6);
    }
}
