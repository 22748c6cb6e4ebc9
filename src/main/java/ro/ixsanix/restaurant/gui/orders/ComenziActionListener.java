package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * Lets the user pick one of the four order slots.
 */
class ComenziActionListener implements ActionListener
{
	final KeysTouchMain main;

	ComenziActionListener(KeysTouchMain main)
	{
		this.main = main;
	}

	public void actionPerformed(ActionEvent e)
	{
		Vector sempty = new Vector();
		sempty.add(1);
		sempty.add(2);
		sempty.add(3);
		sempty.add(4);
		// The chooser returns a number from 1 to 4, which becomes slot 0..3.
		int selected = new KeysTouchTableChooserDialog(4, sempty).getSelected();
		main.switchTable(selected - 1);
	}
}
