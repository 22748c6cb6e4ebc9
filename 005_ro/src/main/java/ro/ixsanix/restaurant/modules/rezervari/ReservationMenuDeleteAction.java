/*
 * Hides the popup menu and hands the room row and the booking cell to the owner panel's
 * removeReservation. No confirmation or login happens in this class.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPopupMenu;

final class ReservationMenuDeleteAction
implements ActionListener {

    private JPopupMenu popupMenu;

    private ReservationRow reservation;

    private ReservationCell booking;

    private ReservationTableMouseListener owner;

    ReservationMenuDeleteAction(final ReservationTableMouseListener owner, final JPopupMenu popupMenu, final ReservationRow reservation, final ReservationCell booking) {
        this.owner = owner;
        this.popupMenu = popupMenu;
        this.reservation = reservation;
        this.booking = booking;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        // The popup is closed before the panel acts on the removal.
        this.popupMenu.setVisible(false);

        final Vector selection = new Vector();

        selection.add(this.reservation);

        this.owner.panel.removeReservation(this.reservation, this.booking);
    }
}
