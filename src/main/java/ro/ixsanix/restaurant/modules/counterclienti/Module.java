/*
 * Registers the CounterClienti module, giving its name and a single view tied to the CounterPanel
 * class by its qualified name.
 */
package ro.ixsanix.restaurant.modules.counterclienti;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;

public class Module implements ro.ixsanix.utils.Module 
{

	public String getModuleName() 
    {
		return "CounterClienti";
	}
	

	public Collection getViews() 
    {
		Vector result = new Vector();
		// The panel class is passed as a string, so the compiler does not check that it exists.
		ModuleView mv = new ModuleView("ro.ixsanix.restaurant.modules.counterclienti.gui.CounterPanel", getModuleName());
		result.add(mv);
		return result;
	}
    
    /**
     * Does nothing and never throws; command-line arguments are ignored.
     */
    public void init(String[] cmdArgs) throws ModuleInstantiationException
    {
        
    }

}
