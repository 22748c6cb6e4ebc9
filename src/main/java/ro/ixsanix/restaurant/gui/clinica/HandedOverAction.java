/*
 * Popup action that asks the report to set the entry's status to 5 with the label "Predata".
 * EntryMouseListener offers it, under the print item, only for entries already at status 5.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.clinicabase.AnalizeReportEntry;

class HandedOverAction implements ActionListener
    {
        final EntryMouseListener owner;
        final AnalizeReportEntry entry;

        HandedOverAction( EntryMouseListener parent, AnalizeReportEntry arp )
        {
            owner = parent;
            entry = arp;
        }

        public void actionPerformed( ActionEvent actionEvent )
        {
            owner.report.schimbaStatus( entry.getId(), 5, owner.component,"Predata");
        }
    }
