/*
 * Hides the popup menu it was built with whenever the action it is attached to fires, and keeps
 * the LogoutListener it was given as its owner.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

class HidePopupListener
    implements ActionListener {
    final JPopupMenu popupMenu;
    final LogoutListener owner;

    @Override
    public void actionPerformed(ActionEvent e) {
        popupMenu.setVisible(false);
    }

    HidePopupListener(LogoutListener logoutListener, JPopupMenu menu) {
        super();
        owner = logoutListener;
        popupMenu = menu;
    }
}
