package ro.ixsanix.restaurant.modules.rezervari;

import java.util.Comparator;

/**
 * Orders room rows by their total, ascending.
 */
public final class StartTimeComparator
implements Comparator {

    @Override
    public final int compare(final Object first, final Object second) {
        final ReservationRow row1 = (ReservationRow) first;
        final ReservationRow row2 = (ReservationRow) second;

        // The totals are compared directly, so a gap of 0.9 still orders the rows.
        return Double.compare(row1.total, row2.total);
    }
}
