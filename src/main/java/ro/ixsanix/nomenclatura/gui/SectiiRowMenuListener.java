/*
 * Pops up a one-item menu when a table row is pressed with any button other than the left one.
 * Choosing the item passes that row's Sectie from the panel's table model to panel.setSectie.
 */
package ro.ixsanix.nomenclatura.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.utils.multilang.LangRoAll;

final class SectiiRowMenuListener implements MouseListener {

  /**
   * Supplies the table model the rows are read from and receives the chosen section.
   */
  final SectiiPanel panel;

  SectiiRowMenuListener(SectiiPanel panel) {
    this.panel = panel;
  }

  public void mouseClicked(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mousePressed(MouseEvent e) {
// ignoram click-ul stanga
    int mods = e.getModifiers();
    // This is a bit test, so a press that also holds the left button returns too.
    if ((mods & InputEvent.BUTTON1_MASK) > 0)
    {
      return;
    }
    JTable source = (JTable) e.getSource();
    int index = source.rowAtPoint(e.getPoint());
    // rowAtPoint gives -1 when the press falls below the last row, so no menu opens.
    if (index == -1) {
      return;
    }
    final Sectie objectAt =
        (Sectie) panel.tm.getObjectAt(index);
    final JPopupMenu menu = new JPopupMenu();
    JMenuItem editItem =
        new JMenuItem(LangRoAll.modifica);
    menu.add(editItem);
    editItem.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        // The listener captures the final row object and menu, then hides the menu after handing
        // the row over.
        panel.setSectie(objectAt);
        menu.setVisible(false);
      }
    });
    menu.show(e.getComponent(), e.getX(), e.getY());

  }

}
