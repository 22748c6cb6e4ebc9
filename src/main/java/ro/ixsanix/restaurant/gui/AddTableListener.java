/*
 * Creates a new table from the name typed in the panel's field and the location picked in its
 * combo, then reloads the panel's table list and pushes it into the grid.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.utils.Location;

class AddTableListener implements ActionListener {

    final TablesNoPanel panel;

    AddTableListener(TablesNoPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        String s = panel.numeTF.getText();
        Location l = (Location) panel.locatii.getSelectedItem();
        // A null or empty name returns before anything is created.
        if (s == null || s.length() == 0) {
            return;
        }
        panel.logic.newTable(s, 4, false, "", l.getId());
        // setData must run before refresh, so the model receives the newly fetched list rather
        // than the old one.
        panel.setData();
        panel.refresh();
    }
}
