/*
 * Read-only table model for the ClientiIncasari report, where each row is an IncasareClientView
 * shown as client, date, total and discount, with the last two rounded to two decimals.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Vector;

import ro.ixsanix.utils.IncasareClientView;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.TmInterface;

class ClientiIncasariTableModel implements TmInterface
{
    final ClientiIncasariReport panel;

    ClientiIncasariTableModel(final ClientiIncasariReport panel) { this.panel = panel; }

    /**
     * Edits are ignored, consistent with isCellEditable returning false for every cell.
     */
    public void setValueAt(Object obj, int row, int column, Vector data)
    {
    }

    public boolean isCellEditable(int row, int column)
    {
        return false;
    }

    public Object getValueAt(int row, int column, Vector data)
    {
        IncasareClientView item = (IncasareClientView) data.elementAt(row);
        switch(column)
        {
            case 0:
                return item.getClient();
            case 1:
                return item.getData();
            case 2:
                return Utils.getString2Decimals(item.getTotal());
            case 3:
                return Utils.getString2Decimals(item.getDiscount());
        }

        // A column outside 0 to 3 gives null.
        return null;
    }
}
