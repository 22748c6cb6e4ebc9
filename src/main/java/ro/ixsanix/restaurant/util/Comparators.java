/*
 * Static helpers that order products and locations by name and tables by id, putting a null
 * argument first.
 */
package ro.ixsanix.restaurant.util;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.utils.Location;

public class Comparators {

  public static int compareProducts(Object first, Object second) {

    // A null first argument sorts before anything, even when both are null, because this check
    // runs before the one on the second.
    if (first == null) {
      return -1;
    }

    if (second == null) {
      return 1;
    }

    // A non-null argument of another type throws ClassCastException here.
    Product p1 = (Product) first;
    Product p2 = (Product) second;

    return p1.getName().compareTo(p2.getName());

  }

  public static int compareByKey(Object o1, Object o2) {

    if (o1 == null) {
      return -1;
    }

    if (o2 == null) {
      return 1;
    }

    Table p1 = (Table) o1;
    Table p2 = (Table) o2;

    return p1.getId().compareTo(p2.getId());

  }

  public static int compareLocations(Object o1, Object o2) {
    if (o1 == null) {
      return -1;
    }

    if (o2 == null) {
      return 1;
    }

    Location p1 = (Location) o1;
    Location p2 = (Location) o2;

    // Orders locations the same way as products, by their names' compareTo.
    return p1.getName().compareTo(p2.getName());
  }
}
