/*
 * Button handler that opens client selection on the main panel for its caller id and routes the
 * picked client to the focus panel through a ClientSelectionForwarder.
 */
package ro.ixsanix.restaurant.gui.livrari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClientSelectButtonListener implements ActionListener {
    final LivrariMainPanel mainPanel;


    final LivrariMainPanel focusPanel;

    ClientSelectButtonListener(LivrariMainPanel mainPanel, LivrariMainPanel focusPanel) {
        this.mainPanel = mainPanel;
        this.focusPanel = focusPanel;
    }

    public void actionPerformed(ActionEvent e) {
        // A new forwarder on each click holds this listener, so the selected client reaches
        // focusPanel rather than mainPanel.
        mainPanel.selectClient(new ClientSelectionForwarder(this), mainPanel.callerId, focusPanel, null);
    }
}
