/*
 * Rebuilds the note report's employee combo whenever the client combo fires. If the selected
 * client is a ClientPersJuridica, its employees are loaded by that entity's id. Any other client,
 * or the all entry, empties the combo.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.gui.ComboUtils;

class NoteReportEmployeeListener implements ActionListener {

    final NoteReportPanel panel;
    final ClientLogic logic;

    NoteReportEmployeeListener(NoteReportPanel panel, ClientLogic logic) {
        this.panel = panel;
        this.logic = logic;
    }

    public void actionPerformed(ActionEvent e) {
        if (ComboUtils.anythingButAllSelected(panel.clienti)) {
            //reconstruim modelul pentru comboul de angajati
            Client client = (Client) panel.clienti.getSelectedItem();
            // Widening to Object lets the instanceof test and the cast compile regardless of how
            // Client and ClientPersJuridica relate as types.
            if ((Object) client instanceof ClientPersJuridica) {
                ClientPersJuridica pj = (ClientPersJuridica) (Object) client;
                Vector anjagati = logic.getAnjagati(pj.getIdPersJuridica());
                ComboUtils.replaceItemsForCombo(panel.angajati, anjagati);
            } else {
                //golim comobul
                ComboUtils.replaceItemsForCombo(panel.angajati, new Vector());
            }

        } else {
            //golim comboul de angajati
            ComboUtils.replaceItemsForCombo(panel.angajati, new Vector());
        }
    }
}
