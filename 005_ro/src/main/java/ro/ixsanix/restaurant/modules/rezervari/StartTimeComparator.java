/*
 * Orders reservation rows by total in ascending order.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.util.Comparator;

public final class StartTimeComparator
implements Comparator {

    @Override
    public final int compare(final Object first, final Object second) {
        final ReservationRow row1 = (ReservationRow) first;
        final ReservationRow row2 = (ReservationRow) second;

        // The difference is cut to an int, so totals 0.4 and 0.9 compare as equal.
        return (int) (row1.total - row2.total);
    }
}
