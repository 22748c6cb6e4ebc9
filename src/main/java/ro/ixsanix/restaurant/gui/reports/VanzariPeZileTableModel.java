/*
 * Read-only table model for the VanzariPeZile report. Column 0 shows the date, column 1 the total,
 * and each later column the matching element of getTotalPeSectii, all rounded to two decimals.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Vector;

import ro.ixsanix.restaurant.VanzariPeZileEntry;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.TmInterface;

class VanzariPeZileTableModel implements TmInterface
{
    final VanzariPeZileReport panel;

    VanzariPeZileTableModel(final VanzariPeZileReport panel) { this.panel = panel; }

    public void setValueAt(Object obj, int row, int column, Vector data)
    {
    }

    public boolean isCellEditable(int row, int column)
    {
        return false;
    }

    public Object getValueAt(int row, int column, Vector data)
    {
        VanzariPeZileEntry vpze = (VanzariPeZileEntry) data.elementAt(row);
        switch (column)
        {
            case 0 :
                return vpze.getData();
            case 1 :
                return Utils.getString2Decimals(vpze.getTotal());
            default:
                // per-section totals start at column 2
                if (column - 2 < vpze.getTotalPeSectii().size())
                {
                    Float val = (Float) vpze.getTotalPeSectii().elementAt(column - 2);
                    return Utils.getString2Decimals(val);
                }
        }
        // A section column past the end of the entry's list ends here and shows the Integer 0
        // rather than a formatted string; with three section values and five section columns, the
        // last two cells show 0.
        return 0;
    }
}
