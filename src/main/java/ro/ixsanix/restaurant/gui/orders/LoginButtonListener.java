/*
 * Forwards a login button press to MainPanel.doLogin.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoginButtonListener implements ActionListener
{

    final MainPanel mainPanel;

    LoginButtonListener(MainPanel mainPanel1)
    {
        mainPanel = mainPanel1;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        mainPanel.doLogin();
    }
}
