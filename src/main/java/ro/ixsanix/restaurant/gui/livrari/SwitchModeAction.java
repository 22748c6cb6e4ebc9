/*
 * Callback that switches the main panel's mode and then requests keyboard focus for the focus
 * panel. The focus request comes after the mode change.
 */
package ro.ixsanix.restaurant.gui.livrari;

import ro.ixsanix.utils.PointerLaFunctieInterface;

class SwitchModeAction implements PointerLaFunctieInterface {
    final LivrariMainPanel mainPanel;
    final LivrariMainPanel focusPanel;

    SwitchModeAction(LivrariMainPanel mainPanel, LivrariMainPanel focusPanel) {
        this.mainPanel = mainPanel;
        this.focusPanel = focusPanel;
    }

    public void doStuff() {
        mainPanel.switchMode();
        focusPanel.requestFocus();
    }
}
