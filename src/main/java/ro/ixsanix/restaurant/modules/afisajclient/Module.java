/*
 * Registers the client display module with its name and a single view that names the
 * AfisajClientPanel class; init takes the command line but does nothing with it.
 */
package ro.ixsanix.restaurant.modules.afisajclient;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;

public class Module implements ro.ixsanix.utils.Module {

	public String getModuleName() {
		return "Afisaj client";
	}

	public Collection getViews() {
      Vector result = new Vector();
      ModuleView mv = new ModuleView(
            "ro.ixsanix.restaurant.modules.afisajclient.gui.AfisajClientPanel",
            getModuleName());
      result.add(mv);
      return result;

   }

	public void init(String[] cmdArgs) throws ModuleInstantiationException {

	}
}
