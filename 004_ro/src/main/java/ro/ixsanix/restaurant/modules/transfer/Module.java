package ro.ixsanix.restaurant.modules.transfer;

import java.io.IOException;
import java.util.Collection;
import java.util.Hashtable;

import org.mortbay.jetty.Server;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;

public class Module implements ro.ixsanix.utils.Module
{


    public String getModuleName() {
        return "Transfer";
    }

    public Collection getViews() {
        return null;
    }

    public void init(String[] args, Hashtable runtimeObjects) throws ModuleInstantiationException {
        try
        {
            // A missing "Runtime_Jetty_Key" entry gives null; the resulting exception is logged by
            // the last catch, so init never throws.
            Server server = (Server) runtimeObjects.get("Runtime_Jetty_Key");

            // The webapp path is relative to the working directory.
            server.addWebApplication("/transfer","./webapps/transfer/");
        }
        catch (IllegalArgumentException e)
        {
            Logger.logException(this, e);
        }
        catch (IOException e)
        {
            Logger.logException(this, e);
        }
        catch (Exception e)
        {
            Logger.logException(this, e);
        }
    }
}
