/*
 * Registers the Rezervari module with one view backed by RezervariPanel. init reads -locations,
 * -sectii and -controller from the command line into static fields of TouchMain2.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.util.Collection;
import java.util.Vector;

import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module {

	@Override
	public String getModuleName() {
		return "Rezervari";
	}

	@Override
	public Collection getViews() {
		Vector list = new Vector();
		list.add( new ModuleView( "ro.ixsanix.restaurant.modules.rezervari.RezervariPanel", getModuleName() ) );
		return list;
	}

	@Override
	public void init(String[] cmdline) throws ModuleInstantiationException {
		Vector locations = Utils.splitString( Utils.getCmdlineValue( "-locations", cmdline, "" ) , ',' );
		Vector sectii = Utils.splitString( Utils.getCmdlineValue( "-sectii", cmdline, "" ), ',' );
		TouchMain2.locations = locations;
		TouchMain2.sectii = sectii;
		// The mode is the inverse of the flag. With the default "true" it is false, and any value
		// other than "true" (case ignored) makes it true.
		TouchMain2.controllerMode = !Boolean.valueOf( Utils.getCmdlineValue( "-controller", cmdline, "true" ) );
	}
}
