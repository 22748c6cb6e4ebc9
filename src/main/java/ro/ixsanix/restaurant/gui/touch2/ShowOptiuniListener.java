/*
 * Builds a fresh options popup from the panel on every click and shows it 50 pixels below the
 * top-left corner of the options component.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowOptiuniListener implements ActionListener{
    final TouchOrder2 parentPanel;

    ShowOptiuniListener(TouchOrder2 parentPanel) {
        this.parentPanel=parentPanel;
    }

    public void actionPerformed(ActionEvent evt) {

        parentPanel.buildOptiuniPopup().show(parentPanel.optiuni, 0, 50);
    }


}
