/*
 * Asks the recipe editor to set its unit value whenever the action fires.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UnitValueListener2 implements ActionListener {

	UnitValueListener2(AddRecipePanel aAddRecipePanel) {
		addRecipePanel = aAddRecipePanel;
	}

	public void actionPerformed(ActionEvent event) {
		// The work is done entirely by the panel.
		addRecipePanel.setUnitValue();
	}

	private AddRecipePanel addRecipePanel;
}
