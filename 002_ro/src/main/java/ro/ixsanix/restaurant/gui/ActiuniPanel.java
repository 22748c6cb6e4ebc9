/*
 * Builds a Swing panel of action buttons grouped into three titled sections for daily operations,
 * initial data setup and imports, and maintenance. Each button's listener usually asks for
 * confirmation and/or a file path through DialogUtils and FileDialog, then calls a logic singleton
 * or an importer, and reports the outcome in a dialog. The three section builders are called from
 * display(), which runs only when doStuff() is invoked. Most handlers share the RestLogic instance
 * kept in the field. Listeners run on the Swing event thread and call the logic directly, so the
 * window waits until each import or export returns.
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
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.imports.asscon.AssconImporter;
import ro.ixsanix.restaurant.imports.csv.CsvRetetarImporter;
import ro.ixsanix.restaurant.imports.nessus.NessusImporter;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.logic.imports.ciel.CielPersJuridiceImporter;
import ro.ixsanix.restaurant.logic.imports.ciel.CielProductsImporter;
import ro.ixsanix.restaurant.logic.winmentor.WinmentorExportLogic;
import ro.ixsanix.update.UpdateMain;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

/**
 * Panel whose contents are not created in the constructor; its components appear only after
 * doStuff() runs display(), so the panel is empty until then.
 */
public class ActiuniPanel extends ReflectedJPanel implements CleanupRequired {
    /**
     * Singleton fetched once when the panel is constructed and reused by most button handlers; it
     * is also passed to GuiUtilsRest and to the Saga and WinMentor exporters, so they all work
     * against this same logic object.
     */
    private RestLogic logic = RestLogic.getInstance();

    /**
     * Stacks the three section panels in column 0, at rows 0, 1 and 2, top to bottom: current
     * operations, initialization, maintenance. One constraints object is reused for every add and
     * only gridy is changed between adds. This works because GridBagLayout keeps its own copy of
     * the constraints each time a component is added.
     */
    private void display() {
        setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // BOTH fill together with weightx and weighty of 1 lets every section stretch. Any extra
        // space is split evenly between the three rows rather than going to one section.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;

        // The gridy increment after each add puts the next section one row lower; without it all
        // three panels would share cell (0,0) and overlap.
        add(getOperatiuniCurente(), gridBagConstraints);
        gridBagConstraints.gridy++;
	    add(getOperatiuniInitializare(), gridBagConstraints);
		gridBagConstraints.gridy++;
	    add(getOperatiuniIntretinere(), gridBagConstraints);

    }

    /**
     * Maintenance section with a single row of two buttons at gridx 0 and 1: a manual database
     * backup and a program update.
     */
    private JPanel getOperatiuniIntretinere() {
        JPanel resultPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;

	    // Inside the anonymous listeners below, 'this' means the listener object, so this final
	    // reference is what gives the dialogs the panel as their parent component.
	    final ActiuniPanel theEnclosingPanel = this;

	    JButton backupButton = new JButton("Backup");
        backupButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Runs straight away on click, with no confirmation and no result dialog shown
                // from this panel.
                logic.backupDB(true,"manual");
            }
        });
	    resultPanel.add(backupButton, gridBagConstraints);
	    gridBagConstraints.gridx++;

	    JButton updateButton = new JButton("Actualizare program");
	    updateButton.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
			    if (DialogUtils.confirmDialog(theEnclosingPanel, "Actualizarea implica repornirea aplicatiei. Actualizam",
					    LangRoAll.confirmare)) {
				    // A non-null return is the text shown to the user before the restart, and the
				    // restart is reached only on that branch. A null return leads to the "nothing
				    // to do" message and the application keeps running.
				    String commands = UpdateMain.installUpdates();
				    if (commands != null) {
					    DialogUtils.okDialog(theEnclosingPanel, commands, "Va rugam reporniti programul");
					    // Called after the message dialog, so the user sees the update text before
					    // the restart begins with UpdateMain.launchCommand.
					    Utils.restartVirtualMachine(UpdateMain.launchCommand);
				    } else {
					    DialogUtils.okDialog(theEnclosingPanel, "Nu exista update-uri.", "Nimic de facut");
				    }
			    }
		    }
	    });
	    resultPanel.add(updateButton, gridBagConstraints);

	    resultPanel.setBorder(new TitledBorder("Operatiuni intretinere"));
	    return resultPanel;
    }

    /**
     * Initialization section laid out as a grid four buttons wide. Rows 0 to 4 each hold four
     * buttons and row 5 holds two, the ASSCON import and the XLS products-and-recipes import.
     * Inside a row gridx advances after each add; a new row starts by incrementing gridy and
     * setting gridx back to 0. Adding or removing a button means moving these counter changes with
     * it, or later buttons will land in occupied cells.
     */
    private JPanel getOperatiuniInitializare() {
        JPanel resultPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;

	    final ActiuniPanel theEnclosingPanel = this;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;

        JButton cleanupSalesButton = new JButton("Sterge toate vanzarile");
        cleanupSalesButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
	            // Both delete actions run only after the user confirms; cancelling the dialog
	            // leaves the data untouched.
	            if (DialogUtils.confirmDialog(theEnclosingPanel, "Stergem vanzarile", LangRoAll.confirmare)) {
		            logic.cleanupSales();
	            }
            }
        });
        resultPanel.add(cleanupSalesButton, gridBagConstraints);
        gridBagConstraints.gridx++;

        JButton cleanupRecipesButton = new JButton("Sterge retetele");
        cleanupRecipesButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
	            if (DialogUtils.confirmDialog(theEnclosingPanel, "Aceasta operatie va sterge toate retetele si toate produsele cu reteta. Continuam",
			            LangRoAll.confirmare)) {
		            logic.cleanupRecipes();
	            }
            }
        });
        resultPanel.add(cleanupRecipesButton, gridBagConstraints);
        gridBagConstraints.gridx++;

        JButton importStocuri = new JButton("Import produse");
        importStocuri.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // FileDialog returns null when the user cancels, and the null check skips the
                // import in that case. Unlike most buttons further down, these two XML imports
                // show no success dialog afterwards.
                String fileName = FileDialog.getLoadDialogLocation(theEnclosingPanel, "Selectati fisierul de stocuri", "xml");
                if (fileName != null) {
                    logic.importProductsInPOS(fileName);
                }
            }
        });
        resultPanel.add(importStocuri, gridBagConstraints);
        gridBagConstraints.gridx++;

        JButton importNote = new JButton("Import note");
        importNote.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String fileName = FileDialog.getLoadDialogLocation(theEnclosingPanel, "Selectati fisierul de note", "xml");
                if (fileName != null) {
                    logic.importOrdersFromXml(fileName);
                }
            }
        });
        resultPanel.add(importNote, gridBagConstraints);

        // Row 1 starts here: the four Ciel imports.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy++;

        JButton importCielProducts = new JButton("Import produse finite Ciel");
        importCielProducts.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
	            // The confirmation text describes the Ciel export the file must come from: a
	            // pipe-separated txt file. The importer's result is not checked here, so "Import
	            // efectuat" appears whenever importProduse returns without throwing.
	            if (DialogUtils.confirmDialog(theEnclosingPanel, "Export din Ciel (articole) , separator = | , fisier txt. Confirmati", "Continuam")) {
		            String fileName = FileDialog.getLoadDialogLocation(theEnclosingPanel, "Selectati fisierul de import", "txt");
		            if (fileName!=null) {
			            CielProductsImporter.getInstance().importProduse(fileName);
			            DialogUtils.okDialog(theEnclosingPanel, "Import efectuat", LangRoAll.succes);
		            }
	            }

            }
        });
        resultPanel.add(importCielProducts, gridBagConstraints);
        gridBagConstraints.gridx++;

        JButton importCielClienti = new JButton("Import persoane juridice Ciel");
        importCielClienti.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
	            if (DialogUtils.confirmDialog(theEnclosingPanel, "Export din Ciel (clienti) , separator = | , fisier txt. Confirmati", "Continuam")) {
		            String fileName = FileDialog.getLoadDialogLocation(theEnclosingPanel, "Selectati fisierul de import", "txt");
		            if (fileName!=null) {
			            CielPersJuridiceImporter.getInstance().importPersoaneJuridice(fileName);
			            DialogUtils.okDialog(theEnclosingPanel, "Import efectuat", LangRoAll.succes);
		            }
	            }
            }
        });
        resultPanel.add(importCielClienti, gridBagConstraints);
        gridBagConstraints.gridx++;

	    JButton importCielBorderouFacturi = new JButton("Import intrare marfa Ciel");
	    importCielBorderouFacturi.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
			    if (DialogUtils.confirmDialog(theEnclosingPanel, "Export din Ciel (intrare marfa) , separator = | , fisier txt. Confirmati", "Continuam")) {
				    // Both file dialogs always open one after the other, even when the first one
				    // is cancelled. The import runs only if both paths are non-null. For example,
				    // if the user cancels the first dialog and picks a file in the second, nothing
				    // is imported and no message is shown.
				    String fileName1 = FileDialog.getLoadDialogLocation(theEnclosingPanel, "Selectati borderoul de import marfa", "txt,csv");
				    String fileName2 = FileDialog.getLoadDialogLocation(theEnclosingPanel, "Selectati fisierul de tranzatii import marfa","txt,csv");
				    if (fileName1!=null && fileName2!=null) {
					    // A new importer object is created for each click, while the product and
					    // client imports above go through getInstance().
					    new CielFacturiCumparareImporter().importFacturiCumparare(fileName1, fileName2);
					    DialogUtils.okDialog(theEnclosingPanel, "Import efectuat", LangRoAll.succes);
				    }
			    }
		    }
	    });
	    resultPanel.add(importCielBorderouFacturi, gridBagConstraints);
	    gridBagConstraints.gridx++;

	    JButton importCielFacturiEmise = new JButton("Import facturi vanzare Ciel");
	    importCielFacturiEmise.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
			    if (DialogUtils.confirmDialog(theEnclosingPanel, "Export din Ciel (facturi vanzare) , separator = | , fisier txt. Confirmati", "Continuam")) {
				    // Same two-file rule as the purchase import: the document list and the
				    // transaction file are both required, and the second dialog opens even when
				    // the first one is cancelled.
				    String fileName1 = FileDialog.getLoadDialogLocation(theEnclosingPanel, "Selectati borderoul de facturi emise", "txt,csv");
				    String fileName2 = FileDialog.getLoadDialogLocation(theEnclosingPanel, "Selectati fisierul de tranzatii facturi emise","txt,csv");
				    if (fileName1!=null && fileName2!=null) {
					    new CielFacturiVanzareImporter().importFacturiVanzare(fileName1,fileName2);
					    DialogUtils.okDialog(theEnclosingPanel, "Import efectuat", LangRoAll.succes);
				    }
			    }
		    }
	    });
	    resultPanel.add(importCielFacturiEmise, gridBagConstraints);

	    // Row 2 starts: Ciel transfers from Excel, products from Excel, NIR documents from XML,
	    // and loyalty cards.
	    gridBagConstraints.gridy++;
	    gridBagConstraints.gridx = 0;

	    JButton importCielTransferuri = new JButton("Import transferuri Ciel");
	    importCielTransferuri.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
			    // Unlike the other Ciel imports this one expects an Excel xls export, and the file
			    // dialog filters on that extension.
			    if (DialogUtils.confirmDialog(theEnclosingPanel, "Export din Ciel (transferuri) excel . Confirmati", "Continuam")) {
				    String fileName = FileDialog.getLoadDialogLocation(theEnclosingPanel, "Selectati fisierul de transferuri","xls");
				    if (fileName!=null) {
					    new CielTransferuriImportFromExcel().importTransferuri(fileName);
					    DialogUtils.okDialog(theEnclosingPanel, "Import efectuat", LangRoAll.succes);
				    }
			    }
		    }
	    });
	    resultPanel.add(importCielTransferuri,gridBagConstraints);
	    gridBagConstraints.gridx++;

	    JButton importExcel = new JButton("Import produse excel");
	    importExcel.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
			    // The confirmation message lists the column order the Excel file must follow:
			    // section, category, code, barcode, name, price.
			    if (DialogUtils.confirmDialog(theEnclosingPanel, "Format fisier: Sectie,Categorie,Cod,Cod bare,Nume,Pret", "Continuam")) {
				    String fileName = FileDialog.getLoadDialogLocation(theEnclosingPanel, "Selectati fisierul de importat", "xls");
				    if (fileName!=null) {
					    logic.importProduseFromExcel(fileName);
					    DialogUtils.okDialog(theEnclosingPanel, "Import efectuat", LangRoAll.succes);
				    }
			    }
		    }
	    });
	    resultPanel.add(importExcel,gridBagConstraints);
	    gridBagConstraints.gridx++;

	    JButton importNirXml = new JButton("Import niruri xml");
	    importNirXml.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
			    if (DialogUtils.confirmDialog(theEnclosingPanel, "Importam nirurile din xml",
					    "Continuam")) {
				    String fileName = FileDialog.getLoadDialogLocation(theEnclosingPanel, "Selectati fisierul de importat", "xml");
				    if (fileName!=null) {
					    ContaLogic.getInstance().importNiruriFromXml(fileName);
					    DialogUtils.okDialog(theEnclosingPanel, "Import efectuat", LangRoAll.succes);
				    }
			    }
		    }
	    });
	    resultPanel.add(importNirXml,gridBagConstraints);
	    gridBagConstraints.gridx++;

	    JButton generareCarduri = new JButton("Generare carduri fidelitate");
	    generareCarduri.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
			    // No confirmation and no result dialog are shown here; the panel is passed to
			    // generateCarduriFidelitate as an argument and any further interaction happens
			    // inside that call.
			    PromotionLogic.getInstance().generateCarduriFidelitate(theEnclosingPanel);
		    }
	    });
	    resultPanel.add(generareCarduri, gridBagConstraints);
	    // Row 3 starts here. The loyalty-card button was the last add in row 2, so gridx is reset
	    // instead of being advanced.
	    gridBagConstraints.gridy++;
	    gridBagConstraints.gridx = 0;

	    JButton importMasterErpReteta = new JButton("Import retetar MasterERP");
	    importMasterErpReteta.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
			    // The two MasterERP imports skip the confirmation step and go straight to choosing
			    // an xls file.
			    String fileName = FileDialog.getLoadDialogLocation(theEnclosingPanel, "Selectati fisierul de retete", "xls");
			    if (fileName != null) {
				    logic.importRetetarMasterERP(fileName);
				    DialogUtils.okDialog(theEnclosingPanel, "Import efectuat", LangRoAll.succes);
			    }
		    }
	    });
	    resultPanel.add(importMasterErpReteta, gridBagConstraints);
	    gridBagConstraints.gridx++;

	    JButton importMateriiMasterERP = new JButton("Import produse finite MasterERP");
	    importMateriiMasterERP.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
			    String fileName = FileDialog.getLoadDialogLocation(theEnclosingPanel, "Selectati fisierul de produse finite", "xls");
			    if (fileName != null) {
				    logic.importMateriiPrimeMasterERP(fileName);
				    DialogUtils.okDialog(theEnclosingPanel, "Import efectuat", LangRoAll.succes);
			    }
		    }
	    });
	    resultPanel.add(importMateriiMasterERP, gridBagConstraints);
	    gridBagConstraints.gridx++;

	    JButton modificaCoduriBare = new JButton("Modifica cod bare");
	    modificaCoduriBare.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
			    if (DialogUtils.confirmDialog(theEnclosingPanel, "Fisierul text trebuie de forma cod_intern|cod_bare . Confirmati", "Continuam")) {
				    String fileName = FileDialog.getLoadDialogLocation(theEnclosingPanel, "Selectati fisierul de import", "txt");
				    if (fileName!=null) {
					    // updateCoduriBare reports success as a boolean. True shows the success
					    // dialog; false shows an error dialog saying the operation was cancelled.
					    // The expected line format, internal code and barcode separated by a pipe,
					    // is stated in the confirmation text.
					    if (NomeclaturaLogic.getInstance().updateCoduriBare(fileName)) {
						    DialogUtils.okDialog(theEnclosingPanel, "Operatie efectuata", LangRoAll.succes);
					    } else {
						    DialogUtils.errorDialog(theEnclosingPanel, "Operatie anulata. Nu s-au efectuat modificari.", LangRoAll.eroare);
					    }
				    }
			    }
		    }
	    });
	    resultPanel.add(modificaCoduriBare,gridBagConstraints);
	    gridBagConstraints.gridx++;

	    JButton modificaPreturi = new JButton("Modifica preturi");
	    modificaPreturi.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
			    if (DialogUtils.confirmDialog(theEnclosingPanel, "Fisierul text trebuie de forma cod_intern|pret . Confirmati", "Continuam")) {
				    String fileName = FileDialog.getLoadDialogLocation(theEnclosingPanel, "Selectati fisierul de import", "txt");
				    if (fileName != null) {
					    // Same pattern as the barcode update, but with internal code and price
					    // pairs. This one calls RestLogic.getInstance() instead of using the logic
					    // field.
					    if (RestLogic.getInstance().updatePreturiPentruCoduriIntern(fileName)) {
						    DialogUtils.okDialog(theEnclosingPanel, "Operatie efectuata", LangRoAll.succes);
					    } else {
						    DialogUtils.errorDialog(theEnclosingPanel, "Operatie anulata. Nu s-au efectuat modificari.", LangRoAll.eroare);
					    }
				    }
			    }
		    }
	    });
	    resultPanel.add(modificaPreturi, gridBagConstraints);
	    // Row 4 starts: CSV recipe import, Silence XML orders, Magister stock, and Nessus.
	    gridBagConstraints.gridy++;
	    gridBagConstraints.gridx = 0;

	    JButton importCsvRetetar = new JButton("Import retetar CSV");
	    importCsvRetetar.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
			    // The expected column layout (internal product code, ingredient, quantity) is
			    // given only in the file dialog title; there is no confirmation step.
			    String fileName = FileDialog.getLoadDialogLocation(theEnclosingPanel, "Selectati fisierul de retete (Cod intern produs|Ingredient|Cantitate)", "csv");
			    if (fileName!=null) {
				    CsvRetetarImporter.getInstance().importRetetar(fileName);
				    DialogUtils.okDialog(theEnclosingPanel, "Import efectuat", LangRoAll.succes);
			    }
		    }
	    });
	    resultPanel.add(importCsvRetetar, gridBagConstraints);
	    gridBagConstraints.gridx++;

	    JButton importSilenceOrders = new JButton("Import xml silence");
	    importSilenceOrders.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
			    // Asks first for an internal product code. The product found for that code is
			    // handed to importOrdersFromSilenceXml together with the chosen file, for products
			    // the import cannot match. Example: entering 25 parses to 25 and looks the product
			    // up; if none exists an error names "25" and the file dialog never opens. Text the
			    // validator rejects, such as "abc", shows the "Cod intern incorect" error instead.
			    Product noProduceSelected=null;
			    String importHelpString = "";
			    String prodCod=DialogUtils.inputDialog(theEnclosingPanel, importHelpString, "Codul produs pt produse negasite");
			    if (Validators.correctInteger(prodCod)) {
				    // Integer.parseInt is reached only after Validators.correctInteger has
				    // accepted the entered text.
				    noProduceSelected = NomeclaturaLogic.getInstance().getProductByCod(Integer.parseInt(prodCod));
				    if (noProduceSelected==null) {
					    DialogUtils.errorDialog(theEnclosingPanel, "Produsul cu codul \"" + prodCod + "\" nu a fost gasit !", "Operatie anulata");
				    } else {
					    String fileName = FileDialog.getLoadDialogLocation(theEnclosingPanel, "Selectati fisierul de note", "xml");
					    if (fileName != null) {
						    logic.importOrdersFromSilenceXml(fileName, noProduceSelected);
						    DialogUtils.okDialog(theEnclosingPanel, "Import efectuat", LangRoAll.succes);
					    }
				    }
			    } else {
				    DialogUtils.errorDialog(theEnclosingPanel, "Cod intern incorect", "Operatie anulata");
			    }
		    }
	    });
	    resultPanel.add(importSilenceOrders, gridBagConstraints);
	    gridBagConstraints.gridx++;

	    JButton importMagister = new JButton("Import Stoc Magister pe Furnizori");
	    importMagister.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
			    // The confirmation lists the eight columns the Magister sheet must have, in order.
			    // After the import call returns, no dialog is shown.
			    if (DialogUtils.confirmDialog(theEnclosingPanel,
					    "Fisierul trebuie sa aiba coloanele \""+"magazia,furnizorul,numeprodus,unitate masura,codbare,cantitate,pretachizitie,pretvanzare"+"\". Continuam",LangRoAll.confirmare)) {
				    String fileName = FileDialog.getLoadDialogLocation(theEnclosingPanel, "Selectati fisierul de importat", "xls");
				    if (fileName!=null) {
					    File magisterFile = new File(fileName);
					    // Static call that takes a File built from the chosen path, while the
					    // other importers here take the path string.
					    MagisterImporter.importFacturiPeFurnizori(magisterFile);
				    }
			    }
		    }
	    });
	    resultPanel.add(importMagister,gridBagConstraints);
	    gridBagConstraints.gridx++;

	    JButton importNessus=new JButton("Import Nessus");
	    importNessus.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
			    if (DialogUtils.confirmDialog(theEnclosingPanel,"Ati efectuat corect operatia de export si procesare.",LangRoAll.confirmare)) {
				    // The recipe file is requested only after a menu file has been chosen.
				    // Cancelling the menu dialog ends the action without the second dialog, unlike
				    // the two-file Ciel imports.
				    String meniu = FileDialog.getLoadDialogLocation(theEnclosingPanel,"Meniul","csv");
				    if (meniu != null) {
					    String retetar = FileDialog.getLoadDialogLocation(theEnclosingPanel,"Retetarul","csv");
					    if (retetar!=null) {
						    new NessusImporter().importNessus(meniu,retetar);
						    DialogUtils.okDialog(theEnclosingPanel,LangRoAll.operatieExecutata,LangRoAll.succes);
					    }
				    }
			    }
		    }
	    });
	    resultPanel.add(importNessus, gridBagConstraints);
	    // Row 5 starts; only two buttons go in it.
	    gridBagConstraints.gridy++;
	    gridBagConstraints.gridx = 0;

	    JButton importAssconButton = new JButton("Import ASSCON");
	    importAssconButton.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
			    // Runs four DBF imports in a fixed order through the same importer instance: stock
			    // nomenclature, stocks, companies, banks. Cancelling one file dialog skips that
			    // step and moves on to the next. A step that returns false shows an error and
			    // returns at once, so later steps are never offered. Example: if the stocks file
			    // is cancelled and the companies import fails, the nomenclature result is shown,
			    // then the error, and the banks file is never requested.
			    AssconImporter assconImporter = new AssconImporter();
			    String importFile;
			    // The dialog title names the DBF file the user is expected to pick at this step.
			    importFile = FileDialog.getLoadDialogLocation(theEnclosingPanel,"nomstoc.dbf","dbf");
			    if (importFile!=null) {
				    if (assconImporter.importNomenclatorStocuri(importFile)) {
					    DialogUtils.okDialog(theEnclosingPanel, LangRoAll.operatieExecutata,LangRoAll.succes);
				    } else {
					    // Failure is reported through okDialog with the error title rather than
					    // errorDialog.
					    DialogUtils.okDialog(theEnclosingPanel, LangRoAll.operatieEsuata,LangRoAll.eroare);
					    return;
				    }
			    }
			    importFile = FileDialog.getLoadDialogLocation(theEnclosingPanel,"stocuri.dbf","dbf");
			    if (importFile!=null) {
				    if (assconImporter.importStocuri(importFile)) {
					    DialogUtils.okDialog(theEnclosingPanel, LangRoAll.operatieExecutata,LangRoAll.succes);
				    } else {
					    DialogUtils.okDialog(theEnclosingPanel, LangRoAll.operatieEsuata,LangRoAll.eroare);
					    return;
				    }
			    }
			    importFile = FileDialog.getLoadDialogLocation(theEnclosingPanel,"firme.dbf","dbf");
			    if (importFile!=null) {
				    if (assconImporter.importFirme(importFile)) {
					    DialogUtils.okDialog(theEnclosingPanel, LangRoAll.operatieExecutata,LangRoAll.succes);
				    } else {
					    DialogUtils.okDialog(theEnclosingPanel, LangRoAll.operatieEsuata,LangRoAll.eroare);
					    return;
				    }
			    }
			    importFile = FileDialog.getLoadDialogLocation(theEnclosingPanel,"banci.dbf","dbf");
				if (importFile!=null) {
					if (assconImporter.importBanci(importFile)) {
						DialogUtils.okDialog(theEnclosingPanel, LangRoAll.operatieExecutata,LangRoAll.succes);
					} else {
						DialogUtils.okDialog(theEnclosingPanel, LangRoAll.operatieEsuata,LangRoAll.eroare);
						return;
					}
				}
		    }
	    });
	    resultPanel.add(importAssconButton, gridBagConstraints);

	    gridBagConstraints.gridx++;

	    JButton importCsvRetetarExcel = new JButton("Import produse si retetar XLS");
	    importCsvRetetarExcel.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
			    // Both "xls" and "XLS" are listed in the extension filter, so files with either
			    // case of extension can be picked.
			    String fileName = FileDialog.getLoadDialogLocation(theEnclosingPanel, "Selectati fisierul de produse si retete - vezi model!", "xls,XLS");
			    if (fileName!=null) {
				    CsvRetetarImporter.getInstance().importRetetarFromExcel(fileName);
				    DialogUtils.okDialog(theEnclosingPanel, "Import efectuat", LangRoAll.succes);
			    }
		    }
	    });
	    resultPanel.add(importCsvRetetarExcel, gridBagConstraints);

        resultPanel.setBorder(new TitledBorder("Operatiuni initializare"));
        return resultPanel;
    }

    /**
     * Daily operations section: row 0 has close day, reprint NIRs, Platphorma export and Saga
     * export; row 1 has the two scale exports and the WinMentor export.
     */
    private JPanel getOperatiuniCurente() {
        JPanel resultPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;

	    final ActiuniPanel theEnclosingPanel = this;
	    gridBagConstraints.gridx = 0;
	    gridBagConstraints.gridy = 0;

	    JButton searaButton = new JButton("Inchide zi");
	    searaButton.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
			    // GuiUtilsRest.searaButtonPressed handles closing the day.
			    // AdministrationPanel.loggedUser is read at click time, so the user logged in when
			    // the button is pressed is passed, not the one logged in when the panel was built.
			    GuiUtilsRest.searaButtonPressed(theEnclosingPanel, logic, 1, AdministrationPanel.loggedUser);
		    }
	    });
	    resultPanel.add(searaButton, gridBagConstraints);

	    gridBagConstraints.gridx++;

	    JButton refreshNirbutton = new JButton("Retipareste niruri");
	    refreshNirbutton.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
			    if (DialogUtils.confirmDialog(theEnclosingPanel, "Retiparim toate nirurile", LangRoAll.confirmare)) {
				    // The location returned by pdfAllNirs is put into the message as it is; no
				    // null check happens on this path.
				    String fileName=ContaLogic.getInstance().pdfAllNirs();
				    DialogUtils.okDialog(theEnclosingPanel, "Nirurile au fost salvate la "+fileName, LangRoAll.succes);
			    }
		    }
	    });
	    resultPanel.add(refreshNirbutton, gridBagConstraints);

	    gridBagConstraints.gridx++;
		JButton exportPlatphorma = new JButton("Export Platphorma");
		exportPlatphorma.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (DialogUtils.confirmDialog(theEnclosingPanel, "Exportam datele pentru Platphorma 9", LangRoAll.confirmare)) {
					// exportDatePlatforma returns the saved file's location, or null, which is
					// reported as a failed export. The panel is passed in as an argument to the
					// call.
					String fileName = logic.exportDatePlatforma(theEnclosingPanel);
					if (fileName!=null) {
						DialogUtils.okDialog(theEnclosingPanel,"Datele au fost salvate la "+fileName,LangRoAll.succes);
					} else {
						DialogUtils.errorDialog(theEnclosingPanel,"Export esuat",LangRoAll.eroare);
					}
				}
			}
		});
		resultPanel.add(exportPlatphorma, gridBagConstraints);
	    gridBagConstraints.gridx++;


	    JButton exportSaga = new JButton("Export Saga");
	    exportSaga.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
			    if (DialogUtils.confirmDialog(theEnclosingPanel, "Exportam datele pentru Saga", LangRoAll.confirmare)) {
				    // The Saga exporter receives both the panel and the shared RestLogic. As with
				    // the other exports, a null return means failure.
				    String fileName = SagaExportLogic.getInstance().exportDateSaga(theEnclosingPanel,logic);
				    if (fileName!=null) {
					    DialogUtils.okDialog(theEnclosingPanel,"Datele au fost salvate la "+fileName,LangRoAll.succes);
				    } else {
					    DialogUtils.errorDialog(theEnclosingPanel,"Export esuat",LangRoAll.eroare);
				    }
			    }
		    }
	    });
	    resultPanel.add(exportSaga, gridBagConstraints);
	    // Row 1 of this section starts: the Datecs and Digi scale exports and the WinMentor
	    // export.
	    gridBagConstraints.gridy++;
	    gridBagConstraints.gridx = 0;

	    JButton exportCanterDatecs = new JButton("Export cantar Datecs DT15");
	    exportCanterDatecs.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
			    if (DialogUtils.confirmDialog(theEnclosingPanel,"Salvam codurile cantar pentru Datecs DT15",LangRoAll.confirmare)) {
				    // After the save result is shown, the second question about launching the
				    // scale program is asked whatever the result was. For example, a null return
				    // shows "Export esuat" and the launch can still be confirmed.
				    String fileName = logic.salveazaCoduriCantarDatecsDT15(theEnclosingPanel);
				    if (fileName!=null) {
					    DialogUtils.okDialog(theEnclosingPanel,"Datele au fost salvate la "+fileName,LangRoAll.succes);
				    } else {
					    DialogUtils.errorDialog(theEnclosingPanel,"Export esuat",LangRoAll.eroare);
				    }
				    if (DialogUtils.confirmDialog(theEnclosingPanel,"Lansam programul de cantar",LangRoAll.confirmare)) {
					    logic.lanseazaProgramCantar();
				    }
			    }
		    }
	    });
	    resultPanel.add(exportCanterDatecs, gridBagConstraints);
	    gridBagConstraints.gridx++;

	    JButton exportCanterDigi = new JButton("Export cantar Digi");
	    exportCanterDigi.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
			    if (DialogUtils.confirmDialog(theEnclosingPanel,"Salvam codurile cantar pentru Digi",LangRoAll.confirmare)) {
				    // Same two-step flow as the Datecs export: save the codes, report the result,
				    // then offer to start the scale program. Both scale exports call the same
				    // lanseazaProgramCantar method.
				    String fileName = logic.salveazaCoduriCantarDigi(theEnclosingPanel);
				    if (fileName!=null) {
					    DialogUtils.okDialog(theEnclosingPanel,"Datele au fost salvate la "+fileName,LangRoAll.succes);
				    } else {
					    DialogUtils.errorDialog(theEnclosingPanel,"Export esuat",LangRoAll.eroare);
				    }
				    if (DialogUtils.confirmDialog(theEnclosingPanel,"Lansam programul de cantar",LangRoAll.confirmare)) {
					    logic.lanseazaProgramCantar();
				    }
			    }
		    }
	    });
	    resultPanel.add(exportCanterDigi, gridBagConstraints);
		gridBagConstraints.gridx++;

	    JButton exportWinMentor = new JButton("Export WinMentor");
	    exportWinMentor.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
			    if (DialogUtils.confirmDialog(theEnclosingPanel, "Exportam datele pentru WinMentor", LangRoAll.confirmare)) {
				    // The WinMentor exporter is given the panel and the shared logic; a null
				    // return shows the export-failed error.
				    String fileName = WinmentorExportLogic.getInstance().exportDateWinMentor(theEnclosingPanel,logic);
				    if (fileName!=null) {
					    DialogUtils.okDialog(theEnclosingPanel,"Datele au fost salvate la "+fileName,LangRoAll.succes);
				    } else {
					    DialogUtils.errorDialog(theEnclosingPanel,"Export esuat",LangRoAll.eroare);
				    }
			    }
		    }
	    });
	    resultPanel.add(exportWinMentor, gridBagConstraints);

        resultPanel.setBorder(new TitledBorder("Operatiuni curente"));
        return resultPanel;
    }

    /**
     * Builds the whole panel by calling display(). Each call adds another set of the three section
     * panels without removing earlier ones, so calling it more than once duplicates the sections.
     */
    @Override
    public void doStuff() {
        display();
    }

    @Override
    public void cleanup() {

    }
}
