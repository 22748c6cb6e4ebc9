/*
 * Appends six class-name strings from the timeflow and monitor packages to the caller's Vector and
 * returns that same instance, the only list this class builds.
 */
package ro.ixsanix.utils.licensing;

import java.util.Vector;

public class LicensingPanelsTelepat {
    public static Vector addTelepatGold(Vector result){

        result.add("ro.ixsanix.timeflow.gui.AdminPanel");
        result.add("ro.ixsanix.timeflow.gui.newtodo.AbstractTodoPanelNew");
        result.add("ro.ixsanix.timeflow.gui.ConstraintsRaport");
        result.add("ro.ixsanix.timeflow.gui.ConstraintsDiagram");

        result.add("ro.ixsanix.monitor.gui.AlertePanel");
        result.add("ro.ixsanix.timeflow.gui.RaportActivitate");

        return result;
    }

}
