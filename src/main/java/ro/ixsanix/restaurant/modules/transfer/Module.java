package ro.ixsanix.restaurant.modules.transfer;

import java.io.IOException;
import java.util.Collection;
import java.util.Hashtable;

import org.mortbay.jetty.Server;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module
{


    public String getModuleName() {
        return "Transfer";
    }

    public Collection getViews() {
        return null;
    }

    public void init(String[] args) throws ModuleInstantiationException {
        try
        {
            // Any exception is logged by the catches below, so init never throws.
            // The webapp path is relative to the working directory.
            Utils.addWebApplication("/transfer","./webapps/transfer/");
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
