/*
 * Registers the Livrari panel with the module framework and configures it from the command line.
 * getViews returns a single ModuleView that names the panel class by string. init reads the
 * Livrari options and writes them straight into static fields of LivrariMainPanel.
 */
package ro.ixsanix.restaurant.modules.livrari;

import java.util.Collection;
import java.util.Vector;

import ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module
{
   public String getModuleName()
   {
      return "Livrari";
   }
   public Collection getViews()
   {
      Vector returned = new Vector();
      // The panel is referenced by its fully qualified name as a string, so renaming or moving
      // LivrariMainPanel also requires changing this literal.
      returned.add(new ModuleView("ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel",getModuleName()));
      return returned;
   }
   public void init(String[] cmdLine) throws ModuleInstantiationException
   {
      String locs=Utils.getCmdlineValue("-livrarilocations",cmdLine,"");
      String sect=Utils.getCmdlineValue("-livrarisectii",cmdLine,"");
      String ext=Utils.getCmdlineValue("-livrariextensie",cmdLine,"");
      LivrariMainPanel.locationsAsNames=Utils.splitString(locs,',');
      LivrariMainPanel.sectii=Utils.splitString(sect,',');
      // The flag is inverted. With no -controller option the default "true" gives controllerMode
      // false. "-controller false" or any other text gives true, because Boolean.valueOf treats
      // anything but "true" (in any case) as false.
      LivrariMainPanel.controllerMode=!(Boolean.valueOf(Utils.getCmdlineValue("-controller",cmdLine,"true")).booleanValue());
      LivrariMainPanel.extensie=ext;
      LivrariMainPanel.marcajOnly=Boolean.valueOf(Utils.getCmdlineValue("-marcajonly",cmdLine,"false")).booleanValue();
      LivrariMainPanel.livrariRefresh=Boolean.valueOf(Utils.getCmdlineValue("-livrarirefresh",cmdLine,"false")).booleanValue();
   }
}
