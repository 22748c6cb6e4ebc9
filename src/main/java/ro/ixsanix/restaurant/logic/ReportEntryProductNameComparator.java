package ro.ixsanix.restaurant.logic;

import java.util.Comparator;

import ro.ixsanix.restaurant.gui.reports.ComenziReportEntry;

class ReportEntryProductNameComparator implements Comparator {
    final RestLogic logic;

    ReportEntryProductNameComparator(RestLogic logic) {
        this.logic = logic;
    }

    /**
     * Sorts report entries by product name ignoring case; a null product name would throw.
     */
    public int compare(Object o1, Object o2) {
        ComenziReportEntry en1 = (ComenziReportEntry) o1;
        ComenziReportEntry en2 = (ComenziReportEntry) o2;
        return ( en1.getProdus().compareToIgnoreCase(en2.getProdus()));
    }
}
