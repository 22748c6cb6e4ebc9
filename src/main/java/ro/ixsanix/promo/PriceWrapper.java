/*
 * Carries a price result, filled by Promotion.getPw and returned by the price provider: the final
 * price, the id of the promotion applied and the base price minus the final price.
 */
package ro.ixsanix.promo;

public class PriceWrapper {
	private float price = 0;
	/**
	 * -1 means no promotion applied; the provider's default wrapper keeps it.
	 */
	private int idPromotion = -1;
	private float diffPret = 0;

	public PriceWrapper(float price, int idPromotion, float diffPret) {
		super();
		this.price = price;
		this.idPromotion = idPromotion;
		this.diffPret = diffPret;
	}

	public int getIdPromotion() {
		return idPromotion;
	}

	public void setIdPromotion(int idPromotion) {
		this.idPromotion = idPromotion;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public float getDiffPret() {
		return diffPret;
	}

	public void setDiffPret(float diffPret) {
		this.diffPret = diffPret;
	}
}
