package ro.ixsanix.restaurant.gui.festive;

import java.util.Vector;

import ro.ixsanix.restaurant.logic.FestiveLogic;
import ro.ixsanix.utils.gui.table.TmInterface;

/**
 * Table model adapter for table 2; only column 11 (consumed quantity) can be edited.
 */
class Tabel2TableModelAdapter implements TmInterface {
    final FestiveTabel2 tabel;

    Tabel2TableModelAdapter(FestiveTabel2 tabel) {
        this.tabel = tabel;
    }

    public Object getValueAt(int line, int col, Vector data) {
        FestiveTabel2Entry entry = (FestiveTabel2Entry) data.elementAt(line);
        return tabel.getValueAtRow(entry, col);
    }

    public boolean isCellEditable(int row, int col) {
        if (col == 11) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * An edit stores the new quantity on the row, persists it for this event and product, then
     * recomputes the row and the effective totals before repainting it.
     */
    public void setValueAt(Object value, int row, int col, Vector data) {
        FestiveTabel2Entry entry = (FestiveTabel2Entry) data.elementAt(row);
        if (col == 11) {
            // The editor value must be a numeric string; anything else is ignored and nothing is
            // saved.
            float newValue;
            try {
                newValue = Float.parseFloat((String) value);
            } catch (NumberFormatException e) {
                return;
            }
            tabel.total17 -= entry.getValInregEfectiva();
            tabel.total18 -= entry.getDifEfectiva();
            entry.setCantConsumata(newValue);
            FestiveLogic.getInstance().updateCantitate(tabel.idEvent, entry.getIdProdus(), newValue);
            entry.compute();
            tabel.total17 += entry.getValInregEfectiva();
            tabel.total18 += entry.getDifEfectiva();
            tabel.tm.fireTableRowsUpdated(row, row);
        }
    }
}
