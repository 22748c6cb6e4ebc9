/*
 * Binds one Location to a LocatiiDialog, so an action event records that location's id in the
 * dialog's idLocatie and then disposes the dialog.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.utils.Location;

// ////////////////////////////////////////////////
// //////////////////////// action listener
// ////////////////////////////////////////////////
class LocationChooseListener implements ActionListener
{
    final Location location;
    final LocatiiDialog dialog;

    LocationChooseListener(final LocatiiDialog dialog, final Location location)
    {
        this.dialog = dialog;
        this.location = location;
    }

    public void actionPerformed(ActionEvent evt)
    {
        // The id is stored before dispose, so it is already in place when the dialog closes.
        dialog.idLocatie = location.getId();
        dialog.dispose();
    }
}
