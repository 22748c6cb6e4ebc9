package ro.ixsanix.restaurant.gui.reports;

import java.util.Hashtable;

import ro.ixsanix.restaurant.FoodCostEntry;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Print layout for the food cost report. The totals row reads the panel's label texts, so it
 * reflects whatever those labels showed at the time of printing.
 */
class FoodCostReportInterface implements ReportInterface {

    final FoodCostPanel panel;

    FoodCostReportInterface(final FoodCostPanel panel) {
        this.panel = panel;
    }

    public int getColumnCount() {
        return FoodCostPanel.columns.length;
    }

    /**
     * Every column gets the same width weight of 1.
     */
    public int getColumnSize(int index) {
        switch (index) {
            default:
                return 1;
        }
    }

    public String getColumnName(int index) {
        return FoodCostPanel.columns[index];
    }

    public String getTotal(int index) {
        switch (index) {
            case 0:
                return LangRoAll.total;
            // The sale price column has no total and prints as an empty string.
            case 1:
                return "";
            case 2:
                return panel.totalCostLabel.getText();
            case 3:
                return panel.totalVzLabel.getText();
            case 4:
                return panel.costMediuLabel.getText();
            case 5:
                return panel.adaosMediuLabel.getText();

        }
        return null;
    }

    public String getReportTitle() {
        return panel.getName();
    }

    /**
     * This returns the panel's own table itself, so the criteria printed are whatever the panel
     * last stored there.
     */
    public Hashtable getCriteria() {
        return panel.printCriteria;
    }

    public boolean isLandscape() {
        return false;
    }

    public String getCellContent(Object object, int index) {
        FoodCostEntry entry = (FoodCostEntry) object;
        switch (index) {
            case 0:
                return entry.getProdus();
            case 1:
                return Utils.getString2Decimals(entry.getPretVanzare());
            case 2:
                return Utils.getString2Decimals(entry.getCosturi());
            case  3:
                return Utils.getString2Decimals(entry.getVanzare());
            case 4:
                return Utils.getString2Decimals(entry.getFoodCost());
            case  5:
                return Utils.getString2Decimals(entry.getAdaos());
            default:
                return null;
        }
    }

}
