/*
 * Touch main window whose only change from TouchMain2 is the order panel: a RampOrderPanel built
 * with the same logic, config, order lines and edit and removal flags.
 */
package ro.ixsanix.restaurant.gui.touch4;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;

/**
 * Varianta care foloseste un RampOrderPanel pentru comenzi.
 */

public class TouchMain4 extends TouchMain2 {

    public TouchMain4() {
        super();
    }

    @Override
    protected void createProductsPanel() {
        productsPanel = new RampOrderPanel(restLogic, this, VpConfig.getInstance(), orderLines,
                allowEditing, allowRemoval);
    }

}
