/*
 * Registers the module named DataSyncFiscalServer and offers no views. On init it puts a
 * FiscalServerFilter into the DataSyncServerLogic singleton, so that filter then decides which
 * synced bills and products are kept.
 */
package ro.ixsanix.restaurant.modules.datasyncfiscalserver;

import java.util.Collection;

import ro.ixsanix.restaurant.logic.DataSyncServerLogic;
import ro.ixsanix.utils.ModuleInstantiationException;

public class Module implements ro.ixsanix.utils.Module
{

    public String getModuleName()
    {
        return "DataSyncFiscalServer";
    }

    public Collection getViews()
    {
        return null;
    }

    public void init(String args[])
        throws ModuleInstantiationException
    {
        DataSyncServerLogic.getInstance().setDataSyncFilterInterface(new FiscalServerFilter(this));
    }
}
