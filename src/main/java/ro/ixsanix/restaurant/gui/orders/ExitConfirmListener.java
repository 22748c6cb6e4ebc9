/*
 * Guards program exit. When touch2PasswordForExit is set, an admin login must return a user first.
 * A yes/no confirmation parented to component then decides whether Utils.systemExit runs.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class ExitConfirmListener implements ActionListener
{
    final JComponent component;
    final KeysTouchMain owner;

    ExitConfirmListener(KeysTouchMain owner1, JComponent dialogParent)
    {
        owner = owner1;
        component = dialogParent;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        User user = null;
        if (VpConfig.getInstance().touch2PasswordForExit) {
            user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
        }
        // With the password option on, a null user stops here. With it off, no login is requested
        // and this test passes on its own, so only the confirmation remains.
        if (user != null || !VpConfig.getInstance().touch2PasswordForExit) {
            if (DialogUtils.confirmDialog(component, LangRoAll.doritiSaInchidetiProgramul, LangRoAll.confirmare)) {
                Utils.systemExit();
            }
        }
    }
}
