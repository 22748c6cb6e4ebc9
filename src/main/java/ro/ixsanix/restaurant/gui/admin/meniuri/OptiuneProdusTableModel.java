/*
 * Turns a menu's option entries into read-only table cells, in the column order that
 * OptiuniProdusPanel.buildColumns names: option, price, category, product, quantity.
 */
package ro.ixsanix.restaurant.gui.admin.meniuri;

import java.util.Vector;

import ro.ixsanix.restaurant.base.OptiuneProdus;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.TmInterface;

class OptiuneProdusTableModel implements TmInterface {
    final OptiuniProdusPanel panel;

    OptiuneProdusTableModel(OptiuniProdusPanel panel) {
        this.panel = panel;
    }

    /**
     * Option, category and product are returned as objects for the table to render, while price
     * and quantity become two-decimal strings. A column past 4 gives null, and each row must be an
     * OptiuneProdus.
     */
    public Object getValueAt(int rowIndex, int colIndex, Vector dataCache) {
        OptiuneProdus optiune = (OptiuneProdus) dataCache.elementAt(rowIndex);
        switch (colIndex) {
            case 0:
                return optiune.getOptiune();
            case 1:
                return Utils.getString2Decimals(optiune.getPret());
            case 2:
                return optiune.getCategorie();
            case 3:
                return optiune.getProduct();
            case 4:
                return Utils.getString2Decimals(optiune.getCantitate());
        }
        return null;
    }

    public boolean isCellEditable(int rowIndex, int colIndex) {
        return false;
    }

    public void setValueAt(Object obj, int rowIndex, int colIndex, Vector dataCache) {
    }
}
