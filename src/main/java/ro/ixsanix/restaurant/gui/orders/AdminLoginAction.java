/*
 * Forwards a button press to the card reader's admin login, so this listener holds no login logic
 * of its own.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AdminLoginAction implements ActionListener
{

    final CardReaderInterface loginReader;

    AdminLoginAction(CardReaderInterface cardreaderinterface)
    {
        loginReader = cardreaderinterface;
    }
    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        loginReader.doAdminLogin();
    }
}
