/*
 * Declares a single accessor that returns the implementer's Plata entries as a Vector.
 */
package ro.ixsanix.restaurant.logic;

import java.util.Vector;

import ro.ixsanix.utils.plati.Plata;

public interface NotaInterface {

    public Vector<Plata> getPlati();

}
