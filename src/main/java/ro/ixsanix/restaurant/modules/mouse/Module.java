/*
 * Registers the orders MainPanel as this module's single view under the name "Comenzi". init sets
 * the logo on the RestLogic singleton and loads the panel's static section list from the command
 * line.
 */
package ro.ixsanix.restaurant.modules.mouse;

import java.util.Collection;
import java.util.Vector;

import ro.ixsanix.restaurant.gui.orders.MainPanel;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module
{
   public String getModuleName()
   {
      return "Comenzi";
   }
   public Collection getViews()
   {
      Vector returned = new Vector();
      returned.add(new ModuleView("ro.ixsanix.restaurant.gui.orders.MainPanel",getModuleName()));
      return returned;
   }
   public void init(String[] cmdLine) throws ModuleInstantiationException
   {
      // If -logo is not given, the value "logo.gif" is passed to RestLogic.
      String logo=Utils.getCmdlineValue("-logo",cmdLine, "logo.gif");
      RestLogic.getInstance().setLogo(logo);
      // -sectii is split on commas, so "-sectii a,b" yields the entries a and b.
      MainPanel.sectii=Utils.splitString(Utils.getCmdlineValue("-sectii",cmdLine,""),',');
   }
}
