/*
 * Dialog showing one large button per table number in a grid of numColumns columns. Clicking a
 * button stores that number in selected and closes the dialog. getSelected returns -1 when the
 * dialog was closed without a button.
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

public class KeysTouchTableChooserDialog extends CenteredJDialog {

	public KeysTouchTableChooserDialog (int numColumns, Vector tables) {
		super ("Comanda");
		display (tables, numColumns);
	}

	/**
	 * Holds -1 until a table button is clicked.
	 */
	private int selected = -1;

	private void display (Vector tables, int numColumns) {
		setLayout (new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(10, 10, 10, 10);
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridx = 0;
		gbc.gridy = 0;
		// small fix to have the buttons properly displayed.
		gbc.weightx = 0;
		gbc.weighty = 0;
		JLabel label = new JLabel ("");
		add (label, gbc);
		gbc.weightx = 1;
		gbc.weighty = 1;

		for (Iterator it = tables.iterator(); it.hasNext(); ) {
			final Integer tableNumber = (Integer) it.next();
			// The blank lines above and below the number make each button taller.
			JButton doTable = new JButton (
				"<html>" +
				"<center>&nbsp;<br>" +
				tableNumber.toString() +
				"<br>&nbsp;</center></html>");
			doTable.addActionListener(new ActionListener() {
				public void actionPerformed (ActionEvent ae) {
					selected = tableNumber.intValue();
					dispose();
				}
			});
			add (doTable, gbc);
			gbc.gridx++;
			// With numColumns 3 and five tables, buttons fill columns 0 to 2 of row 0, then
			// columns 0 and 1 of row 1.
			if (gbc.gridx == numColumns) {
				gbc.gridx = 0;
				gbc.gridy++;
			}
		}

		pack();
		// Focus starts on the empty label rather than on a table button.
		label.requestFocusInWindow();
		center (2.0, 2.0);
		setVisible (true);
	}

	public int getSelected () {
		return selected;
	}
}
