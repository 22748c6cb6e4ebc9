/*
 * Hooks simple-stock processing into the restaurant logic, but only when the simplestocks function
 * is licensed. It registers listeners for event codes 6, 104 and 105, and hands the stock logic to
 * the accounting logic as its stock-check interface. Without the license, init registers nothing
 * and raises no error.
 */
package ro.ixsanix.restaurant.modules.simplestocks;

import java.util.Collection;

import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.simplestocks.SimpleStockLogic;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.licensing.LicenseManager;

public class Module implements ro.ixsanix.utils.Module {

    @Override
    public Collection getViews() {
        return null;
    }

    @Override
    public String getModuleName() {
        return "SimpleStocks";
    }

    /**
     * @see ro.ixsanix.utils.Module#init(java.lang.String[])
     */
    public void init(String[] args) throws ModuleInstantiationException {
        if (LicenseManager.getInstance().isFunctionLicensed("simplestocks")) {
            // coduri de eveniment: 6 inchidere zi, 104 nota inchisa, 105 sale sters
            RestLogic.getInstance().addListener(new CloseDayListener(this),
                    6);
            // Object listeners receive an event payload, which for 104 is cast to an Order and for
            // 105 to a Hashtable by the listeners in this package.
            RestLogic.getInstance().addObjectListener(new NotaClosedListener(
                    this), 104);
            RestLogic.getInstance().addObjectListener(new SaleDeletedListener(
                    this), 105);
            //pentru verificare stoc la contabilitare
            ContaLogic.getInstance().setCheckStockInterface(SimpleStockLogic.getInstance());
        }
    }

}
