/*
 * Forwards a button action to the owning purchases panel, which adds the entry; the listener keeps
 * no state of its own.
 */
package ro.ixsanix.restaurant.gui.achizitii;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddEntryListener implements ActionListener {
    final AchizitiiProdusePanel panel;

    AddEntryListener(AchizitiiProdusePanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.panel.addEntry();
    }
}
