/*
 * Starts one DescarcareThread on RestLogic's instance when init runs, but only if the license
 * manager reports the "descarcare" function as licensed; otherwise init does nothing.
 */
package ro.ixsanix.restaurant.modules.descarcare;

import java.util.Collection;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.licensing.LicenseManager;

public class Module implements ro.ixsanix.utils.Module {
	public String getModuleName() {
		return "Descarcare Thread";
	}

	public Collection getViews() {
		return null;
	}

	public void init(String[] params) throws ModuleInstantiationException {
		if (LicenseManager.getInstance().isFunctionLicensed("descarcare")) {
			Thread descarcare = new DescarcareThread(RestLogic.getInstance());
			descarcare.start();
		}
	}
}
