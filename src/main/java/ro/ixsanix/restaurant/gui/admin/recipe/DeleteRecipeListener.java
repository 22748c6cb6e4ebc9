/*
 * Delete button handler for the product open in AddRecipePanel. It refuses to delete while any
 * promotion uses the product, asks for confirmation, then removes the product through the panel's
 * logic.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class DeleteRecipeListener implements ActionListener {

	final AddRecipePanel recipePanel;

	DeleteRecipeListener(AddRecipePanel recipePanel) {
		this.recipePanel = recipePanel;
	}

	public void actionPerformed(ActionEvent e) {
		// With no product loaded there is nothing to delete, so the handler only returns to the
		// list.
		if (recipePanel._product != null) {
			String promo = PromotionLogic.getInstance().getPromotionsThatUseProduct(recipePanel._product.getId());
			// An empty string from PromotionLogic means no promotion references the product;
			// otherwise that text is added to the error message.
			if (promo.equals("")) {
				if (DialogUtils.confirmDialog(recipePanel.parent, LangRoAll.aceastaRetetaVaFiStersa,
						LangRoAll.confirmare)) {
					recipePanel.logic.removeProduct(recipePanel._product);
					recipePanel.resetFields();
					recipePanel.backToList();
					DialogUtils.okDialog(recipePanel.parent, LangRoAll.operatieExecutata, LangRoAll.succes);
				}
			} else {
				DialogUtils.errorDialog(recipePanel.parent, LangRoAll.urmatoarelePromotiiFolosescAcestProdus + promo,
						LangRoAll.nuPotContinua);
			}
		} else
			recipePanel.backToList();
	}
}
