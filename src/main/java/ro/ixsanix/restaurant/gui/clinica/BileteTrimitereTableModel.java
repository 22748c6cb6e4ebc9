/*
 * Turns each NoteView row into display strings for a read-only, five-column table: the first
 * column joins two of the note's values into one string, and the others show product, quantity,
 * amount and date and time.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.util.Vector;

import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.TmInterface;

class BileteTrimitereTableModel implements TmInterface {

    final ro.ixsanix.restaurant.gui.clinica.BileteTrimitereReport report;

    BileteTrimitereTableModel(BileteTrimitereReport report) {
        this.report = report;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
        // Every element of the row vector must be a NoteView, or this cast fails. Columns 0 and 4
        // give an empty string when the note has no date, so a dateless row shows "" in both.
        NoteView nota = (NoteView) data.elementAt(rowIndex);
        switch (columnIndex) {
            case 0:
                return nota.getData()!=null ? nota.getOspatarMasa() + "," + Utils.getString2Decimals(nota.getTotalNota()) :"";
            case 1:
                return nota.getProdus();
            case 2:
                return Utils.getString3Decimals(nota.getCantitate());
            case 3:
                return Utils.getString2Decimals(nota.getSuma());
            case 4:
                return nota.getData() != null ? Formatters.DATE_AND_TIME_FORMAT.format(nota.getData()) : "";
        }
        // Any column index outside 0 to 4 yields null.
        return null;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // No cell is editable, and setValueAt below ignores its arguments.
        return false;
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex, Vector data) {
    }
}
