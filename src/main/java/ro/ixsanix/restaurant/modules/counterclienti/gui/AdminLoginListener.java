/*
 * Responds to a button press by running the administrator login flow of GuiUtilsRest against the
 * single RestLogic instance returned by getInstance.
 */
package ro.ixsanix.restaurant.modules.counterclienti.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.restaurant.logic.RestLogic;

class AdminLoginListener implements ActionListener {

    final CounterPanel panel;

    AdminLoginListener(CounterPanel panou) {
        this.panel = panou;

    }

    public void actionPerformed(ActionEvent e) {

        GuiUtilsRest.doAdminLogin(RestLogic.getInstance());
    }
}
