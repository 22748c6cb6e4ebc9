/*
 * Feeds monetar rows to the generic printable report as four columns. These are the panel's
 * first-column value, the mode with optional details, the amount to two decimals, and the date and
 * time. The title, criteria and total are read from the panel at print time. The printout
 * therefore shows whatever total the panel last displayed.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Hashtable;

import ro.ixsanix.restaurant.base.MonetarView;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.multilang.LangRoAll;

class MonetarReportModel implements ReportInterface {

    final MonetarReportPanel panel;

    MonetarReportModel(MonetarReportPanel panel) {
        this.panel = panel;
    }

    public int getColumnCount() {
        return MonetarReportPanel.columns.length;
    }

    /**
     * Client and date columns get size 4 and mode and amount get 2. Any index outside 0 to 3 falls
     * through to 1.
     */
    public int getColumnSize(int column) {
        switch (column) {
            case 0:
                return 4; //Client

            case 1:
                return 2; //Mod Plata

            case 2:
                return 2; //Suma

            case 3:
                return 4; //Data si ora
        }
        return 1;
    }

    public String getColumnName(int column) {
        return MonetarReportPanel.columns[column];
    }

    /**
     * Only column 0 (the total label) and column 2 (the amount) have totals; all other columns are
     * blank.
     */
    public String getTotal(int column) {
        switch (column) {
            case 0:
                return LangRoAll.total;

            case 2:
                // The total is copied from the label's text rather than summed from the rows. The
                // label must be current before printing.
                return panel.totalSuma.getText();
        }

        return "";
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
        MonetarView monetar = (MonetarView) object;
        switch (column) {
            case 0:
                //CLIENT
                returnMe = panel.getFirstColumnValue(monetar);
                break;

            case 1:
                //MOD PLATA
                returnMe = monetar.getModPlata() + (Validators.correctString(monetar.getDetalii()) ? (" (" + monetar.getDetalii() + ")") : "");
                break;

            case 2:
                //SUMA
                returnMe = Utils.getString2Decimals(monetar.getSuma());
                break;

            case 3:
                //Data si ora
                returnMe = monetar.getData() != null ? Formatters.DATE_AND_TIME_FORMAT.format(monetar.getData()) : "";
                break;

            default:
                // An out-of-range column gives null instead of the empty default.
                returnMe = null;
        }
        return returnMe;
    }
}
