/*
 * Passes the font name picked in the combo to the panel's fontChosen.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FontChangeListener implements ActionListener {

	FontChangeListener(AddRecipePanel aAddRecipePanel) {
		addRecipePanel = aAddRecipePanel;
	}

	public void actionPerformed(ActionEvent event) {
		// The cast assumes the combo holds String items.
		String tmpFontChosen = (String) addRecipePanel._fontCombo
				.getSelectedItem();
		addRecipePanel.fontChosen(tmpFontChosen);
	}

	private AddRecipePanel addRecipePanel;
}
