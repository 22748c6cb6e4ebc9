/*
 * Runs a touch screen for taking orders at one table. It shows a pre-order list of pending sales,
 * the table's committed order, a keypad, action buttons, a product selector, and optional
 * product-search and quick-table bars. Products picked in the selector or the search row become
 * Sale objects in preSales. marcaj groups the shown ones by sectie and hands them to
 * RestLogic.productsSold, and the order table is then reloaded from RestLogic. nota puts the order
 * at payment and may print the fiscal receipt, and incasat closes the order and clears it.
 * setTable must run before any action, because the checks, labels and buttons dereference table,
 * waiter and the widgets built in display, while clientFilter1 decides which sales are shown, sent
 * and totalled.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.ProductWithColorFromCategory;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.AbstractPrinter;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.TipCont;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.SimpleDateSelector;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.LoginDialog;
import ro.ixsanix.utils.gui.dialogs.OkCancelDialog;
import ro.ixsanix.utils.gui.keypad.VirtualKeypad2;
import ro.ixsanix.utils.gui.selector.Selector2;
import ro.ixsanix.utils.gui.table.CustomCellRenderer;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataChooser;
import ro.ixsanix.utils.plati.TipPlataProvider;

/**
 * Implements ScaleMessageConsumer through readQuantity, which puts a scale reading into the
 * keypad. Most fields are public or protected because the listener classes built with this
 * instance read and write them, so their values are the screen's state between clicks.
 */
public class TouchOrder2 extends JPanel implements ScaleMessageConsumer {
    public static final String PRODUSE_NEASOCIATE = "<html><center>Produse<br>Neasociate</center></html>";
    /**
     * Set to true to accept the next scale reading when scaleUseCantarButton is on. readQuantity
     * clears it after taking one reading.
     */
    protected boolean readFromCantar = false;
    /**
     * Shared by every GridBagConstraints built in this class, so all cells get the same one-pixel
     * gap.
     */
    public Insets insets = new Insets(1, 1, 1, 1);
    public RestLogic logic;
    public TouchMain2 main;
    public VpConfig config;
    public JButton marcaj;
    protected JButton incasat;
    public JButton platouButton;
    protected JButton servireButton;
    protected JButton nota;
    protected JButton productsAddButton;
    protected JButton freeButton0;

    /**
     * Limits the top row of the selector through getSectiiRow; when it is empty, all sectii are
     * offered. marcaj does not use it, because it routes sales by a local list from
     * logic.getSectii.
     */
    public Vector sectii;
    JTextField productsQuantity;
    JTextField productsPrice;
    private JTextField availableQuantity;
    private JPanel quickTablePanel;

    /**
     * Null until the first marcaj creates it through createOrderIfNull, or when setTable receives
     * no order. incasat sets it back to null after closing the order.
     */
    public Order order;
    public Table table;
    /**
     * While non-null, the transfer menu item shows transferStringStop instead of transferString.
     * logout clears it.
     */
    public Table transferSource;
    public User waiter;
    /**
     * Plateau number stamped on new pending sales while platou is true. setTable reloads it from
     * logic.getMaxPlatouIdForOrder, or sets -1 when there is no order.
     */
    int platouId = 0;
    /**
     * -1 means no servire is chosen. The value is passed into every new Sale and reset to -1 by
     * marcaj, notaClicked, incasat, goToMese and logout.
     */
    public int idServire = -1;
    /**
     * When true, new sales carry platouId, and marcaj clicks platouButton unless insideMenu is
     * set. setTable always turns it off.
     */
    protected boolean platou;
    protected JLabel promoText;
    protected JLabel clientText;
    protected JLabel ospatarText;
    protected JLabel tableText;
    protected JLabel protocolText;
    protected JLabel totalOrder;
    protected JLabel totalPreorder;
    XComboBox produseCombo;

    /**
     * Holds the committed sales of order, reloaded from RestLogic by refreshOrderSales. preorderTm
     * below only shows a filtered copy of preSales.
     */
    public ComandaTableModel orderTm;
    public ComandaTableModel preorderTm;
    public final String transferString = "<html><center>" + LangRoAll.transfera + "</center></html>";
    public final String transferStringStop = "<html><center><strong><font color=\"red\">" + LangRoAll.aici + "</font></strong></center></html>";
    private final String platouString = "<html><center>" + LangRoAll.platouStart + "</center></html>";
    private final String platouStringStop = "<html><center><strong><font color=\"red\">" + LangRoAll.platouGata + "</font></strong></center></html>";
    public VirtualKeypad2 kp;
    private int scroolWidth = 500;
    private int scroolHeight = 200;
    protected JTable preorderJTable;
    protected JTable orderJTable;

    public JTabbedPane tabs;
    /**
     * Printer chosen in a dialog for marcaj or nota. While it is non-null the dialogs are skipped
     * and it is passed to productsSold and laPlataOrder. marcaj clears it unless it was called for
     * a nota, and notaClicked clears it at its end.
     */
    protected AbstractPrinter forcedPrinter = null;

    /**
     * Results of checkNotaAlreadyOpened. Only CHECK_ORDER_ALL_OK lets addLaPrecomanda or marcaj
     * continue; the other two show an error and stop.
     */
    private static final int CHECK_ORDER_ALL_OK = 1;
    private static final int CHECK_ORDER_DIFFERENT_WAITERS = 2;
    private static final int CHECK_ORDER_SAME_WAITER_DIFFERENT_ORDERS = 3;

    /**
     * When true, each addLaPrecomanda ends by clicking marcaj, so every product is sent as soon as
     * it is added.
     */
    protected boolean marcajAtPrecomandaAdd = false;
    /**
     * When true, marcaj leaves an active plateau open instead of clicking platouButton.
     */
    public boolean insideMenu = false;
    public boolean deleteAllPlateau = true;

    protected boolean showTransferButton = true;
    protected boolean showNumarPersoaneButton = true;
    protected boolean showSchimbaOspatarButton = true;
    // Set by the credit screen (touch9). This version of the order screen has no client-card
    // login, so nothing reloads the client's account sales from it.
    protected boolean refreshOrderSalesAtClient = false;

    protected JButton plan, optiuni, meniu, logout, free1, free2, mare;
    /**
     * Client index filter. -1 shows and sends every sale; any other value limits the pre-order and
     * order rows, the totals, the payments and marcaj to sales with that getClientIndex1.
     * selectAllClientIndex resets it to -1.
     */
    public int clientFilter1 = -1;
    /**
     * Sales added but not yet sent by marcaj. This vector, not preorderTm, is the full list of
     * pending sales, since the model holds only the rows matching clientFilter1.
     */
    public Vector preSales = new Vector<>();
    /**
     * Built in getComandaPanel. updateOrderTotal feeds it the order's payments and the amount to
     * cover, and setFields and incasat clear its labels.
     */
    public TipPlataPanelNew platiPanel;

    /**
     * Stores the dependencies and builds every widget at once through display, so config and
     * sectii must be non-null here. The screen shows no table until setTable is called.
     */
    public TouchOrder2(RestLogic logic,
                       TouchMain2 main,
                       VpConfig config,
                       Vector sectii,
                       boolean marcajAtPrecomandaAdd,
                       boolean deleteAllPlateau) {
        this.logic = logic;
        this.main = main;
        this.config = config;
        this.sectii = sectii;
        this.marcajAtPrecomandaAdd = marcajAtPrecomandaAdd;
        this.deleteAllPlateau = deleteAllPlateau;
        display();
    }

    public User getWaiter() {
        return waiter;
    }

    public Order getOrder() {
        return order;
    }

    /**
     * Lays out a grid. Row 0 holds the detail labels across both columns, and row 1 holds the tabs
     * beside the buttons panel, which gets no extra width. Then come the optional search row, the
     * selector, an empty label with weighty 1 that takes the spare height, and the optional
     * quick-table bar at the bottom. The tabs are built before the buttons, and both before any
     * setTable, because setFields needs platiPanel, marcaj and incasat.
     */
    protected void display() {
        this.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = insets;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 2;

        this.add(getDetaliiPanel(), gbc);
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.gridwidth = 1;

        tabs = new JTabbedPane();
        tabs.add(getPrecomandaPanel(), LangRoAll.precomanda);
        tabs.add(getComandaPanel(), LangRoAll.comanda);

        this.add(tabs, gbc);
        gbc.gridx++;
        gbc.weightx = 0;
        this.add(getButtonsPanel(), gbc);

        gbc.gridy++;
        gbc.gridx = 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.gridwidth = 2;
        // The search widgets productsQuantity, productsPrice, availableQuantity and produseCombo
        // are created only inside getProductSearchPanel, so they stay null when this option is
        // off.
        if (config.touch2ShowProductsFilter) {
            this.add(getProductSearchPanel(), gbc);
            gbc.gridy++;
        }
        this.add(getSelectorPanel(), gbc);

        gbc.gridy++;
        gbc.weighty = 1;
        // An empty label with weighty 1 absorbs the leftover height, so the rows above keep their
        // preferred sizes.
        JLabel sp = new JLabel("");
        this.add(sp, gbc);

        if (VpConfig.getInstance().touch2ShowQuickTableBar) {
            gbc.weighty = 0;
            gbc.gridy++;
            this.add(getQuickTablePanel(), gbc);
        }
    }

    /**
     * display calls this before any table is set, so the refreshQuickTable call here finds table
     * null and leaves the panel empty. The buttons appear when setTable refreshes the bar.
     */
    protected JPanel getQuickTablePanel() {
        quickTablePanel = new JPanel();
        quickTablePanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = insets;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridx = 0;
        gbc.gridy = 0;

        refreshQuickTable();

        return quickTablePanel;
    }

    /**
     * Rebuilds one row of buttons, one for each table in the current table's location, sorted by
     * name. The current table's button is drawn green with red text. Nothing happens until both
     * table and quickTablePanel exist, which also covers screens built without the bar. incasat
     * calls this too after closing an order.
     */
    protected void refreshQuickTable() {
        final TouchOrder2 thisDummy = this;
        if (table != null && quickTablePanel != null) {
            int currentTableIdLocation = table.getIdLocatie();
            Vector tables = RestLogic.getInstance().getTablesByLocationSortedByName(currentTableIdLocation);
            // Only with this option are the table labels changed through
            // logic.updateQuickTableNames before the buttons are made from them.
            if (VpConfig.getInstance().touch2QuickTableBarNameAsDetalii) {
                logic.updateQuickTableNames(tables);
            }
            quickTablePanel.removeAll();
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.CENTER;
            gbc.insets = insets;
            gbc.gridx = 0;
            gbc.gridy = 0;
            // gridx grows by one for each table, so all buttons stay in a single row, however many
            // tables the location has.
            for (int i = 0; i < tables.size(); i++) {
                Table t = (Table) tables.elementAt(i);
                JButton button = new JButton(t.getLabel());
                button.setFont(new Font(null, Font.BOLD, VpConfig.getInstance().touch2TotalFontSize));
                if (t.equals(table)) {
                    button.setBackground(Color.GREEN);
                    button.setForeground(Color.RED);
                }
                button.addActionListener(new TableSelectListener(this, thisDummy, t));
                quickTablePanel.add(button, gbc);
                gbc.gridx++;
            }
            quickTablePanel.repaint();
        }
    }

    /**
     * Sets the mare button to LangRoAll.verificareNota whatever clientFilter1 is. mare must
     * already exist, which initButtons ensures.
     */
    protected void setScaunButtonText() {
        String v = LangRoAll.verificareNota;
        mare.setText(v);
    }

    /**
     * Resets the client filter to -1 and reloads every view that depends on it. Order rows are
     * reloaded only when an order exists, because refreshOrderSales needs one; then come the order
     * total, the pre-order rows and total, and the selection of the last order row. If pending
     * sales remain, the pre-order tab is shown so they are seen.
     */
    protected void selectAllClientIndex() {
        clientFilter1 = -1;
        setScaunButtonText();

        if (order != null) {
            refreshOrderSales();
        }
        updateOrderTotal();
        refreshPreOrderSales();
        updateTotalPreorder();
        scrollOrderJTable();
        if(preSales.size()>0){
            tabs.setSelectedIndex(0);
        }
    }

    /**
     * Maps the current filter to the index stored on a new sale. A positive filter is kept, while
     * -1 (all clients) and 0 both give 0. For example, filter 3 gives 3 and filter -1 gives 0.
     */
    public int getClientIndexForAdaugare(int foundIndex) {
        if (foundIndex > 0) {
            return foundIndex;
        }
        return 0; //daca nu exista nota in care se adauga productul,
        //sau exista dar nu are decat 0 la index, atunci se trece 0
    }

    /**
     * Builds the product search row in one GridBag row: label, filterable combo, optional
     * available and quantity fields, price field and add button. The panel is made a focus cycle
     * root with ProductsFocusTraversalPolicy, so tabbing stays inside the row.
     */
    protected JPanel getProductSearchPanel() {
        productsQuantity = new JTextField(5);
        productsPrice = new JTextField(10);
        availableQuantity = new JTextField(10);

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = insets;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        JLabel produsLabel = new JLabel(LangRoAll.produs);
        panel.add(produsLabel, gbc);

        gbc.weightx = 1;
        gbc.gridx++;
        boolean searchInProduct = Config.getInstance().getBoolean("XComboSearchInProduct");
        // The combo is loaded once, here, from NomeclaturaLogic.getPowerSearchProducts(-1), and
        // the XComboSearchInProduct setting is passed to the XComboBox.
        produseCombo = new XComboBox(new FilterableComboBoxModel(NomeclaturaLogic.getInstance().getPowerSearchProducts(-1)), searchInProduct);
        String defaultProductText = "111111111111111111111111111111111";
        // The prototype value only fixes the combo's preferred width; it is never an item that can
        // be selected.
        produseCombo.setPrototypeDisplayValue(defaultProductText);
        produseCombo.addFocusListener(new ProduseComboFocusListener(this));
        panel.add(produseCombo, gbc);

        gbc.weightx = 0;

        // Inside this option, availableQuantity is placed read-only and the quantity field is
        // placed as well. productsQuantity still gets the default text 1 below even when it is not
        // shown.
        if (VpConfig.getInstance().touch2ShowProductsFilterQuantity) {

        gbc.gridx++;
        JLabel availableLabel = new JLabel(LangRoAll.totalDispBlocat);
        panel.add(availableLabel, gbc);
        gbc.gridx++;
        panel.add(availableQuantity, gbc);
        availableQuantity.setEditable(false);

            gbc.gridx++;
            JLabel quantityLabel = new JLabel(LangRoAll.cantitate);
            panel.add(quantityLabel, gbc);
            gbc.gridx++;
            productsQuantity.addFocusListener(new SelectionFocusListener(this));
            panel.add(productsQuantity, gbc);
        }

        gbc.gridx++;
        JLabel valueLabel = new JLabel(LangRoAll.pret);
        panel.add(valueLabel, gbc);
        gbc.gridx++;
        productsPrice.addFocusListener(new PriceFieldFocusListener(this));
        // With touch2ProductsFilterPriceEnabled off, the price only shows what
        // updateProductPriceField writes.
        if (!VpConfig.getInstance().touch2ProductsFilterPriceEnabled) {
            productsPrice.setEditable(false);
        }
        panel.add(productsPrice, gbc);

        gbc.gridx++;
        productsAddButton = new JButton(LangRoAll.adauga);
        productsAddButton.addActionListener(new AddProductListener(this));
        // The mnemonic lets the add button be fired from the keyboard without leaving the search
        // row.
        productsAddButton.setMnemonic(KeyEvent.VK_A);
        panel.add(productsAddButton, gbc);

        FocusTraversalPolicy focusTraversalPolicy = new ProductsFocusTraversalPolicy(this);
        panel.setFocusCycleRoot(true);
        panel.setFocusTraversalPolicy(focusTraversalPolicy);

        // Default quantity, set after the focus listener is attached.
        productsQuantity.setText("1");

        return panel;
    }

    /**
     * Despite its name, this only hands productsPrice to Utils.setSelectionForTextField.
     */
    final void updateProductName() {
        Utils.setSelectionForTextField(productsPrice);
    }

    /**
     * Writes the selected product's price at the current timestamp into productsPrice, formatted
     * by Utils.getString2Decimals. With nothing selected, the field keeps its previous text.
     */
    final void updateProductPriceField() {
        Product p = (Product) produseCombo.getSelectedItem();
        if (p != null) {
            productsPrice.setText(Utils.getString2Decimals(RestLogic.getInstance().getPriceForProductCommit(p.getId(), DateUtils.getCurrentTimestamp())));
        }
    }

    /**
     * Shows the text RestLogic returns for the selected product and -1. With nothing selected, the
     * field is left unchanged.
     */
    final void updateAvailableQuantity() {
        Product p = (Product) produseCombo.getSelectedItem();
        if (p != null) {
            String text = RestLogic.getInstance().getStringDisponibilForMagazieAndStock(p.getId(), -1);
            availableQuantity.setText(text);
        }
    }

    /**
     * Creates four red bold labels, left to right, for waiter, table, promotion and client, using
     * touch2ClientFontSize. Each label is first added to this panel and then to detairPanel. A
     * Swing component has one parent, so each label ends up in detairPanel.
     */
    protected JPanel getDetaliiPanel() {
        JPanel detairPanel = new JPanel();
        detairPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = insets;
        gbc.weightx = 1;
        gbc.weighty = 0;
        Font f = new Font(null, Font.BOLD, VpConfig.getInstance().touch2ClientFontSize);

        gbc.gridx = 0;
        gbc.gridy = 0;
        ospatarText = new JLabel();
        add(ospatarText, gbc);
        ospatarText.setForeground(Color.RED);
        ospatarText.setFont(f);
        detairPanel.add(ospatarText, gbc);

        gbc.gridx++;
        tableText = new JLabel();
        add(tableText, gbc);
        tableText.setForeground(Color.RED);
        tableText.setFont(f);
        detairPanel.add(tableText, gbc);

        gbc.gridx++;
        promoText = new JLabel();
        add(promoText, gbc);
        promoText.setForeground(Color.RED);
        promoText.setFont(f);
        detairPanel.add(promoText, gbc);

        gbc.gridx++;
        clientText = new JLabel();
        add(clientText, gbc);
        clientText.setForeground(Color.RED);
        clientText.setFont(f);
        detairPanel.add(clientText, gbc);

        return detairPanel;
    }

    /**
     * Builds the pre-order table over preorderTm with one shared CustomCellRenderer on every
     * column, colours from ComandaColorProvider, sizes from GuiUtils and a fixed preferred scroll
     * size. It also creates totalPreorder, so updateTotalPreorder only works after this has run.
     */
    private JPanel getPrecomandaPanel() {
        preorderTm = new ComandaTableModel();
        preorderJTable = new JTable(preorderTm);

        ComandaColorProvider cellColorProvider = new ComandaColorProvider(preorderTm);
        DefaultTableCellRenderer cellRenderer = new CustomCellRenderer(cellColorProvider, preorderTm);

        GuiUtils.updateJTableColumnSize(preorderJTable, preorderTm);
        GuiUtils.updateJTableRowSize(preorderJTable, config.touchTableFontSize);
        TableColumnModel tcm = preorderJTable.getColumnModel();
        Enumeration en = tcm.getColumns();
        while (en.hasMoreElements()) {
            ((TableColumn) en.nextElement()).setCellRenderer(cellRenderer);
        }
        if (!VpConfig.getInstance().showServireFields) {
            //ascunde coloana servire (scutul)
            tcm.getColumn(0).setMaxWidth(0);
        }
        JScrollPane scrollPane = new JScrollPane(preorderJTable);
        scrollPane.setPreferredSize(new Dimension(scroolWidth, scroolHeight));

        preorderJTable.addMouseListener(getPreorderMouseListener());

        Font totFont = new Font(null, Font.PLAIN, VpConfig.getInstance().touch2TotalFontSize);
        JLabel totalLabel = new JLabel(LangRoAll.total);
        totalLabel.setForeground(Color.RED);
        totalLabel.setFont(totFont);
        totalPreorder = new JLabel("");
        totalPreorder.setForeground(Color.RED);
        totalPreorder.setFont(totFont);

        return displayPreorderPanel(totalLabel, scrollPane);
    }

    /**
     * Puts the scroll pane on top across two columns, taking all spare space, and the total label
     * and totalPreorder below it. Subclasses can override this to arrange the same pieces
     * differently.
     */
    protected JPanel displayPreorderPanel(JLabel totalLabel, JScrollPane scrollPane) {
        JPanel totL = new JPanel();
        totL.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = insets;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        totL.add(scrollPane, gbc);

        gbc.gridy++;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.gridx = 0;
        totL.add(totalLabel, gbc);

        gbc.gridx++;
        totL.add(totalPreorder, gbc);
        return totL;
    }

    /**
     * Overridable hook for the pre-order table's mouse handling, called once while the panel is
     * built.
     */
    protected MouseAdapter getPreorderMouseListener() {
        return new PreorderTableMouseListener(this);
    }

    //removes everything that is 0
    public void removeZeroQuantityPresales() {
        // Keeps only sales whose getCantitateNoua is above 0, so both zero and negative quantities
        // are dropped; the kept sales then replace the contents of preSales. preorderTm is not
        // touched, so callers must call refreshPreOrderSales afterwards.
        Vector toRemove = new Vector();
        for (Sale s : (Vector<Sale>) preSales) {
            if (s.getCantitateNoua() > 0) {
                toRemove.add(s);
            }
        }
        preSales.clear();
        preSales.addAll(toRemove);
    }

    /**
     * Sums only the rows now in preorderTm, so under a client filter only that client's pending
     * sales are totalled.
     */
    public void updateTotalPreorder() {
        float totalPre = preorderTm.getTotal();
        totalPreorder.setText(Utils.getString2Decimals(totalPre));
    }

    /**
     * Overridable hook for the order table's mouse handling. The component passed in is this
     * screen.
     */
    protected MouseAdapter getOrderMouseListener(Component self) {
        return new OrderTableMouseListener(this, self);
    }

    protected DefaultTableCellRenderer getOrderCellRenderer() {
        ComandaColorProvider cellColorProvider = new ComandaColorProvider(orderTm);
        return new CustomCellRenderer(cellColorProvider, orderTm);
    }

    /**
     * Builds the order table like the pre-order table, but with the renderer from
     * getOrderCellRenderer, then the total label and the payment panel. platiPanel receives only
     * the payment types that the TipPlataPanelInterface from buildPlatiInterface accepts.
     */
    private JPanel getComandaPanel() {
        final TouchOrder2 self = this;
        orderTm = new ComandaTableModel();
        orderJTable = new JTable(orderTm);
        orderJTable.addMouseListener(getOrderMouseListener(self));

        DefaultTableCellRenderer cellRenderer = getOrderCellRenderer();

        GuiUtils.updateJTableColumnSize(orderJTable, orderTm);
        GuiUtils.updateJTableRowSize(orderJTable, config.touchTableFontSize);
        TableColumnModel tcm = orderJTable.getColumnModel();
        Enumeration en = tcm.getColumns();
        while (en.hasMoreElements()) {
            ((TableColumn) en.nextElement()).setCellRenderer(cellRenderer);
        }
        if (!VpConfig.getInstance().showServireFields) {
            //ascunde coloana servire (scutul)
            tcm.getColumn(0).setMaxWidth(0);
        }

        JScrollPane scrollPane = new JScrollPane(orderJTable);
        scrollPane.setPreferredSize(new Dimension(scroolWidth, scroolHeight));

        Font totFont = new Font(null, Font.PLAIN, VpConfig.getInstance().touch2TotalFontSize);
        JLabel totalLabel = new JLabel(LangRoAll.total);
        totalLabel.setForeground(Color.RED);
        totalLabel.setFont(totFont);
        totalOrder = new JLabel("");
        totalOrder.setForeground(Color.RED);
        totalOrder.setFont(totFont);

        TipPlataPanelInterface tppi = buildPlatiInterface();
        Vector allowedTipPlata = getAllowedTipPlata(tppi);
        platiPanel = new TipPlataPanelNew(tppi, allowedTipPlata, self);

        return displayOrderPanel(scrollPane, totalLabel, platiPanel);
    }

    protected TipPlataPanelInterface buildPlatiInterface() {
        final TouchOrder2 self = this;
        return new TouchTipPlataPanelHandler(this);
    }

    /**
     * Keeps, in provider order, the TipPlataProvider types for which tppi.allowTipPlata is true.
     * An empty result is passed on as it is.
     */
    private Vector getAllowedTipPlata(TipPlataPanelInterface tppi) {
        Vector all = TipPlataProvider.getInstance().getTipPlata();
        Vector ok = new Vector();
        for (TipPlata tp : (Vector<TipPlata>) all) {
            if (tppi.allowTipPlata(tp)) {
                ok.add(tp);
            }
        }
        return ok;
    }

    /**
     * Checks a payment type against a comma-separated list of labels held in the config property
     * propertyName, ignoring case. For example, the value Cash,Card allows a type labelled card
     * and refuses one labelled Voucher. A value that Validators.correctString rejects allows every
     * type.
     */
    public boolean isTipPlataAllowed(TipPlata tp, String propertyName) {
        String s = Config.getInstance().getString(propertyName);
        if (Validators.correctString(s)) {
            Vector forMarcare = Utils.splitString(s, ',');
            for (String name : (Vector<String>) forMarcare) {
                if (name.equalsIgnoreCase(tp.getLabel())) {
                    return true;
                }
            }
            return false;
        }
        return true; //daca nu e setata property, e ok
    }

    /**
     * Uses three columns: the scroll pane spans all three and takes the spare space, and below it
     * sit the total label, totalOrder and the payment panel.
     */
    protected JPanel displayOrderPanel(JScrollPane scrollPane, JLabel totalLabel, JPanel payPanel) {
        JPanel totL = new JPanel();
        totL.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = insets;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 3;
        totL.add(scrollPane, gbc);

        gbc.gridwidth = 1;
        gbc.weighty = 0;
        gbc.gridy++;
        gbc.gridx = 0;
        totL.add(totalLabel, gbc);

        gbc.gridx++;
        totL.add(totalOrder, gbc);

        gbc.gridx++;
        totL.add(payPanel, gbc);
        return totL;
    }

    /**
     * Selector2 gets its data through a SelectorDataProvider bound to this screen.
     */
    protected JPanel getSelectorPanel() {
        SelectorDataProvider selectorDataProvider = new SelectorDataProvider(this);
        return new Selector2(selectorDataProvider);
    }

    /**
     * Adds the chosen product with the keypad value as quantity when that value is above 0,
     * otherwise with 1. The keypad is reset afterwards, so the next choice starts from 1 again.
     * For example, keypad 2.5 gives quantity 2.5 and keypad 0 gives 1. item must be a Product, or
     * the cast fails.
     */
    public void productChosen(Object item, Component self) {
        float defaultQuantity = 1;
        Product p = (Product) item;
        if (kp.getValue() > 0) {
            defaultQuantity = (float) kp.getValue();
        }

        addLaPrecomanda(p, defaultQuantity, self);
        kp.reset();
    }

    /**
     * Prices the product at the current time with getPriceForProductCommit. A negative price stops
     * the add with no message; otherwise the sale is added with an empty nota.
     */
    public void addLaPrecomanda(Product prod, float quantity, Component component) {
        final long now = System.currentTimeMillis();
        float price = logic.getPriceForProductCommit(prod.getId(), new Timestamp(now));
        if (price >= 0) {
            addLaPrecomanda(prod, quantity, price, component, "");
        }
    }

    /**
     * Stamps the sale with the current time before delegating.
     */
    public void addLaPrecomanda(Product prod, float quantity, float price, Component component, String nota) {
        final long now = System.currentTimeMillis();
        addLaPrecomanda(prod, quantity, price, component, nota, now);
    }

    /**
     * Adds a pending sale only after checkNotaAlreadyOpened allows it. Any other result shows an
     * error and adds nothing, so a table already held by another open order cannot collect new
     * sales from this screen.
     */
    protected void addLaPrecomanda(Product prod, float quantity, float price, Component component, String nota, long now) {
        int checkNotaAlreadyOpened = checkNotaAlreadyOpened();
        switch (checkNotaAlreadyOpened) {
            case CHECK_ORDER_ALL_OK: {
                break;
            }
            case CHECK_ORDER_DIFFERENT_WAITERS: {
                DialogUtils.errorDialog(component, LangRoAll.comandaDejaDeschisaDeAlt + " " + LangRoAll.iesitiPePlan, LangRoAll.nuPotContinua);
                return;
            }
            case CHECK_ORDER_SAME_WAITER_DIFFERENT_ORDERS: {
                DialogUtils.errorDialog(component, LangRoAll.masaDejaDeschisaDeTine + " " + LangRoAll.iesitiPePlan, LangRoAll.nuPotContinua);
                return;
            }
        }

        // -1 marks a sale outside any plateau. While platou is on, the current platouId is used,
        // so every sale added until it is turned off shares that number.
        int thisPlatou = -1;
        if (platou) {
            thisPlatou = platouId;
        }

        // Quantity and price go in as given. The sale carries the current idServire, and the
        // client index comes from getClientIndexForAdaugare, so adding under filter -1 stores
        // index 0.
        Sale s = logic.buildSale(prod, 0, quantity, nota, -1, thisPlatou, -1, -1, idServire, now, price, "");
        s.setClientIndex1(getClientIndexForAdaugare(clientFilter1));
        preSales.add(s);
        // Switches to the pre-order tab so the new sale is visible.
        tabs.setSelectedIndex(0);

        int row = preorderTm.getRowCount() - 1;
        preorderJTable.changeSelection(row, 0, false, false);

        refreshPreOrderSales();
        updateTotalPreorder();
        // Relies on the marcaj button's listener to send the sales at once.
        if (marcajAtPrecomandaAdd) {
            marcaj.doClick();
        }
    }

    /**
     * Products for a selected Categorie, through getProductsForRow with 0.
     */
    public Vector getProductsRow(Object selection) {
        return getProductsForRow(selection, 0);
    }

    /**
     * Returns the products of a Categorie selection. With selector2Level3ColorAsLevel2Button set,
     * each product is wrapped in ProductWithColorFromCategory with the category's colour. A null
     * or non-Categorie selection, or a category with no products, gives an empty vector and a
     * debug log, never null.
     */
    protected Vector getProductsForRow(Object selection, int xComboVal) {
        Vector products = new Vector();
        if (selection != null) {
            if (selection instanceof Categorie) {
                Categorie categorie = (Categorie) selection;
                Vector level3 = NomeclaturaLogic.getInstance().getProductsForCategorie(categorie);
                if (VpConfig.getInstance().selector2Level3ColorAsLevel2Button) {
                    Color backgroundColore = categorie.getColor();
                    for (int i = 0; i < level3.size(); i++) {
                        Product product = (Product) level3.elementAt(i);
                        ProductWithColorFromCategory prodWithColor = new ProductWithColorFromCategory(product, backgroundColore);
                        products.add(prodWithColor);
                    }
                } else {
                    products.addAll(level3);
                }

                if (level3.size() == 0) {
                    Logger.logDebug(this, "getProductsRow returned 0 for selection \"" + selection + "\"");
                }
            } else {
                Logger.logDebug(this, "getProductsRow class cast, received \"" + selection + "\"");
            }
        } else {
            Logger.logDebug(this, "getProductsRow selection is null");
        }
        return products;
    }

    /**
     * A Sectie selection gives its categories by id, and null gives getCategoriiForcedOrder(-1).
     * Any other object gives an empty vector and a debug log.
     */
    public Vector getSubcategoriesRow(Object selectedItem) {
        Vector subcategs = new Vector();
        if (selectedItem != null) {
            if (selectedItem instanceof Sectie) {
                Sectie sectie = (Sectie) selectedItem;
                subcategs = NomeclaturaLogic.getInstance().getCategoriiForcedOrder(sectie.getId());
                if (subcategs.size() == 0) {
                    Logger.logDebug(this, "getSubcategoriesRow returned 0 for selection \"" + selectedItem + "\"");
                }
            } else {
                Logger.logDebug(this, "getSubcategoriesRow class cast, received \"" + selectedItem + "\"");
            }
        } else {
            subcategs = NomeclaturaLogic.getInstance().getCategoriiForcedOrder(-1);
        }
        return subcategs;
    }

    /**
     * Offers only the sectii passed to the constructor when there are any, otherwise every sectie
     * from logic.
     */
    protected Vector getSectiiRow() {
        if (sectii.size() > 0) {
            return logic.getSectiiInSet(sectii);
        } else {
            return logic.getSectii();
        }
    }

    /**
     * The non-breaking second line gives this button two text lines like the other action buttons.
     * setServireButtonText later rewrites the label.
     */
    protected JButton getServireButton() {
        JButton servire = new JButton("<html><center>" + LangRoAll.servire + "<br>&nbsp;</center></html>");
        servire.addActionListener(new ServeOrderListener(this));
        return servire;
    }

    protected JButton getCantarButton() {
        JButton cantar = new JButton("<html><center>" + LangRoAll.cantar + "<br>&nbsp;</center></html>");
        cantar.addActionListener(new ReadScaleListener(this));
        return cantar;
    }

    /**
     * Starts with platouString; setPlatouButtonText switches the label between start and stop as
     * platou changes.
     */
    protected JButton getPlatouButton() {
        JButton platou = new JButton(platouString);
        platou.addActionListener(new PlatouToggleListener(this));
        return platou;
    }

    /**
     * Hook for subclasses. Null means no extra button, and getButtonsPanel then leaves its place
     * out.
     */
    protected JButton getFreeButton0() {
        return null;
    }
    protected JButton getFreeButton1() {
        return null;
    }
    protected JButton getFreeButton2() {
        return null;
    }

    /**
     * Compares the open order at the table with this screen's order and waiter. With no open
     * order, or when it is this screen's own order, the result is ALL_OK. Any other open order
     * blocks: DIFFERENT_WAITERS when its user is not waiter, otherwise
     * SAME_WAITER_DIFFERENT_ORDERS. For example, with no order here and open order 12 of user 5 at
     * the table, waiter 5 gets SAME_WAITER_DIFFERENT_ORDERS. table and waiter must be set.
     */
    private int checkNotaAlreadyOpened() {
        Order ord = logic.getOpenOrderAtTable(table);
        if (ord != null) {
            //exista o nota in lucru la masa
            if (order != null) {
                //suntem pe o nota si incerc sa-mi schimb masa
                if (ord.getId() != order.getId()) {
                    //masa in lucru e alta decat cea curenta
                    if (waiter.getId() != ord.getUser()) {
                        return CHECK_ORDER_DIFFERENT_WAITERS;
                    }
                    return CHECK_ORDER_SAME_WAITER_DIFFERENT_ORDERS;
                }
                return CHECK_ORDER_ALL_OK;
            } else {
                //nu suntem pe o nota
                if (waiter.getId() != ord.getUser()) {
                    return CHECK_ORDER_DIFFERENT_WAITERS;
                }
                return CHECK_ORDER_SAME_WAITER_DIFFERENT_ORDERS;
            }
        }
        //nu exista nota in lucru
        return CHECK_ORDER_ALL_OK;
    }

    /**
     * Sends the pending sales shown in the pre-order tab to RestLogic, with one productsSold call
     * for each sectie that has sales, creating the order first if needed. isNota means notaClicked
     * is calling, so forcedPrinter is kept for the nota print. silent stops logoutAtMarcaj from
     * logging out.
     */
    protected void marcaj(boolean isNota, Component component, boolean silent) {
        //if true means there are presales which were not "marcat"
        if (tabs.getSelectedIndex() > 0 && preSales.size() > 0) {
            DialogUtils.errorDialog(this, "Verificati comanda si incercati din nou", LangRoAll.verifica);
            selectAllClientIndex();
            tabs.setSelectedIndex(0);
            return;
        }

        int checkNotaAlreadyOpened = checkNotaAlreadyOpened();
        switch (checkNotaAlreadyOpened) {
            case CHECK_ORDER_ALL_OK: {
                break;
            }
            case CHECK_ORDER_DIFFERENT_WAITERS: {
                DialogUtils.errorDialog(component, LangRoAll.comandaDejaDeschisaDeAlt + " " + LangRoAll.iesitiPePlan, LangRoAll.nuPotContinua);
                return;
            }
            case CHECK_ORDER_SAME_WAITER_DIFFERENT_ORDERS: {
                DialogUtils.errorDialog(component, LangRoAll.masaDejaDeschisaDeTine + " " + LangRoAll.iesitiPePlan, LangRoAll.nuPotContinua);
                return;
            }
        }

        // The order is created only here, on the first marcaj; every later step uses order.
        createOrderIfNull();

        // A printer already chosen, for instance by notaClicked, is reused and the dialog is
        // skipped.
        if (forcedPrinter == null) {
            if (VpConfig.getInstance().touch2PrintDialogForMarcaj) {
                forcedPrinter = PrintLogic.getInstance().printerSelectionDialog();
            }
        }

        // Passes the current order id to RestLogic; incasat makes the same call with -1.
        RestLogic.getInstance().switchAfisajClientOrderCommit(order.getId());
        // An active plateau ends with this marcaj unless the screen is inside a menu.
        if (platou && !insideMenu) {
            platouButton.doClick();
        }
        boolean protoc = false;
        if (order.isProtocol()) {
            protoc = true;
        }
        // This local list hides the sectii field, so sales are routed among all sectii from
        // logic.getSectii, not only the ones offered in the selector.
        Vector sectii = logic.getSectii();
        int userId = order.getUser();

        // With multipleUsersPerOrder a login is required. A user in group_fo_users becomes the
        // user passed to productsSold; anyone else leaves the order's user in place. A failed
        // login stops before anything is sent.
        if (VpConfig.getInstance().multipleUsersPerOrder) {
            User user = UsersLogic.getInstance().requestLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
            if (user != null) {
                if (UsersLogic.getInstance().isUserInGroup(user.getId(), "group_fo_users")) {
                    userId = user.getId();
                }
            } else {
                DialogUtils.errorDialog(component, LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
                return;
            }
        }

        // The first pass keeps only the sectii that have at least one of the shown pending sales,
        // so isLast can point at the last sectie that really prints.
        Vector sectiiCondensed = new Vector();

        for (int s = 0; s < sectii.size(); s++) {
            Sectie sectie = (Sectie) sectii.elementAt(s);
            // Only the rows in preorderTm are sent, which are the pending sales matching
            // clientFilter1.
            Vector allSelectionSales = preorderTm.getAllSales();
            Vector temporarySalesForCategory = logic.getTemporarySalesForCategory(sectie, allSelectionSales);
            if (temporarySalesForCategory.size() > 0) {
                sectiiCondensed.add(sectie);
            }
        }
        for (int s = 0; s < sectiiCondensed.size(); s++) {
            Sectie sectie = (Sectie) sectiiCondensed.elementAt(s);
            Vector allSelectionSales = preorderTm.getAllSales();
            Vector temporarySalesForCategory = logic.getTemporarySalesForCategory(sectie, allSelectionSales);
            boolean isLast = true;
            // With touch2PrintCutLastBonOnly, only the final productsSold call gets isLast true;
            // otherwise every call does. For example, sales for three sectii give false, false,
            // true.
            if (VpConfig.getInstance().touch2PrintCutLastBonOnly) {
                isLast = (s == (sectiiCondensed.size() - 1));
            }
            logic.productsSold(temporarySalesForCategory, order, table, sectie, protoc, forcedPrinter, userId, isLast);
        }

        //recomputes all prices of the order
        recomputePrices();

        // Removes what was sent. With a filter, only that client's pending sales go; with filter
        // -1 the whole of preSales goes, matching what preorderTm held.
        removePresalesForClientIndex(clientFilter1);

        idServire = -1;
        if (!silent && VpConfig.getInstance().logoutAtMarcaj) {
            logout();
        } else {
            tabs.setSelectedIndex(1);
        }
        // For a nota the printer stays chosen until notaClicked has printed the nota.
        if (!isNota) {
            forcedPrinter = null;
        }

        // This shows all clients again. Pending sales left at this point belong to other client
        // indices and are pointed out to the waiter.
        selectAllClientIndex();

        if (preSales.size() > 0) {
            DialogUtils.errorDialog(this, LangRoAll.existaProdNemarcate, LangRoAll.marcatiSauStergeti);
            selectAllClientIndex();
            tabs.setSelectedIndex(0);
        }
    }

    /**
     * Recomputes the order's prices in RestLogic, then reloads the rows and totals. order must be
     * non-null.
     */
    protected void recomputePrices() {
        logic.recomputePrices(order);
        refreshOrderSales();
        updateOrderTotal();
    }

    /**
     * Keeps the sales whose client index differs from clientIndex. With -1 no sale is kept and
     * preSales ends empty. For example, indices 0, 2, 2 with clientIndex 2 leave only the sale
     * with index 0.
     */
    protected void removePresalesForClientIndex(int clientIndex) {
        Vector presalesNew = new Vector();
        for (Sale s : (Vector<Sale>) preSales) {
            if (clientIndex != -1) {
                if (s.getClientIndex1() != clientIndex) {
                    presalesNew.add(s);
                }
            }
        }
        preSales.clear();
        preSales.addAll(presalesNew);
    }

    /**
     * Builds a new tab pane with new pre-order and order panels and stores it in tabs. This
     * replaces the models, tables, total labels and platiPanel made by display.
     */
    protected JTabbedPane getTabs() {
        tabs = new JTabbedPane();
        tabs.add(getPrecomandaPanel(), LangRoAll.precomanda);
        tabs.add(getComandaPanel(), LangRoAll.comanda);
        return this.tabs;
    }

    /**
     * With touch2RequestTipPlataBeforeIncasat, the payment types must cover the order total before
     * it is cashed; otherwise every call passes.
     */
    protected boolean checkBeforeIncasat(Component component) {
        if (config.touch2RequestTipPlataBeforeIncasat) {
            if (!logic.isTotalCovered(order)) {
                DialogUtils.errorDialog(component, LangRoAll.tipurileDePlataNuAcopera, LangRoAll.nuPotContinua);
                return false;
            }
        }
        return true;
    }

    /**
     * Creates every action button with its listener before getButtonsPanel places them. incasat
     * starts disabled until setFields or nota enables it. Several listeners receive this screen
     * twice.
     */
    protected void initButtons() {
        final TouchOrder2 thisDummy = this;
        freeButton0 = getFreeButton0();

        marcaj = new JButton("<html><center>" + LangRoAll.marcaj + "<br>&nbsp;</center></html>");
        marcaj.addActionListener(new MarkListener(this, thisDummy));

        // getVerificaNotaButton assigns mare itself and also returns it.
        mare= getVerificaNotaButton();

        nota = new JButton("<html><center>" + LangRoAll.nota + "<br>&nbsp;</center></html>");
        nota.addActionListener(new NoteClickListener(this, thisDummy));

        incasat = new JButton("<html><center>" + LangRoAll.incasat + "<br>&nbsp;</center></html>");
        incasat.addActionListener(new IncasatListener(this, thisDummy));
        incasat.setEnabled(false);

        plan = new JButton("<html><center>" + getMeseName() + "<br>&nbsp;</center></html>");
        plan.addActionListener(new PreSalesCheckListener(this, thisDummy));

        platouButton = getPlatouButton();
        servireButton = getServireButton();

        optiuni = new JButton("<html><center>" + LangRoAll.optiuni + "<br>&nbsp;</center></html>");
        optiuni.addActionListener(new ShowOptiuniListener(this));

        meniu = getMeniuButton();

        logout = new JButton("<html><center>" + LangRoAll.logout + "<br>&nbsp;</center></html>");
        logout.addActionListener(new LogoutCheckListener(this, thisDummy));

        free1 = getFreeButton1();
        free2 = getFreeButton2();

    }

    /**
     * Builds the mare button with a two-line label and VerificareNotaListener. setScaunButtonText
     * later replaces its text.
     */
    protected JButton getVerificaNotaButton() {
        mare = new JButton("<html><center>" + LangRoAll.verifica + "<br>"+LangRoAll.nota+"</center></html>");
        mare.addActionListener(new VerificareNotaListener (this));
        return mare;
    }

    /**
     * Runs the checks for printing a nota in a fixed order and returns at the first one that
     * fails. They cover pending sales, the checkNota confirm, the printer choice, the marcaj step,
     * a missing order, the ECR row limit, payment coverage, number of persons, required client and
     * details, client follow-up and the duplicate rule. Only then are nota and possibly incasat
     * run.
     */
    protected void notaClicked(Component component, ActionEvent e) {
        if (tabs.getSelectedIndex() > 0 && preSales.size() > 0) {
            DialogUtils.errorDialog(component, LangRoAll.existaProdNemarcate, LangRoAll.marcatiSauStergeti);
            selectAllClientIndex();
            tabs.setSelectedIndex(0);
            return;
        }

        if (config.checkNota) {
            if (!DialogUtils.confirmDialog(component, "Ati verificat nota", LangRoAll.confirmare)) {
                return;
            }
        }

        // A printer chosen here also serves the marcaj below, which keeps it because it is called
        // with isNota true. A return before the end leaves it set, so the next attempt skips the
        // dialog.
        if (forcedPrinter == null) {
            if (VpConfig.getInstance().touch2PrintDialogForNota) {
                forcedPrinter = PrintLogic.getInstance().printerSelectionDialog();
            }
        }

        // With notaTriggersBon, an order not yet at payment is first sent by marcaj, which also
        // creates the order if there was none. An order already at payment must have no pending
        // sales.
        if (config.notaTriggersBon) {
            if (order != null && order.isLaPlata()) {
                //daca exista produse in curs de plasare bon, nu inchid nota
                if (preSales.size() > 0) {
                    DialogUtils.errorDialog(component, LangRoAll.existaProdNemarcate, LangRoAll.marcatiSauStergeti);
                    selectAllClientIndex();
                    tabs.setSelectedIndex(0);
                    return;
                }
            } else {
                //nu e la plata, deci trebuie sa printez bonul
                marcaj(true, component, false);
            }
        } else {
            if (preSales.size() > 0) {
                DialogUtils.errorDialog(component, LangRoAll.existaProdNemarcate, LangRoAll.marcatiSauStergeti);
                selectAllClientIndex();
                tabs.setSelectedIndex(0);
                return;
            }
        }

        // Nothing can be printed without an order, for instance when marcaj was refused.
        if (order == null) {
            return;
        }

        // For example, ecrMaxItems 30 with 35 order rows asks for confirmation; a value of 0 or
        // less turns the limit off.
        int nrProdRows = orderTm.getRowCount();
        int ecrMaxProd = config.ecrMaxItems;
        if (ecrMaxProd > 0) {
            if (nrProdRows > ecrMaxProd) {
                if (!DialogUtils.confirmDialog(component, LangRoAll.maxProducts1 + ecrMaxProd + LangRoAll.maxProducts2, LangRoAll.atentie)) {
                    return;
                }
            }
        }

        // Prices are recomputed first, so isTotalCovered compares the payments with current
        // totals.
        if (config.touch2RequestTipPlataBeforeNota) {
            logic.recomputePrices(order);
            if (!logic.isTotalCovered(order)) {
                DialogUtils.errorDialog(component, LangRoAll.tipurileDePlataNuAcopera, LangRoAll.nuPotContinua);
                return;
            }
        }

        // -1 is treated as unset, and it is filled in only for orders not yet at payment. With
        // requestNrPersoaneAtNota, an order with rows is refused and an empty one gets 0. Without
        // that option, the order gets 1 when it has rows, else 0.
        int pers = logic.getNrPersoaneForOrder(order.getId());

        if (pers == -1 && !order.isLaPlata()) {
            if (config.requestNrPersoaneAtNota) {
                if (orderTm.getRowCount() > 0) {
                    DialogUtils.errorDialog(component, LangRoAll.nuAtiAlesNrPers, LangRoAll.nuPotContinua);
                    return;
                }
                logic.setNrPersoaneToOrder(order, 0);
            } else {
                if (orderTm.getRowCount() > 0) {
                    logic.setNrPersoaneToOrder(order, 1);
                } else {
                    logic.setNrPersoaneToOrder(order, 0);
                }
            }
        }

        if (config.touch2RequestClientBeforeNota) {
            if (order.getIdClient() <= 0) {
                DialogUtils.errorDialog(component, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
                return;
            }
        }

        if (config.touch2RequestDetaliiBeforeNota) {
            if (!Validators.correctString(order.getDetalii())) {
                DialogUtils.errorDialog(component, getDetaliiLipsaString(), LangRoAll.nuPotContinua);
                return;
            }
        }

        // Requires a client, asks for a date and, on OK, a purpose, then records a follow-up for
        // the first selected date. Cancelling the date dialog skips the record but not the nota.
        if (config.requestClientFollowUp) {
            if (order.getIdClient() <= 0) {
                DialogUtils.errorDialog(component, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
                return;
            }

            SimpleDateSelector dateSelector = new SimpleDateSelector(config.requestClientFollowUpWithTime);

            OkCancelDialog okCancelDialog = new OkCancelDialog(dateSelector, GuiUtils.currentFrame, "Alegeti data", 2.0, false);
            okCancelDialog.setVisible(true);

            Date dates[] = dateSelector.getDates();
            Date d = dates[0];
            boolean ok = okCancelDialog.isOK();
            if (ok) {
                String scope = DialogUtils.inputDialog(component, config.requestClientFollowUpSuggestions, "Scopul vizitei");
                ClientLogic.getInstance().addClientFollowup(order.getIdClient(), scope, d);
            }
        }

        // An order already at payment or cashed makes this a duplicate nota, allowed only with
        // allowNoteDuplicate and a confirmation.
        boolean notaDup = false;
        if (order != null) {
            if (order.isLaPlata() || order.isIncasat()) {
                notaDup = true;
            }
        }
        if (notaDup) {
            if (!config.allowNoteDuplicate) {
                return;
            }
            if (!DialogUtils.confirmDialog(component, LangRoAll.tiparimNotaDuplicat, LangRoAll.confirmare)) {
                return;
            }
        }
        idServire = -1;
        // touch3NotaGotoMese decides whether nota goes back to the tables view; when it does not,
        // the Comanda tab is shown.
        nota(config.touch3NotaGotoMese, e);
        if (!config.touch3NotaGotoMese) {
            tabs.setSelectedIndex(1);
        }
        // Clicking incasat runs the payment step right away through the button's listener.
        if (config.notaTriggersIncasat) {
            incasat.doClick();
        }

        // Cleared so that the next nota or marcaj asks for a printer again.
        forcedPrinter = null;
    }

    protected JButton getMeniuButton() {
        JButton meniuPrecomanda = new JButton("<html><center>" + LangRoAll.meniu + "<br>&nbsp;</center></html>");
        meniuPrecomanda.addActionListener(new MenuPrecomandaListener(this));
        return meniuPrecomanda;
    }


    /**
     * Calls initButtons, then places the keypad five rows high in column 0. Column 1 gets marcaj,
     * mare, nota, incasat and plan. Column 2 gets platou, servire, optiuni, the optional free
     * buttons, logout and the optional meniu. kp is created here, so productChosen and
     * readQuantity need this to have run.
     */
    protected JPanel getButtonsPanel() {
        initButtons();
        JPanel buttons = new JPanel();
        buttons.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        buttons.setBorder(new TitledBorder(LangRoAll.actiuni));
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = insets;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridheight = 5;

        kp = new VirtualKeypad2(VpConfig.getInstance().touchSelectorFontSize, true);
        buttons.add(kp, gbc);

        gbc.gridheight = 1;
        gbc.gridx = 1;
        gbc.gridy = 0;

        // An optional first button moves marcaj and the rest of column 1 one row down.
        if (freeButton0 != null) {
            buttons.add(freeButton0);
            gbc.gridy++;
        }

        buttons.add(marcaj, gbc);

        gbc.gridy++;
        buttons.add(mare, gbc);

        gbc.gridy++;
        buttons.add(nota, gbc);

        gbc.gridy++;
        buttons.add(incasat, gbc);

        gbc.gridy++;
        buttons.add(plan, gbc);

        gbc.gridy = 0;
        gbc.gridx = 2;

        buttons.add(platouButton, gbc);

        gbc.gridy++;
        buttons.add(servireButton, gbc);

        gbc.gridy++;
        buttons.add(optiuni, gbc);

        if (free1 != null) {
            gbc.gridy++;
            buttons.add(free1, gbc);
        }
        if (free2 != null) {
            gbc.gridy++;
            buttons.add(free2, gbc);
        }

        gbc.gridy++;
        buttons.add(logout, gbc);

        if (VpConfig.getInstance().showMeniuButton) {
            gbc.gridy++;
            buttons.add(meniu, gbc);
        }

        return buttons;
    }

    /**
     * Overridable text for the error shown when touch2RequestDetaliiBeforeNota finds no details.
     */
    protected String getDetaliiLipsaString() {
        return LangRoAll.nuAtiCompletatDetalii;
    }

    /**
     * Overridable label for the plan button.
     */
    public String getMeseName() {
        return LangRoAll.mese;
    }

    /**
     * Clears both the model and every pending sale, whatever the client filter is, then redraws an
     * empty pre-order table with its total.
     */
    public void golestePreorder() {
        preorderTm.clear();
        preSales.clear();
        refreshPreOrderSales();
        updateTotalPreorder();
    }

    /**
     * Selects the last order row so the table scrolls to it.
     */
    public void scrollOrderJTable() {
        int lastRow = orderJTable.getRowCount() - 1;
        orderJTable.changeSelection(lastRow, 0, false, false);
    }

    /**
     * Offers only the payment types that have an ECR mapping. With none, or when the chooser
     * returns nothing, it shows an error and returns false without printing. It returns true after
     * asking RestLogic to print with the chosen type.
     */
    public boolean printBonFiscalAlimentareCont(Component component, int idSale, float suma, Table table, int idCategSectiePlataInc, int beneficiar) {
        Vector tips = TipPlataProvider.getInstance().getTipPlata();

        boolean proceedPayment = true;
        Vector tipPlataAlimentareCont = new Vector();
        for (TipPlata tipPlata : (Vector<TipPlata>) tips) {
            if (Validators.correctString(tipPlata.getEcrMapping())) {
                tipPlataAlimentareCont.add(tipPlata);
            }
        }
        TipPlata tipUsed = null;

        if (tipPlataAlimentareCont.size() > 0) {
            TipPlataChooser dialog = new TipPlataChooser(4, tipPlataAlimentareCont);
            tipUsed = dialog.getSelected();
        }
        if (tipUsed == null) {
            DialogUtils.errorDialog(component, "Tip de plata nesetat. Plata neefectuata.", LangRoAll.nuPotContinua);
            proceedPayment = false;
        }
        if (proceedPayment) {
            RestLogic.getInstance().printBonFiscalAlimentareCont(idSale, suma, table, idCategSectiePlataInc, beneficiar, tipUsed);
        }
        return proceedPayment;
    }

    /**
     * Builds the options menu again on each call, adding items by configuration and by the table's
     * location type. Everything runs in one try block, so an exception is logged and the menu is
     * returned with the items added so far.
     */
    protected JPopupMenu buildOptiuniPopup() {
        TouchOrder2 thisDummy = this;

        Font thisFont = new Font(null, Font.BOLD, config.touchKeypadFontSize + 6);
        JPopupMenu optiuni = new JPopupMenu();
        try {
            if (VpConfig.getInstance().showProtocolButton) {
                JMenuItem protocol = new JMenuItem(LangRoAll.protocol);
                protocol.setFont(thisFont);

                optiuni.add(protocol);
                protocol.addActionListener(new ProtocolToggleListener(this));
            }

            if (VpConfig.getInstance().showTipsButton) {
                JMenuItem tips = new JMenuItem(LangRoAll.tips);
                tips.setFont(thisFont);

                optiuni.add(tips);
                tips.addActionListener(new TipsInputListener(this, thisDummy));
            }

            // The cash loading item appears only when the cash register reports it can accept cash
            // input.
            if (logic.getCashRegister().numerarInputReady()) {
                JMenuItem cashRegister = new JMenuItem(LangRoAll.incarcaCasa);
                optiuni.add(cashRegister);
                cashRegister.setFont(thisFont);
                cashRegister.addActionListener(new IncarcaCasaListener(this, thisDummy));
            }

            JMenuItem bonCasa = new JMenuItem(LangRoAll.totalCasaMarcat);
            optiuni.add(bonCasa);
            bonCasa.setFont(thisFont);
            bonCasa.addActionListener(new ForceEcrTotalListener(this));

            JMenuItem recalculeaza = new JMenuItem(LangRoAll.recalculeazaNota);
            optiuni.add(recalculeaza);
            recalculeaza.setFont(thisFont);
            recalculeaza.addActionListener(new RecomputePricesListener(this));

            if (VpConfig.getInstance().showProformaButton) {
                JMenuItem proforma = new JMenuItem(LangRoAll.proforma);
                optiuni.add(proforma);
                proforma.setFont(thisFont);
                proforma.addActionListener(new ProformaAction(this));
            }

            if (VpConfig.getInstance().showIntermediaraButton) {
                JMenuItem proforma = new JMenuItem(LangRoAll.intermediara);
                optiuni.add(proforma);
                proforma.setFont(thisFont);
                proforma.addActionListener(new IntermediaraAction(this));
            }

            if (VpConfig.getInstance().showFacturaButton) {
                JMenuItem facturaMI = new JMenuItem(LangRoAll.factura);
                optiuni.add(facturaMI);
                facturaMI.setFont(thisFont);
                facturaMI.addActionListener(new AddInvoiceAction(this, thisDummy));
            }

            if (VpConfig.getInstance().showClientButton) {
                JMenuItem client = new JMenuItem(LangRoAll.client);
                client.setFont(thisFont);
                optiuni.add(client);

                ClientEditPanelProviderImpl clientEditPanelProvider = new ClientEditPanelProviderImpl(this);
                client.addActionListener(new ClientSelectAction(this, clientEditPanelProvider, thisDummy));
            }

            if (VpConfig.getInstance().showFidelitateButton) {
                JMenuItem fidelitate = new JMenuItem(LangRoAll.fidelitate);
                fidelitate.setFont(thisFont);
                optiuni.add(fidelitate);
                fidelitate.addActionListener(new CardLoginAction(this, thisDummy));
            }

            if (VpConfig.getInstance().showPromoButton) {
                JMenuItem promotii = new JMenuItem(LangRoAll.promotie);
                promotii.setFont(thisFont);
                optiuni.add(promotii);
                promotii.addActionListener(new FidelitatePromoAction(this));
            }

            // The item is always created but added only when imparteNotaEnabled is set.
            JMenuItem imparteNota = new JMenuItem(LangRoAll.imparteNota);
            imparteNota.setFont(thisFont);
            if (VpConfig.getInstance().imparteNotaEnabled) {
                optiuni.add(imparteNota);
                imparteNota.addActionListener(new SeparaProduseAction(this));
            }

            if (showTransferButton) {
                // The label tells whether this click starts a transfer or chooses its target.
                JMenuItem transfer = new JMenuItem(transferSource == null ? transferString : transferStringStop);
                transfer.setFont(thisFont);
                optiuni.add(transfer);
                transfer.addActionListener(new TransferTableListener(this, thisDummy));
            }

            if (showNumarPersoaneButton) {
                JMenuItem setFiduciareToOrder = new JMenuItem(LangRoAll.numarPersoane);
                setFiduciareToOrder.setFont(thisFont);
                optiuni.add(setFiduciareToOrder);
                setFiduciareToOrder.addActionListener(new PersonsCountListener(this, thisDummy));
            }

            // Adds one top-up item for each account type from ClientLogic, each bound to its own
            // TipCont.
            if (VpConfig.getInstance().showIncarcaContButtons) {
                Vector allConturi = ClientLogic.getInstance().getAllConturi();
                for (int i = 0; i < allConturi.size(); i++) {
                    TipCont contTip = (TipCont) allConturi.elementAt(i);
                    JMenuItem contAdd = new JMenuItem(LangRoAll.incarca + " " + contTip.getLabel());
                    contAdd.setFont(thisFont);
                    optiuni.add(contAdd);
                    contAdd.addActionListener(new AccountTopUpListener(this, thisDummy, contTip));
                    contAdd.setFocusable(false);
                }
            }

            // Each entry split on '|' that is a valid integer is looked up as a product code;
            // entries that are not integers or match no product are skipped. For example, 12|x|40
            // gives items for codes 12 and 40 when both products exist. The price is read once
            // here and handed to the listener as two-decimal text.
            if (VpConfig.getInstance().touch2BonFiscalLiberShowButton) {
                String codes = VpConfig.getInstance().touch2BonFiscalLiberOptions;
                Vector codeVector = Utils.splitString(codes, '|');
                for (int i = 0; i < codeVector.size(); i++) {
                    String label = (String) codeVector.elementAt(i);
                    if (Validators.correctInteger(label)) {
                        int code = Integer.parseInt(label);
                        Product product = NomeclaturaLogic.getInstance().getProductByCod(code);
                        if (product != null) {
                            JMenuItem contAdd = new JMenuItem(LangRoAll.bonFiscal + " " + product.getName());
                            contAdd.setFont(thisFont);
                            optiuni.add(contAdd);

                            float price = (float) logic.getPriceForProductCommit(product.getId());
                            String s = Utils.getString2Decimals(price);

                            contAdd.addActionListener(new FreeValueReceiptListener(this, thisDummy, s, product));
                            contAdd.setFocusable(false);
                        }
                    }
                }
            }

            // table must be set. Hotel locations with showHotelButtons get the card item.
            // Restaurant locations get the waiter change item and, with hotel support, the room
            // codes and payment at accommodation items. Other location types get none of these.
            Location location = logic.getLocationById(table.getIdLocatie());

            if (location.getTip() == Constants.LOCATIE_HOTEL && VpConfig.getInstance().showHotelButtons) {
                JMenuItem asociereCard = new JMenuItem(LangRoAll.asociereCard);
                asociereCard.setFont(thisFont);
                optiuni.add(asociereCard);
                asociereCard.addActionListener(new CardAssociationListener(this, thisDummy));
            } else if (location.getTip() == Constants.LOCATIE_RESTAURANT) {

                if (showSchimbaOspatarButton) {
                    JMenuItem schimbaOspatar = new JMenuItem(LangRoAll.schimbaOspatar);
                    schimbaOspatar.setFont(thisFont);
                    optiuni.add(schimbaOspatar);
                    schimbaOspatar.addActionListener(new ChangeWaiterListener(this, thisDummy));
                }

                if (logic.isHotelEnabled()) {
                    JMenuItem printCoduriMasa = new JMenuItem(LangRoAll.printCoduriCamere);
                    printCoduriMasa.setFont(thisFont);
                    optiuni.add(printCoduriMasa);
                    printCoduriMasa.addActionListener(new PrintTableCodesListener(this));
                }

                if (logic.isHotelEnabled()) {
                    JMenuItem transferRecMesa = new JMenuItem(LangRoAll.plataLaCazare);
                    transferRecMesa.setFont(thisFont);
                    optiuni.add(transferRecMesa);
                    transferRecMesa.addActionListener(new TransferToRoomListener(this, thisDummy));
                }
            }

            if (VpConfig.getInstance().showDetaliiNota) {
                JMenuItem fiscalCode = getDetaliiNotaMenuItem(thisDummy);
                fiscalCode.setFont(thisFont);
                optiuni.add(fiscalCode);
            }

            if (VpConfig.getInstance().keysShowIncarcaVanzariButton) {
                JMenuItem incarcaVanzari = new JMenuItem("Incarca vanzari din XML");
                incarcaVanzari.addActionListener(new ImportSalesXmlListener(this, thisDummy));
                incarcaVanzari.setFont(thisFont);
                optiuni.add(incarcaVanzari);
            }

            if (VpConfig.getInstance().touchOrder2ShowTotalIncasari) {
                JMenuItem totalIncasari = new JMenuItem("Total incasari");
                totalIncasari.addActionListener(new DailyTotalListener(this, thisDummy));
                totalIncasari.setFont(thisFont);


                optiuni.add(totalIncasari);
            }

            if (VpConfig.getInstance().bonFiscalPrintCodFiscal) {
                JMenuItem bonCodFiscal = new JMenuItem("Cod Fiscal");
                bonCodFiscal.addActionListener(new FiscalCodeListener(this, thisDummy));
                bonCodFiscal.setFont(thisFont);

                optiuni.add(bonCodFiscal);
            }
        } catch (Exception e) {
            Logger.logException(this, e);
        }
        return optiuni;
    }

    protected JMenuItem getDetaliiNotaMenuItem(Component component) {
        JMenuItem fiscalCode = new JMenuItem(LangRoAll.detaliiNota);
        fiscalCode.addActionListener(new OrderDetailsListener(this, component));
        return fiscalCode;
    }

    /**
     * Entry point for showing a table. It sets order, waiter and table and turns platou off.
     * Plateau numbering resumes from the order's highest plateau id, or -1 without an order. Then
     * it picks the tab, fills labels and buttons, and finally resets the client filter, which
     * reloads sales and totals.
     */
    public void setTable(Table table, User waiter, Order o) {
        order = o;
        this.waiter = waiter;
        this.table = table;
        platou = false;
        platouId = -1;

        if (order != null) {
            platouId = logic.getMaxPlatouIdForOrder(order);
        }

        setPlatouButtonText();
        changeTabs(order);

        setFields(table, waiter);

        scrollOrderJTable();

        if (VpConfig.getInstance().touch2ShowQuickTableBar) {
            refreshQuickTable();
        }
        selectAllClientIndex();
    }

    /**
     * An existing order opens on the Comanda tab; a table without one opens on the pre-order tab.
     */
    public void changeTabs(Order order) {
        if( order!= null){
            tabs.setSelectedIndex(1);
        } else {
            tabs.setSelectedIndex(0);
        }
    }

    /**
     * Sets the table and waiter labels and the button states for the order's stage. An open order,
     * or none, allows marcaj and not incasat. An order at payment or cashed enables incasat and,
     * unless allowMarcajAfterNota is set, disables marcaj; with it, marcaj keeps its previous
     * state. Totals, promotion and client labels are refreshed too, and table and waiter must be
     * non-null.
     */
    protected void setFields(Table table, User waiter) {
        platiPanel.cleanPlatiLabel();
        tableText.setText(table.getLabel());
        ospatarText.setText(waiter.getLogin());
        this.table = table;
        this.waiter = waiter;
        if (order != null) {
            //se intra pe o nota sa se adauge produse
            if (!order.isLaPlata()) {
                if (!order.isIncasat()) {
                    incasat.setEnabled(false);
                    marcaj.setEnabled(true);
                } else {
                    incasat.setEnabled(true);
                    if (!config.allowMarcajAfterNota) {
                        marcaj.setEnabled(false);
                    }
                }
            } else {
                incasat.setEnabled(true);
                if (!config.allowMarcajAfterNota) {
                    marcaj.setEnabled(false);
                }
            }

            refreshOrderSales();
        } else {
            //se va deschide o nota doar la adaugarea unui produs
            incasat.setEnabled(false);
            marcaj.setEnabled(true);
            orderTm.clear();
        }
        updateOrderTotal();
        setPromotionText();
        setClientText();
    }

    /**
     * Copies into preorderTm the pending sales that match clientFilter1, or all of them for -1.
     * For example, filter 2 with sales at indices 0, 2 and 2 shows two rows.
     */
    public void refreshPreOrderSales() {
        Vector goodForDisplay = new Vector();
        for (Sale s : (Vector<Sale>) preSales) {
            switch (clientFilter1) {
                case -1 : {
                    goodForDisplay.add(s);
                    break;
                }
                default: {
                    if (s.getClientIndex1() == clientFilter1) {
                        goodForDisplay.add(s);
                    }
                }
            }
        }
        preorderTm.updateTable(goodForDisplay);
        preorderTm.fireTableDataChanged();
    }

    /**
     * Reloads the order's sales from RestLogic for the current client filter. order must be
     * non-null, which is why callers check it first.
     */
    public void refreshOrderSales() {
        Vector saledProdSelectie = logic.getSales(order.getId(), true, -1, new ScreenSaleInterface(), clientFilter1);
        orderTm.updateTable(saledProdSelectie);
    }

    /**
     * The shown total comes from the rows in orderTm. Payments and the amount due are fetched only
     * when an order exists, filtered by clientFilter1 like the rows.
     */
    public void updateOrderTotal() {
        float totalPre = orderTm.getTotal();
        String totalPreStr = Utils.getString2Decimals(totalPre);

        totalOrder.setText(totalPreStr);
        if (order != null) {
            Vector payments = logic.getPlatiForOrder(order.getId(), clientFilter1);
            float toPlati = RestLogic.getInstance().getTotal(order, clientFilter1);
            platiPanel.updatePlatiLabels(payments, toPlati);
        }
    }

    /**
     * Shows the order's promotion label, or nothing. A protocol order shows LangRoAll.protocol
     * instead, whatever its promotion is.
     */
    public void setPromotionText() {
        final Order o = order;
        if (o != null) {
            Promotion promotie = PromotionLogic.getInstance().getPromotionById(
                    o.getIdPromotie());
            if (promotie != null) {
                String label = promotie.getLabel();
                promoText.setText(label);
            } else {
                promoText.setText("");
            }
        } else {
            promoText.setText("");
        }
        if (order != null) {
            if (order.isProtocol()) {
                promoText.setText(LangRoAll.protocol);
            }
        }
    }

    /**
     * Shows the order's client followed by that client's account details, or clears the label when
     * there is no order or no matching client.
     */
    public void setClientText() {
        final Order o = order;
        if (o != null) {
            Client client = ClientLogic.getInstance().getClientById(
                    o.getIdClient());
            if (client != null) {
                String detaliiConturi = ClientLogic.getInstance()
                        .getDetaliiConturi(client.getId());
                clientText.setText(client.toString() + " " + detaliiConturi);
            } else {
                clientText.setText("");
            }
        } else {
            clientText.setText("");
        }
    }

    /**
     * In controller mode, or for a waiter that UsersLogic reports as a team, this logs out instead
     * of returning to the tables plan.
     */
    public void goToMese() {
        idServire = -1;
        if (TouchMain2.controllerMode) {
            logout();
        } else {
            if (UsersLogic.getInstance().isTeam(waiter.getId())) {
                logout();
            } else {
                main.plan(order);
            }
        }
    }

    /**
     * Clears the servire and any transfer in progress before handing the order to main.logout.
     */
    protected void logout() {
        idServire = -1;
        transferSource = null;
        main.logout(order);
    }

    /**
     * Cashes and closes the order. With passwordForIncasat an admin login is needed first; without
     * one nothing happens. After closing, order becomes null, marcaj is enabled and incasat
     * disabled, and the quick bar is rebuilt.
     */
    protected void incasat(boolean withDocumenDpl) {
        boolean adminLogin = false;
        if (config.passwordForIncasat) {
            User user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
            if (user != null) {
                adminLogin = true;
            }
        } else {
            adminLogin = true;
        }

        if (!adminLogin) {
            return;
        }

        // When bonFiscalAtNota is off, nota did not print the fiscal receipt, so it is printed
        // here after the cash register accepts the order's payment types.
        if (!config.bonFiscalAtNota) {
            if (!logic.cashRegisterLikesPlati(order)) {
                DialogUtils.errorDialog(this, LangRoAll.casaMarcatUnModPlata, LangRoAll.nuPotContinua);
                return;
            }
            logic.printBonFiscalSeparat(order, withDocumenDpl);
        }
        logic.closeOrder(order);
        marcaj.setEnabled(true);
        incasat.setEnabled(false);
        order = null;
        idServire = -1;
        platiPanel.cleanPlatiLabel();
        RestLogic.getInstance().switchAfisajClientOrderCommit(-1);
        refreshQuickTable();
    }

    /**
     * Puts the order at payment, prints the fiscal receipt when bonFiscalAtNota is set and updates
     * the buttons. It returns false when there is no order, the high-value confirm is declined or
     * the cash register refuses the payments, and true otherwise.
     */
    protected boolean nota(boolean returnToMese, ActionEvent e) {
        if (order != null) {
            float notaMaxValue = (float) VpConfig.getInstance().notaMaxValue;
            // For example, notaMaxValue 500 and a total of 520 asks for confirmation; a value of 0
            // or less turns the check off.
            if (notaMaxValue > 0) {
                float temp = RestLogic.computeTotalForSales(orderTm.getAllSales());
                if (temp >= notaMaxValue) {
                    if (!DialogUtils.confirmDialog(GuiUtils.currentFrame, "Valoare nota > "+notaMaxValue+" . Sunteti sigur ", LangRoAll.confirmare)) {
                        return false;
                    }
                }
            }

            boolean bonPrintAction = true;
            // logic.fiscalStatus matters only with bonFiscalAtNota: 2 turns bonPrintAction off,
            // while 3 and every other value keep it on.
            if (config.bonFiscalAtNota) {
                switch (logic.fiscalStatus) {
                    case 2:
                        bonPrintAction = false;
                        break;
                    case 3:
                        bonPrintAction = true;
                        break;
                }
            }
            boolean withDocumenDpl = logic.getFinRespectWithDocumentPlata(order, bonPrintAction);
            // The cash register check runs before the order is put at payment, so a failed check
            // leaves the order as it was.
            if (config.bonFiscalAtNota) {
                if (!logic.cashRegisterLikesPlati(order)) {
                    DialogUtils.errorDialog(this, LangRoAll.casaMarcatUnModPlata, LangRoAll.nuPotContinua);
                    return false;
                }
            }
            logic.laPlataOrder(order, table, withDocumenDpl, forcedPrinter);

            if (config.bonFiscalAtNota) {
                logic.printBonFiscalSeparat(order, withDocumenDpl);
            }

            if (!config.allowMarcajAfterNota) {
                marcaj.setEnabled(false);
            }
            incasat.setEnabled(true);

            // Returning to the tables hands the order to main.nota and then logs out with
            // logoutAtNota or for a team; otherwise the labels and buttons are refreshed in place.
            if (returnToMese) {
                main.nota(order);

                if (config.logoutAtNota) {
                    logout();
                } else if (UsersLogic.getInstance().isTeam(waiter.getId())) {
                    logout();
                }
            } else {
                setFields(table, waiter);
            }
            return true;
        }
        return false;
    }

    /**
     * Shows the name of the chosen servire in red on the button, or the plain two-line label when
     * idServire is -1.
     */
    public void setServireButtonText() {
        if (idServire != -1) {
            String numeServire = logic.getOrdineServireName(idServire);
            servireButton.setText("<html>"+LangRoAll.servire+" <strong><font color=\"red\">" + numeServire + "</font></strong></html>");
        } else {
            servireButton.setText("<html>"+LangRoAll.servire+"</br>&nbsp;</html>");
        }
    }

    protected void setPlatouButtonText() {
        if (platou) {
            platouButton.setText(platouStringStop);
        } else {
            platouButton.setText(platouString);
        }
    }

    /**
     * Creates the order for table and waiter on first use and returns it. Later calls return the
     * same order until incasat clears it.
     */
    public Order createOrderIfNull() {
        if (order == null) {
            order = logic.newOrder(table.getId(), waiter.getId());
        }
        return order;
    }

    //decrement sale by sale
    public void deleteSingleProduct(float smallQuantity, Component component, Sale sale, int row) {
        // With passwordForStergereRetur, the admin login dialog is titled with the quantity,
        // formatted by Utils.getString3Decimals, and the product name. The shared static
        // LoginDialog.title is put back right after.
        User oiGoodTrackingUser = null;
        if (config.passwordForStergereRetur) {
            String backup = LoginDialog.title;
            LoginDialog.title = "-" + Utils.getString3Decimals(smallQuantity) + " " + sale.getProductName() + "?";
            oiGoodTrackingUser = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
            LoginDialog.title = backup;
        }
        // This fails only when a login was required and none came back. Otherwise, after a
        // confirm, the decrement is recorded for the admin who logged in, or for waiter when no
        // login was asked.
        if (oiGoodTrackingUser == null && config.passwordForStergereRetur) {
            DialogUtils.errorDialog(component, LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
        } else {
            if (!DialogUtils.confirmDialog(component, LangRoAll.retur + " " + Utils.getString3Decimals(smallQuantity) + " \"" + sale.getProductName() + "\"", LangRoAll.confirmare)) {
                return;
            }

            User userForDecrement = waiter;
            if (oiGoodTrackingUser != null) {
                userForDecrement = oiGoodTrackingUser;
            }
                logic.decrementSale(order, sale, userForDecrement, "", smallQuantity, table, null);
            //nothing of this sale is marked anymore, so its row goes away
            if (sale.getCantitateMarcata() == 0) {
                orderTm.removeTempSale(sale, row);
            }
            orderTm.fireTableDataChanged();
            updateOrderTotal();
        }

    }

    /**
     * Decrements by smallQuantity every order row whose plateau id equals that of sale, recorded
     * for the admin who logged in or for waiter. The rows are then reloaded from RestLogic instead
     * of being removed one by one. The local platouId hides the field of the same name.
     */
    public void deleteAllPlateau(float smallQuantity, Component component, Sale sale) {
        User oiGoodTrackingUser = null;
        if (config.passwordForStergereRetur) {
            String backup = LoginDialog.title;
            LoginDialog.title = "-" + Utils.getString3Decimals(smallQuantity) + " " + LangRoAll.platou + "?";
            oiGoodTrackingUser = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
            LoginDialog.title = backup;
        }
        if (oiGoodTrackingUser == null && config.passwordForStergereRetur) {
            DialogUtils.errorDialog(component, LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
        } else {
            if (!DialogUtils.confirmDialog(component, LangRoAll.retur + " " + Utils.getString3Decimals(smallQuantity) + " \"" + LangRoAll.platou + "\"", LangRoAll.confirmare)) {
                return;
            }

            User userForDecrement = waiter;
            if (oiGoodTrackingUser != null) {
                userForDecrement = oiGoodTrackingUser;
            }

            int platouId = sale.getIdPlatou();

            // getAllSales is read again on each pass, and the model is not reloaded until the loop
            // ends.
            for (int r = 0; r < orderTm.getAllSales().size(); r++) {
                Sale saleFromOrder = (Sale) orderTm.getAllSales().elementAt(r);
                if (saleFromOrder.getIdPlatou() == platouId) {
                    logic.decrementSale(order, saleFromOrder, userForDecrement, "", smallQuantity, table, null);
                }
            }

            refreshOrderSales();
            orderTm.fireTableDataChanged();
            updateOrderTotal();
        }

    }


    /**
     * Accepts a scale reading when readFromCantar is set or when scaleUseCantarButton is off, puts
     * it into the keypad and clears readFromCantar. In button mode each press therefore takes one
     * reading; any other reading is dropped.
     */
    @Override
    public void readQuantity(double smallQuantity) {
            if (readFromCantar || !VpConfig.getInstance().scaleUseCantarButton) {
            Logger.logDebug(this, "Received quantity: " + Utils.getString3Decimals(smallQuantity));
            kp.setNumber(smallQuantity);
            readFromCantar = false;
        }
    }
}
