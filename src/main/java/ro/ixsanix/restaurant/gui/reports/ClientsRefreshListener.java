/*
 * Event listener that, on each data-change notice, reloads the owning NoteReportPanel's clienti
 * combo with the sorted list of all clients from ClientLogic.
 */
package ro.ixsanix.restaurant.gui.reports;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.gui.ComboUtils;

class ClientsRefreshListener implements EventListener {

	public String getName() {
		return "NoteReport_persJuridice";
	}

	public void dataChanged() {
		ComboUtils.replaceItemsForCombo(this.panel.clienti, ClientLogic.getInstance().getAllClientsSorted());
	}

	ClientsRefreshListener(NoteReportPanel panel) {
		this.panel = panel;
	}
	final NoteReportPanel panel;
}
