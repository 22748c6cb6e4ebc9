/*
 * Describes the corrections report for PrintLogic. It has one portrait column whose header and
 * rows pack several fields into a single string separated by '|'. A total line shows the summed
 * amount, and the start/stop criteria are the ones built by ReportDefinitionHandler.
 */
package ro.ixsanix.restaurant.logic;

import java.util.Hashtable;

import ro.ixsanix.restaurant.base.reports.CorrectionsEntry;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

class CorrectionsReport implements ReportInterface {
    /**
     * Sum of all correction amounts, shown with two decimals under column 0.
     */
    final float total;
    final Hashtable criteria;
    final ReportDefinitionHandler handler;

    CorrectionsReport(ReportDefinitionHandler handler, float total, Hashtable criteria) {
        this.handler = handler;
        this.total = total;
        this.criteria = criteria;
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public int getColumnSize(int colIndex) {
        return 1;
    }

    @Override
    public String getColumnName(int colIndex) {
        // Only index 0 has a header; any other index returns null.
        switch (colIndex) {
            case 0:
                return LangRoAll.produs + '|' + LangRoAll.cantitate + '|' + LangRoAll.valoare;
        }
        return null;
    }

    @Override
    public String getTotal(int colIndex) {
        if (colIndex == 0) {
            return LangRoAll.total + ": " + Utils.getString2Decimals(total);
        }
        return "";
    }

    @Override
    public String getReportTitle() {
        return "Raport corectii";
    }

    @Override
    public Hashtable getCriteria() {
        return criteria;
    }

    @Override
    public boolean isLandscape() {
        return false;
    }

    @Override
    public String getCellContent(Object object, int colIndex) {
        CorrectionsEntry entry = (CorrectionsEntry)object;
        // A null entry yields null instead of text. Quantity is formatted with three decimals and
        // the amount with two, and any other column index gets an empty string.
        if (entry == null) {
            return null;
        }
        if (colIndex == 0) {
            return entry.getWaiterName() + '|' + entry.getSupervisorName() + '|' + entry.getProdus()
                + '|' + Utils.getString3Decimals(entry.getQuantity())
                + '|' + Utils.getString2Decimals(entry.getSuma()) + '|' + entry.getDate();
        }
        return "";
    }
}
