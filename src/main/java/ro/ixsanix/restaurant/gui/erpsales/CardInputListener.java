/*
 * Receives an object event from the access interface, appends it to a buffer it shares with
 * PromotionCardActionListener and disposes the card input dialog. This lets the waiting caller
 * read the received code from that buffer.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import ro.ixsanix.utils.ObjectEventListener;
import ro.ixsanix.utils.gui.dialogs.CardInputDialog;

class CardInputListener implements ObjectEventListener {

    final StringBuffer buffer;
    final CardInputDialog dialog;
    final ro.ixsanix.restaurant.gui.erpsales.PromotionCardActionListener owner;

    CardInputListener(PromotionCardActionListener owner, StringBuffer buffer, CardInputDialog dialog) {
        this.owner = owner;
        this.buffer = buffer;
        this.dialog = dialog;
    }

    @Override
    public void dataChanged(Object object) {
        buffer.append(object);
        dialog.dispose();
    }

    @Override
    public String getName() {
        return "touch3_soyal_fidelitate";
    }
}
