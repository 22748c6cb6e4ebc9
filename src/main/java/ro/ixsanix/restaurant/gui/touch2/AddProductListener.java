/*
 * Adds the product chosen in the order screen's combo to the pending order list, with the typed
 * quantity and price, then resets the inputs for the next entry. Each invalid input puts the focus
 * on itself and stops the add.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;

class AddProductListener implements ActionListener {

    final TouchOrder2 order;

    AddProductListener(TouchOrder2 order) {
        this.order = order;
    }

    public void actionPerformed(ActionEvent e) {
        Product product = (Product) order.produseCombo.getSelectedItem();
        if (product == null) {
            order.produseCombo.requestFocus();
            return;
        }

        String cant = order.productsQuantity.getText();
        // A bad quantity is reset to "1" rather than cleared, so the default of one item is
        // offered again.
        if (!Validators.correctFloat(cant)) {
            order.productsQuantity.setText("1");
            order.productsQuantity.requestFocus();
            return;
        }

        String pret = order.productsPrice.getText();
        if (!Validators.correctFloat(pret)) {
            order.productsPrice.setText("");
            order.productsPrice.requestFocus();
            return;
        }
        // Both values are parsed only after both have passed validation, so neither parse can see
        // text that was rejected above.
        float pretF = Float.parseFloat(pret);
        float cantF = Float.parseFloat(cant);

        order.addLaPrecomanda(product, cantF, pretF, GuiUtils.currentFrame, "");
        // Price blank, quantity 1 and focus back on the combo make the screen ready for the next
        // product straight away.
        order.productsPrice.setText("");
        order.productsQuantity.setText("1");
        order.produseCombo.clearAllText();
        order.produseCombo.requestFocus();
    }
}//AddProductListener
