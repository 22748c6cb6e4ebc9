/*
 * Keeps the panel's date selector in step with its shift combo.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Shift;
import ro.ixsanix.utils.gui.ComboUtils;

class DateRangeSelectionListener implements ActionListener {
	DateRangeSelectionListener(CorrectionsPanel panel) {
		this.panel = panel;
	}

	final CorrectionsPanel panel;

	@Override
	public void actionPerformed(ActionEvent e) {
		// When a specific shift is chosen, the selector switches to period mode and takes that
		// shift's start and stop. Otherwise it resets to today, from the start to the end of the
		// day, and switches to day mode.
		if (ComboUtils.anythingButAllSelected(panel.ture)) {
			final Shift s = (Shift) panel.ture.getSelectedItem();
			panel.dateSelector.selectPeriod();
			panel.dateSelector.setStartDate(s.getStart());
			panel.dateSelector.setStopDate(s.getStop());
		} else {
			panel.dateSelector.setStartDate(DateUtils.getStartOfDay(new Date()));
			panel.dateSelector.setStopDate(DateUtils.getEndOfDay(new Date()));
			panel.dateSelector.selectDay();
		}
	}
}
