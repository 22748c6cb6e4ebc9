/*
 * Button handler on RecipesPanel that prints the recipes of the panel's sectie through RestLogic
 * and reports the saved file path, or an error.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class PrintRecipesListener implements ActionListener {

	final RecipesPanel panel;

	PrintRecipesListener(RecipesPanel recipesPanel) {
		panel = recipesPanel;
	}

	public void actionPerformed(ActionEvent e) {
		String fileName = panel.logic.printRetete(panel._sectie.getId());
		if (fileName != null)
			DialogUtils.okDialog(panel.parent, LangRoAll.fisierulAFostSalvatLaLocatia + fileName, LangRoAll.succes);
		else
			DialogUtils.errorDialog(panel.parent, LangRoAll.operatieEsuata, LangRoAll.eroare);
	}
}
