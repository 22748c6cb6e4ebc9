package ro.ixsanix.restaurant.logic;

import ro.ixsanix.utils.EventListener;

/**
 * Ascultam schimbari /adaugari produse ca sa tinem hash-table-ul sincronizat
 */
class NativeOnlineProductsListener implements EventListener {
	
	/**
	 * Listener that rebuilds the whole product table on any product change.
	 */
	final NativeOnlineLogic logic;
	
	NativeOnlineProductsListener( NativeOnlineLogic logic ){
		this.logic = logic;
	}

	public void dataChanged() {
		logic.rebuildProducts();
		
	}

	public String getName() {
		return "NativeOnline_products";
	}
}
