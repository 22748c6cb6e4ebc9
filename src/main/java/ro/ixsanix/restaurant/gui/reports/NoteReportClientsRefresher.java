/*
 * Registers under the fixed name "NoteReport_persFizice". On each data change it reloads the note
 * report's client combo with all clients, sorted, from ClientLogic.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.gui.ComboUtils;

class NoteReportClientsRefresher implements EventListener {
    final NoteReportPanel panel;

    NoteReportClientsRefresher(NoteReportPanel panel) {
        this.panel = panel;
    }

    public String getName() {
        return "NoteReport_persFizice";
    }

    public void dataChanged() {
        Vector clients = ClientLogic.getInstance().getAllClientsSorted();
        ComboUtils.replaceItemsForCombo(panel.clienti, clients);
    }
}
