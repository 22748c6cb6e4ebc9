/*
 * Describes Tabel 2 to the printing code, in landscape. Columns and cell text are taken from
 * FestiveTabel2, every column has size 1, and a totals row is built from the table's running total
 * fields.
 */
package ro.ixsanix.restaurant.gui.festive;

import java.util.Hashtable;

import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

class Tabel2Report implements ReportInterface {
    final Tabel2PrintListener printListener;
    final Hashtable criteria;

    Tabel2Report(Tabel2PrintListener printListener, Hashtable criteria) {
        this.printListener = printListener;
        this.criteria = criteria;
    }

    public int getColumnCount() {
        return printListener.tabel.buildColumns().length;
    }

    public int getColumnSize(int n) {
        return 1;
    }

    public String getColumnName(int n) {
        return printListener.tabel.buildColumns()[n];
    }

    public String getReportTitle() {
        return "Tabel 2 - Consum efectiv de marfa";
    }

    public Hashtable getCriteria() {
        return criteria;
    }

    public boolean isLandscape() {
        return true;
    }

    /**
     * The rows passed to the report must be FestiveTabel2Entry objects, or this cast throws
     * ClassCastException.
     */
    public String getCellContent(Object o, int col) {
        return printListener.tabel.getValueAtRow(((FestiveTabel2Entry) o), col);
    }

    /**
     * Column 0 carries the total label. Each numbered column shows the total field whose number is
     * two higher, so column 4 reads total6 and column 16 reads total18. Every other column is
     * blank. total17 and total18 are adjusted when column 11 is edited in Tabel2TableModelAdapter,
     * so a print made after an edit includes the change.
     */
    public String getTotal(int col) {
        switch (col) {
            case 0:
                return LangRoAll.total;
            case 4:
                return Utils.getString2Decimals(printListener.tabel.total6);
            case 6:
                return Utils.getString2Decimals(printListener.tabel.total8);
            case 8:
                return Utils.getString2Decimals(printListener.tabel.total10);
            case 9:
                return Utils.getString2Decimals(printListener.tabel.total11);
            case 10:
                return Utils.getString2Decimals(printListener.tabel.total12);
            case 13:
                return Utils.getString2Decimals(printListener.tabel.total15);
            case 15:
                return Utils.getString2Decimals(printListener.tabel.total17);
            case 16:
                return Utils.getString2Decimals(printListener.tabel.total18);
            default:
                return "";
        }
    }
}
