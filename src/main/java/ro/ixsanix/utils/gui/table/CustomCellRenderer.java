/*
 * Draws each table cell as plain text, with null shown as an empty string, on a background colour
 * that a ColorProvider picks from the row index and the model.
 */
package ro.ixsanix.utils.gui.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import ro.ixsanix.utils.gui.ColorProvider;

public class CustomCellRenderer extends DefaultTableCellRenderer {


    private ColorProvider colorProvider;
    private AbstractTableModel model;

    public CustomCellRenderer(ColorProvider cp, AbstractTableModel model) {
        colorProvider = cp;
        this.model = model;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // isSelected and hasFocus are not used, so the provider's colour is the only background,
        // selected or not.
        if (value == null) {
            value = "";
        }
        setText(String.valueOf(value));
        setBackground(colorProvider.getColorForLine(row,model));
        return this;
    }
}
