/*
 * Refreshes the cached entries for a changed product: its entry under the current barcode is
 * removed, then all ProductData rows for its id are reloaded and registered.
 */
package ro.ixsanix.restaurant.logic;

import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.ecr_online_native.database.ProductData;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ObjectEventListener;

class NativeOnlineProductChangedListener implements ObjectEventListener {
	
	final NativeOnlineLogic logic;
	
	NativeOnlineProductChangedListener( NativeOnlineLogic logic ){
		this.logic = logic;
	}
	
	public void dataChanged(Object value) {
		Product product = (Product) value;
		String codBare = product.getCodBare();
		ProductData productData = (ProductData)logic.productsByCode.get(codBare);
		// Removing first means a failed reload leaves the code uncached rather than stale; in lazy
		// mode getProductData loads it again on demand.
		if (productData != null){
			logic.productsByCode.remove(codBare);
		}
		
		try{
			Vector productsData = logic.obtainDao().loadProductsById(product.getId());
			logic.registerProducts(productsData);

		}catch (SQLException ex){
			Logger.logException(this, ex);
		}finally{
			// The commit and release happen whether or not the reload threw.
			try{
				logic.connectionPool.commit();
			}catch(SQLException ex){
				Logger.logException(this, ex);
			}
			logic.connectionPool.releaseConnection();
		}
	}

	public String getName() {
		return "NativeOnline_Product_Changed";
	}
}
