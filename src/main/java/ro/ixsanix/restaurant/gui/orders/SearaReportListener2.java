/*
 * Runs the Seara report from the cash register after a permission check and hands it the
 * register's current whatToPrint value.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class SearaReportListener2 implements ActionListener {
    
    final JPanel panel;    
    final CashRegisterMain cashRegister;
    
    SearaReportListener2(CashRegisterMain cm, JPanel pnl) {
        cashRegister = cm;
        panel = pnl;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean allowed = false;
        User userToPrint = null;
        // Without a current waiter nothing happens at all, not even a login prompt.
        if (cashRegister.waiter != null) {
            // When waiters may print this report, it runs for the current waiter. Otherwise
            // someone must log in and belong to group_bo_users, and the report then runs with a
            // null user.
            if (VpConfig.getInstance().touch2AllowSearaReportByWaiters) {
                allowed = true;
                userToPrint = cashRegister.waiter;
            } else {
                User loginUser = UsersLogic.getInstance().requestLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
                // A failed or cancelled login and a login outside the group each show their own
                // message and leave allowed false.
                if (loginUser != null) {
                    if (UsersLogic.getInstance().isUserInGroup(loginUser.getId(), "group_bo_users")) {
                        allowed = true;
                    } else {
                        DialogUtils.okFocusEaterDialog(LangRoAll.nuAvetiDreptTiparireRaport, LangRoAll.nuPotContinua);
                    }
                } else {
                    DialogUtils.okFocusEaterDialog(LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
                }
            }
        }
        
        if (allowed) {
            GuiUtilsRest.searaButtonPressed(panel, cashRegister.logic, cashRegister.whatToPrint, userToPrint);
            // In piratMode the value switches to 2 after every permitted print, so later prints
            // use 2 whatever value it started with.
            if (VpConfig.getInstance().piratMode) {
                cashRegister.whatToPrint = 2;
            }                            
        }
    }

}
