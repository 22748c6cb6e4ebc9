/*
 * Supplies the report table's cell values from the row data vector passed by the table framework.
 * Columns 0 to 4 show the first-column value, product, quantity, sum and date, in the same formats
 * as NoteDetailReport. All cells are read-only.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Vector;

import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.TmInterface;

class NoteTableModel implements TmInterface {
    final NoteReportPanel panel;

    NoteTableModel(final NoteReportPanel panel) {
        this.panel = panel;
    }

    @Override
	public Object getValueAt(int row, int col, Vector data) {
        NoteView nv = (NoteView) data.elementAt(row);

        switch (col) {
            case 0:
                // The first column is delegated to the panel, so its meaning follows whatever the
                // panel computes for the row.
                return panel.getFirstColumnValue(nv);

            case 1:
                return nv.getProdus();

            case 2:
                return Utils.getString3Decimals(nv.getCantitate());

            case 3:
                return Utils.getString2Decimals(nv.getSuma());

            case 4:
                // A missing date is shown as an empty string rather than null.
                return (nv.getData() != null) ? Formatters.DATE_AND_TIME_FORMAT.format(nv.getData()) : "";
        }

        return null;
    }

    @Override
	public boolean isCellEditable(int row, int col) {
        // Because no cell is editable, setValueAt below is never expected to receive edits and
        // ignores any it gets.
        return false;
    }

    @Override
	public void setValueAt(Object value, int row, int col, Vector data) {
    }
}
