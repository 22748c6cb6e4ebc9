/*
 * Popup action that sets a single entry's status to 5 with the label "Validata".
 * EntryMouseListener offers it only at status 4 and only to members of group_sef_laborator.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.clinicabase.AnalizeReportEntry;

class ValidateEntryAction implements ActionListener
    {
        final EntryMouseListener owner;
        final AnalizeReportEntry entry;

        ValidateEntryAction( EntryMouseListener parent, AnalizeReportEntry arp )
        {
            owner = parent;
            entry = arp;
        }

        public void actionPerformed( ActionEvent actionEvent )
        {
            owner.report.schimbaStatus( entry.getId(), 5, owner.component,"Validata");
        }
    }
