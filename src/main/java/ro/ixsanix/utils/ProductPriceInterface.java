/*
 * Contract for looking up a double price by int idProduct, in NoCommit and Commit forms.
 */
package ro.ixsanix.utils;

import java.sql.SQLException;

public interface ProductPriceInterface {
	
	/**
	 * Only this NoCommit lookup declares SQLException for the caller to handle.
	 */
	double getPriceForProductNoCommit(int idProduct) throws SQLException ;
	
	double getPriceForProductCommit(int idProduct) ;
}
