/*
 * Shows one button per Meniu in a grid of cols columns and keeps the Meniu whose button was
 * pressed, disposing the dialog at once. After the constructor returns, getSelectedMenu gives the
 * choice, or null if the window was closed without one.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;

import ro.ixsanix.restaurant.base.Meniu;
import ro.ixsanix.utils.gui.CenteredJDialog;

public class MenuChooserDialog extends CenteredJDialog {
	private Meniu selectedMenu;

	public MenuChooserDialog(int cols, Vector menus) {
		super("Meniuri");
		buildLayout(menus, cols);
	}

	@SuppressWarnings("unchecked")
	private void buildLayout(Vector menus, int cols) {
		setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;

		Insets inset2 = new Insets(5, 5, 5, 5);
		gbc.insets = inset2;

		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridx = 0;
		gbc.gridy = 0;

		//This is a trick so that the buttons don't have focus when the window is shown.
		gbc.weightx = 0;
		gbc.weighty = 0;
		JLabel focuseater = new JLabel("");
		add(focuseater, gbc);
		// The weights go back to 1 so that the buttons, unlike the zero-weight label, share all
		// extra space.
		gbc.weightx = 1;
		gbc.weighty = 1;
		//add rows
		for (Iterator iterator = menus.iterator(); iterator.hasNext();) {
			final Meniu menu = (Meniu) iterator.next();
			JButton rowButton = new JButton(menu.getLabel());
			rowButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					selectedMenu = menu;
					MenuChooserDialog.this.dispose();
				}
			});
			add(rowButton, gbc);

			// Wraps after cols buttons; with cols 4, the fifth button starts row 1 at column 0.
			gbc.gridx++;
			if (gbc.gridx == cols) {
				gbc.gridx = 0;
				gbc.gridy = gbc.gridy + 1;
			}
		}
		pack();
		focuseater.requestFocusInWindow();
		center(2, 2);
		setVisible(true);
	}

	/**
	 * Null until a menu button is pressed.
	 */
	public Meniu getSelectedMenu() {
		return selectedMenu;
	}
}
