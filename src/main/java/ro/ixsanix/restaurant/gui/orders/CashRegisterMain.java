/*
 * A keyboard-driven cash register screen: typed digits become a barcode or a quantity, the barcode
 * is looked up as a product with its current price, and Enter records a sale on the order open for
 * the current table slot. Slots are indexed from 0, and function keys switch between them through
 * two hashtables that map each index to a Table and to its open Order. Each database step is
 * written as a NoCommit method, and a matching Commit wrapper commits it, rolls back on
 * SQLException and always releases the pooled connection. The constructor builds and lays out the
 * components, but keys do nothing until doStuff has mapped tables into slots. Listeners in this
 * package receive this instance and call back its package-visible methods.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.TipCont;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.events.EventsLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.multilanguage.LanguageLogic;
import ro.ixsanix.utils.plati.PlatiOperationsInterface;
import ro.ixsanix.utils.plati.TipPlataProvider;

/**
 * The panel's own key handling lives on the upper panel, and every other control is made
 * non-focusable so that keystrokes are not taken away from it.
 */
public class CashRegisterMain extends ReflectedJPanel implements CleanupRequired {

	RestLogic logic;

	/**
	 * priceBtn is created only when showPriceButton is set and stays null otherwise;
	 * buildActiuniPanel tests the same flag before adding it.
	 */
	private JButton ospatarBtn, adminBtn, fidelitateBtn, incarcaVanzariButton,
			clientButton, facturareButton, promotieButton, incarcaCasaButton, priceBtn,
			searaBtn;
	private JLabel codLabel, denumireLabel, cantitateLabel;
	/**
	 * Holds the characters typed in code mode; its text is the barcode passed to the product
	 * lookup.
	 */
	JLabel codValue;
	private JLabel denumireValue;
	/**
	 * In quantity mode, typed characters are appended here and parsed into cantitate; bonComanda()
	 * parses this text as the quantity to sell.
	 */
	JLabel cantitateValue;
	private JLabel total, comandaLabel, comandaValue, pretLabel;
	/**
	 * Shows the looked-up price of the identified product with two decimals, or is empty when no
	 * product matches.
	 */
	JLabel pretValue;
	private JLabel promoText, clientText;
	private JLabel promoLabel, clientLabel;

	/**
	 * Rows of the current slot's order; the displayed total is read from this model, not from the
	 * database.
	 */
	KeysTableModel _orderTableModel = null;
	JTable _orderTable = null;
	/**
	 * Stays null until loginUser succeeds; while it is null, handleKey asks for a login on every
	 * key, and no new order can be created.
	 */
	User waiter;
	// is non null when a code is introduced and a product is found. reset
	// whenever the code changes
	Product identified = null;
	/**
	 * Starts at -1, and each lookup resets it to 1, to the weight taken from a scale barcode, or
	 * to 0 when no product is found.
	 */
	private float cantitate = -1;
	// key = screen index => Order
	private Hashtable orders = new Hashtable();
	// key = screenIndex id => Table
	private Hashtable tables = new Hashtable();
	/**
	 * Index of the slot on screen, used as the key into both hashtables; it is displayed one
	 * higher, so index 0 shows as "1".
	 */
	private int comandaCurenta;

	/**
	 * Id of the current order's client, or -1 when the order has none or there is no order.
	 */
	int idClient;

	/**
	 * Receives the key listener and the focus; see focus().
	 */
	JPanel up;

	// 0 = Cod 1 = Cantitate
	private int modLucru;

	/**
	 * Created in buildTotalPanel and given to the payment provider, which calls back through it;
	 * it is also passed when payment labels are refreshed.
	 */
	PlatiOperationsInterface opInterface;

	/**
	 * Point size used for every label in the upper panel.
	 */
	public static final int FONT_SIZE = 25;
	public static final int MAX_DIGITS = 12;

	/**
	 * Location names used to pick the tables; if none of them matches, getUsedTables uses all
	 * locations.
	 */
	public static Vector locations;
	/**
	 * Read while the constructor builds the product tree, so it must be set before an instance is
	 * created.
	 */
	public static Vector sectii;

	/**
	 * Filled by doStuff; a table's position in this vector is its slot index, which
	 * recoverOpenOrder relies on through indexOf.
	 */
	private Vector allTables;

	/**
	 * get vanzari cumulate per table or indevidual
	 */
	boolean cumulateSales = false;

	/**
	 * pretul curent al produsului scanat
	 */
	float pretCurent = -1;

	// states
	private final static int MOD_CANTITATE = 1;
	/**
	 * Mode values stored in modLucru; switchMode marks the active field's label in red.
	 */
	private final static int MOD_COD = 0;

	/**
	 * Id of the category named "UndefinedC" if it exists, else -1; Enter refuses to sell products
	 * of this category.
	 */
	private int idCategorieUndefined = -1;

	/**
	 * Exists only when touch2ShowProductsFilter adds the product search row.
	 */
	XComboBox produseCombo;

	/**
	 * init must run before display because display places the components init creates.
	 */
	public CashRegisterMain() {
		logic = RestLogic.getInstance();
		init();
		display();
		Categorie undefined = NomeclaturaLogic.getInstance().getCategoryByName(
				"UndefinedC");
		if (undefined != null) {
			idCategorieUndefined = undefined.getId();
		}
	}

	/**
	 * Creates the buttons, labels and order table and attaches their listeners, without laying
	 * anything out.
	 */
	private void init() {

		// Refers to the same object as this; some listeners take it as a second argument.
		final CashRegisterMain theInstance = this;
		// buttons
		ospatarBtn = new JButton(LangRoAll.utilizator);
		fidelitateBtn = new JButton(LangRoAll.fidelitate);
		adminBtn = new JButton(LangRoAll.administrare);
		searaBtn = new JButton(LangRoAll.seara);
		ospatarBtn.setFocusable(false);
		fidelitateBtn.setFocusable(false);
		adminBtn.setFocusable(false);
		searaBtn.setFocusable(false);

		// Its action listener is attached in buildActiuniPanel, and only when
		// keysShowIncarcaVanzariButton is set.
		incarcaVanzariButton = new JButton("Incarca vanzari"); // todo translate
		incarcaVanzariButton.setFocusable(false);

		SearaReportListener2 searaReportListener = new SearaReportListener2(this,
				theInstance);
		searaBtn.addActionListener(searaReportListener);

		AdminLoginListener2 adminLoginListener = new AdminLoginListener2(this);
		adminBtn.addActionListener(adminLoginListener);

		CardPromotionListener cardPromotionListener = new CardPromotionListener(
				this, theInstance);
		fidelitateBtn.addActionListener(cardPromotionListener);

		LoginListener2 loginListener = new LoginListener2(this);
		ospatarBtn.addActionListener(loginListener);

		clientButton = new JButton(LangRoAll.client);
		clientButton.setFocusable(false);
		ClientEditPanelFactory2 editPanelFactory = new ClientEditPanelFactory2(this);
		ClientSelectListener2 clientListener = new ClientSelectListener2(this,
				theInstance, editPanelFactory);
		clientButton.addActionListener(clientListener);

		facturareButton = new JButton(LangRoAll.factura);
		InvoiceListener invoiceListener = new InvoiceListener(this, theInstance);
		facturareButton.addActionListener(invoiceListener);
		facturareButton.setFocusable(false);

		promotieButton = new JButton(LangRoAll.promotie);
		PromotionSelectListener promotionSelectListener = new PromotionSelectListener(
				this, theInstance);
		promotieButton.addActionListener(promotionSelectListener);
		promotieButton.setFocusable(false);

		incarcaCasaButton = new JButton(LangRoAll.incarcaCasa);
		incarcaCasaButton.setFocusable(false);
		CashLoadListener cashLoadListener = new CashLoadListener(this, theInstance);
		incarcaCasaButton.addActionListener(cashLoadListener);

		// The button is created only under this flag, and buildActiuniPanel adds it under the same
		// one, so it is never added while null.
		if (VpConfig.getInstance().showPriceButton) {
			priceBtn = new JButton(LangRoAll.pret);
			PriceChangeListener priceChangeListener = new PriceChangeListener(this,
					theInstance);
			priceBtn.addActionListener(priceChangeListener);
			priceBtn.setFocusable(false);
		}

		// labels
		codLabel = new JLabel("Cod");
		// Each label gets its own Font of FONT_SIZE points, with a null family name.
		codLabel.setFont(new Font(null, Font.PLAIN, FONT_SIZE));
		denumireLabel = new JLabel(LangRoAll.produs);
		denumireLabel.setFont(new Font(null, Font.PLAIN, FONT_SIZE));
		pretLabel = new JLabel(LangRoAll.pret);
		pretLabel.setFont(new Font(null, Font.PLAIN, FONT_SIZE));
		cantitateLabel = new JLabel(LangRoAll.cantitate);
		cantitateLabel.setFont(new Font(null, Font.PLAIN, FONT_SIZE));
		codValue = new JLabel("");
		codValue.setFont(new Font(null, Font.PLAIN, FONT_SIZE));
		denumireValue = new JLabel("");
		denumireValue.setFont(new Font(null, Font.PLAIN, FONT_SIZE));
		pretValue = new JLabel("");
		pretValue.setFont(new Font(null, Font.PLAIN, FONT_SIZE));
		cantitateValue = new JLabel("");
		cantitateValue.setFont(new Font(null, Font.PLAIN, FONT_SIZE));
		comandaLabel = new JLabel(LangRoAll.comanda);
		comandaLabel.setFont(new Font(null, Font.PLAIN, FONT_SIZE));
		// Starts at "1" to match the initial slot index 0.
		comandaValue = new JLabel("1");
		comandaValue.setFont(new Font(null, Font.PLAIN, FONT_SIZE));

		clientLabel = new JLabel(LangRoAll.client);
		clientLabel.setFont(new Font(null, Font.PLAIN, FONT_SIZE));

		clientText = new JLabel("");
		clientText.setFont(new Font(null, Font.PLAIN, FONT_SIZE));

		promoLabel = new JLabel(LangRoAll.promotie);
		promoLabel.setFont(new Font(null, Font.PLAIN, FONT_SIZE));
		promoText = new JLabel("");
		promoText.setFont(new Font(null, Font.PLAIN, FONT_SIZE));

		// table here
		_orderTableModel = new KeysTableModel();

		_orderTable = new JTable(_orderTableModel);
		// Kept non-focusable so that clicking the table does not take key input from the upper
		// panel; mouse clicks still reach its listener.
		_orderTable.setFocusable(false);

		_orderTable.addMouseListener(new OrderTableMouseListener2(this));
	}

	/**
	 * Returns null when the current slot has no open order; comandaCurenta is autoboxed to an
	 * Integer key, matching the keys used by put.
	 */
	final Order getOrder() {
		return (Order) orders.get(comandaCurenta);
	}

	/**
	 * Returns null until doStuff has mapped tables, and for any index beyond the number of used
	 * tables.
	 */
	final Table getTable() {
		return (Table) tables.get(comandaCurenta);
	}

	/**
	 * get promo text for current order and update
	 */
	final void setPromotionText() {
		// Shows the label of the current order's promotion, or clears the text when there is no
		// order or the promotion id matches none.
		if (getOrder() != null) {
			Promotion promotion = PromotionLogic.getInstance().getPromotionById(
					getOrder().getIdPromotie());
			if (promotion != null) {
				String promoLabel = promotion.getLabel();
				promoText.setText(promoLabel);
			} else {
				promoText.setText("");
			}
		} else {
			promoText.setText("");
		}
	}

	/**
	 * get client text for current order and update
	 */
	final void setClientText() {
		// Besides setting the label, this keeps idClient in step with the current order, setting
		// it to -1 whenever no client is found.
		if (getOrder() != null) {
			Client c = ClientLogic.getInstance().getClientById(
					getOrder().getIdClient());
			if (c != null) {
				// The label joins the client's text with the details of that client's accounts.
				clientText.setText(c.toString() + " "
						+ ClientLogic.getInstance().getDetaliiConturi(c.getId()));
				idClient = c.getId();
			} else {
				clientText.setText("");
				idClient = -1;
			}
		} else {
			clientText.setText("");
			idClient = -1;
		}
	}

	public void cleanup() {

	}

	/**
	 * The left side of a horizontal split holds the product tree; the right side stacks the upper
	 * entry panel, which does not grow vertically, above the order table, totals and actions.
	 */
	private void display() {
		// the full panel
		JPanel full = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;

		up = getUpPanel();
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		full.add(up, gbc);

		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridx = 0;
		gbc.gridy = 1;
		full.add(getRightPanel(), gbc);

		JPanel treePanel = getTreePanel();
		treePanel.setFocusable(false);

		// Neither the split nor its contents take focus, so keys keep reaching the upper panel.
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePanel,
				full);
		split.setFocusable(false);
		// The constraints still carry weight 1 on both axes and BOTH fill from the last row added,
		// so the split fills this panel.
		setLayout(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 0;
		add(split, gbc);
	}

	private JPanel getTreePanel() {
		JPanel treepanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.weightx = 1;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		// Builds the tree from the static sectii list, which must already be set.
		final ProductTreePanel treepanel_left = new ProductTreePanel(sectii);
		// build the tree and add it
		final JScrollPane tree_panel = new JScrollPane();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weighty = 1;
		JTree tree = buildTree(treepanel_left);
		tree.setFocusable(false);
		tree_panel.setViewportView(tree);
		tree_panel.setFocusable(false);
		treepanel.add(tree_panel, gbc);
		gbc.gridy++;
		gbc.weighty = 0;
		JButton refreshButton = new JButton("Refresh");
		// The refresh listener receives the scroll pane and the tree panel so it can rebuild the
		// tree in place.
		refreshButton.addActionListener(new TreeRefreshListener2(this, tree_panel,
				treepanel_left));
		treepanel.add(refreshButton, gbc);
		refreshButton.setFocusable(false);
		return treepanel;
	}

	/**
	 * Reloads the product list from sectii and adds a new mouse listener to the tree it returns;
	 * each call adds one more listener to that tree.
	 */
	final JTree buildTree(ProductTreePanel treepanel_left) {
		treepanel_left.refreshProductList(sectii);
		JTree tree = treepanel_left.getProductTree();
		tree.addMouseListener(new ProductTreeMouseListener2(this));
		return tree;
	}

	/**
	 * Label and value pairs go on successive rows; the right inset of 20 separates each label from
	 * its value.
	 */
	private JPanel getUpPanel() {
		JPanel upPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 2, 2, 20);
		gbc.weighty = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		upPanel.add(comandaLabel, gbc);
		gbc.gridx++;
		gbc.weightx = 1;
		upPanel.add(comandaValue, gbc);

		gbc.gridy++;
		gbc.gridx = 0;
		gbc.weightx = 0;
		upPanel.add(promoLabel, gbc);
		gbc.gridx++;
		gbc.weightx = 1;
		upPanel.add(promoText, gbc);

		gbc.gridy++;
		gbc.gridx = 0;
		gbc.weightx = 0;
		upPanel.add(clientLabel, gbc);
		gbc.gridx++;
		gbc.weightx = 1;
		upPanel.add(clientText, gbc);

		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 0;
		upPanel.add(codLabel, gbc);
		gbc.gridx++;
		gbc.weightx = 1;
		upPanel.add(codValue, gbc);
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 0;
		upPanel.add(denumireLabel, gbc);
		gbc.gridx++;
		gbc.weightx = 1;
		upPanel.add(denumireValue, gbc);
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 0;
		upPanel.add(pretLabel, gbc);
		gbc.gridx++;
		gbc.weightx = 1;
		upPanel.add(pretValue, gbc);
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 0;
		upPanel.add(cantitateLabel, gbc);
		gbc.gridx++;
		gbc.weightx = 1;
		upPanel.add(cantitateValue, gbc);

		// The optional search row spans both columns, under the quantity row.
		if (VpConfig.getInstance().touch2ShowProductsFilter) {
			gbc.gridy++;
			gbc.gridx = 0;
			gbc.gridwidth = 2;
			upPanel.add(getProductSearchPanel(), gbc);
		}

		// Keystrokes are read only while this panel has focus, which is why it is made focusable
		// and the other controls are not.
		upPanel.addKeyListener(new CashRegisterKeyListener(this));
		upPanel.setFocusable(true);
		// A titled border whose title is just "-".
		Border b = new TitledBorder("-");
		upPanel.setBorder(b);
		return upPanel;
	}

	/**
	 * Touch-style entry: a filterable product combo, a virtual keyboard button, a quantity field
	 * and an add button, with the add button also reachable through Alt+A.
	 */
	private JPanel getProductSearchPanel() {
		JPanel productPanel = new JPanel(new GridBagLayout());
		GridBagConstraints prodGbc = new GridBagConstraints();
		prodGbc.fill = GridBagConstraints.HORIZONTAL;
		prodGbc.anchor = GridBagConstraints.CENTER;
		prodGbc.insets = new Insets(2, 2, 2, 2);
		prodGbc.weighty = 0;
		prodGbc.gridx = 0;
		prodGbc.gridy = 0;
		productPanel.add(new JLabel(LangRoAll.produs), prodGbc);
		prodGbc.weightx = 1;
		prodGbc.gridx++;
		// Config flag passed to the combo to choose partial matching when searching.
		boolean usePartialMatch = Config.getInstance()
				.getBoolean("XComboSearchInProduct");
		produseCombo = new XComboBox(new FilterableComboBoxModel(
				NomeclaturaLogic.getInstance().getPowerSearchProducts(-1)),
				usePartialMatch);

		// ensure there's enough space in our combo box
		produseCombo
				.setPrototypeDisplayValue("111111111111111111111111111111111");
		// The focus listener on the combo calls back into this panel.
		produseCombo.addFocusListener(new ProduseComboFocusListener(this));
		productPanel.add(produseCombo, prodGbc);

		prodGbc.gridx++;
		JButton keyboardButton = new JButton("KBD");
		keyboardButton.addActionListener(new VirtualKeyboardListener2(this));
		productPanel.add(keyboardButton, prodGbc);

		prodGbc.weightx = 0;
		prodGbc.gridx++;
		productPanel.add(new JLabel(LangRoAll.cantitate), prodGbc);
		prodGbc.weightx = 1;
		prodGbc.gridx++;
		// Five columns wide; the add listener reads the quantity from this field.
		final JTextField cantitateTextField = new JTextField(5);
		// When user focuses on quantity panel
		cantitateTextField.addFocusListener(new TextFieldFocusListener(this,
				cantitateTextField));
		productPanel.add(cantitateTextField, prodGbc);
		prodGbc.weightx = 0;
		prodGbc.gridx++;
		final JButton productPanelAddButton = new JButton(LangRoAll.adauga);
		// The add action receives the quantity field so it can read the amount typed there.
		productPanelAddButton.addActionListener(new AddProductListener(this,
				cantitateTextField));

		// add mnemonic
		productPanelAddButton.setMnemonic(KeyEvent.VK_A);

		productPanel.add(productPanelAddButton, prodGbc);

		// As focus cycle root with this policy, tabbing moves only among this panel's controls in
		// the policy's order.
		FocusOrderPolicy policy = new FocusOrderPolicy(this, cantitateTextField,
				productPanelAddButton);
		productPanel.setFocusCycleRoot(true);
		productPanel.setFocusTraversalPolicy(policy);
		return productPanel;
	}

	/**
	 * The order table's scroll pane takes all extra height, while the total and action rows keep
	 * their natural height.
	 */
	private JPanel getRightPanel() {
		JPanel rightPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridx = 0;
		gbc.gridy = 0;
		rightPanel.add(new JScrollPane(_orderTable), gbc);
		gbc.gridy++;
		gbc.weighty = 0;
		rightPanel.add(buildTotalPanel(), gbc);
		// The action row gets a small horizontal weight and fills horizontally.
		gbc.weightx = 0.2;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;
		gbc.gridy++;
		rightPanel.add(buildActiuniPanel(), gbc);
		rightPanel.setFocusable(false);
		return rightPanel;
	}

	/**
	 * Every button is added in one row, and gridx is advanced only for buttons that are added, so
	 * hidden buttons leave no empty cells.
	 */
	private JPanel buildActiuniPanel() {
		JPanel actiuniPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weighty = 1;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.gridy = 0;
		gbc.gridx = 0;
		actiuniPanel.add(ospatarBtn, gbc);
		if (VpConfig.getInstance().mouseShowFidelitateButton) {
			gbc.gridx++;
			actiuniPanel.add(fidelitateBtn, gbc);
		}

		if (VpConfig.getInstance().showClientButton) {
			gbc.gridx++;
			actiuniPanel.add(clientButton, gbc);
		}
		if (VpConfig.getInstance().showFacturaButton) {
			gbc.gridx++;
			actiuniPanel.add(facturareButton, gbc);
		}
		if (VpConfig.getInstance().showPromoButton) {
			gbc.gridx++;
			actiuniPanel.add(promotieButton, gbc);
		}
		final CashRegisterMain theInstance = this;
		if (VpConfig.getInstance().showIncarcaContButtons) {
			// get all account types
			Vector tipuriCont = ClientLogic.getInstance().getAllConturi();
			// One load button per account type, each with its own listener that carries the type.
			for (int i = 0; i < tipuriCont.size(); i++) {
				gbc.gridx++;
				TipCont tip = (TipCont) tipuriCont.elementAt(i);
				JButton incarcaContButton = new JButton("Incarca " + tip.getLabel());
				AccountLoadListener2 listener2 = new AccountLoadListener2(this,
						theInstance, tip);
				incarcaContButton.addActionListener(listener2);
				incarcaContButton.setFocusable(false);
				actiuniPanel.add(incarcaContButton, gbc);
			}
		}

		// The import listener is attached only here, so the button does nothing unless this flag
		// is set.
		if (VpConfig.getInstance().keysShowIncarcaVanzariButton) {
			ImportXmlSalesListener importXmlSalesListener = new ImportXmlSalesListener(
					this, theInstance);
			incarcaVanzariButton.addActionListener(importXmlSalesListener);
			gbc.gridx++;
			actiuniPanel.add(incarcaVanzariButton, gbc);
		}
		// an input module for cash is present
		if (logic.getCashRegister().numerarInputReady()) {
			// Shown only when the cash register reports that its cash input is ready.
			gbc.gridx++;
			actiuniPanel.add(incarcaCasaButton, gbc);
		}

		if (VpConfig.getInstance().showPriceButton) {
			gbc.gridx++;
			actiuniPanel.add(priceBtn, gbc);
		}

		if (VpConfig.getInstance().showAdminButton) {
			gbc.gridx++;
			actiuniPanel.add(adminBtn, gbc);
		}
		if (VpConfig.getInstance().showSearaButton) {
			gbc.gridx++;
			actiuniPanel.add(searaBtn);
		}

		actiuniPanel.setBorder(new TitledBorder(LangRoAll.actiuni));
		return actiuniPanel;
	}

	/**
	 * Lays out, from left to right, the total label, the total value, the payment panel from the
	 * payment provider, and an empty filler label.
	 */
	private JPanel buildTotalPanel() {
		JPanel totalPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weighty = 1;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.gridx = 0;
		JLabel tot = new JLabel(LangRoAll.total);
		totalPanel.add(tot, gbc);
		gbc.gridx++;
		total = new JLabel("");
		totalPanel.add(total, gbc);

		// Must exist before any total update, since updateTotalNoCommit passes it to the payment
		// provider; building it in the constructor's layout step ensures that.
		opInterface = new PaymentOperations2(this);

		// we use this interface since the calls from payment provider are
		// returned to us
		// through this interface
		gbc.gridx++;
		// this is where it goes
		totalPanel.add(TipPlataProvider.getInstance().buildPlatiPanel(this,
				opInterface), gbc);

		// The empty label with weight 1 takes the spare width so the other cells stay on the left.
		gbc.weightx = 1;
		gbc.gridx++;
		totalPanel.add(new JLabel(""), gbc);

		totalPanel.setBorder(new TitledBorder(LangRoAll.total));
		return totalPanel;
	}

	/**
	 * Gives focus to the upper panel so that its key listener receives the keys.
	 */
	public void focus() {
		up.requestFocus();
		// ensure code field focus
		up.setFocusCycleRoot(true);
	}

	/**
	 * handleKey sends every key it does not handle here, so any character, not only digits, is
	 * appended to the field of the current mode.
	 */
	private void digitPressed(char c) {
		switch (modLucru) {
		case MOD_COD:
			// Unless the configuration waits for Enter, the product is looked up again after each
			// character, so a name and price appear as soon as the typed prefix is a full code.
			codValue.setText(codValue.getText() + c);
			if (!VpConfig.getInstance().keysWaitForEnter) {
				updateProductTextCommit();
			}
			break;
		case MOD_CANTITATE:
			// The new text is parsed into cantitate at once, provided it is a valid float.
			cantitateValue.setText(cantitateValue.getText() + c);
			updateCantitateText();
			break;
		}
	}

	/**
	 * Runs the lookup in its own transaction: commit on success, log and roll back on
	 * SQLException, and release the connection in every case.
	 */
	final void updateProductTextCommit() {
		try {
			updateProductTextNoCommit();
			ConnectionPool.getInstance().commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				ConnectionPool.getInstance().rollBack();
			} catch (SQLException ex) {
				Logger.logException(this, ex);
			}
			return;
		} finally {
			ConnectionPool.getInstance().releaseConnection();
		}

	}

	/**
	 * Resolves the typed code to a product and price and resets the quantity. For example, a code
	 * that matches gives quantity 1, its name, and its price with two decimals, while an unknown
	 * code clears both fields and sets quantity to 0.
	 */
	private void updateProductTextNoCommit() throws SQLException {

		String codbare = codValue.getText();
		cantitate = 1;

		// A scale barcode holds both the weight and the product code, so the quantity comes from
		// the barcode and only the extracted code is looked up.
		if (Utils.isCodCantar(codbare)) {
			cantitate = (float) Utils.getCantarCantitate(codbare);
			codbare = Utils.getCantarCodBare(codbare);
		}
		// Replaced on every lookup; it is null when no product has this barcode.
		identified = NomeclaturaLogic.getInstance()
				.getProductByCodBareNoCommit(codbare);
		if (identified != null) {
			denumireValue.setText(identified.getName());
			// get pret
			float pret = logic.getPriceForProductNoCommit(identified.getId(),
					DateUtils.getCurrentTimestamp());
			// The price is taken for the current timestamp.
			pretValue.setText(Utils.getString2Decimals(pret));
		} else {
			denumireValue.setText("");
			pretValue.setText("");
			// A zero quantity makes the quantity field empty in code mode.
			cantitate = 0;
			// The warning only appears when the configuration waits for Enter and the code is not
			// empty, so the per-character lookups, which miss on partial codes, raise no dialog.
			if (codbare.length() > 0 && VpConfig.getInstance().keysWaitForEnter) {
				if (VpConfig.getInstance().keysWarningIfProductNotFound) {
					DialogUtils.errorDialog(GuiUtils.currentFrame,
							"Cod de bare incorect. Introduceti codul intern",
							"Cod bare incorect");
					codValue.setText("");
				}
			}
		}
		// Any price set by hand is dropped on each lookup; the Enter handler restores it when the
		// same product is found again.
		pretCurent = -1;
		updateCantitateText();
	}

	/**
	 * Moves the quantity in a direction that depends on the mode. In code mode the value goes to
	 * the field with three decimals, or the field is cleared when it is not above 0. In quantity
	 * mode the typed text goes to cantitate, and text that is not a valid float leaves cantitate
	 * unchanged.
	 */
	private void updateCantitateText() {
		switch (modLucru) {
		case MOD_COD:
			if (cantitate > 0) {
				cantitateValue.setText(Utils.getString3Decimals(cantitate));
			} else {
				cantitateValue.setText("");
			}
			break;
		case MOD_CANTITATE:
			String dispvalue = cantitateValue.getText();
			if (Validators.correctFloat(dispvalue)) {
				cantitate = Float.parseFloat(dispvalue);
			}
			break;
		}
	}

	/**
	 * Does nothing for an index with no mapped table; for example, F4 with only two used tables
	 * leaves the screen as it is.
	 */
	private void switchTable(int idx) {
		Table table = (Table) tables.get(idx);
		if (table == null) {
			return;
		}

		Order order = (Order) orders.get(idx);
		// keep track of the current index
		comandaCurenta = idx;
		// update comandaValue
		comandaValue.setText((idx + 1) + "");
		// get all the order items
		if (order != null) {
			// The rows are reloaded from the database, with cumulateSales choosing cumulated or
			// individual sales, and the display client is switched to this order.
			_orderTableModel.updateTable(logic.getSales(order.getId(),
					cumulateSales, -1, new ScreenSaleInterface()));
			// notify the afisaj client
			RestLogic.getInstance().switchAfisajClientOrderCommit(order.getId());
		} else {
			_orderTableModel.clear();

			// remove any order from afisaj client
			RestLogic.getInstance().switchAfisajClientOrderCommit(-1);
			// With no order in this slot the table is emptied, the display client gets -1, and the
			// payment label is cleared.
			TipPlataProvider.getInstance().cleanPlatiLabel1();
		}

		updateTotalCommit();
		setPromotionText();
		setClientText();
	}

	/**
	 * Dispatches one key. It prompts for a login while no waiter is set, and ignores every key
	 * while the current slot has no table, which is the case before doStuff.
	 */
	final void handleKey(int keyCode, char keyChar) {
		// force user login before any operation
		if (waiter == null) {
			loginUser();
		}
		if (getTable() == null) {
			return;
		}
		switch (keyCode) {
		case KeyEvent.VK_ENTER: {
			// In this mode the lookup happens only on Enter, not after each character.
			if (VpConfig.getInstance().keysWaitForEnter) {
				// if is this mode we wait for product code on enter
				Product previous = identified;
				// Saved first because the lookup resets pretCurent to -1.
				float pretManual = pretCurent;
				updateProductTextCommit();
				// a price set by hand for this same product is kept
				if (identified != null && previous != null && identified.getId() == previous.getId()) {
					pretCurent = pretManual;
				}
			}
			if (identified != null) {
				// products in the undefined category cannot be sold
				if (identified.getIdCategorie() == idCategorieUndefined) {
					// The code is cleared and looked up again, which resets the product fields.
					DialogUtils.errorDialog(GuiUtils.currentFrame,
							"Categorie nedefinita. Consultati gestionarul!",
							LangRoAll.nuPotContinua);
					codValue.setText("");
					// leave the product editable
					updateProductTextCommit();
				} else if (Validators.correctFloat(cantitateValue.getText())) {

					// Reached only when Validators.correctFloat accepts the quantity text, which
					// bonComanda then parses.
					bonComanda();
				} else {
					// clear cantitate field
					cantitateValue.setText("");
				}
			}
			break;
		}
		// Deletes the last character of the field in the current mode; on an empty field nothing
		// changes.
		case KeyEvent.VK_BACK_SPACE:
			switch (modLucru) {
			case MOD_COD:
				String cod = codValue.getText();
				if (cod.length() > 0) {
					cod = cod.substring(0, cod.length() - 1);
					codValue.setText(cod);
				}
				break;
			case MOD_CANTITATE:
				String cant = cantitateValue.getText();
				if (cant.length() > 0) {
					cant = cant.substring(0, cant.length() - 1);
					cantitateValue.setText(cant);
				}
				break;
			}
			// As with typed characters, the lookup is repeated at once unless the configuration
			// waits for Enter.
			if (!VpConfig.getInstance().keysWaitForEnter) {
				updateProductTextCommit();
			}
			break;
		// F1 to F4 select slots 0 to 3, so only the first four tables can be reached from the
		// keyboard.
		case KeyEvent.VK_F1:
			switchTable(0);
			break;
		case KeyEvent.VK_F2:
			switchTable(1);
			break;
		case KeyEvent.VK_F3:
			switchTable(2);
			break;
		case KeyEvent.VK_F4:
			switchTable(3);
			break;
		// F11 asks the logic to recompute the prices of the current order, then reloads its rows.
		case KeyEvent.VK_F11:
			recomputePrices();
			break;
		// The numpad * key switches to quantity entry, and Escape switches back to code entry.
		case KeyEvent.VK_MULTIPLY:
			switchMode(MOD_CANTITATE);
			break;
		case KeyEvent.VK_ESCAPE:
			switchMode(MOD_COD);
			break;
		case KeyEvent.VK_ADD:
			// increase quantity by 1
			if (identified != null) {
				// Works only once a product is identified; for example, 1 becomes 2, shown in code
				// mode as three decimals.
				cantitate += 1;
				updateCantitateText();
			}
			break;
		case KeyEvent.VK_SUBTRACT:
			// decrease quantity by 1
			if (identified != null) {
				// Clamped at 0, so for example 0.5 minus 1 gives 0, not a negative quantity.
				cantitate -= 1;
				if (cantitate < 0)
					cantitate = 0;
				updateCantitateText();
			}
			break;
		// F9 settles the order with fiscal set to false, and F12 with fiscal set to true.
		case KeyEvent.VK_F9:
			notaDePlata(false);
			break;
		case KeyEvent.VK_F12:
			notaDePlata(true);
			break;
		// F5 to F8 press the payment provider's buttons 0 to 3.
		case KeyEvent.VK_F5:
			TipPlataProvider.getInstance().pushButton(0);
			break;
		case KeyEvent.VK_F6:
			TipPlataProvider.getInstance().pushButton(1);
			break;
		case KeyEvent.VK_F7:
			TipPlataProvider.getInstance().pushButton(2);
			break;
		case KeyEvent.VK_F8:
			TipPlataProvider.getInstance().pushButton(3);
			break;
		// Everything else is treated as typed input for the active field.
		default:
			digitPressed(keyChar);
		}
	}

	/**
	 * modLucru is assigned only at the end, so when entering quantity mode from code mode,
	 * updateCantitateText still runs the code-mode branch; with cantitate at 0 it clears the
	 * field, and typing starts from empty.
	 */
	private void switchMode(final int mod) {
		switch (mod) {
		case MOD_COD:
			codLabel.setForeground(Color.RED);
			cantitateLabel.setForeground(Color.BLACK);
			break;
		case MOD_CANTITATE:
			codLabel.setForeground(Color.BLACK);
			cantitateLabel.setForeground(Color.RED);
			cantitate = 0;
			updateCantitateText();
			break;
		}
		modLucru = mod;
	}

	/**
	 * Transaction wrapper around createOrderIfNullNotCommit, following the same commit, rollback
	 * and release pattern.
	 */
	final void createOrderIfNullCommit() {
		try {
			createOrderIfNullNotCommit();
			ConnectionPool.getInstance().commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				ConnectionPool.getInstance().rollBack();
			} catch (SQLException ex) {
				Logger.logException(this, ex);
			}
			return;
		} finally {
			ConnectionPool.getInstance().releaseConnection();
		}
	}

	/**
	 * if current order is null, create a new one. also creates the link
	 */
	private void createOrderIfNullNotCommit() throws SQLException {
		// Does nothing while no waiter is logged in, so callers must check getOrder again
		// afterwards, as bonComanda does.
		if (getOrder() == null) {
			if (waiter != null) {
				// The new order is opened for the current slot's table and the waiter's id.
				Order tmp = logic.newOrderNoCommit(getTable().getId().intValue(),
						waiter.getId(), false);
				setOrderNoCommit(tmp);
			}
		}
	}

	/**
	 * Stores or removes the current slot's order in its own transaction.
	 */
	public void setOrderCommit(Order order) {
		try {
			setOrderNoCommit(order);
			ConnectionPool.getInstance().commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				ConnectionPool.getInstance().rollBack();
			} catch (SQLException ex) {
				Logger.logException(this, ex);
			}
			return;
		} finally {
			ConnectionPool.getInstance().releaseConnection();
		}
	}

	/**
	 * Keys on comandaCurenta, so callers must set the slot index first; a null order removes the
	 * slot's entry, and the display client is switched to the order's id or to -1.
	 */
	private void setOrderNoCommit(Order order) throws SQLException {
		if (order != null) {
			orders.put(comandaCurenta, order);
			RestLogic.getInstance().switchAfisajClientOrderNoCommit(order.getId());
		} else {
			orders.remove(comandaCurenta);
			RestLogic.getInstance().switchAfisajClientOrderNoCommit(-1);
		}
	}

	/**
	 * Sells the identified product in the quantity typed in the field.
	 */
	final void bonComanda() {
		float cantitate = Float.parseFloat(cantitateValue.getText());
		bonComanda(identified, cantitate);
	}

	/**
	 * Records one sale in a single transaction, which is committed only at the end: it checks that
	 * the day is open, opens an order if needed, builds and stores the sale, resets the entry
	 * fields, adds the reloaded sale to the table and refreshes the total.
	 */
	final void bonComanda(Product prod, float cantitate) {
		final boolean reserved = false;

		try {
			if (EventsLogic.getInstance().isDayOpenNoCommit(1)) {
				// make sure there's a current order
				createOrderIfNullNotCommit();
				// With no waiter no order can be created, so the method returns without
				// committing; the finally block still releases the connection.
				if (getOrder() == null) {
					return;
				}
				Vector prodsToAdd = new Vector();
				Sale vc = null;
				long timestamp = System.currentTimeMillis();
				String notite = null;
				String utilizator = null;
				// A price set by hand, which is anything other than -1, is passed to the sale;
				// otherwise the sale is built without a price argument.
				if (pretCurent != -1)
					vc = logic.buildSaleNoCommit(prod, 0, cantitate, notite, -1, -1,
							-1, -1, -1, timestamp, pretCurent, "");
				else
					vc = logic.buildSaleNoCommit(prod, 0, cantitate, notite, -1, -1,
							-1, -1, -1, timestamp);
				prodsToAdd.add(vc);
				// The section is found from the product's category and passed along with the sale.
				Sectie sectie = NomeclaturaLogic.getInstance()
						.getSectieByCategoryIdNoCommit(prod.getIdCategorie());
				// The sale is recorded under the user stored on the order.
				logic.productsSoldNoCommit(prodsToAdd, getOrder(), getTable(),
						sectie, reserved, null, null, getOrder().getUser());
				// clear numbers and do it again

				codValue.setText("");
				// With the code now empty, this lookup clears identified, the name and the price,
				// sets the quantity to 0, and shows no warning.
				updateProductTextNoCommit();
				updateCantitateText();
				// update table view
				float pretVechi = 0;

				// reload the recently created sale
				Sale vcNou = logic.reloadSaleNoCommit(vc.getFirstIdSale(),
						vc.getIdOrder());
				// The reloaded sale gets the product and section names from the sale built above
				// before it is added to the table model.
				vcNou.setProductName(vc.getProductName());
				vcNou.setSectieName(vc.getSectieName());
				_orderTableModel.addSale(vcNou);
				// Each sale ends in code mode, ready for the next barcode.
				switchMode(MOD_COD);
				// The total is computed from the model, which now holds the new row, and the
				// payment labels are refreshed before the commit.
				updateTotalNoCommit();
				ConnectionPool.getInstance().commit();
				// select last
				_orderTable.changeSelection(_orderTableModel.getRowCount() - 1, 0,
						false, false);

			} else {
				// When the day is not open, an error is shown and the transaction is rolled back.
				DialogUtils.errorDialog(this,
						LanguageLogic.utils_events_openDayPlease,
						LanguageLogic.utils_cannotContinue);
				ConnectionPool.getInstance().rollBack();
			}

		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				ConnectionPool.getInstance().rollBack();
			} catch (SQLException ex) {
				Logger.logException(this, ex);
			}
			return;
		} finally {
			ConnectionPool.getInstance().releaseConnection();
		}
	}

	/**
	 * recompute the prices of the current order and reload its sales
	 */
	final void recomputePrices() {
		// Without a current order there is nothing to recompute and the table is left as it is.
		if (getOrder() != null) {
			Vector saleList = null;
			try {
				logic.recomputePricesNoCommit(getOrder());
				// Rows are fetched unsorted here and sorted after the connection has been
				// released.
				saleList = logic.getSalesNoCommitNoSort(getOrder().getId(),
						cumulateSales, -1, new ScreenSaleInterface(), -1);
				updateTotalNoCommit();
				ConnectionPool.getInstance().commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
				try {
					ConnectionPool.getInstance().rollBack();
				} catch (SQLException ex) {
					Logger.logException(this, ex);
				}
			} finally {
				ConnectionPool.getInstance().releaseConnection();
			}
			Collections.sort(saleList);
			_orderTableModel.updateTable(saleList);
		}
	}

	/**
	 * Settles the current order in this sequence: mark it for payment, print the receipt with the
	 * fiscal flag, close it, then clear the slot and refresh the total, promotion and client
	 * labels.
	 */
	private void notaDePlata(boolean fiscal) {
		Order order = getOrder();
		if (order == null) {
			return;
		}

		logic.laPlataOrder(order, getTable(), fiscal, null);
		logic.printBonFiscal(order, fiscal, -1);
		logic.closeOrder(order);
		_orderTableModel.clear();
		// clear the order
		setOrderCommit(null);
		// cleanup plati label
		TipPlataProvider.getInstance().cleanPlatiLabel1();
		updateTotalCommit();
		setPromotionText();
		setClientText();
	}

	/**
	 * A successful login replaces the waiter and loads every open order into its slot; a failed
	 * one shows an error and leaves the waiter as it was.
	 */
	final void loginUser() {
		User user = UsersLogic.getInstance().requestWaiterLogin(
				GuiUtils.currentFrame,
				VpConfig.getInstance().allowPasswords,
				VpConfig.getInstance().requestPasswordForWaitersSelection);
		if (user != null) {
			waiter = user;
			recoverOpenOrder(waiter);
		} else {
			DialogUtils.errorDialog(this,
					"Utilizator sau parola incorecte", LangRoAll.nuPotContinua);
		}
	}

	private void recoverOpenOrder(User waiter) {
		// Clears the payment label before any order is loaded.
		TipPlataProvider.getInstance().cleanPlatiLabel1();
		// Every table with an open order is written into the screen slot of that table, then the
		// screen shown before login is restored.
		int current = comandaCurenta;
		for (Iterator iter = allTables.iterator(); iter.hasNext();) {
			Table tab = (Table) iter.next();
			Order order = logic.getOpenOrderAtTable(tab);
			if (order != null) {
				// set the open order on the screen of its table
				comandaCurenta = allTables.indexOf(tab);
				setOrderCommit(order);
				// get all the items
				switchTable(comandaCurenta);
			}
		}
		// Restoring the saved index also redraws that slot, whether or not it had an open order.
		switchTable(current);

		setPromotionText();
		setClientText();
	}

	private void updateTotal() {
		try {
			updateTotalNoCommit();
			ConnectionPool.getInstance().commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				ConnectionPool.getInstance().rollBack();
			} catch (SQLException ex) {
				Logger.logException(this, ex);
			}
			return;
		} finally {
			ConnectionPool.getInstance().releaseConnection();
		}
	}

	final void updateTotalCommit() {
		try {
			updateTotalNoCommit();
			ConnectionPool.getInstance().commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				ConnectionPool.getInstance().rollBack();
			} catch (SQLException ex) {
				Logger.logException(this, ex);
			}
			return;
		} finally {
			ConnectionPool.getInstance().releaseConnection();
		}
	}

	/**
	 * The total comes from the rows in the table model; payment labels are updated only when the
	 * slot has an order.
	 */
	private void updateTotalNoCommit() throws SQLException {
		String stringTotal = Utils.getString2Decimals(_orderTableModel.getTotal());
		total.setText(stringTotal);
		if (getOrder() != null) {
			Vector records = logic
					.getPlatiForOrderNoCommit(getOrder().getId());
			TipPlataProvider.getInstance().updatePlatiLabels(records, opInterface);
		}
	}

	/**
	 * Delegates the administrator login to the shared GUI helper.
	 */
	final void doAdminLogin() {
		GuiUtilsRest.doAdminLogin(RestLogic.getInstance());
	}

	// db call needed
	// ALL tables in the list of used locations
	public Vector getUsedTables() {
		Vector retval = new Vector();
		// Looks up the configured location names; an empty result triggers the fallback below.
		Vector loc = logic.getLocationsByLocationNames(locations);
		// fall back to all locations
		if (loc.size() == 0) {
			loc = logic.getLocations();
		}

		for (Iterator iter = loc.iterator(); iter.hasNext();) {
			Location l = (Location) iter.next();
			// Tables of every selected location are collected in location order, and that order
			// defines the slot indices.
			Vector tmp = logic.getTablesByLocation(l.getId());
			retval.addAll(tmp);
		}
		return retval;
	}

	/**
	 * Entry point after construction, which must run before keys have any effect: it focuses the
	 * entry panel, starts in code mode, maps each used table to a slot and shows slot 0.
	 */
	public void doStuff() {
		// put focus and start listening
		focus();
		// assume keyboard nature
		switchMode(MOD_COD);
		allTables = getUsedTables();
		// With no tables the map stays empty, so handleKey returns early for every key.
		if (allTables.size() == 0) {
			DialogUtils.errorDialog(this, "Adaugati o masa",
					LangRoAll.nuPotContinua);
		} else {
			// map each used table to a screen index
			for (int i = 0; i < allTables.size(); i++) {
				Table table = (Table) allTables.elementAt(i);
				// add to the map <idx,Table>
				tables.put(i, table);
			}
			// initialize the first tab
			comandaCurenta = 0;
			// Shows the first slot, loading its order if one is already stored.
			switchTable(comandaCurenta);
		}
	}
}
