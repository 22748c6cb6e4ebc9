/*
 * Lets the user pick an xls file in a load dialog placed over the given parent component and
 * passes the chosen path to ClientLogic to import clients. A cancelled dialog returns null and
 * imports nothing.
 */
package ro.ixsanix.restaurant.modules.counterclienti.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.utils.gui.dialogs.FileDialog;

class ClientImportListener implements ActionListener {

    final CounterPanel panel;
    final JComponent  dialogParent;


    ClientImportListener(CounterPanel panou, JComponent parinte) {
        this.panel = panou;
        this.dialogParent = parinte;
    }

    public void actionPerformed(ActionEvent e) {
        String fileSelect = FileDialog.getLoadDialogLocation(dialogParent, "Selectati fisierul de importat", "xls");
        if (fileSelect != null) {
            ClientLogic.getInstance().incarcaClientiDinExcel(fileSelect);
        }

    }
}
