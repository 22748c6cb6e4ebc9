/*
 * Colours every cell of a disk row by the state of the DiskPanelEntry behind it, read from the
 * model's data by row index rather than from the cell value.
 */
package ro.ixsanix.monitor.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import ro.ixsanix.utils.gui.table.AbstractTM;

public class DiskPanelCellRenderer extends DefaultTableCellRenderer {

    private AbstractTM tableModel;

    public DiskPanelCellRenderer(AbstractTM tableModel) {
        this.tableModel = tableModel;
    }

    /**
     * The superclass call sets the text and selection first, and the colours set afterwards
     * replace the selection highlight.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        DiskPanelEntry entry = (DiskPanelEntry)tableModel.getData().elementAt(row);
        if( entry.isMonitor() ){
            // Critical is checked before warning, so a row past both limits shows red. Monitored
            // rows within both limits show green, and unmonitored rows stay white.
            if( entry.isCritical() ){
                setBackground(Color.RED);
                setForeground(Color.BLACK);
            } else {
                if( entry.isWarning() ){
                    setBackground(Color.YELLOW);
                    setForeground(Color.BLACK);
                } else {
                    setBackground(Color.GREEN);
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
