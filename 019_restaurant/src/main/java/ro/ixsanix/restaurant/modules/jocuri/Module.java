/*
 * Registers the Jocuri module with its single MeseGui view and ties the games logic to the
 * restaurant day cycle. init ignores its options and only adds a listener on the shared RestLogic
 * singleton.
 */
package ro.ixsanix.restaurant.modules.jocuri;

import java.util.Collection;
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
        final Vector views = new Vector();
        views.add(new ModuleView("ro.ixsanix.jocuri.gui.MeseGui", getModuleName()));
        return views;
    }

    public void init(String options[]) throws ModuleInstantiationException {
        final RestLogic restLogic = RestLogic.getInstance();
        final JocuriLogic jocuriLogic = JocuriLogic.getInstance();
        // event 6: day closed
        restLogic.addListener(new EventListener() {
            public String getName() {
                return "Jocuri_dayClosed";
            }

            // Runs each time RestLogic fires event 6, so the JocuriLogic singleton closes its own
            // day together with the restaurant's.
            public void dataChanged() {
                jocuriLogic.closeDay();
            }
        }, 6);
    }
}
