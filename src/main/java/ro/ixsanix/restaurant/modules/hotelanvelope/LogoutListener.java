package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Mouse listener of the sheets list: the right or middle button opens a menu to edit the sheet
 * of the pressed row.
 */
class LogoutListener implements MouseListener
{
    final ListaFisePanel panel;

    LogoutListener(ListaFisePanel panel)
    {
        this.panel = panel;
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        JTable t = (JTable)e.getSource();
        Point p = e.getPoint();
        // A press below the last row gives -1 and opens no menu.
        final int selRow = t.rowAtPoint(p);
        if (selRow == -1) {
            return;
        }

        final int modifiers = e.getModifiers();
        // Either the right or the middle button opens the menu.
        if ((modifiers & InputEvent.BUTTON3_MASK) > 0 ||
            (modifiers & InputEvent.BUTTON2_MASK) > 0) {
            final JPopupMenu popup = new JPopupMenu();
            JMenuItem edit = new JMenuItem(LangRoAll.modifica);
            popup.add(edit);
            edit.addActionListener(new EditFisaActionListener(this, popup, selRow));
            JMenuItem sterge = new JMenuItem(LangRoAll.sterge);
            popup.add(sterge);
            sterge.addActionListener(new HidePopupListener(this, popup));
            popup.setInvoker(t);
            popup.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    public void mouseReleased(MouseEvent e) {
    }
}
