/*
 * Read-only model for the recipe table of ShowRecipeDialog: each NewRecipeEntry row shows its name
 * and its quantity formatted by Utils.getString3Decimals.
 */
package ro.ixsanix.restaurant.gui;

import java.util.Vector;

import ro.ixsanix.restaurant.base.NewRecipeEntry;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.TmInterface;

class ShowRecipeTableModel implements TmInterface {


    final ShowRecipeDialog dialog;

    ShowRecipeTableModel(ShowRecipeDialog dialog) {
        this.dialog = dialog;
    }

    public Object getValueAt(int rowIndex, int columnIndex, Vector tableData) {
        NewRecipeEntry entry = (NewRecipeEntry) tableData.elementAt(rowIndex);

        switch (columnIndex) {
            case 0:
                return entry.getName();
            case 1:
                // Column 1 returns the String built by Utils.getString3Decimals, not the quantity
                // value itself; any other column gives null.
                return Utils.getString3Decimals(entry.getQuantity());
            default:
                return null;
        }
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector tableData) {
    }
}
