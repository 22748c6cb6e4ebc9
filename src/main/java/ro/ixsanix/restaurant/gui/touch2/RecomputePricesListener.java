package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RecomputePricesListener implements ActionListener{

    final TouchOrder2 parentPanel;

    RecomputePricesListener(TouchOrder2 parentPanel) {
        this.parentPanel=parentPanel;
    }

    public void actionPerformed(ActionEvent evt) {
         // The button simply delegates to the panel, which does the recompute; with no order yet
         // there is nothing to recompute.
         if (parentPanel.order == null) {
             return;
         }
         parentPanel.recomputePrices();
    }

}
