/*
 * Read-only table model for the Comenzi report, with one ComenziReportEntry per row. The stock
 * column always shows two decimals. The getConsum, getMedieConsum and getComanda columns show
 * empty text unless their value is above zero, so an entry with all three at zero shows only its
 * product and stock.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Vector;

import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.TmInterface;

class ComenziTableModel implements TmInterface
{
    final ComenziReportPanel panel;

    ComenziTableModel(final ComenziReportPanel panel)
    {
        this.panel = panel;
    }

    public void setValueAt(Object obj, int row, int column, Vector data)
    {
    }

    public boolean isCellEditable(int row, int column)
    {
        return false;
    }

    public Object getValueAt(int row, int column, Vector data)
    {
        ComenziReportEntry ire = (ComenziReportEntry) data.elementAt(row);
        switch(column)
        {
            case 0:
                return ire.getProdus();
            case 1:
                return Utils.getString2Decimals(ire.getStoc());
            case 2:
                // Each value is cast to float before it is compared with zero and formatted.
                float consum = (float) ire.getConsum();
                if (consum > 0f)
                {
                    return Utils.getString2Decimals(consum);
                }
                else
                {
                    return "";
                }
            case 3:
                float mconsum = (float) ire.getMedieConsum();
                if (mconsum > 0f)
                {
                    return Utils.getString2Decimals(mconsum);
                }
                else
                {
                    return "";
                }
            case 4:
                float comanda = (float) ire.getComanda();
                if (comanda > 0f)
                {
                    return Utils.getString2Decimals(comanda);
                }
                else
                {
                    return "";
                }
        }

        // A column beyond 4 gives null.
        return null;
    }
}
