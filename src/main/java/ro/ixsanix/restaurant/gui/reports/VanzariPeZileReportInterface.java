package ro.ixsanix.restaurant.gui.reports;

import java.util.Hashtable;

import ro.ixsanix.restaurant.VanzariPeZileEntry;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Print layout for the daily sales report, with one slot per entry in panel.columns.
 */
class VanzariPeZileReportInterface implements ReportInterface
{
    final VanzariPeZileReport panel;

    VanzariPeZileReportInterface(final VanzariPeZileReport panel) { this.panel = panel; }

    public int getColumnCount()
    {
        return panel.columns.length;
    }

    public int getColumnSize(int column)
    {
        return 1;
    }

    public String getColumnName(int column)
    {
        return panel.columns[column];
    }

    /**
     * The total row repeats the values already shown in the panel labels instead of recomputing
     * them.
     */
    public String getTotal(int column)
    {
        switch(column)
        {
            case 0 : return LangRoAll.total;
            case 1 :
                return panel.totalLabel.getText();
            default:
                // The section label is looked up by the column index offset by the two leading
                // columns, so sectiiLabels lines up with the section columns only.
                return panel.sectiiLabels[column - 2].getText();
        }
    }

    public String getReportTitle()
    {
        return panel.getName();
    }

    public Hashtable getCriteria()
    {
        return panel.printCriteria;
    }

    public boolean isLandscape()
    {
        return false;
    }

    /**
     * Like the table model, a row with fewer section totals than columns shows 0 in the missing
     * cells.
     */
    public String getCellContent(Object obj, int column)
    {
        VanzariPeZileEntry vpze = (VanzariPeZileEntry) obj;
        switch (column)
        {
            case 0 :
                return vpze.getData();
            case 1:
                return Utils.getString2Decimals(vpze.getTotal());
            default:
                if (column - 2 < vpze.getTotalPeSectii().size())
                {
                    Float val = (Float) vpze.getTotalPeSectii().elementAt(column - 2);
                    return Utils.getString2Decimals(val);
                }
                return "0";
        }
    }
}
