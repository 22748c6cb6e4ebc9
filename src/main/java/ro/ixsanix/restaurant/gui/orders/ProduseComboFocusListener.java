/*
 * Selects all text in the product combo whenever it gains focus, so typing replaces the previous
 * entry.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class ProduseComboFocusListener implements FocusListener {

    final CashRegisterMain cashRegister;

    ProduseComboFocusListener(CashRegisterMain cm) {
        cashRegister = cm;
    }

    @Override
    public void focusGained(FocusEvent arg0) {
        cashRegister.produseCombo.selectAllText();
    }

    @Override
    public void focusLost(FocusEvent arg0) {

    }
}
