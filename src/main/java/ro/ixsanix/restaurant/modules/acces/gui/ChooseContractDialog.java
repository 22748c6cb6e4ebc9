/*
 * A dialog titled "Alegeti abonamentul" that shows one button per option, laid out perRow buttons
 * to a row. Clicking a button stores that option and closes the dialog. getSelected returns the
 * chosen option, or null if the dialog was closed without a choice.
 */
package ro.ixsanix.restaurant.modules.acces.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;

import ro.ixsanix.utils.gui.CenteredJDialog;

public class ChooseContractDialog extends CenteredJDialog{

	private Object selected = null;

	public ChooseContractDialog(int perRow, Vector nrBilete) {
		super("Alegeti abonamentul");
		layoutButtons(nrBilete, perRow);
	}

	private void layoutButtons(Vector options, int perRow) {
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(10,10,10,10);
		gbc.weightx = gbc.weighty = 1.0;
		gbc.gridheight = gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridx = gbc.gridy = 0;
		
		gbc.weightx = gbc.weighty = 0.0;
		// This empty, zero-weight label takes the initial focus, so no option button starts
		// focused.
		final JLabel l = new JLabel("");
		add(l, gbc);
		gbc.weightx = gbc.weighty = 1.0;
		for(final Object option: options) {
			JButton button = new JButton("<html><center>&nbsp;<br>"+option.toString()+"<br>&nbsp;</center></html>");
			button.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						selected = option;
						dispose();
					}
				}
			);
			add(button, gbc);
			gbc.gridx ++;
			// The grid wraps after perRow buttons: with perRow 3 and 5 options, row 0 holds three
			// buttons and row 1 holds two. A perRow of zero or less never matches, so every button
			// stays in one row.
			if(gbc.gridx == perRow) {
				gbc.gridx = 0;
				gbc.gridy ++;
			}
		}
		pack();
		l.requestFocusInWindow();
		center(2, 2);
		setVisible(true);
	}

	public Object getSelected() {
		return selected;
	}
}
