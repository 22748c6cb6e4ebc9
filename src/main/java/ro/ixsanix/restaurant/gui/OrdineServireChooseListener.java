package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.base.OrdineServire;

/**
 * Action Listener for choosing an OrdineServire in OrdineServire Dialog
 */
class OrdineServireChooseListener implements ActionListener {

    final OrdineServire ordineServire;
    final OrdineServireDialog ordDialog;

    OrdineServireChooseListener(final OrdineServireDialog od, final OrdineServire os) {
        this.ordDialog = od;
        this.ordineServire = os;
    }

    /**
     * The dialog's caller reads idServire after dispose, so it must be set first.
     */
    public void actionPerformed(final ActionEvent e) {
        // set the selected OrdineServire to parent object
        this.ordDialog.idServire = this.ordineServire.getId();
        this.ordDialog.dispose();
    }
}
