/*
 * Opens a popup with close-day and close-open-orders actions for the server row under the mouse,
 * binding each item's listener to that row's bean and index.
 */
package ro.ixsanix.restaurant.gui.admin.multiserver;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import ro.ixsanix.utils.multilang.LangRoAll;

class PopupMenuMouseListener extends MouseAdapter {

    final MultiServerPanel panel;

    PopupMenuMouseListener(MultiServerPanel value) {
        panel = value;
    }

    public void mousePressed(MouseEvent e) {
        // preia linia si gaseste obiectul de pe acea linie
        int row = ((JTable) e.getSource()).rowAtPoint(e.getPoint());
        // Presses outside every row are ignored.
        if (row == -1) {
            return;
        }
        MultiServerBean msb = (MultiServerBean) panel.tm.getObjectAt(row);
        // meniul apare doar daca butonul stang nu este apasat
        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) <= 0) {
            final JPopupMenu popup = new JPopupMenu();
            JMenuItem closeDay = new JMenuItem(LangRoAll.seara);
            popup.add(closeDay);
            JMenuItem closeOpenOrders = new JMenuItem("Inchide comenzi deschise");
            popup.add(closeOpenOrders);
            popup.setInvoker(panel.table);
            closeDay.addActionListener(new CloseDayListener(this, msb, popup, row));
            closeOpenOrders.addActionListener(new CloseOpenOrdersListener(this, msb, popup, row));

            popup.show(e.getComponent(), e.getX(), e.getY());
        }
    }
}
