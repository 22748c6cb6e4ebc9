/*
 * Registers the reservations module under the name "Rezervari", with one view that names
 * RezervariPanel by its class name, and does nothing in init.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.util.Collection;
import java.util.Vector;

import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;

public class Module implements ro.ixsanix.utils.Module {

	public String getModuleName() {
		return "Rezervari";
	}
	
    /**
     * @return vector of ModuleView objects
     */
    public Collection getViews() {
    	Vector v = new Vector();
        v.add(new ModuleView("ro.ixsanix.restaurant.modules.rezervari.RezervariPanel", getModuleName()));
        return v;
    }
    
	public void init(String[] args) throws ModuleInstantiationException {
	}
	
	
}
