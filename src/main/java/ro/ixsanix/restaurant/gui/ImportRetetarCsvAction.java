/*
 * Imports recipes from a csv file by handing the chosen path to the shared CsvRetetarImporter
 * instance. The file dialog title tells the user that each line holds the internal product code,
 * the ingredient and the quantity, separated by pipes.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.imports.csv.CsvRetetarImporter;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.multilang.LangRoAll;

class ImportRetetarCsvAction implements ActionListener{
	final JPanel parentPanel;
	final ActiuniPanel actiuniPanel;

	ImportRetetarCsvAction(ActiuniPanel actiuniPanel, JPanel parentPanel) {
		this.actiuniPanel = actiuniPanel;
		this.parentPanel = parentPanel;
	}


	public void actionPerformed(ActionEvent e) {
		String loc = FileDialog.getLoadDialogLocation(
				parentPanel, 
				"Selectati fisierul de retete (Cod intern produs|Ingredient|Cantitate)",
				"csv"
		);
		if (loc != null){
			CsvRetetarImporter importer = CsvRetetarImporter.getInstance();
			// No result is read back from the importer, so the success dialog follows for any
			// chosen path.
			importer.importRetetar(loc);
			DialogUtils.okDialog(parentPanel,
					"Import efectuat",
					LangRoAll.succes
			);
		}
	}
}
