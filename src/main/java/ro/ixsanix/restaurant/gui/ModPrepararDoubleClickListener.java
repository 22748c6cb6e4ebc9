package ro.ixsanix.restaurant.gui;

import ro.ixsanix.restaurant.base.ModPreparare;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.gui.table.DoubleClicked;

/**
 * A double-click deletes the preparation mode at once, with no confirmation.
 */
class ModPrepararDoubleClickListener implements DoubleClicked {

	final ModPrepararePanel modPrepararePanel;

	final FoodLiteModificationsPanel foodLitePanel;

	ModPrepararDoubleClickListener(final FoodLiteModificationsPanel foodLitePanel,
			ModPrepararePanel modPrepararePanel) {
		this.foodLitePanel = foodLitePanel;
		this.modPrepararePanel = modPrepararePanel;
	}

	public void doubleClicked(final Object ref) {
		RestLogic.getInstance().deleteModPreparare((ModPreparare) ref);
		// Refreshes the table so the deleted mode is no longer listed.
		modPrepararePanel.refreshTable();
	}

	public void doubleClicked(final Object object, final Object ref, final int row) {
	}
}
