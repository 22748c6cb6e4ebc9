package ro.ixsanix.restaurant.gui;

import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.tva.Tva;

/**
 * A double-click loads the VAT rate into the panel for editing.
 */
class TvaDoubleClickListener implements DoubleClicked {

	final EasySellModificationsPanel panel;

	TvaDoubleClickListener(final EasySellModificationsPanel panel) {
		this.panel = panel;
	}

	public void doubleClicked(final Object ref) {
		Tva tva = (Tva) ref;
		panel.tvaPanel.setTvaToEdit(tva);
	}

	/**
	 * The three-argument form is unused here.
	 */
	public void doubleClicked(final Object object, final Object ref, final int row) {
	}
}
