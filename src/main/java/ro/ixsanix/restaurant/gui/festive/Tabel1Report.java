/*
 * Describes Tabel 1 to the printing code. The column count and names come from the table's
 * buildColumns, which is called again on every request. Each cell comes from getValueAtRow for a
 * FestiveTabel1Entry row. The report is printed landscape, every column has size 1, and every
 * total is blank.
 */
package ro.ixsanix.restaurant.gui.festive;

import java.util.Hashtable;

import ro.ixsanix.utils.gui.ReportInterface;

class Tabel1Report implements ReportInterface {
    final Tabel1PrintListener printListener;
    final Hashtable criteria;

    Tabel1Report(Tabel1PrintListener printListener, Hashtable criteria) {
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
        return "Tabel 1 - Lista necesar";
    }

    public Hashtable getCriteria() {
        return criteria;
    }

    public boolean isLandscape() {
        return true;
    }

    /**
     * The rows passed to the report must be FestiveTabel1Entry objects, or this cast throws
     * ClassCastException.
     */
    public String getCellContent(Object o, int col) {
        return printListener.tabel.getValueAtRow(((FestiveTabel1Entry) o), col);
    }

    public String getTotal(int col) {
        return "";
    }
}
