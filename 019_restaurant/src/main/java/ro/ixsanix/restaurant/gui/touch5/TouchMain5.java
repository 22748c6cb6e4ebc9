/*
 * Touch main window that reuses TouchMain2 and only swaps its products panel for a TouchPlatePanel
 * built from the same state.
 */
package ro.ixsanix.restaurant.gui.touch5;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;

public class TouchMain5 extends TouchMain2 {

    @Override
    protected void createProductsPanel() {
        productsPanel =new TouchPlatePanel(restLogic, this, VpConfig.getInstance(), orderLines, allowEditing, allowRemoval);
    }
}
