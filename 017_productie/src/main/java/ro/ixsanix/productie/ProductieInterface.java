package ro.ixsanix.productie;

import java.util.Vector;

/**
 * Supplies product details and the waiter list that ProductieLogic passes through unchanged.
 */
public interface ProductieInterface
{
    String getDetails (int idProduct);


    Vector getWaiters ();
}
