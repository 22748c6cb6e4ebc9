/*
 * Orders reservation rows alphabetically by room name, ignoring case; a null name on either row
 * throws.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.util.Comparator;

public final class RoomNameComparator
implements Comparator {

    @Override
    public final int compare(final Object first, final Object second) {
        final ReservationRow row1 = (ReservationRow) first;
        final ReservationRow row2 = (ReservationRow) second;

        return row1.name.compareToIgnoreCase(row2.name);
    }
}
