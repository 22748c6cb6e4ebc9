/*
 * Prints an X report after the user enters an authentication code in a CardInputDialog. The code
 * is looked up as a user with an empty name and password. Users in group_bo_users may print, and
 * other users only when touch2AllowXReportByWaiters is set. The report uses panel.whatToPrint as
 * its print type and the location from RestLogic.getIdLocatieForXZReports.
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
import ro.ixsanix.utils.gui.dialogs.CardInputDialog;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class XReportCardListener implements ActionListener {

    final LocationPanel2 panel;


    XReportCardListener(LocationPanel2 panel) {
        this.panel = panel;
    }


    @Override
    public void actionPerformed(ActionEvent event) {
        CardInputDialog cardInputDialog = new CardInputDialog(GuiUtils.currentFrame, true,
                VpConfig.getInstance().codAutentificareLength, LangRoAll.nuPotContinua, LangRoAll.functieNeimplementata);
        cardInputDialog.setVisible(true);
        String cod = cardInputDialog.getCodAutentificare();

        // If no user matches the code, the handler ends silently without a dialog.
        User u = UsersLogic.getInstance().getUser("", "", cod, VpConfig.getInstance().allowPasswords, true);
        if (u != null) {
            boolean allowPrint = false;
            if (u != null) {
                if (UsersLogic.getInstance().isUserInGroup(u.getId(), "group_bo_users")
                        || (VpConfig.getInstance().touch2AllowXReportByWaiters)) {
                    allowPrint = true;
                }
            } else {
                allowPrint = true;
            }
            if (allowPrint) {
                try {
                    int idLoc = RestLogic.getIdLocatieForXZReports(panel.logic.getLocations());
                    panel.logic.printX(panel.whatToPrint, u, idLoc);
                    // In piratMode, after a print whatToPrint becomes 2 and the waiter font is
                    // updated.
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
        }
    }
}
