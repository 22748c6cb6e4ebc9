/*
 * Describes a portrait report of purchase needs: column titles come from
 * AchizitiiNecesarReport.columns, the title is the report's name, there are no criteria, and each
 * column's total is an empty string.
 */
package ro.ixsanix.restaurant.gui.achizitii;

import java.util.Hashtable;

import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ReportInterface;

class NecesarReportAdapter implements ReportInterface {
    final AchizitiiNecesarReport report;

    NecesarReportAdapter(AchizitiiNecesarReport report) {
        this.report = report;
    }

    public int getColumnCount() {
        return AchizitiiNecesarReport.columns.length;
    }

    /**
     * Every column gets the same size, 1, whatever its index.
     */
    public int getColumnSize(int param) {
        return 1;
    }

    public String getColumnName(int colNum) {
        return AchizitiiNecesarReport.columns[colNum];
    }

    public String getTotal(int colNum) {
        return "";
    }

    public String getReportTitle() {
        return report.getName();
    }

    public Hashtable getCriteria() {
        return new Hashtable();
    }

    public boolean isLandscape() {
        return false;
    }

    /**
     * Each row must be a NecesarReportEntry; product and unit are returned as they are, the three
     * quantities as two-decimal strings, and a column past 4 gives null.
     */
    public String getCellContent(Object obj, int colNum) {
        NecesarReportEntry entry = (NecesarReportEntry) obj;
        switch (colNum) {
            case 0:
                return entry.getProdus();
            case 1:
                return entry.getUm();
            case 2:
                return Utils.getString2Decimals(entry.getNecesar());
            case 3:
                return Utils.getString2Decimals(entry.getExistent());
            case 4:
                return Utils.getString2Decimals(entry.getDeAchizitionat());
        }
        return null;
    }
}
