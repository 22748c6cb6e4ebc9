/*
 * Each dataChanged call wraps the data in a SyncObject of kind 2 and appends it to the pending
 * collection of the shared ProductsSync; getName returns a fixed identifier.
 */
package ro.ixsanix.restaurant.logic;

import ro.ixsanix.restaurant.base.SyncObject;
import ro.ixsanix.utils.ObjectEventListener;

class ProductAddedListener implements ObjectEventListener {
    final ProductsSync sync;

    ProductAddedListener(ProductsSync sync) {
        this.sync = sync;
    }

    public void dataChanged(Object data) {
        SyncObject psync = new SyncObject(2, data);
        sync.pending.add(psync);
    }

    public String getName() {
        return "SaleSync_product_added";
    }
}
