/*
 * Declares a module offering one view, which names its panel class by string and is labelled with
 * the module name; init does nothing with its arguments.
 */
package ro.ixsanix.restaurant.modules.cardreader;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;

public class Module implements ro.ixsanix.utils.Module {
    @Override
    public String getModuleName() {
        return "Card reader";
    }

    @Override
    public Collection getViews()
    {
        Vector result = new Vector();
        // The view class is named only by this string, so compiling won't catch a rename or move.
        ModuleView mv = new ModuleView("ro.ixsanix.restaurant.gui.orders.CardReaderInterface", getModuleName());
        result.add(mv);
        return result;
    }

    @Override
    public void init(String[] args) throws ModuleInstantiationException {

    }
}
