package ro.ixsanix.stocks.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import ro.ixsanix.stocks.StockTransferItem;
import ro.ixsanix.utils.gui.table.AbstractTM;

/**
 * Colors the transfer items: a product whose turnover in the period is critical is shown in red.
 */
public class AddTransferCellRenderer extends DefaultTableCellRenderer {

    private AbstractTM model;

    public AddTransferCellRenderer(AbstractTM model) {
        this.model = model;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        StockTransferItem item = (StockTransferItem) model.getObjectAt(row);
        if (isSelected) {
            return this;
        }
        setForeground(Color.BLACK);
        if (item.getRulajInPerioada() == StockTransferItem.RulajEnum.CRITICAL) {
            setBackground(Color.RED);
        } else {
            setBackground(Color.WHITE);
        }
        return this;
    }
}
