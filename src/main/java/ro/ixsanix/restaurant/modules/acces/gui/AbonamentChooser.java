/*
 * Shows a dialog with one button per element of the given vector, laid out in rows of a fixed
 * number of columns, and builds, packs, centers and shows it from the constructor. Each button
 * carries an AbonamentChoiceListener that writes its element into selected and disposes the
 * dialog. getSelected returns that element, or null if no button was clicked.
 */
package ro.ixsanix.restaurant.modules.acces.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;

import ro.ixsanix.utils.gui.CenteredJDialog;

public class AbonamentChooser extends CenteredJDialog
{
	/**
	 * Stays null until a button's listener writes its element here.
	 */
	Object selected = null;
	
	public AbonamentChooser(int nrCols, Vector abonamente)
	{
		super("Alegeti abonamentul");
		display(abonamente, nrCols);
	}

	private void display(Vector users, int cols)
	{
		setLayout(new GridBagLayout());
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
		gbc.weightx = 0;
		gbc.weighty = 0;
		// A blank label with zero weight; it is the component asked for focus after packing.
		JLabel emptyLabel = new JLabel("");
		add(emptyLabel, gbc);
		gbc.weightx = 1;
		gbc.weighty = 1;
		for (Object aUser : users)
		{
			// The blank HTML lines above and below the element's toString() text make each button
			// taller.
			JButton b = new JButton("<html><center>&nbsp;<br>" + aUser.toString() + "<br>&nbsp;</center></html>");
			b.addActionListener(new AbonamentChoiceListener(this, aUser));
			add(b, gbc);
			// With cols = 4 the fourth button leaves gridx at 4, so the check below moves to
			// column 0 of the next row; a cols value of zero or less never matches, so every
			// button then stays on the first row.
			gbc.gridx ++;
			// wrap to the next row after the requested number of columns
			if (gbc.gridx == cols)
			{
				gbc.gridx = 0;
				gbc.gridy ++;
			}
		}
		pack();
		emptyLabel.requestFocusInWindow();
		center(2d, 2d);		
		setVisible(true);
	}

	public Object getSelected()
	{
		return selected;
	}
	
}
