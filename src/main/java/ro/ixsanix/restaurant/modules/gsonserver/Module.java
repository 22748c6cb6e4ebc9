/*
 * Configures the GSON-server module, which has no views and returns null from getViews. init reads
 * a comma-separated list of sections and three ports from the command line and requests the first
 * instance of three servers: notes, cash register and printing. Each server gets its own tcp
 * address, a client and server name pair, and its port.
 */
package ro.ixsanix.restaurant.modules.gsonserver;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;
import ro.prinezo.android.foodtablet.gsonserver.RealImplDeverFoodGSONServer;
import ro.prinezo.android.gsoncasaserver.RealImplCasaGSONServer;
import ro.prinezo.android.printserver.RealImplPrintServer;

public class Module implements ro.ixsanix.utils.Module {
	@Override
	public String getModuleName() {
		return "GSON-server";
	}

	@Override
	public Collection getViews() {
		return null;
	}

	@Override
	public void init(String[] args)
			throws ModuleInstantiationException {
		String sectiiNames = Utils.getCmdlineValue("-deverfoodtabletsectii",
				args, "");
		// The section list is put into the static field before the notes server instance is
		// requested; an empty option gives whatever splitString returns for an empty string.
		Vector sectii = Utils.splitString(sectiiNames, ',');
		RealImplDeverFoodGSONServer.sectii = sectii;

		String portS = Utils.getCmdlineValue("-gsonservernoteport", args,
				"9988");
		// A non-numeric port value makes parseInt throw NumberFormatException, which is not caught
		// here, so init stops before the later servers are set up.
		int port = Integer.parseInt(portS);
		RealImplDeverFoodGSONServer.getFirstInstance("tcp://localhost:33333",
				"note_client", "note_server", port);

		portS = Utils.getCmdlineValue("-gsonservercasaport", args, "9977");
		port = Integer.parseInt(portS);
		RealImplCasaGSONServer.getFirstInstance("tcp://localhost:33334",
				"ecr_client", "ecr_server", port);

		portS = Utils.getCmdlineValue("-gsonserverprintport", args, "9966");
		port = Integer.parseInt(portS);
		RealImplPrintServer.getFirstInstance("tcp://localhost:33335",
				"print_client", "print_server", port);

	}
}
