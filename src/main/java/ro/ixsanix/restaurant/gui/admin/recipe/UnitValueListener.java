/*
 * Action handler that asks AddRecipePanel to apply its unit value through setUnitValue.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UnitValueListener implements ActionListener {

	final AddRecipePanel recipePanel;

	UnitValueListener(AddRecipePanel recipePanel) {
		this.recipePanel = recipePanel;
	}

	public void actionPerformed(ActionEvent e) {
		recipePanel.setUnitValue();
	}
}
