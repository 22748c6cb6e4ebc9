/*
 * Contract with two operations: one returns a double array for a client between two dates, the
 * other records a payment by id, TipPlata, value, document and type and may throw SQLException.
 */
package ro.ixsanix.restaurant.logic;

import java.sql.SQLException;
import java.util.Date;

import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.plati.TipPlata;

public interface BonFIscalInterface {

    public double[] getIstoricIncasariClient(Client c, Date startDate, Date endDate);

    public void addPlata(int id, TipPlata tipPlata, double val, String doc, int tip) throws SQLException;
}
