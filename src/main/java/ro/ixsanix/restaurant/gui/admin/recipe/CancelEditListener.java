/*
 * Cancel button handler for AddRecipePanel: clears the edit fields first, then returns to the
 * recipe list.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelEditListener implements ActionListener {

	final AddRecipePanel recipePanel;

	CancelEditListener(AddRecipePanel recipePanel) {
		this.recipePanel = recipePanel;
	}

	public void actionPerformed(ActionEvent e) {
		recipePanel.resetFields();
		recipePanel.backToList();
	}
}
