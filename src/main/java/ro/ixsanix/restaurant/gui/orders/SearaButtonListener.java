/*
 * Passes the button press to GuiUtilsRest.searaButtonPressed with the main panel's logic, option 1
 * and a null user, with no permission check here.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.gui.GuiUtilsRest;

class SearaButtonListener implements ActionListener {
    
    final JPanel panel;    
    final MainPanel mainPanel;
    
    SearaButtonListener(MainPanel mp, JPanel pnl) {
        mainPanel = mp;
        panel = pnl;
    }
       

    @Override
    public void actionPerformed(ActionEvent e) {
        GuiUtilsRest.searaButtonPressed(panel, mainPanel.logic, 1, null);
    }

}
