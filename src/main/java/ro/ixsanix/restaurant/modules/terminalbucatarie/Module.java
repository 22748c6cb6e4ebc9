/*
 * Reads a section=port pair from the command line at init, builds a BucatarieTerminalImpl from it
 * and registers it as the alarm on the RestLogic singleton.
 */
package ro.ixsanix.restaurant.modules.terminalbucatarie;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.terminal.BucatarieTerminalImpl;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;

public class Module implements ro.ixsanix.utils.Module
{

	public Module()
	{
	}

	public Collection getViews()
	{
		return null;
	}

	public String getModuleName()
	{
		return "TerminalBucatarie";
	}

	public void init(String cmdArgs[])
		throws ModuleInstantiationException
	{
		String params = Utils.getCmdlineValue("-terminalbucatarieParams", cmdArgs);
		// Drops the "/dev/" prefix, so "grill=/dev/ttyS0" becomes "grill=ttyS0".
		params = params.replace("/dev/", "");
		if(Validators.correctString(params))
		{
			// The value is read as section=port: part 0 is the section and part 1 is the port.
			Vector p = Utils.splitString(params, '=');
			String sectie = (String)p.get(0);
			String port = (String)p.get(1);
			BucatarieTerminalImpl terminalBucatarie = new BucatarieTerminalImpl(port, sectie);
			RestLogic.getInstance().setAlarma(terminalBucatarie);
		}
	}
}
