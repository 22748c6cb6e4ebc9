/*
 * Builds an administration screen of buttons in three titled sections, stacked in one
 * GridBagLayout column: current operations, initialization and import work, and maintenance. No
 * components are added until doStuff calls buildLayout, which asks each create method for a
 * finished section panel and places it. Each button has an anonymous listener that Swing runs on
 * the event thread when the button is clicked. Most handlers follow the same order: confirm with
 * the user, pick a file through FileDialog, call a logic singleton or importer, then report
 * through DialogUtils. The handlers share the restLogic field and a final owner alias of this
 * panel, which parents their dialogs.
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
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.imports.asscon.AssconImporter;
import ro.ixsanix.restaurant.imports.csv.CsvProductImporter;
import ro.ixsanix.restaurant.imports.nessus.NessusImporter;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.logic.imports.ciel.CielPersJuridiceImporter;
import ro.ixsanix.restaurant.logic.imports.ciel.CielProductsImporter;
import ro.ixsanix.restaurant.logic.saga.ContaSagaExport;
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
 * The panel fills itself in doStuff rather than when it is created, and the cleanup hook from
 * CleanupRequired has an empty body here.
 */
public class ActiuniPanel extends ReflectedJPanel implements CleanupRequired {
    /**
     * Fetched once per panel instance and read by most handlers below. The price-update handler
     * instead calls RestLogic.getInstance() itself.
     */
    private RestLogic restLogic=RestLogic.getInstance();

    @Override
    public void doStuff() {
        // Until this runs the panel is empty. Every button and section comes from this single
        // call.
        buildLayout();
    }

    private void buildLayout() {
        // Places the three sections in column 0 at rows 0, 1 and 2, top to bottom: current
        // operations, initialization, maintenance.
        this.setLayout(new GridBagLayout());

        GridBagConstraints c=new GridBagConstraints();
        c.fill=GridBagConstraints.BOTH;
        c.anchor=GridBagConstraints.CENTER;
        c.insets=new Insets(2, 2, 2, 2);
        // With weightx and weighty both 1 and fill BOTH, each section stretches to the full width.
        // Spare height is split evenly across the three rows.
        c.weightx=1D;
        c.weighty=1D;

        c.gridx=0;
        c.gridy=0;
        // GridBagLayout keeps its own copy of the constraints at each add. Incrementing gridy
        // after an add therefore moves only the next section, not the one already placed.
        this.add(createCurrentOperationsPanel(), c);

        c.gridy++;
        this.add(createInitializationPanel(), c);

        c.gridy++;
        this.add(createMaintenancePanel(), c);

    }

    /**
     * Builds one row of two buttons: an immediate backup in column 0 and a program update in
     * column 1, under the maintenance title.
     */
    private JPanel createMaintenancePanel() {
        JPanel panel=new JPanel(new GridBagLayout());
        GridBagConstraints c=new GridBagConstraints();
        c.fill=GridBagConstraints.BOTH;
        c.anchor=GridBagConstraints.CENTER;
        c.insets=new Insets(2, 2, 2, 2);
        c.weightx=1D;
        c.weighty=1D;
        c.gridx=0;
        c.gridy=0;

        // Inside an anonymous listener, this refers to the listener itself, and such classes may
        // only read final locals. This alias gives every handler the panel to use as the parent of
        // its dialogs.
        final ActiuniPanel owner=this;

        JButton button=new JButton("Backup");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The backup runs without any confirmation. The arguments true and "manual" go
                // straight to RestLogic, and this handler shows nothing about the outcome.
                restLogic.backupDB(true, "manual");
            }
        });
        panel.add(button, c);

        // 00 is an octal literal for zero, so gridx becomes 1. That puts the update button to the
        // right of the backup button on row 0.
        c.gridx=00+1;
        button=new JButton("Actualizare program");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The update is attempted only after a yes, because finding an update ends in a
                // restart of the running program.
                if (DialogUtils.confirmDialog(owner, "Actualizarea implica repornirea aplicatiei. Actualizam", LangRoAll.confirmare)) {
                    // The returned message chooses the branch. A non-null message is shown and
                    // then followed by a restart, while null leads only to the no-updates notice.
                    String message=UpdateMain.installUpdates();
                    if (message!=null) {
                        DialogUtils.okDialog(owner, message, "Va rugam reporniti programul");
                        // Called after the message dialog call returns, relaunching through
                        // UpdateMain.launchCommand.
                        Utils.restartVirtualMachine(UpdateMain.launchCommand);
                    }
                    else {
                        DialogUtils.okDialog(owner, "Nu exista update-uri.", "Nimic de facut");
                    }
                }
            }
        });
        panel.add(button, c);

        panel.setBorder(new TitledBorder("Operatiuni intretinere"));

        return panel;
    }

    /**
     * Lays out 21 buttons in a grid four columns wide: five full rows of four, then a sixth row
     * holding only the last button. At each row change, gridy is advanced and gridx is reset to 0.
     * Without the reset, the next button would land in column 4.
     */
    private JPanel createInitializationPanel() {
        JPanel panel=new JPanel(new GridBagLayout());
        GridBagConstraints c=new GridBagConstraints();
        c.fill=GridBagConstraints.BOTH;
        c.anchor=GridBagConstraints.CENTER;
        c.insets=new Insets(2, 2, 2, 2);
        c.weightx=1D;
        c.weighty=1D;

        final ActiuniPanel owner=this;

        c.gridx=0;
        c.gridy=0;

        JButton button=new JButton("Sterge toate vanzarile");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Nothing is deleted unless the confirm dialog returns true. No outcome message
                // follows the cleanupSales call.
                if (DialogUtils.confirmDialog(owner, "Stergem vanzarile", LangRoAll.confirmare)) {
                    restLogic.cleanupSales();
                }
            }
        });
        panel.add(button, c);

        c.gridx++;
        button=new JButton("Sterge retetele");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The confirmation warns that products with a recipe go too. cleanupRecipes runs
                // only on a yes, and no result is shown afterwards.
                if (DialogUtils.confirmDialog(owner, "Aceasta operatie va sterge toate retetele si toate produsele cu reteta. Continuam", LangRoAll.confirmare)) {
                    restLogic.cleanupRecipes();
                }
            }
        });
        panel.add(button, c);

        c.gridx++;
        button=new JButton("Import produse");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Unlike most import buttons here, this one asks for no confirmation. A null path
                // from the file dialog skips the import entirely.
                String filename=FileDialog.getLoadDialogLocation(owner, "Selectati fisierul de stocuri", "xml");
                if (filename!=null) {
                    restLogic.importProductsInPOS(filename);
                }
            }
        });
        panel.add(button, c);

        c.gridx++;
        button=new JButton("Import note");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Same pattern as the product import above: any xml path goes to
                // importOrdersFromXml, with no confirmation first and no message afterwards.
                String filename=FileDialog.getLoadDialogLocation(owner, "Selectati fisierul de note", "xml");
                if (filename!=null) {
                    restLogic.importOrdersFromXml(filename);
                }
            }
        });
        panel.add(button, c);

        c.gridx=0;
        c.gridy++;
        button=new JButton("Import produse finite Ciel");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The confirmation text describes the expected pipe-separated txt export. The file
                // is chosen only after a yes. The success dialog follows as soon as importProducts
                // returns, with no result checked here.
                if (DialogUtils.confirmDialog(owner, "Export din Ciel (articole) , separator = | , fisier txt. Confirmati", "Continuam")) {
                    String filename=FileDialog.getLoadDialogLocation(owner, "Selectati fisierul de import", "txt");
                    if (filename!=null) {
                        CielProductsImporter.getInstance().importProducts(filename);
                        DialogUtils.okDialog(owner, "Import efectuat", LangRoAll.succes);
                    }
                }
            }
        });
        panel.add(button, c);

        c.gridx++;
        button=new JButton("Import persoane juridice Ciel");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Same confirm, choose and report sequence as the previous button, but the file
                // goes to importPersJuridice.
                if (DialogUtils.confirmDialog(owner, "Export din Ciel (clienti) , separator = | , fisier txt. Confirmati", "Continuam")) {
                    String filename=FileDialog.getLoadDialogLocation(owner, "Selectati fisierul de import", "txt");
                    if (filename!=null) {
                        CielPersJuridiceImporter.getInstance().importPersJuridice(filename);
                        DialogUtils.okDialog(owner, "Import efectuat", LangRoAll.succes);
                    }
                }
            }
        });
        panel.add(button, c);

        c.gridx++;
        button=new JButton("Import intrare marfa Ciel");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (DialogUtils.confirmDialog(owner, "Export din Ciel (intrare marfa) , separator = | , fisier txt. Confirmati", "Continuam")) {
                    // Both file dialogs are always shown, even when the first returns null.
                    String borderouFileName=FileDialog.getLoadDialogLocation(owner, "Selectati borderoul de import marfa", "txt,csv");
                    String tranzactiiFileName=FileDialog.getLoadDialogLocation(owner, "Selectati fisierul de tranzatii import marfa", "txt,csv");
                    // The importer runs only when both paths are non-null. It receives the
                    // borderou file first and the transactions file second.
                    if (borderouFileName!=null&&tranzactiiFileName!=null) {
                        // A new importer instance is created for each click rather than a shared
                        // singleton.
                        new CielFacturiCumparareImporter().importFacturiCumparare(borderouFileName, tranzactiiFileName);
                        DialogUtils.okDialog(owner, "Import efectuat", LangRoAll.succes);
                    }
                }
            }
        });
        panel.add(button, c);

        c.gridx++;
        button=new JButton("Import facturi vanzare Ciel");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (DialogUtils.confirmDialog(owner, "Export din Ciel (facturi vanzare) , separator = | , fisier txt. Confirmati", "Continuam")) {
                    // Same two-file rule as the purchase import: both dialogs appear, and
                    // importFacturiVanzare runs only when both paths were chosen.
                    String borderouFileName=FileDialog.getLoadDialogLocation(owner, "Selectati borderoul de facturi emise", "txt,csv");
                    String tranzactiiFileName=FileDialog.getLoadDialogLocation(owner, "Selectati fisierul de tranzatii facturi emise", "txt,csv");
                    if (borderouFileName!=null&&tranzactiiFileName!=null) {
                        new CielFacturiVanzareImporter().importFacturiVanzare(borderouFileName, tranzactiiFileName);
                        DialogUtils.okDialog(owner, "Import efectuat", LangRoAll.succes);
                    }
                }
            }
        });
        panel.add(button, c);

        c.gridy++;
        c.gridx=0;

        button=new JButton("Import transferuri Ciel");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (DialogUtils.confirmDialog(owner, "Export din Ciel (transferuri) excel . Confirmati", "Continuam")) {
                    // Unlike the pipe-separated text files above, this import takes an xls
                    // spreadsheet, matching the filter passed to the file dialog.
                    String filename=FileDialog.getLoadDialogLocation(owner, "Selectati fisierul de transferuri", "xls");
                    if (filename!=null) {
                        new CielTransferuriImportFromExcel().importTransferuri(filename);
                        DialogUtils.okDialog(owner, "Import efectuat", LangRoAll.succes);
                    }
                }
            }
        });
        panel.add(button, c);

        c.gridx++;
        button=new JButton("Import produse excel");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The confirmation text lists the column order the spreadsheet must follow. The
                // file is handed to restLogic only after a yes.
                if (DialogUtils.confirmDialog(owner, "Format fisier: Sectie,Categorie,Cod,Cod bare,Nume,Pret", "Continuam")) {
                    String filename=FileDialog.getLoadDialogLocation(owner, "Selectati fisierul de importat", "xls");
                    if (filename!=null) {
                        restLogic.importProduseFromExcel(filename);
                        DialogUtils.okDialog(owner, "Import efectuat", LangRoAll.succes);
                    }
                }
            }
        });
        panel.add(button, c);

        c.gridx++;
        button=new JButton("Import niruri xml");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (DialogUtils.confirmDialog(owner, "Importam nirurile din xml", "Continuam")) {
                    String filename=FileDialog.getLoadDialogLocation(owner, "Selectati fisierul de importat", "xml");
                    if (filename!=null) {
                        // This import goes through ContaLogic rather than the restLogic field,
                        // reading an xml file chosen after confirmation.
                        ContaLogic.getInstance().importNiruriFromXml(filename);
                        DialogUtils.okDialog(owner, "Import efectuat", LangRoAll.succes);
                    }
                }
            }
        });
        panel.add(button, c);

        c.gridx++;
        button=new JButton("Generare carduri fidelitate");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // No confirmation and no file dialog are involved. PromotionLogic receives the
                // panel as its parent, and everything after that happens inside
                // generateCarduriFidelitate.
                PromotionLogic.getInstance().generateCarduriFidelitate(owner);
            }
        });
        panel.add(button, c);

        c.gridy++;
        c.gridx=0;

        button=new JButton("Import retetar MasterERP");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // These two spreadsheet imports skip confirmation. The next button's file goes to
                // importMateriiPrimeMasterERP.
                String filename=FileDialog.getLoadDialogLocation(owner, "Selectati fisierul de retete", "xls");
                if (filename!=null) {
                    restLogic.importRetetarMasterERP(filename);
                    DialogUtils.okDialog(owner, "Import efectuat", LangRoAll.succes);
                }
            }
        });
        panel.add(button, c);

        c.gridx++;
        button=new JButton("Import produse finite MasterERP");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String filename=FileDialog.getLoadDialogLocation(owner, "Selectati fisierul de produse finite", "xls");
                if (filename!=null) {
                    restLogic.importMateriiPrimeMasterERP(filename);
                    DialogUtils.okDialog(owner, "Import efectuat", LangRoAll.succes);
                }
            }
        });
        panel.add(button, c);

        c.gridx++;
        button=new JButton("Modifica cod bare");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The prompt states the line format: an internal code and a barcode separated by a
                // pipe.
                if (DialogUtils.confirmDialog(owner, "Fisierul text trebuie de forma cod_intern|cod_bare . Confirmati", "Continuam")) {
                    String filename=FileDialog.getLoadDialogLocation(owner, "Selectati fisierul de import", "txt");
                    if (filename!=null) {
                        // updateCoduriBare returns a boolean. True shows the success dialog, while
                        // false shows an error dialog stating that nothing was changed.
                        if (NomeclaturaLogic.getInstance().updateCoduriBare(filename)) {
                            DialogUtils.okDialog(owner, "Operatie efectuata", LangRoAll.succes);
                        }
                        else {
                            DialogUtils.errorDialog(owner, "Operatie anulata. Nu s-au efectuat modificari.", LangRoAll.eroare);
                        }
                    }
                }
            }
        });
        panel.add(button, c);

        c.gridx++;
        button=new JButton("Modifica preturi");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (DialogUtils.confirmDialog(owner, "Fisierul text trebuie de forma cod_intern|pret . Confirmati", "Continuam")) {
                    String filename=FileDialog.getLoadDialogLocation(owner, "Selectati fisierul de import", "txt");
                    if (filename!=null) {
                        // Same boolean contract as the barcode update, but this calls a freshly
                        // fetched RestLogic instance rather than the restLogic field.
                        if (RestLogic.getInstance().updatePreturiPentruCoduriIntern(filename)) {
                            DialogUtils.okDialog(owner, "Operatie efectuata", LangRoAll.succes);
                        }
                        else {
                            DialogUtils.errorDialog(owner, "Operatie anulata. Nu s-au efectuat modificari.", LangRoAll.eroare);
                        }
                    }
                }
            }
        });
        panel.add(button, c);

        c.gridy++;
        c.gridx=0;

        button=new JButton("Import retetar CSV");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The dialog title carries the pipe-separated column layout the CSV must follow.
                // The import runs as soon as a path is chosen.
                String filename=FileDialog.getLoadDialogLocation(owner, "Selectati fisierul de retete (Cod intern produs|Ingredient|Cantitate)", "csv");
                if (filename!=null) {
                    CsvProductImporter.getInstance().importFile(filename);
                    DialogUtils.okDialog(owner, "Import efectuat", LangRoAll.succes);
                }
            }
        });
        panel.add(button, c);

        c.gridx++;
        button=new JButton("Import xml silence");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The fallback product must be resolved before any file is chosen. It stays null
                // only on the paths that return early.
                Product missingProduct=null;
                String defaultCodProd=DialogUtils.inputDialog(owner, "", "Codul produs pt produse negasite");
                // Input "12" passes correctInteger, is parsed to 12 and is looked up with
                // getProductByCod(12). Only text that correctInteger accepts reaches
                // Integer.parseInt.
                if (Validators.correctInteger(defaultCodProd)) {
                    missingProduct=NomeclaturaLogic.getInstance().getProductByCod(Integer.parseInt(defaultCodProd));
                    // If no product has that code, an error naming the code is shown. The handler
                    // returns without opening the file dialog.
                    if (missingProduct==null) {
                        DialogUtils.errorDialog(owner, "Produsul cu codul \"" + defaultCodProd + "\" nu a fost gasit !", "Operatie anulata");
                        return;
                    }
                }
                else {
                    // Input such as "abc" fails correctInteger, so the handler stops here before
                    // any lookup or file selection.
                    DialogUtils.errorDialog(owner, "Cod intern incorect", "Operatie anulata");
                    return;
                }

                String filename=FileDialog.getLoadDialogLocation(owner, "Selectati fisierul de note", "xml");
                if (filename!=null) {
                    // The product resolved above goes in with the file. It is non-null whenever
                    // this line runs.
                    restLogic.importOrdersFromSilenceXml(filename, missingProduct);
                    DialogUtils.okDialog(owner, "Import efectuat", LangRoAll.succes);
                }
            }
        });
        panel.add(button, c);

        c.gridx++;
        button=new JButton("Import Stoc Magister pe Furnizori");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The confirmation lists the spreadsheet's required columns. The import gets a
                // File built from the chosen path, and no result message follows.
                if (DialogUtils.confirmDialog(owner, "Fisierul trebuie sa aiba coloanele \"" + "magazia,furnizorul,numeprodus,unitate masura,codbare,cantitate,pretachizitie,pretvanzare" + "\". Continuam", LangRoAll.confirmare)) {
                    String filename=FileDialog.getLoadDialogLocation(owner, "Selectati fisierul de importat", "xls");
                    if (filename!=null) {
                        MagisterImporter.importFacturiPeFurnizori(new File(filename));
                    }
                }
            }
        });
        panel.add(button, c);


        c.gridx++;

        button=new JButton("Import Nessus");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The recipes file is requested only after a menu file was chosen. Cancelling
                // either dialog ends the handler without importing.
                if (DialogUtils.confirmDialog(owner, "Ati efectuat corect operatia de export si procesare.", LangRoAll.confirmare)) {
                    String menuFilename=FileDialog.getLoadDialogLocation(owner, "Meniul", "csv");
                    if (menuFilename!=null) {
                        String recipesFileName=FileDialog.getLoadDialogLocation(owner, "Retetarul", "csv");
                        if (recipesFileName!=null) {
                            // The menu path is passed first and the recipes path second.
                            new NessusImporter().importFile(menuFilename, recipesFileName);
                            DialogUtils.okDialog(owner, LangRoAll.operatieExecutata, LangRoAll.succes);
                        }
                    }
                }
            }
        });
        panel.add(button, c);

        c.gridy++;
        c.gridx=0;

        button=new JButton("Import ASSCON");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // One importer instance serves four steps in a fixed order: products, stock,
                // clients, then bank details. Each file dialog's title names the dbf file expected
                // at that step.
                AssconImporter assconImporter=new AssconImporter();
                String filename=FileDialog.getLoadDialogLocation(owner, "nomstoc.dbf", "dbf");
                if (filename!=null) {
                    // A false result shows the failure dialog and returns, so the later steps
                    // never run. True shows success and continues.
                    if (!assconImporter.importProducts(filename)) {
                        DialogUtils.okDialog(owner, LangRoAll.operatieEsuata, LangRoAll.eroare);
                        return;
                    }
                    else {
                        DialogUtils.okDialog(owner, LangRoAll.operatieExecutata, LangRoAll.succes);
                    }
                }

                // A null path skips only that step. For example, cancelling the products dialog
                // and then choosing a stock file imports stock alone, then asks for the clients
                // file.
                filename=FileDialog.getLoadDialogLocation(owner, "stocuri.dbf", "dbf");
                if (filename!=null) {
                    if (!assconImporter.importStock(filename)) {
                        DialogUtils.okDialog(owner, LangRoAll.operatieEsuata, LangRoAll.eroare);
                        return;
                    }
                    else {
                        DialogUtils.okDialog(owner, LangRoAll.operatieExecutata, LangRoAll.succes);
                    }
                }

                // Third step, with the same rule: a null path moves on to the bank file, and false
                // stops the handler.
                filename=FileDialog.getLoadDialogLocation(owner, "firme.dbf", "dbf");
                if (filename!=null) {
                    if (!assconImporter.importClients(filename)) {
                        DialogUtils.okDialog(owner, LangRoAll.operatieEsuata, LangRoAll.eroare);
                        return;
                    }
                    else {
                        DialogUtils.okDialog(owner, LangRoAll.operatieExecutata, LangRoAll.succes);
                    }
                }

                // Last step. Whatever happens, the handler ends after this block.
                filename=FileDialog.getLoadDialogLocation(owner, "banci.dbf", "dbf");
                if (filename!=null) {
                    if (!assconImporter.importBankDetails(filename)) {
                        DialogUtils.okDialog(owner, LangRoAll.operatieEsuata, LangRoAll.eroare);
                        return;
                    }
                    else {
                        DialogUtils.okDialog(owner, LangRoAll.operatieExecutata, LangRoAll.succes);
                    }
                }
            }
        });
        panel.add(button, c);

        panel.setBorder(new TitledBorder("Operatiuni initializare"));

        return panel;
    }

    /**
     * Builds two rows: four buttons on row 0 for closing the day, reprinting and two exports, then
     * two more export buttons on row 1.
     */
    private JPanel createCurrentOperationsPanel() {
        JPanel panel=new JPanel(new GridBagLayout());
        GridBagConstraints c=new GridBagConstraints();
        c.fill=GridBagConstraints.BOTH;
        c.anchor=GridBagConstraints.CENTER;
        c.insets=new Insets(2, 2, 2, 2);
        c.weightx=1D;
        c.weighty=1D;

        c.gridx=0;
        c.gridy=0;

        final ActiuniPanel owner=this;

        c.gridx=0;
        c.gridy=0;

        JButton button=new JButton("Inchide zi");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // No confirmation is asked. The handler delegates to RestaurantHelper.closeDay,
                // passing the panel, the shared restLogic, the constant 1 and the user held in
                // AdministrationPanel.loggedUser.
                RestaurantHelper.closeDay(owner, restLogic, 1, AdministrationPanel.loggedUser);
            }
        });
        panel.add(button, c);

        c.gridx++;
        button=new JButton("Retipareste niruri");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (DialogUtils.confirmDialog(owner, "Retiparim toate nirurile", LangRoAll.confirmare)) {
                    // pdfAllNirs returns the output location, which is placed directly into the
                    // message text.
                    String path=ContaLogic.getInstance().pdfAllNirs();
                    DialogUtils.okDialog(owner, "Nirurile au fost salvate la " + path, LangRoAll.succes);
                }
            }
        });
        panel.add(button, c);

        c.gridx++;
        button=new JButton("Export Platphorma");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (DialogUtils.confirmDialog(owner, "Exportam datele pentru Platphorma 9", LangRoAll.confirmare)) {
                    // The returned path chooses the dialog. Non-null shows where the data was
                    // saved, while null shows the export-failed error.
                    String path=restLogic.exportDatePlatforma(owner);
                    if (path!=null) {
                        DialogUtils.okDialog(owner, "Datele au fost salvate la " + path, LangRoAll.succes);
                    }
                    else {
                        DialogUtils.errorDialog(owner, "Export esuat", LangRoAll.eroare);
                    }
                }
            }
        });
        panel.add(button, c);

        c.gridx++;
        button=new JButton("Export Saga");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (DialogUtils.confirmDialog(owner, "Exportam datele pentru Saga", LangRoAll.confirmare)) {
                    // The export singleton receives both the panel and restLogic. Its path result
                    // follows the same rule: non-null means success, null means error.
                    String path=ContaSagaExport.getInstance().exportAll(owner, restLogic);
                    if (path!=null) {
                        DialogUtils.okDialog(owner, "Datele au fost salvate la " + path, LangRoAll.succes);
                    }
                    else {
                        DialogUtils.errorDialog(owner, "Export esuat", LangRoAll.eroare);
                    }
                }
            }
        });
        panel.add(button, c);

        c.gridy++;
        c.gridx=0;

        button=new JButton("Export cantar Datecs DT15");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (DialogUtils.confirmDialog(owner, "Salvam codurile cantar pentru Datecs DT15", LangRoAll.confirmare)) {
                    // The save method returns the output path, or null, which selects the error
                    // dialog.
                    String path=restLogic.salveazaCoduriCantarDatecsDT15(owner);
                    if (path!=null) {
                        DialogUtils.okDialog(owner, "Datele au fost salvate la " + path, LangRoAll.succes);
                    }
                    else {
                        DialogUtils.errorDialog(owner, "Export esuat", LangRoAll.eroare);
                    }
                    // This second question is asked after either outcome of the export.
                    // lanseazaProgramCantar runs only on a yes, even when the export just failed.
                    if (DialogUtils.confirmDialog(owner, "Lansam programul de cantar", LangRoAll.confirmare)) {
                        restLogic.lanseazaProgramCantar();
                    }
                }
            }
        });
        panel.add(button, c);

        c.gridx++;
        button=new JButton("Export cantar Digi");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (DialogUtils.confirmDialog(owner, "Salvam codurile cantar pentru Digi", LangRoAll.confirmare)) {
                    // Same sequence as the previous button, differing only in the save method.
                    // Both buttons end at the same launch call.
                    String path=restLogic.salveazaCoduriCantarDigi(owner);
                    if (path!=null) {
                        DialogUtils.okDialog(owner, "Datele au fost salvate la " + path, LangRoAll.succes);
                    }
                    else {
                        DialogUtils.errorDialog(owner, "Export esuat", LangRoAll.eroare);
                    }
                    if (DialogUtils.confirmDialog(owner, "Lansam programul de cantar", LangRoAll.confirmare)) {
                        restLogic.lanseazaProgramCantar();
                    }
                }
            }
        });
        panel.add(button, c);

        panel.setBorder(new TitledBorder("Operatiuni curente"));
        return panel;
    }

    /**
     * Required by CleanupRequired. The body is empty, so calling it releases nothing.
     */
    @Override
    public void cleanup() {
    }
}
