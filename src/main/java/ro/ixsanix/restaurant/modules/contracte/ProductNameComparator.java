/*
 * Orders two objects by delegating to CompareUtils.compareProductsByName. The sort order is
 * therefore whatever that helper defines for product names.
 */
package ro.ixsanix.restaurant.modules.contracte;

import java.util.Comparator;

import ro.ixsanix.restaurant.util.CompareUtils;

class ProductNameComparator implements Comparator {
    final TipContractePanel tipContractePanel;

    ProductNameComparator(TipContractePanel tipContractePanel) {
        this.tipContractePanel = tipContractePanel;
    }

    public int compare(Object o, Object obj1) {
        return CompareUtils.compareProductsByName(o, obj1);
    }
}
