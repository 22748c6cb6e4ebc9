/*
 * Registers the access monitor module: a name, one view built from the panel's class name and that
 * name, and an init that hands the alert command to the panel.
 */
package ro.ixsanix.restaurant.modules.accesmonitor;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;

public class Module implements ro.ixsanix.utils.Module {

	public String getModuleName() {
		return "AccesMonitor";
	}

	public Collection getViews() {
		Vector result = new Vector();
      ModuleView mv = new ModuleView(
            "ro.ixsanix.restaurant.modules.accesmonitor.AccesMonitorPanel",
            getModuleName());
      result.add(mv);
      return result;
	}

	public void init(String[] cmdArgs) throws ModuleInstantiationException {
      String alertCommand = Utils.getCmdlineValue("-monitorAlertCommand",cmdArgs);
      // Rejected values leave the static field untouched; while it is null, refused cards raise no
      // alert.
      if (Validators.correctString(alertCommand)) {
         AccesMonitorPanel.monitorAlertCommand = alertCommand;
      }
	}

}
