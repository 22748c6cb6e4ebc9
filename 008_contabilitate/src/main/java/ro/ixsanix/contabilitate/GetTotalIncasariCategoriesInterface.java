/*
 * Contract returning a float total for a time range, client and type.
 */
package ro.ixsanix.contabilitate;

import java.sql.Timestamp;

public interface GetTotalIncasariCategoriesInterface {
    public float getTotalIncasari(Timestamp dataStart, Timestamp dataEnd, int idClient, int idTip);
}
