/*
 * Returns the index of the first Sale in the Vector that matches by Sale.equalsForTipPlata, or -1
 * when none matches.
 */
package ro.ixsanix.restaurant.base;

import java.util.Vector;

public class HotelOrderSaleInterface implements SearchSaleInterface {

    @Override
    public int getIndexForSale(Sale sale, Vector vector) {
        for (int i = 0; i < vector.size(); i++) {
            // Each element is cast to Sale, so a non-Sale element throws ClassCastException.
            if (((Sale) vector.elementAt(i)).equalsForTipPlata(sale)){
                return i;
            }
         }   
        return -1;
    }
    
}
