/*
 * Handles a double-click on a diagnostics table row. Both callback forms cast the clicked object
 * to Diagnostic and pass it to the panel's setDiagnostic.
 */
package ro.ixsanix.restaurant.gui.clinica;

import ro.ixsanix.restaurant.clinicabase.Diagnostic;
import ro.ixsanix.utils.gui.table.DoubleClicked;

class DiagnosticDoubleClick implements DoubleClicked {

    final DiagnosticePanel diagnosticPanel;

    DiagnosticDoubleClick (DiagnosticePanel panel) {
        diagnosticPanel = panel;
    }

    public void doubleClicked (Object o1, Object o2, int col) {
        Diagnostic m=(Diagnostic)o1;
        diagnosticPanel.setDiagnostic(m);
    }

    public void doubleClicked (Object object) {
        Diagnostic m=(Diagnostic)object;
        diagnosticPanel.setDiagnostic(m);
    }
}
