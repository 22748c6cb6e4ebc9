/*
 * Module offering a single view, the FollowUpReport class path, under the title "FollowUp"; init
 * reads no arguments or properties, so the module has no start-up settings.
 */
package ro.ixsanix.restaurant.modules.clientifollowup;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;

public class Module implements ro.ixsanix.utils.Module
{

   public String getModuleName()
   {
      return "FollowUp";
   }

   public Collection getViews()
   {
       Vector v = new Vector();
      v.add(new ModuleView("ro.ixsanix.clienti.gui.FollowUpReport", getModuleName()));
      return v;
   }

   public void init(String[] args, Hashtable st) throws ModuleInstantiationException
   {
   }
}
