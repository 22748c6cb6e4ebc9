/*
 * Deletes the contract currently selected in StatusContracte, but only after the user confirms.
 * The deletion goes through ContracteLogic, then the report is rerun and the selection cleared. If
 * the user declines, nothing changes.
 */
package ro.ixsanix.restaurant.modules.contracte;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class DeleteContractListener implements ActionListener {
    final JPanel panel;
    final StatusContracte statusContracte;

    DeleteContractListener(StatusContracte statusContracte, JPanel panel) {
        this.statusContracte = statusContracte;
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent ev) {
        if (DialogUtils.confirmDialog(panel, "Stergem acest contract", LangRoAll.confirmare)) {
            ContracteLogic cs = ContracteLogic.getInstance();
            cs.deleteContract(statusContracte.toEdit);
            // toEdit is read by deleteContract before setObjectToEdit(null) runs. The report is
            // rerun so the list no longer shows the deleted contract.
            statusContracte.raport();
            statusContracte.setObjectToEdit(null);
        }
    }
}
