/*
 * Handles the popup item that closes open orders on one server: it calls closeOpenOrders for the
 * row's bean, hides the popup and refetches that row asynchronously.
 */
package ro.ixsanix.restaurant.gui.admin.multiserver;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

class CloseOpenOrdersListener implements ActionListener {

    final MultiServerBean bean;

    final JPopupMenu menu;

    final int row;

    final PopupMenuMouseListener outer;

    CloseOpenOrdersListener(PopupMenuMouseListener outer, MultiServerBean bean, JPopupMenu popup, int row) {
        this.outer = outer;
        this.bean = bean;
        this.menu = popup;
        this.row = row;
    }

    public void actionPerformed(ActionEvent e) {
        MultiServerLogic.getInstance().closeOpenOrders(bean);
        // The row index captured when the popup was built is reused, so the async result replaces
        // whatever bean sits at that index.
        menu.setVisible(false);
        // trebuie refresh-uita linia
        outer.panel.refreshLine(row, bean);
    }

}
