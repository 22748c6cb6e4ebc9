/*
 * Describes the summary printout of the note report. All content goes into a single column whose
 * text uses '|' between product, quantity and value. A row with a date also opens a header line
 * holding the first-column value, the note total and the date. The footer carries both the sum and
 * the discount total from the panel.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Hashtable;

import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

class NoteSummaryReport implements ReportInterface {
    final NoteReportPanel panel;

    NoteSummaryReport(final NoteReportPanel panel) {
        this.panel = panel;
    }

    @Override
	public int getColumnCount() {
        return 1;
    }

    @Override
	public int getColumnSize(int i) {
        return 1;
    }

    @Override
	public String getColumnName(int columnNo) {
        // The only column's name doubles as the header for the three '|'-separated fields written
        // in each cell.
        switch (columnNo) {
            case 0:
                return LangRoAll.produs + "|" + LangRoAll.cantitate + "|" +
                       LangRoAll.valoare;
        }

        return null;
    }

    @Override
	public String getTotal(int columnNo) {
        // The two totals are placed on separate lines inside the single footer cell.
        if (columnNo == 0) {
            return LangRoAll.total + ": " + panel.totalSuma.getText() + "\n" +
                   LangRoAll.discount + ": " + panel.totalDiscount.getText();
        }

        return "";
    }

    @Override
	public String getReportTitle() {
        return panel.getName();
    }

    @Override
	public Hashtable getCriteria() {
        return panel.printCriteria;
    }

    @Override
	public boolean isLandscape() {
        return false;
    }

    @Override
	public String getCellContent(Object value, int columnNo) {
        NoteView nv = (NoteView) value;

        if (nv == null) {
            return null;
        }

        // A row with a date renders two lines. For example, it becomes "\n" + first-column value +
        // "," + note total + "," + date + "\n" + "Beer|2.000|10.00". A row without a date renders
        // only the product line. Any column other than 0 gives an empty string.
        if (columnNo == 0) {
            String ret;

            if (nv.getData() != null) {
                ret = "\n" + panel.getFirstColumnValue(nv) + "," +
                      Utils.getString2Decimals(nv.getTotalNota()) + "," +
                      Formatters.DATE_AND_TIME_FORMAT.format(nv.getData());
                ret += "\n";
                ret += nv.getProdus() + "|" +
                       Utils.getString3Decimals(nv.getCantitate()) + "|" +
                       Utils.getString2Decimals(nv.getSuma());
            } else {
                ret = nv.getProdus() + "|" +
                      Utils.getString3Decimals(nv.getCantitate()) + "|" +
                      Utils.getString2Decimals(nv.getSuma());
            }

            return ret;
        }

        return "";
    }
}
