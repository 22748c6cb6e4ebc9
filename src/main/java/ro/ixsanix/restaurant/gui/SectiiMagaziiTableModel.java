package ro.ixsanix.restaurant.gui;

import java.util.Vector;

import ro.ixsanix.restaurant.base.SectieMagazieEntry;
import ro.ixsanix.utils.gui.table.TmInterface;

/** Table model for Sectii Magazii table
 *
 */
class SectiiMagaziiTableModel implements TmInterface {

    final SectiiMagaziiPanel sectiiMagaziiPanel;

    /** Create the table model for SectiiMagaziiPanel 
     * @param target the parent SectiiMagaziiPanel 
     */
    SectiiMagaziiTableModel(final SectiiMagaziiPanel target) {
        this.sectiiMagaziiPanel = target;
    }

    /**
     * Column 0 is the section label and is ignored; column n maps to magazii.get(n - 1).
     */
    public void setValueAt(final Object value, final int row, final int col, final Vector dataVector) {
        final SectieMagazieEntry sme = (SectieMagazieEntry) dataVector.elementAt(row);

        if (col > 0) {
            final boolean v = ((Boolean) value).booleanValue();

            // if the value is true, the section keeps only the magazie of this column
            if (v) {
                sme.getValues().clear();
                sme.getValues().add(this.sectiiMagaziiPanel.magazii.get(col - 1));
            }
            // if the value is false, the section has no magazie
            else {
                sme.getValues().clear();
            }

            // Redraws every row so the previously checked box in this row clears.
            this.sectiiMagaziiPanel.tm.fireTableDataChanged();
        }
    }

    public boolean isCellEditable(final int row, final int col) {
        if (col > 0) {
            return true;
        }

        return false;
    }

    public Object getValueAt(final int row, final int col, final Vector dataVector) {
        final SectieMagazieEntry sme = (SectieMagazieEntry) dataVector.elementAt(row);

        switch (col) {
            case 0:
                return sme.getSectie() + "-" + sme.getLocatie();
            default: {
                // Column titles double as storage names, so columns must stay aligned with magazii
                // shifted by one.
                final String value = this.sectiiMagaziiPanel.columns[col];
                return sme.containsMagazie(value);
            }
        }
    }
}
