/*
 * Receives a card code from a reader callback, appends it to the buffer shared with
 * FidelitateListener and disposes the card input dialog, so the dialog closes as soon as a card is
 * read. getName returns a fixed identifier for this listener.
 */
package ro.ixsanix.restaurant.gui.touch4;

import ro.ixsanix.utils.ObjectEventListener;
import ro.ixsanix.utils.gui.dialogs.CardInputDialog;

class CardDataListener implements ObjectEventListener {
    FidelitateListener owner;
    StringBuffer buffer;
    CardInputDialog dialog;

    CardDataListener(FidelitateListener owner, StringBuffer buffer, CardInputDialog dialog) {
        this.owner = owner;
        this.buffer = buffer;
        this.dialog = dialog;
    }

    public void dataChanged(Object codCard) {
        buffer.append(codCard);
        dialog.dispose();
    }

    public String getName() {
        return "touch3_soyal_fidelitate";
    }
}
