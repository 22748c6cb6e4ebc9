/*
 * Clears the report's order selection when the clear-selection button is pressed, by delegating to
 * NoteReportPanel.clearSelection.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearSelectionListener implements ActionListener {
    final NoteReportPanel panel;

    ClearSelectionListener(final NoteReportPanel panel) {
        this.panel = panel;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        panel.clearSelection();
    }
}
