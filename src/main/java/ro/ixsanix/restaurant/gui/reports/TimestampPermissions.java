/*
 * Allows viewing and changing a record only when its timestamp lies between the last open date
 * that EventsLogic returns for argument 1 and the current time. Viewing uses the same check as
 * modifying, and both errors share one message.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.sql.Timestamp;

import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.TimedPermissionsInterface;
import ro.ixsanix.utils.events.EventsLogic;

class TimestampPermissions implements TimedPermissionsInterface {
    final GestionarPanel gestionarPanel;

    public boolean canModify(Timestamp stamp) {
        Timestamp current = DateUtils.getCurrentTimestamp();
        // before and after are strict, so a stamp exactly equal to either bound is allowed. A null
        // stamp throws a NullPointerException here.
        if (stamp.before(EventsLogic.getInstance().getLastOpenDate(1)) || stamp.after(current))
            return false;
        else
            return true;
    }

    public String getViewError() {
        return "Data si ora nu se incadreaza in intervalul permis";
    }

    public boolean canView(Timestamp stamp) {
        return canModify(stamp);
    }

    public String getModifyError() {
        return "Data si ora nu se incadreaza in intervalul permis";
    }

    TimestampPermissions(GestionarPanel panel) {
        gestionarPanel = panel;
    }
}
