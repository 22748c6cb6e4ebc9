/*
 * Moves keyboard focus through the product entry row of the sales order panel in a forward cycle:
 * product combo editor, price, quantity, add button, then back to the product combo. Each forward
 * step also refreshes a derived field of the panel. Leaving the product refreshes the price and
 * the available quantity, leaving price or quantity recomputes the markup, and leaving the add
 * button updates the product name.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;

class ErpSalesFocusPolicy extends FocusTraversalPolicy {

    final ro.ixsanix.restaurant.gui.erpsales.ErpSalesOrderPanel orderPanel;

    ErpSalesFocusPolicy(ErpSalesOrderPanel orderPanel) {
        this.orderPanel = orderPanel;
    }

    @Override
    public Component getComponentAfter(Container aContainer, Component aComponent) {
        // The combo's editor is recognised by its string form containing "ComboBoxEditor".
        if (aComponent.toString().contains("ComboBoxEditor")) {
            orderPanel.updateProductPriceField();
            orderPanel.updateAvailableQuantity();
            return orderPanel.productsPrice;
        }
        if (aComponent.equals(orderPanel.productsQuantity)) {
            orderPanel.updateProductAdaos();
            return orderPanel.productsAddButton;
        }
        if (aComponent.equals(orderPanel.productsPrice)) {
            orderPanel.updateProductAdaos();
            return orderPanel.productsQuantity;
        }
        if (aComponent.equals(orderPanel.productsAddButton)) {
            orderPanel.updateProductName();
            return orderPanel.produseCombo;
        }
        // Any other component sends focus to the default component, the product combo.
        return getDefaultComponent(aContainer);
    }

    @Override
    public Component getComponentBefore(Container aContainer, Component aComponent) {
        // Backward traversal returns null, so no previous component is ever offered.
        return null;
    }

    @Override
    public Component getDefaultComponent(Container aContainer) {
        return orderPanel.produseCombo;
    }

    @Override
    public Component getFirstComponent(Container aContainer) {
        return orderPanel.produseCombo;
    }

    @Override
    public Component getLastComponent(Container aContainer) {
        return orderPanel.productsAddButton;
    }
}
