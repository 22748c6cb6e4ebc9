/*
 * Handles the "Modifica rezervare" popup choice. It hides the popup, wraps the clicked row in a
 * one-element vector and passes that vector with the clicked cell to the panel's
 * modifyReservation. The panel is reached through the owning mouse listener.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPopupMenu;

final class ReservationMenuAction implements ActionListener {
  
  private JPopupMenu menu;
  private ReservationRow rezervation;
  private ReservationCell rezervationCell;
  private ReservationTableMouseListener owner;
  
  ReservationMenuAction(ReservationTableMouseListener owner, JPopupMenu menu, ReservationRow rezervation, ReservationCell rezervationCell) {
    this.owner = owner;
    this.menu = menu;
    this.rezervation = rezervation;
    this.rezervationCell = rezervationCell;
  }

  @Override
  public void actionPerformed(ActionEvent actionEvent) {
    // The popup is hidden before the panel handles the change.
    menu.setVisible(false);
    Vector<ReservationRow> rezervationRows = new Vector<ReservationRow>();
    rezervationRows.add(rezervation);
    if (rezervationRows.size() > 0) {
      owner.panel.modifyReservation(rezervationRows, rezervationCell);
    }
  }
}
