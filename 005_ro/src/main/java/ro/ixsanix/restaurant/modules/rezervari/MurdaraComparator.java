/*
 * Sorts rows whose locked flag is set, shown as Murdara in the report and in table column 2,
 * before rows where it is clear.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.util.Comparator;

public final class MurdaraComparator
implements Comparator {

    @Override
    public final int compare(final Object first, final Object second) {
        final ReservationRow row1 = (ReservationRow) first;
        final ReservationRow row2 = (ReservationRow) second;
        final boolean murdara1 = row1.locked;
        final boolean murdara2 = row2.locked;

        // Equal flags return 0, so only the flag decides the order, and ties keep their earlier
        // order under a stable sort.
        if ((murdara1 && murdara2) || (!murdara1 && !murdara2)) {
            return 0;
        }

        if (murdara1) {
            return -1;
        }
        return 1;
    }
}
