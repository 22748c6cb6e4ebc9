/*
 * Finds a sale's index with Vector.indexOf, which matches through Sale.equals and returns -1 when
 * the sale is absent.
 */
package ro.ixsanix.restaurant.base;

import java.util.Vector;

public class ScreenSaleInterface implements SearchSaleInterface {

    @Override
    public int getIndexForSale(Sale sale, Vector data) {
        return data.indexOf(sale);
    }

}
