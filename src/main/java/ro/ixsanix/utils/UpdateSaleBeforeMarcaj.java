/*
 * UpdateSaleInterface implementation that copies price, discount and idPromo onto the Sale,
 * narrowing both doubles to float, so precision can drop.
 */
package ro.ixsanix.utils;

import java.sql.SQLException;

import ro.ixsanix.restaurant.base.Sale;

public class UpdateSaleBeforeMarcaj implements UpdateSaleInterface {

	@Override
	public void updateSale(Sale s, double cant, int idPromo, double discount, double price) throws SQLException {
		s.setPrice((float) price);
		s.setDiscount((float) discount);
		s.setIdPromotie(idPromo);
		
	}

}
