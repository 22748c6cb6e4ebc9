/*
 * Shows one button per Magazie in the vector and records the id of the one clicked. The
 * constructor lays out, packs and shows the dialog; getSelected reports the choice.
 */
package ro.ixsanix.stocks.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;

import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.utils.gui.CenteredJDialog;

public class ChooseMagaziiDialog extends CenteredJDialog {

	/**
	 * Stays -1 unless a button is pressed, marking that no choice was made.
	 */
	private int selectedId = -1;
	
	public ChooseMagaziiDialog(int columns, Vector magazii) {
		super("Alegeti utilizatorul");
		buildButtons(magazii, columns);
		center(2, 2);
	}

	private void buildButtons(Vector magazii, int numColumns) {
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(10,10,10,10);
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		
		int row = 0;
		int col = 0;
		gbc.gridx = col;
		gbc.gridy = row;
		
		// The empty label gets zero weight so it takes no spare space.
		gbc.weightx = 0;
		gbc.weighty = 0;
		JLabel dummy = new JLabel("");
		add(dummy, gbc);
		gbc.weightx = 1;
		gbc.weighty = 1;

		for (Iterator iter = magazii.iterator(); iter.hasNext();) {
			// Every element must be a Magazie, or this cast throws ClassCastException.
			final Magazie magazie = (Magazie) iter.next();
			JButton labelButton = new JButton("<html><center>&nbsp;<br>" + magazie.getLabel() + "<br>&nbsp;</center></html>");
			labelButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent arg0) {
					selectedId = magazie.getId();
					dispose();
				}});
			add(labelButton, gbc);
			// After numColumns buttons the grid wraps; with 3 columns, columns 0, 1, 2 fill, then
			// row 1 starts at column 0.
			col++;
			gbc.gridx = col;
			if (col == numColumns) {
				row++;
				col = 0;
				gbc.gridx = col;
				gbc.gridy = row;
			}
		}
		
		pack();
		// Initial focus goes to the empty label rather than a button.
		dummy.requestFocusInWindow();
		setVisible(true);
	}
	
	public int getSelected() {
		return selectedId;
	}
}
