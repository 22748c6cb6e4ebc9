/*
 * Colours each row of the touch order table by the platou id of its entry, using the colour for -1
 * on rows past the stored model's row count; the model passed in is ignored in favour of the
 * stored one.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.Color;

import javax.swing.table.AbstractTableModel;

import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.utils.gui.ColorProvider;

public class TouchOrderColorProvider implements ColorProvider {

    private TouchOrderTableModel tableModel;

    public TouchOrderColorProvider(TouchOrderTableModel tableModel) {
        this.tableModel = tableModel;
    }

    public Color getColorForLine(int row, AbstractTableModel model) {
        if (row < tableModel.getRowCount()) {
            return GuiUtilsRest.getTableBgColor(tableModel.getEntryAtRow(row).getIdPlatou());
        } else {
            return GuiUtilsRest.getTableBgColor(-1);
        }
    }
}
