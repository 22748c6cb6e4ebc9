/*
 * Selects all text in the product combo whenever it gains focus, so typing replaces the previous
 * entry; losing focus does nothing.
 */
package ro.ixsanix.restaurant.gui.livrari;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class ProdusComboFocusListener implements FocusListener {
    final LivrariOrderPanel orderPanel;

    ProdusComboFocusListener(LivrariOrderPanel orderPanel) {
        this.orderPanel = orderPanel;
    }

    public void focusGained(FocusEvent e) {
        orderPanel.produseCombo.selectAllText();
    }

    public void focusLost(FocusEvent e) {

    }
}
