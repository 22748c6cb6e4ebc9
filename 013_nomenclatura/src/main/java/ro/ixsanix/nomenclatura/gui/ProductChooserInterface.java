/*
 * Callback receiving the item picked in ProductChooser and its parsed quantity.
 */
package ro.ixsanix.nomenclatura.gui;

public interface ProductChooserInterface {
    public void productChosen(Object product, float quantity);
}
