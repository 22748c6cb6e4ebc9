package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the menu press to the screen's admin login.
 */
class AdminLoginListener implements ActionListener
{
	final KeysTouchMain main;

	AdminLoginListener(KeysTouchMain main)
	{
		this.main = main;
	}

	public void actionPerformed(ActionEvent e)
	{
		main.doAdminLogin();
	}
}
