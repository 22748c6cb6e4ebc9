/*
 * A dialog that lets the user pick one user from a grid of buttons. The constructor lays out one
 * button per User, wrapping to a new row after butonsPerLine buttons. It then packs, centres and
 * shows the dialog. Clicking a button stores that user's id and disposes the dialog. getSelected
 * reads the stored id afterwards, and it is -1 when no button was clicked.
 */
package ro.ixsanix.utils.users.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;

import ro.ixsanix.users.User;
import ro.ixsanix.utils.gui.CenteredJDialog;

public class ChooseUserDialog extends CenteredJDialog
{
	/**
	 * Stays -1 unless a button's listener runs.
	 */
	private int selected = -1;

	/**
	 * Every element of users must be a User, since display casts each one.
	 */
	public ChooseUserDialog(int butonsPerLine, Vector users)
    {
        super("Alegeti utilizatorul");
		display(users, butonsPerLine);
        center(2.0, 2.0);
    }

	private void display(Vector moduriPreparare, int butonsPerLine)
	{
		setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(10, 10, 10, 10);

		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.0;
		c.weighty = 0.0;
		// An empty, zero-weight label that requests focus after pack.
		JLabel firstFocus = new JLabel("");
		add(firstFocus, c);

		c.weightx = 1.0;
		c.weighty = 1.0;
		Iterator iter = moduriPreparare.iterator();
		while (iter.hasNext())
		{
			final User element = (User)iter.next();
			// HTML non-breaking spaces on their own lines above and below the name make each
			// button three text lines tall.
			JButton buton = new JButton("<html><center>&nbsp;<br>" + element.getName() + "<br>&nbsp;</center></html>");
			buton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					selected = element.getId();
					dispose();
				}
			});
			add(buton, c);
			// Wraps to the next row: with 3 per line, buttons fill x = 0, 1, 2, then x resets to 0
			// and y increases.
			c.gridx++;
			if (c.gridx == butonsPerLine)
			{
				c.gridx = 0;
				c.gridy++;
			}
		}

		pack();
		firstFocus.requestFocusInWindow();
		setVisible(true);
	}

	public int getSelected()
	{
		return selected;
	}

}
