/*
 * Each dataChanged call wraps the data in a SyncObject of kind 3 and appends it to the pending
 * collection of the shared ProductsSync; getName returns a fixed identifier.
 */
package ro.ixsanix.restaurant.logic;

import ro.ixsanix.restaurant.base.SyncObject;
import ro.ixsanix.utils.ObjectEventListener;

class ProductDeletedListener implements ObjectEventListener {
    final ProductsSync sync;

    ProductDeletedListener(ProductsSync sync) {
        this.sync = sync;
    }

    public void dataChanged(Object data) {
        SyncObject psync = new SyncObject(3, data);
        sync.pending.add(psync);
    }

    public String getName() {
        return "SaleSync_product_deleted";
    }
}
