/*
 * Starts the Soyal turnstile logic when the module is initialised, configured from the command
 * line.
 */
package ro.ixsanix.restaurant.modules.turnichet;

import java.util.Collection;
import java.util.Hashtable;

import ro.ixsanix.acces.soyal.SoyalLogic;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module {

	public String getModuleName() {
		return "turnichetsoyalin";
	}

	public Collection getViews() {
		return null;
	}

	public void init(String[] cmdArgs) throws ModuleInstantiationException {

		// Only -soyalconfig is given a default value here; the port and the InReaderTipAbonament
		// value are read without one and handed, together with the config, to a SoyalLogic that is
		// started at once.
		String params = Utils.getCmdlineValue("-soyalconfig", cmdArgs,"1=InReader=0,1=OutReader=128");
		String port = Utils.getCmdlineValue("-soyalport", cmdArgs);
                String inReaderAbonamente = Utils.getCmdlineValue("-InReaderTipAbonament", cmdArgs);

		System.out.println("params : config : " + params + " port : " + port + " InReaderTipAbonament : " + inReaderAbonamente);

		SoyalLogic logic = new SoyalLogic(port, params, inReaderAbonamente);

		logic.start();

		}

}
