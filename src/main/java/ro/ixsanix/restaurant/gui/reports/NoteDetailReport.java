/*
 * Describes the detailed printout of the note report for the generic report printer. It has the
 * same five columns as the on-screen table, with relative widths and footer totals. Each cell text
 * is built from one NoteView. Titles, criteria and totals are read live from the panel at print
 * time.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Hashtable;

import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

class NoteDetailReport implements ReportInterface {
    final NoteReportPanel panel;

    NoteDetailReport(final NoteReportPanel panel) {
        this.panel = panel;
    }

    @Override
	public int getColumnCount() {
        return NoteReportPanel.columns.length;
    }

    @Override
	public int getColumnSize(int columnNo) {
        // The relative widths are 6, 6, 2, 2 and 3 for the first-column value, product, quantity,
        // sum and date. Any other index gets 1.
        switch (columnNo) {
            case 0:
                return 6;

            case 1:
                return 6;

            case 2:
                return 2;

            case 3:
                return 2;

            case 4:
                return 3;
        }

        return 1;
    }

    @Override
	public String getColumnName(int columnNo) {
        return NoteReportPanel.columns[columnNo];
    }

    @Override
	public String getTotal(int columnNo) {
        // The footer shows the total label under column 0, and the panel's displayed sum and
        // discount totals under columns 3 and 4. Every other column gets an empty string.
        switch (columnNo) {
            case 0:
                return LangRoAll.total;

            case 3:
                return panel.totalSuma.getText();

            case 4:
                return panel.totalDiscount.getText();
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

    /**
     * Text is formatted the same way as in NoteTableModel, so printout and screen match. A null
     * row or an unknown column gives null.
     */
    @Override
	public String getCellContent(Object value, int columnNo) {
        NoteView nv = (NoteView) value;

        if (nv == null) {
            return null;
        }

        switch (columnNo) {
            case 0:
                return panel.getFirstColumnValue(nv);

            case 1:
                return nv.getProdus();

            case 2:
                return Utils.getString3Decimals(nv.getCantitate());

            case 3:
                return Utils.getString2Decimals(nv.getSuma());

            case 4:
                return (nv.getData() != null) ? Formatters.DATE_AND_TIME_FORMAT.format(nv.getData()) : "";
        }

        return null;
    }
}
