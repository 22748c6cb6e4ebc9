package ro.ixsanix.restaurant.gui.reports;

import java.util.Vector;

import ro.ixsanix.restaurant.FoodCostEntry;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.TmInterface;

/**
 * Read-only table model. Columns 0 to 5 match FoodCostPanel.columns, and the numeric values are
 * shown with two decimals.
 */
class FoodCostTableModel implements TmInterface {

    final FoodCostPanel panel;

    FoodCostTableModel(final FoodCostPanel panel) {
        this.panel = panel;
    }

    /**
     * Intentionally empty, since isCellEditable always returns false and no edit ever reaches
     * here.
     */
    public void setValueAt(Object aValue, int row, int col, Vector data) {

    }

    public boolean isCellEditable(int row, int col) {
        return false;
    }

    public Object getValueAt(int row, int col, Vector data) {
        FoodCostEntry entry = (FoodCostEntry) data.elementAt(row);
        switch (col) {
            case 0:
                return entry.getProdus();
            case 1:
                return Utils.getString2Decimals(entry.getPretVanzare());
            case 2:
                return Utils.getString2Decimals(entry.getCosturi());
            case  3:
                return Utils.getString2Decimals(entry.getVanzare());
            case 4:
                return Utils.getString2Decimals(entry.getFoodCost());
            case  5:
                return Utils.getString2Decimals(entry.getAdaos());
        }
        return null;
    }

}
