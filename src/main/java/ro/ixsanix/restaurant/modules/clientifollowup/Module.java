/*
 * Declares the follow-up module, whose single view names the report class by string and reuses the
 * fixed module name as its label; init needs no setup.
 */
package ro.ixsanix.restaurant.modules.clientifollowup;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;

public class Module implements ro.ixsanix.utils.Module {
    @Override
    public String getModuleName() {
        return "FollowUp";
    }
    @Override
    public Collection getViews()
    {
        // Each call builds a new Vector.
        Vector result = new Vector();
        ModuleView mv = new ModuleView("ro.ixsanix.clienti.gui.FollowUpReport", getModuleName());
        result.add(mv);
        return result;
    }

    @Override
    public void init(String[] args) throws ModuleInstantiationException {

    }

}
