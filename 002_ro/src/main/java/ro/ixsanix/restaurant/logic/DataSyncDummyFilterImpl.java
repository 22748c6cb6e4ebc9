/*
 * DataSyncDummyFilterImpl rejects every input: goodProduct and goodOrder both return false
 * whatever their arguments, and it keeps no state.
 */
package ro.ixsanix.restaurant.logic;

import java.util.Vector;

import ro.ixsanix.restaurant.modules.datasyncserver.DataSyncFilterInterface;

public class DataSyncDummyFilterImpl
    implements DataSyncFilterInterface {
  public DataSyncDummyFilterImpl() {
  }

  public boolean goodProduct(String codBare) {
    return false;
  }

  public boolean goodOrder(int cardinal, float total, Vector tipuri_plati) {
    return false;
  }
}
