/*
 * Imports products and recipes from an xls file by handing the chosen path to the shared
 * CsvRetetarImporter's importRetetarFromExcel. The dialog filter accepts both the lower-case and
 * the upper-case extension.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.imports.csv.CsvRetetarImporter;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.multilang.LangRoAll;

class ImportRetetarExcelAction implements ActionListener{
	final JPanel parentPanel;
	final ActiuniPanel actiuniPanel;

	ImportRetetarExcelAction(ActiuniPanel actiuniPanel, JPanel parentPanel) {
		this.actiuniPanel = actiuniPanel;
		this.parentPanel = parentPanel;
	}

	public void actionPerformed(ActionEvent e) {
		String loc = FileDialog.getLoadDialogLocation(
				parentPanel, 
				"Selectati fisierul de produse si retete - vezi model!",
				"xls,XLS"
		);
		if (loc != null){
			// No result is read back from the importer, so the success dialog follows for any
			// chosen path.
			CsvRetetarImporter importer = CsvRetetarImporter.getInstance();
			importer.importRetetarFromExcel(loc);
			DialogUtils.okDialog(parentPanel,
					"Import efectuat",
					LangRoAll.succes
			);
		}
	}
}
