/*
 * Installed as the data-sync filter by the fiscal-server Module's init; the module it is given is
 * stored in a field, but neither check ever reads it.
 */
package ro.ixsanix.restaurant.modules.datasyncfiscalserver;

import java.util.Vector;

import ro.ixsanix.restaurant.modules.datasyncserver.DataSyncFilterInterface;

// Accepts every order and every product.
class FiscalServerFilter
    implements DataSyncFilterInterface
{

    FiscalServerFilter(Module module)
    {
        this.module = module;
    }

    @Override
    public boolean goodOrder(int id_bon, float valoare, Vector plati)
    {
        return true;
    }

    @Override
    public boolean goodProduct(String tag)
    {
        return true;
    }

    final Module module;
}
