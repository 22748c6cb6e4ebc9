/*
 * Reads the -terminalbucatarieParams command-line value, splits it on '=' into a serial port and a
 * mask, builds a BucatarieTerminalImpl from them and installs it as the alarm on the RestLogic
 * singleton; nothing is installed when the value fails Validators.correctString.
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

public class Module implements ro.ixsanix.utils.Module {

    public Collection getViews() {
        return null;
    }

    public String getModuleName() {
        return "TerminalBucatarie";
    }

    public void init(String[] params, Hashtable ht)
            throws ModuleInstantiationException {
        String argsBucatarie =
        		Utils.getCmdlineValue("-terminalbucatarieParams", params);
        if(Validators.correctString(argsBucatarie)) {
        	Vector inParams = Utils.splitString(argsBucatarie, '=');
        	// The first element is the serial port and the second the mask, while the constructor
        	// takes the mask first; if the split gives fewer than two elements, get(1) throws
        	// ArrayIndexOutOfBoundsException.
        	String serialPort = (String)inParams.get(0);
        	String mask = (String)inParams.get(1);
        	BucatarieTerminalImpl terminal =
        		new BucatarieTerminalImpl(mask, serialPort);
        	RestLogic.getInstance().setAlarma(terminal);
        }
    }
}
