/*
 * Colours the lot report table. The product column turns yellow for entries flagged selected, and
 * the expiry column takes its background from the entry's expiry status colour. Every other cell
 * is reset to black on white.
 */
package ro.ixsanix.stocks.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import ro.ixsanix.utils.gui.table.AbstractTM;

public class LoturiReportCellRenderer extends DefaultTableCellRenderer {

    private AbstractTM model;

    public LoturiReportCellRenderer(AbstractTM model) {
        this.model = model;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The superclass call sets the cell text and default look first; the colours below
        // override it afterwards.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // The row index is used directly on the model data, so the table's row order must match
        // the model's.
        LoturiReportEntry se = (LoturiReportEntry) model.getData().elementAt(row);
        switch (column) {
            case 0:
                if (se.isSelected()) {
                    setBackground(Color.YELLOW);
                    setForeground(Color.BLACK);
                } else {
                    setBackground(Color.WHITE);
                    setForeground(Color.BLACK);
                }
                break;

            case 4:
                setBackground(se.getExpirare_status().getColor());
                break;

            default:
                setBackground(Color.WHITE);
                setForeground(Color.BLACK);
        }
        return this;
    }
}
