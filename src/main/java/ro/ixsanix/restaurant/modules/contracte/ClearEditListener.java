/*
 * Action handler that clears StatusContracte's current edit target by passing null to
 * setObjectToEdit each time the action fires.
 */
package ro.ixsanix.restaurant.modules.contracte;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearEditListener implements ActionListener {
    final StatusContracte statusContracte;

    ClearEditListener(StatusContracte statusContracte) {
        this.statusContracte = statusContracte;
    }

    public void actionPerformed(ActionEvent ev) {
        statusContracte.setObjectToEdit(null);
    }
}
