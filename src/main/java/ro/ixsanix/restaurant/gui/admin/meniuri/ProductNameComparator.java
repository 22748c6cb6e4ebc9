/*
 * Orders products by name by delegating to CompareUtils; the stored AddMeniuPanel reference plays
 * no part in the comparison.
 */
package ro.ixsanix.restaurant.gui.admin.meniuri;

import java.util.Comparator;

import ro.ixsanix.restaurant.util.CompareUtils;

class ProductNameComparator implements Comparator {

    final AddMeniuPanel panel;

    ProductNameComparator(AddMeniuPanel value) {
        panel = value;
    }

    public int compare(Object first, Object second) {
        return CompareUtils.compareProductsByName(first, second);
    }

}
