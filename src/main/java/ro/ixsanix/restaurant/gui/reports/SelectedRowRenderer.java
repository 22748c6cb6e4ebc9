/*
 * Colours report cells by the NoteView selection flag that the mouse and select-all handlers
 * maintain, not by JTable's own selection.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import ro.ixsanix.utils.NoteView;

class SelectedRowRenderer extends DefaultTableCellRenderer {
    final NoteReportPanel panel;

    SelectedRowRenderer(final NoteReportPanel panel) {
        this.panel = panel;
    }

    @Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // The superclass call sets text and font first. The colours set afterwards override its
        // selection highlight.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // The row index is looked up in panel.data, which requires the view rows to match the data
        // order.
        NoteView nv = (NoteView) panel.data.elementAt(row);

        if (nv.isSelected() == false) {
            setBackground(Color.WHITE);
            setForeground(Color.BLACK);
        } else {
            setBackground(Color.YELLOW);
            setForeground(Color.BLACK);
        }

        return this;
    }
}
