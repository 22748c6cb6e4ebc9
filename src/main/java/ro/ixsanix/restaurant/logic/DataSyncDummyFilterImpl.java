/*
 * A filter that accepts nothing: goodProduct and goodOrder both return false whatever their
 * arguments.
 */
package ro.ixsanix.restaurant.logic;

import java.util.Vector;

import ro.ixsanix.restaurant.modules.datasyncserver.DataSyncFilterInterface;

public class DataSyncDummyFilterImpl implements DataSyncFilterInterface {

    public boolean goodProduct(String libera1) {
        return false;
    }

    public boolean goodOrder(int idPartener, float totalGoods, Vector listOfEntries) {
        return false;
    }

}
