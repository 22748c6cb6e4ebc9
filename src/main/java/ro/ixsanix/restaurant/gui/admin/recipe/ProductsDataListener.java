/*
 * Refreshes the product list of the recipe editor when product data change, then lets the panel
 * update its code.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.utils.EventListener;

class ProductsDataListener implements EventListener {

    ProductsDataListener(AddRecipePanel aAddRecipePanel) {
        addRecipePanel = aAddRecipePanel;
    }

    public void dataChanged() {
        // -1 is passed to getAllProducts as the filter argument when refilling the combo model.
        addRecipePanel.produseComboModel.refresh(NomeclaturaLogic.getInstance()
                .getAllProducts(-1));
        addRecipePanel.updateCodeAfterAdd();
    }

    /**
     * A fixed name that identifies this listener.
     */
    public String getName() {
        return "AddRecipePanelProducts";
    }

    private AddRecipePanel addRecipePanel;
}
