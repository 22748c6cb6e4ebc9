/*
 * Shows one button per OrdineServire, labelled with its getServire text, in a grid of cols
 * columns, and records the id of the pressed item before disposing the dialog. getSelectedId
 * returns that id, or -1 if the window was closed without a choice.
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

import ro.ixsanix.restaurant.base.OrdineServire;
import ro.ixsanix.utils.gui.CenteredJDialog;

public class ServeOrderDialog extends CenteredJDialog {

	/**
	 * -1 means nothing was chosen; ids from the items are stored as they come.
	 */
	private int selectedId = -1;

	public ServeOrderDialog(int cols, Vector items) {
		super("Ordine servire");
		buildLayout(items, cols);
	}

	private void buildLayout(Vector items, int cols) {
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		Insets inset2 = new Insets(10, 10, 10, 10);
		gbc.insets = inset2;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridx = 0;
		gbc.gridy = 0;

		//add rows
		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			final OrdineServire item = (OrdineServire) iterator.next();
			String btnLabel = item.getServire();
			// Blank lines above and below the label make the button taller.
			btnLabel = "<html><center>&nbsp;<br>" + btnLabel
					+ "<br>&nbsp;</center></html>";
			JButton rowButton = new JButton(btnLabel);
			rowButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					ServeOrderDialog.this.selectedId = item.getId();
					ServeOrderDialog.this.dispose();
				}
			});
			add(rowButton, gbc);

			// Wraps after cols buttons; cols 2 with three items gives (0,0), (1,0) and (0,1).
			gbc.gridx++;
			if (gbc.gridx == cols) {
				gbc.gridx = 0;
				gbc.gridy = gbc.gridy + 1;
			}

		}

		pack();
		center(2, 2);
		setVisible(true);
	}

	public int getSelectedId() {
		return selectedId;
	}
}
