package ro.ixsanix.restaurant.gui.orders;

import java.awt.Color;

import javax.swing.table.AbstractTableModel;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.utils.gui.ColorProvider;

/**
 * Clasa care asigneaza o culoare fiecarei linii din tabelul bonului,
 * in functie de platoul produsului.
 */
public class BonTmColorProvider implements ColorProvider {
    /**
     * @see ro.ixsanix.utils.gui.ColorProvider#getColorForLine(int, javax.swing.table.AbstractTableModel)
     */
    public Color getColorForLine(int row, AbstractTableModel atm) {
        // Only works with a BonTableModel; the row must be within the current list of sales.
        BonTableModel ttm = (BonTableModel) atm;
        Sale sale = (Sale) ttm.getAllTempSales().elementAt(row);
        // The row colour depends only on the platter id, so lines of one platter share a colour.
        return GuiUtilsRest.getTableBgColor(sale.getIdPlatou());
    }
}
