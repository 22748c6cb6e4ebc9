package ro.ixsanix.restaurant.gui.clinica;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.utils.EventListener;

/**
 * Keeps the shared client combo of the bilete trimitere report in step with client data changes.
 */
class NoteReportPersFiziceListener implements EventListener {
    final BileteTrimitereReport report;

    NoteReportPersFiziceListener(BileteTrimitereReport report) {
        this.report = report;
    }

    /**
     * This name identifies the listener and differs from the persoane juridice listener's name.
     */
    public String getName() {
        return "NoteReport_persFizice";
    }

    /**
     * Reloads the sorted natural persons on every change, the same list the combo starts with,
     * so the combo always shows the current set.
     */
    public void dataChanged() {
        report.clientsComboModel.refresh(ClientLogic.getInstance().getAllPersFiziceSorted());
    }
}
