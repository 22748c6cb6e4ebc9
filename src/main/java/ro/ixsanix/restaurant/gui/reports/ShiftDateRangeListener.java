/*
 * Moves the report's date range to follow the shift combo box. A specific shift sets a period from
 * the shift's start to its stop. The all entry resets to today, from start to end of day.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Shift;
import ro.ixsanix.utils.gui.ComboUtils;

class ShiftDateRangeListener implements ActionListener {
    final NoteReportPanel panel;

    ShiftDateRangeListener(final NoteReportPanel panel) {
        this.panel = panel;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        if (ComboUtils.anythingButAllSelected(panel.ture)) {
            Shift shift = (Shift) panel.ture.getSelectedItem();
            // Period mode is chosen before setting the dates, so both bounds apply to a range.
            panel.dateSelector.selectPeriod();
            panel.dateSelector.setStartDate(shift.getStart());
            panel.dateSelector.setStopDate(shift.getStop());
        } else {
            // Two separate Date objects are created, one at each call, so near midnight the start
            // and stop could fall on different days.
            panel.dateSelector.setStartDate(DateUtils.getStartOfDay(new Date()));
            panel.dateSelector.setStopDate(DateUtils.getEndOfDay(new Date()));
            // Day mode is selected after the bounds are set here, the reverse of the shift branch.
            panel.dateSelector.selectDay();
        }
    }
}
