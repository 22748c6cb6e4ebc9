/*
 * Adapts TouchOrderTableModel to three text columns: product, quantity and value. The product
 * label carries its preparation and extra details in brackets, and the value column is blanked for
 * virtual tables.
 */
package ro.ixsanix.restaurant.gui.orders;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.gui.touch.TouchOrderTableModel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.multilang.LangRoAll;

public class KeysTableModel extends TouchOrderTableModel
{

    /**
     * When true, column 2 shows an empty string instead of the sale total.
     */
    private boolean isTableVirtuala = false;

    public void setTableVirtuala(boolean tableVirtuala)
    {
        isTableVirtuala = tableVirtuala;
    }

    public KeysTableModel()
    {
        _columnNames = new String[]{LangRoAll.produs, LangRoAll.cantitate, LangRoAll.valoare};
        _columnTypes = new Class[]{String.class, String.class, String.class};
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        if (_sales == null)
        {
            return null;
        }
        if ((rowIndex > _sales.size()) || (rowIndex < 0) || (columnIndex < 0) || (columnIndex >= _columnNames.length))
        {
            return null;
        }
        Sale o = (Sale) _sales.elementAt(rowIndex);
        switch (columnIndex)
        {
            case 0:
                // Details are joined with ", " and the trailing separator is then cut. For
                // example, preparation "fript" with freeD1 2 and freeD2 1 gives "name (fript,
                // x/y)", where Utils formats both numbers to two decimals. freeD2 shows only when
                // freeD1 is above zero. With no details the label still ends in " ()".
                String s = o.getProductName();
                String mp = o.getModPreparare();
                String detalii = "";
                if (Validators.correctString(mp))
                {
                    detalii += (mp + ", ");
                }
                if (Validators.correctString(o.getFreeS1()))
                {
                    detalii += (o.getFreeS1() + ", ");
                }
                if (Validators.correctString(o.getFreeS2()))
                {
                    detalii += (o.getFreeS2() + ", ");
                }
                if (o.getFreeD1() > 0)
                {
                    detalii += (Utils.getString2Decimals(o.getFreeD1()) + "/" + Utils.getString2Decimals(o.getFreeD2()) + ", ");
                }
                if (detalii.endsWith(", "))
                {
                    detalii = detalii.substring(0, detalii.length() - 2);
                }
                s += " (" + detalii + ")";
                return s;
            case 1:
                // The quantity text comes ready-made from Sale.getQuantityForKeys.
                String cant = o.getQuantityForKeys();
                return cant;
            case 2:
                return isTableVirtuala ? "" : Utils.getString2Decimals(o.getTotal());
        }
        return null;
    }

}
