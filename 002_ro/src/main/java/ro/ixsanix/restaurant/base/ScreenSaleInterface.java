/*
 * Returns vector.indexOf(sale), which compares with Sale.equals and gives -1 when no element
 * matches.
 */
package ro.ixsanix.restaurant.base;

import java.util.Vector;

public class ScreenSaleInterface implements SearchSaleInterface {

    @Override
    public int getIndexForSale(Sale sale, Vector vector) {
        return vector.indexOf(sale);
    }
}
