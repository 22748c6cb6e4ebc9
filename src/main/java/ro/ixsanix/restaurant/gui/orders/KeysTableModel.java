/*
 * Shows order sales as three text columns: product name with its preparation note, quantity and
 * value. It keeps the data and behaviour of TouchOrderTableModel and only replaces the column
 * headers, the column classes and how each cell is rendered, while setTableVirtuala switches the
 * value column to blank.
 */
package ro.ixsanix.restaurant.gui.orders;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.gui.touch.TouchOrderTableModel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.multilang.LangRoAll;

public class KeysTableModel extends TouchOrderTableModel {

    private boolean isTableVirtuala = false;

    public void setTableVirtuala(boolean val) {
    	isTableVirtuala = val;
    }

    public KeysTableModel () {
        // Overwrites the column arrays inherited from TouchOrderTableModel; all three columns are
        // declared String, as the name and value cells are returned as text.
        _columnNames = new String[] {
                             LangRoAll.produs,
                             LangRoAll.cantitate,
                             LangRoAll.valoare};
        _columnTypes = new Class[] {
                          String.class,
                          String.class,
                          String.class};
    }

    public Object getValueAt (int row, int col) {
        if (_sales == null) return null;
        if (row > _sales.size() || row < 0) return null;
        if (col < 0 || col >= _columnNames.length) return null;

        Sale sh = (Sale) _sales.elementAt(row);
        switch (col) {
            case 0:
                // product name
                String productName = sh.getProductName();
                // modificari la preparare
                String modPreparare = sh.getModPreparare();
                // The note is added in parentheses only when Validators.correctString accepts it,
                // so a name with note gives "Name (note)" and otherwise the bare name.
                if (Validators.correctString(modPreparare)) {
                    productName = productName + " (" + modPreparare + ")";
                }
                return productName;
            case 1:
                // cantitate portie
                return sh.getQuantityForKeys();
            case 2:
                // valoare
            	if (isTableVirtuala)
            		return "";
                return Utils.getString2Decimals(sh.getTotal());

            default:
                return null;
        }
    }
}
