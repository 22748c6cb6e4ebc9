/*
 * Supplies the print layout of the adaos report: single-unit columns named from
 * AdaosReportPanel.columns, portrait pages, no totals row and an empty criteria table. Each
 * printed cell is read from an AdaosReportEntry, and every numeric column is rounded to two
 * decimals.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Hashtable;

import ro.ixsanix.restaurant.AdaosReportEntry;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ReportInterface;

class AdaosReportInterface implements ReportInterface
{
    final AdaosReportPanel panel;

    AdaosReportInterface(final AdaosReportPanel panel) { this.panel = panel; }

    public int getColumnCount()
    {
        return AdaosReportPanel.columns.length;
    }

    public int getColumnSize(int column)
    {
        return 1;
    }

    public String getColumnName(int column)
    {
        return AdaosReportPanel.columns[column];
    }

    public String getTotal(int column)
    {
        return "";
    }

    public String getReportTitle()
    {
        return "Raport adaos";
    }

    public Hashtable getCriteria()
    {
        return new Hashtable();
    }

    public boolean isLandscape()
    {
        return false;
    }

    /**
     * Unlike the table model, this prints the numeric values even when the entry is not completed;
     * a column outside 0 to 5 yields null.
     */
    public String getCellContent(Object obj, int column)
    {
        AdaosReportEntry entry = (AdaosReportEntry) obj;
        switch (column)
        {
            case 0 :
                return entry.getProdus();
            case 1 :
                return Utils.getString2Decimals(entry.getPretVanzare());
            case 2 :
                return Utils.getString2Decimals(entry.getValIngrediente());
            case 3 :
                return Utils.getString2Decimals(entry.getDiffValoare());
            case 4 :
                return Utils.getString2Decimals(entry.getAdaosCoef());
            case 5 :
                return Utils.getString2Decimals(entry.getAdaosProcent());
        }

        return null;
    }
}
