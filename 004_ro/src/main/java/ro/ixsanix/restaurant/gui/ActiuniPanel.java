/*
 * Builds a Swing panel of buttons that pass user-chosen files to import and export routines of the
 * restaurant, accounting, stock, nomenclature and promotion logic objects. doStuff calls display,
 * which stacks two titled sub-panels: accounting-program synchronisation on top and initialisation
 * imports below. Most listeners follow one sequence: an optional confirmation dialog that states
 * the expected file format, a FileDialog prompt for a path, an early stop when that path is null,
 * one logic call, then a result dialog. All dialogs use this panel as parent, and several
 * listeners share the RestLogic reference held in the field.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.imports.ciel.CielFacturiCumparareImporter;
import ro.ixsanix.contabilitate.imports.ciel.CielFacturiVanzareImporter;
import ro.ixsanix.contabilitate.imports.ciel.CielTransferuriImportFromExcel;
import ro.ixsanix.contabilitate.imports.magister.MagisterImporter;
import ro.ixsanix.contabilitate.saga.SagaExportLogic;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.imports.asscon.AssconImporter;
import ro.ixsanix.restaurant.imports.csv.CsvRetetarImporter;
import ro.ixsanix.restaurant.imports.nessus.NessusImporter;
import ro.ixsanix.restaurant.logic.ImportProduseFiniteImpl;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.logic.imports.DeverStardardImporter;
import ro.ixsanix.restaurant.logic.imports.ciel.CielPersJuridiceImporter;
import ro.ixsanix.restaurant.logic.imports.ciel.CielProductsImporter;
import ro.ixsanix.restaurant.logic.winmentor.WinmentorExportLogic;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.multilang.LangRoAll;

public class ActiuniPanel extends ReflectedJPanel implements CleanupRequired {
	/**
	 * Fetched once, when the panel is constructed; the listeners that use logic all read this same
	 * reference rather than looking it up on each click.
	 */
	private RestLogic logic = RestLogic.getInstance();

	/**
	 * With weightx and weighty both 1 and fill BOTH, the two sub-panels stretch to fill the panel
	 * and split spare vertical space evenly.
	 */
	private void display() {
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(2, 2, 2, 2);
		c.weightx = 1;
		c.weighty = 1;
		c.gridx = 0;
		c.gridy = 0;

		add(getOperatiuniCurente(), c);
		// Only gridy moves, so the initialisation panel sits directly under the synchronisation
		// panel in column 0.
		c.gridy++;
		add(getOperatiuniInitializare(), c);
	}

	/**
	 * Lays out twenty buttons in four rows of five on a GridBagLayout. One GridBagConstraints
	 * object is reused for every button. This works because GridBagLayout copies the constraints
	 * when a component is added, so later changes to gridx and gridy do not move buttons already
	 * placed.
	 */
	private JPanel getOperatiuniInitializare() {
		@SuppressWarnings("unused")
		int idSocietateaNoastra = -1;

		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(2, 2, 2, 2);
		c.weightx = 1;
		c.weighty = 1;

		// Inside the anonymous listeners, this would mean the listener itself. The final local
		// lets them reach the outer panel as a dialog parent, and final is required for anonymous
		// classes to capture a local.
		final JPanel panel = this;

		c.gridx = 0;
		c.gridy = 0;
		JButton importProduse = new JButton("Import produse xml");
		importProduse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String inputFile = FileDialog.getLoadDialogLocation(panel, "Selectati fisierul de produse", "xml");
				// A null path means no file was chosen; the import is then skipped. Unlike the
				// Excel product import, no success dialog follows this call.
				if (inputFile != null) {
					logic.importProductsInPOS(inputFile);
				}
			}
		});
		result.add(importProduse, c);

		c.gridx++;
		JButton importNote = new JButton("Import note");
		importNote.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String inputFile = FileDialog.getLoadDialogLocation(panel, "Selectati fisierul de note", "xml");
				if (inputFile != null) {
					logic.importOrdersFromXml(inputFile);
				}
			}
		});
		result.add(importNote, c);

		c.gridx++;
		JButton importProduseExcel = new JButton("Import produse excel");
		importProduseExcel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The confirmation text lists the expected column order. Declining it ends the
				// action before any file prompt opens.
				if (DialogUtils
						.confirmDialog(
								panel,
								"Format fisier: Sectie, Categorie, Nume, CodIntern, Pret, UM, Pret/cantitate, Unitate ambalare, Termen estimat de aprovizionare,Cod furnizor/bare 1, Cod furnizor/bare 2, ....",
								"Continuam")) {
					String inputFile = FileDialog.getLoadDialogLocation(panel, "Selectati fisierul de importat", "xls");
					if (inputFile != null) {
						logic.importProduseFromExcel(inputFile, new ImportProduseFiniteImpl(false));
						// Stocks are refreshed only after the Excel import has returned. The
						// success dialog then follows without any result from either call being
						// examined.
						StockLogic.getInstance().refreshStocks();
						DialogUtils.okDialog(panel, "Import efectuat", LangRoAll.succes);
					}
				}
			}
		});
		result.add(importProduseExcel, c);

		c.gridx++;
		JButton importNiruriXML = new JButton("Import niruri xml");
		importNiruriXML.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (DialogUtils.confirmDialog(panel, "Importam nirurile din xml", "Continuam")) {
					String inputFile = FileDialog.getLoadDialogLocation(panel, "Selectati fisierul de importat", "xml");
					if (inputFile != null) {
						// The success dialog depends only on a file having been chosen; the import
						// call returns nothing that is checked here.
						ContaLogic.getInstance().importNiruriFromXml(inputFile, -1);
						DialogUtils.okDialog(panel, "Import efectuat", LangRoAll.succes);
					}
				}
			}
		});
		result.add(importNiruriXML, c);

		c.gridx++;
		JButton generareCarduri = new JButton("Generare carduri fidelitate");
		generareCarduri.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// No file is chosen here; the whole action, parented to this panel, is delegated
				// to PromotionLogic.
				PromotionLogic.getInstance().generateCarduriFidelitate(panel);
			}
		});
		result.add(generareCarduri, c);

		// Starts the second row; gridx goes back to 0 so this row's buttons again fill columns 0
		// to 4.
		c.gridy++;
		c.gridx = 0;
		JButton modificaCodBare = new JButton("Modifica cod bare");
		modificaCodBare.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (DialogUtils.confirmDialog(panel,
						"Fisierul text trebuie de forma cod_intern|cod_bare . Confirmati", "Continuam")) {
					String inputFile = FileDialog.getLoadDialogLocation(panel, "Selectati fisierul de import", "txt");
					if (inputFile != null) {
						// The boolean picks the dialog. A false result shows an error saying
						// nothing was changed. Each line of the file is expected as
						// cod_intern|cod_bare, for example A12|5940000000001.
						boolean ok = NomeclaturaLogic.getInstance().updateCoduriBare(inputFile);
						if (ok) {
							DialogUtils.okDialog(panel, "Operatie efectuata", LangRoAll.succes);
						} else {
							DialogUtils.errorDialog(panel, "Operatie anulata. Nu s-au efectuat modificari.",
									LangRoAll.eroare);
						}
					}
				}
			}
		});
		result.add(modificaCodBare, c);

		c.gridx++;
		JButton modificaPreturi = new JButton("Modifica preturi");
		modificaPreturi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (DialogUtils
						.confirmDialog(panel, "Fisierul text trebuie de forma cod_intern|pret . Confirmati",
								"Continuam")) {
					String inputFile = FileDialog.getLoadDialogLocation(panel, "Selectati fisierul de import", "txt");
					if (inputFile != null) {
						// Same pattern as the barcode update, but each line is cod_intern|pret,
						// for example A12|15.50, and the result comes from RestLogic.
						boolean ok = RestLogic.getInstance().updatePreturiPentruCoduriIntern(inputFile);
						if (ok) {
							DialogUtils.okDialog(panel, "Operatie efectuata", LangRoAll.succes);
						} else {
							DialogUtils.errorDialog(panel, "Operatie anulata. Nu s-au efectuat modificari.",
									LangRoAll.eroare);
						}
					}
				}
			}
		});
		result.add(modificaPreturi, c);

		c.gridx++;
		JButton importRetetarCSV = new JButton("Import retetar CSV");
		importRetetarCSV.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String inputFile = FileDialog.getLoadDialogLocation(panel,
						"Selectati fisierul de retete (Cod intern produs|Ingredient|Cantitate)", "csv");
				if (inputFile != null) {
					// The panel is passed to the importer, unlike the Excel recipe import below,
					// which receives only the path.
					CsvRetetarImporter.getInstance().importRetetar(inputFile, panel);

					DialogUtils.okDialog(panel, "Import efectuat", LangRoAll.succes);
				}
			}
		});
		result.add(importRetetarCSV, c);

		c.gridx++;
		JButton importRetetarXLS = new JButton("Import produse si retetar XLS");
		importRetetarXLS.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String inputFile = FileDialog.getLoadDialogLocation(panel,
						"Selectati fisierul de produse si retete - vezi model!", "xls,XLS");
				if (inputFile != null) {
					CsvRetetarImporter.getInstance().importRetetarFromExcel(inputFile);

					DialogUtils.okDialog(panel, "Import efectuat", LangRoAll.succes);
				}
			}
		});
		result.add(importRetetarXLS, c);

		c.gridx++;
		JButton importPersJuridiceStandard = new JButton("Import persoane juridice CSV");
		importPersJuridiceStandard.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog title itself documents the pipe-separated column order of the CSV,
				// from nume to credit.
				String inputFile = FileDialog
						.getLoadDialogLocation(panel,
								"Selectati fisierul de persoane juridice (nume|alias|cui|platitoaretva|platitoaretvaincasare|j|adresa|oras|tara|zip|banca|iban|persoanacontact|email|fix|mobil|fax|website|observatii|zilescandeta|credit)!",
								"csv");
				if (inputFile != null) {
					DeverStardardImporter.getInstance().importClientiPersJuridice(inputFile);

					DialogUtils.okDialog(panel, "Import efectuat", LangRoAll.succes);
				}
			}
		});
		result.add(importPersJuridiceStandard, c);

		// Third row: the Ciel imports, which all expect pipe-separated text exports, except
		// transfers, which expect an Excel file.
		c.gridx = 0;
		c.gridy++;
		JButton importProduseFiniteCiel = new JButton("Import produse finite Ciel");
		importProduseFiniteCiel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (DialogUtils.confirmDialog(panel,
						"Export din Ciel (articole) , separator = | , fisier txt. Confirmati", "Continuam")) {
					String inputFile = FileDialog.getLoadDialogLocation(panel, "Selectati fisierul de import", "txt");
					if (inputFile != null) {
						CielProductsImporter.getInstance().importProduse(inputFile);
						DialogUtils.okDialog(panel, "Import efectuat", LangRoAll.succes);
					}
				}
			}
		});
		result.add(importProduseFiniteCiel, c);

		c.gridx++;
		JButton importPersoaneJuridiceCiel = new JButton("Import persoane juridice Ciel");
		importPersoaneJuridiceCiel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (DialogUtils.confirmDialog(panel,
						"Export din Ciel (clienti) , separator = | , fisier txt. Confirmati", "Continuam")) {
					String inputFile = FileDialog.getLoadDialogLocation(panel, "Selectati fisierul de import", "txt");
					if (inputFile != null) {
						CielPersJuridiceImporter.getInstance().importPersoaneJuridice(inputFile);
						DialogUtils.okDialog(panel, "Import efectuat", LangRoAll.succes);
					}
				}
			}
		});
		result.add(importPersoaneJuridiceCiel, c);

		c.gridx++;
		JButton importIntrareMarfaCiel = new JButton("Import intrare marfa Ciel");
		importIntrareMarfaCiel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (DialogUtils.confirmDialog(panel,
						"Export din Ciel (intrare marfa) , separator = | , fisier txt. Confirmati", "Continuam")) {
					// Both prompts always open one after the other, so the second still appears if
					// the first was cancelled. The import runs only when both paths are non-null.
					String inputFile1 = FileDialog.getLoadDialogLocation(panel, "Selectati borderoul de import marfa",
							"txt,csv");
					String inputFile2 = FileDialog.getLoadDialogLocation(panel,
							"Selectati fisierul de tranzatii import marfa", "txt,csv");
					if ((inputFile1 != null) && (inputFile2 != null)) {
						// A fresh importer is created for each click, unlike the singleton
						// importers used by other buttons. The borderou file is passed first and
						// the transactions file second.
						new CielFacturiCumparareImporter().importFacturiCumparare(inputFile1, inputFile2, -1);
						DialogUtils.okDialog(panel, "Import efectuat", LangRoAll.succes);
					}
				}
			}
		});
		result.add(importIntrareMarfaCiel, c);

		c.gridx++;
		JButton importVanzareCiel = new JButton("Import facturi vanzare Ciel");
		importVanzareCiel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (DialogUtils.confirmDialog(panel,
						"Export din Ciel (facturi vanzare) , separator = | , fisier txt. Confirmati", "Continuam")) {
					String inputFile1 = FileDialog.getLoadDialogLocation(panel,
							"Selectati borderoul de facturi emise", "txt,csv");
					String inputFile2 = FileDialog.getLoadDialogLocation(panel,
							"Selectati fisierul de tranzatii facturi emise", "txt,csv");
					if ((inputFile1 != null) && (inputFile2 != null)) {
						// Same two-file rule as the purchase import: the issued-invoice borderou
						// comes first and its transaction lines second.
						new CielFacturiVanzareImporter().importFacturiVanzare(inputFile1, inputFile2, -1);
						DialogUtils.okDialog(panel, "Import efectuat", LangRoAll.succes);
					}
				}
			}
		});
		result.add(importVanzareCiel, c);

		c.gridx++;
		JButton importTransferuriCiel = new JButton("Import transferuri Ciel");
		importTransferuriCiel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (DialogUtils.confirmDialog(panel, "Export din Ciel (transferuri) excel . Confirmati", "Continuam")) {
					String inputFile1 = FileDialog.getLoadDialogLocation(panel, "Selectati fisierul de transferuri",
							"xls");
					if (inputFile1 != null) {
						// Transfers come from a single xls file, so only one null check guards the
						// call.
						new CielTransferuriImportFromExcel().importTransferuri(inputFile1);
						DialogUtils.okDialog(panel, "Import efectuat", LangRoAll.succes);
					}
				}
			}
		});
		result.add(importTransferuriCiel, c);

		// Fourth row: MasterERP, Magister, Nessus and ASSCON imports.
		c.gridy++;
		c.gridx = 0;
		JButton importRetetarMasterERP = new JButton("Import retetar MasterERP");
		importRetetarMasterERP.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String inputFile = FileDialog.getLoadDialogLocation(panel, "Selectati fisierul de retete", "xls");
				if (inputFile != null) {
					logic.importRetetarMasterERP(inputFile);
					DialogUtils.okDialog(panel, "Import efectuat", LangRoAll.succes);
				}
			}
		});
		result.add(importRetetarMasterERP, c);

		c.gridx++;
		JButton importMateriiPrimeMasterERP = new JButton("Import produse finite MasterERP");
		importMateriiPrimeMasterERP.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String inputFile = FileDialog.getLoadDialogLocation(panel, "Selectati fisierul de produse finite",
						"xls");
				if (inputFile != null) {
					logic.importMateriiPrimeMasterERP(inputFile);
					DialogUtils.okDialog(panel, "Import efectuat", LangRoAll.succes);
				}
			}
		});
		result.add(importMateriiPrimeMasterERP, c);

		c.gridx++;
		JButton importExcelMagisterNiruri = new JButton("Import Stoc Magister pe Furnizori");
		importExcelMagisterNiruri.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The column names are joined into one comma-separated string,
				// magazia,furnizorul,numeprodus,unitate
				// masura,codbare,cantitate,pretachizitie,pretvanzare, which is shown in the
				// confirmation message.
				String coloane = "magazia," + "furnizorul," + "numeprodus," + "unitate masura," + "codbare,"
						+ "cantitate," + "pretachizitie," + "pretvanzare";

				if (DialogUtils.confirmDialog(panel, "Fisierul trebuie sa aiba coloanele \"" + coloane + "\". Continuam",
						LangRoAll.confirmare)) {
					String inputFile = FileDialog.getLoadDialogLocation(panel, "Selectati fisierul de importat", "xls");
					if (inputFile != null) {
						// The path is wrapped in a File for this static importer. No result dialog
						// follows the call.
						MagisterImporter.importFacturiPeFurnizori(new File(inputFile), -1);
					}
				}
			}
		});
		result.add(importExcelMagisterNiruri, c);

		c.gridx++;
		JButton importBazaNessus = new JButton("Import Nessus");
		importBazaNessus.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (DialogUtils.confirmDialog(panel, "Ati efectuat corect operatia de export si procesare.",
						LangRoAll.confirmare)) {
					String produseFile = FileDialog.getLoadDialogLocation(panel, "Meniul", "csv");
					// The prompts are nested, so the recipe file is asked for only after a menu
					// file was chosen. Cancelling the first prompt ends the action.
					if (produseFile != null) {
						String retetaFile = FileDialog.getLoadDialogLocation(panel, "Retetarul", "csv");
						if (retetaFile != null) {
							new NessusImporter().importNessus(produseFile, retetaFile);
							DialogUtils.okDialog(panel, LangRoAll.operatieExecutata, LangRoAll.succes);
						}
					}
				}
			}
		});

		result.add(importBazaNessus, c);

		c.gridx++;
		JButton importASSCON = new JButton("Import ASSCON");
		importASSCON.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// One importer instance serves four steps in a fixed order: nomenclator, stocuri,
				// firme, banci. Cancelling a file prompt skips only that step. A failed step shows
				// an error dialog and returns, so if stocuri fails, the firme and banci prompts
				// never open. Each successful step shows its own success dialog.
				AssconImporter importer = new AssconImporter();
				String nomenclator = FileDialog.getLoadDialogLocation(panel, "nomstoc.dbf", "dbf");
				if (nomenclator != null) {
					boolean ok = importer.importNomenclatorStocuri(nomenclator);
					if (!ok) {
						// The failure message is shown with okDialog under the eroare title, not
						// with errorDialog as other buttons do.
						DialogUtils.okDialog(panel, LangRoAll.operatieEsuata, LangRoAll.eroare);
						return;
					} else {
						DialogUtils.okDialog(panel, LangRoAll.operatieExecutata, LangRoAll.succes);
					}
				}
				String stocuri = FileDialog.getLoadDialogLocation(panel, "stocuri.dbf", "dbf");
				if (stocuri != null) {
					// The stocks import receives -1 as its second argument, the same value passed
					// by the other imports in this panel.
					boolean ok = importer.importStocuri(stocuri, -1);
					if (!ok) {
						DialogUtils.okDialog(panel, LangRoAll.operatieEsuata, LangRoAll.eroare);
						return;
					} else {
						DialogUtils.okDialog(panel, LangRoAll.operatieExecutata, LangRoAll.succes);
					}
				}
				String firme = FileDialog.getLoadDialogLocation(panel, "firme.dbf", "dbf");
				if (firme != null) {
					boolean ok = importer.importFirme(firme);
					if (!ok) {
						DialogUtils.okDialog(panel, LangRoAll.operatieEsuata, LangRoAll.eroare);
						return;
					} else {
						DialogUtils.okDialog(panel, LangRoAll.operatieExecutata, LangRoAll.succes);
					}
				}
				String banci = FileDialog.getLoadDialogLocation(panel, "banci.dbf", "dbf");
				if (banci != null) {
					boolean ok = importer.importBanci(banci);
					if (!ok) {
						DialogUtils.okDialog(panel, LangRoAll.operatieEsuata, LangRoAll.eroare);
						return;
					} else {
						DialogUtils.okDialog(panel, LangRoAll.operatieExecutata, LangRoAll.succes);
					}
				}
			}
		});

		result.add(importASSCON, c);

		// The titled border groups these buttons visually apart from the synchronisation panel
		// above.
		result.setBorder(new TitledBorder("Operatiuni initializare"));
		return result;
	}

	/**
	 * Builds a single row of four buttons for exchanging data with accounting programs. Three of
	 * them are exports that report the directory they saved to.
	 */
	private JPanel getOperatiuniCurente() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(2, 2, 2, 2);
		c.weightx = 1;
		c.weighty = 1;
		c.gridx = 0;
		c.gridy = 0;

		final JPanel panel = this;

		c.gridx = 0;
		c.gridy = 0;
		JButton exportWinmentor = new JButton("Export WinMentor");
		exportWinmentor.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				if (DialogUtils.confirmDialog(panel, "Exportam datele pentru WinMentor", LangRoAll.confirmare)) {
					// The export returns the save directory, or null on failure. That value alone
					// picks between the success dialog, which names the directory, and the error
					// dialog.
					String saveDir = WinmentorExportLogic.getInstance().exportDateWinMentor(panel, logic);
					if (saveDir != null) {
						DialogUtils.okDialog(panel, "Datele au fost salvate la " + saveDir, LangRoAll.succes);
					} else {
						DialogUtils.errorDialog(panel, "Export esuat", LangRoAll.eroare);
					}
				}
			}
		});
		result.add(exportWinmentor, c);

		c.gridx++;
		JButton importWinmentor = new JButton("Import Winmentor Articole");
		importWinmentor.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (DialogUtils.confirmDialog(panel, "Importam articolele din Winmentor", LangRoAll.confirmare)) {
					String produseFile = FileDialog.getLoadDialogLocation(panel, "Alegeti fisierul de articole", "txt");
					if (produseFile != null) {
						// Gets the panel as parent. The success dialog follows whenever a file was
						// chosen, because no result is returned here.
						WinmentorExportLogic.getInstance().importArticole(produseFile, panel);
						DialogUtils.okDialog(panel, LangRoAll.operatieExecutata, LangRoAll.succes);
					}
				}
			}
		});

		result.add(importWinmentor, c);

		c.gridx++;
		JButton exportPlatforma = new JButton("Export Platphorma");
		exportPlatforma.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				if (DialogUtils.confirmDialog(panel, "Exportam datele pentru Platphorma 9", LangRoAll.confirmare)) {
					// This export is handled by RestLogic itself, with the same null-means-failure
					// rule as the WinMentor and Saga exports.
					String saveDir = logic.exportDatePlatforma(panel);
					if (saveDir != null) {
						DialogUtils.okDialog(panel, "Datele au fost salvate la " + saveDir, LangRoAll.succes);
					} else {
						DialogUtils.errorDialog(panel, "Export esuat", LangRoAll.eroare);
					}
				}
			}
		});
		result.add(exportPlatforma, c);

		c.gridx++;
		JButton exportSaga = new JButton("Export Saga");
		exportSaga.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				if (DialogUtils.confirmDialog(panel, "Exportam datele pentru Saga", LangRoAll.confirmare)) {
					// The Saga export receives the shared RestLogic reference in the same way as
					// the WinMentor export.
					String saveDir = SagaExportLogic.getInstance().exportDateSaga(panel, logic);
					if (saveDir != null) {
						DialogUtils.okDialog(panel, "Datele au fost salvate la " + saveDir, LangRoAll.succes);
					} else {
						DialogUtils.errorDialog(panel, "Export esuat", LangRoAll.eroare);
					}
				}
			}
		});
		result.add(exportSaga, c);

		result.setBorder(new TitledBorder("Sincronizare programe contabile"));
		return result;
	}

	/**
	 * Entry point that builds the whole layout. display adds components without removing existing
	 * ones, so each further call adds another pair of sub-panels.
	 */
	@Override
	public void doStuff() {
		display();
	}

	/**
	 * Has no body; the panel keeps no resources of its own beyond its components and the RestLogic
	 * reference.
	 */
	public void cleanup() {

	}
}
