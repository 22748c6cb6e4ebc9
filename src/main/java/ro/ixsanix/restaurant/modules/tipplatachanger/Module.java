/*
 * Starts one thread, named after the module, that periodically processes orders for a configured
 * payment type; init returns at once.
 */
package ro.ixsanix.restaurant.modules.tipplatachanger;

import java.util.Collection;

import ro.ixsanix.utils.ModuleInstantiationException;

public class Module implements ro.ixsanix.utils.Module {

    @Override
    public String getModuleName() {
        return "TipPlataChanger";
    }

    @Override
    public Collection getViews() {
        return null;
    }

    @Override
    public void init(String[] params) throws ModuleInstantiationException {
        Thread t = new TipPlataThread(this);
        t.setName(getModuleName());
        t.start();
    }
}
