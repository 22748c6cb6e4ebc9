/*
 * Mouse listener on the reports tabbed pane that toggles the mode of the selected report panel on
 * an even click count of two or more, requiring Shift when the dualModeRequestShift setting is on.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.utils.reports.AbstractReportPanel;

class RapoarteTabMouseListener implements MouseListener {

	public void mouseClicked(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		boolean wasShiftDown = e.isShiftDown();
		if (VpConfig.getInstance().dualModeRequestShift && !wasShiftDown) return;
		int clicks = e.getClickCount();
		// Example: a click count of 2 or 4 toggles, while 1 or 3 returns here, so each completed
		// pair of clicks toggles once.
		if (clicks < 2 || clicks % 2 != 0) return;
		int selected = this.panel._tabbedPane.getSelectedIndex();
		AbstractReportPanel selectedPanel = (AbstractReportPanel)this.panel._tabbedPane.getComponentAt(selected);
		selectedPanel.switchMode();
		selectedPanel.updateForeground(this.panel._tabbedPane, selected);
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	RapoarteTabMouseListener(RapoartePanel panel) {this.panel = panel;}
	final RapoartePanel panel;
}
