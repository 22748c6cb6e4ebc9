/*
 * Registers one or more Datecs online cash-register readers at startup and turns each receipt they
 * read into a note through RestLogic. init picks the table list, narrowed to a location's tables
 * when -location names a known location. It then takes the first table and the first waiter, and
 * every imported receipt is booked to that table and waiter. For each logical number in
 * -ecrNrLogic it creates a RandomAccessDatecsEcrOnline reader, registers it as the PLU printer on
 * RestLogic and starts it.
 */
package ro.ixsanix.restaurant.modules.datecsonline;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.ecronline.BonFiscal;
import ro.ixsanix.ecronline.EcrOnlineInterface;
import ro.ixsanix.ecronline.datecs.RandomAccessDatecsEcrOnline;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module {

    /**
     * Used only for the table, location and waiter lookups; inside the reader callback a final
     * local copy of the same singleton is used instead.
     */
    private RestLogic logic = RestLogic.getInstance();

    public String getModuleName() {
        return "DatecsEcrOnline";
    }

    public Collection getViews() {
        return null;
    }

    public void init(String[] args, Hashtable runtimeObjects) throws ModuleInstantiationException {
        Vector tables = logic.getTables();
        String location = Utils.getCmdlineValue("-location", args, "");
        Location locationObject = logic.getLocationByName(location);
        if (locationObject != null) {
            tables = logic.getTablesByLocation(locationObject.getId());
        }
        // Precondition: at least one table and one waiter must exist, because elementAt(0) on an
        // empty Vector throws before any reader is created.
        final Table table = (Table) tables.elementAt(0);
        final User waiter = (User) logic.getWaiters().elementAt(0);
        final RestLogic logic = RestLogic.getInstance();
        try {
            // Example: "-ecrNrLogic 1,3" creates two readers, for logical numbers 1 and 3, while
            // the default "1" creates a single reader; a non-numeric entry makes parseInt throw
            // NumberFormatException, which this try does not catch.
            String ecrLogicValue = Utils.getCmdlineValue("-ecrNrLogic", args, "1");
            Vector ecrCase = Utils.splitString(ecrLogicValue, ',');
            for (int i = 0; i < ecrCase.size(); i++) {
                String nrLogicString = (String) ecrCase.elementAt(i);
                int nrLogic = Integer.parseInt(nrLogicString);
                RandomAccessDatecsEcrOnline ecrOnline = new RandomAccessDatecsEcrOnline(
                        new EcrOnlineInterface() {
                    // Returns true only when notaByBonFiscal completes; an SQLException is logged
                    // and false is returned, so the reader learns the receipt was not stored.
                    public boolean readBon(BonFiscal bf) {
                        boolean result = false;
                        try {
                            logic.notaByBonFiscal(bf, waiter.getId(), table.getId(), false, VpConfig.getInstance().datecsOnlineCodBare, true);
                            result = true;
                        } catch (SQLException e) {
                            Logger.logException(this, e);
                        }
                        return result;
                    }
                }, nrLogic, VpConfig.getInstance().datecsOnlineCodBare);
                // The printer is registered before start, once per logical number and in list
                // order.
                logic.setPluPrinter(ecrOnline);
                ecrOnline.start();
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
    }
}
