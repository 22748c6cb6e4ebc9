/*
 * Connects one or more online fiscal registers to the restaurant logic so that every fiscal
 * receipt they report becomes a note. init picks one table and one waiter, then creates and starts
 * a RandomAccessDatecsEcrOnline for each logical register number given on the command line. Each
 * register gets a callback that passes received receipts to notaByBonFiscal.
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
    private RestLogic restLogic = RestLogic.getInstance();
    /**
     * Returneaza numele modulului - cheia din configutarile modulelor
     */
    public String getModuleName() {
        return "DatecsEcrOnline";
    }

    /**
     * Nu are JFrame
     */
    public Collection getViews() {
        return null;
    }

    /**
     * Initializare referinte si membri acest modul.
     */
    public void init(String[] args, Hashtable viewsAndDescriptions) throws ModuleInstantiationException {
        // The table is the first of all tables, or the first table of the location named by
        // -location when that name resolves; elementAt(0) throws if the chosen list or the waiter
        // list is empty.
        Vector tables = restLogic.getTables();
        String location = Utils.getCmdlineValue("-location", args, "");
        Location loc = restLogic.getLocationByName(location);
        if (loc != null) {
            tables = restLogic.getTablesByLocation(loc.getId());
        }
        final Table table = (Table) tables.elementAt(0);
        final User waiter = (User) restLogic.getWaiters().elementAt(0);
        // A final local copy so the anonymous callback can capture it.
        final RestLogic restLogic = RestLogic.getInstance();
        try {
            // A comma-separated list such as "1,3" starts two registers, numbered 1 and 3; the
            // default starts only register 1.
            Vector ecrNrVector = Utils.splitString(Utils.getCmdlineValue("-ecrNrLogic", args, "1"), ',');
            for (int i = 0; i < ecrNrVector.size(); i++) {
                int ecrNrLogic = Integer.parseInt((String) ecrNrVector.elementAt(i));
                RandomAccessDatecsEcrOnline pp = new RandomAccessDatecsEcrOnline(new EcrOnlineInterface() {
                    // Reports success only when notaByBonFiscal returns without an SQLException;
                    // failures are logged and reported as false.
                    public boolean readBon(BonFiscal bon) {
                        boolean returnValue = false;
                        try {
                            restLogic.notaByBonFiscal(bon, waiter.getId(), table.getId(), false, VpConfig.getInstance().datecsOnlineCodBare, true);
                            returnValue = true;
                        } catch (SQLException e) {
                            Logger.logException(this, e);
                        }
                        return returnValue;
                    } // readBon
                }, ecrNrLogic, VpConfig.getInstance().datecsOnlineCodBare);
                restLogic.setPluPrinter(pp);
                pp.start();
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
    }
}
