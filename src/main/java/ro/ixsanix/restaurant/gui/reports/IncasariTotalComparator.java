/*
 * Orders IncasariEntry objects by ascending total through Float.compareTo, so NaN sorts after
 * every other value and -0.0 before 0.0.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Comparator;

import ro.ixsanix.restaurant.base.reports.IncasariEntry;

final class IncasariTotalComparator implements Comparator {

    @Override
    public int compare(Object firstEntry, Object secondEntry) {
        return new Float(((IncasariEntry) firstEntry).getTotal()).compareTo(new Float(((IncasariEntry) secondEntry).getTotal()));
    }

}
