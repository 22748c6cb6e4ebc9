/*
 * Registers the fidelity front-office module with one view, a client scanning panel named by its
 * class, and sets up FidelityLogic from command-line options. init reads a debug flag and a logout
 * delay in seconds and passes both to the FidelityLogic singleton.
 */
package ro.ixsanix.restaurant.modules.fidelityfo;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.restaurant.modules.fidelitybo.FidelityLogic;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;

public class Module implements ro.ixsanix.utils.Module {
	@Override
	public String getModuleName() {
		return "FidelityFO";
	}

	@Override
	public Collection getViews() {
		Vector result = new Vector();
		ModuleView listaClienti = new ModuleView(
				"ro.ixsanix.restaurant.modules.fidelityfo.FidelityFoPanel",
				"Scanare client");
		result.add(listaClienti);
		return result;
	}

	@Override
	public void init(String[] args)
			throws ModuleInstantiationException {
		String debug = Utils.getCmdlineValue("-debug", args, "false");
		String logoutSecondS = Utils.getCmdlineValue("-logoutSeconds", args,
				"10");
		// Falls back to 10 seconds when the option is not a valid integer, so "abc" gives 10 and
		// "30" gives 30.
		Integer logoutScnds = 10;

		if (Validators.correctInteger(logoutSecondS)) {
			logoutScnds = Integer.valueOf(logoutSecondS);
		}

		// Only the exact text "false" turns debug off; any other value, such as "0" or "no", turns
		// it on.
		if (debug.equals("false")) {
			FidelityLogic.getInstance().setDebugMode(false);
		} else {
			FidelityLogic.getInstance().setDebugMode(true);
		}

		FidelityLogic.getInstance().setLogoutSeconds(logoutScnds);
	}

}
