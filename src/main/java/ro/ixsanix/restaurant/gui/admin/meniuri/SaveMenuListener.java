/*
 * Forwards an action event to AddMeniuPanel.saveMenu, leaving the saving itself to the panel.
 */
package ro.ixsanix.restaurant.gui.admin.meniuri;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveMenuListener implements ActionListener {

    final AddMeniuPanel panel;

    SaveMenuListener(AddMeniuPanel value) {
        panel = value;
    }

    public void actionPerformed(ActionEvent e) {
        panel.saveMenu();
    }

}
