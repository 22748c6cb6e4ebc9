/*
 * Prices a product by first trying the promotion whose id equals the client id, then, if that
 * gives nothing and happy hour is allowed, the strongest matching active public promotion;
 * otherwise the original price with id -1 is returned.
 */
package ro.ixsanix.promo;

import java.util.Vector;

public class PromotionPriceProviderImpl implements PriceProvider {
	private PromotionLogic promotionLogic = PromotionLogic.getInstance();

	public PriceWrapper getPriceForProduct(int idProdus, int idSubcategorie, int idCategorie, int idClient, float price,
			long timestamp, float orderValue, boolean allowHappyHour) {
		PriceWrapper pw = new PriceWrapper(price, -1, 0);
		if (idClient != -1) {
			// pretul depinde si de client
			Promotion promotion = promotionLogic.getPromotionById(idClient);
			if (promotion != null) {
				PriceWrapper clientPw = promotion.getPw(idProdus, idSubcategorie, idCategorie, price, timestamp, orderValue);
				if (clientPw != null) {
					// A client promotion result wins without checking public ones.
					return clientPw;
				}
			}

		}
		// promotii publice
		if (!allowHappyHour) {
			return pw;
		}
		Promotion activePromotion = null;
		// find promotions that use this product
		Vector promotions = promotionLogic.getPromotions();
		for (Object promotion1 : promotions) {
			Promotion pr = (Promotion) promotion1;
			if (pr.isPublicPromotion()) {
				PriceWrapper tempPw = pr.getPw(idProdus, idSubcategorie, idCategorie, price, timestamp, orderValue);
				// The first match is always taken; a later one replaces it only when it matches at
				// a strictly deeper level, so ties keep the earlier promotion.
				if (tempPw != null) {
					// found a promotion
					// calculate stronger promotion
					if (pr.isStrongerThan(activePromotion, idCategorie, idSubcategorie, idProdus, orderValue)) {
						// found the stronger promotion
						pw = tempPw;
						activePromotion = pr;
					}
				}
			} // end if
		}
		return pw;
	}
}
