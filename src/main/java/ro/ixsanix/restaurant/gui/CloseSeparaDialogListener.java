/*
 * Closes the product-splitting dialog it was built with by disposing of it whenever its button
 * fires.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseSeparaDialogListener implements ActionListener {

    final SeparaProduseDialog dialog;

    CloseSeparaDialogListener(SeparaProduseDialog caller) {
        dialog = caller;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }

}
