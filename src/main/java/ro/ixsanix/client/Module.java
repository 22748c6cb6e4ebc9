/*
 * Names this module "client"; init does nothing and getViews returns null rather than a
 * collection.
 */
package ro.ixsanix.client;

import java.util.Collection;

import ro.ixsanix.utils.ModuleInstantiationException;

public class Module implements ro.ixsanix.utils.Module {
    public String getModuleName() {
        return "client";
    }

    public void init(String[] args) throws ModuleInstantiationException {
    }

    public Collection getViews() {
        return null;
    }
}
