/*
 * Saves the waiter-to-PDA rows currently held by the panel's table model through RestLogic, then
 * shows a confirmation dialog over parentPanel; the dialog appears only once savePdaUsersEntries
 * returns without throwing.
 */
package ro.ixsanix.restaurant.pda2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class UsersPdaSaveListener implements ActionListener {

    final JPanel parentPanel;
    final UsersPdaPanel usersPanel;

    UsersPdaSaveListener(final UsersPdaPanel usersPanel, final JPanel parentPanel) {
        this.usersPanel = usersPanel;
        this.parentPanel = parentPanel;
    }

    @Override
    public void actionPerformed(ActionEvent arg0) {
        RestLogic.getInstance().savePdaUsersEntries(usersPanel.tm.getData());
        DialogUtils.okDialog(parentPanel, "Operatie efectuata", LangRoAll.succes);
    }
}
