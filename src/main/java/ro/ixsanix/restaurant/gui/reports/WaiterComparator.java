/*
 * Orders IncasariEntry rows by waiter name with case-sensitive String.compareTo; a null waiter
 * throws NullPointerException.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Comparator;

import ro.ixsanix.restaurant.base.reports.IncasariEntry;

final class WaiterComparator implements Comparator {
  public int compare(Object o1, Object o2) {
    IncasariEntry e1 = (IncasariEntry) o1;
    IncasariEntry e2 = (IncasariEntry) o2;

    return e1.getWaiter().compareTo(e2.getWaiter());
  }
}
