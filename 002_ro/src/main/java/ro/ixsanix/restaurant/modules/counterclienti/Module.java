/*
 * Registers the CounterClienti module, which exposes one view, the CounterPanel class named by its
 * fully qualified name, under the module's name; init accepts its options and parameters but does
 * nothing.
 */
package ro.ixsanix.restaurant.modules.counterclienti;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;

public class Module implements ro.ixsanix.utils.Module{
	public String getModuleName(){
		return "CounterClienti";
	}

	public Collection getViews(){
		Vector retList=new Vector();
		retList.add(new ModuleView("ro.ixsanix.restaurant.modules.counterclienti.gui.CounterPanel",getModuleName()));
		return retList;
	}

	public void init(String[] ops,Hashtable initParams)throws ModuleInstantiationException{

	}
}
