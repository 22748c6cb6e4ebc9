/*
 * Module offering a single view, ProgramPanel, titled "Programari"; init is empty, so no arguments
 * or properties are read.
 */
package ro.ixsanix.restaurant.modules.clinicaprogramari;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;

public class Module implements ro.ixsanix.utils.Module
{

   public String getModuleName()
   {
      return "Programari";
   }

   public Collection getViews()
   {
       Vector v = new Vector();
       // The view is given as a class path string plus a title; the panel class is not referenced
       // directly here.
       v.add(new ModuleView("ro.ixsanix.restaurant.gui.clinica.ProgramPanel", getModuleName()));
       return v;
   }

   public void init(String[] args, Hashtable st) throws ModuleInstantiationException
   {
   }

}
