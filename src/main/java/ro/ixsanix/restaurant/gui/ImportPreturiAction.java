/*
 * Runs a price import: the user first confirms the expected cod_intern|pret line format, then
 * picks a txt file, and that path goes to RestLogic.updatePreturiPentruCoduriIntern. The boolean
 * it returns picks a success or an error dialog. If the user declines the confirmation or no path
 * comes back, the action ends with no further dialog.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.multilang.LangRoAll;

class ImportPreturiAction implements ActionListener{
	final JPanel parentPanel;
	final ActiuniPanel actiuniPanel;

	ImportPreturiAction(ActiuniPanel actiuniPanel, JPanel parentPanel) {
		this.actiuniPanel = actiuniPanel;
		this.parentPanel = parentPanel;
	}

	
	public void actionPerformed(ActionEvent e) {
		if (DialogUtils.confirmDialog(parentPanel,
						"Fisierul text trebuie de forma cod_intern|pret . Confirmati",
						"Continuam")) {
			String loc = FileDialog.getLoadDialogLocation(
					parentPanel,
					"Selectati fisierul de import",
					"txt"
					);
			// A null path skips the update and shows no result dialog.
			if (loc != null){
				boolean ok = RestLogic.getInstance().updatePreturiPentruCoduriIntern(loc);
				if (ok){
					DialogUtils.okDialog(parentPanel,
							"Operatie efectuata",
							LangRoAll.succes
							);
				}else{
					DialogUtils.errorDialog(parentPanel,
							"Operatie anulata. Nu s-au efectuat modificari.",
							LangRoAll.eroare
							);					
				}
			}						
		}		
	}
	

}
