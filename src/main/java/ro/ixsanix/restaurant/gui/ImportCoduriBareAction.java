/*
 * Runs a barcode import: the user first confirms the expected cod_intern|cod_bare line format,
 * then picks a txt file, and that path goes to NomeclaturaLogic.updateCoduriBare. The boolean it
 * returns picks a success or an error dialog. If the user declines the confirmation or no path
 * comes back, the action ends with no further dialog.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.multilang.LangRoAll;

class ImportCoduriBareAction implements ActionListener{
	final JPanel parentPanel;
	final ActiuniPanel actiuniPanel;

	ImportCoduriBareAction(ActiuniPanel actiuniPanel, JPanel parentPanel) {
		this.actiuniPanel = actiuniPanel;
		this.parentPanel = parentPanel;
	}

	public void actionPerformed(ActionEvent e) {
		if (DialogUtils.confirmDialog(parentPanel,
						"Fisierul text trebuie de forma cod_intern|cod_bare . Confirmati",
						"Continuam")) {
			String loc = FileDialog.getLoadDialogLocation(
					parentPanel,
					"Selectati fisierul de import",
					"txt"
					);
			// A null path skips the update and shows no result dialog.
			if (loc != null){
				boolean ok = NomeclaturaLogic.getInstance().updateCoduriBare(loc);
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
