/*
 * Returns the index of the first Sale in the Vector that matches by Sale.equalsForPrint, or -1
 * when none matches.
 */
package ro.ixsanix.restaurant.base;

import java.util.Vector;

public class PrintSaleInterface implements SearchSaleInterface {

    @Override
    public int getIndexForSale(Sale sale, Vector vector) {
        for (int i = 0; i < vector.size(); i++) {
            if (((Sale) vector.elementAt(i)).equalsForPrint(sale)){
                return i;
            }
         }   
        return -1;
    }
    
}
