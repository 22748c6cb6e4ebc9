/*
 * Declares the Acces module: it offers one view, the AccesFOPanel class named by string under the
 * name "Acces". On init it makes RestLogic the price source of the contract logic.
 */
package ro.ixsanix.restaurant.modules.acces;

import java.util.Collection;
import java.util.Vector;

import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;

public class Module implements ro.ixsanix.utils.Module{

	public String getModuleName() {
		return "Acces";
	}

	public Collection getViews() {
		Vector views = new Vector();
		views.add(new ModuleView("ro.ixsanix.restaurant.modules.acces.gui.AccesFOPanel", getModuleName()));
		return views;
	}

	public void init(String args[]) throws ModuleInstantiationException {
		// The arguments are ignored.
		ContracteLogic.getInstance().setPriceInterface(RestLogic.getInstance());
	}
}
