/*
 * Closes the program from the touch screen after an optional admin login and a confirmation
 * dialog. exitParent owns the dialog.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class ExitListener implements ActionListener 
{
    final LocationPanel2 panel;
    final LocationPanel2 exitParent;
    
    ExitListener(LocationPanel2 panel, LocationPanel2 exitParent)
    {
        this.panel = panel;
        this.exitParent = exitParent;
    }

    public void actionPerformed(ActionEvent evt) {
        User user = null;
        // When the exit password option is off, no login is requested and user stays null, so the
        // check below passes on the config flag alone.
        if(VpConfig.getInstance().touch2PasswordForExit)
            user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
        if(user != null || (!VpConfig.getInstance().touch2PasswordForExit))
        if(DialogUtils.confirmDialog(exitParent,LangRoAll.doritiSaInchidetiProgramul, LangRoAll.confirmare))
            Utils.systemExit();
    }
    
}
