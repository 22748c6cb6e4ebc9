/*
 * Provides no Swing views, because getViews returns null. On init it registers a web application
 * mounted at /pda and served from ./webapps/pda/.
 */
package ro.ixsanix.restaurant.modules.pda;

import java.io.IOException;
import java.util.Collection;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module
{
   public String getModuleName()
   {
      return "Pda";
   }
   public Collection getViews()
   {
      return null;
   }
   public void init(String[] cmdLine) throws ModuleInstantiationException
   {
      // Registration errors are only logged, so a failure leaves /pda unavailable without stopping
      // startup.
      try
      {
         Utils.addWebApplication("/pda", "./webapps/pda/");
      }
      catch(IllegalArgumentException e)
      {
         Logger.logException(this, e);
      }
      catch(IOException e)
      {
         Logger.logException(this, e);
      }
      catch(Exception e)
      {
         Logger.logException(this, e);
      }
   }
}
