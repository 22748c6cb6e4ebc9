/*
 * Receives data pushed through the access interface while the card dialog is open: the data is
 * appended to the shared buffer and the dialog is disposed, so the code that showed the dialog
 * continues and reads the buffer.
 */
package ro.ixsanix.restaurant.gui.touch2;

import ro.ixsanix.utils.ObjectEventListener;
import ro.ixsanix.utils.gui.dialogs.CardInputDialog;

class CardDataListener implements ObjectEventListener {
    final CardInputDialog dialog;
    final StringBuffer buffer;
    final CardLoginAction parentAction;
    CardDataListener(final CardLoginAction parentAction, final StringBuffer buffer, final CardInputDialog dialog){
        this.parentAction = parentAction;
        this.buffer = buffer;
        this.dialog = dialog;
    }
    public void dataChanged(Object data) {
        buffer.append(data);
        dialog.dispose();
    }

    public String getName() {
        return "touch3_soyal_fidelitate";
    }

}
