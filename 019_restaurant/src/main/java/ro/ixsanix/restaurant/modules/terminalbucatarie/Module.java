/*
 * Reads -terminalbucatarieParams and splits it on '=' into an ip and a name. It builds a
 * BucatarieTerminalImpl from them and sets it as RestLogic's alarm.
 */
package ro.ixsanix.restaurant.modules.terminalbucatarie;

import java.util.Collection;
import java.util.Vector;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.terminal.BucatarieTerminalImpl;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;

public class Module implements ro.ixsanix.utils.Module {

    public Module() {
    }

    public Collection getViews(){
        return null;
    }

    public String getModuleName() {
        return "TerminalBucatarie";
    }

    public void init(String[] args) throws ModuleInstantiationException {
        String paramString = Utils.getCmdlineValue("-terminalbucatarieParams", args);
        // A terminal is created only when Validators.correctString accepts the value. Otherwise
        // this module leaves RestLogic's alarm unset.
        if( Validators.correctString( paramString ) ) {
            Vector params = Utils.splitString(paramString, '=');
            // The ip comes first and the name second, so "A=B" gives ip A and name B.
            String ip = (String) params.get(0);
            String name = (String)params.get(1);
            BucatarieTerminalImpl terminal = new BucatarieTerminalImpl(name, ip);
            RestLogic.getInstance().setAlarma(terminal);
        }
    }

}
