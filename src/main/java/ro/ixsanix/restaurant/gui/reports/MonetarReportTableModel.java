/*
 * Builds the four read-only cells of a payments table from each MonetarView row. The owning panel
 * supplies the first column's text. The payment mode gets optional details, the amount is shown
 * with two decimals, and the date-time is formatted.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Vector;

import ro.ixsanix.restaurant.base.MonetarView;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.TmInterface;

/**
 * Read-only table of payments: client, payment mode, amount and date-time.
 */
class MonetarReportTableModel implements TmInterface {
    final MonetarReportPanel panel;

    MonetarReportTableModel(MonetarReportPanel panel) {
        this.panel = panel;
    }

    public Object getValueAt(int row, int col, Vector data) {
        Object value = null;
        MonetarView monetar = (MonetarView) data.elementAt(row);
        switch (col) {
            case 0:
                //Client
                value = panel.getFirstColumnValue(monetar);
                break;

            case 1:
                //Mod Plata
                value = monetar.getModPlata() + (Validators.correctString(monetar.getDetalii()) ? (" (" + monetar.getDetalii() + ")") : "");
                // Details are added in parentheses only when Validators.correctString accepts
                // them, e.g. "Card" with details "Visa" gives "Card (Visa)".
                break;

            case 2:
                //Suma
                value = Utils.getString2Decimals(monetar.getSuma());
                break;

            // A null date shows as an empty string instead of throwing.
            case 3:
                //Data si ora
                value = monetar.getData() != null ? Formatters.DATE_AND_TIME_FORMAT.format(monetar.getData()) : "";
        }
        // Columns past 3 yield null.
        return value;
    }

    public boolean isCellEditable(int aRow, int aCol) {
        return false;
    }

    public void setValueAt(Object object, int row, int col, Vector data) {
    }
}
