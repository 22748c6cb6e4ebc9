/*
 * Starts a Soyal access-control logic when the module is initialised and hands one of its
 * interfaces to the restaurant logic singleton. init reads the config and port from the command
 * line, starts SoyalLogic, waits a fixed five seconds, then takes one entry from the interface
 * table it exposes; with an empty table it only logs an error.
 */
package ro.ixsanix.restaurant.modules.fidelitatesoyal;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

import ro.ixsanix.acces.AccesInterface;
import ro.ixsanix.acces.soyal.SoyalLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module
{
    public String getModuleName()
    {
        return "fidelitatesoyal";
    }

    public Collection getViews()
    {
        // Returns null, so the module adds no views of its own.
        return null;
    }

    public void init(String[] args)
            throws ModuleInstantiationException
    {
        // The default config string is used only when -soyalconfigfo is absent from the arguments.
        String params = Utils.getCmdlineValue("-soyalconfigfo", args,
                "1=FoReader=0");
        String port = Utils.getCmdlineValue("-soyalportfo", args);
        System.out.println("params : config : " + params + " port : " + port);

        SoyalLogic logic = new SoyalLogic(port, params, "");
        logic.start();
        
        try
        {
            // Fixed wait before reading the interfaces; if none are registered by then, the size
            // check below fails and only an error is logged.
            Thread.sleep(5000);
        }
        catch (InterruptedException e)
        {
        }

        Hashtable<String, AccesInterface> interfaceHashtable = logic.getInterfaces();
        
        if(interfaceHashtable.size() > 0)
        {
            // Hashtable key order is unspecified, so with several interfaces the chosen one does
            // not follow the config order.
            Iterator keyIterator = interfaceHashtable.keySet().iterator();
            if(keyIterator.hasNext())
            {
                String key = (String) keyIterator.next();
                RestLogic.getInstance().setAccesInterface(interfaceHashtable.get(key));
                System.out.println("fidelitatesoyal module started: " + key);
                Logger.logInfo(this, "fidelitatesoyal module started: " + key);
            }
        }
        else
        {
            Logger.logError(this, "No interface found !!");
        }
        
        
    }

}
