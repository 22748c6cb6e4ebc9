package ro.ixsanix.pontaj.gui;

import javax.swing.JDialog;
import javax.swing.JFrame;

import ro.ixsanix.utils.Client;

/**
 * Modal dialog that wraps a CardNeprogramatSelectPanel and is centred over the parent frame.
 * Because the dialog is modal, setVisible(true) in the constructor blocks until the panel disposes
 * it. Callers can therefore read getSelected() and getSelectedClient() as soon as the constructor
 * returns.
 */
public class CardNeprogramatSelectDialog extends JDialog {

	CardNeprogramatSelectPanel panel;

	public int getSelected() {
		return panel.getSelectedId();
	}

	public Client getSelectedClient() {
		return panel.getSelectedClient();
	}

	public CardNeprogramatSelectDialog(JFrame parent) {
		super(parent, true);

		setTitle("Alegeti clientul");
		panel = new CardNeprogramatSelectPanel();
		// The panel keeps this reference so that its OK and Cancel buttons can dispose the dialog,
		// which ends the blocking setVisible call.
		panel.setDialog(this);
		add(panel);
		pack();

		int width = this.getWidth();
		int height = this.getHeight();

		int x = 0;
		int y = 0;

		// pe centrul dialogului parinte
		if (parent != null) {
			int parentWidth = parent.getWidth();
			int parentHeight = parent.getHeight();

			// Centres on the parent, e.g. parent at x=100 with width 800 and dialog width 300
			// gives x = 100 + (800 - 300) / 2 = 350.
			x = parent.getX() + (parentWidth - width) / 2;
			y = parent.getY() + (parentHeight - height) / 2;
		}

		// A dialog larger than its parent gives a negative offset, so it is clamped to the screen
		// edge.
		if (x < 0) {
			x = 0;
		}

		if (y < 0) {
			y = 0;
		}

		setBounds(x, y, width, height);
		setVisible(true);
	}
}
