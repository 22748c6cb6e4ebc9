/*
 * Declares the configuration module, which adds no views but, when initialized, switches the
 * shared Config instance into manager mode; getViews returns an empty Vector rather than null.
 */
package ro.ixsanix.restaurant.modules.configmanager;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.multilang.LangRoAll;

public class Module implements ro.ixsanix.utils.Module {
    @Override
    public String getModuleName() {
        return LangRoAll.configurare;
    }
    @Override
    public Collection getViews()
    {
        return new Vector();
    }

    @Override
    public void init(String[] args) throws ModuleInstantiationException {
        Config.getInstance().setManager(true);
   }

}
