package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

import ro.ixsanix.restaurant.RaportProductieEntry;

/** Action listener for the popup entry menu
 *
 */
class EntryActionMenuListener implements ActionListener {

    final RaportProductieEntry entry;
    final JPopupMenu popup;
    final EntryActionMenu menu;

    /** Create a new entry action menu listener
     * @param target the parent entry menu
     * @param re the product on which the action is performed
     * @param pop the parent popup menu 
     */
    EntryActionMenuListener(final EntryActionMenu target, final RaportProductieEntry re, final JPopupMenu pop) {
        menu = target;
        entry = re;
        popup = pop;
    }

    /**
     * Reuses the owner's double-click action for the entry, then hides the popup.
     */
    public void actionPerformed(final ActionEvent e) {
        menu.owner.action.doubleClicked(entry);
        popup.setVisible(false);
    }
}
