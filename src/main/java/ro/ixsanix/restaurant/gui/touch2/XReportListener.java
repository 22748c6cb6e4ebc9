/*
 * Prints an X report after a login. A user may print if in "group_bo_users", or otherwise when the
 * config lets waiters print X reports; the two flags tell printXnou which case applies. A failed
 * login and a missing right show different errors.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class XReportListener implements ActionListener 
{
    final LocationPanel2 panel;
    final LocationPanel2 panel1;
    
    XReportListener(LocationPanel2 panel, LocationPanel2 panel1)
    {
        this.panel = panel;
        this.panel1 = panel1;
    }

    public void actionPerformed(ActionEvent evt) {
        User user = UsersLogic.getInstance().requestLogin(GuiUtils.currentFrame, 
            VpConfig.getInstance().allowPasswords, true);
        boolean bo = false;
        boolean xrapPentruChelneri = false;
        if(user != null) {
            boolean print = true;
            if (user!=null) {
                if (UsersLogic.getInstance().isUserInGroup(user.getId(), "group_bo_users"))
                    bo = true;
                // xrapPentruChelneri is set only for users outside the group, so at most one of bo
                // and xrapPentruChelneri is true.
                if(bo==false && VpConfig.getInstance().touch2AllowXReportByWaiters)
                    xrapPentruChelneri = true;
                if(xrapPentruChelneri || bo) {
                    print = true; //daca e BO sau are drept de xrep chelner, atunci va printa.
                } else {
                    print = false; //altfel, nu printa
                }
            }
            if(print) {
                try {
                    // The report type comes from the panel, but pirat mode with full X reports
                    // allowed forces it to 1. After printing in pirat mode, the panel is set to 2
                    // and the waiter font refreshed. For example, with full reports not allowed
                    // and whatToPrint 1, this run prints type 1 and the next one prints type 2.
                    int val = panel.whatToPrint;
                    if(VpConfig.getInstance().piratMode && VpConfig.getInstance().
                    dualModeAllowFullXReport) {
                        val = 1;
                    }
                    panel.logic.printXnou(val, user, panel1, bo, xrapPentruChelneri);
                    if(VpConfig.getInstance().piratMode) {
                        panel.whatToPrint = 2;
                        panel.updateWaiterFont();
                    }
                } catch(SQLException ex) { Logger.logException(this, ex); }
            } else {
                DialogUtils.errorDialog(panel.parent, LangRoAll.nuAvetiDreptTiparireRaport, 
                LangRoAll.nuPotContinua);                    
            }
        } else {
            DialogUtils.errorDialog(panel.parent, LangRoAll.utilizatorSauParolaIncorecta, 
            LangRoAll.nuPotContinua);                
        }
    }
    
}
