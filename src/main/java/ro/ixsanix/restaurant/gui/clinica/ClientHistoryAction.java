/*
 * Popup action that opens a patient's history. On click it looks up the client by the entry's
 * person id and shows an IstoricClientPanel for that client in a dialog over the current frame.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.restaurant.clinicabase.AnalizeReportEntry;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

class ClientHistoryAction implements ActionListener
    {
        final EntryMouseListener owner;
        final AnalizeReportEntry entry;

        ClientHistoryAction( EntryMouseListener parent, AnalizeReportEntry arp )
        {
            owner = parent;
            entry = arp;
        }

        public void actionPerformed( ActionEvent actionEvent )
        {
            // The lookup result is cast to ClientPersFizica, so an id that resolves to another
            // client type throws ClassCastException.
            ClientPersFizica client = ( ClientPersFizica )ClientLogic.getInstance().getClientById( entry
                                                                                                       .getIdPersFizica() );
            DialogUtils.getJDialog( new IstoricClientPanel( client ), GuiUtils.currentFrame, "Alegere analize", 1.1 )
                       .setVisible( true );
        }
    }
