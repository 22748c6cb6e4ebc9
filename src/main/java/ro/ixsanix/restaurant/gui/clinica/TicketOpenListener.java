/*
 * Opens the referral ticket file behind a row of the tickets table: any mouse press shows a popup
 * with Open, and choosing it resolves the row at the press point to its IncasareClientView,
 * fetches that order's BiletTrimitere from ClinicaLogic and passes the ticket's file id to
 * DocumenteLogic.openFile.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import ro.ixsanix.utils.IncasareClientView;
import ro.ixsanix.restaurant.clinicabase.ClinicaLogic;
import ro.ixsanix.restaurant.clinicabase.BiletTrimitere;
import ro.ixsanix.utils.documente.DocumenteLogic;
import ro.ixsanix.utils.gui.table.AbstractTM;

class TicketOpenListener implements MouseListener {
  final AbstractTM model;
  final ClientDetailsPanel panel;

  TicketOpenListener(ClientDetailsPanel panel, AbstractTM model) {
    this.panel = panel;
    this.model = model;
  }

  public void mouseClicked(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mousePressed(final MouseEvent e) {
    JPopupMenu popup = new JPopupMenu();
    JMenuItem menuItem = new JMenuItem("Open");
    menuItem.addActionListener(
        new ActionListener() {
          final MouseEvent me;

          {
            me = e;
          }

          public void actionPerformed(ActionEvent ae) {
            // The row comes from the saved press event, so it is where the popup was opened; -1
            // means the press missed every row and nothing is opened.
            int r = ( (JTable) me.getSource()).rowAtPoint(me.getPoint());
            if (r == -1) {
              return;
            }
            IncasareClientView pi = (IncasareClientView) model.getObjectAt(r);
            // The ticket is fetched again when Open is chosen rather than read from the table
            // cell.
            BiletTrimitere sr = ClinicaLogic.getInstance().getBiletForOrder(pi.getIdOrder());
            DocumenteLogic.getInstance().openFile(sr.getIdFile(), "123.odt");
          }
        });

    popup.add(menuItem);
    popup.show(e.getComponent(), e.getX(), e.getY());
  }

  public void mouseReleased(MouseEvent e) {
  }
}
