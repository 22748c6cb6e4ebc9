/*
 * Handles the cancel action of a BiletTrimiterePanel by clearing the panel's save flag and, when
 * the panel has a dialog, disposing it.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {

    final ro.ixsanix.restaurant.gui.clinica.BiletTrimiterePanel panel;

    CancelActionListener(BiletTrimiterePanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.save = false;
        if (panel.dialog != null) {
            panel.dialog.dispose();
        }
    }
}
