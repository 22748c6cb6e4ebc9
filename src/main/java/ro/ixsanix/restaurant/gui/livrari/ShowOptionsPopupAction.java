/*
 * Builds the panel's options popup on each press and shows it at (0, 50) relative to the button,
 * which is 50 pixels below the button's top-left corner.
 */
package ro.ixsanix.restaurant.gui.livrari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class ShowOptionsPopupAction implements ActionListener {
    final LivrariOrderPanel orderPanel;
    final JButton           button;

    ShowOptionsPopupAction(LivrariOrderPanel orderPanel, JButton button) {
        this.orderPanel = orderPanel;
        this.button = button;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        orderPanel.buildOptiuniPopup().show(button, 0, 50);
    }
}
