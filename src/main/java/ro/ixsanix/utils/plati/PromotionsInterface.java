package ro.ixsanix.utils.plati;

import java.util.Vector;

import ro.ixsanix.utils.EventListener;

/**
 * Source of promotions, with listeners registered per event type.
 */
public interface PromotionsInterface {
    /**
     * metoda convenience pentru accesarea promotiilor sub forma unui vector
     *
     * @return returneaza promotiile
     */
    public Vector getPromotions();

    /**
     * metoda convenience pentru accesarea promotiei definita de id-ul specificat
     *
     * @param id the id of the promotion
     * @return the according promotion
     */
    public SimplePromotion getPromotionById(int id);

    public void addListener (EventListener el, int eventType);
}
