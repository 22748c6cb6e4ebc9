/*
 * Builds a sales screen with three parts: a product search area showing price, stock and margin
 * figures; two tabs of sale tables (a preorder table at index 0, held only in this panel's model,
 * and an order table at index 1, reloaded from RestLogic); and a column of action buttons.
 * Selecting a product fills the detail fields, and new sales go into the preorder model. marcaj
 * sends the preorder sales to RestLogic section by section, reloads the order table and empties
 * the preorder. nota and incasat then move the order to payment and close it. The fields order,
 * table, waiter and forcedPrinter are shared by all of these steps, and setTable must supply a
 * table and waiter before any step that checks or creates an order. The listener and focus classes
 * are built with this panel and reach its package-private fields and methods.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Iterator;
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
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.nomenclatura.gui.ProductPicturePanel;
import ro.ixsanix.print.AbstractPrinter;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.LoginDialog;
import ro.ixsanix.utils.gui.table.CustomCellRenderer;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.PlatiOperationsInterface;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.tva.TvaLogic;

/**
 * Holds the screen's widgets, the two table models and the current order context; most widgets are
 * created while the constructor runs display().
 */
public class ErpSalesOrderPanel extends JPanel {

	/**
	 * One-pixel gap used by every GridBagConstraints in this panel, including the one rebuilt in
	 * setTable.
	 */
	private Insets insets = new Insets(1,1,1,1);

    protected RestLogic logic;

    protected ErpSalesMainPanel main;
    protected VpConfig config;

	/**
	 * marcaj and incasat have their enabled state switched by setFields, nota and incasat
	 * according to the order's stage.
	 */
	protected JButton marcaj, incasat, nota, productsAddButton, oferta;
    protected JButton facturaAvans, facturaFinalizareComanda, proforma;

    private Vector sectii;

	private JPanel istoricClientPanel;

	/**
	 * Left package-private, so the listener and focus-policy classes of this package can reach the
	 * quantity and price fields.
	 */
	JTextField productsQuantity;
	JTextField productsPrice;
	/**
	 * Read-only display fields; only the update methods below write them.
	 */
	private JTextField availableQuantity;
	private JTextField pretAczValue;
	private JTextField adaosUnitarValue;
	private JTextField adaosTotalValue;
	private ProductPicturePanel ppp;

	/**
	 * Null until setTable supplies an order or createOrderIfNull makes one; incasat sets it back
	 * to null after closing.
	 */
	protected Order order;
	protected Table table, transferSource;
    protected User waiter;

	/**
	 * Red labels showing the two model totals with two decimals.
	 */
	private JLabel  totalOrder, totalPreorder;

	XComboBox produseCombo;

	/**
	 * Created in getComandaPanel and handed to TipPlataProvider, both for building the payments
	 * panel and for updatePlatiLabels in setFields.
	 */
	PlatiOperationsInterface op;

	/**
	 * orderTm mirrors the sales RestLogic returns for the order; preorderTm holds sales added here
	 * until marcaj sends them.
	 */
	protected ErpSalesTableModel orderTm;
	protected ErpSalesTableModel preorderTm;

	/**
	 * Preferred size of both table scroll panes.
	 */
	private int scroolWidth = 500;
	private int scroolHeight = 200;

	private JTable preorderJTable;

	private JTable orderJTable;
	JTabbedPane tabs;

	/**
	 * When non-null, marcaj passes this printer on for every section; it is cleared after each
	 * marcaj unless that call asks to keep a fixed printer.
	 */
	AbstractPrinter forcedPrinter = null;

	/**
	 * Results of checkNotaAlreadyOpened; only ALL_OK lets addLaPrecomanda and marcaj go on.
	 */
	private static final int CHECK_ORDER_ALL_OK = 1;
	private static final int CHECK_ORDER_DIFFERENT_WAITERS = 2;
	private static final int CHECK_ORDER_SAME_WAITER_DIFFERENT_ORDERS = 3;

	/**
	 * When true, addLaPrecomanda presses the marcaj button right after each added sale.
	 */
	private boolean marcajAtPrecomandaAdd = false;
	boolean deleteAllPlateau = true;

    /**
     * Stores the collaborators and flags, then builds the whole UI at once; order, table and
     * waiter stay null until setTable.
     */
    public ErpSalesOrderPanel(RestLogic l, ErpSalesMainPanel p, VpConfig vpConfig, Vector sectii, boolean marcAfimPreAdd, boolean deleteAllPlateau, boolean paramFlag) {
        logic = l;
        main = p;
        config = vpConfig;
        this.sectii = sectii;
        this.marcajAtPrecomandaAdd = marcAfimPreAdd;
        this.deleteAllPlateau = deleteAllPlateau;
        display();
    }

	public User getWaiter(){
		return waiter;
	}

	public Order getOrder(){
		return order;
	}

	/**
	 * Lays out three rows: the client history panel (row 0), the product search panel (row 1), and
	 * the tabs beside the action panel (row 2).
	 */
	private void display() {

		this.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
	    c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = insets;
	    c.weightx = 1;
	    c.weighty = 1;

	    // Row 0 is placed with gridwidth 2 so it spans both the tabs and the action column;
	    // setTable later puts a new panel at the same cell.
	    c.gridx = 0; c.gridy = 0; c.gridwidth = 2;
	    c.weighty = 0.5;
	    istoricClientPanel = new JPanel();
	    this.add(istoricClientPanel, c);

        c.gridy++; c.gridx = 0; c.weightx = 1; c.weighty = 0; c.gridwidth = 2;
	    this.add(getProductSearchPanel(), c);

	    /* second grid row */

	    c.weighty = 1;
	    c.gridx = 0; c.gridy++; c.gridwidth = 1;

	    // Tab order matters: index 0 is the preorder and index 1 the order, and changeTabs,
	    // addLaPrecomanda and marcaj select by these indices.
	    tabs = new JTabbedPane();
	    tabs.add(getPrecomandaPanel(), LangRoAll.precomanda);
	    tabs.add(getComandaPanel(), LangRoAll.comanda);

	    this.add(tabs, c);

	    c.gridx++;
	    // weightx 0 keeps the action column at its preferred width, so extra width goes to the
	    // tabs.
	    c.weightx = 0;
	    this.add(getRightPanel(), c);
    }

	private JPanel getProductSearchPanel() {

		// These three fields must exist before getDetaliiProdusPanel runs below, because it
		// attaches listeners to them and lays them out.
		productsQuantity = new JTextField(5);
		productsPrice = new JTextField(10);
		availableQuantity = new JTextField(10);

		JPanel res = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

	    c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = insets;
	    c.weightx = 0;
	    c.weighty = 0;

	    c.gridx = 0;
	    c.gridy = 0;

	    res.add(new JLabel(LangRoAll.produs), c);

	    c.weightx = 1;
	    c.gridx++;
	    boolean searchInProduct = Config.getInstance().getBoolean("XComboSearchInProduct");
	    produseCombo = new XComboBox(new FilterableComboBoxModel(NomeclaturaLogic.getInstance().getPowerSearchProducts(-1)), searchInProduct);
	    // The prototype value makes the combo size itself to that string instead of to its widest
	    // product.
	    produseCombo.setPrototypeDisplayValue("111111111111111111111111111111111");

	    produseCombo.addFocusListener(new ProduseComboFocusListener(this));

	    res.add(produseCombo,c);

	    c.gridx++;
	    // The picture spans two rows, next to the combo and the detail panel; gridheight is reset
	    // straight after so later cells use one row.
	    c.gridheight = 2;
	    ppp = new ProductPicturePanel(VpConfig.getInstance().productPictureDx);

	    res.add(ppp, c);

	    ppp.setBorder(new EtchedBorder());
	    c.gridheight = 1;

	    /* second row */
	    c.gridy++; c.gridx = 0; c.gridwidth = 2;
	    res.add(getDetaliiProdusPanel(), c);

	    // Making the search panel a focus cycle root with its own policy keeps Tab traversal
	    // inside this panel and in the order that policy defines.
	    ErpSalesFocusPolicy orsfp = new ErpSalesFocusPolicy(this);
	    res.setFocusCycleRoot(true);
	    res.setFocusTraversalPolicy(orsfp);

	    res.setBorder(new EtchedBorder());

	    return res;
	}

	/**
	 * Four-column grid: purchase price and available quantity, then unit and total margin, then
	 * price and quantity inputs, then a full-width add button.
	 */
	private JPanel getDetaliiProdusPanel(){

		JPanel ret = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

	    c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = insets;
	    c.weightx = 0;
	    c.weighty = 0;

	    c.gridx = 0;
	    c.gridy = 0;
	    ret.add(new JLabel("Pret achizitie"), c);
	    c.gridx++;
	    c.weightx = 1;
	    pretAczValue = new JTextField(10);
	    // Display-only fields are made non-focusable so Tab moves straight between the editable
	    // price and quantity fields.
	    pretAczValue.setEditable(false);
	    pretAczValue.setFocusable(false);
	    ret.add(pretAczValue, c);

	    c.gridx++;
	    c.weightx = 0;
	    ret.add(new JLabel(LangRoAll.totalDispBlocat), c);
        c.gridx++;
        c.weightx = 1;
        ret.add(availableQuantity, c);
        availableQuantity.setFocusable(false);
        availableQuantity.setEditable(false);


        c.gridy++;
	    c.gridx = 0;
        c.weightx = 0;
        ret.add(new JLabel("Adaos unitar"), c);
        c.gridx++;
        c.weightx = 1;
	    adaosUnitarValue = new JTextField(10);
	    adaosUnitarValue.setFocusable(false);
	    adaosUnitarValue.setEditable(false);
        ret.add(adaosUnitarValue, c);
        c.gridx++;
        c.weightx = 0;
        ret.add(new JLabel("Adaos total"), c);
        c.gridx++;
        c.weightx = 1;
	    adaosTotalValue = new JTextField(10);
	    adaosTotalValue.setFocusable(false);
	    adaosTotalValue.setEditable(false);
        ret.add(adaosTotalValue, c);


/* second row product price */
        c.gridy++; c.gridx = 0; c.weightx = 0;
        ret.add(new JLabel(LangRoAll.pret), c);
        c.gridx++; c.weightx = 1;
    	// Focus listeners on price and quantity are built with this panel, so they can call the
    	// update methods below.
    	productsPrice.addFocusListener(new PriceFocusListener(this));
        ret.add(productsPrice, c);
        c.gridx++; c.weightx = 0;
        ret.add(new JLabel(LangRoAll.cantitate), c);
        c.gridx++; c.weightx = 1;
    	productsQuantity.addFocusListener(new QuantityFocusListener(this));
        ret.add(productsQuantity, c);

    	/* third row is for adding buttons*/
    	c.gridy++; c.gridx = 0;	c.gridwidth = 4;

	    // The add listener gets this panel; Alt+A is the button's mnemonic.
	    productsAddButton = new JButton(LangRoAll.adauga);
		productsAddButton.addActionListener(new AddPrecomandaListener(this));
		productsAddButton.setMnemonic('A');
	    ret.add(productsAddButton, c);

		return ret;
	}

	/**
	 * Only selects the whole text of the price field through Utils; no product name is changed.
	 */
	final void updateProductName(){
		Utils.setSelectionForTextField(productsPrice);
	}

	/**
	 * With no product selected nothing changes and the fields keep their old text; otherwise the
	 * price is the one valid at the current timestamp, the picture is reloaded, and the purchase
	 * price is shown only when the product has a stock id above 0.
	 */
	final void updateProductPriceField(){
		Product crtProd = (Product) produseCombo.getSelectedItem();
		if(crtProd != null){
			productsPrice.setText(Utils.getString2Decimals(RestLogic.getInstance().getPriceForProductCommit(crtProd.getId(), DateUtils.getCurrentTimestamp())));
			ppp.reload(crtProd.getId());

			int idStock = RestLogic.getInstance().getIdStock(crtProd.getId());
			if(idStock > 0){
				float pretAchizitie = (float) ContaLogic.getInstance().getPretAchizitieForStock(idStock, 0, VpConfig.getInstance().calculPretUseCurrentLot);
				pretAczValue.setText(Utils.getString2Decimals(pretAchizitie));
			} else {
				pretAczValue.setText("");
			}
		}
	}

	/**
	 * Unit margin is price / (1 + VAT rate) minus purchase price; e.g. price 121, rate 0.21 and
	 * purchase 80 give 100 - 80 = 20, and quantity 3 then gives a total of 60. An unparsable price
	 * clears both fields, a missing product or stock id leaves them as they were, and an
	 * unparsable quantity leaves only the total untouched.
	 */
	final void updateProductAdaos(){
		String sq = productsPrice.getText();
		if(Validators.correctFloat(sq)){
			float pret = Float.parseFloat(sq);
			Product crtProd = (Product) produseCombo.getSelectedItem();
			if(crtProd != null){
				int idStock = RestLogic.getInstance().getIdStock(crtProd.getId());
				if(idStock > 0){
					float pretAchizitie = (float) ContaLogic.getInstance().getPretAchizitieForStock(idStock, 0, VpConfig.getInstance().calculPretUseCurrentLot);
					float adaosUnitar = (float) (pret/(1 + TvaLogic.getInstance().getCotaTva()) - pretAchizitie);
					adaosUnitarValue.setText(Utils.getString2Decimals(adaosUnitar));

					String cant = productsQuantity.getText();
					if(Validators.correctFloat(cant)){
						float cantitate = Float.parseFloat(cant);
						adaosTotalValue.setText(Utils.getString2Decimals(adaosUnitar*cantitate));
					}
				}
			}
		} else {
			adaosTotalValue.setText("");
			adaosUnitarValue.setText("");
		}
	}

	final void updateAvailableQuantity(){
		Product crtProd = (Product) produseCombo.getSelectedItem();
		if(crtProd != null){
			// Writes the string RestLogic builds for this product as is; with no product selected
			// the field keeps its old text.
			String cantDisponibilCheltuibla = RestLogic.getInstance().getStringDisponibilForMagazieAndStock(crtProd.getId(), -1);
			availableQuantity.setText(cantDisponibilCheltuibla);
		}
	}

// getPrecomandaPanel ...............................................

    private JPanel getPrecomandaPanel(){

		// Preorder tab: the table fills the top across two columns, with a red total label below.
		JPanel ret = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();

	    c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = insets;
	    c.weightx = 1;
	    c.weighty = 1;

	    c.gridx = 0;	c.gridy = 0;


	    preorderTm = new ErpSalesTableModel();
	    preorderJTable = new JTable(preorderTm);
	    ErpSalesColorProvider sacp = new ErpSalesColorProvider(preorderTm);
	    // One color provider and renderer per table model, set on every column below so row colors
	    // follow that model.
	    CustomCellRenderer cellRenderer = new CustomCellRenderer(sacp, preorderTm);

	    GuiUtils.updateJTableColumnSize(preorderJTable, preorderTm);
	    // Row height follows the touch font size from config.
	    GuiUtils.updateJTableRowSize(preorderJTable, config.touchTableFontSize);

	    Enumeration e = preorderJTable.getColumnModel().getColumns();
	    while(e.hasMoreElements()) {
	        TableColumn tc = (TableColumn) e.nextElement();
	        tc.setCellRenderer(cellRenderer);
	    }

	    c.gridwidth = 2;
	    JScrollPane jsp = new JScrollPane(preorderJTable);
	    jsp.setPreferredSize(new Dimension(scroolWidth, scroolHeight));
	    ret.add(jsp, c);

		preorderJTable.addMouseListener(new PreorderMouseListener(this));

		/* second row */
	    c.gridy++; c.weighty = 0; c.gridwidth = 1; c.gridx = 0;
        JLabel l = new JLabel(LangRoAll.total);
	    l.setForeground(Color.RED);

	    ret.add(l,c);
	    c.gridx++;
	    totalPreorder = new JLabel("");
	    totalPreorder.setForeground(Color.RED);
	    ret.add(totalPreorder, c);

		return ret;
	}

    /**
     * Must be called after each change to preorderTm, since the label is not bound to the model.
     */
    final void updateTotalPreorder(){
        float totPreo = preorderTm.getTotal();
        totalPreorder.setText(Utils.getString2Decimals(totPreo));
    }

// getComandaPanel ...............................................
	private JPanel getComandaPanel(){

		JPanel ret = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

	    c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = insets;
	    c.weightx = 1;
	    c.weighty = 1;

	    c.gridx = 0;	c.gridy = 0;
		// p is this same panel; it is passed as a second argument to listeners that take two panel
		// references.
		final ErpSalesOrderPanel p = this;
		c.gridwidth = 3;
		
		orderTm = new ErpSalesTableModel();
	    orderJTable = new JTable(orderTm);

	    // The order table's mouse listener receives this panel twice.
	    orderJTable.addMouseListener(new ReturnMouseListener(this, p));

	    ErpSalesColorProvider sacp = new ErpSalesColorProvider(orderTm);
	    CustomCellRenderer cellRenderer = new CustomCellRenderer(sacp, orderTm);

	    GuiUtils.updateJTableColumnSize(orderJTable, orderTm);
	    GuiUtils.updateJTableRowSize(orderJTable, config.touchTableFontSize);

		Enumeration e = orderJTable.getColumnModel().getColumns();
		while(e.hasMoreElements()) {
		    TableColumn tc = (TableColumn) e.nextElement();
		    tc.setCellRenderer(cellRenderer);
		}

		JScrollPane jsp = new JScrollPane(orderJTable);
		jsp.setPreferredSize(new Dimension(scroolWidth, scroolHeight));
		ret.add(jsp, c);

	    /* second row */

	    op = new OrderPaymentOperations(this);
 	    // op is created on the line above because the payments panel built here needs it, and
 	    // setFields later uses the same op to update its labels.
 	    JPanel rp = TipPlataProvider.getInstance().buildPlatiPanel(this, op, new PaymentButtonListener(this, p));

	    c.gridy++; c.weighty = 0; c.gridwidth = 1; c.gridx = 0;
	    JLabel l = new JLabel(LangRoAll.total);
	    l.setForeground(Color.RED);

	    ret.add(l,c);
	    c.gridx++;
	    totalOrder = new JLabel("");
	    totalOrder.setForeground(Color.RED);
	    ret.add(totalOrder, c);

	    // The payments panel keeps its preferred width at the right of the total.
	    c.weightx = 0;
	    c.gridx++;
	    ret.add(rp, c);

		return ret;
	}

    /**
     * Adds one sale to the preorder only when checkNotaAlreadyOpened returns ALL_OK; on the other
     * results it shows an error and adds nothing. Afterwards the total is refreshed, the preorder
     * tab is shown and the new last row is selected.
     */
    final void addLaPrecomanda(Product crtProd, float quantity, float price, Component parentComp){

		switch(checkNotaAlreadyOpened()){
			case CHECK_ORDER_DIFFERENT_WAITERS: {
				DialogUtils.errorDialog(parentComp, LangRoAll.comandaDejaDeschisaDeAlt + " " + LangRoAll.iesitiPePlan, LangRoAll.nuPotContinua);
				return;
				}
			case CHECK_ORDER_SAME_WAITER_DIFFERENT_ORDERS: {
				DialogUtils.errorDialog(parentComp, LangRoAll.masaDejaDeschisaDeTine + " " + LangRoAll.iesitiPePlan, LangRoAll.nuPotContinua);
				return;
			}
	    }

		int idTable = -1;
		long data = System.currentTimeMillis();

		// The sale is built with idTable -1 and the current time in milliseconds, using the price
		// and quantity passed in.
		Sale sl = logic.buildSale(crtProd, 0, quantity, "", -1, -1, idTable, -1, -1,  data, price, "");
		preorderTm.addSale(sl);

		updateTotalPreorder();
		tabs.setSelectedIndex(0);
		preorderJTable.changeSelection(preorderTm.getRowCount()-1, 0, false, false);

		if(marcajAtPrecomandaAdd){
			// doClick runs the marcaj button's listeners just as a user click would, so with this
			// flag on each added sale is sent at once.
			marcaj.doClick();
		}
	}

	/**
	 * With no open order for the table the result is ALL_OK, as it is when that order has the same
	 * id as ours. Otherwise, including when we hold no order, a different user gives
	 * DIFFERENT_WAITERS and the same user SAME_WAITER_DIFFERENT_ORDERS; e.g. ours id 5, stored id
	 * 7 with user 3 and waiter id 3 gives SAME_WAITER. waiter must be set whenever an open order
	 * exists.
	 */
	private int checkNotaAlreadyOpened(){
		Order ordDB = logic.getOpenOrderAtTable(table);
		if(ordDB != null) {
		    if(order != null){
		        if(ordDB.getId() != order.getId()){
		            if(waiter.getId() != ordDB.getUser()){
		                return CHECK_ORDER_DIFFERENT_WAITERS;
		            }
					return CHECK_ORDER_SAME_WAITER_DIFFERENT_ORDERS;
		        } else {
		            return CHECK_ORDER_ALL_OK;
		        }
		    } else {
		        if(waiter.getId() != ordDB.getUser()){
					return CHECK_ORDER_DIFFERENT_WAITERS;
		        } else {
		            return CHECK_ORDER_SAME_WAITER_DIFFERENT_ORDERS;
		        }
		    }
		}
		return CHECK_ORDER_ALL_OK;
    }

	/**
	 * Same guard as addLaPrecomanda, then makes sure an order exists, picks a printer if needed,
	 * sends the preorder per section and reloads the order view.
	 */
	final void marcaj(boolean fixedPrinter, Component parentComp){

		switch(checkNotaAlreadyOpened()){
			case CHECK_ORDER_DIFFERENT_WAITERS: {
				DialogUtils.errorDialog(parentComp, LangRoAll.comandaDejaDeschisaDeAlt + " " + LangRoAll.iesitiPePlan, LangRoAll.nuPotContinua);
				return;
				}
			case CHECK_ORDER_SAME_WAITER_DIFFERENT_ORDERS: {
				DialogUtils.errorDialog(parentComp, LangRoAll.masaDejaDeschisaDeTine + " " + LangRoAll.iesitiPePlan, LangRoAll.nuPotContinua);
				return;
			}
	    }

    	// Must come before order.getId() below; it needs table and waiter to be set.
    	createOrderIfNull();

    	// The selection dialog is shown only when no printer is already forced and the config flag
    	// asks for it.
    	if(forcedPrinter == null){
	        if(VpConfig.getInstance().touch2PrintDialogForMarcaj){
	            forcedPrinter = PrintLogic.getInstance().printerSelectionDialog();
	        }
		}

		RestLogic.getInstance().switchAfisajClientOrderCommit(order.getId());

	    boolean orderIsProtocol = false;
	    if(order.isProtocol()){
	        orderIsProtocol = true;
	    }

	    // send the preorder sales of each section
	    for(Iterator it = logic.getSectii().iterator(); it.hasNext(); ){
	        Sectie sectie = (Sectie)it.next();
	        // Keeps only the preorder sales belonging to this section; sections with none are
	        // skipped, so no call is made for them.
	        Vector tempSales = logic.getTemporarySalesForCategory(sectie, preorderTm.getAllSales());
	        if(tempSales.size() != 0){
	            int clientId = order.getIdClient();
	            Client cli = ClientLogic.getInstance().getClientById(clientId);
	            logic.productsSoldClientAsWaiter(tempSales, order, table, sectie, orderIsProtocol, forcedPrinter, cli);
	        }
	    }

	    // refresh order
	    refreshOrderSales();
	    // The preorder is cleared only after the order table has been reloaded, then both totals
	    // are refreshed and the order tab is shown at its last row.
	    preorderTm.clear();
	    updateOrderTotal();
	    updateTotalPreorder();
	    tabs.setSelectedIndex(1);
	    scrollOrderJTable();
	    // A caller passing fixedPrinter true keeps the chosen printer for the next marcaj.
	    if(!fixedPrinter){
	        forcedPrinter = null;
	    }
	}

	/**
	 * Two-column grid of action buttons; the first button row sits at gridy 1. p and
	 * finalOrderPanel both refer to this panel.
	 */
	private JPanel getRightPanel(){

		final ErpSalesOrderPanel p = this;

		JPanel ret = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		ret.setBorder(new TitledBorder(LangRoAll.actiuni));

	    c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = insets;
	    c.weightx = 1;
	    c.weighty = 1;

	    final ErpSalesOrderPanel finalOrderPanel = this;

	    c.gridx = 0;	c.gridy = 0; c.gridwidth = 3;

	    c.gridwidth = 1;

/*===============================================================*/
//    FIRST LINE
	    c.gridy++; c.gridx = 0;
	   	JButton procent = new JButton(LangRoAll.promotie);
    	procent.addActionListener(new PromoAction(this));
	    ret.add(procent, c);

	    c.gridx++;
	    JButton detalii = new JButton("<html><center>Observatii<br>client</center></html>");
		ret.add(detalii, c);
		detalii.addActionListener(new DetailsInputAction(this, p));

/*===============================================================*/
//    SEC LINE

	    c.gridy++; c.gridx = 0;
	    nota = new JButton("<html><center>Expediere<br>&nbsp;</center></html>");
		nota.addActionListener(new NotaAction(this, p, finalOrderPanel));
	    ret.add(nota, c);

	    c.gridx++;
	    marcaj = new JButton("<html><center>Salveaza<br>&nbsp;</center></html>");
	    marcaj.addActionListener(new UnmarkAction(this, p));
	    ret.add(marcaj, c);

/*===============================================================*/
//    TRD LINE

	    c.gridy++; c.gridx = 0;
	    proforma = new JButton(LangRoAll.proforma);
	    proforma.addActionListener(new ProformaAction(this));
	    ret.add(proforma, c);

	    c.gridx++;
	    oferta = new JButton("<html><center>Salveaza<br>oferta</center></html>");
	    ret.add(oferta, c);

/*===============================================================*/
//    FOU LINE

	    c.gridy++; c.gridx = 0;
	    facturaAvans = new JButton("<html><center>Factura<br>avans</center></html>");
	    ret.add(facturaAvans, c);

	    c.gridx++;
	    facturaFinalizareComanda = new JButton("<html><center>Factura<br>final</center></html>");
	    facturaFinalizareComanda.addActionListener(new FacturaAction(this, p));
	    ret.add(facturaFinalizareComanda, c);

/*===============================================================*/
//    FIE LINE
	    c.gridy++; c.gridx = 0;

	    incasat = new JButton("<html><center>Inchide<br>&nbsp;</center></html>");
	    incasat.addActionListener(new IncasatAction(this, p));
	    // Starts disabled; setFields enables it only for an order whose isLaPlata is true.
	    incasat.setEnabled(false);
	    ret.add(incasat, c);

	    c.gridx++;
	    JButton optiuni = new JButton("<html><center>Optiuni<br>&nbsp;</center></html>");
	    optiuni.addActionListener(new OptionsPopupAction(this, optiuni));
	    ret.add(optiuni, c);

		return ret;
	}

    protected String getDetaliiLipsaString(){
        return LangRoAll.nuAtiCompletatDetalii;
    }

    public String getMeseName(){
        return LangRoAll.mese;
    }

    /**
     * Drops all unsent preorder sales and resets the preorder total.
     */
    public void golestePreorder(){
        preorderTm.clear();
        updateTotalPreorder();
    }

    /**
     * Selects the last order row so the table scrolls to the newest sale.
     */
    protected void scrollOrderJTable(){
        orderJTable.changeSelection(orderJTable.getRowCount()-1, 0, false, false);
    }

	/**
	 * Builds the options menu each call, adding items by cash register state and config flags. Any
	 * exception is logged and the menu built so far is still returned, so later items can be
	 * missing.
	 */
	protected JPopupMenu buildOptiuniPopup() {
		final ErpSalesOrderPanel p = this;
		// Menu text uses the keypad font size plus 6, in bold.
		Font menuFont = new Font(null, Font.BOLD, (config.touchKeypadFontSize + 6));

	    JPopupMenu res = new JPopupMenu();

	    try {
	        if(logic.getCashRegister().numerarInputReady()){
	            JMenuItem incarcaInCasa = new JMenuItem(LangRoAll.incarcaCasa);
				res.add(incarcaInCasa);
				incarcaInCasa.setFont(menuFont);
				incarcaInCasa.addActionListener(new CashLoadListener(this, p));
	        }

	        JMenuItem recompute = new JMenuItem(LangRoAll.recalculeazaNota);
	        res.add(recompute);
			recompute.setFont(menuFont);
	        recompute.addActionListener(new RecomputePricesListener(this));

			if(VpConfig.getInstance().showReloadClientiButton){
		        JMenuItem reload = new JMenuItem(LangRoAll.reincarcaClienti);
		        reload.setFont(menuFont);
		        res.add(reload);
		        ErpSalesClientPanelProvider cpf = new ErpSalesClientPanelProvider(this);
                reload.addActionListener(new ClientSelectActionListener(this, cpf, p));
			}

			if(VpConfig.getInstance().showFidelitateButton){
		    	JMenuItem ask = new JMenuItem(LangRoAll.fidelitate);
				ask.setFont(menuFont);
				res.add(ask);
				ask.addActionListener(new PromotionCardActionListener(this, p));
			}

			if(VpConfig.getInstance().touch2BonFiscalLiberShowButton){
			    // Options are split on '|'; entries that are not integers, or whose code matches
			    // no product, give no menu item. Each item's price is read now, when the menu is
			    // built, and passed to its listener.
			    Vector cods = Utils.splitString(VpConfig.getInstance().touch2BonFiscalLiberOptions, '|');
			    for(int i=0; i<cods.size(); i++){
			        String cod = (String)cods.elementAt(i);
			        if(Validators.correctInteger(cod)){
			            Product prod = NomeclaturaLogic.getInstance().getProductByCod(Integer.parseInt(cod));
				        if(prod != null) {
                            JMenuItem printB = new JMenuItem(LangRoAll.bonFiscal + " " + prod.getName());
                            printB.setFont(menuFont);
                            res.add(printB);

							String priceS = Utils.getString2Decimals(logic.getPriceForProductCommit(prod.getId()));

                            printB.addActionListener(new PrintFiscalReceiptListener(this, p, priceS, prod));
                            printB.setFocusable(false);
                        }
			        }
			    }
			}


		} catch (Exception e) {
			Logger.logException(this, e);
		}

	    return res;
	}

    /**
     * Sets the order context, shows the matching tab, updates buttons, sales and payments, then
     * swaps the history panel at row 0 for one built from the order's client, or an empty panel
     * when there is no order.
     */
    public void setTable(Table t, User w, Order o){

        order = o;
        waiter = w;
        table = t;

        changeTabs(order);

        setFields(t, w);

        scrollOrderJTable();

        this.remove(istoricClientPanel);
        if(order != null){
	        Client cli = ClientLogic.getInstance().getClientById(order.getIdClient());
            istoricClientPanel = new IstoricClientPanel(cli);
        } else {
            istoricClientPanel = new JPanel();
        }

        GridBagConstraints c = new GridBagConstraints();
	    c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = insets;
	    c.weightx = 1;
	    // The new history panel is added with weighty 0, unlike the 0.5 used in display().
	    c.weighty = 0;
	    c.gridx = 0; c.gridy = 0; c.gridwidth = 2;
	    this.add(istoricClientPanel, c);

    }

    /**
     * Shows the order tab when an order exists, otherwise the preorder tab.
     */
    protected void changeTabs(Order o){
        if(o != null){
            tabs.setSelectedIndex(1);
        } else {
            tabs.setSelectedIndex(0);
        }
    }

    /**
     * With an order, the buttons follow isLaPlata (marcaj stays enabled when
     * config.allowMarcajAfterNota is set), and the sales and payment labels are reloaded. Without
     * one, incasat is off, marcaj on and the order table emptied. The total is refreshed in both
     * cases.
     */
    private void setFields(Table t, User w){
        TipPlataProvider.getInstance().cleanPlatiLabel1();

        table = t;
        waiter = w;
        if(order != null){
            if (order.isLaPlata()){
                incasat.setEnabled(true);
                if(!config.allowMarcajAfterNota){
                    marcaj.setEnabled(false);
                }
            } else {
                incasat.setEnabled(false);
                marcaj.setEnabled(true);
            }
            refreshOrderSales();

            Vector plati = logic.getPlatiForOrder(order.getId());
            TipPlataProvider.getInstance().updatePlatiLabels(plati, op);
        } else {
            incasat.setEnabled(false);
            marcaj.setEnabled(true);
            orderTm.clear();
        }
        updateOrderTotal();
    }

    /**
     * Needs a non-null order; the table is replaced with the sales RestLogic returns for it.
     */
    final void refreshOrderSales(){
		Vector sales = logic.getSales(order.getId(), true, -1, new ScreenSaleInterface());
		orderTm.updateTable(sales);
	}

    protected void updateOrderTotal(){
        float totOrd = orderTm.getTotal();
        String textTot = Utils.getString2Decimals(totOrd);
        this.totalOrder.setText(textTot);
    }

    /**
     * Runs only after an admin login when config.passwordForIncasat is set. When the receipt is
     * not printed at nota time, it is printed here, after RestLogic has accepted the payments; a
     * refusal stops before the order is closed. Then the order is closed and the panel returns to
     * a no-order state.
     */
    final void incasat(boolean emiteBonFiscal){

		boolean auth = false;
	    if(config.passwordForIncasat){
	        if(UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true) != null){
		        auth = true;
	        }
	    } else {
	        auth = true;
	    }

	    if((!auth)){
	        return;
        }

	    if(!config.bonFiscalAtNota){
		    if(!logic.cashRegisterLikesPlati(order)){
	            DialogUtils.errorDialog(this, LangRoAll.casaMarcatUnModPlata, LangRoAll.nuPotContinua);
	            return;
	        }
		    logic.printBonFiscal(order, emiteBonFiscal, -1);
	    }

	    logic.closeOrder(order);

		marcaj.setEnabled(true);
		incasat.setEnabled(false);
		order = null;
		TipPlataProvider.getInstance().cleanPlatiLabel1();

		// -1 is sent in place of an order id once the order is closed.
		RestLogic.getInstance().switchAfisajClientOrderCommit(-1);
	}

	/**
	 * Returns false and does nothing without an order. With config.bonFiscalAtNota the receipt
	 * choice comes from the event and the payments are checked first; a refusal returns false
	 * before laPlataOrder. Otherwise bonF stays true.
	 */
	final boolean nota(ActionEvent ae){

	    if(order != null){

			boolean bonF = true;

	        if(config.bonFiscalAtNota){
	            bonF = GuiUtilsRest.getF(ae);
	        }

	        if(config.bonFiscalAtNota){
	            if(!logic.cashRegisterLikesPlati(order)){
		            DialogUtils.errorDialog(this, LangRoAll.casaMarcatUnModPlata, LangRoAll.nuPotContinua);
		            return false;
		        }
	        }

	        logic.laPlataOrder(order, table, bonF, forcedPrinter);

	        if(config.bonFiscalAtNota){
	            logic.printBonFiscal(order, bonF, -1);
	        }

			if(!config.allowMarcajAfterNota){
				marcaj.setEnabled(false);
			}
			// Reloads buttons and sales, so incasat is enabled now that the order is at payment.
			setFields(table, waiter);

			return true;
		}
		return false;
	}

	/**
	 * Creates the order only once, from the current table and waiter ids; both must already be set
	 * through setTable.
	 */
	protected Order createOrderIfNull(){
	    if(order == null){
			order = logic.newOrder(table.getId(), waiter.getId());
	    }
	    return order;
	}

    /**
     * Removes quant of one sale, asking for an admin login first when
     * config.passwordForStergereRetur is set; the logged-in user, if any, is recorded instead of
     * the waiter. The row is dropped only when no marked quantity remains.
     */
    final void deleteSingleProduct(float quant, Component parentComp, Sale sale, int row){

	    User authUserM = null;

	    if(config.passwordForStergereRetur){
	        String title = LoginDialog.title;
	        // The static LoginDialog title is replaced only for this login, with the quantity and
	        // product name, and restored right after.
	        LoginDialog.title = "-" + Utils.getString3Decimals(quant) + " " + sale.getProductName() + "?";
	        authUserM = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
	        LoginDialog.title = title;
	    }

	    if(authUserM == null  && config.passwordForStergereRetur){
	        DialogUtils.errorDialog(parentComp, LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
	        return ;
	    }
	    if(!DialogUtils.confirmDialog(parentComp, LangRoAll.retur + " " + Utils.getString3Decimals(quant) + " \"" + sale.getProductName() + "\"",
	    	LangRoAll.confirmare)){
	        return;
	    }

	    User user = waiter;
	    if(authUserM != null){
	        user = authUserM;
	    }
		logic.decrementSale(order, sale, user, "", quant, table, null);

		// drop the row once nothing of it is left marked
		if(sale.getCantitateMarcata() == 0) {
			orderTm.removeTempSale(sale, row);
		}
		orderTm.fireTableDataChanged();
        updateOrderTotal();
    }

    /**
     * Same login and confirmation steps as deleteSingleProduct, but decrements by quant every
     * order sale sharing this sale's platou id.
     */
    final void deleteAllPlateau(float quant, Component parentComp, Sale sale){

	    User authUserM = null;

	    if(config.passwordForStergereRetur){
	        String title = LoginDialog.title;
	        LoginDialog.title = "-" + Utils.getString3Decimals(quant) + " " + LangRoAll.platou + "?";
	        authUserM = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
	        LoginDialog.title = title;
	    }

	    if(authUserM == null  && config.passwordForStergereRetur){
	        DialogUtils.errorDialog(parentComp, LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
	        return;
	    }
	    if(!DialogUtils.confirmDialog(parentComp, LangRoAll.retur + " " + Utils.getString3Decimals(quant) + " \"" + LangRoAll.platou + "\"",
	    	LangRoAll.confirmare)){
	        return;
	    }

	    User user = waiter;
	    if(authUserM != null){
	        user = authUserM;
	    }

	    int idPlatou = sale.getIdPlatou();

	    // The model's sales are read again on each pass, and every match gets the same quant.
	    for(int i=0; i<orderTm.getAllSales().size(); i++){
	        Sale sa = (Sale)orderTm.getAllSales().elementAt(i);
	        if(sa.getIdPlatou() == idPlatou){
		        logic.decrementSale(order, sa, user, "", quant, table, null);
	        }
	    }
	    // Reloads the whole table from RestLogic instead of removing rows one by one, so it shows
	    // what remains after all the decrements.
	    refreshOrderSales();
		orderTm.fireTableDataChanged();
        updateOrderTotal();
    }

}
