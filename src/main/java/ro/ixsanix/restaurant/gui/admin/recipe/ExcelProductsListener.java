/*
 * Button handler on RecipesPanel that writes the products to an Excel file through RestLogic and
 * tells the user the saved path.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class ExcelProductsListener implements ActionListener {

	final RecipesPanel panel;

	ExcelProductsListener(RecipesPanel recipesPanel) {
		panel = recipesPanel;
	}

	public void actionPerformed(ActionEvent e) {
		String fileName = panel.logic.excelProduse();
		// A null file name means the export failed, so the error dialog is shown instead of the
		// path.
		if (fileName != null)
			DialogUtils.okDialog(panel.parent, LangRoAll.fisierulAFostSalvatLaLocatia + fileName, LangRoAll.succes);
		else
			DialogUtils.errorDialog(panel.parent, LangRoAll.operatieEsuata, LangRoAll.eroare);
	}
}
