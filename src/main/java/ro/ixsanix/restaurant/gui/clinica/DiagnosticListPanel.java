/*
 * Lists diagnostics as a two-column string table, code then name, over the data that the panel's
 * logic returns from getDiagnostice. The table model it builds is stored back on the
 * DiagnosticePanel, so other code can refresh it later.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;

class DiagnosticListPanel extends AbstractListPanel {

    final DiagnosticePanel diagnosticPanel;

    DiagnosticListPanel (DiagnosticePanel panel) {
        diagnosticPanel = panel;
    }

    @Override
    public void doStuff() {
        display();
    }

    @Override
    public AbstractTM buildTableModel() {
        // Assigning the model to the shared field is what lets DiagnosticSaveListener call
        // model.refresh after a save.
        diagnosticPanel.model=new AbstractTM(buildColumns(),buildTypes(),
                    new DiagnosticTm(this));
        return diagnosticPanel.model;
    }

    public JPanel getBottomPanel() {
        return null;
    }

    public Class[] buildTypes() {
        // Two string types, matching the two headers in buildColumns.
        return Utils.getStringClass(2);
    }

    public Vector buildData() {
        return diagnosticPanel.logic.getDiagnostice();
    }

    public String[] buildColumns() {
        return new String[]{"Cod Diagnostic","Denumire Diagnostic"};
    }
}
