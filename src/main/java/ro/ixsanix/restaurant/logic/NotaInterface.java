/*
 * Defines a source that supplies the payments of a note as `Plata` objects.
 */
package ro.ixsanix.restaurant.logic;

import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.utils.plati.Plata;

public interface NotaInterface {

    Vector<Plata> getPlati() throws SQLException ;
}
