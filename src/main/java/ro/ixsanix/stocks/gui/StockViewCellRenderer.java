package ro.ixsanix.stocks.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import ro.ixsanix.utils.gui.table.AbstractTM;

/**
 * Colors the rows of the stock view: entries marked for merging are yellow, stocks under the
 * critical level red and under the warning level orange.
 */
public class StockViewCellRenderer extends DefaultTableCellRenderer {

    private AbstractTM model;

    public StockViewCellRenderer(AbstractTM model) {
        this.model = model;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        StockViewEntry entry = (StockViewEntry) model.getObjectAt(row);
        if (isSelected) {
            return this;
        }
        setForeground(Color.BLACK);
        if (entry.isSelected()) {
            setBackground(Color.YELLOW);
        } else if (entry.isCritical()) {
            setBackground(Color.RED);
        } else if (entry.isWarning()) {
            setBackground(Color.ORANGE);
        } else {
            setBackground(Color.WHITE);
        }
        return this;
    }
}
