/*
 * Clears the typed waiter name, password and authentication code in the waiter selection, then
 * passes nulls to the parent to signal that no waiter is selected.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WaiterSelectionResetListener implements ActionListener {
    final WaitersSelection selection;
    
    WaiterSelectionResetListener(WaitersSelection selection) {
        this.selection = selection;
    }

    public void actionPerformed(ActionEvent arg0) {
        selection.ospatar.setText("");
        selection.setParola("");
        
        selection.codAutentificare = "";
        
        selection.parent.waiterSelected(null, null);
    }

}
