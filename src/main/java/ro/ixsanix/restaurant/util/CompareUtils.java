/*
 * Static comparison helpers that return negative, zero or positive results. Three of them take
 * untyped objects, cast them to products, tables or locations and compare their names or ids. The
 * fourth compares char arrays by length first and then character by character.
 */
package ro.ixsanix.restaurant.util;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.utils.Location;

public class CompareUtils {

    public static int compareProductsByName(Object o1, Object o2) {
        // A null first argument returns -1 before the second is checked, so two nulls also give
        // -1. A non-null object of another type throws ClassCastException at the cast below.
        if (o1 == null) {
            return -1;
        }
        if (o2 == null) {
            return 1;
        }
        Product prod1 = (Product) o1;
        Product prod2 = (Product) o2;
        return prod1.getName().compareTo(prod2.getName());
    }

    public static int compareTables(Object o1, Object o2) {
        if (o1 == null) {
            return -1;
        }
        if (o2 == null) {
            return 1;
        }
        Table tbl1 = (Table) o1;
        Table tbl2 = (Table) o2;
        return tbl1.getId().compareTo(tbl2.getId());
    }

    public static int compareLocations(Object o1, Object o2) {
        if (o1 == null) {
            return -1;
        }
        if (o2 == null) {
            return 1;
        }
        Location loc1 = (Location) o1;
        Location loc2 = (Location) o2;
        return loc1.getName().compareTo(loc2.getName());
    }

    public static int compareCharArrays(char[] car1, char[] car2) {
        // Length decides first, so {'z'} sorts before {'a','b'}. Only arrays of equal length reach
        // the loop, which compares char code values.
        if (car1.length < car2.length) {
            return -1;
        }
        if (car1.length > car2.length) {
            return 1;
        }
        for (int i = 0; i < car1.length; i++) {
            if (car1[i] < car2[i]) {
                return -1;
            }
            if (car1[i] > car2[i]) {
                return 1;
            }
        }
        return 0;
    }
}
