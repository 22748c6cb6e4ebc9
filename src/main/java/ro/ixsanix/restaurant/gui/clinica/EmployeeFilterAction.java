/*
 * Keeps the employee combo of an AnalizeReport in step with its legal-client combo. Picking a
 * specific company narrows the employee list to that company's employees. Picking the all entry
 * loads every natural person instead.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.utils.gui.ComboUtils;

class EmployeeFilterAction implements ActionListener
    {
        final AnalizeReport report;

        EmployeeFilterAction( AnalizeReport reportin )
        {
            report = reportin;
        }

        public void actionPerformed( ActionEvent actionEvent )
        {
            // This check guards the cast below, so the all placeholder is never treated as a
            // ClientPersJuridica.
            if( ComboUtils.anythingButAllSelected( report.clientiPersJuridice ) )
            {
                ClientPersJuridica selectedClient = ( ClientPersJuridica )report.clientiPersJuridice
                                            .getSelectedItem();
                // The employees are fetched by the company's id, not by the combo item itself.
                Vector angajati = ClientLogic.getInstance().getAnjagati(
                                                             selectedClient.getIdPersJuridica() );
                ComboUtils.replaceItemsForCombo( report.angajati, angajati );
            }
            else
            {
                ComboUtils.replaceItemsForCombo( report.angajati, ClientLogic.getInstance()
                                           .getClientiPersFizice() );
            }
        }
    }
