/*
 * Packs each monetar row into a single pipe-separated text column for printing. The header is
 * built from the panel's four column names in the same way. The total is a one-line summary taken
 * from the panel's totalSuma label.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Hashtable;

import ro.ixsanix.restaurant.base.MonetarView;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.multilang.LangRoAll;

class MonetarReportTextModel implements ReportInterface {

    final MonetarReportPanel panel;

    MonetarReportTextModel(MonetarReportPanel panel) {
        this.panel = panel;
    }

    public int getColumnCount() {
        return 1;
    }

    public int getColumnSize(int column) {
        return 1;
    }

    public String getColumnName(int column) {
        String returnMe = null;
        switch (column) {
            case 0:
                // The header names the same four parts as the cells: operator, mode, amount and date.
                String[] c = MonetarReportPanel.columns;
                // Indexes 0 to 3 are read directly, so the panel's columns array needs at least
                // four entries.
                returnMe = c[0] + "|" + c[1] + "|" + c[2] + "|" + c[3];
                break;
        }
        return returnMe;
    }

    public String getTotal(int column) {
        String returnMe = "";

        switch (column) {
            case 0:
                // The result has the form "<total label>: <panel text>"; other columns get an
                // empty total.
                returnMe = LangRoAll.total + ": " + panel.totalSuma.getText();
        }

        return returnMe;
    }

    public String getReportTitle() {
        return panel.getName();
    }

    public Hashtable getCriteria() {
        return panel.printCriteria;
    }

    public boolean isLandscape() {
        return false;
    }

    public String getCellContent(Object object, int column) {
        String returnMe = "";
        switch (column) {
            case 0:
                MonetarView monetar = (MonetarView) object;
                // The amount and date are concatenated in their default string form. They do not
                // use the two-decimal and date-time formats of the tabular model.
                returnMe = panel.getFirstColumnValue(monetar) + "|" +
                        monetar.getModPlata() + (Validators.correctString(monetar.getDetalii()) ? (" (" + monetar.getDetalii() + ")") : "") + "|" +
                        monetar.getSuma() + "|" + monetar.getData();
                break;
        }
        return returnMe;
    }
}
