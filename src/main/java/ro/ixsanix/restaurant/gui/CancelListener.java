/*
 * Closes a LocatiiDialog without a choice: on an action event it sets the dialog's idLocatie to -1
 * and disposes the dialog.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener
{
    private final LocatiiDialog	dialog;

    CancelListener(LocatiiDialog locatiiDialog)
    {
        dialog = locatiiDialog;
    }

    public void actionPerformed(ActionEvent evt)
    {
        this.dialog.idLocatie = -1;
        this.dialog.dispose();
    }
}
