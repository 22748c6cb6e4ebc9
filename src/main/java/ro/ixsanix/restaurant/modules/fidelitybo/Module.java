/*
 * Registers the FidelityBO module with one view, the back-office operator screen, named by the
 * fully qualified class string of FidelityOperatorPanel. Renaming or moving that class requires
 * updating this string.
 */
package ro.ixsanix.restaurant.modules.fidelitybo;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;

public class Module implements ro.ixsanix.utils.Module {

	public String getModuleName() {
		return "FidelityBO";
	}

	public Collection getViews() {
		Vector result = new Vector();
		ModuleView backofficeOperator = new ModuleView(
				"ro.ixsanix.restaurant.modules.fidelitybo.FidelityOperatorPanel",
				"Backoffice operator");
		result.add(backofficeOperator);

		return result;
	}

	public void init(String[] args)
			throws ModuleInstantiationException {
	}

}
