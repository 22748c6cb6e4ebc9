package ro.ixsanix.restaurant.gui;

import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.plati.TipPlata;

/**
 * A double-click loads the payment type into the panel for editing.
 */
class TipPlataDoubleClickListener implements DoubleClicked {

	final EasySellModificationsPanel panel;

	TipPlataDoubleClickListener(final EasySellModificationsPanel panel) {
		this.panel = panel;
	}

	public void doubleClicked(final Object ref) {
		TipPlata tipPlata = (TipPlata) ref;
		panel.tipPlataPanel.setTipPlata(tipPlata);
	}

	/**
	 * The three-argument form is unused here.
	 */
	public void doubleClicked(final Object object, final Object ref, final int row) {
	}
}
