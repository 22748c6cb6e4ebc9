/*
 * Orders payment views by their date text, compared case-insensitively as strings, so the result
 * is chronological only as far as the text format sorts that way.
 */
package ro.ixsanix.restaurant.modules.bonrepair;

import java.util.Comparator;

import ro.ixsanix.utils.IncasareClientView;

class IncasareDateComparator implements Comparator {
    final BonRepairTask owner;

    IncasareDateComparator(final BonRepairTask owner) {
        this.owner = owner;
    }

    public int compare(Object o1, Object object2) {
        IncasareClientView bfe1 = (IncasareClientView) o1;
        IncasareClientView bfe2 = (IncasareClientView) object2;
        return bfe1.getData().compareToIgnoreCase(bfe2.getData());
    }
}
