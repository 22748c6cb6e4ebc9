/*
 * Shows a titled dialog with one large button per Integer in the given vector, laid out
 * butonsPerLine to a row. Pressing a button stores that number and disposes the dialog.
 * getSelected then returns it, or -1 if no button was pressed.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;

import ro.ixsanix.utils.gui.CenteredJDialog;

public class KeysTouchTableChooserDialog extends CenteredJDialog
{
	private int selected = -1;

	public KeysTouchTableChooserDialog(int butonsPerLine,
			Vector promotii, String numeDialog)
	{
		super(numeDialog);
		display(promotii, butonsPerLine);
	}

	private void display(Vector moduriPreparare, int butonsPerLine)
	{
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(10, 10, 10, 10);
		c.weightx = 1;
		c.weighty = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.gridx = 0;
		c.gridy = 0;
		// The focus label is added with zero weight. The buttons then get weight 1 and absorb the
		// extra space.
		c.weightx = 0;
		c.weighty = 0;
		JLabel firstFocus = new JLabel("");
		add(firstFocus, c);
		c.weightx = 1;
		c.weighty = 1;

		Iterator iter = moduriPreparare.iterator();
		while (iter.hasNext())
		{
			final Integer element = (Integer) iter.next();
			// A blank HTML line above and below the number makes each button three text lines
			// tall.
			JButton buton = new JButton("<html><center>&nbsp;<br>" + element.toString()
					+ "<br>&nbsp;</center></html>");
			buton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Auto-unboxes the Integer. Vector elements must be Integer or the cast above
					// throws ClassCastException.
					selected = element;
					dispose();
				}
			});
			add(buton, c);
			++c.gridx;
			// Wraps to a new row once butonsPerLine buttons are placed. A value of zero or less
			// keeps all buttons on one row.
			if (c.gridx == butonsPerLine)
			{
				c.gridx = 0;
				++c.gridy;
			}
		}
		pack();
		firstFocus.requestFocusInWindow();
		center(2f, 2f);
		setVisible(true);
	}
	public int getSelected()
	{
		return selected;
	}
	
}
