/*
 * Clears the menu being edited in AddMeniuPanel when its action fires, by setting the current menu
 * to null.
 */
package ro.ixsanix.restaurant.gui.admin.meniuri;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearMeniuListener implements ActionListener {

    final AddMeniuPanel panel;

    ClearMeniuListener(AddMeniuPanel value) {
        panel = value;
    }

    public void actionPerformed(ActionEvent e) {
        panel.setMeniuCurent(null);
    }

}
