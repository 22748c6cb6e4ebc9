package ro.ixsanix.restaurant.gui.clinica;

import java.util.Vector;

import ro.ixsanix.restaurant.clinicabase.MedicProcent;
import ro.ixsanix.utils.gui.table.TmInterface;

/**
 * Read-only model: column 0 is the medic, column 1 the category, column 2 the percentage as text.
 */
class MedicProcentTableModel implements TmInterface {

    final MediciProcentListPanel listPanel;

    MedicProcentTableModel (MediciProcentListPanel listPanel) {
        this.listPanel = listPanel;
    }

    public void setValueAt (Object value, int row, int column, Vector dataVector) {
    }

    public boolean isCellEditable (int row, int column) {
        return false;
    }

    public Object getValueAt (int row, int column, Vector dataVector) {
        MedicProcent p = (MedicProcent) dataVector.elementAt(row);
        switch (column) {
            case 0:
                return p.getNumeMedic();
            case 1:
                return p.getCategoryName();
            case 2:
                return p.getProcent() + "";
        }
        return null;
    }
}
