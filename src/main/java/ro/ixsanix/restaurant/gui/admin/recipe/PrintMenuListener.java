/*
 * Button handler on RecipesPanel that makes a menu PDF through RestLogic for the panel's sectie
 * and reports the file path, or an error.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class PrintMenuListener implements ActionListener {

	final RecipesPanel panel;

	PrintMenuListener(RecipesPanel recipesPanel) {
		panel = recipesPanel;
	}

	public void actionPerformed(ActionEvent e) {
		// The sectie id comes from the panel's _sectie, which the constructor sets.
		String fileName = panel.logic.pdfMenu(panel._sectie.getId(), -1);
		if (fileName != null)
			DialogUtils.okDialog(panel.parent, LangRoAll.fisierulAFostSalvatLaLocatia + fileName, LangRoAll.succes);
		else
			DialogUtils.errorDialog(panel.parent, LangRoAll.operatieEsuata, LangRoAll.eroare);
	}
}
