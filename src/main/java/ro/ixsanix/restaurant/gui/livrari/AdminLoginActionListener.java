/*
 * Handles a click on the admin login button of the livrari main panel. When the configuration flag
 * touch2InhibitAdminButton is set, it shows an error dialog over the parent panel and stops;
 * otherwise it passes the panel's logic object to the shared admin login routine.
 */
package ro.ixsanix.restaurant.gui.livrari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Listen to login buttons clicks
 * 
 */
class AdminLoginActionListener implements ActionListener {

    /**
     * Reference to a main panel
     */
    final LivrariMainPanel panel;

    /**
     * Reference for parent panel
     */
    final LivrariMainPanel parentPanel;

    /**
     * Button listener constructor
     * 
     * @param panel panel reference
     */
    AdminLoginActionListener(LivrariMainPanel panel, LivrariMainPanel parentPanel) {
        this.panel = panel;
        this.parentPanel = parentPanel;
    }

    @Override
    public void actionPerformed(ActionEvent arg0) {
        // The flag is read from the configuration singleton on each click rather than being
        // captured when the listener is built.
        if (VpConfig.getInstance().touch2InhibitAdminButton) {
            DialogUtils.errorDialog(parentPanel, LangRoAll.achizitionatiModululDeGestiune, LangRoAll.nuPotContinua);
        } else {
            GuiUtilsRest.doAdminLogin(panel.logic);
        }
    }
}
