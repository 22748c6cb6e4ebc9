/*
 * Forwards a button action to the owning purchases panel so it resets its input fields; no state
 * is kept here.
 */
package ro.ixsanix.restaurant.gui.achizitii;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetFieldsListener implements ActionListener {
    final AchizitiiProdusePanel panel;

    ResetFieldsListener(AchizitiiProdusePanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.panel.resetFields();
    }
}
