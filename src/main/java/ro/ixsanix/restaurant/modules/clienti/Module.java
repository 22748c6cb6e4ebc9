/*
 * Declares the clients module: its display name comes from the shared language strings, getViews
 * returns a single view naming the clients panel class, and init does nothing.
 */
package ro.ixsanix.restaurant.modules.clienti;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;
import ro.ixsanix.utils.multilang.LangRoAll;

public class Module implements ro.ixsanix.utils.Module {
    @Override
    public String getModuleName() {
        return LangRoAll.clienti;
    }
    @Override
    public Collection getViews()
    {
        Vector result = new Vector();
        // The same localized name labels both the module and its view.
        ModuleView mv = new ModuleView("ro.ixsanix.clienti.gui.ClientiPanel", getModuleName());
        result.add(mv);
        return result;
    }

    @Override
    public void init(String[] args) throws ModuleInstantiationException {

    }

}
