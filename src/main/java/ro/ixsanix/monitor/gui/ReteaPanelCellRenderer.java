/*
 * Colours each host and port cell by the state of its row's entry. Unmonitored rows are white.
 * Monitored rows are yellow while unknown, green when reachable and red otherwise, and text is
 * always black.
 */
package ro.ixsanix.monitor.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import ro.ixsanix.utils.gui.table.AbstractTM;

public class ReteaPanelCellRenderer extends DefaultTableCellRenderer {
    private AbstractTM tableModel;

    public ReteaPanelCellRenderer(AbstractTM tableModel) {
        this.tableModel = tableModel;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        // The superclass sets the text and selection colours first, and the status background
        // below then replaces any selection highlight.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
        // The view row index is used directly on the model data, so this stays correct only while
        // view and model rows are in the same order.
        ReteaPanelEntry rpe = (ReteaPanelEntry) tableModel.getData().elementAt(row);
        if (rpe.isMonitor()) {
            if (rpe.isUnknown()) {
                setBackground(Color.YELLOW);
                setForeground(Color.BLACK);
            } else {
                if (rpe.isReachable()) {
                    setBackground(Color.GREEN);
                    setForeground(Color.BLACK);
                } else {
                    setBackground(Color.RED);
                    setForeground(Color.BLACK);
                }
            }
        } else {
            setBackground(Color.WHITE);
            setForeground(Color.BLACK);
        }
        return this;
    }
}
