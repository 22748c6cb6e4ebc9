/*
 * Provides no Swing views. init reads section, location and port options and builds a Pda4Server,
 * which starts its own accepting thread.
 */
package ro.ixsanix.restaurant.modules.pda4;

import java.util.Collection;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module
{
   public String getModuleName()
   {
      return "Pda4";
   }
   public Collection getViews()
   {
      return null;
   }
   public void init(String[] cmdLine) throws ModuleInstantiationException
   {
      try
      {
         String locs=Utils.getCmdlineValue("-locations",cmdLine,"");
         String sect=Utils.getCmdlineValue("-sectii",cmdLine,"");
         // The port defaults to 8091. A non-numeric value makes parseInt throw
         // NumberFormatException, a subclass of IllegalArgumentException. That exception is caught
         // and logged, so no server starts.
         String port =Utils.getCmdlineValue("-pda4serverport",cmdLine,"8091");
         // Argument order follows the constructor: sections first, then locations.
         new Pda4Server(Utils.splitString(sect,','), Utils.splitString(locs,','), Integer.parseInt(port));
      }
      catch(IllegalArgumentException e)
      {
         Logger.logException(this, e);
      }
      catch(Exception e)
      {
         Logger.logException(this, e);
      }
   }
}
