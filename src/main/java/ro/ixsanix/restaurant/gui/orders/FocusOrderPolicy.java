/*
 * Gives product entry a fixed Tab cycle: the combo's text editor, then the quantity field, then
 * the add button, then back to the combo.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;

import javax.swing.JButton;
import javax.swing.JTextField;

class FocusOrderPolicy extends FocusTraversalPolicy {

    final JTextField quantityField;
    final JButton addButton;
    final CashRegisterMain cashRegister;

    FocusOrderPolicy(CashRegisterMain cm, JTextField qf, JButton button) {
        cashRegister = cm;
        quantityField = qf;
        addButton = button;
    }

    public Component getComponentAfter(Container container, Component component) {
        // The combo's inner editor is recognised by its toString text containing ComboBoxEditor,
        // because the policy holds a reference only to the combo itself.
        if (component.toString().contains("ComboBoxEditor")) {
            //componenta de text din combobox
            return quantityField;
        } else if (component.equals(quantityField)) {
            //ne aflam in quantity field
            return addButton;
        } else if (component.equals(addButton)) {
            //ne aflam in butonul de add
            return cashRegister.produseCombo;
        }
        //intoarce componenta default
        return getDefaultComponent(container);
    }

    /**
     * Returning null gives backward traversal no target component.
     */
    public Component getComponentBefore(Container container, Component component) {
        return null;
    }

    public Component getDefaultComponent(Container container) {
        return cashRegister.produseCombo;
    }

    public Component getFirstComponent(Container container) {
        return cashRegister.produseCombo;
    }

    public Component getLastComponent(Container container) {
        return addButton;
    }
}
