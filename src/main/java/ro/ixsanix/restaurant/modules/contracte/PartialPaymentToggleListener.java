/*
 * Keeps the days field in step with the partial-payment checkbox. On each action,
 * nrZilePlataPartiala becomes both editable and enabled when plataPartiala is selected, and
 * neither when it is not.
 */
package ro.ixsanix.restaurant.modules.contracte;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PartialPaymentToggleListener implements ActionListener {
    final StatusContracte statusContracte;

    PartialPaymentToggleListener(StatusContracte statusContracte) {
        this.statusContracte = statusContracte;
    }

    public void actionPerformed(ActionEvent ev) {
        statusContracte.nrZilePlataPartiala.setEditable(statusContracte.plataPartiala.isSelected());
        statusContracte.nrZilePlataPartiala.setEnabled(statusContracte.plataPartiala.isSelected());
    }
}
