/*
 * Registers the module named DataSyncServer and offers no views. On init it mounts the web
 * application found in ./webapps/datasyncserver/ at the /datasyncserver context. Any exception
 * from that call is only logged, so init returns normally even when mounting fails and never
 * throws ModuleInstantiationException itself.
 */
package ro.ixsanix.restaurant.modules.datasyncserver;

import java.io.IOException;
import java.util.Collection;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;

public class Module
    implements ro.ixsanix.utils.Module
{

    public Module()
    {
    }

    public String getModuleName()
    {
        return "DataSyncServer";
    }

    public Collection getViews()
    {
        return null;
    }

    public void init(String args[])
        throws ModuleInstantiationException
    {
        try
        {
            Utils.addWebApplication("/datasyncserver", "./webapps/datasyncserver/");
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
