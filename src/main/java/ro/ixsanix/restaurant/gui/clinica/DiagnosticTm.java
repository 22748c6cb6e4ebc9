/*
 * Adapts Diagnostic rows for a read-only table: column 0 shows the code, column 1 the name, and
 * any other column shows nothing.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.util.Vector;

import ro.ixsanix.restaurant.clinicabase.Diagnostic;
import ro.ixsanix.utils.gui.table.TmInterface;

class DiagnosticTm implements TmInterface {

    final DiagnosticListPanel listPanel;

    DiagnosticTm (DiagnosticListPanel listPanel) {
        this.listPanel = listPanel;
    }

    /**
     * Does nothing, because no cell is editable.
     */
    public void setValueAt (Object value, int row, int column, Vector dataVector) {
    }

    public boolean isCellEditable (int row, int column) {
        return false;
    }

    public Object getValueAt (int row, int column, Vector dataVector) {
        // Each element of the data vector is cast to Diagnostic, so the vector must hold only
        // Diagnostic objects.
        Diagnostic d=(Diagnostic)dataVector.elementAt(row);
        switch(column){
            case 0:
                return d.getCod();
            case 1:
                return d.getName();
        }
        return null;
    }
}
