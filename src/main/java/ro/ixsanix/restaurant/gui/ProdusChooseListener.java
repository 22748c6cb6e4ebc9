package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.base.OptiuneProdus;

/**
 * Action Listener for choosing a product option in Produs Dialog
 */
class ProdusChooseListener implements ActionListener {

    final OptiuneProdus optProd;
    final ProdusDialog prodDialog;

    ProdusChooseListener(final ProdusDialog pd, final OptiuneProdus op) {
        this.prodDialog = pd;
        this.optProd = op;
    }

    /**
     * The chosen option is stored on the dialog before dispose so the caller can read it
     * afterwards.
     */
    public void actionPerformed(final ActionEvent e) {
        // set the selected product option to parent object
        this.prodDialog.p = this.optProd;
        this.prodDialog.dispose();
    }
}
