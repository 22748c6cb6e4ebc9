/*
 * Key listener on BcrProductFinder's code field. Pressing Enter submits the field's text as a
 * product code, then clears the field and gives it focus again for the next scan.
 */
package ro.ixsanix.restaurant.gui.retail;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

class ProductCodeKeyListener implements KeyListener {

final JTextField codField;
final JLabel nameLabel;
final JLabel priceLabel;
final BcrProductFinder finder;

	ProductCodeKeyListener(BcrProductFinder bcrProductFinder,
			final JTextField codField, final JLabel nameLabel,
			final JLabel priceLabel) {
		this.finder = bcrProductFinder;
		this.codField = codField;
		this.nameLabel = nameLabel;
		this.priceLabel = priceLabel;
	}

	public void keyTyped(KeyEvent arg0) {

	}

	public void keyPressed(KeyEvent arg0) {
		// Only Enter triggers anything, and the lookup runs before the field is cleared, so the
		// full typed code is passed. All other keys simply edit the text.
		if (arg0.getKeyCode() == KeyEvent.VK_ENTER) {
			finder.codCompleted(codField.getText(), nameLabel, priceLabel);
			codField.setText("");
			codField.requestFocus();
		}
	}

	public void keyReleased(KeyEvent arg0) {
	}
}
