/*
 * Registers the tire-hotel module: a fixed display name and one view, which the view entry
 * identifies by the HotelAnvelopePanel class name and titles with that same module name.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;

public class Module implements ro.ixsanix.utils.Module {
    public String getModuleName() {
        return "Hotel anvelope";
    }

    public Collection getViews() {
        Vector result = new Vector();

        // The panel class is given as a fully qualified name string, so it must stay in step with
        // the real package and class name.
        ModuleView mv = new ModuleView(
                "ro.ixsanix.restaurant.modules.hotelanvelope.HotelAnvelopePanel",
                getModuleName()
        );
        result.add(mv);
        return result;
    }

    public void init(String[] args, Hashtable runtimeObjects) throws ModuleInstantiationException {
    }
}
