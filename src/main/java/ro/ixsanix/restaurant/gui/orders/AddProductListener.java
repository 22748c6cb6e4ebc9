/*
 * Adds the product selected in the register's product combo to the current order, using the
 * quantity typed in the given field, then resets the entry for the next product.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.utils.gui.Validators;

class AddProductListener implements ActionListener {

    final JTextField quantityField;
    final CashRegisterMain cashRegister;

    AddProductListener(CashRegisterMain cm, JTextField quantity) {
        cashRegister = cm;
        quantityField = quantity;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object obj = cashRegister.produseCombo.getSelectedItem();
        if (obj instanceof Product) {
            Product selectedProduct = (Product) obj;
            if (selectedProduct == null) {
                cashRegister.produseCombo.requestFocus();
                return;
            }
            String cant = quantityField.getText();
            // An unparseable quantity restores the default of 1 and returns focus to the field,
            // leaving the combo text in place for a retry.
            if (!Validators.correctFloat(cant)) {
                quantityField.setText("1");
                quantityField.requestFocus();
                return;
            }
            float quantity = Float.parseFloat(cant);
            cashRegister.bonComanda(selectedProduct, quantity);
        }
        // Also reached when the combo holds no Product, such as free text, so the entry is cleared
        // without adding anything.
        quantityField.setText("1"); //reset quantity field
        cashRegister.produseCombo.clearAllText();
        cashRegister.up.requestFocus();
    }
}
