package ro.ixsanix.restaurant.gui.touch3;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;

/**
 * Varianta cu transfer de portii si promotii atasate.
 * Butonul de Servire incarca o promotie de fidelitate.
 * Instantiaza un PromoTransferPanel in loc de TouchOrderPanel.
 */
public class TouchMain3 extends TouchMain2 {

    public TouchMain3() {
        super();
    }

    /**
     * Swaps in the promotion and transfer panel in place of the standard order panel.
     */
    @Override
    protected void createProductsPanel() {
        productsPanel = new PromoTransferPanel(restLogic, this, VpConfig.getInstance(), orderLines,
                allowEditing, allowRemoval);
    }

}
