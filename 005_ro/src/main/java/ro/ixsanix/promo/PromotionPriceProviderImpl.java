package ro.ixsanix.promo;

import java.util.Iterator;

/**
 * Chooses a product's price: the promotion taken from the table first, then the strongest
 * applicable public promotion.
 */
public class PromotionPriceProviderImpl implements PriceProvider {

    private PromotionLogic promoLogic;
    
    public PromotionPriceProviderImpl() {
        promoLogic = PromotionLogic.getInstance();
    }

    public PriceWrapper getPriceForProduct(int idProduct, int idSubcat, int idCat, int idPromotie, double normalPrice, long saleDate, double orderValue, boolean allowHappyHour) {

        // Fallback price: the normal price with -1 as the promotion id.
        PriceWrapper price  = new PriceWrapper(normalPrice, -1, 0.0);

        // varianta 1: exista idPromotie, preluat de pe masa
        if (idPromotie != -1) {
            // varianta 1.1 : gasesc promotia si ii cer pretul
            Promotion p = promoLogic.getPromotionById(idPromotie);
            if (p != null) {
                PriceWrapper pw = p.getPw(idProduct, idSubcat,idCat,normalPrice, saleDate, orderValue);
                if (pw != null) {
                    price = pw;
                    // A table promotion that applies wins outright; public promotions are not
                    // compared against it.
                    return price;
                }
            }
        }
        // varianta 2: verificam promotiile publice
        // nu exista idPromotie preluat de pe masa
        // sau
        // promotia de pe masa nu se aplica

        if (!allowHappyHour) {
            return price;
        }
        Promotion bestChoicePromo = null;
        Iterator iter = promoLogic.getPromotions().iterator();
        while (iter.hasNext()) {
            Promotion element = (Promotion) iter.next();
            if (element.isPublicPromotion()) {
                PriceWrapper pw = element.getPw(idProduct, idSubcat,idCat, normalPrice, saleDate, orderValue);
                if (pw != null) {
                    // se pastreaza cea mai puternica promotie publica aplicabila
                    if (element.isStrongerThan(bestChoicePromo, idCat, idSubcat, idProduct, orderValue)) {
                        price = pw;
                        bestChoicePromo = element;
                    }
                }
            }
        }

        return price;
    }

}
