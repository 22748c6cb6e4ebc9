/*
 * Decides which synced bills and products are kept, using the settings loaded by the splitsales1
 * Module. A bill is judged by its payment types, then its total value, then its id. A product is
 * judged by its barcode against two exclusion tables.
 */
package ro.ixsanix.restaurant.modules.datasyncsplitsales1;

import java.util.Vector;

import ro.ixsanix.restaurant.modules.datasyncserver.DataSyncFilterInterface;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.plati.Plata;

class SplitSalesFilter
    implements DataSyncFilterInterface
{

    SplitSalesFilter(Module module)
    {
        this.module = module;
    }

    @Override
    public boolean goodOrder(int id_bon, float valoare, Vector plati)
    {
        // Any payment whose type differs, ignoring case, from the configured cash type accepts the
        // bill at once, whatever its value. An empty payment list skips this loop and falls
        // through to the value and step checks.
        for (int i = 0; i < plati.size(); i++)
        {
            Plata p = (Plata)plati.elementAt(i);
            if (!p.getTipPlata().equalsIgnoreCase(module.cashPaymentType))
            {
                Logger.logDebug(this, (new StringBuilder()).append("Bon ").append(id_bon).append(": TipPlata cash -> good order").toString());
                return true;
            }
        }

        // Only bills paid wholly in cash, or with no payments, reach this test; a value above
        // maxValoare is rejected, while one equal to it goes on to the step test.
        if (valoare > module.maxValoare)
        {
            Logger.logDebug(this, (new StringBuilder()).append("Bon ").append(id_bon).append(": valoare bon (").append(valoare).append(") > maxValoareBon (").append(module.maxValoare).append(") -> bad order").toString());
            return false;
        }
        Logger.logDebug(this, (new StringBuilder()).append("Bon ").append(id_bon).append(": valoare bon (").append(valoare).append(") < maxValoareBon (").append(module.maxValoare).append(") -> good order").toString());
        // Of the remaining bills, only ids that are multiples of step pass: with step 3, bill 9 is
        // kept and bill 10 is dropped.
        if (id_bon % module.step == 0)
        {
            Logger.logDebug(this, (new StringBuilder()).append("Bon ").append(id_bon).append(": step -> good order").toString());
            return true;
        }
        Logger.logDebug(this, (new StringBuilder()).append("Bon ").append(id_bon).append(": no filter applied -> bad order").toString());
        return false;
    }

    @Override
    public boolean goodProduct(String tag)
    {
        // Hashtable rejects a null key with NullPointerException, so tag must not be null. The
        // configured barcodes are checked before the supplier exclusions, and a match in either
        // table rejects the product.
        if (module.codBareFilters.get(tag) != null)
        {
            Logger.logDebug(this, (new StringBuilder()).append("cod bare filter (").append(tag).append(") -> bad product").toString());
            return false;
        }
        if (module.excludedProducts.get(tag) != null)
        {
            Logger.logDebug(this, (new StringBuilder()).append("furnizor filter (").append(tag).append(") -> bad product").toString());
            return false;
        }
        Logger.logDebug(this, (new StringBuilder()).append("good product (").append(tag).append(")").toString());
        return true;
    }

    final Module module;
}
