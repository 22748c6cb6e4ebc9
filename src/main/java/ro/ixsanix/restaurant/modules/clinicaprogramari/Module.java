/*
 * Declares the module named "Programari", whose one view names the clinic ProgramPanel class as a
 * string and is labelled with the module name; init does nothing.
 */
package ro.ixsanix.restaurant.modules.clinicaprogramari;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;

public class Module implements ro.ixsanix.utils.Module {
    @Override
    public String getModuleName() {
        return "Programari";
    }
    @Override
    public Collection getViews()
    {
        Vector result = new Vector();

        // The label matches getModuleName, so view and module show the same text.
        ModuleView mv = new ModuleView("ro.ixsanix.restaurant.gui.clinica.ProgramPanel", getModuleName());
        result.add(mv);

        return result;

    }

    @Override
    public void init(String[] args) throws ModuleInstantiationException {

    }

}
