/*
 * Provides no Swing views, because getViews returns null. On init it registers a web application
 * mounted at /meniupda and served from ./webapps/meniupda/.
 */
package ro.ixsanix.restaurant.modules.meniupda;

import java.io.IOException;
import java.util.Collection;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module
{
   public String getModuleName()
   {
      return "MeniuPda";
   }
   public Collection getViews()
   {
      return null;
   }
   public void init(String[] cmdLine) throws ModuleInstantiationException
   {
      // Registration failures are only logged, not rethrown. Startup carries on without the web
      // application, and init does not raise ModuleInstantiationException for them.
      try
      {
         Utils.addWebApplication("/meniupda", "./webapps/meniupda/");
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
