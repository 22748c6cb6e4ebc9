/*
 * Contract for three database actions that may throw SQLException: a production action on a Sale
 * for a client, user and idMagazie, a blocked-stock action on a Sale, and naming a Bon.
 */
package ro.ixsanix.restaurant.logic;

import java.sql.SQLException;

import ro.ixsanix.restaurant.base.Bon;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Client;

public interface BonMarcajInterface {

    public void productieAction(Sale product, String codProdus, Client client, String code, int type, User u, int idMagazie) throws SQLException;

    public void blockedStockAction(Sale sale) throws SQLException;

    public String getBonName(Bon b) throws SQLException;
}
