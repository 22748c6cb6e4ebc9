/*
 * Starts one RandomAccessDatecsEcrOnline per logical number listed in -ecrNrLogic, each with a
 * callback bound to one table and the first waiter, and registers each with RestLogic as PLU
 * printer.
 */
package ro.ixsanix.restaurant.modules.datecsonline;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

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

	/** Returns the name of the module. */
	public String getModuleName() {
		return "DatecsEcrOnline";
	}

	public Collection getViews() {
		return null;
	}

	/** Inits the module. */
	public void init(String[] args) throws ModuleInstantiationException {
		// Starts from all tables. If -location names a location that getLocationByName finds, that
		// location's tables are used instead.
		Vector tables = restLogic.getTables();
		String nameLocation = Utils.getCmdlineValue("-location", args, "");
		Location location = restLogic.getLocationByName(nameLocation);
		if (location != null) {
			tables = restLogic.getTablesByLocation(location.getId());
		}
		// Only the first table and the first waiter are used. An empty list makes elementAt throw
		// ArrayIndexOutOfBoundsException out of init.
		Table table = (Table) tables.elementAt(0);
		Vector waiters = restLogic.getWaiters();
		User user = (User) waiters.elementAt(0);
		RestLogic logic = RestLogic.getInstance();
		try {
			String nrsLogic = Utils.getCmdlineValue("-ecrNrLogic", args, "1");
			// The list is comma separated, for example "1,3" starts two readers, for numbers 1 and
			// 3; the default is "1". setPluPrinter is called once per reader in list order.
			Vector logicNrs = Utils.splitString(nrsLogic, ',');
			for (int i = 0; i < logicNrs.size(); i++) {
				// A non-numeric entry throws NumberFormatException out of init, which is not
				// caught here; readers started for earlier entries keep running.
				int nr = Integer.parseInt((String) logicNrs.elementAt(i));
				RandomAccessDatecsEcrOnline datecsEcronline = new RandomAccessDatecsEcrOnline(
						new EcrOnlineCallback(this, logic, user, table), nr,
						VpConfig.getInstance().datecsOnlineCodBare);
				logic.setPluPrinter(datecsEcronline);
				datecsEcronline.start();
			}
		} catch (SQLException e) {
			// Only SQLException is caught and logged; readers already started stay running.
			Logger.logException(this, e);
		}

	}

}
