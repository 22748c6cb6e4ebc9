/*
 * Builds the Swing form for entering a new NIR with its supplier invoice, or for editing one
 * already saved, and saves it through ContaLogic. The user picks a stock item by combo or barcode,
 * and its unit, name, last magazie and prices are filled in. The custom focus policy then walks
 * the cursor through the entry fields. Each added row goes into the table model's Vector, and a
 * matching SimpleStockDiff is kept in stockDiffs. refreshTotals recomputes the invoice and retail
 * totals from that Vector and compares them with the figures typed from the invoice. saveNir
 * validates the header, calls addNir or updateNir with the rows, diffs and totals, reprints the
 * NIR and resets the form. Importers from XML, Excel and Ciel files add rows through addEntry.
 */
package ro.ixsanix.contabilitate.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import jxl.read.biff.BiffException;

import mseries.Calendar.MDefaultPullDownConstraints;
import mseries.ui.MDateEntryField;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.Factura;
import ro.ixsanix.contabilitate.Nir;
import ro.ixsanix.contabilitate.NirEntryFull;
import ro.ixsanix.contabilitate.imports.GenericFacturaXlsImporter;
import ro.ixsanix.contabilitate.imports.GenericFacturaXlsImporterInterface;
import ro.ixsanix.contabilitate.imports.ciel.CielInventarDeschidereImporter;
import ro.ixsanix.contabilitate.imports.ciel.CielInvertarLaZiImporterFromExcel;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.simplestocks.SimpleStockDiff;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.ReceptieFromStockInterface;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.TimedPermissionsInterface;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.UnitsProvider;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.SwitchToList;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.units.UnitsLogic;

/**
 * Panel that owns both the form controls and the NIR row data. nirTableModel's data Vector is the
 * single list of rows: the table shows it, every total is computed from it, and saveNir passes it
 * on. addEntry is the public entry point that EditNirAddEntryInterface callers, such as the Ciel
 * importers, use to append rows.
 */
public class EditNirPanel extends ReflectedJPanel implements CleanupRequired, EditNirAddEntryInterface {

    /**
     * Stock movements made in this editing session: a positive quantity for each row added by hand
     * and a negative one for each row removed. It is replaced by an empty Vector in setFactura and
     * resetForm, so it only holds changes since the form was loaded or last reset, and it is
     * handed to addNir or updateNir on save.
     */
    private Vector stockDiffs = new Vector();
    /**
     * Optional date guard set through setTimePermission; while it is null, saveNir skips the
     * canModify check on the invoice timestamp.
     */
    private TimedPermissionsInterface timePermissions;
    ContaLogic contaLogic;
    Component parentComponent;
    private UnitsProvider unitsProvider;
    StockLogic stockLogic;
    // controls
    private JComboBox furnizorCombo, autoCombo, tvaCombo;
    JComboBox magazieCombo;
    private XComboBox stockCombo;
    private JTextField serieField, productNameField, unitField;
    private JTextField adaosField, pretVzCuTvaField, pretVzFaraTvaField;
    private JTextField pachetCountField, valAchizitieField, nrNirField, reducereField;
    private JTextField cantitatePachetField, timeField, codBareField;
    private JTextField valoareFacturaField, tvaFacturaField;
    private JButton adaugaButton, salveazaButton, inapoiButton;
    private JRadioButton adaosRadio, pretVzCuTvaRadio, pretVzFaraTvaRadio, faraPretRadio;
    private ButtonGroup priceTypeGroup;
    private MDateEntryField dateField;
    private JPanel productDataPanel;
    /**
     * Sale price with TVA loaded by fillSalePrices for the selected stock, or 0 when the magazie
     * is not of the isMagazieMarfa kind; addNirEntry compares the row's computed price with it to
     * decide whether to ask about changing the sale price.
     */
    private float lastSalePrice;
    private JLabel valoareFurnizorLabel, tvaFurnizorLabel, totalFurnizorLabel;
    private JLabel totalAmanuntLabel, totalAdaosLabel, totalTvaLabel, difValoareLabel;
    private JLabel difTvaLabel, difTotalLabel;
    private AbstractTM nirTableModel;
    /**
     * Supplier-side totals of the current rows, set by refreshTotals; refreshDifferences and
     * saveNir subtract the typed invoice figures from them.
     */
    private float valoareFactura, tvaFactura, totalFactura;
    /**
     * Retail totals of the current rows, set by refreshTotals and sent to addNir/updateNir;
     * tvaCota is overwritten from tvaCombo whenever an entry is added, prices are computed from
     * the markup, or the NIR is saved.
     */
    private float totalAmanuntGeneral, totalAmanunt, totalAmanuntTva, tvaCota, totalAdaos;
    /**
     * Callback run by the back button, and after an edited NIR is saved, to leave this panel; it
     * must be set through setAction before either can happen.
     */
    private SwitchToList navigationAction;
    /**
     * A non-null factura (with its nir) puts the panel in edit mode: saveNir then calls updateNir
     * instead of addNir and navigates away afterwards.
     */
    private Factura factura;
    private Nir nir;
    private JRadioButton daRadio, nuRadio;
    private FocusTraversalPolicy focusPolicy;
    /**
     * Passed to stockLogic.modificaPret and to addNir/updateNir; saveNir sets it to false when
     * whatToPrint is 3 and to true otherwise, so a price change made before the first save sees
     * the initial true.
     */
    private boolean includeStock = true;
    private FilterableComboBoxModel stockComboModel;
    /**
     * Header labels of the NIR table; their order must match the case numbers 0 to 18 in the table
     * model's getValueAt, and the column count also sizes the class array given to AbstractTM.
     */
    public static final String[] columns = {"N.c", LangRoAll.denumire,
        "UM", "Cant", "Magazie", "Ppu f TVA", "Val f TVA", "TVA/UM", "TVA Total",
        "Total factura", "Adaos %", LangRoAll.suma, "Ppu amanunt f TVA", "TVA adaos com",
        "Ppu amanunt c TVA", "Val la ppu amanunt f TVA", "Val la ppu amanunt c TVA", "TVA/UM amanunt",
        "TVA Total"};

    public void doStuff() {
    }

    /**
     * Stores the date guard that saveNir consults; passing null turns the check off.
     */
    public void setTimePermission(TimedPermissionsInterface timePermissions) {
        this.timePermissions = timePermissions;
    }

    /**
     * Builds every control in initComponents, then preselects the first stock, if any, so the unit
     * and name fields are not blank on first display.
     */
    public EditNirPanel(ContaLogic contaLogic, Component parentComponent) {
        this.contaLogic = contaLogic;
        this.parentComponent = parentComponent;
        stockLogic = StockLogic.getInstance();
        this.unitsProvider = contaLogic.getUnitsProvider();
        initComponents();
        if (stockCombo.getItemCount() > 0) {
            stockCombo.setSelectedIndex(0);
            updateUnitField();
            refreshProductName();
        }
    }

    /**
     * Loads the given factura and its NIR into the form for editing.
     * @param factura
     */
    public void setFactura(Factura factura, Nir nir) {
        this.factura = factura;
        this.nir = nir;
        Vector vNirEntries = this.contaLogic.getDataForNir(nir.getId());
        this.nirTableModel.refresh(vNirEntries);
        this.valoareFacturaField.setText(Utils.getString2Decimals(factura.getTotal()));
        this.tvaFacturaField.setText(Utils.getString2Decimals(factura.getTotalTva()));
        // Totals run after the invoice fields are filled, so those loaded figures differ from the
        // computed totals only if the invoice and rows disagree, and refreshTotals then keeps
        // them.
        refreshTotals();
        // re-enable the inapoi button
        this.inapoiButton.setEnabled(true);
        this.nrNirField.setText(nir.getNumarNir() + "");
        this.serieField.setText(this.factura.getSerieFactura());
        this.furnizorCombo.setSelectedItem(ClientLogic.getInstance().getClientById(this.factura.getIdFurnizor()));
        Tva tva = TvaLogic.getInstance().getTvaById(this.factura.getIdTva());
        this.tvaCombo.setSelectedItem(tva);
        this.tvaCombo.setEnabled(false);
        this.dateField.setValue(this.factura.getDateadd());
        this.timeField.setText(Formatters.TIME_FORMAT.format(this.factura.getDateadd()));
        // A transfer-based invoice was saved without loading stock, so the Nu radio is selected;
        // otherwise Da is.
        if (factura.isTransferBased()) {
            this.nuRadio.doClick();
        } else {
            this.daRadio.doClick();
        }
        this.stockDiffs = new Vector();
    }

    public void setAction(SwitchToList ziPanel) {
        this.navigationAction = ziPanel;
    }

    /**
     * Looks up the stock for the scanned code: the text is trimmed and newline characters are
     * removed, the product with that barcode is found, and the stock id linked to the product is
     * resolved through contaLogic.getInter(). Returns null when no product has the code.
     */
    private Stock findStockByBarcode() {
        String codBar = codBareField.getText().trim().replaceAll("\n", "");
        Product p = NomeclaturaLogic.getInstance().getProductByCodBare(codBar);
        if (p != null) {
            int stockId = contaLogic.getInter().getStockForProduct(p.getId());
            return stockLogic.getStockById(stockId);
        }
        return null;
    }

    /**
     * Selects the stock matching the barcode field in stockCombo and reports whether one was
     * found; the combo is left unchanged when none matches.
     */
    private boolean selectStockByBarcode() {
        boolean found = false;
        Stock stock = findStockByBarcode();
        if (stock != null) {
            stockCombo.setSelectedItem(stock);
            found = true;
        }
        return found;
    }

    private void updateUnitField() {
        Stock stock = (Stock) stockCombo.getSelectedItem();
        setUnitFromStock(stock);
    }

    /**
     * Shows the label of the stock's unit; it expects unitsProvider to know every unit id a stock
     * refers to, and it leaves the field untouched when stock is null.
     */
    private void setUnitFromStock(Stock stock) {
        if (stock != null) {
            Integer unitId = stock.getIdUnit();
            Unit u = unitsProvider.getUnitById(unitId);
            unitField.setText(u.getLabel());
        }
    }

    private void refreshProductName() {
        Stock stock = (Stock) stockCombo.getSelectedItem();
        setProductName(stock);
    }

    /**
     * Copies the stock label into the editable product-name field, which addNirEntry later stores
     * on the row as the name shown on the invoice.
     */
    private void setProductName(Stock stock) {
        if (stock != null) {
            String denumire = stock.getLabel();
            productNameField.setText(denumire);
        }
    }

    /**
     * Reports the isMagazieMarfa flag of the selected magazie. This flag switches sale-price
     * handling on: catalog prices are loaded, a sale price is required, the markup is recomputed
     * and the focus goes to the price field. It expects a magazie to be selected.
     */
    private boolean isRawMaterialMagazie() {
        Magazie selectedMagazie = (Magazie) this.magazieCombo.getSelectedItem();
        if (selectedMagazie.isMagazieMarfa()) {
            return true;
        }
        return false;
    }

    /**
     * Preselects the magazie where the chosen stock was last received, as returned by contaLogic;
     * the current choice stays when there is no stock or no earlier receipt.
     */
    private void selectLastMagazie() {
        Stock selectedStock = (Stock) stockCombo.getSelectedItem();
        if (selectedStock != null) {
            Magazie lastMagazie = contaLogic.getLastMagazieIntrareForStock(selectedStock.getId());
            if (lastMagazie != null) {
                magazieCombo.setSelectedItem(lastMagazie);
            }
        }
    }

    /**
     * Fills the sale price fields first, then the purchase value from stockLogic's stored purchase
     * price. The field shows 0.00 when no price is stored, so the user always sees a number to
     * overwrite.
     */
    private void fillPurchasePrice() {
        Stock selectedStock = (Stock) stockCombo.getSelectedItem();
        if (selectedStock == null) {
            return;
        }
        fillSalePrices(selectedStock);
        float price = 0;
        float catalogPrice = stockLogic.getPretAchizitieForStock(selectedStock.getId());
        if (catalogPrice != 0) {
            price = catalogPrice;
        }
        valAchizitieField.setText(Utils.getString2Decimals(price));
    }

    /**
     * For an isMagazieMarfa magazie, loads the catalog price as the price with TVA and derives the
     * price without TVA from the TVA rate of the product's category, for example 119 at a rate of
     * 0.19 giving about 100. It remembers the loaded price in lastSalePrice. For any other magazie
     * it clears both fields, selects the no-price radio and sets lastSalePrice to 0. The
     * isMagazieMarfa branch expects the stock to have a product and category.
     */
    private void fillSalePrices(Stock stock) {
        if (stock != null) {
            if (isRawMaterialMagazie()) {
                // fill the price
                float price = stockLogic.getCatalogPriceForStock(stock.getId());
                pretVzCuTvaField.setText(Utils.getString2Decimals(price));
                Product p = stockLogic.getProductForStock(stock.getId());
                Categorie categ = NomeclaturaLogic.getInstance().getCategoryById(p.getIdCategorie());
                Tva t = TvaLogic.getInstance().getTvaById(categ.getIdTva());
                float cotaTva = t.getCota();
                float priceExcl = TvaLogic.getInstance().getPretFaraTva(price, cotaTva);
                pretVzFaraTvaField.setText(Utils.getString2Decimals(priceExcl));
                this.pretVzCuTvaRadio.requestFocus();
                lastSalePrice = price;
            } else {
                pretVzCuTvaField.setText("");
                pretVzFaraTvaField.setText("");
                faraPretRadio.setSelected(true);
                lastSalePrice = 0;
            }
        }
    }

    /**
     * Method which decides the next focused object
     */
    private Component nextFocusAfterStockCheck(Component nowIfOK, Component nowIfNoStock, Component nowIfStockCheckFailed) {
        Stock selectedStock = (Stock) stockCombo.getSelectedItem();
        if (selectedStock == null) {
            return nowIfNoStock;
        }
        if (isRawMaterialMagazie()) {
            Product selectedProduct = stockLogic.getProductForStock(selectedStock.getId());
            if (selectedProduct == null) {
                Magazie selectedMagazie = (Magazie) this.magazieCombo.getSelectedItem();
                DialogUtils.errorDialog(parentComponent,
                        "Magazia " + selectedMagazie.getLabel() + " nu accepta materii prime ! Alegeti alta magazie !",
                        LangRoAll.nuPotContinua);
                return nowIfStockCheckFailed;
            }
        }
        return nowIfOK;
    }

    /**
     * Creates the combos before the sub-panels because createProductPanel places stockCombo and
     * magazieCombo, and createInvoicePanel fills furnizorCombo. It registers listeners so
     * supplier, stock and magazie lists reload when the logic layers report changes, then lays out
     * the top, totals and actions panels and installs the focus policy.
     */
    private void initComponents() {
        furnizorCombo = new JComboBox();
        autoCombo = new JComboBox();
        // The config flag is passed to XComboBox and decides whether typed text is also matched
        // against product names.
        boolean searchInNames = Config.getInstance().getBoolean("XComboSearchInProduct");
        stockComboModel = new FilterableComboBoxModel(StockLogic.getInstance().getPowerSearchStocks());
        stockCombo = new XComboBox(stockComboModel, searchInNames);
        // The long prototype string fixes the combo's preferred width, so it does not resize with
        // the selected label.
        stockCombo.setPrototypeDisplayValue("111111111111111111111111111111111");
        ClientLogic.getInstance().addListener(new EventListener() {

            public void dataChanged() {
                reloadFurnizori();
            }

            public String getName() {
                return "EditNirPanelFurnizoriListener";
            }
        }, 42);
        stockLogic.addListener(new EventListener() {

            public void dataChanged() {
                stockComboModel.refresh(StockLogic.getInstance().getPowerSearchStocks());
            }

            public String getName() {
                return "EditNirPanelStockListener";
            }
        }, 26);
        magazieCombo = new JComboBox();
        stockLogic.addListener(new EventListener() {
            public void dataChanged() {
                reloadMagazii();
            }

            public String getName() {
                return "EditNirPanelMagaziiListener";
            }
        }, 27);
        // start real layout
        setLayout(new GridBagLayout());
        // The top panel at gridy 1 takes all extra height (weighty 1) across both columns; the
        // totals and actions panels below get only their preferred height.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(1, 1, 1, 1);
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 2;
        JPanel topPanel = createTopPanel();
        add(topPanel, gbc);
        gbc.gridy++;
        gbc.gridx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        add(createTotalsPanel(), gbc);
        gbc.gridx++;
        add(createActionsPanel(), gbc);
        // Keyboard flow of the entry form, run each time the focus moves forward: leaving the
        // stock combo or the magazie refreshes the stock-dependent fields, and the remaining
        // fields form a fixed chain that ends at the add button and starts again at the purchase
        // value. Backward moves are switched off, and any component not listed sends the focus
        // back to the stock combo.
        focusPolicy = new FocusTraversalPolicy() {
            public Component getComponentAfter(Container aContainer, Component aComponent) {
                // The focus leaves the stock combo's editor component rather than stockCombo
                // itself, so it is detected by its toString. The unit, name and magazie are
                // refreshed for the new choice, and the purchase price is filled only when the
                // stock check lets the focus go on to the purchase value.
                if (aComponent.toString().contains("ComboBoxEditor")) {
                    // New stock selected
                    updateUnitField();
                    refreshProductName();
                    selectLastMagazie();
                    Component nextComponent = nextFocusAfterStockCheck(valAchizitieField, stockCombo, magazieCombo);
                    if (nextComponent == valAchizitieField) {
                        fillPurchasePrice();
                    }
                    return nextComponent;
                } else if (aComponent.equals(codBareField)) {
                    // Focus came from barcode field, so we are
                    // not sure what value is displayed in stockCombo
                    return valAchizitieField;
                } else if (aComponent.equals(productNameField)) {
                    return unitField;
                } else if (aComponent.equals(unitField)) {
                    return valAchizitieField;
                } else if (aComponent.equals(magazieCombo)) {
                    Component nextComponent = nextFocusAfterStockCheck(valAchizitieField, stockCombo, magazieCombo);
                    if (nextComponent == valAchizitieField) {
                        fillPurchasePrice();
                    }
                    return nextComponent;
                } else if (aComponent.equals(valAchizitieField)) {
                    return reducereField;
                } else if (aComponent.equals(reducereField)) {
                    return cantitatePachetField;
                } else if (aComponent.equals(cantitatePachetField)) {
                    return pachetCountField;
                } else if (aComponent.equals(adaosField)) {
                    return adaugaButton;
                } else if (aComponent.equals(pretVzCuTvaField)) {
                    return adaugaButton;
                } else if (aComponent.equals(pretVzFaraTvaField)) {
                    return adaugaButton;
                } else if (aComponent.equals(pachetCountField)) {
                    if (isRawMaterialMagazie()) {
                        return pretVzCuTvaField;
                    } else {
                        return adaugaButton;
                    }
                } else if (aComponent.equals(adaugaButton)) {
                    return valAchizitieField;
                } else if (aComponent.equals(valoareFacturaField)) {
                    return tvaFacturaField;
                } else if (aComponent.equals(tvaFacturaField)) {
                    return serieField;
                } else {
                    return getDefaultComponent(aContainer);
                }
            }

            public Component getComponentBefore(Container aContainer, Component aComponent) {
                // Backward traversal is not supported
                return null;
            }

            public Component getDefaultComponent(Container aContainer) {
                // Default is the product combo box
                return stockCombo;
            }

            public Component getFirstComponent(Container aContainer) {
                return stockCombo;
            }

            public Component getLastComponent(Container aContainer) {
                return adaugaButton;
            }
        };
        // Making the panel a focus cycle root is what makes Swing consult this policy for Tab and
        // Enter traversal inside it.
        setFocusCycleRoot(true);
        setFocusTraversalPolicy(focusPolicy);
    }

    /**
     * Method to create the top panel for the class
     */
    private JPanel createTopPanel() {
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(1, 1, 1, 1);
        gbc.weightx = 0;
        gbc.weighty = 0.0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        JPanel dataPanel = createInvoicePanel();
        gbc.gridy = 0;
        gbc.gridx = 0;
        p.add(dataPanel, gbc);
        gbc.weightx = 1.0;
        productDataPanel = createProductPanel();
        gbc.gridx++;
        p.add(productDataPanel, gbc);
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.gridwidth = 2;
        gbc.weighty = 1;
        JPanel tablePanel = createTablePanel();
        p.add(tablePanel, gbc);
        return p;
    }

    /**
     * Validates the entry fields in order, stopping at the first bad one with a dialog and focus
     * on it. It computes quantity and unit cost: 2 packs of 5 give a quantity of 10, a value of
     * 200 gives 20 per unit, and a 10% discount gives 18. The chosen radio fills one sale-price
     * input and leaves the others at -1, then a NirEntryFull is built and computed. After the
     * magazie and price confirmations, the row and a positive stock diff are appended and the
     * totals refresh.
     */
    private void addNirEntry() {
        NirEntryFull nir = null;
        int nrCrt = 0;
        float pachet, cantitatePachet;
        float reducere = 0, adaos = -1F, pretVzCuTva = -1F, pretVzFaraTva = -1F;
        float pretCuTva = 0;
        Stock selectedStock = (Stock) stockCombo.getSelectedItem();
        int idStock = selectedStock.getId();
        int idUnit = selectedStock.getIdUnit();

        String productName = productNameField.getText();
        String um = unitField.getText();
        if (!Validators.correctString(productName)) {
            DialogUtils.errorDialog(parentComponent, "Va rugam completati produsul",
                    LangRoAll.nuPotContinua);
            return;
        }
        if (!Validators.correctString(um)) {
            DialogUtils.errorDialog(parentComponent, "Va rugam completati unitatea de masura",
                    LangRoAll.nuPotContinua);
            return;
        }
        String cantPachet = cantitatePachetField.getText();
        if (!Validators.correctFloat(cantPachet)) {
            DialogUtils.errorDialog(parentComponent, "Cantitatea pe pachet trebuie sa fie un numar", LangRoAll.nuPotContinua);
            cantitatePachetField.requestFocus();
            return;
        }
        String pacheteText = pachetCountField.getText();
        if (!Validators.correctFloat(pacheteText)) {
            DialogUtils.errorDialog(parentComponent, "Numar pachete trebuie sa fie un numar", LangRoAll.nuPotContinua);
            pachetCountField.requestFocus();
            return;
        }

        String redText = reducereField.getText();
        if (!Validators.correctFloat(redText)) {
            DialogUtils.errorDialog(parentComponent, "Reducerea trebuie sa fie un numar", LangRoAll.nuPotContinua);
            reducereField.requestFocus();
            return;
        }

        String achizitie = valAchizitieField.getText();
        if (!Validators.correctFloat(achizitie)) {
            DialogUtils.errorDialog(parentComponent, "Valoarea de achizitie trebuie sa fie un numar", LangRoAll.nuPotContinua);
            valAchizitieField.requestFocus();
            return;
        }
        reducere = Float.parseFloat(redText);
        cantitatePachet = Float.parseFloat(cantPachet);
        pachet = Float.parseFloat(pacheteText);
        // A pack count of 0 would make the quantity 0 and the unit cost an infinite value, so it
        // is refused before any arithmetic.
        if (pachet == 0) {
            DialogUtils.errorDialog(parentComponent, "Numar pachete trebuie sa fie diferit de 0", LangRoAll.nuPotContinua);
            pachetCountField.requestFocus();
            return;
        }
        float pretAchizitie = Float.parseFloat(achizitie);
        try {
            if (adaosRadio.isSelected()) {
                adaos = Float.parseFloat(adaosField.getText());
            } else if (pretVzCuTvaRadio.isSelected()) {
                pretVzCuTva = Float.parseFloat(pretVzCuTvaField.getText());
            } else if (pretVzFaraTvaRadio.isSelected()) {
                pretVzFaraTva = Float.parseFloat(pretVzFaraTvaField.getText());
            } else if (isRawMaterialMagazie()) {
                DialogUtils.errorDialog(parentComponent, "Va rugam completati pretul de vanzare sau adaosul", LangRoAll.nuPotContinua);
                return;
            }
        } catch (NumberFormatException ne) {
            DialogUtils.errorDialog(parentComponent, "Verificati corectitudinea datelor",
                    LangRoAll.nuPotContinua);
            return;
        }
        // tvaCota keeps the invoice rate from the combo, while defaultTva becomes the product
        // category's rate when the stock has a product; both are passed to the entry.
        Tva tva = (Tva) this.tvaCombo.getSelectedItem();
        this.tvaCota = tva.getCota();
        float defaultTva = TvaLogic.getInstance().getCotaTva();

        Product product = this.stockLogic.getProductForStock(idStock);
        if (product != null) {
            Categorie cat = NomeclaturaLogic.getInstance().getCategoryById(product.getIdCategorie());
            tva = TvaLogic.getInstance().getTvaById(cat.getIdTva());
            defaultTva = tva.getCota();
        }
        float cantitate = pachet * cantitatePachet;
        float puc = pretAchizitie / cantitate;
        puc = puc * (100 - reducere) / 100;
        // Also stops a zero net quantity per pack; the unit cost computed above is simply
        // discarded.
        if (cantitate == 0) {
            DialogUtils.errorDialog(parentComponent, "Cantitatea incorecta",
                    LangRoAll.nuPotContinua);
            return;
        }
        Magazie magazie = (Magazie) this.magazieCombo.getSelectedItem();
        // A stock not yet kept in the chosen magazie is added only after the user confirms placing
        // it there.
        boolean addEntry = contaLogic.isStockInDeposit(idStock, magazie.getId());

        if (!addEntry) {
            addEntry = DialogUtils.confirmDialog(parentComponent,
                    "Introducem produsul " + productName + " in magazia " + magazie.getLabel(), LangRoAll.confirmare);
        }
        if (addEntry) {
            nir = new NirEntryFull(-1, -1, idStock, productName, um, cantitate, puc, adaos,
                    pretVzFaraTva, pretVzCuTva, tvaCota, idUnit, defaultTva, magazie.getId(), magazie.getLabel());
            // The row number is the current row count plus one, so rows keep numbers 1, 2, 3 while
            // only appended.
            nir.setNrCrt(nirTableModel.getData().size() + 1);
            nir.compute();
            float ppuvtva = nir.getPpuvtva();
            // When the computed retail price differs from the catalog price loaded earlier, the
            // user must accept a price change or the row is dropped. A second answer decides
            // whether stockLogic also reprices existing quantities, and the change is made at
            // once, before the NIR is saved.
            if (this.isRawMaterialMagazie()) {
                if (ppuvtva != this.lastSalePrice) {
                    if (DialogUtils.confirmDialog(this, "Pretul de vanzare va fi modificat. Continuam", LangRoAll.confirmare)) {
                        boolean updateProductPrices = DialogUtils.confirmDialog(this, "Doriti modificarea pretului la cantitatile existente", LangRoAll.confirmare);
                        this.stockLogic.modificaPret(nir.getIngredientId(), ppuvtva, this.lastSalePrice, updateProductPrices, this.includeStock);
                    } else {
                        return;
                    }
                }
            }

            SimpleStockDiff diff = new SimpleStockDiff();
            diff.setIdMagazie(magazie.getId());
            diff.setIdStock(idStock);
            diff.setQuantity(cantitate);
            this.stockDiffs.add(diff);
            Vector data = nirTableModel.getData();
            data.add(nir);
            nirTableModel.fireTableDataChanged();
            clearEntryFields();
            refreshTotals();
            // The entry fields were just cleared, but the product name and unit are shown again
            // for the last product; the TVA combo stays locked while the table has rows.
            productNameField.setText(productName);
            unitField.setText(um);
            codBareField.setText("");
            stockCombo.requestFocus();
            this.tvaCombo.setEnabled(false);
        }
    }

    /**
     * Appends a row without validation, dialogs or a stock diff; the importers and the XML adapter
     * use it. Only ppuv is given as the sale price, in the argument position that addNirEntry
     * fills with the price with TVA, while the markup and price-without-TVA inputs are -1. The
     * product category's TVA rate, or TvaLogic's default when there is no product, is used for
     * both rate arguments.
     */
    public void addEntry(int idStock, String denumireProdus, String um, float cantitateInFactura, float ppuc, float ppuv, int idUnit, int idMagazie, String magazie) {
        float defaultTva = TvaLogic.getInstance().getCotaTva();
        Product product = this.stockLogic.getProductForStock(idStock);
        if (product != null) {
            Categorie cat = NomeclaturaLogic.getInstance().getCategoryById(product.getIdCategorie());
            Tva tva = TvaLogic.getInstance().getTvaById(cat.getIdTva());
            defaultTva = tva.getCota();
        }
        NirEntryFull nir = new NirEntryFull(-1, -1, idStock, denumireProdus, um, cantitateInFactura, ppuc, -1,
                -1, ppuv, defaultTva, idUnit, defaultTva, idMagazie, magazie);
        nir.setNrCrt(nirTableModel.getData().size() + 1);
        nir.compute();
        Vector data = nirTableModel.getData();
        data.add(nir);
        nirTableModel.fireTableDataChanged();
        clearEntryFields();
        refreshTotals();
    }

    /**
     * Reads an invoice spreadsheet through GenericFacturaXlsImporter, which calls back once per
     * line. An unknown magazie logs a warning and skips the line. A missing unit is created, and a
     * line whose unit id is not positive is logged and skipped. Otherwise ContaLogic creates or
     * finds the product, and a positive id is added through addEntry with the purchase and sale
     * prices from the file. It expects at least one section and one TVA to exist, since the first
     * of each is given to every product. Read errors are only logged.
     */
    private void importExcelFile(File fileName) {
        try {
            final StringBuffer skippedLines = new StringBuffer();
            final Sectie s = (Sectie) NomeclaturaLogic.getInstance().getAllSectii().get(0);
            final int idSection = s.getId();
            final Tva tva = ((Tva) TvaLogic.getInstance().getTvas().get(0));
            GenericFacturaXlsImporter importer = new GenericFacturaXlsImporter(
                    new GenericFacturaXlsImporterInterface() {
                        public void importLine(String magazie, String categorie, String numeProdus, String unitate,
                                String codBare, float cantitate, float pretAchizitie, float pretVanzare, int line) {

                            Magazie m = stockLogic.getMagazieByLabel(magazie);
                            if (m == null) {
                                Logger.logWarning(this, "Linia " + line + " : Magazia " + magazie + " nu exista.");
                            } else {
                                Unit unit = UnitsLogic.getInstance().getUnitByName(unitate);
                                int unitId;
                                if (unit == null) {
                                    unitId = UnitsLogic.getInstance().addUnit(unitate);
                                } else {
                                    unitId = unit.getId();
                                }
                                if (unitId > 0) {
                                    // unitate masura ok
                                    int idProdus = contaLogic.importNirProductFromExcel(unitate, magazie, numeProdus, pretVanzare, codBare, categorie, unitId, line, idSection, s, tva);
                                    if (idProdus > 0) {
                                        addEntry(idProdus, numeProdus, unitate, cantitate, pretAchizitie, pretVanzare, unitId, m.getId(), m.getLabel());
                                    }
                                } else {
                                    Logger.logWarning(this, "Linia " + line + " este definita incorect si va fi ignorata.");
                                    skippedLines.append(line + ", ");
                                }
                            }
                        }
                    });
            ExcelUtils.readExcel(fileName, importer);

        } catch (IOException ex) {
            Logger.logException(this, ex);
        } catch (BiffException ex) {
            Logger.logException(this, ex);
        }
    }

    /**
     * Hands the spreadsheet to the Ciel stock importer, which adds rows to the chosen magazie
     * through this panel's addEntry; read errors are only logged.
     */
    private void importCielInventarLaZi(File fileName, Magazie m) {
        try {
            CielInvertarLaZiImporterFromExcel importer = new CielInvertarLaZiImporterFromExcel(this.parentComponent, this.stockLogic, m, this);
            ExcelUtils.readExcel(fileName, importer);
        } catch (IOException ex) {
            Logger.logException(this, ex);
        } catch (BiffException ex) {
            Logger.logException(this, ex);
        }
    }

    /**
     * Lets the Ciel opening-inventory importer read the text file itself and add rows through
     * addEntry into magazie m.
     */
    private void importCielInventarDeschidere(String fileName, Magazie m) {
        CielInventarDeschidereImporter importer = new CielInventarDeschidereImporter(this.stockLogic, m, this);
        importer.importInventarDeschidere(fileName);
    }

    /**
     * Recomputes every total from the table rows through ContaLogic, shows them in the totals
     * panel and then refreshes the differences. The previous values are formatted before
     * recomputing so the invoice fields can be recognised as still auto-filled. For example, if
     * the value field shows the earlier total 100.00 and the rows now total 150, it becomes
     * 150.00; a typed 149.50 is kept.
     */
    private void refreshTotals() {
        String lastValoare = Utils.getString2Decimals(valoareFactura);
        String lastTva = Utils.getString2Decimals(tvaFactura);
        Vector data = nirTableModel.getData();
        valoareFactura = contaLogic.computeValoareFactura(data);
        tvaFactura = contaLogic.computeTvaFactura(data);
        totalFactura = contaLogic.computeTotalFactura(data);
        totalAmanuntGeneral = contaLogic.getTotalAmanuntGeneral(data);
        totalAmanunt = contaLogic.getTotalAmanunt(data);
        totalAmanuntTva = contaLogic.getTotalAmanuntTva(data);
        totalAdaos = contaLogic.getTotalAdaos(data);

        valoareFurnizorLabel.setText(Utils.getString2Decimals(valoareFactura));
        tvaFurnizorLabel.setText(Utils.getString2Decimals(tvaFactura));
        totalFurnizorLabel.setText(Utils.getString2Decimals(totalFactura));
        totalAmanuntLabel.setText(Utils.getString2Decimals(totalAmanuntGeneral));
        totalAdaosLabel.setText(Utils.getString2Decimals(totalAdaos));
        totalTvaLabel.setText(Utils.getString2Decimals(totalAmanuntTva));
        // The invoice value and TVA fields follow the computed totals only while empty or still
        // showing the previous totals, so typed or loaded figures printed on the invoice are kept.
        String valText = valoareFacturaField.getText().trim();
        if (valText.length() == 0 || valText.equals(lastValoare)) {
            valoareFacturaField.setText(Utils.getString2Decimals(valoareFactura));
        }
        String tvaText = tvaFacturaField.getText().trim();
        if (tvaText.length() == 0 || tvaText.equals(lastTva)) {
            tvaFacturaField.setText(Utils.getString2Decimals(tvaFactura));
        }
        refreshDifferences();
    }

    /**
     * Compares the computed supplier totals with the invoice figures typed by the user; a field
     * that is not a number counts as 0. For example, a computed 150 and 28.50 against typed 149.50
     * and 28.40 show differences of 0.50, 0.10 and 0.60 in total.
     */
    private void refreshDifferences() {
        // take the totals from curent data and the totals from factura field
        // and compute difference
        float valoareFacturaInput = 0;
        float tvaFacturaInput = 0;

        String valFact = valoareFacturaField.getText();
        if (Validators.correctFloat(valFact)) {
            valoareFacturaInput = Float.parseFloat(valFact);
        }
        String tvaFact = tvaFacturaField.getText();
        if (Validators.correctFloat(tvaFact)) {
            tvaFacturaInput = Float.parseFloat(tvaFact);
        }
        float difValoare = valoareFactura - valoareFacturaInput;
        float difTva = tvaFactura - tvaFacturaInput;
        float difTotal = difValoare + difTva;
        difValoareLabel.setText(Utils.getString2Decimals(difValoare));
        difTvaLabel.setText(Utils.getString2Decimals(difTva));
        difTotalLabel.setText(Utils.getString2Decimals(difTotal));
    }

    /**
     * Replaces the supplier list with contaLogic.getFurnizori(1); a selection made before a reload
     * is not restored.
     */
    private void reloadFurnizori() {
        furnizorCombo.removeAllItems();
        Vector furnizori = contaLogic.getFurnizori(1);
        ListIterator li = furnizori.listIterator();
        while (li.hasNext()) {
            furnizorCombo.addItem(li.next());
        }
    }

    /**
     * Copies the magazie collection into a new Vector before iterating and refills the combo with
     * it; it also runs on every stockLogic change event.
     */
    private void reloadMagazii() {
        magazieCombo.removeAllItems();
        Vector magazii = new Vector(stockLogic.getMagazii());
        ListIterator li = magazii.listIterator();
        while (li.hasNext()) {
            magazieCombo.addItem(li.next());
        }
    }

    /**
     * Splits a comma-separated series into separate choices of the auto combo; null or an empty
     * string leaves the combo empty.
     */
    private void fillAutoList(String serieAuto) {
        autoCombo.removeAllItems();
        if (serieAuto != null) {
            StringTokenizer st = new StringTokenizer(serieAuto, ",");
            while (st.hasMoreTokens()) {
                autoCombo.addItem(st.nextToken());
            }
        }
    }

    /**
     * Lays out the product entry grid with labels in columns 0 and 2 and fields in columns 1 and
     * 3. The closing steps depend on every field already existing: the four price radios are
     * grouped so only one is selected, the magazie combo is filled, and clearEntryFields sets the
     * defaults. The focus listeners are attached last because they reference every field.
     */
    private JPanel createProductPanel() {
        JPanel p = new JPanel();
        p.setLayout(new GridBagLayout());
        p.setBorder(new TitledBorder("Date produse"));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(1, 1, 1, 1);
        // line 1 ------------------------------------------------------------------
        gbc.gridy = 0;
        // col : 1
        gbc.gridx = 0;
        gbc.weightx = 0;
        p.add(new JLabel(LangRoAll.produs), gbc);
        // col : 2
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        p.add(stockCombo, gbc);
        // col : 3
        gbc.gridx = 2;
        gbc.weightx = 0;
        p.add(new JLabel("Cantitate neta"), gbc);
        gbc.gridx = 3;
        gbc.weightx = 1.0;
        cantitatePachetField = new JTextField(10);
        p.add(cantitatePachetField, gbc);
        // line 2 ------------------------------------------------------------------
        gbc.gridy++;
        // col : 1
        gbc.gridx = 0;
        gbc.weightx = 0;
        p.add(new JLabel(LangRoAll.codBare), gbc);
        // col : 2
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        codBareField = new JTextField(10);
        // This code listen for barcode reads and if so selects corresponding stock
        codBareField.addKeyListener(new KeyListener() {

            public void keyTyped(KeyEvent ke) {
            }

            public void keyPressed(KeyEvent ke) {
            }

            // On Enter in the barcode field, a found stock fills the unit, name, prices and last
            // magazie, and the cursor jumps to the purchase value. An unknown code clears all
            // entry fields, the barcode included.
            public void keyReleased(KeyEvent ke) {
                switch (ke.getKeyCode()) {
                    case KeyEvent.VK_ENTER:
                        boolean selectedProduct = selectStockByBarcode();
                        if (selectedProduct) {
                            updateUnitField();
                            refreshProductName();
                            fillPurchasePrice();
                            selectLastMagazie();
                            valAchizitieField.requestFocus();
                        } else {
                            clearEntryFields();
                        }

                }
            }
        });
        codBareField.addFocusListener(new FocusAdapter() {

            // Selecting the whole code when the field is entered lets the next code typed or read
            // replace the old one instead of being appended to it.
            public void focusGained(FocusEvent fe) {
                String codBare = codBareField.getText();
                if (codBare.length() > 0) {
                    codBareField.setSelectionStart(0);
                    codBareField.setSelectionEnd(codBare.length());
                }
            }
        });

        p.add(codBareField, gbc);
        // col : 3
        gbc.gridx = 2;
        gbc.weightx = 0;
        p.add(new JLabel("Numar pachete"), gbc);
        gbc.gridx = 3;
        gbc.weightx = 1.0;
        pachetCountField = new JTextField(10);
        p.add(pachetCountField, gbc);
        // line 3 ---------------------------------------------------------------------
        gbc.gridy++;
        // col : 1
        gbc.gridx = 0;
        gbc.weightx = 0;
        p.add(new JLabel("Pe factura"), gbc);
        // col : 2
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        productNameField = new JTextField(10);
        p.add(productNameField, gbc);
        // col : 3
        gbc.gridx = 2;
        gbc.weightx = 0;
        adaosRadio = new JRadioButton("Adaos %");
        p.add(adaosRadio, gbc);
        gbc.gridx = 3;
        gbc.weightx = 1.0;
        adaosField = new JTextField(10);
        p.add(adaosField, gbc);
        // line 4 ---------------------------------------------------------------------
        gbc.gridy++;
        // col : 1
        gbc.gridx = 0;
        gbc.weightx = 0;
        p.add(new JLabel("U.M."), gbc);
        // col : 2
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        unitField = new JTextField(10);
        p.add(unitField, gbc);
        // col : 3
        gbc.gridx = 2;
        gbc.weightx = 0;
        pretVzCuTvaRadio = new JRadioButton("Pret vz cu tva");
        p.add(pretVzCuTvaRadio, gbc);
        gbc.gridx = 3;
        gbc.weightx = 1.0;
        pretVzCuTvaField = new JTextField(10);
        p.add(pretVzCuTvaField, gbc);
        // line 5 ---------------------------------------------------------------------
        gbc.gridy++;
        // col : 1
        gbc.gridx = 0;
        gbc.weightx = 0;
        p.add(new JLabel("Magazie"), gbc);
        // col : 2
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        p.add(magazieCombo, gbc);
        // col : 3
        gbc.gridx = 2;
        gbc.weightx = 0;
        pretVzFaraTvaRadio = new JRadioButton("Pret vz f tva");
        p.add(pretVzFaraTvaRadio, gbc);
        gbc.gridx = 3;
        gbc.weightx = 1.0;
        pretVzFaraTvaField = new JTextField(10);
        p.add(pretVzFaraTvaField, gbc);
        // line 6 ---------------------------------------------------------------------
        gbc.gridy++;
        // col : 1
        gbc.gridx = 0;
        gbc.weightx = 0;
        p.add(new JLabel("Val f. tva"), gbc);
        // col : 2
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        valAchizitieField = new JTextField(10);
        p.add(valAchizitieField, gbc);
        // col : 3
        gbc.gridx = 2;
        gbc.weightx = 0;
        faraPretRadio = new JRadioButton("Fara pret vz");
        p.add(faraPretRadio, gbc);
        // line 7 ---------------------------------------------------------------------
        gbc.gridy++;
        // col : 1
        gbc.gridx = 0;
        gbc.weightx = 0;
        p.add(new JLabel("Reducere %"), gbc);
        // col : 2
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        reducereField = new JTextField(10);
        p.add(reducereField, gbc);
        // col : 3
        gbc.gridx = 2;
        // The add button spans the last two columns of the bottom row.
        gbc.weightx = 1.0;
        gbc.gridwidth = 2;
        adaugaButton = new JButton(LangRoAll.adauga);
        adaugaButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                addNirEntry();
            }
        });
        p.add(adaugaButton, gbc);

        // Further initializations.

        // group together the radio buttons
        priceTypeGroup = new ButtonGroup();
        priceTypeGroup.add(adaosRadio);
        priceTypeGroup.add(pretVzCuTvaRadio);
        priceTypeGroup.add(pretVzFaraTvaRadio);
        priceTypeGroup.add(faraPretRadio);

        reloadMagazii();
        clearEntryFields();
        attachFocusListeners();
        return p;
    }

    /**
     * Links each price field to its radio: focusing the field selects the radio, so the price mode
     * is the last kind of price the user touched. Leaving the markup field recomputes both sale
     * prices, and leaving a sale price field or the pack count recomputes the markup. The radios
     * are made non-focusable so keyboard traversal never lands on them.
     */
    private void attachFocusListeners() {
        stockCombo.addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent fe) {
                stockCombo.selectAllText();
            }

            public void focusLost(FocusEvent fe) {
                System.out.println("produse focus lost !!");
            }
        });
        valAchizitieField.addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent fe) {
                Utils.setSelectionForTextField(valAchizitieField);
            }

            public void focusLost(FocusEvent fe) {
            }
        });
        adaosRadio.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                adaosField.requestFocus();
            }
        });
        adaosField.addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent fe) {
                Utils.setSelectionForTextField(adaosField);
                adaosRadio.setSelected(true);
            }

            // The typed percentage is turned into a fraction before the prices are computed, so 25
            // becomes 0.25; this runs only for an isMagazieMarfa magazie.
            public void focusLost(FocusEvent fe) {
                Stock selectedStock = (Stock) stockCombo.getSelectedItem();
                if (isRawMaterialMagazie()) {
                    float adaos = Float.parseFloat(adaosField.getText());
                    adaos = adaos / 100;
                    computeSalePricesFromAdaos(adaos, selectedStock.getId());
                }
            }
        });

        pretVzCuTvaRadio.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                pretVzCuTvaField.requestFocus();
            }
        });
        pretVzCuTvaField.addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent fe) {
                Utils.setSelectionForTextField(pretVzCuTvaField);
                pretVzCuTvaRadio.setSelected(true);
            }

            public void focusLost(FocusEvent fe) {
                recomputeAdaos(pretVzCuTvaField);
            }
        });
        pretVzFaraTvaRadio.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                pretVzFaraTvaField.requestFocus();
            }
        });
        pretVzFaraTvaField.addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent fe) {
                Utils.setSelectionForTextField(pretVzFaraTvaField);
                pretVzFaraTvaRadio.setSelected(true);
            }

            public void focusLost(FocusEvent fe) {
                recomputeAdaos(pretVzFaraTvaField);
            }
        });
        cantitatePachetField.addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent fe) {
                Utils.setSelectionForTextField(cantitatePachetField);
            }

            public void focusLost(FocusEvent fe) {
            }
        });
        pachetCountField.addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent fe) {
                Utils.setSelectionForTextField(pachetCountField);
            }

            // Leaving the pack count recomputes the markup from the price with TVA, because the
            // unit cost just changed.
            public void focusLost(FocusEvent fe) {
                recomputeAdaos(pachetCountField);
            }
        });
        adaosRadio.setFocusable(false);
        pretVzCuTvaRadio.setFocusable(false);
        pretVzFaraTvaRadio.setFocusable(false);
    }

    /**
     * Works out sale prices from a fractional markup, after the same field checks as addNirEntry.
     * For example, a value of 200 over 2 packs of 5 with a 10% discount gives a cost of 18; a
     * markup of 0.25 gives 22.5 without TVA, and a rate of 0.19 gives 26.775 with TVA before
     * formatting. The product category's rate, or TvaLogic's default, is used in the formula; the
     * invoice rate is only stored in tvaCota.
     */
    private void computeSalePricesFromAdaos(float adaos, int stockId) {
        String cantitatePachetText = cantitatePachetField.getText();
        if (!Validators.correctFloat(cantitatePachetText)) {
            DialogUtils.errorDialog(parentComponent, "Cantitatea pe pachet trebuie sa fie un numar", LangRoAll.nuPotContinua);
            cantitatePachetField.requestFocus();
            return;
        }
        String pacheteText = pachetCountField.getText();
        if (!Validators.correctFloat(pacheteText)) {
            DialogUtils.errorDialog(parentComponent, "Numar pachete trebuie sa fie un numar", LangRoAll.nuPotContinua);
            pachetCountField.requestFocus();
            return;
        }
        String valAchText = valAchizitieField.getText();
        if (!Validators.correctFloat(valAchText)) {
            DialogUtils.errorDialog(parentComponent, "Valoarea de achizitie trebuie sa fie un numar", LangRoAll.nuPotContinua);
            valAchizitieField.requestFocus();
            return;
        }
        String reducereText = reducereField.getText();
        if (!Validators.correctFloat(reducereText)) {
            DialogUtils.errorDialog(parentComponent, "Reducerea trebuie sa fie un numar", LangRoAll.nuPotContinua);
            reducereField.requestFocus();
            return;
        }
        Tva tva = (Tva) this.tvaCombo.getSelectedItem();
        this.tvaCota = tva.getCota();
        float defaultTva = TvaLogic.getInstance().getCotaTva();

        Product product = this.stockLogic.getProductForStock(stockId);
        if (product != null) {
            Categorie cat = NomeclaturaLogic.getInstance().getCategoryById(product.getIdCategorie());
            tva = TvaLogic.getInstance().getTvaById(cat.getIdTva());
            defaultTva = tva.getCota();
        }
        float price = Float.parseFloat(valAchText);
        float valPachet = Float.parseFloat(pacheteText);
        float valCantitatePachet = Float.parseFloat(cantitatePachetText);
        float valReducere = Float.parseFloat(reducereText);

        float puc = price / (valPachet * valCantitatePachet);
        puc = puc * (100 - valReducere) / 100;
        // puc is the price per produs before any correction - cash and margin
        // so compute sale prices
        float merchPrice = puc * (1 + adaos);
        float merchPriceTva = merchPrice * (1 + defaultTva);
        pretVzCuTvaField.setText(Utils.getString2Decimals(merchPriceTva));
        pretVzFaraTvaField.setText(Utils.getString2Decimals(merchPrice));
    }

    /**
     * Derives the markup percent from the sale price the user touched, for an isMagazieMarfa
     * magazie only. Any non-numeric input, or a source other than the three listed fields, ends
     * the method silently. For the price with TVA or the pack count, the price is first divided by
     * one plus the category rate. For example, 26.775 at 0.19 gives 22.5, and against a cost of 18
     * that is a markup of 25.00.
     */
    private void recomputeAdaos(Component source) {
        Stock selectedStock = (Stock) stockCombo.getSelectedItem();
        if (selectedStock != null) {
            if (isRawMaterialMagazie()) {
                String cantitatePachetText = cantitatePachetField.getText();
                if (!Validators.correctFloat(cantitatePachetText)) {
                    return;
                }
                String pacheteText = pachetCountField.getText();
                if (!Validators.correctFloat(pacheteText)) {
                    return;
                }
                String valAchText = valAchizitieField.getText();
                if (!Validators.correctFloat(valAchText)) {
                    return;
                }
                String reducereText = reducereField.getText();
                if (!Validators.correctFloat(reducereText)) {
                    return;
                }
                String pretVzCuText = pretVzCuTvaField.getText();
                String pretVzFaraText = pretVzFaraTvaField.getText();
                if (source.equals(pachetCountField) || source.equals(pretVzCuTvaField)) {
                    if (!Validators.correctFloat(pretVzCuText)) {
                        return;
                    }
                } else if (source.equals(pretVzFaraTvaField)) {
                    if (!Validators.correctFloat(pretVzFaraText)) {
                        return;
                    }
                } else {
                    return;
                }
                Product selectedProduct = this.stockLogic.getProductForStock(selectedStock.getId());
                if (selectedProduct != null) {
                    float price = Float.parseFloat(valAchText);
                    float valPachet = Float.parseFloat(pacheteText);
                    float valCantitatePachet = Float.parseFloat(cantitatePachetText);
                    float valReducere = Float.parseFloat(reducereText);

                    float puc = price / (valPachet * valCantitatePachet);
                    puc = puc * (100 - valReducere) / 100;
                    float pretFaraTva = 0;

                    if (source.equals(pachetCountField) || source.equals(pretVzCuTvaField)) {
                        float pretCuTva = Float.parseFloat(pretVzCuText);
                        Categorie categ = NomeclaturaLogic.getInstance().getCategoryById(selectedProduct.getIdCategorie());
                        Tva t = TvaLogic.getInstance().getTvaById(categ.getIdTva());
                        float cotaTva = t.getCota();
                        pretFaraTva = pretCuTva / (1 + cotaTva);
                    } else if (source.equals(pretVzFaraTvaField)) {
                        pretFaraTva = Float.parseFloat(pretVzFaraText);
                    }
                    // markup percent relative to the discounted unit purchase price
                    float adaos = ((pretFaraTva / puc) - 1) * 100;
                    adaosField.setText(Utils.getString2Decimals(adaos));
                }
            }
        }

    }

    /**
     * Resets the entry fields to their defaults: a 0% discount, a net quantity of 1 per pack and
     * the no-price radio. The doClick also deselects the other radios in the group.
     */
    private void clearEntryFields() {
        adaosField.setText("");
        pretVzCuTvaField.setText("");
        pretVzFaraTvaField.setText("");
        productNameField.setText("");
        unitField.setText("");
        pachetCountField.setText("");
        valAchizitieField.setText("");
        reducereField.setText("0");
        cantitatePachetField.setText("1");
        faraPretRadio.doClick();
        codBareField.setText("");
    }

    /**
     * Builds the invoice header: supplier, auto series, TVA rate, series, date and time, NIR
     * number, the stock-loading choice and the typed invoice value and TVA. Choosing a supplier
     * empties the auto list. The NIR number starts at contaLogic's next free number, and leaving
     * either invoice figure field updates the differences shown.
     */
    private JPanel createInvoicePanel() {
        JPanel p = new JPanel();
        p.setLayout(new GridBagLayout());
        p.setBorder(new TitledBorder("Date factura"));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(1, 1, 1, 1);
        // line 1 -----------------------------------------------------------------
        gbc.gridy = 0;
        gbc.gridx = 0;
        p.add(new JLabel("Furnizor"), gbc);
        reloadFurnizori();
        furnizorCombo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                Client c = (Client) furnizorCombo.getSelectedItem();
                if (c != null) {
                    fillAutoList("");
                }
            }
        });
        gbc.gridx = 1;
        gbc.gridwidth = 2;
        p.add(furnizorCombo, gbc);
        //line 2 ------------------------------------------------------------------
        gbc.gridwidth = 1;
        gbc.gridy = 1;
        gbc.gridx = 0;
        p.add(new JLabel("Auto"), gbc);
        gbc.gridx = 1;
        gbc.gridwidth = 2;
        p.add(autoCombo, gbc);
        //line 3 ------------------------------------------------------------------
        gbc.gridwidth = 1;
        gbc.gridy = 2;
        gbc.gridx = 0;
        p.add(new JLabel(LangRoAll.tva), gbc);
        gbc.gridx = 1;
        gbc.gridwidth = 2;
        tvaCombo = new JComboBox();
        Vector tvas = TvaLogic.getInstance().getTvas();
        ListIterator li = tvas.listIterator();
        while (li.hasNext()) {
            Tva t = (Tva) li.next();
            tvaCombo.addItem(t);
        }
        p.add(tvaCombo, gbc);
        // line 4 ------------------------------------------------------------------
        gbc.gridwidth = 1;
        gbc.gridy = 3;
        gbc.gridx = 0;
        p.add(new JLabel("Serie factura"), gbc);
        gbc.gridx = 1;
        gbc.gridwidth = 2;
        serieField = new JTextField(10);
        p.add(serieField, gbc);
        // line 5 ------------------------------------------------------------------
        gbc.gridwidth = 1;
        gbc.gridy = 4;
        gbc.gridx = 0;
        p.add(new JLabel(LangRoAll.data), gbc);
        gbc.gridx = 1;
        gbc.gridwidth = 1;
        dateField = new MDateEntryField(Formatters.SHORT_DATE_FORMAT_RO);
        dateField.setValue(new Date());
        dateField.setEditable(true);
        MDefaultPullDownConstraints pullDownConstraints = new MDefaultPullDownConstraints();
        pullDownConstraints.firstDay = 2;
        pullDownConstraints.changerStyle = 2;
        dateField.setConstraints(pullDownConstraints);
        dateField.setToolTipText("Alege data");
        dateField.setMinimum(DateUtils.getStartOfCentury());
        dateField.setShowTodayButton(true);
        p.add(dateField, gbc);
        gbc.gridx++;
        timeField = new JTextField();
        // The time defaults to 07:00; saveNir joins it with the date through
        // DateUtils.setTimeToDate and stops when that returns null.
        timeField.setText("07:00");
        p.add(timeField, gbc);
        // line 6 ------------------------------------------------------------------
        gbc.gridy = 5;
        gbc.gridx = 0;
        p.add(new JLabel("Numar nir"), gbc);
        gbc.gridx = 1;
        gbc.gridwidth = 2;
        nrNirField = new JTextField(10);
        nrNirField.setText((contaLogic.getNextNrNir()) + "");
        p.add(nrNirField, gbc);
        // line 7 -------------------------------------------------------------------
        gbc.gridwidth = 1;
        gbc.gridy = 6;
        gbc.gridx = 0;
        p.add(new JLabel("Incarca stoc"), gbc);
        gbc.gridwidth = 1;
        gbc.gridx++;
        daRadio = new JRadioButton("Da");
        p.add(daRadio, gbc);
        gbc.gridx++;
        nuRadio = new JRadioButton("Nu");
        p.add(nuRadio, gbc);
        // line 8
        gbc.gridy = 7;
        gbc.gridx = 0;
        p.add(new JLabel("Valoare / tva"), gbc);
        gbc.gridwidth = 1;
        gbc.gridx++;
        valoareFacturaField = new JTextField(3);
        p.add(valoareFacturaField, gbc);
        gbc.gridx++;
        tvaFacturaField = new JTextField(3);
        p.add(tvaFacturaField, gbc);
        valoareFacturaField.addFocusListener(new FocusAdapter() {

            public void focusLost(FocusEvent fe) {
                refreshDifferences();
            }
        });
        tvaFacturaField.addFocusListener(new FocusAdapter() {

            public void focusLost(FocusEvent fe) {
                refreshDifferences();
            }
        });
        // Da is selected by default, so stock is loaded unless the user picks Nu; grouping the two
        // radios makes them exclusive from then on.
        daRadio.doClick();
        ButtonGroup grup = new ButtonGroup();
        grup.add(daRadio);
        grup.add(nuRadio);
        return p;
    }

    /**
     * Lays out three label/value pairs per column group: supplier totals, then retail totals, then
     * the differences against the typed invoice figures; all values start at 0 until refreshTotals
     * or refreshDifferences updates them.
     */
    private JPanel createTotalsPanel() {
        JPanel p = new JPanel();
        p.setLayout(new GridBagLayout());
        p.setBorder(new TitledBorder(LangRoAll.total));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(1, 3, 1, 3);
        // line 1 : Valoare la furnizor
        gbc.gridy = 0;
        gbc.gridx = 0;
        p.add(new JLabel("Valoare la furnizor"), gbc);
        gbc.gridx = 1;
        valoareFurnizorLabel = new JLabel("0");
        p.add(valoareFurnizorLabel, gbc);
        // line 2 : TVA furnizor
        gbc.gridy = 1;
        gbc.gridx = 0;
        p.add(new JLabel("TVA furnizor"), gbc);
        gbc.gridx = 1;
        tvaFurnizorLabel = new JLabel("0");
        p.add(tvaFurnizorLabel, gbc);
        // line 3 : Total furnizor
        gbc.gridy = 2;
        gbc.gridx = 0;
        p.add(new JLabel("Total furnizor"), gbc);
        gbc.gridx = 1;
        totalFurnizorLabel = new JLabel("0");
        p.add(totalFurnizorLabel, gbc);
        // line 4 : Total adaos
        gbc.gridy = 0;
        gbc.gridx = 2;
        p.add(new JLabel("Total adaos"), gbc);
        gbc.gridx = 3;
        totalAdaosLabel = new JLabel("0");
        p.add(totalAdaosLabel, gbc);
        // line 5 : Total amanunt cu tva
        gbc.gridy = 1;
        gbc.gridx = 2;
        p.add(new JLabel("Total amanunt cu tva"), gbc);
        gbc.gridx = 3;
        totalAmanuntLabel = new JLabel("0");
        p.add(totalAmanuntLabel, gbc);
        // line 6 : Total tva
        gbc.gridy = 2;
        gbc.gridx = 2;
        p.add(new JLabel("Total tva"), gbc);
        gbc.gridx = 3;
        totalTvaLabel = new JLabel("0");
        p.add(totalTvaLabel, gbc);
        // line 7 : Diferente valoare
        gbc.gridy = 0;
        gbc.gridx = 4;
        p.add(new JLabel("Diferente valoare"), gbc);
        gbc.gridx = 5;
        difValoareLabel = new JLabel("0");
        p.add(difValoareLabel, gbc);
        // line 8
        gbc.gridy = 1;
        gbc.gridx = 4;
        p.add(new JLabel("Diferente TVA"), gbc);
        gbc.gridx = 5;
        difTvaLabel = new JLabel("0");
        p.add(difTvaLabel, gbc);
        // line 9
        gbc.gridy = 2;
        gbc.gridx = 4;
        p.add(new JLabel("Diferente Total"), gbc);
        gbc.gridx = 5;
        difTotalLabel = new JLabel("0");
        p.add(difTotalLabel, gbc);


        return p;
    }

    /**
     * Builds the read-only NIR table over NirEntryFull rows. Quantities and supplier values show 3
     * decimals, the unit purchase cost shows 6 and retail figures show 2. For rows where
     * isFacturaOnly is true, the retail columns 10 to 18 are blank.
     */
    private JPanel createTablePanel() {
        JPanel p = new JPanel();
        p.setLayout(new GridBagLayout());
        p.setBorder(new TitledBorder("Date factura"));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.insets = new Insets(1, 1, 1, 1);
        gbc.gridx = 0;
        gbc.gridy = 0;
        nirTableModel = new AbstractTM(columns, Utils.getStringClass(columns.length),
                new TmInterface() {

                    public void setValueAt(Object o, int i, int i1, Vector data) {
                    }

                    public boolean isCellEditable(int i, int i1) {
                        return false;
                    }

                    public Object getValueAt(int row, int col, Vector data) {
                        NirEntryFull nirEntry = (NirEntryFull) data.get(row);
                        switch (col) {
                            case 0:
                                return new Integer(nirEntry.getNrCrt());
                            case 1:
                                return nirEntry.getDenumireProdus();
                            case 2:
                                return nirEntry.getUm();
                            case 3:
                                return Utils.getString3Decimals(nirEntry.getCant());
                            case 4:
                                return nirEntry.getMagazie();
                            case 5:
                                return Utils.getString6Decimals(nirEntry.getPpuc());
                            case 6:
                                return Utils.getString3Decimals(nirEntry.getValoareCumparare());
                            case 7:
                                return Utils.getString3Decimals(nirEntry.getTvaPerUm());
                            case 8:
                                return Utils.getString3Decimals(nirEntry.getTvaTotal());
                            case 9:
                                return Utils.getString3Decimals(nirEntry.getTotalFactura());
                            case 10:
                                if (!nirEntry.isFacturaOnly()) {
                                    return Utils.getString2Decimals(nirEntry.getAdaosProcent());
                                }
                                return "";
                            case 11:
                                if (!nirEntry.isFacturaOnly()) {
                                    return Utils.getString2Decimals(nirEntry.getTotalAdaos());
                                }
                                return "";
                            case 12:
                                if (!nirEntry.isFacturaOnly()) {
                                    return Utils.getString2Decimals(nirEntry.getPpuv());
                                }
                                return "";
                            case 13:
                                if (!nirEntry.isFacturaOnly()) {
                                    return Utils.getString2Decimals(nirEntry.getTvaAferentAdaosComercial());
                                }
                                return "";
                            case 14:
                                if (!nirEntry.isFacturaOnly()) {
                                    return Utils.getString2Decimals(nirEntry.getPpuvtva());
                                }
                                return "";
                            case 15:
                                if (!nirEntry.isFacturaOnly()) {
                                    return Utils.getString2Decimals(nirEntry.getValoareaLaPretAmanuntFaraTva());
                                }
                                return "";
                            case 16:
                                if (!nirEntry.isFacturaOnly()) {
                                    return Utils.getString2Decimals(nirEntry.getValoareaLaPretAmanuntCuTva());
                                }
                                return "";
                            case 17:
                                if (!nirEntry.isFacturaOnly()) {
                                    return Utils.getString2Decimals(nirEntry.getTvaPerUMAmanunt());
                                }
                                return "";
                            case 18:
                                if (!nirEntry.isFacturaOnly()) {
                                    return Utils.getString2Decimals(nirEntry.getTvaTotalAmanunt());
                                }
                                return "";
                            default:
                                return null;
                        }
                    }
                });
        JTable nirTable = new JTable(nirTableModel);
        nirTable.addMouseListener(new MouseListener() {

            public void mouseExited(MouseEvent me) {
            }

            public void mouseEntered(MouseEvent me) {
            }

            public void mouseReleased(MouseEvent me) {
            }

            // A double press on a row, confirmed in a dialog, removes that row; presses outside
            // any row give -1 and are ignored.
            public void mousePressed(MouseEvent me) {
                JTable source = (JTable) me.getSource();
                int row = source.rowAtPoint(me.getPoint());
                if (row != -1) {
                    int count = me.getClickCount();
                    if (count == 2) {
                        if (DialogUtils.confirmDialog(parentComponent, "Doriti sa stergeti acest produs", LangRoAll.confirmare)) {
                            removeNirEntry(row);
                        }
                    }
                }
            }

            public void mouseClicked(MouseEvent me) {
            }
        });
        // With auto-resize off, the 19 columns keep their own widths and the scroll pane scrolls
        // horizontally.
        nirTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        JScrollPane scroller = new JScrollPane(nirTable);
        p.add(scroller, gbc);
        return p;
    }

    /**
     * Removes a row and records a negative stock diff for its quantity in its magazie, which
     * offsets an earlier addition in the same session. The totals refresh, and the TVA combo is
     * unlocked once the table is empty.
     */
    private void removeNirEntry(int which) {
        NirEntryFull nirEntry = (NirEntryFull) nirTableModel.getData().elementAt(which);
        SimpleStockDiff diff = new SimpleStockDiff();
        diff.setIdMagazie(nirEntry.getIdMagazie());
        diff.setIdStock(nirEntry.getIngredientId());
        diff.setQuantity(-nirEntry.getCant());
        this.stockDiffs.add(diff);
        nirTableModel.getData().removeElementAt(which);
        nirTableModel.fireTableDataChanged();
        refreshTotals();
        if (nirTableModel.getData().size() == 0) {
            this.tvaCombo.setEnabled(true);
        }
    }

    /**
     * Builds the save, import and back buttons in one row.
     */
    private JPanel createActionsPanel() {
        JPanel p = new JPanel();
        p.setLayout(new GridBagLayout());
        p.setBorder(new TitledBorder(LangRoAll.actiuni));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.insets = new Insets(1, 1, 1, 1);
        gbc.gridx = 0;
        gbc.gridy = 0;
        salveazaButton = new JButton(LangRoAll.salveaza);
        salveazaButton.addActionListener(new ActionListener() {

            // After a successful save, stock loading is set back to Da and the invoice figure
            // fields are emptied.
            public void actionPerformed(ActionEvent ae) {
                boolean saved = saveNir();
                if (saved) {
                    daRadio.doClick();
                    valoareFacturaField.setText("");
                    tvaFacturaField.setText("");
                }
            }
        });
        p.add(salveazaButton, gbc);
        gbc.gridx++;
        JButton importButton = new JButton("Import");
        importButton.addMouseListener(new MouseAdapter() {

            // The import menu is built anew on each press and shown at the pointer. Its five items
            // cover an XML invoice, an Excel invoice, XML stock, a Ciel daily inventory and a Ciel
            // opening inventory, each asking for a file first.
            public void mousePressed(MouseEvent me) {
                JPopupMenu popupMenu = new JPopupMenu();
                JMenuItem xmlInvoice = new JMenuItem("Import factura xml");
                xmlInvoice.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent ae) {
                        String location = FileDialog.getLoadDialogLocation(
                                EditNirPanel.this, "Selectati fisierul", "xml");
                        if (location != null) {
                            // The invoice XML reader adds each item through NirPanelImportXmlImpl,
                            // which forwards to addEntry.
                            contaLogic.readFacturaXml(location, new NirPanelImportXmlImpl());
                        }
                    }
                });
                popupMenu.add(xmlInvoice);
                JMenuItem xlsInvoice = new JMenuItem("Import factura excel");
                xlsInvoice.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent ae) {
                        if (DialogUtils.confirmDialog(EditNirPanel.this, "Fisierul trebuie sa aiba coloanele \""
                                + "magazia,categoria,numeprodus,unitate masura,codbare,cantitate,pretachizitie,pretvanzare"
                                + "\". Continuam", LangRoAll.confirmare)) {
                            String location = FileDialog.getLoadDialogLocation(
                                    EditNirPanel.this, "Selectati fisierul de importat", "xls");
                            if (location != null) {
                                importExcelFile(new File(location));
                            }
                        }
                    }
                });
                popupMenu.add(xlsInvoice);
                JMenuItem xmlStock = new JMenuItem("Import stoc xml");
                xmlStock.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent ae) {
                        String location = FileDialog.getLoadDialogLocation(
                                EditNirPanel.this, "Selectati fisierul de stocuri", "xml");
                        if (location != null) {
                            stockLogic.importBalantaFromXml(location, new NirPanelImportXmlImpl(), stockLogic, parentComponent);
                        }
                    }
                });
                popupMenu.add(xmlStock);
                JMenuItem cielInvertarLaZi = new JMenuItem("Import inventar Ciel la zi");
                cielInvertarLaZi.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent ae) {
                        // Both Ciel imports target the magazie currently selected in the product
                        // panel, named in the confirmation dialog.
                        Magazie m = (Magazie) magazieCombo.getSelectedItem();
                        if (DialogUtils.confirmDialog(EditNirPanel.this, "Importam inventar Ciel (la zi) in magazia \"" + m.getLabel() + "\"", LangRoAll.confirmare)) {
                            String location = FileDialog.getLoadDialogLocation(
                                    EditNirPanel.this, "Selectati fisierul de importat", "xls");
                            if (location != null) {
                                importCielInventarLaZi(new File(location), m);
                            }
                        }
                    }
                });
                popupMenu.add(cielInvertarLaZi);
                JMenuItem cielInvertarDeschidere = new JMenuItem("Import inventar Ciel deschidere");
                cielInvertarDeschidere.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent ae) {
                        Magazie m = (Magazie) magazieCombo.getSelectedItem();
                        if (DialogUtils.confirmDialog(EditNirPanel.this, "Importam inventar Ciel (deschidere) in magazia \"" + m.getLabel() + "\"", LangRoAll.confirmare)) {
                            String location = FileDialog.getLoadDialogLocation(
                                    EditNirPanel.this, "Selectati fisierul de importat", "txt,csv");
                            if (location != null) {
                                importCielInventarDeschidere(location, m);
                            }
                        }
                    }
                });
                popupMenu.add(cielInvertarDeschidere);
                popupMenu.show(me.getComponent(), me.getX(), me.getY());
            }
        });
        p.add(importButton, gbc);
        gbc.gridx++;
        inapoiButton = new JButton(LangRoAll.inapoi);
        inapoiButton.addActionListener(new ActionListener() {

            // Leaves edit mode without saving: the loaded invoice is dropped, the TVA combo is
            // unlocked, the form is reset and navigationAction takes the user away, so it must
            // have been set.
            public void actionPerformed(ActionEvent ae) {
                factura = null;
                nir = null;
                inapoiButton.setEnabled(false);
                tvaCombo.setEnabled(true);
                resetForm();
                EditNirPanel.this.navigationAction.doAction();
            }
        });
        inapoiButton.setEnabled(false);
        p.add(inapoiButton, gbc);
        return p;
    }

    /**
     * Puts the header back to new-NIR state, with the next NIR number, the current date, 07:00 and
     * Da, and empties the rows, stockDiffs and invoice figures; the entry fields are not touched
     * here.
     */
    private void resetForm() {
        nrNirField.setText(contaLogic.getNextNrNir() + "");
        serieField.setText("");
        Date now = new Date();
        dateField.setValue(now);
        timeField.setText("07:00");
        nirTableModel.refresh(new Vector());
        stockDiffs = new Vector();
        daRadio.doClick();
        valoareFacturaField.setText("");
        tvaFacturaField.setText("");
    }

    /**
     * Validates and saves the NIR, returning false on any stop. The checks run in order: supplier,
     * series, date and time, the time guard, NIR number, invoice figures, at least one row, then
     * confirming Nu for stock. A new invoice must pass canAddNir and a free NIR number before
     * addNir; an edited one goes through updateNir. On success it reprints the NIR, resets the
     * form and, in edit mode, navigates away. A NumberFormatException anywhere shows a generic
     * error.
     */
    private boolean saveNir() {
        try {
            Client c = (Client) furnizorCombo.getSelectedItem();
            int idFurnizor = c.getId();
            String serie = serieField.getText();
            if (!Validators.correctString(serie)) {
                DialogUtils.errorDialog(parentComponent, "Va rugam completati seria",
                        LangRoAll.nuPotContinua);
                return false;
            }
            String auto = (String) autoCombo.getSelectedItem();
            Date d = DateUtils.setTimeToDate(this, dateField, timeField);
            if (d == null) {
                return false;
            }
            Timestamp dateadd = new Timestamp(d.getTime());
            // The time guard, when set, can refuse the invoice date and supply its own message.
            if (this.timePermissions != null && !this.timePermissions.canModify(dateadd)) {
                DialogUtils.errorDialog(this.parentComponent, this.timePermissions.getModifyError(),
                        LangRoAll.nuPotContinua);
                return false;
            }
            String nrNirText = nrNirField.getText();
            int nrNir = -1;
            // An empty NIR number field leaves nrNir at -1; only non-numeric text is refused.
            if (Validators.correctString(nrNirText)) {
                try {
                    nrNir = Integer.parseInt(nrNirText);
                } catch (NumberFormatException nex) {
                    DialogUtils.errorDialog(parentComponent,
                            "Va rugam completati corect numarul nir-ului",
                            LangRoAll.nuPotContinua);
                    return false;
                }
            }
            // the textfields: we must verify their content
            float valoareFacturaInput = 0;
            float tvaFacturaInput = 0;
            String valFact = valoareFacturaField.getText();
            if (!Validators.correctFloat(valFact)) {
                DialogUtils.errorDialog(parentComponent,
                        "Va rugam completati valoarea facturii",
                        LangRoAll.nuPotContinua);
                valoareFacturaField.requestFocus();
                return false;
            }
            valoareFacturaInput = Float.parseFloat(valFact);
            String tvaFact = tvaFacturaField.getText();
            if (!Validators.correctFloat(tvaFact)) {
                DialogUtils.errorDialog(parentComponent,
                        "Va rugam completati valoarea tva",
                        LangRoAll.nuPotContinua);
                tvaFacturaField.requestFocus();
                return false;
            }
            tvaFacturaInput = Float.parseFloat(tvaFact);
            // The differences use the totals from the last refreshTotals, which ran after the last
            // row change.
            float difValoare = valoareFactura - valoareFacturaInput;
            float difTva = tvaFactura - tvaFacturaInput;
            Vector m = nirTableModel.getData();
            if (m.size() <= 0) {
                DialogUtils.errorDialog(parentComponent,
                        "Va rugam adaugati cel putin un produs",
                        LangRoAll.nuPotContinua);
                return false;
            }
            Tva tva = (Tva) this.tvaCombo.getSelectedItem();
            int idTva = tva.getId();
            this.tvaCota = tva.getCota();
            if (whatToPrint == 3) {
                includeStock = false;
            } else {
                includeStock = true;
            }
            int idNir = 0;
            boolean stockOk = false;
            boolean transferBased = false;
            if (this.daRadio.isSelected()) {
                transferBased = false;
            } else {
                // Choosing Nu saves the invoice as transfer-based only after the user confirms it;
                // declining cancels the save.
                if (DialogUtils.confirmDialog(this.parentComponent,
                        "Ati ales sa nu incarcati stocul. Este corect",
                        LangRoAll.confirmare)) {
                    transferBased = true;
                } else {
                    return false;
                }
            }
            if (this.factura == null) {
                boolean canAdd = this.contaLogic.canAddNir(dateadd);
                if (canAdd) {
                    // When the number is already used, the user either accepts the next free
                    // number or the save stops with the field updated to it.
                    boolean used = contaLogic.isNrNirTaken(nrNir);
                    if (used) {
                        if (DialogUtils.confirmDialog(parentComponent,
                                "Numar nir deja folosit. Folosim urmatorul numar disponibil",
                                LangRoAll.confirmare)) {
                            nrNir = contaLogic.getNextNrNir();
                        } else {
                            nrNirField.setText(contaLogic.getNextNrNir() + "");
                            return false;
                        }
                    }
                    idNir = contaLogic.addNir(serie, auto, dateadd, idFurnizor, idTva, nrNir, m,
                            transferBased, stockDiffs, includeStock, totalAmanunt,
                            totalAmanuntTva, totalAmanuntGeneral,
                            valoareFacturaInput, tvaFacturaInput, valoareFacturaInput + tvaFacturaInput,
                            difValoare, difTva);
                    // addNir returns -1 on failure, and the form is then kept as is, so nothing is
                    // lost.
                    if (idNir == -1) {
                        return false;
                    }
                } else {
                    DialogUtils.errorDialog(this, "Data este mai mica decat ultima validare",
                            LangRoAll.nuPotContinua);
                    return false;
                }
            } else {
                this.factura.setTransferBased(transferBased);
                stockOk = this.contaLogic.updateNir(serie, auto, dateadd,
                        idFurnizor, idTva, nrNir, m,
                        factura, nir, this.parentComponent, stockDiffs, includeStock,
                        totalAmanunt, totalAmanuntTva, totalAmanuntGeneral,
                        valoareFacturaInput, tvaFacturaInput, valoareFacturaInput + tvaFacturaInput,
                        difValoare, difTva);
                if (!stockOk) {
                    return false;
                }
                // An update keeps the existing NIR id, which reprintNir needs.
                idNir = nir.getId();
            }

            // The rows Vector is passed to reprintNir before the table is given a new empty
            // Vector.
            this.contaLogic.reprintNir(this, idNir, m);

            nirTableModel.refresh(new Vector());
            nrNirField.setText(contaLogic.getNextNrNir() + "");

            clearEntryFields();
            refreshTotals();
            this.tvaCombo.setEnabled(true);
            resetForm();

            // Only an edited invoice returns to the list; after a new NIR the panel stays ready
            // for the next one.
            if (this.factura != null) {
                this.factura = null;
                this.nir = null;
                this.navigationAction.doAction();
            }

        } catch (NumberFormatException e) {
            DialogUtils.errorDialog(parentComponent, "Verificati corectitudinea datelor",
                    LangRoAll.nuPotContinua);
            return false;
        }
        serieField.setText("");
        return true;
    }

    /**
     * Empties the supplier, auto and magazie combos when the panel is cleaned up.
     */
    public void cleanup() {
        furnizorCombo.removeAllItems();
        autoCombo.removeAllItems();
        magazieCombo.removeAllItems();
    }

    /**
     * Adapter that lets the XML invoice and stock importers add rows to this panel. addNirItem
     * forwards to addEntry whatever isBalanta is. addNir does nothing, so the header read from the
     * file is not copied into the form. okSoFar always returns true.
     */
    final class NirPanelImportXmlImpl implements ReceptieFromStockInterface {

        public void addNirItem(int idStock, String denunireProdus, String um, float cantitateInFactura, float ppuc, float ppuv, int idUnit, int idMagazie, String magazie, boolean isBalanta) {
            addEntry(idStock, denunireProdus, um, cantitateInFactura, ppuc, ppuv, idUnit, idMagazie, magazie);
        }

        public void addNir(int idFurnizor, int tva, int nrNir, String serie, String auto, Timestamp date, float valFact, float tvaFact, float totalFact) {
        }

        public boolean okSoFar() {
            return true;
        }
    }
}
