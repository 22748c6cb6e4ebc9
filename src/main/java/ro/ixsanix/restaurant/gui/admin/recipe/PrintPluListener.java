/*
 * Button handler on RecipesPanel that passes the panel's parent to RestLogic.printPLU.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrintPluListener implements ActionListener {

	final RecipesPanel panel;

	PrintPluListener(RecipesPanel recipesPanel) {
		panel = recipesPanel;
	}

	public void actionPerformed(ActionEvent e) {
		panel.logic.printPLU(panel.parent);
	}
}
