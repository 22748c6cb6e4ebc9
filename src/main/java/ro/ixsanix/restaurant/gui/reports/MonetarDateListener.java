/*
 * Syncs the monetar panel's date selector with its shift combo. A chosen shift switches the
 * selector to period mode and copies that shift's start and stop. Any other choice resets it to
 * today's start and end in day mode.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Shift;
import ro.ixsanix.utils.gui.ComboUtils;

class MonetarDateListener implements ActionListener {
    final MonetarReportPanel panel;

    MonetarDateListener(MonetarReportPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent ae) {
        if (ComboUtils.anythingButAllSelected(panel.ture)) {
            Shift s = (Shift) panel.ture.getSelectedItem();
            panel.dateSelector.selectPeriod();
            panel.dateSelector.setStartDate(s.getStart());
            panel.dateSelector.setStopDate(s.getStop());
        } else {
            // Here the dates are set before selectDay. The shift branch does the reverse and
            // switches the mode first.
            panel.dateSelector.setStartDate(DateUtils.getStartOfDay(new Date()));
            panel.dateSelector.setStopDate(DateUtils.getEndOfDay(new Date()));
            panel.dateSelector.selectDay();
        }
    }
}
