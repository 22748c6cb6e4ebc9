/*
 * Saves the table-to-PDA rows currently held by the panel's table model through RestLogic, then
 * shows a confirmation dialog over parentPanel; the dialog appears only once savePdaMeseEntries
 * returns without throwing.
 */
package ro.ixsanix.restaurant.pda2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class MesePdaSaveListener implements ActionListener {

    final JPanel parentPanel;
    final MesePdaPanel mesePanel;

    MesePdaSaveListener(final MesePdaPanel mesePanel, final JPanel parentPanel) {
        this.mesePanel = mesePanel;
        this.parentPanel = parentPanel;
    }

    @Override
    public void actionPerformed(ActionEvent arg0) {
        RestLogic.getInstance().savePdaMeseEntries(mesePanel.tm.getData());
        DialogUtils.okDialog(parentPanel, "Operatie efectuata", LangRoAll.succes);
    }
}
