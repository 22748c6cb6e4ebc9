package ro.ixsanix.restaurant.gui.orders;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultTreeCellRenderer;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.nomenclatura.gui.ProductPicturePanel;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.restaurant.gui.touch2.TipPlataPanelInterface;
import ro.ixsanix.restaurant.gui.touch2.TipPlataPanelNew;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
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
import ro.ixsanix.utils.gui.JMultilineLabel;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.keypad.VirtualKeypad2;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.licensing.LicenseManager;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.multilanguage.LanguageLogic;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;

/**
 * Interface for providing a fast mechanism for waiters to introduce their orders
 * into the system.
 * <p/>
 * This implementation makes heavy use of keyboard keys, and also supports
 * a barcode scanner
 */
public class KeysTouchMain extends ReflectedJPanel implements ScaleMessageConsumer, CleanupRequired
{
	/**
	 * Size of the top panel font
	 */
	private static final int TOP_PANEL_FONT_SIZE = 20;

	/**
	 * Size of the maximum width of the top panel multiline labels
	 */
	private static final int TOP_PANEL_MAX_TEXT_SIZE = 350;

	/**
	 * Size of the table font
	 */
	private static final int TABLE_FONT_SIZE = 20;

	/**
	 * Size of the popup menu font
	 */
	private static final int POPUP_FONT_SIZE = 25;

	/**
	 * Size of the products combo font
	 */
	private static final int PRODUCTS_COMBO_FONT_SIZE = 15;

	/**
	 * Size of the divider
	 */
	private static final int DIVIDED_SIZE = 20;

	/**
	 * Weight of the divider
	 */
	private static final double DIVIDER_WEIGHT = 0.4;

	/**
	 * Size of the font used in the product tree
	 */
	private static final int PRODUCT_TREE_FONT_SIZE = 15;

	/**
	 * Size of the scrollbar for the products
	 */
	private static final int SCROLLBAR_SIZE = 20;

	/**
	 * Size of the keypad font
	 */
	private static final int KEYPAD_FONT_SIZE = 25;

	/**
	 * If true, a clickable dot label is shown in the total panel
	 */
	private static boolean addWaiterName = true;

	/**
	 * Logic of this implementation
	 */
	RestLogic logic;

	/**
	 * Label which shows the value of the current code
	 */
	JLabel codValue;

	/**
	 * Labelul care arata cat e totalul
	 */
	private JLabel total;

	/**
	 * Labelul care arata cat e pretul produsului
	 */
	JLabel pretValue;

	/**
	 * Label which shows the value of the current applied promotion
	 */
	private JMultilineLabel promoValue;

	/**
	 * Label which shows the client of the current order
	 */
	private JMultilineLabel clientValue;

	/**
	 * Labelul care arata denumirea produsului
	 */
	private JMultilineLabel denumireValue;

	/**
	 * The sale table model
	 */
	KeysTableModel _orderTableModel = null;

	/**
	 * The sale table
	 */
	JTable _orderTable = null;

	/**
	 * The 'logged in' waiter
	 */
	User waiter;

	/**
	 * The currently identified product
	 */
	Product identified = null;

	/**
	 * The currently opened orders
	 */
	private Hashtable orders = new Hashtable();

	/**
	 * The tables used by this terminal
	 */
	private Hashtable tables = new Hashtable();

	/**
	 * Current slot in the tables
	 */
	int _currentSlot;

	/**
	 * The up panel, in case we have to focus
	 */
	JPanel up;

	/**
	 * Used location
	 */
	public static Vector locations;

	/**
	 * Used sections
	 */
	public static Vector sectii;

	/**
	 * Here we keep the all the tables used at this location
	 */
	private Vector allTables;

	/**
	 * True if the sales are cumulated
	 */
	boolean cumulateSales = false;

	/**
	 * Pretul introdus manual, -1 daca nu a fost introdus
	 */
	float pretCurent = -1;

	/**
	 * ID-ul categoriei care semnifica o categorie nedefinita
	 */
	private int idCategorieUndefined = -1;

	/**
	 * The products combo box
	 */
	XComboBox produseCombo;

	/**
	 * Model le pentru produse cu integrat filtru
	 */
	private FilterableComboBoxModel produseComboModel;

	/**
	 * The keypad
	 */
	VirtualKeypad2 kp;

	/**
	 * Button for adding the product typed into the codes field
	 */
	JButton productsAddButton;

	/**
	 * Button used in the products panel
	 */
	private JButton productsCancelButton;

	/**
	 * Button used in the products panel
	 */
	private JButton codButton;

	/**
	 * Button used in the products panel
	 */
	private JButton cantarButton;

	/**
	 * Butonul prin care se deschide panel-ul de comenzi
	 */
	private JButton comenzi;

	/**
	 * Flag care indica daca s-a facut clic pe butonul de citire de la cantar
	 */
	boolean readFromCantar = false;

	/**
	 * The product picture panel
	 */
	private ProductPicturePanel ppp;

	/**
	 * If true, we are in a return mode
	 */
	boolean isRetur = false;

	/**
	 * ID_ORDER of the sales that are returned
	 */
	private int idOrder = -1;

	/**
	 * Panel with payment option buttons
	 */
	private TipPlataPanelNew platiPanel;

	public KeysTouchMain()
	{
		logic = RestLogic.getInstance();
		// The static flag is read from config on each construction, so it must be set before
		// display builds the total panel.
		addWaiterName = Config.getInstance().getBoolean("keystouchshowdot");
		init();
		display();
		// A category named "UndefinedC" is optional; without it idCategorieUndefined stays -1, so
		// no product is blocked as undefined.
		Categorie autocomanda = NomeclaturaLogic.getInstance().getCategoryByName("UndefinedC");
		if(autocomanda != null) idCategorieUndefined = autocomanda.getId();
		RestLogic.getInstance().addScaleConsumer(this);
		new OrderTableResizer(this).start();
	}

	private void init()
	{
		codValue = new JLabel("");
		codValue.setFont(new Font(null, Font.PLAIN, TOP_PANEL_FONT_SIZE));
		denumireValue = new JMultilineLabel();
		denumireValue.setJustified(true);
		denumireValue.setMaxWidth(TOP_PANEL_MAX_TEXT_SIZE);
		denumireValue.setFont(new Font(null, Font.PLAIN, TOP_PANEL_FONT_SIZE));
		pretValue = new JLabel("");
		pretValue.setFont(new Font(null, Font.PLAIN, TOP_PANEL_FONT_SIZE));
		clientValue = new JMultilineLabel();
		clientValue.setFont(new Font(null, Font.PLAIN, TOP_PANEL_FONT_SIZE));
		promoValue = new JMultilineLabel();
		promoValue.setFont(new Font(null, Font.PLAIN, TOP_PANEL_FONT_SIZE));
		_orderTableModel = new KeysTableModel();
		_orderTable = new JTable(_orderTableModel);
		_orderTable.setFocusable(false);
		_orderTable.addMouseListener(new OrderTablePopupListener(this));
	}

	final Order getOrder(int s)
	{
		return ((Order) orders.get((Integer.valueOf(s))));
	}

	final Table getTable(int s)
	{
		return ((Table) tables.get((Integer.valueOf(s))));
	}

	/**
	 * Seteaza promotia in panoul de sus
	 */
	final void setPromotionText()
	{
		Order crt = getOrder(_currentSlot);
		if (crt != null)
		{
			Promotion promotion = PromotionLogic.getInstance().getPromotionById(crt.getIdPromotie());
			if (promotion != null)
			{
				String label = promotion.getLabel();
				promoValue.setText(label);
			}
			else
				promoValue.setText(" ");
		}
		else
			promoValue.setText(" ");
		// The protocol label overrides any promotion text set above.
		if (crt != null && crt.isProtocol())
			promoValue.setText(LangRoAll.protocol);
	}

	/**
	 * Displays the existing loyalty client
	 */
	final void setClientText()
	{
		if (getOrder(_currentSlot) != null)
		{
			Client c = ClientLogic.getInstance().getClientById(getOrder(_currentSlot).getIdClient());
			if (c != null)
			{
				clientValue.setText(c.toString() + " " + ClientLogic.getInstance().getDetaliiConturi(c.getId()));
				System.out.println(">> 1");
			}
			else
			{
				clientValue.setText(" ");
				System.out.println(">> 2");
			}
		}
		else
		{
			clientValue.setText(" ");
			System.out.println(">> 3");
		}
		showPremiiPosibile();
	}

	public void cleanup()
	{
	}

	private void display()
	{
		// the right component
		JPanel right = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;

		up = getUpPanel();
		c.weightx = 1;
		c.weighty = 0;
		c.gridx = 0;
		c.gridy = 0;
		right.add(up, c);
		c.weightx = 1;
		c.weighty = 1;
		c.gridx = 0;
		c.gridy = 1;
		right.add(getRightPanel(), c);

		JPanel left = getTreePanel();
		left.setFocusable(false);

		//now, assemble all together

		// We create a horizontal split pane with the tree panel on the left
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right);
		splitPane.setResizeWeight(DIVIDER_WEIGHT);
		splitPane.setDividerSize(DIVIDED_SIZE);
		splitPane.setOneTouchExpandable(true);
		splitPane.setFocusable(false);
		setLayout(new GridBagLayout());
		c.gridx = 0;
		c.gridy = 0;
		add(splitPane, c);
	}

	/**
	 * Builds the panel containing the products tree.
	 * The products are loaded in a tree structure reflecting the section/category/product structure.
	 *
	 * @return a panel for the products
	 */
	private JPanel getTreePanel()
	{
		JPanel _treePanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(0, 0, 0, 0);
		c.weightx = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.gridwidth = 2;
		Font font = new Font(null, Font.PLAIN, PRODUCT_TREE_FONT_SIZE);
		ProductTreePanel productTree = new ProductTreePanel(sectii, font);
		JScrollPane prodTreeScroll = new JScrollPane();
		c.gridx = 0;
		c.gridy = 0;
		c.weighty = 1;
		JTree tree = buildTree(productTree);
		tree.setFocusable(false);
		prodTreeScroll.setViewportView(tree);
		prodTreeScroll.setFocusable(false);
		GuiUtils.setScrollSize(prodTreeScroll, SCROLLBAR_SIZE);
		_treePanel.add(prodTreeScroll, c);
		c.gridy++;
		c.gridx = 0;
		c.weighty = 0;
		comenzi = new JButton("Comenzi");
		comenzi.addActionListener(new ComenziActionListener(this));
		comenzi.setFocusable(false);
		_treePanel.add(comenzi, c);
		c.gridwidth = 1;
		c.gridy++;
		JButton reload = new JButton("Refresh");
		reload.addActionListener(new TreeRefreshListener(this, prodTreeScroll, productTree));
		reload.setFocusable(false);
		_treePanel.add(reload, c);
		c.gridx++;
		JButton options = new JButton("Optiuni");
		options.addActionListener(new OptionsPopupListener(this, options));
		options.setFocusable(false);
		_treePanel.add(options, c);
		return _treePanel;
	}

	final void switchReturMode(boolean retur)
	{
		if (retur)
		{
			// Return mode starts only for an integer ID ORDER found in the database; on bad input
			// the current mode is kept.
			String idO = DialogUtils.inputDialog(KeysTouchMain.this, "", "Introduceti ID ORDER");
			if (!Validators.correctInteger(idO))
			{
				DialogUtils.errorDialog(KeysTouchMain.this, LangRoAll.valoareIncorecta, LangRoAll.nuPotContinua);
				return;
			}
			int id = Integer.parseInt(idO);
			if (RestLogic.getInstance().getOrderById(id) != null)
				idOrder = id;
			else
			{
				DialogUtils.errorDialog(KeysTouchMain.this, "ID ORDER negasit in baza de date", LangRoAll.nuPotContinua);
				return;
			}
		}
		else
			idOrder = -1;
		isRetur = retur;
	}

	/**
	 * Creates a popup menu with the various settings available
	 *
	 * @return the options popup menu
	 */
	final JPopupMenu buildOptiuniPopup()
	{
		final KeysTouchMain _this = this;
		Font f = new Font(null, Font.BOLD, POPUP_FONT_SIZE);
		JPopupMenu popup = new JPopupMenu();
		JMenuItem item;
		item = new JMenuItem(LangRoAll.utilizator);
		item.setFocusable(false);
		item.addActionListener(new LoginListener(this));
		item.setFont(f);
		popup.add(item);
		item = new JMenuItem("Tastatura");
		item.addActionListener(new VirtualKeyboardListener(this));
		item.setFont(f);
		popup.add(item);
		popup.add(new JSeparator());
		if (logic.getCashRegister().numerarInputReady())
		{
			item = new JMenuItem(LangRoAll.incarcaCasa);
			item.addActionListener(new LoadHouseCashListener(this, _this));
			item.setFont(f);
			popup.add(item);
		}
		popup.add(new JSeparator());
		if (VpConfig.getInstance().showKeysReturButton)
		{
			item = new JMenuItem(LangRoAll.retur);
			item.addActionListener(new ReturnModeToggleListener(this));
			item.setFont(f);
			popup.add(item);
		}
		if (VpConfig.getInstance().showAdminButton)
		{
			item = new JMenuItem(LangRoAll.administrare);
			item.addActionListener(new AdminLoginListener(this));
			item.setFont(f);
			popup.add(item);
		}
		item = new JMenuItem("Backup");
		item.addActionListener(new ForceBackupListener(this, _this));
		item.setFont(f);
		popup.add(item);
		if (VpConfig.getInstance().showSearaButton)
		{
			item = new JMenuItem(LangRoAll.seara);
			item.addActionListener(new SearaReportListener(this, _this));
			item.setFont(f);
			popup.add(item);
		}
		if (VpConfig.getInstance().showXButton)
		{
			item = new JMenuItem("X");
			item.addActionListener(new XReportListener(this));
			item.setFont(f);
			popup.add(item);
		}
		popup.add(new JSeparator());
		if (VpConfig.getInstance().showPromoButton)
		{
			item = new JMenuItem(LangRoAll.promotie);
			item.addActionListener(new FidelitatePromotionListener(this, _this));
			item.setFont(f);
			popup.add(item);
		}
		if (VpConfig.getInstance().showFidelitateButton)
		{
			item = new JMenuItem(LangRoAll.fidelitate);
			item.addActionListener(new CardFidelityListener(this, _this));
			item.setFont(f);
			popup.add(item);
		}
		if (VpConfig.getInstance().showProtocolButton)
		{
			item = new JMenuItem(LangRoAll.protocol);
			item.setFont(f);
			popup.add(item);
			item.addActionListener(new ProtocolToggleListener(this));
		}
		popup.add(new JSeparator());
		if (VpConfig.getInstance().showClientButton)
		{
			item = new JMenuItem(LangRoAll.client);
			ClientEditPanelFactory cepf = new ClientEditPanelFactory(this);
			item.addActionListener(new ClientSelectListener(this, _this, cepf));
			item.setFont(f);
			popup.add(item);
		}
		if (VpConfig.getInstance().showFacturaButton)
		{
			item = new JMenuItem(LangRoAll.factura);
			item.addActionListener(new AddFacturaListener(this, _this));
			item.setFont(f);
			popup.add(item);
		}
		popup.add(new JSeparator());
		if (VpConfig.getInstance().showPriceButton)
		{
			item = new JMenuItem(LangRoAll.pret);
			item.addActionListener(new SetPriceListener(this, _this));
			item.setFont(f);
			popup.add(item);
		}
		popup.add(new JSeparator());
		if (VpConfig.getInstance().showIncarcaContButtons)
		{
			Vector conturi = ClientLogic.getInstance().getAllConturi();
			for (int i = 0; i < conturi.size(); i++)
			{
				TipCont tipCont = (TipCont) conturi.elementAt(i);
				item = new JMenuItem("Incarca " + tipCont.getLabel());
				item.addActionListener(new AccountLoadListener(this, _this, tipCont));
				item.setFont(f);
				popup.add(item);
			}
		}
		popup.add(new JSeparator());
		if (VpConfig.getInstance().keysShowIncarcaVanzariButton)
		{
			item = new JMenuItem("Incarca vanzari din XML");
			item.addActionListener(new ImportXmlListener(this, _this));
			item.setFont(f);
			popup.add(item);
		}
		popup.add(new JSeparator());
		if (VpConfig.getInstance().bonFiscalPrintCodFiscal)
		{
			item = new JMenuItem("Cod Fiscal");
			item.addActionListener(new FiscalCodeListener(this, _this));
			item.setFont(f);
			popup.add(item);
		}
		popup.add(new JSeparator());
		item = new JMenuItem(LangRoAll.exit);
		item.addActionListener(new ExitConfirmListener(this, _this));
		item.setFont(f);
		popup.add(item);
		return popup;
	}

	private void showPremiiPosibile()
	{
		Order crt = getOrder(_currentSlot);
		if (crt != null)
		{
			Client c = ClientLogic.getInstance().getClientById(getOrder(_currentSlot).getIdClient());
			if (c != null)
			{
				float total = logic.getTotal(crt);
				Vector premii = logic.getPremiiForClient(c.getId(), total);
				if (premii.size() > 0)
				{
					String message = Utils.getStringForJDialogList(LangRoAll.premiiPosibile, "", premii);
					DialogUtils.okDialog(KeysTouchMain.this, message, LangRoAll.premiiPosibile);
				}
			}
		}
	}

	/**
	 * Builds the products tree
	 *
	 * @param prodTree panel containing a tree
	 * @return the product tree
	 */
	final JTree buildTree(ProductTreePanel prodTree)
	{
		prodTree.refreshProductList(sectii);
		JTree tree = prodTree.getProductTree();
		DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer) tree.getCellRenderer();
		renderer.setLeafIcon(null);
		renderer.setClosedIcon(null);
		renderer.setOpenIcon(null);
		tree.addMouseListener(new ProductTreeMouseListener(this));
		return tree;
	}

	/**
	 * Creates the keypad panel.
	 * <p/>
	 * It contains the quantity keypad and the code, scale, cancel and add buttons.
	 *
	 * @return the keypad
	 */
	private JPanel getKeypadPanel()
	{
		//first, create the main panel
		JPanel keypadPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.weighty = 0;
		c.gridheight = 1;
		c.gridwidth = 3;
		c.weightx = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 0;
		kp = new VirtualKeypad2(KEYPAD_FONT_SIZE, true, new Insets(1, 1, 1, 1), new Insets(7, 7, 7, 7), 1);
		TitledBorder tb = new TitledBorder("Alegere cantitate");
		kp.setBorder(tb);
		kp.setNumberEditable(true);
		Dimension kpd = new Dimension(220, 220);
		kp.setMinimumSize(kpd);
		kp.setMaximumSize(kpd);
		kp.setPreferredSize(kpd);
		kp.setSize(kpd);
		keypadPanel.add(kp, c);
		kp.addKeypadListener(new KeypadEnterListener(this));
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		c.gridy++;
		c.gridx = 0;
		codButton = new JButton("Cod");
		codButton.addActionListener(new KeypadValueAction(this));
		codButton.setFocusable(false);
		codButton.setMargin(new Insets(1, 1, 1, 1));
		keypadPanel.add(codButton, c);
		c.gridx++;
		cantarButton = new JButton("Cantar");
		cantarButton.addActionListener(new ReadFromScaleAction(this));
		cantarButton.setFocusable(false);
		cantarButton.setMargin(new Insets(1, 1, 1, 1));
		keypadPanel.add(cantarButton, c);
		if (!LicenseManager.getInstance().isFunctionLicensed("cantar")) cantarButton.setEnabled(false);
		c.gridx++;
		productsCancelButton = new JButton(LangRoAll.renunta);
		productsCancelButton.addActionListener(new ClearProductAction(this));
		productsCancelButton.setFocusable(false);
		productsCancelButton.setMargin(new Insets(1, 1, 1, 1));
		keypadPanel.add(productsCancelButton, c);
		c.weighty = 0;
		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 3;
		c.insets = new Insets(5, 2, 0, 2);
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		productsAddButton = new JButton(LangRoAll.adauga);
		productsAddButton.addActionListener(new AddProductActionListener(this));
		productsAddButton.setFocusable(false);
		keypadPanel.add(productsAddButton, c);
		keypadPanel.setBorder(new EtchedBorder());
		return keypadPanel;
	}

	/**
	 * Creates the up panel containing the codes
	 *
	 * @return the codes panel
	 */
	private JPanel getUpPanel()
	{
		//first, create the main panel
		JPanel up = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);

		c.weighty = 1;
		c.weightx = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		c.weighty = 0;
		up.add(getProductSearchPanel(), c);
		c.gridx = c.gridx + 2;
		c.gridheight = 5;
		up.add(getKeypadPanel(), c);
		c.gridwidth = 1;
		c.gridheight = 1;
		c.gridy++;
		c.gridx = 0;
		c.weighty = 0.2;
		c.anchor = GridBagConstraints.WEST;
		up.add(promoValue, c);
		promoValue.setBorder(new EtchedBorder());
		c.gridx++;
		c.anchor = GridBagConstraints.EAST;
		up.add(clientValue, c);
		clientValue.setBorder(new EtchedBorder());
		c.gridx = 0;
		c.gridy++;
		c.anchor = GridBagConstraints.WEST;
		up.add(codValue, c);
		codValue.setBorder(new EtchedBorder());
		c.gridx++;
		c.anchor = GridBagConstraints.EAST;
		up.add(pretValue, c);
		pretValue.setBorder(new EtchedBorder());
		c.weighty = 0.8;
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy++;
		c.anchor = GridBagConstraints.WEST;
		up.add(getProductNamePicturePanel(), c);
		up.addKeyListener(new KeyCodeListener(this));
		up.setFocusable(true);
		up.setBorder(new EtchedBorder());
		return up;
	}

	private JPanel getProductNamePicturePanel()
	{
		final JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.weighty = 1;
		c.weightx = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.BOTH;
		panel.add(denumireValue, c);
		denumireValue.setBorder(new EtchedBorder());
		if(VpConfig.getInstance().keysShowProductPicture)
		{
			c.weighty = 0;
			c.weightx = 0;
			c.anchor = GridBagConstraints.CENTER;
			c.fill = GridBagConstraints.NONE;
			ppp = new ProductPicturePanel(false, VpConfig.getInstance().productPictureDx);
			c.gridx++;
			panel.add(ppp, c);
		}
		return panel;
	}

	private JPanel getProductSearchPanel()
	{
		final JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(2, 2, 2, 2);
		c.weighty = 0;
		c.gridx = 0;
		c.gridy = 0;
		c.gridheight = 2;
		c.weightx = 1;
		boolean fc = Config.getInstance().getBoolean("XComboSearchInProduct");
		Vector model = new Vector();
		produseComboModel = new FilterableComboBoxModel(model);
		produseCombo = new XComboBox(produseComboModel, fc);
		refreshProduseCombo();
		produseCombo.setPrototypeDisplayValue("111111111111111111111111111111111");
		produseCombo.addFocusListener(new ComboFocusListener(this));
		produseCombo.setFont(new Font(null, Font.PLAIN, PRODUCTS_COMBO_FONT_SIZE));
		panel.add(produseCombo, c);
		panel.setBorder(new TitledBorder("Cauta produs dupa nume"));
		return panel;
	}

	/**
	 * Populates the products combo box with all the possible products
	 */
	final void refreshProduseCombo()
	{
		Vector produse = NomeclaturaLogic.getInstance().getPowerSearchProducts(-1, true);
		produseComboModel.refresh(produse);
	}

	/**
	 * Builds the right panel
	 * <p/>
	 * This basically contains the sale table, the payment buttons, and the total
	 * sale amount
	 *
	 * @return the panel
	 */
	private JPanel getRightPanel()
	{
		JPanel right = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.weighty = 1;
		c.gridx = 0;
		c.gridy = 0;
		right.add(new JScrollPane(_orderTable), c);
		c.gridy++;
		c.weighty = 0;
		JPanel totPan = buildTotalPanel();
		right.add(totPan, c);
		right.setFocusable(false);
		return right;
	}

	/**
	 * Checks if the given payment type is allowed
	 *
	 * @param tip    the payment type
	 * @param config config name
	 * @return true or false
	 */
	protected boolean isTipPlataAllowed(TipPlata tip, String config)
	{
		// An empty or missing config value allows every payment type; otherwise only labels in the
		// comma-separated list are allowed, compared without regard to case.
		String allowedTp = Config.getInstance().getString(config);
		if (Validators.correctString(allowedTp))
		{
			Vector tipuri = Utils.splitString(allowedTp, ',');
			for (int i = 0; i < tipuri.size(); i++)
			{
				String tp = (String) tipuri.elementAt(i);
				if (tp.equalsIgnoreCase(tip.getLabel()))
					return true;
			}
			return false;
		}
		return true;
	}

	private TipPlataPanelInterface buildPlatiInterface()
	{
		return new PaymentTypeListener(this);
	}

	/**
	 * Builds the payment options vector
	 *
	 * @param pi the payment panel interface
	 * @return the allowed payments
	 */
	private Vector getAllowedTipPlata(TipPlataPanelInterface pi)
	{
		Vector allTipuriPlata = TipPlataProvider.getInstance().getTipPlata();
		Vector tipuri = new Vector();
		for (int i = 0; i < allTipuriPlata.size(); i++)
		{
			TipPlata tipPlata = (TipPlata) allTipuriPlata.elementAt(i);
			if (pi.allowTipPlata(tipPlata))
				tipuri.add(tipPlata);
		}
		return tipuri;
	}

	/**
	 * Builds the panel used to display the total amount of the selected sales,
	 * as well as multiple payment types selection components
	 *
	 * @return the panel
	 */
	private JPanel buildTotalPanel()
	{
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.weighty = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.insets = new Insets(2, 2, 2, 2);
		c.gridy = 0;
		c.weightx = 0;
		c.gridx = 0;
		result.add(new JLabel(LangRoAll.total), c);
		c.gridx++;
		total = new JLabel("");
		result.add(total, c);

		KeysTouchMain _this = KeysTouchMain.this;
		TipPlataPanelInterface pi = buildPlatiInterface();
		Vector tipuri = getAllowedTipPlata(pi);

		//now, provide the support for several payments
		platiPanel = new TipPlataPanelNew(pi, tipuri, _this);
		c.gridx++;
		result.add(platiPanel, c);

		c.weightx = 1;
		c.gridx++;
		result.add(new JLabel(""), c);
		if (addWaiterName)
		{
			c.weightx = 0;
			c.gridx++;
			JLabel lab = new JLabel("   .   ");
			lab.setFocusable(true);
			lab.setForeground(Color.BLACK);
			lab.addMouseListener(new WaiterLabelMouseListener(this, lab));
			result.add(lab, c);
		}
		c.weightx = 1;
		c.gridx++;
		result.add(new JLabel(""), c);
		c.weightx = 0;
		c.gridx++;
		JButton notaDePlata = new JButton("Inchide bon");
		notaDePlata.addActionListener(new NotaDePlataListener(this));
		notaDePlata.setFocusable(false);
		result.add(notaDePlata, c);
		TitledBorder border = new TitledBorder(LangRoAll.total);
		result.setBorder(border);
		return result;
	}

	public void focus()
	{
		up.requestFocus();
		up.setFocusCycleRoot(true);
	}

	/**
	 * One digit was pressed, and we will write it into the code area.
	 * <p/>
	 * Only letters and digits are accepted; other characters are ignored.
	 *
	 * @param l the typed character
	 */
	private void digitPressed(char l)
	{
		// Only ASCII letters and digits are appended; other characters are ignored, which keeps
		// the code field limited to barcode-like values.
		if ((l >= '0' && l <= '9') || (l >= 'a' && l <= 'z') || (l >= 'A' && l <= 'Z'))
		{
			String code = codValue.getText();
			// The field is reset to a single space elsewhere, so a blank value is replaced rather
			// than appended to.
			if (Validators.correctString(code))
			{
				code = code + l;
				codValue.setText(code);
			}
			else
				codValue.setText("" + l);
			if (!VpConfig.getInstance().keysWaitForEnter) updateProductTextCommit();
		}
		else
			System.out.println("Digit ignored : " + l);
	}

	/**
	 * Updates the name of the product code typed, and applies the changes to
	 * the database
	 */
	final void updateProductTextCommit()
	{
		try
		{
			updateProductTextNoCommit();
			ConnectionPool.getInstance().commit();
		}
		catch (SQLException e)
		{
			Logger.logException(this, e);
			try
			{
				ConnectionPool.getInstance().rollBack();
			}
			catch (SQLException e1)
			{
				Logger.logException(this, e1);
			}
		}
		finally
		{
			ConnectionPool.getInstance().releaseConnection();
		}
	}

	/**
	 * Updates the name of the product code typed, and applies the changes to the
	 * database, but does not commit
	 */
	private void updateProductTextNoCommit() throws SQLException
	{
		// A scale barcode carries both the weight and the product barcode; the weight goes to the
		// keypad and only the barcode part is looked up.
		String cod = codValue.getText();
		// cazul special pt cantar
		if (Utils.isCodCantar(cod))
		{
			float cantitate = (float) Utils.getCantarCantitate(cod);
			kp.setNumber(cantitate);
			cod = Utils.getCantarCodBare(cod);
		}
		identified = (NomeclaturaLogic.getInstance()).getProductByCodBareNoCommit(cod);
		if (identified != null)
		{
			denumireValue.setText(identified.getName());
			float price = logic.getPriceForProductNoCommit(identified.getId(), DateUtils.getCurrentTimestamp());
			String priceLabel = Utils.getString2Decimals(price) + " LEI";
			pretValue.setText(priceLabel);
			if (ppp != null) ppp.reload(identified.getId());
		}
		else
		{
			denumireValue.setText(" ");
			pretValue.setText(" ");
			// The not-found warning appears only when codes are confirmed with Enter, because with
			// live lookup every partial code would trigger it.
			if (cod.trim().length() > 0 && VpConfig.getInstance().keysWaitForEnter && VpConfig.getInstance().keysWarningIfProductNotFound)
			{
				DialogUtils.errorDialog(GuiUtils.currentFrame, "Cod de bare incorect. Introduceti codul intern", "Cod bare incorect");
				codValue.setText(" ");
			}
		}
		// Any manually entered price is discarded whenever the code changes, so it applies only to
		// the product it was set for.
		pretCurent = -1;
		if (isRetur)
			denumireValue.setForeground(Color.RED);
		else
			denumireValue.setForeground(Color.BLACK);
	}

	final void switchTable(int index)
	{
		// Switching slots in return mode is refused, because the negated return quantities are
		// tied to the idOrder chosen when return mode was entered.
		if (isRetur)
		{
			DialogUtils.errorDialog(KeysTouchMain.this, "Nu puteti schimna comanda cat timp sunteti in modul RETUR", LangRoAll.nuPotContinua);
			return;
		}
		// The tables and orders maps are keyed by Integer slot index; the int argument autoboxes
		// to the same key that getOrder and getTable build with Integer.valueOf, so both lookups
		// hit the same entries.
		Table t = (Table) tables.get(index);
		if (t != null)
		{
			Order o = (Order) orders.get(index);
			//if the order does not exist, we load it from the database
			if (o == null)
			{
				o = logic.getOpenOrderAtTable(t);
				if (o == null)
				{
					// A new order is created only when a waiter is logged in; with no waiter this
					// returns null, the table model is cleared, and the client display is switched
					// to -1.
					o = createOrderIfNullCommit(index);
				}
				else
					setOrderCommit(o, index);
				int idO = -1;
				if (o != null)
				{
					Vector sales = logic.getSales(o.getId(), cumulateSales, -1, new ScreenSaleInterface());
					_orderTableModel.updateTable(sales);
					idO = o.getId();
				}
				else
					_orderTableModel.clear();
				RestLogic.getInstance().switchAfisajClientOrderCommit(idO);
			}
			else
			{
				Vector sales = logic.getSales(o.getId(), cumulateSales, -1, new ScreenSaleInterface());
				_orderTableModel.updateTable(sales);
				RestLogic.getInstance().switchAfisajClientOrderCommit(o.getId());
			}
			// The slot changes only after the sales are loaded, so the totals, promotion and
			// client texts below read the newly selected order.
			_currentSlot = index;
			updateTotals();
			setPromotionText();
			setClientText();
			comenzi.setText("Comanda " + (index + 1));
		}
	}

	/**
	 * Handles the key press according to the following rules:
	 * <p/>
	 * * a letter or digit is added to the codes text field
	 * * backspace deletes one letter from the codes text field
	 * * enter adds the identified product to the current order
	 * * F1-F4 switch the order, F5-F8 push the payment buttons, F9, F11, F12
	 * close the bill or recompute the prices
	 *
	 * @param k the key code
	 * @param l the typed character
	 */
	final void handleKey(int k, char l)
	{
		// A key press with no waiter first asks for a login; if the login fails, waiter stays null
		// and the key is still handled, but no order can be created for the slot.
		if (waiter == null)
			loginUser();
		// Keys are ignored until doStuff has filled the tables map for the current slot.
		if (getTable(_currentSlot) == null)
			return;
		switch (k)
		{
			// intrare
			case 10:
				// With keysWaitForEnter the code is resolved to a product only on Enter; otherwise
				// each typed character already resolved it, so identified is current here.
				if (VpConfig.getInstance().keysWaitForEnter)
				{
					Product previous = identified;
					float pretManual = pretCurent;
					updateProductTextCommit();
					// a price set by hand for this same product is kept
					if (identified != null && previous != null && identified.getId() == previous.getId())
						pretCurent = pretManual;
				}
				if (identified != null)
				{
					// Products in the category named "UndefinedC" cannot be sold; the code field
					// is reset and re-resolved so identified is cleared before the break.
					if (identified.getIdCategorie() == idCategorieUndefined)
					{
						DialogUtils.errorDialog(GuiUtils.currentFrame, "Categorie nedefinita. Consultati gestionarul!", LangRoAll.nuPotContinua);
						codValue.setText(" ");
						updateProductTextCommit();
						break;
					}
					// The quantity defaults to 1 when the keypad value is not a valid float, for
					// example when it is empty.
					float cantitate = 1;
					String valueS = kp.getValueS();
					if (Validators.correctFloat(valueS))
						cantitate = Float.parseFloat(valueS);
					bonComanda(identified, cantitate);
				}
				break;
			// delete
			case 8:
				String code = codValue.getText();
				if (code.length() > 0)
				{
					code = code.substring(0, code.length() - 1);
					codValue.setText(code);
				}
				if (!VpConfig.getInstance().keysWaitForEnter) updateProductTextCommit();
				break;
			// F1
			case 112:
				switchTable(0);
				break;
			// F2
			case 113:
				switchTable(1);
				break;
			case 114:
				switchTable(2);
				break;
			case 115: // F4
				switchTable(3);
				break;
			// F5 ... F8 apasa butoanele de plata
			case 116:
				TipPlataProvider.getInstance().pushButton(0);
				break;
			case 117:
				TipPlataProvider.getInstance().pushButton(1);
				break;
			case 118:
				TipPlataProvider.getInstance().pushButton(2);
				break;
			case 119:
				TipPlataProvider.getInstance().pushButton(3);
				break;
			// la plata
			case 120:
				// F9 closes the order without a fiscal receipt, and only in piratMode; F12 always
				// closes it with one.
				if (VpConfig.getInstance().piratMode)
					notaDePlata(false);
				break;
			case 122: //recalculare preturi
				recomputePrices();
				break;
			// F12
			case 123:
				notaDePlata(true);
				break;
			case 106:
				kp.reset();
				kp.requestFocus();
				break;
			default:
				digitPressed(l);
				break;
		}
	}

	final Order createOrderIfNullCommit(int index)
	{
		try
		{
			Order o = createOrderIfNullNotCommit(index);
			ConnectionPool.getInstance().commit();
			return o;
		}
		catch (SQLException e)
		{
			Logger.logException(this, e);
			try
			{
				ConnectionPool.getInstance().rollBack();
			}
			catch (SQLException e1)
			{
				Logger.logException(this, e1);
			}
		}
		finally
		{
			ConnectionPool.getInstance().releaseConnection();
		}
		return null;
	}

	private Order createOrderIfNullNotCommit(int index) throws SQLException
	{
		if (getOrder(index) == null)
		{
			if (waiter != null)
			{
				// The table at this slot must exist, as handleKey and switchTable check before
				// calling here.
				Order o = logic.newOrderNoCommit(getTable(index).getId().intValue(), waiter.getId(), false);
				setOrderNoCommit(o, index);
				return o;
			}
		}
		return null;
	}

	public void setOrderCommit(Order o, int index)
	{
		try
		{
			setOrderNoCommit(o, index);
			ConnectionPool.getInstance().commit();
		}
		catch (SQLException e)
		{
			Logger.logException(this, e);
			try
			{
				ConnectionPool.getInstance().rollBack();
			}
			catch (SQLException e1)
			{
				Logger.logException(this, e1);
			}

		}
		finally
		{
			ConnectionPool.getInstance().releaseConnection();
		}
	}

	private void setOrderNoCommit(Order o, int index) throws SQLException
	{
		if (o != null)
		{
			// The map entry and the client display are always updated together, with -1 sent to
			// the display when the order is removed.
			orders.put(index, o);
			RestLogic.getInstance().switchAfisajClientOrderNoCommit(o.getId());
		}
		else
		{
			orders.remove(index);
			RestLogic.getInstance().switchAfisajClientOrderNoCommit(-1);
		}
	}

	private float readNewPrice(int idProduct) throws SQLException
	{
		float oldPrice = (float) RestLogic.getInstance().getPriceForProductNoCommit(idProduct);
		String newPrice;
		// The dialog repeats until a valid float is entered; there is no way to cancel it.
		while (true)
		{
			newPrice = DialogUtils.inputDialog(this, Utils.getString2Decimals(oldPrice), "Introduceti pretul");
			if (Validators.correctFloat(newPrice))
				break;
		}
		return Float.parseFloat(newPrice);
	}

	/**
	 * Main method for retrieving the product from the server and adding it into
	 * the order
	 *
	 * @param _identified the product to add
	 * @param cantitate   the quantity to add
	 */
	final void bonComanda(Product _identified, float cantitate)
	{
		Categorie c = NomeclaturaLogic.getInstance().getCategoryById(_identified.getIdCategorie());
		if (c != null)
		{
			// nu pot sa vand cu virgula in afara de cazul in care este pret la Kg
			if ((int) cantitate != cantitate &&
					!c.isPretKg())
			{
				DialogUtils.errorDialog(this, "Produsul " + _identified + " nu accepta cantitate fractionata !!", LangRoAll.nuPotContinua);
				return;
			}
			boolean codProtocol = false;
			if (isRetur)
			{
				// daca chiar s-a vandut produsul?
				Vector sales = logic.getSales(idOrder, true, -1, new ScreenSaleInterface(), -1);
				boolean found = false;
				for (int i = 0; i < sales.size(); i++)
				{
					Sale sale = (Sale) sales.elementAt(i);
					if (_identified.getId() == sale.getIdProduct())
					{
						found = true;
						break;
					}
				}
				if (!found)
				{
					DialogUtils.errorDialog(this, "Produsul " + _identified + " nu a fost vandut pe comanda cu ID ORDER = " + idOrder, LangRoAll.nuPotContinua);
					return;
				}
				cantitate = -cantitate;
			}


			Order createdOrder = null;
			try
			{
				// Nothing is sold unless the day is open; the rollback in the else branch ends the
				// transaction the check started.
				if (EventsLogic.getInstance().isDayOpenNoCommit(1))
				{
					// The order is created inside the same transaction as the sale, so a failure
					// in either rolls both back and the new order leaves the slot; with no waiter
					// the method returns and the finally block still releases the connection.
					createdOrder = createOrderIfNullNotCommit(_currentSlot);
					if (getOrder(_currentSlot) == null) return;
					Sectie s = (NomeclaturaLogic.getInstance()).getSectieByIdNoCommit(c.getSectie());
					Vector sales = new Vector();
					long timestamp = System.currentTimeMillis();
					Sale sale;
					String nabonName = null;
					// pretCurent of -1 means no manual price, so the catalogue price is used;
					// updateProductTextNoCommit below resets it to -1 after each sale.
					if (pretCurent != -1)
						sale = logic.buildSaleNoCommit(_identified, 0, cantitate, nabonName, -1, -1, -1, -1, -1, timestamp, pretCurent, "");
					else
						sale = logic.buildSaleNoCommit(_identified, 0, cantitate, nabonName, -1, -1, -1, -1, -1, timestamp);
					sales.add(sale);
					logic.productsSoldNoCommit(sales, getOrder(_currentSlot), getTable(_currentSlot), s, codProtocol, null, null, getOrder(_currentSlot).getUser());
					codValue.setText(" ");
					updateProductTextNoCommit();
					float soldTotal = 0;
					// The sale is reloaded to get the stored row, but the product and section
					// names are copied from the built sale before it is shown in the table.
					Sale reloaded = logic.reloadSaleNoCommit(sale.getFirstIdSale(), sale.getIdOrder());
					reloaded.setProductName(sale.getProductName());
					reloaded.setSectieName(sale.getSectieName());
					_orderTableModel.addSale(reloaded);
					updateTotals();
					ConnectionPool.getInstance().commit();
					// The new last row is selected only after the commit, so the selection never
					// shows a sale that was rolled back.
					_orderTable.changeSelection(_orderTableModel.getRowCount() - 1, 0, false, false);
				}
				else
				{
					DialogUtils.errorDialog(this, LanguageLogic.utils_events_openDayPlease, LanguageLogic.utils_cannotContinue);
					ConnectionPool.getInstance().rollBack();
					return;
				}
			}
			catch (SQLException e)
			{
				Logger.logException(this, e);
				if (createdOrder != null)
				{
					orders.remove(_currentSlot);
				}
				try
				{
					ConnectionPool.getInstance().rollBack();
				}
				catch (SQLException e1)
				{
					Logger.logException(this, e1);
				}
			}
			finally
			{
				ConnectionPool.getInstance().releaseConnection();
			}

			// The keypad is reset even when the sale failed or the day was closed, so the quantity
			// must be typed again.
			kp.reset();
		}
		else
			DialogUtils.errorDialog(this, "Categorie null pt produsul " + _identified, LangRoAll.nuPotContinua);
	}

	/**
	 * Recomputes the prices for the current order.
	 * The order needs to check first if the timestamp interval is valid for the
	 * recalculation
	 */
	final void recomputePrices()
	{
		if (getOrder(_currentSlot) != null)
		{
			Vector sales = null;
			try
			{
				logic.recomputePricesNoCommit(getOrder(_currentSlot));
				sales = logic.getSalesNoCommitNoCategoriesSort(getOrder(_currentSlot).getId(), cumulateSales, -1, new ScreenSaleInterface());
				_orderTableModel.updateTable(sales);
				updateTotals();
				ConnectionPool.getInstance().commit();
			}
			catch (SQLException e)
			{
				Logger.logException(this, e);
				try
				{
					ConnectionPool.getInstance().rollBack();
				}
				catch (SQLException e1)
				{
					Logger.logException(this, e1);
				}
			}
			finally
			{
				ConnectionPool.getInstance().releaseConnection();
			}
		}
	}

	/**
	 * Closes the current order: pays it, prints the receipt and clears the display
	 *
	 * @param fiscal if true, the nota de plata will have also a fiscal result
	 */
	final void notaDePlata(boolean fiscal)
	{
		Order order = getOrder(_currentSlot);
		if (order == null) return;
		Table table = getTable(_currentSlot);
		// Virtual tables are used only for price checking and are never paid.
		if (table.isVirtuala()) return;
		// An order whose total is negative, for example one holding only returns, cannot be
		// closed.
		if (_orderTableModel.getTotal() < 0)
		{
			DialogUtils.errorDialog(this, "Total comanda trebuie sa fie >= 0", LangRoAll.nuPotContinua);
			return;
		}
		logic.laPlataOrder(order, table, fiscal, null);
		logic.printBonFiscal(order, fiscal, -1);
		logic.closeOrder(order);
		_orderTableModel.clear();
		// The slot is emptied after closing, so the next sale on this slot creates a new order;
		// return mode is also left.
		setOrderCommit(null, _currentSlot);
		platiPanel.cleanPlatiLabel();
		updateTotals();
		setPromotionText();
		setClientText();
		productsCancelButton.doClick();
		isRetur = false;
		idOrder = -1;
	}

	/**
	 * Requests a login from the user, and tries to establish the actual waiter
	 * of this panel
	 */
	final void loginUser()
	{
		User u = UsersLogic.getInstance().requestWaiterLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, VpConfig.getInstance().requestPasswordForWaitersSelection);
		if (u != null)
			waiter = u;
		else
			DialogUtils.errorDialog(KeysTouchMain.this, "Utilizator sau parola incorecte", LangRoAll.nuPotContinua);
		Dimension d = kp.getSize();
		System.out.println("Dimension: " + d.toString());
	}

	/**
	 * Recalculates the order total and displays it
	 */
	final void updateTotals()
	{
		float totalToPlati = _orderTableModel.getTotal();
		//update the total
		String total = Utils.getString2Decimals(totalToPlati);
		this.total.setText(total);
		// Payment labels are refreshed only when the slot has an order; with none, the previous
		// payment labels stay as they are.
		if (getOrder(_currentSlot) != null)
		{
			Vector plati = logic.getPlatiForOrder(getOrder(_currentSlot).getId());
			platiPanel.updatePlatiLabels(plati, totalToPlati);
		}
		Table t = getTable(_currentSlot);
		// A virtual table shows a price-check warning instead of a total and clears the change
		// amount.
		if (t != null && t.isVirtuala())
		{
			total = "VERIFICARE PRETURI !!";
			this.total.setText(total);
			platiPanel.setRestText("");
		}
	}

	/**
	 * Displays a login dialog for the administrative user
	 */
	final void doAdminLogin()
	{
		GuiUtilsRest.doAdminLogin(RestLogic.getInstance());
	}

	public Vector getUsedTables()
	{
		Vector result = new Vector();
		Vector usedLocations = logic.getLocationsByLocationNames(locations);
		// When none of the configured location names match, every location is used, so the table
		// list is empty only if no location has tables.
		if (usedLocations.size() == 0)
			usedLocations = logic.getLocations();
		for (int i = 0; i < usedLocations.size(); i++)
		{
			Location location = (Location) usedLocations.elementAt(i);
			Vector tables = logic.getTablesByLocation(location.getId());
			result.addAll(tables);
		}
		return result;
	}

	public void doStuff()
	{
		focus();
		allTables = getUsedTables();
		if (allTables.size() == 0)
			DialogUtils.errorDialog(KeysTouchMain.this, "Adaugati o comanda", LangRoAll.nuPotContinua);
		else
		{
			// Tables are mapped to slots in list order, so F1 to F4 reach only the first four
			// tables.
			for (int i = 0; i < allTables.size(); i++)
			{
				Table table = (Table) allTables.elementAt(i);
				tables.put(i, table);
			}
			switchTable(0);
		}
		kp.reset();
		codValue.setText(" ");
		pretValue.setText(" ");
	}

	@Override
	public void readQuantity(double cant)
	{
		// Scale readings are ignored unless the scale button was pressed, and the flag is cleared
		// so each press accepts exactly one reading.
		if (readFromCantar)
		{
			Logger.logDebug(this, "Received quantity: " + Utils.getString3Decimals(cant));
			kp.setNumber(cant);
			readFromCantar = false;
		}
	}
}
