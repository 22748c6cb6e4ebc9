/*
 * Prints an X report after a normal login dialog. Users in group_bo_users may print, or any user
 * when touch2AllowXReportByWaiters is set; other users and failed logins get an error over
 * panel.parent. The location comes from RestLogic.getIdLocatieForXZReports.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class XReportLoginListener implements ActionListener {

    final LocationPanel2 panel;


    XReportLoginListener(LocationPanel2 panel) {
        this.panel = panel;
    }


    @Override
    public void actionPerformed(ActionEvent event) {
        User u = UsersLogic.getInstance().requestLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
        if (u != null) {
            boolean allowPrint = false;

            if (u != null && (UsersLogic.getInstance().isUserInGroup(u.getId(), "group_bo_users")
                    || (VpConfig.getInstance().touch2AllowXReportByWaiters))) {
                allowPrint = true;
            }
            if (allowPrint) {
                try {
                    // The print type is panel.whatToPrint, forced to 1 when piratMode and
                    // dualModeAllowFullXReport are both on. The forced value is local and leaves
                    // the panel unchanged.
                    int printType = panel.whatToPrint;
                    if (VpConfig.getInstance().piratMode && VpConfig.getInstance().dualModeAllowFullXReport) {
                        printType = 1;
                    }

                    int idLoc = RestLogic.getIdLocatieForXZReports(panel.logic.getLocations());
                    panel.logic.printX(printType, u, idLoc);
                    // After a successful print in piratMode, the panel's whatToPrint is set to 2,
                    // so later reports use that type until it is changed.
                    if (VpConfig.getInstance().piratMode) {
                        panel.whatToPrint = 2;
                        panel.updateWaiterFont();
                    }
                } catch (SQLException e) {
                    Logger.logException(this, e);

                }
            } else {
                DialogUtils.errorDialog(panel.parent, LangRoAll.nuAvetiDreptTiparireRaport, LangRoAll.nuPotContinua);
            }
        } else {
            DialogUtils.errorDialog(panel.parent, LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
        }
    }
}
