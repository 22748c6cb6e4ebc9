/*
 * Shows the given administration panel in a non-modal dialog owned by GuiUtils.currentFrame. A
 * window listener receives both the dialog and the panel.
 */
package ro.ixsanix.restaurant.gui;

import javax.swing.JDialog;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

public class AdministrationDialog extends JDialog {

    public AdministrationDialog(AdministrationPanel adm) {
        super(GuiUtils.currentFrame, LangRoAll.administrare, false);
        getContentPane().add(adm);
        addWindowListener(new AdministrationWindowListener(this, adm));
        pack();
        // Applied after pack, so the configured frame size and top-left position override the
        // packed size.
        setBounds(0, 0, VpConfig.getInstance().frameWidth , VpConfig.getInstance().frameHeight);
    }
}
