/*
 * Describes the Jocuri module. getViews offers one view, MeseGui, and init attaches a
 * DayClosedListener to the shared RestLogic.
 */
package ro.ixsanix.restaurant.modules.jocuri;

import java.util.Collection;
import java.util.Vector;

import ro.ixsanix.jocuri.JocuriLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;

public class Module implements ro.ixsanix.utils.Module
{
    public Module()
	{
    }
    
    public String getModuleName()
	{
		return "Jocuri";
	}
	
	public Collection getViews()
	{
		Vector ret = new Vector ();
		// The view is given as a class-name string, so renaming that class breaks this only at run
		// time.
		ModuleView view = new ModuleView
			("ro.ixsanix.jocuri.gui.MeseGui", getModuleName());
		ret.add (view);
		return ret;
	}
	
	public void init(String[] args) throws ModuleInstantiationException
	{
		RestLogic rx = RestLogic.getInstance();
		JocuriLogic j = JocuriLogic.getInstance();
		// event 6: the day was closed
		rx.addListener (new DayClosedListener(this,j), 6);
	}
}
