/*
 * Syncs the sales report's date selector with its shift combo. A chosen shift puts the selector in
 * period mode and copies the shift's start and stop. Any other choice restores today's start and
 * end in day mode.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Shift;
import ro.ixsanix.utils.gui.ComboUtils;

class ShiftPeriodListener implements ActionListener {
    final SalesReport report;

    ShiftPeriodListener(SalesReport report) {
        this.report = report;
    }

    public void actionPerformed(ActionEvent ae) {
        if (ComboUtils.anythingButAllSelected(report.ture)) {
            Shift s = (Shift) report.ture.getSelectedItem();
            report.dateSelector.selectPeriod();
            report.dateSelector.setStartDate(s.getStart());
            report.dateSelector.setStopDate(s.getStop());
        } else {
            // The dates are set before selectDay here, whereas the shift branch switches the mode
            // first.
            report.dateSelector.setStartDate(DateUtils.getStartOfDay(new Date()));
            report.dateSelector.setStopDate(DateUtils.getEndOfDay(new Date()));
            report.dateSelector.selectDay();
        }
    }
}
