/*
 * Wraps every changed value in a SyncObject of type 1 and appends it to the pending collection of
 * the given ProductsSync.
 */
package ro.ixsanix.restaurant.logic;

import ro.ixsanix.restaurant.base.SyncObject;
import ro.ixsanix.utils.ObjectEventListener;

/**
 * Pune produsele modificate in coada de sincronizare
 */
class SaleSyncProductListener implements ObjectEventListener {

	final ProductsSync sync;
	
	SaleSyncProductListener(ProductsSync sync) {
		this.sync = sync;
	}
	
	public void dataChanged(Object value) {
		
		SyncObject obj = new SyncObject( 1, value );
		sync.pending.add( obj );
	}

	public String getName() {
		return "SaleSync_product_changed";
	}
}
