/*
 * Dialog that shows one button per payment type in a grid, records which one the user pressed and
 * then closes itself. The constructor builds, packs, centers and shows it. After that, getSelected
 * returns the chosen TipPlata, or null when no button was pressed.
 */
package ro.ixsanix.utils.plati;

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

public class TipPlataChooser extends CenteredJDialog {
	private TipPlata selected = null;

	/**
	 * @param butonsPerLine
	 *            nr de butoane pe linie
	 * @param tipuri
	 *            tipurile de plata (TipPlata) din care se alege
	 */
	public TipPlataChooser(int butonsPerLine, Vector tipuri) {
		super("Alegeti tipul de plata");
		display(tipuri, butonsPerLine);
	}

	private void display(Vector moduriPreparare, int butonsPerLine) {

		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(10, 10, 10, 10);

		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridheight = 1;
		c.gridwidth=1;
		c.anchor=GridBagConstraints.CENTER;
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.0;
		c.weighty = 0.0;
		// An empty label with zero weight gets the initial focus at the end of display, so no
		// button starts out focused.
		JLabel firstFocus = new JLabel("");
		add(firstFocus, c);
		c.weightx = 1.0;
		c.weighty = 1.0;
		// Each button takes the current cell and then moves one column right, wrapping to a new
		// row after butonsPerLine columns. For example, 3 per line and 5 types fill (0,0), (1,0),
		// (2,0), (0,1) and (1,1).
		for (Iterator iter = moduriPreparare.iterator(); iter.hasNext();) {
			final TipPlata element = (TipPlata) iter.next();
			// The HTML puts a blank line above and below the centered label, which makes each
			// button taller.
			JButton buton = new JButton("<html><center>&nbsp;<br>" + element.getLabel()
					+ "<br>&nbsp;</center></html>");
			buton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The type is stored before dispose, so getSelected can still return it after
					// the dialog is gone.
					selected = element;
					dispose();
				}
			});
			add(buton, c);
			c.gridx++;
			if (c.gridx == butonsPerLine) {
				c.gridx = 0;
				c.gridy++;
			}
		}
		pack();
		firstFocus.requestFocusInWindow();
		center(2.0, 2.0);
		setVisible(true);
	}

	public TipPlata getSelected() {
		return selected;
	}
}
