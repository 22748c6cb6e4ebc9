/*
 * Handles the admin button of a LocationPanel2: when VpConfig.touch2InhibitAdminButton is set it
 * only shows an error dialog over panel.parent, otherwise it passes panel.logic to
 * GuiUtilsRest.doAdminLogin.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class AdminLoginListener implements ActionListener {

    final LocationPanel2 panel;


    AdminLoginListener(LocationPanel2 panel) {
        this.panel = panel;
    }


    @Override
    public void actionPerformed(ActionEvent event) {
        // The flag is read on every click rather than cached in the listener.
        if (VpConfig.getInstance().touch2InhibitAdminButton) {

            DialogUtils.errorDialog(panel.parent, LangRoAll.achizitionatiModululDeGestiune, LangRoAll.nuPotContinua);

        } else {
            GuiUtilsRest.doAdminLogin(panel.logic);
        }
    }
}
