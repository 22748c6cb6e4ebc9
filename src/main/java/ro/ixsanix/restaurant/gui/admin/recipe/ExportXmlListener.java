/*
 * Button handler on RecipesPanel that exports products through RestLogic.exportProductsToPOS and
 * reports the resulting file path, or an error.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class ExportXmlListener implements ActionListener {

	final RecipesPanel panel;

	ExportXmlListener(RecipesPanel recipesPanel) {
		panel = recipesPanel;
	}

	public void actionPerformed(ActionEvent e) {
		// The accept-all filters mean every table and every location is included in the export.
		String fileName = panel.logic.exportProductsToPOS(new AcceptAllTablesFilter(this),
				new AcceptAllLocationsFilter(this));
		if (fileName != null)
			DialogUtils.okDialog(panel.parent, LangRoAll.fisierulAFostSalvatLaLocatia + fileName, LangRoAll.succes);
		else
			DialogUtils.errorDialog(panel.parent, LangRoAll.operatieEsuata, LangRoAll.eroare);
	}
}
