/*
 * Orders AdaosReportEntry objects alphabetically by product name, ignoring case. Both arguments
 * must be AdaosReportEntry, otherwise the cast throws ClassCastException.
 */
package ro.ixsanix.restaurant.logic;

import java.util.Comparator;

import ro.ixsanix.restaurant.AdaosReportEntry;

class AdaosEntryComparator implements Comparator {
    final RestLogic logic;

    AdaosEntryComparator(RestLogic logic) {
        this.logic = logic;
    }

    @Override
    public int compare(Object o1, Object o2) {
        AdaosReportEntry h1 = (AdaosReportEntry)o1;
        AdaosReportEntry h2 = (AdaosReportEntry)o2;
        return h1.getProdus().compareToIgnoreCase(h2.getProdus());
    }
}
