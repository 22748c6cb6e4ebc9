/*
 * Module that offers one view, the ClientiPanel class path, titled with a label from LangRoAll;
 * init reads no arguments or properties.
 */
package ro.ixsanix.restaurant.modules.clienti;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;
import ro.ixsanix.utils.multilang.LangRoAll;

public class Module implements ro.ixsanix.utils.Module
{

   public String getModuleName()
   {
      // The title comes from a shared language constant rather than a literal.
      return LangRoAll.clienti;
   }

   public Collection getViews()
   {
       Vector v = new Vector();
      v.add(new ModuleView("ro.ixsanix.clienti.gui.ClientiPanel", getModuleName()));
      return v;
   }

   public void init(String[] args, Hashtable st) throws ModuleInstantiationException
   {
   }

}
