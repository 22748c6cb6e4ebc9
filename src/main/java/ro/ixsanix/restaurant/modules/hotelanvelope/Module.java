/*
 * Presents the tyre hotel feature to the host program as one module with a fixed display name and
 * a single view.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.util.Collection;
import java.util.Vector;

import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;

public class Module implements ro.ixsanix.utils.Module {

    public String getModuleName() {
        return "Hotel anvelope";
    }

    public Collection getViews() {
        Vector views = new Vector();
        // The view is named by the fully qualified class name of its panel as a string, paired
        // with the module name.
        views.add(new ModuleView("ro.ixsanix.restaurant.modules.hotelanvelope.HotelAnvelopePanel", getModuleName()));
        return views;
    }

    /**
     * Needs no setup, so any arguments are ignored and no exception is raised.
     */
    public void init(String[] args) throws ModuleInstantiationException {
    }
}
