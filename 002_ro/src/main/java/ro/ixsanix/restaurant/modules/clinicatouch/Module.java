/*
 * Module whose one view is ClinicaMainPanel, titled "Comenzi"; init copies the -locations and
 * -sectii comma lists and the -controller flag into static fields of TouchMain2, so they apply
 * process-wide.
 */
package ro.ixsanix.restaurant.modules.clinicatouch;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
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
       Vector v = new Vector();
      v.add(new ModuleView("ro.ixsanix.restaurant.gui.clinica.ClinicaMainPanel", getModuleName()));
      return v;
   }

   public void init(String[] args, Hashtable st) throws ModuleInstantiationException
   {
      Vector locs = Utils.splitString(Utils.getCmdlineValue("-locations", args, ""), ',');
      Vector sectii = Utils.splitString(Utils.getCmdlineValue("-sectii", args, ""), ',');
      TouchMain2.locations = locs;
      TouchMain2.sectii = sectii;
      // Inverted flag: the default "true" leaves controllerMode false; any other value, e.g.
      // "false", makes it true.
      TouchMain2.controllerMode = ! Boolean.valueOf(Utils.getCmdlineValue("-controller", args, "true")).booleanValue();
   }
}
