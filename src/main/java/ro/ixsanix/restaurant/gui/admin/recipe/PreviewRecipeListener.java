/*
 * Preview button handler for AddRecipePanel: asks RestLogic to preview the recipe of the product
 * currently loaded, by product id.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class PreviewRecipeListener implements ActionListener {

	final JPanel dialogParent;

	final AddRecipePanel recipePanel;

	PreviewRecipeListener(AddRecipePanel recipePanel, JPanel p) {
		this.recipePanel = recipePanel;
		dialogParent = p;
	}

	public void actionPerformed(ActionEvent e) {
		// The preview needs a product id, so with no product loaded an error dialog is shown on
		// the given parent panel instead.
		if (recipePanel._product != null) {
			RestLogic.getInstance().previewReteta(recipePanel._product.getId());
		} else {
			DialogUtils.errorDialog(dialogParent, LangRoAll.salvatiProdusulIntai, LangRoAll.nuPotContinua);
		}
	}
}
