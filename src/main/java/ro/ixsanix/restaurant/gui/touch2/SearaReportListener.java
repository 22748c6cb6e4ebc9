/*
 * Runs the seara action after a login. Only users in group_bo_users may run it, unless
 * touch2AllowSearaReportByWaiters lets any logged-in user do so. The work goes to
 * GuiUtilsRest.searaButtonPressed with the other panel, this panel's logic, its whatToPrint and
 * the user. A failed login and a missing right each end in their own dialog.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class SearaReportListener implements ActionListener {

    final LocationPanel2 panel;
    /**
     * Passed on to searaButtonPressed; whatToPrint and logic come from panel instead.
     */
    final LocationPanel2 otherPanel;


    SearaReportListener(LocationPanel2 panel, LocationPanel2 other) {
        this.panel = panel;
        this.otherPanel = other;
    }


    @Override
    public void actionPerformed(ActionEvent event) {
        User u = UsersLogic.getInstance().requestLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
        if (u != null) {
            boolean allowPrint = false;

            if ((UsersLogic.getInstance().isUserInGroup(u.getId(), "group_bo_users"))
                    || (VpConfig.getInstance().touch2AllowSearaReportByWaiters)) {
                allowPrint = true;
            }
            if (allowPrint) {
                GuiUtilsRest.searaButtonPressed(otherPanel, panel.logic, panel.whatToPrint, u);
                // In piratMode whatToPrint becomes 2 after each run, and the waiter font is
                // updated.
                if (VpConfig.getInstance().piratMode) {
                    panel.whatToPrint = 2;
                    panel.updateWaiterFont();
                }
            } else {

                DialogUtils.okFocusEaterDialog(LangRoAll.nuAvetiDreptTiparireRaport, LangRoAll.nuPotContinua);
            }
        } else {

            DialogUtils.okFocusEaterDialog(LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
        }
    }
}
