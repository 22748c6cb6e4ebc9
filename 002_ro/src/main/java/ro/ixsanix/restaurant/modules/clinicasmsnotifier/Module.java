/*
 * Module with no views that, during init, sends one fixed greeting SMS to each number in the
 * comma-separated -clinicasmsnumbers option.
 */
package ro.ixsanix.restaurant.modules.clinicasmsnotifier;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.utils.MailUtils;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module
{

   /**
    * Returns null rather than an empty collection, unlike the modules here that build a Vector of
    * views.
    */
   public Collection getViews()
   {
      return null;
   }

   public String getModuleName()
   {
      return "clinicasmsnotifier";
   }

   public void init(String[] args, Hashtable st) throws ModuleInstantiationException
   {
      Vector numbers = Utils.splitString(Utils.getCmdlineValue("-clinicasmsnumbers", args), ',');
      
      // One sendSms call per entry, in list order, each with the same message text.
      for(int i=0; i<numbers.size(); i++)
         MailUtils.sendSms((String) numbers.elementAt(i), "Bun Venit la clinica Exemplu");
   }
}
