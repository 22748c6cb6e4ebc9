/*
 * Keeps the angajati combo of the ClientiIncasari report in step with its client combo. When a
 * specific client is chosen and it is a ClientPersJuridica, the combo is filled from
 * logic.getAnjagati with that client's persons. When the all choice or any other kind of client is
 * chosen, the combo is emptied.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.gui.ComboUtils;

class ClientSelectionListener implements ActionListener
{
    final ClientiIncasariReport report;
    final ClientLogic logic;

    ClientSelectionListener(final ClientiIncasariReport report, ClientLogic logic)
    {
        this.report = report;
        this.logic = logic;
    }

    public void actionPerformed(ActionEvent e)
    {
        if (ComboUtils.anythingButAllSelected(report.clientiAll))
        {
            Client cSelected = (Client) report.clientiAll.getSelectedItem();
            // Only ClientPersJuridica clients have entries for the second combo, and they are
            // looked up by getIdPersJuridica.
            if (cSelected instanceof ClientPersJuridica)
            {
                ClientPersJuridica client = (ClientPersJuridica) cSelected;
                Vector angajati = logic.getAnjagati(client.getIdPersJuridica());
                ComboUtils.replaceItemsForCombo(report.angajati, angajati);
            }
            else
            {
                ComboUtils.replaceItemsForCombo(report.angajati, new Vector());
            }
        }
        else
        {
            ComboUtils.replaceItemsForCombo(report.angajati, new Vector());
        }
    }
}
