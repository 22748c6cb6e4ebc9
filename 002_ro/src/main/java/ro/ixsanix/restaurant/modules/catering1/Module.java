/*
 * Module whose one view is the TouchMain8 screen, titled "Comenzi"; its init parses command-line
 * options and writes them into static fields of TouchMain2, so those settings are global to the
 * process and the last init to run wins.
 */
package ro.ixsanix.restaurant.modules.catering1;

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
      v.add(new ModuleView("ro.ixsanix.restaurant.gui.touch8.TouchMain8", getModuleName()));
      return v;
   }

   public void init(String[] args, Hashtable st) throws ModuleInstantiationException
   {
      // Comma-separated lists, e.g. "-locations a,b" gives two entries; an absent option falls
      // back to the empty string.
      Vector locs = Utils.splitString(Utils.getCmdlineValue("-locations", args, ""), ',');
      Vector sectii = Utils.splitString(Utils.getCmdlineValue("-sectii", args, ""), ',');
      TouchMain2.locations = locs;
      TouchMain2.sectii = sectii;
      // Inverted flag: with the default "true" controllerMode is false; any value other than
      // "true" (case ignored), such as "no", makes it true.
      TouchMain2.controllerMode = ! Boolean.valueOf(Utils.getCmdlineValue("-controller", args, "true")).booleanValue();
      TouchMain2.autoMarcaj = Boolean.valueOf(Utils.getCmdlineValue("-automarcaj", args, "false")).booleanValue();
      TouchMain2.deleteAllPlateau = Boolean.valueOf(Utils.getCmdlineValue("-deleteallplateau", args, "false")).booleanValue();
   }
}
