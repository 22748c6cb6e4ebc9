/*
 * Backs the adaos table by reading AdaosReportEntry rows from the shared data vector and letting
 * the user edit the sale price or one of the three adaos columns. An edit hands the typed number
 * to the entry's matching compute method, repaints that row through panel.tm and then saves the
 * entry's sale price. The price is saved either for its recipe through RestLogic or for its stock
 * item through StockLogic. Column indexes match those used by AdaosReportInterface, with columns 1
 * to 5 showing getPretVanzare, getValIngrediente, getDiffValoare, getAdaosCoef and
 * getAdaosProcent.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Vector;

import ro.ixsanix.restaurant.AdaosReportEntry;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.TmInterface;

class AdaosReportTableModel implements TmInterface
{
    final AdaosReportPanel panel;

    AdaosReportTableModel(final AdaosReportPanel panel) { this.panel = panel; }

    @Override
    public void setValueAt(Object obj, int row, int column, Vector data)
    {
        AdaosReportEntry item = (AdaosReportEntry) data.elementAt(row);
        String soomeEntered = (String) obj;
        // Text that fails the float check is dropped without a message, so the entry and the saved
        // price stay as they were.
        if (!Validators.correctFloat(soomeEntered))
        {
            return;
        }

        float newValue = Float.parseFloat(soomeEntered);

        // Column 2 has no case because isCellEditable never lets it be edited; each case tells the
        // entry which value the typed number sets.
        switch(column)
        {
            case 1:
                item.computeByPretVanzare(newValue);
                break;
            case 3:
                item.computeByAdaosDiferenta(newValue);
                break;
            case 4:
                item.computeByAdaosCoeficient(newValue);
                break;
            case 5:
                item.computeByAdaosProcent(newValue);
                break;
        }

        // The row is repainted before the price is saved, so the table already shows the
        // recomputed values.
        panel.tm.fireTableRowsUpdated(row, row);

        // The recomputed sale price of the entry is stored for the recipe, or else for the stock
        // item, for every editable column, including the markup columns.
        if (item.getIdReteta() > 0) {
            RestLogic.getInstance().setPriceForRetetaProduct(item.getIdReteta(), (float) item.getPretVanzare(), true);
        } else if (item.getIdStock() > 0) {
            StockLogic.getInstance().updatePriceForStock(item.getIdStock(), item.getPretVanzare());
        }
    }

    /**
     * Only columns 1, 3, 4 and 5 accept edits, which are exactly the columns setValueAt handles.
     */
    public boolean isCellEditable(int row, int column)
    {
        switch (column)
        {
            case 1 :
                return true;
            case 5 :
                return true;
            case 3 :
                return true;
            case 4 :
                return true;
        }

        return false;
    }

    /**
     * The product name always shows, numeric cells of an entry that is not completed show as empty
     * text, and an unknown column gives null.
     */
    public Object getValueAt(int row, int column, Vector data)
    {
        AdaosReportEntry item = (AdaosReportEntry) data.elementAt(row);
        switch(column)
        {
            case 0:
                return item.getProdus();
            case 1:
                if (item.isCompleted())
                    return Utils.getString2Decimals(item.getPretVanzare());
                else
                    return "";
            case 2 :
                if (item.isCompleted())
                    return Utils.getString2Decimals(item.getValIngrediente());
                else
                    return "";
            case 3 :
                if (item.isCompleted())
                    return Utils.getString2Decimals(item.getDiffValoare());
                else
                    return "";
            case 4 :
                if (item.isCompleted())
                    return Utils.getString2Decimals(item.getAdaosCoef());
                else
                    return "";
            case 5 :
                if (item.isCompleted())
                    return Utils.getString2Decimals(item.getAdaosProcent());
                else
                    return "";
        }

        return null;
    }
}
