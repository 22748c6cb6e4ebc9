/*
 * Opens an import menu on a mouse press, rebuilt from scratch each time, whose six items load
 * supplier invoices, transfer notes, stock backups and inventories into the NIR panel. Each item
 * follows the same path: optional confirmation dialogs, a file chooser filtered by extension, then
 * a call into the panel or its contaLogic or stockLogic objects. A null filename from the chooser
 * means the user cancelled, and the item then does nothing. Dialogs are owned by parent, while the
 * selected warehouse, logic objects and import methods come from panel.
 */
package ro.ixsanix.contabilitate.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.multilang.LangRoAll;

final class EditNirPanel$27 extends MouseAdapter {
	/**
	 * Owner component for every confirmation and file dialog shown by the menu items.
	 */
	final EditNirPanel parent;
	/**
	 * Source of the selected warehouse, the logic objects and the import methods the menu items
	 * call.
	 */
	final EditNirPanel panel;

	EditNirPanel$27(EditNirPanel panel, EditNirPanel parent) {
		this.panel = panel;
		this.parent = parent;
	}

	@Override
	public final void mousePressed(MouseEvent e) {

		// No button test is made, so left, middle and right presses all open the menu at the
		// pointer.
		JPopupMenu menu = new JPopupMenu();

		JMenuItem importFacturaFurnizor;
		(importFacturaFurnizor = new JMenuItem("Import factura furnizori xml")).addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent arg0) {
				Magazie magazie;
				// Without a selected warehouse the XML invoice import stops here, before any file
				// is asked for.
				if((magazie = (Magazie)panel.magazieCombo.getSelectedItem()) != null) {
					String filename;
					if((filename = FileDialog.getLoadDialogLocation(parent, "Selectati fisierul", "xml")) != null) {
						panel.contaLogic.importNiruriFromFactura(filename, magazie, parent);
					}
				}
			}
		});

		menu.add(importFacturaFurnizor);

		JMenuItem importFacturaFurnizorExcel;
		(importFacturaFurnizorExcel = new JMenuItem("Import factura furnizori excel")).addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent arg0) {
				// The expected column order is only shown to the user here; the file itself is
				// read by importNirFromXLS.
				if(DialogUtils.confirmDialog(parent, "Fisierul trebuie sa aiba coloanele \"" + "magazia,categoria,numeprodus,unitate masura,codbare,cantitate,pretachizitie,pretvanzare" + "\". Continuam", LangRoAll.confirmare)) {
					String filename;
					if ((filename = FileDialog.getLoadDialogLocation(parent, "Selectati fisierul de importat", "xls")) != null) {
						panel.importNirFromXLS(new File(filename));
					}
				}
			}
		});

		menu.add(importFacturaFurnizorExcel);

		JMenuItem importWinMentor;
		(importWinMentor = new JMenuItem("Import bon transfer WinMentor")).addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent arg0) {
				// Both questions must be accepted; && stops after the first refusal, so the column
				// hint is shown only after the user confirms the products are up to date.
				if(DialogUtils.confirmDialog(parent, "Ati actualizat produsele de la ultima modificare", LangRoAll.confirmare) &&
						DialogUtils.confirmDialog(parent, "Fisierul trebuie sa aiba coloanele \"" + "cod;um;cant;val_acz;pret_vz_cu_tva;tipcontabil" + "\". Continuam", LangRoAll.confirmare)) {

					String filename;
					// The ';' delimiter matches the separator in the column list shown in the
					// second dialog.
					if ((filename = FileDialog.getLoadDialogLocation(parent, "Selectati fisierul de importat", "txt")) != null)
						panel.importNirFromTxt(filename, ';');
				}
			}
		});

		menu.add(importWinMentor);

		JMenuItem importStocBackupXml;
		(importStocBackupXml = new JMenuItem("Import stoc backup xml")).addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent arg0) {
				String filename;
				if ((filename = FileDialog.getLoadDialogLocation(parent, "Selectati fisierul de stocuri", "xml")) != null)
				{
					// Each backup import gets a fresh ImportListener, created with panel.new
					// because it is an inner class of the panel.
					panel.stockLogic.importBalantaFromXml(filename, panel.new ImportListener(), panel.stockLogic, panel.parentComponent);
				}
			}
		});

		menu.add(importStocBackupXml);

		JMenuItem importFacturaBackupXml;
		(importFacturaBackupXml = new JMenuItem("Import factura backup xml")).addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent arg0) {
				String filename;
				if ((filename = FileDialog.getLoadDialogLocation(parent, "Selectati fisierul", "xml")) != null) {
					// The invoice backup is read for the company id returned by
					// getIdSocietateaNoastra.
					panel.contaLogic.readFacturaXml(filename, panel.new ImportListener(), panel.getIdSocietateaNoastra());
				}
			}
		});

		menu.add(importFacturaBackupXml);


		JMenuItem createNirFromInventarCielLaZi;

		(createNirFromInventarCielLaZi = new JMenuItem("Import inventar Ciel la zi")).addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
				// The warehouse is read before the dialog so its label can name the import target
				// in the confirmation text.
				Magazie currentMagazie = (Magazie)panel.magazieCombo.getSelectedItem();
				String print = "Importam inventar Ciel (la zi) in magazia \"" + currentMagazie.getLabel() + "\"";
				if(DialogUtils.confirmDialog(parent, print, LangRoAll.confirmare)) {
					String filename;
					if ((filename = FileDialog.getLoadDialogLocation(parent, "Selectati fisierul de importat", "xls")) != null) {
						panel.importNirFromCielXLSLaZi(new File(filename), currentMagazie);
					}
				}
			}


		});

		menu.add(createNirFromInventarCielLaZi);

		JMenuItem createNirFromInventarCielDeschidere;

		(createNirFromInventarCielDeschidere = new JMenuItem("Import inventar Ciel deschidere")).addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
				Magazie currentMagazie = (Magazie)panel.magazieCombo.getSelectedItem();
				String print = "Importam inventar Ciel (deschidere) in magazia \"" + currentMagazie.getLabel() + "\"";
				if(DialogUtils.confirmDialog(parent, print, LangRoAll.confirmare)) {
					String filename;
					// The opening-balance inventory accepts txt or csv files, unlike the xls file
					// used for the current-day inventory.
					if ((filename = FileDialog.getLoadDialogLocation(parent, "Selectati fisierul de importat", "txt,csv")) != null)
						panel.importNirFromCielTxtDeschidere(filename, currentMagazie);
				}
			}


		});

		menu.add(createNirFromInventarCielDeschidere);

		// The menu is shown on the pressed component at the press coordinates.
		menu.show(e.getComponent(), e.getX(), e.getY());
	}
}
