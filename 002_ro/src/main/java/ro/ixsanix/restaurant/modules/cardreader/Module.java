/*
 * Declares a module with a single view, built from the CardReaderInterface class path and titled
 * with the module name.
 */
package ro.ixsanix.restaurant.modules.cardreader;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;

public class Module implements ro.ixsanix.utils.Module
{

   public String getModuleName()
   {
      return "Card reader";
   }

   public Collection getViews()
   {
       Vector v = new Vector();
      v.add(new ModuleView("ro.ixsanix.restaurant.gui.orders.CardReaderInterface", getModuleName()));
      return v;
   }

   /**
    * Nothing is read from args or properties, so the module has no start-up settings.
    */
   public void init(String[] args, Hashtable properties) throws ModuleInstantiationException
   {
   }
}
