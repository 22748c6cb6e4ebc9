/*
 * Runs MultiServerPanel.refresh when the Refresh button fires, starting a fresh async fetch for
 * every row.
 */
package ro.ixsanix.restaurant.gui.admin.multiserver;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshButtonListener implements ActionListener {

    final MultiServerPanel panel;

    RefreshButtonListener(MultiServerPanel value) {
        panel = value;
    }

    public void actionPerformed(ActionEvent e) {
        panel.refresh();
    }

}
