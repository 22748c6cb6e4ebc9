/*
 * Opens a generated document from the documents table: any mouse press shows a one-item popup at
 * the pointer, and choosing Open looks up the row under the press point in the shared AbstractTM
 * and passes that DocumenteClient's file id to DocumenteLogic.openFile.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import ro.ixsanix.clienti.DocumenteClient;
import ro.ixsanix.utils.documente.DocumenteLogic;
import ro.ixsanix.utils.gui.table.AbstractTM;

class DocumentOpenListener implements MouseListener {
  final AbstractTM model;
  final ClientDetailsPanel panel;

  DocumentOpenListener(ClientDetailsPanel panel, AbstractTM model) {
    this.panel = panel;
    this.model = model;
  }

  public void mouseClicked(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  /**
   * The action keeps the press event, so the row is taken from where the mouse was pressed, not
   * where Open was chosen; a press outside every row gives -1 and the action returns without
   * opening anything.
   */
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
            int r = ( (JTable) me.getSource()).rowAtPoint(me.getPoint());
            if (r == -1) {
              return;
            }
            DocumenteClient dc = (DocumenteClient) model.getObjectAt(r);
            DocumenteLogic.getInstance().openFile(dc.getIdFile(), "123.odt");
          }
        });

    popup.add(menuItem);
    popup.show(e.getComponent(), e.getX(), e.getY());
  }

  public void mouseReleased(MouseEvent e) {
  }
}
