/*
 * Declares product-detail lookup, waiter listing, and two per-order, per-waiter operations that
 * report success and may throw SQLException.
 */
package ro.ixsanix.productie;

import java.sql.SQLException;
import java.util.Vector;

public interface ProductieInterface
{
    String getDetails (int idProduct);


    /**
     * Raw Vector, so callers must cast elements themselves.
     */
    Vector getWaiters ();


    boolean notaFromProductie (int idOrder, int waiter) throws SQLException;


    boolean incasatFromProductie (int idOrder, int waiter) throws SQLException;
}
