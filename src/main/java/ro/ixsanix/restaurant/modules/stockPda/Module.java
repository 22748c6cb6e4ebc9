/*
 * Serves the local ./webapps/stock/ directory under the web path /stock once the module is
 * initialized. Any failure while registering it is caught and logged, so startup continues and the
 * path is simply not available.
 */
package ro.ixsanix.restaurant.modules.stockPda;

import java.io.IOException;
import java.util.Collection;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;

/**
 * Modul pentru lansarea webstock
 * 
 */
public class Module implements ro.ixsanix.utils.Module {

    @Override
    public String getModuleName() {
        return "StockPda";
    }

    @Override
    public Collection getViews() {
        return null;
    }

    @Override
    public void init(String[] params) throws ModuleInstantiationException {
        // Every exception type here is handled the same way, by logging against this module.
        try {
            Utils.addWebApplication("/stock", "./webapps/stock/");
        } catch (IllegalArgumentException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        } catch (Exception e) {
            Logger.logException(this, e);
        }
    }
}
