package ro.ixsanix.restaurant.gui.orders;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;

/**
 * Marks the waiter label red while printing the bill, then resets it to black after two seconds.
 */
class WaiterLabelMouseListener implements MouseListener
{
	final KeysTouchMain main;
	final JLabel label;

	WaiterLabelMouseListener(KeysTouchMain main, JLabel label)
	{
		this.main = main;
		this.label = label;
	}

	public void mouseClicked(MouseEvent e)
	{
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
		main.notaDePlata(false);
		label.setForeground(Color.RED);
		new DelayedForegroundReset(this).start();
	}

	public void mouseReleased(MouseEvent e)
	{
	}
}
