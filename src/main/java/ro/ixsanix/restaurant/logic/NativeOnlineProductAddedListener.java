/*
 * Keeps the native online product cache in step when a product is added: the event's value, cast
 * to Product, is reloaded by id from the database, and every returned ProductData is registered
 * with the shared logic.
 */
package ro.ixsanix.restaurant.logic;

import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ObjectEventListener;

/**
 * Cand adaugam in baza de date un nou produs, il inregistram si in hashtable
 */
class NativeOnlineProductAddedListener implements ObjectEventListener {
	
	final NativeOnlineLogic logic;
	
	NativeOnlineProductAddedListener( NativeOnlineLogic logic ){
		this.logic = logic;
	}

	public void dataChanged(Object value) {
		
		// A value that is not a Product throws ClassCastException here.
		Product product = (Product) value;
		
		try{
			Vector productsData = logic.obtainDao().loadProductsById(product.getId());
			
			logic.registerProducts(productsData);

		}catch (SQLException ex){
			Logger.logException(this, ex);
		}finally{
			// The commit runs even after a failed load, and the connection is always released.
			try{
				logic.connectionPool.commit();
			}catch(SQLException ex){
				Logger.logException(this, ex);
			}
			logic.connectionPool.releaseConnection();
		}
	}

	public String getName() {
		return "NativeOnline_Product_Added";
	}
}
