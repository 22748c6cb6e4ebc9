/*
 * A JButton subclass whose two constructors just pass through to JButton.
 */
package ro.ixsanix.utils.gui;

import javax.swing.JButton;

public class TransparentButton
	extends JButton
{

	public TransparentButton()
	{
		super();
	}

	public TransparentButton(String s)
	{
		super(s);
	}
}
