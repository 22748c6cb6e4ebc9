/*
 * Handles mouse presses on a PersJuridicaReport table. A left-button press toggles the pressed
 * row's entry in the report's selection set, then updates the count label and that row. Any other
 * button opens a one-item popup whose action passes the entry to the report's doubleClickAction.
 * The view row index is used directly to look up report.tm.
 */
package ro.ixsanix.clienti.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import ro.ixsanix.clienti.PersJuridicaViewEntry;
import ro.ixsanix.utils.multilang.LangRoAll;

final class PersJuridicaTableListener implements MouseListener {
    final PersJuridicaReport report;
    PersJuridicaTableListener(PersJuridicaReport report) { this.report = report;}

    public final void mouseClicked(final MouseEvent event) {
    }

    public final void mouseEntered(final MouseEvent event) {}
    public final void mouseExited(final MouseEvent event) {}
    public final void mouseReleased(final MouseEvent event) {}

    public final void mousePressed(final MouseEvent event) {
      JTable table = (JTable) event.getSource();
      // rowAtPoint returns -1 when the press is not on any row.
      int row = table.rowAtPoint(event.getPoint());

      // Click outside any row
      if (row == -1) {
        return;
      }
      final PersJuridicaViewEntry objectAt = (PersJuridicaViewEntry) report.tm.getObjectAt(row);
      int modificator = event.getModifiers();
      // Only a left-button press toggles the selection; every other button falls through to the
      // popup below.
      if ((modificator & InputEvent.BUTTON1_MASK) > 0) {
        // The set is updated from the entry's state before that state is flipped, so an unselected
        // entry is added and a selected one removed.
        if (!objectAt.isSelected()) {
          report.selectedItems.add(objectAt.getClientObject());
          report.selectedCountLabel.setText(report.selectedItems.size() + "");
        }
        else {
          report.selectedItems.remove(objectAt.getClientObject());
          report.selectedCountLabel.setText(report.selectedItems.size() + "");
        }
        objectAt.setSelected(!objectAt.isSelected());
        // Repaints just the pressed row so its new selected state shows.
        report.tm.fireTableRowsUpdated(row, row);
        return;
      }

      final JPopupMenu menu = new JPopupMenu();
      JMenuItem modificaItem = new JMenuItem(LangRoAll.modifica);
      menu.add(modificaItem);
      menu.setInvoker(report.table);
      modificaItem.addActionListener(new ActionListener() {
        public final void actionPerformed(final ActionEvent event) {
          menu.setVisible(false);
          report.doubleClickAction.doubleClicked(objectAt);
        }
      });
      menu.show(event.getComponent(), event.getX(), event.getY());
    }
  }
