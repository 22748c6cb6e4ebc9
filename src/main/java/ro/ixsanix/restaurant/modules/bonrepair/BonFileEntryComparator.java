/*
 * Orders bon file entries by date, earliest first, so BonRepairTask processes files
 * chronologically; equal dates compare as 0.
 */
package ro.ixsanix.restaurant.modules.bonrepair;

import java.util.Comparator;

class BonFileEntryComparator implements Comparator {
    final BonRepairTask owner;

    BonFileEntryComparator(final BonRepairTask owner) {
        this.owner = owner;
    }

    public int compare(Object o1, Object object2) {
        BonFileEntry bfe1 = (BonFileEntry) o1;
        BonFileEntry bfe2 = (BonFileEntry) object2;
        return bfe1.getDate().compareTo(bfe2.getDate());
    }
}
