/*
 * Deletes the contract type selected in TipContractePanel through ContracteLogic once the user
 * confirms. After the dialog, in every case, it reloads the table, clears the selection and moves
 * focus to the name field.
 */
package ro.ixsanix.restaurant.modules.contracte;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class DeleteTipContractListener implements ActionListener {
    final JPanel panel;
    final TipContractePanel tipContractePanel;

    DeleteTipContractListener(TipContractePanel tipContractePanel, JPanel panel) {
        this.tipContractePanel = tipContractePanel;
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent ev) {
        if (DialogUtils.confirmDialog(panel, "Stergem acest tip de contract", LangRoAll.confirmare)) {
            ContracteLogic cs = ContracteLogic.getInstance();
            cs.deleteTipContract(tipContractePanel.toEdit);
        }
        // These steps sit outside the if, so they run even when the user declines the deletion.
        tipContractePanel.refreshTable();
        tipContractePanel.setObjectToEdit(null);
        tipContractePanel.nume.requestFocus();
    }
}
