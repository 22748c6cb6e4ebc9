package ro.ixsanix.promo;

import java.util.Date;
import java.util.Vector;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.multilanguage.LanguageLogic;
import ro.ixsanix.utils.plati.SimplePromotion;

/**
 * A labelled promotion of one type (fixed price, percent or fixed amount) limited by a period and
 * matched through its elements.
 */
public class Promotion extends SimplePromotion {
	public static final int PRET_FIX = 1;
	public static final int REDUCERE_PROCENT = 2;
	public static final int REDUCERE_FIXA = 3;

	private int type;
	private boolean publicPromotion;
	private PromotionPeriod period;
	private Vector promoElements;

	public Promotion(int id, String label, int type, Date start, Date stop, int tipPerioada, String weekDays) {
		super(id, label);
		this.type = type;
		this.period = new PromotionPeriod(start, stop, tipPerioada, weekDays);
	}

	public Vector getPromoElements() {
		return promoElements;
	}

	public void setPromoElements(Vector promoElements) {
		this.promoElements = promoElements;
	}

	public boolean isPublicPromotion() {
		return publicPromotion;
	}

	public void setPublicPromotion(boolean publicPromotion) {
		this.publicPromotion = publicPromotion;
	}

	public PromotionPeriod getPeriod() {
		return period;
	}

	public void setPromotionPeriod(PromotionPeriod period) {
		this.period = period;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return label;
	}

	public boolean isPromotionActive(long timestamp) {
		return this.period.isPromotionActive(timestamp);
	}

	/**
	 * The element value is added, not subtracted, so discounts must be stored as negative numbers.
	 * For example, value -10 on price 50 gives 45 under REDUCERE_PROCENT and 40 under
	 * REDUCERE_FIXA. Unknown types leave the price unchanged.
	 */
	private float computePrice(float price, PromotionElement pe) {
		float returnPrice = price;
		switch (type) {
		case PRET_FIX:
			returnPrice = pe.getValue();
			break;
		case REDUCERE_PROCENT:
			returnPrice = returnPrice + (pe.getValue() * returnPrice / 100);
			break;
		case REDUCERE_FIXA:
			returnPrice = returnPrice + pe.getValue();
			break;
		}
		return returnPrice;
	}

	/**
	 * Returns the first element in list order that matches, not the most specific one. An element
	 * with category -1 matches everything at level 0. Each deeper level is checked only when the
	 * one above matched. Level is written onto the element as a side effect, which isStrongerThan
	 * reads afterwards. Throws if promoElements was never set.
	 */
	private PromotionElement findElement(int idProdus, int idSubcategorie, int idCategorie, float orderValue) {
		PromotionElement pe = null;
		int hierarchy = 0;
		for (int i = 0; i < promoElements.size(); i++) {
			PromotionElement tempPe = (PromotionElement) promoElements.elementAt(i);
			boolean match = true;

			int actualHierarchy = 0;
			// A minimum of 0 or less means there is no threshold.
			if (tempPe.getOrderMinimValue() > 0 && orderValue < tempPe.getOrderMinimValue()) {
				// order value is below the treshold specified for this promo element
				match = false;
			} else {
				if (tempPe.getCategory() != -1) {
					actualHierarchy = 1;
					match = (tempPe.getCategory() == idCategorie);

					if (match && tempPe.getSubcat() != -1) {
						actualHierarchy = 2;
						int idSubcat = tempPe.getSubcat();
						match = (idSubcat == idSubcategorie);

						if (match && tempPe.getProduct() != -1) {
							actualHierarchy = 3;
							match = (idProdus == tempPe.getProduct());
						}
					}
				}
			}
			if (match) {
				pe = tempPe;
				tempPe.setLevel(actualHierarchy);
				break; // the first matching element is used
			}
		}
		return pe;
	}

	/**
	 * @return true if product is used in promotion
	 */
	public boolean usesProduct(int idProduct) {
		boolean ret = false;
		for (int i = 0; i < promoElements.size(); i++) {
			PromotionElement pe = (PromotionElement) promoElements.elementAt(i);
			if (pe.getProduct() == -1) {
				// this element doesn't use products so continue
				continue;
			} else {
				if (pe.getProduct() == idProduct) {
					// this promotion uses this product
					ret = true;
					break;
				} else {
					// this promotion doesn't use this product so continue
					continue;
				}
			}

		}
		return ret;
	}

	/**
	 * @return true if subcategory is used in promotion
	 */
	public boolean usesSubcategory(int idSubcategory) {
		boolean ret = false;
		for (int i = 0; i < promoElements.size(); i++) {
			PromotionElement pe = (PromotionElement) promoElements.elementAt(i);
			if (pe.getSubcat() == -1) {
				// this element doesn't use subcategories so continue
				continue;
			} else {
				if (pe.getSubcat() == idSubcategory) {
					// this promotion uses this subcategory
					ret = true;
					break;
				} else {
					// this promotion doesn't use this subcategory so continue
					continue;
				}
			}
		}
		return ret;
	}

	/**
	 * Returns null if a promotion is not found.
	 */
	public PriceWrapper getPw(int idProdus, int idSubcategorie, int idCategorie, float price,
			long timestamp, float orderValue) {
		PriceWrapper pw = null;
		boolean pa = this.isPromotionActive(timestamp);
		if (pa) {
			// promotia este activa de unde concluzionam ca avem pret
			// promotional
			PromotionElement pe = findElement(idProdus, idSubcategorie, idCategorie, orderValue);
			if (pe != null) {
				// am gasit promotia pt acest produs
				pw = new PriceWrapper(price, -1, 0);
				float newPrice = computePrice(price, pe);
				pw.setPrice(newPrice);
				// The difference is taken against the original price before the promotion id is
				// set on the wrapper.
				pw.setDiffPret(price - newPrice);
				pw.setIdPromotion(getId());
				Logger.logDebugVerbose(this, "Am gasit promotia : " + this.getLabel() + " pt produsul : " + idProdus);
			}
		}
		return pw;
	}

	/**
	 * Returns true if this promotion matches with a higher level than the given
	 * one, or if only this promotion matches. If the given promotion is null we
	 * return true.
	 */
	public boolean isStrongerThan(Promotion prom, int idCategorie, int idSubcategorie, int idProdus,
			float orderValue) {
		boolean ret = true;
		if (prom == null) {
			return true;
		} else {
			PromotionElement pe1 = findElement(idProdus, idSubcategorie, idCategorie, orderValue);
			if (pe1 != null) {
				PromotionElement pe2 = prom.findElement(idProdus, idSubcategorie, idCategorie, orderValue);
				if (pe2 != null) {
					if (pe1.getLevel() > pe2.getLevel()) {
						ret = true;
					} else {
						ret = false;
					}
				}
			} else {
				ret = false;
			}
		}
		return ret;
	}

	public String getTypeName() {
		switch (type) {
		case Promotion.PRET_FIX:
			return LanguageLogic.promo_pret_fix;
		case Promotion.REDUCERE_PROCENT:
			return LanguageLogic.promo_reducere_procent;
		case Promotion.REDUCERE_FIXA:
			return LanguageLogic.promo_reducere_fixa;
		default:
			return LanguageLogic.common_nedefinit;
		}
	}
}
