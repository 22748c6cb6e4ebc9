/*
 * Colors an ERP sales table row by asking GuiUtilsRest for the background of that row's platou id,
 * taken from the model given to the constructor.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import java.awt.Color;

import javax.swing.table.AbstractTableModel;

import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.utils.gui.ColorProvider;

public class ErpSalesColorProvider implements ColorProvider {
    private ErpSalesTableModel tableModel;

    public ErpSalesColorProvider(ErpSalesTableModel tableModel) {
        this.tableModel = tableModel;
    }

    public Color getColorForLine(int line, AbstractTableModel tableModel) {
        if (line < this.tableModel.getRowCount()) {
            return GuiUtilsRest.getTableBgColor(this.tableModel.getEntryAtRow(line).getIdPlatou());
        } else {
            return GuiUtilsRest.getTableBgColor(-1);
        }

    }
}
