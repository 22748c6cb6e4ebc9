/*
 * Starts only the data-sync server logic, with an empty channel table, and reads no command-line
 * options.
 */
package ro.ixsanix.restaurant.modules.datasyncfiscalserver;

import java.util.Collection;
import java.util.Hashtable;

import ro.ixsanix.restaurant.logic.DataSyncServerLogic;
import ro.ixsanix.restaurant.logic.exports.DataSyncChannel;
import ro.ixsanix.utils.ModuleInstantiationException;

public class Module implements ro.ixsanix.utils.Module {

	public String getModuleName() {
		return "DataSyncFiscalServer";
	}

	public Collection getViews() {
		return null;
	}

	public void init(String[] args, Hashtable runtimeObjects)
			throws ModuleInstantiationException {
		// A new empty Hashtable is passed, so no channels are configured from this module.
		DataSyncServerLogic.getFirstInstance(new Hashtable<String, DataSyncChannel>());
	}

}
