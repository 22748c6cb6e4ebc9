/*
 * Hides the popup menu, then asks the owner's panel to open the chosen room row.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPopupMenu;

final class RoomMenuAction
implements ActionListener {

    private JPopupMenu popupMenu;

    private ReservationRow room;

    private ReservationTableMouseListener owner;

    RoomMenuAction(final ReservationTableMouseListener owner, final JPopupMenu popupMenu, final ReservationRow room) {
        this.owner = owner;
        this.popupMenu = popupMenu;
        this.room = room;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        this.popupMenu.setVisible(false);
        final Vector selection = new Vector();
        selection.add(this.room);
        // The room passed is the one captured when the menu item was built, not the table's
        // current selection.
        this.owner.panel.openRoom(this.room);
    }
}
