/*
 * Offers to save the recipe being edited, then moves the editor to the previous recipe.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class SaveAndPreviousRecipeListener implements ActionListener {

	SaveAndPreviousRecipeListener(AddRecipePanel aAddRecipePanel,
			JPanel aDialog) {
		addRecipePanel = aAddRecipePanel;
		dialogParent = aDialog;
	}

	public void actionPerformed(ActionEvent event) {

		if (DialogUtils.confirmDialog(dialogParent, LangRoAll.salvam,
				LangRoAll.confirmare)) {
			// doClick runs the save button's own listeners before the switch below.
			addRecipePanel._addRecipeButton.doClick();
		}
		// Runs even when the user declines, so the editor moves on without saving.
		addRecipePanel.switchRecipe(-1);
	}

	private AddRecipePanel addRecipePanel;

	private JPanel dialogParent;
}
