/*
 * Button handler that calls forceEcrTotal on the owning TouchOrder2's logic, with no checks of its
 * own.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForceEcrTotalListener implements ActionListener{

    final TouchOrder2 parentPanel;

    ForceEcrTotalListener(TouchOrder2 parentPanel) {
        this.parentPanel=parentPanel;
    }

    public void actionPerformed(ActionEvent evt) {
         parentPanel.logic.forceEcrTotal();
    }

}
