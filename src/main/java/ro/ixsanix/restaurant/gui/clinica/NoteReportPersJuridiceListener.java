package ro.ixsanix.restaurant.gui.clinica;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.utils.EventListener;

/**
 * Keeps the shared client combo of the bilete trimitere report in step with client data changes.
 */
class NoteReportPersJuridiceListener implements EventListener {
    final BileteTrimitereReport report;

    NoteReportPersJuridiceListener(BileteTrimitereReport report) {
        this.report = report;
    }

    /**
     * This name identifies the listener and differs from the persoane fizice listener's name.
     */
    public String getName() {
        return "NoteReport_persJuridice";
    }

    /**
     * Reloads the sorted natural persons on every change, the same list the combo starts with,
     * so the combo always shows the current set.
     */
    public void dataChanged() {
        report.clientsComboModel.refresh(ClientLogic.getInstance().getAllPersFiziceSorted());
    }
}
