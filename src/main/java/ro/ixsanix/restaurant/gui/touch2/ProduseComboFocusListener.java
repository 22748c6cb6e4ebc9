/*
 * Selects all text in the panel's product combo whenever it gains focus, so typing replaces the
 * old entry; losing focus does nothing.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class ProduseComboFocusListener implements FocusListener {
    final TouchOrder2 parentPanel;
    ProduseComboFocusListener(TouchOrder2 parent){
        this.parentPanel=parent;
    }
    public void focusGained(FocusEvent e) {
        parentPanel.produseCombo.selectAllText();
    }
    public void focusLost(FocusEvent e) {
    }
}
