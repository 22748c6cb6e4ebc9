/*
 * Popup action that moves an entry to status 2, labelled "In lucru", through the report's
 * schimbaStatus, passing along the listener's component. EntryMouseListener offers it for entries
 * at status 1 or 3.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.clinicabase.AnalizeReportEntry;

class InProgressAction implements ActionListener
    {
        final EntryMouseListener owner;
        final AnalizeReportEntry entry;

        InProgressAction( EntryMouseListener parent, AnalizeReportEntry arp )
        {
            owner = parent;
            entry = arp;
        }

        public void actionPerformed( ActionEvent actionEvent )
        {
            owner.report.schimbaStatus( entry.getId(), 2, owner.component,"In lucru");
        }
    }
