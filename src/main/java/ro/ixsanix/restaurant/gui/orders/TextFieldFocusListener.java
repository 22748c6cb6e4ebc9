/*
 * Applies Utils.setSelectionForTextField to the given field each time it gains focus. Losing focus
 * does nothing, and the register reference is only stored.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

import ro.ixsanix.utils.Utils;

class TextFieldFocusListener implements FocusListener {

    final CashRegisterMain cashRegister;
    final JTextField field;

    TextFieldFocusListener(CashRegisterMain cm, JTextField test) {
        cashRegister = cm;
        field = test;
    }

    @Override
    public void focusGained(FocusEvent arg0) {
        Utils.setSelectionForTextField(field);
    }

    @Override
    public void focusLost(FocusEvent arg0) {
    }
}
