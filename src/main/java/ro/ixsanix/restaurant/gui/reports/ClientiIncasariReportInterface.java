/*
 * Describes the printed ClientiIncasari report: column names come from
 * ClientiIncasariReport.columns, the title from the panel's name and the criteria from its
 * printCriteria table. Cells repeat the table model's formatting, while the totals row copies the
 * text already shown in the panel's total labels instead of summing rows.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Hashtable;

import ro.ixsanix.utils.IncasareClientView;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

class ClientiIncasariReportInterface implements ReportInterface
{
    final ClientiIncasariReport panel;

    ClientiIncasariReportInterface(final ClientiIncasariReport panel) { this.panel = panel; }

    public int getColumnCount()
    {
        return ClientiIncasariReport.columns.length;
    }

    public int getColumnSize(int column)
    {
        return 1;
    }

    public String getColumnName(int column)
    {
        return ClientiIncasariReport.columns[column];
    }

    public String getTotal(int column)
    {
        // Column 0 labels the totals row, the date column stays blank, and columns 2 and 3 copy
        // totalSuma and totalDiscount as displayed; any other column gives null.
        switch (column)
        {
            case 0:
                return LangRoAll.total;
            case 1:
                return "";
            case 2:
                return panel.totalSuma.getText();
            case 3:
                return panel.totalDiscount.getText();
        }

        return null;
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

    public String getCellContent(Object obj, int column)
    {
        IncasareClientView item = (IncasareClientView) obj;
        switch (column)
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

        return null;
    }
}
