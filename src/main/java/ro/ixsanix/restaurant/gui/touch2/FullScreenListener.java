/*
 * Forwards each action event to switchFullScreen on the panel given at construction; the event
 * itself is not inspected.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FullScreenListener implements ActionListener {

    final LocationPanel2 panel;


    FullScreenListener(LocationPanel2 panel) {
        this.panel = panel;
    }


    @Override
    public void actionPerformed(ActionEvent event) {
        panel.switchFullScreen();
    }
}
