/*
 * Reads the lists of locations and sections and the PDA server port from the command-line
 * arguments, then starts a Pda4Server with them.
 */
package ro.ixsanix.restaurant.modules.pda4;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module {

	public String getModuleName() {
		return "Pda4";
	}

	public Collection getViews() {
		return null;
	}

	/**
	 * A port that is not a number throws NumberFormatException, which is an
	 * IllegalArgumentException. It is logged, the server is not started, and init still returns
	 * normally.
	 */
	public void init(String[] args, Hashtable runtimeObjects) throws ModuleInstantiationException {
		try {
			String locationsNames = Utils.getCmdlineValue("-locations", args, "");
			Vector locatii = Utils.splitString(locationsNames, ',');
			String sectiiNames = Utils.getCmdlineValue("-sectii", args, "");
			Vector sectii = Utils.splitString(sectiiNames, ',');
			// Port 8091 is used when -pda4serverport is not given.
			String portS = Utils.getCmdlineValue("-pda4serverport", args, "8091");
			int port = Integer.parseInt(portS);
			Pda4Server pdaServer = new Pda4Server(sectii, locatii, port);
		} catch (IllegalArgumentException e) {
			Logger.logException(this, e);
		} catch (Exception e) {
			Logger.logException(this, e);
		}
	}

}
