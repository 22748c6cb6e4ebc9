/*
 * A touch-screen order panel for one table and one waiter. Products picked in the three-level
 * Selector2, the search combo, menus or an XML import first collect as unsaved Sale objects in
 * preSales, shown on the precomanda tab. marcaj then hands them to RestLogic grouped by Sectie,
 * and the comanda tab shows the sales read back from logic. The fields order, table and waiter are
 * set through setTable and setFields and shared by the handlers; order stays null until
 * createOrderIfNull opens one. The keypad kp supplies quantities, prices and payment sums and is
 * reset after use. nota moves the order to the la-plata state, incasat closes it and nulls order,
 * and each step also pushes an OrderEvent to RestLogic.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.xml.sax.SAXException;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.ValoareContClient;
import ro.ixsanix.clienti.gui.ClientEditDialog;
import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.ClientSelectDialog;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanelShort;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.ProductWithColorFromCategory;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.AbstractPrinter;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.promo.ClientPromotieView;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.promo.gui.PromotiiDialog;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Meniu;
import ro.ixsanix.restaurant.base.OptiuneMeniu;
import ro.ixsanix.restaurant.base.OptiuneProdus;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.restaurant.gui.OrdineServireDialog;
import ro.ixsanix.restaurant.gui.ProdusDialog;
import ro.ixsanix.restaurant.gui.SeparaProduseDialog;
import ro.ixsanix.restaurant.gui.TransferDialog;
import ro.ixsanix.restaurant.gui.meniuri.MeniuriDialog;
import ro.ixsanix.restaurant.gui.orders.MouseOrderTableModel;
import ro.ixsanix.restaurant.logic.AddSaleInterface;
import ro.ixsanix.restaurant.logic.OrderEvent;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.logic.VanzariXmlHandler;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ObjectEventListener;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.TipCont;
import ro.ixsanix.utils.UpdateSaleBeforeMarcaj;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.SimpleDateSelector;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.CardInputDialog;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.gui.dialogs.LoginDialog;
import ro.ixsanix.utils.gui.dialogs.OkCancelDialog;
import ro.ixsanix.utils.gui.keypad.VirtualKeypad2;
import ro.ixsanix.utils.gui.selector.DataProvider2;
import ro.ixsanix.utils.gui.selector.Selector2;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.ColumnSizeProvider;
import ro.ixsanix.utils.gui.table.CustomCellRenderer;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataChooser;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.users.gui.ChooseUserDialog;

/**
 * Implements ScaleMessageConsumer so that readQuantity can receive scale readings and copy them
 * into the keypad.
 */
public class TouchOrder2 extends JPanel implements ScaleMessageConsumer {

	public static final String PRODUSE_NEASOCIATE = "<html><center>Produse<br>Neasociate</center></html>";
	
	/**
	 * Config key holding a comma-separated list of TipPlata labels; isTipPlataAllowed matches them
	 * case-insensitively, and an empty value lets every payment type through.
	 */
	protected static final String TOUCH_2_TIPURI_DE_PLATA = "touch2TipuriDePlata";

	/**
	 * Config key read once when the search panel is built and passed as the second argument of the
	 * XComboBox constructor.
	 */
	protected static final String X_COMBO_SEARCH_IN_PRODUCT = "XComboSearchInProduct";

	/**
	 * Config key for the payment panel's font size; getFontSize in the payment interface falls
	 * back to 10 when it is absent.
	 */
	protected static final String TOUCH_2_TIP_PLATA_FONT_SIZE = "touch2TipPlataFontSize";

	/**
	 * Name returned by the temporary card listener that the fidelitate handler registers on the
	 * access interface for the time its dialog is open.
	 */
	protected static final String TOUCH3_SOYAL_FIDELITATE = "touch3_soyal_fidelitate";
	
	/**
	 * Set by the cantar button and cleared by readQuantity, so a single button press accepts
	 * exactly one scale reading while scaleUseCantarButton is on.
	 */
	protected boolean readFromCantar = false;

	protected Insets insets = new Insets(1, 1, 1, 1);

	protected RestLogic logic;
	
	protected TouchMain2 main;
	
	protected VpConfig config;

	/**
	 * Created in initButtons. setFields, nota and incasat toggle the enabled state of marcaj and
	 * incasat to follow the order's la-plata and incasat flags.
	 */
	protected JButton marcaj, incasat, platouButton, servireButton,
			nota, productsAddButton;
	
	protected JButton freeButton0;

	/**
	 * Restricts level 0 of the selector through getSectiiRow; an empty vector there shows every
	 * section. getSectiiRow calls size() on it, so it must be non-null.
	 */
	protected Vector<String> sectii;

	private JTextField productsQuantity;

	private JTextField productsPrice;

	private JTextField availableQuantity;

	private JPanel quickTablePanel;

	/**
	 * Current order at the table; null until createOrderIfNull opens one, and set back to null by
	 * incasat after the order is closed.
	 */
	protected Order order;
	
	protected Table table;
	
	/**
	 * Non-null only between the first transfer click, which records the source table and leaves to
	 * the table plan, and the second, which runs TransferDialog; logout also clears it.
	 */
	protected Table transferSource;
	
	protected User waiter;

	/**
	 * Last platou id used for this order. setTable resets it to -1, or to the order's maximum
	 * platou id, and the platou button increments it on each activation.
	 */
	private int platouId = 0;
	
	/**
	 * Servire id stamped on new presales; -1 means none. It is reset after marcaj, nota, goToMese,
	 * logout and incasat, so a choice lasts for one round of additions.
	 */
	protected int idServire = -1;

	/**
	 * While true, addLaPrecomanda tags each new sale with platouId, so the products share one
	 * platou group.
	 */
	protected boolean platou;

	protected JLabel promoText, clientText, ospatarText, tableText, protocolText,
			totalOrder, totalPreorder;

	private XComboBox produseCombo;

	protected ComandaTableModel orderTm;

	protected ComandaTableModel preorderTm;

	protected final String transferString = "<html><center>"+LangRoAll.transfera+"</center></html>";

	protected final String transferStringStop = "<html><center><strong><font color=\"red\">"+LangRoAll.aici+"</font></strong></center></html>";
	
	private final String platouString = "<html><center>"+LangRoAll.platouStart+"</center></html>";

	private final String platouStringStop = "<html><center><strong><font color=\"red\">"+LangRoAll.platouGata+"</font></strong></center></html>";
	
	/**
	 * Shared numeric keypad; product adds, retur, price edits, payments, number of persons and
	 * menus all read it and reset it once the value is consumed.
	 */
	protected VirtualKeypad2 kp;

	private int scroolWidth = 500;

	private int scroolHeight = 200;

	protected JTable preorderJTable;

	protected JTabbedPane tabs;

	protected AbstractPrinter forcedPrinter = null;

	/**
	 * Results of checkNotaAlreadyOpened; both non-OK values make addLaPrecomanda and marcaj refuse
	 * with an error.
	 */
	protected static final int CHECK_ORDER_ALL_OK = 1;

	protected static final int CHECK_ORDER_DIFFERENT_WAITERS = 2;

	protected static final int CHECK_ORDER_SAME_WAITER_DIFFERENT_ORDERS = 3;

	/**
	 * When true, every addLaPrecomanda finishes by clicking marcaj, so products are sent at once
	 * instead of waiting on the precomanda tab.
	 */
	protected boolean marcajAtPrecomandaAdd = false;

	/**
	 * Set by the meniu button while it adds the menu options, so that marcaj, auto-triggered or
	 * not, does not switch off the platou mode that groups those options.
	 */
	protected boolean insideMenu = false;

	/**
	 * When true, a retur on a sale with idPlatou > 0 decrements every sale of that platou through
	 * deleteAllPlateau instead of the single row.
	 */
	protected boolean deleteAllPlateau = true;

	protected boolean showTransferButton = true;

	protected boolean showNumarPersoaneButton = true;

	protected boolean showSchimbaOspatarButton = true;
	
	protected JButton plan, optiuni, meniu, logout, free1, free2, mare;

	protected JTable orderJTable;

	/**
	 * Client index filter: -1 shows everything, any other value limits presales, order sales,
	 * payments and totals to that index. New sales and payments take their index from
	 * getClientIndexForAdaugare.
	 */
	protected int clientFilter1 = -1;

	/**
	 * Authoritative list of unsaved sales; preorderTm only shows the subset that
	 * refreshPreOrderSales selects by clientFilter1, so edits must go through this vector.
	 */
	protected Vector<Sale> preSales = new Vector<Sale>();

	protected TipPlataPanelNew platiPanel;

	/**
	 * Raised by the related-products selector just before calling productChosen, so that the add
	 * does not refresh the related selector with the secondary product; addLaPrecomanda clears it.
	 */
	protected boolean productSecundarChosen = false;

	/**
	 * Null unless assigned, for example from getProduseRelatedPanel; when set, each main product
	 * added refreshes it with that product's related items.
	 */
	protected Selector2 produseRelatedSelector = null;

	protected Selector2 produsePrincipaleSelector;

	/**
	 * When true, the fidelitate handler deletes the order's sales and copies them again from the
	 * client's account after choosing the client.
	 */
	protected boolean refreshOrderSalesAtClient = false;

	protected boolean showMarcajButton = true;

	protected boolean showSelector = true;

	protected boolean showCodBareTextField = true;

	protected boolean showDetaliiPanel = true;

	protected boolean showNotaBottomRight = false;

	protected boolean showActiuniPanel = true;

	protected boolean showTransferIntreMagaziiButton = false;
	
	/**
	 * Passed to logic.getSales whenever the comanda table or the tips view is reloaded.
	 */
	protected boolean cumulateSales = true;
	
	/**
	 * Time of the last accepted selector click, used by productChosen to drop repeated clicks.
	 */
	protected long lastProductAddTime = System.currentTimeMillis();
	/**
	 * Card-reader listener for the quick user switch; non-null while registered, which keeps
	 * registerQuickUserSwitchListener from adding a second one.
	 */
	private ObjectEventListener loginWithCardEvent;

	/**
	 * Short form: marcaj button, selector, barcode field, detalii panel and actiuni panel shown,
	 * nota bottom-right and transfer-between-magazii off, and sales cumulated.
	 */
	public TouchOrder2(RestLogic logic, TouchMain2 main, VpConfig config,
			Vector sectii, boolean autoMarcaj,
			boolean deleteAllPlateau) {
		this(logic, main, config, sectii, autoMarcaj,
				deleteAllPlateau, true, true, true, true, false, true, false, 
				true);
		
	}
		
	/**
	 * Stores every option before calling display(), because the layout reads config and these
	 * flags while building the panels.
	 */
	public TouchOrder2(RestLogic logic, TouchMain2 main, VpConfig config,
			Vector sectii, boolean autoMarcaj,
			boolean deleteAllPlateau, boolean showMarcajButton, 
			boolean showSelector, boolean showCodBareTextField, 
			boolean showDetaliiPanel, boolean showNotaBottomRight, 
			boolean showActiuniPanel, boolean showTransferIntreMagaziiButton, 
			boolean cumulateSales) {
		this.logic = logic;
		this.main = main;
		this.config = config;
		this.sectii = sectii;
		this.marcajAtPrecomandaAdd = autoMarcaj;
		this.deleteAllPlateau  = deleteAllPlateau ;
		this.showMarcajButton = showMarcajButton;
		this.showSelector = showSelector;
		this.showCodBareTextField = showCodBareTextField;
		this.showDetaliiPanel = showDetaliiPanel;
		this.showNotaBottomRight = showNotaBottomRight;
		this.showActiuniPanel = showActiuniPanel ;
		this.showTransferIntreMagaziiButton = showTransferIntreMagaziiButton;
		this.cumulateSales = cumulateSales;
		
		display();
	}

	public User getWaiter() {
		return waiter;
	}

	public Order getOrder() {
		return order;
	}

	/**
	 * Builds the grid: the detalii labels span both columns, the tabs sit left of the buttons
	 * panel, then the optional product search row and the selector. A weighty 1 filler pushes
	 * these rows up, and the optional quick table bar goes last. The tabs are built before the
	 * buttons panel creates kp; the table listeners only touch kp when clicked, so this order
	 * holds.
	 */
	protected void display() {
		this.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = insets;
		c.weightx=1;
		c.weighty=0;
		c.gridx=0;
		c.gridy=0;
		c.gridwidth=2;
		this.add(getDetaliiPanel(), c);
		c.gridx=0;
		c.gridy++;
		c.gridwidth=1;
		tabs = new JTabbedPane();
		tabs.add(getPrecomandaPanel(), LangRoAll.precomanda);
		tabs.add(getComandaPanel(), LangRoAll.comanda);
		this.add(tabs, c);
		c.gridx++;
		c.weightx=0;
		add(getButtonsPanel(), c);
		c.gridy++;
		c.gridx=0;
		c.weightx=1;
		c.weighty=0;
		c.gridwidth=2;
		if (config.touch2ShowProductsFilter) {
			JPanel productSearch = getProductSearchPanel();
			this.add(productSearch, c);
			c.gridy++;
		}
		JPanel selector = getSelectorPanel();
		this.add(selector, c);
		c.gridy++;
		c.weighty=1;
		// Empty label with weighty 1 takes all spare height so the rows above keep their preferred
		// size.
		add(new JLabel(""), c);
		if (VpConfig.getInstance().touch2ShowQuickTableBar) {
			c.weighty=0;
			c.gridy++;
			add(getQuickTablePanel(), c);			
		}
	}
	
	/**
	 * Builds the empty container; refreshQuickTable fills it only once a table is set, so the bar
	 * stays empty until setTable.
	 */
	protected JPanel getQuickTablePanel() {
		quickTablePanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = insets;
		c.weightx=0;
		c.weighty=0;
		c.gridx=0;
		c.gridy=0;
		refreshQuickTable();
		return quickTablePanel;
	}
	
	/**
	 * Handles a card code from the background reader. It finds the user by code, then scans the
	 * location's tables in name order for the first whose label starts with that login, and opens
	 * it through setTable. Codes shorter than codAutentificareLength, unknown codes or no matching
	 * table leave the panel unchanged.
	 */
	private void tryQuickUserSwitchWithCard(final String codAutentificare) {
		Logger.logDebug(this, "QuickUserSwitch CodAutentificare : " + codAutentificare);
		Component panel = this;
		EventGenerator backgroundCardReader = RestLogic.getInstance().getAccesInterface();
		if (backgroundCardReader != null) {
			if (codAutentificare.length() < VpConfig.getInstance().codAutentificareLength) {
				return;
			}
			UsersLogic ul = UsersLogic.getInstance();
			User login = ul.getUserByCodAutentificare(codAutentificare);
			if (login != null) {
				Logger.logDebug(this, "QuickUserSwitch User identificat : " + login);
				int idLocatie = table.getIdLocatie();
				Vector<Table> tables = RestLogic.getInstance().getTablesByLocationSortedByName(idLocatie);
				for (Table tableItem:tables) {
					// Case-insensitive prefix match: login "ana" matches the table labelled "Ana
					// 2". The first match in name order decides; if its open order belongs to
					// someone else, an error is shown and the scan stops.
					if (tableItem.getLabel().toLowerCase().startsWith(login.getLogin().toLowerCase())) {
						Order orderAtTable = RestLogic.getInstance().getOpenOrderAtTable(tableItem);
						if (orderAtTable != null) {
							User userAtTable = UsersLogic.getInstance().getUserById(orderAtTable.getUser());
							if (userAtTable.getId() == login.getId()) {
								// The logout button text gains the switched user's login so the
								// current operator stays visible.
								logout.setText("<html>"+LangRoAll.logout+"<br><font color=\"red\">"+login.getLogin()+"</font></html>");
								Logger.logDebug(this, "QuickUserSwitch Table for user : " + tableItem);
								setTable(tableItem, userAtTable, orderAtTable);
								break;
							} else {
								DialogUtils.errorDialog(panel, LangRoAll.comandaDejaDeschisaDeAlt, LangRoAll.nuPotContinua);
								return;
							}		
						} else {
							logout.setText("<html>"+LangRoAll.logout+"<br><font color=\"red\">"+login.getLogin()+"</font></html>");
							Logger.logDebug(this, "QuickUserSwitch Table for user : " + tableItem);
							setTable(tableItem, login, null);
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Registers at most one listener; a second call is ignored while loginWithCardEvent is set,
	 * and nothing is registered when there is no access interface.
	 */
	public void registerQuickUserSwitchListener() {
		if (loginWithCardEvent == null) {
			final StringBuffer card = new StringBuffer();
			EventGenerator backgroundCardReader = RestLogic.getInstance().getAccesInterface();
			if (backgroundCardReader != null) {
				loginWithCardEvent = new ObjectEventListener() {

					@Override
					public void dataChanged(Object o) {
						// The buffer is emptied before each event, so each code is tried alone and
						// not appended to the previous one.
						card.setLength(0);
						card.append(o);
						String cardS = card.toString();
						tryQuickUserSwitchWithCard(cardS);
					}

					@Override
					public String getName() {
						return "Touch2QuickUserSwitchListener";
					}
				};
				// 701: card reader events
				backgroundCardReader.addObjectListener(loginWithCardEvent , 701);
			}
		}
	}

	/**
	 * Removes the listener if both it and the reader exist, then always nulls the field so a later
	 * register call can add a fresh one.
	 */
	public void unregisterQuickUserSwitchListener() {
		EventGenerator backgroundCardReader = RestLogic.getInstance().getAccesInterface();
		if (backgroundCardReader != null && loginWithCardEvent != null) {
			backgroundCardReader.removeObjectListener(loginWithCardEvent);
		}
		loginWithCardEvent = null;
	}
	
	/**
	 * Rebuilds one button per table of the current location and marks the current table green on
	 * red. A click is refused while presales exist. A table with an order by another waiter shows
	 * an error; otherwise setTable opens it with its order or with none. Does nothing before a
	 * table is set.
	 */
	protected void refreshQuickTable() {
		Component panel = this;
		if (table != null && quickTablePanel != null) {
			int idLocatie = table.getIdLocatie();
			Vector tables = RestLogic.getInstance().getTablesByLocationSortedByName(idLocatie);
			if (VpConfig.getInstance().touch2QuickTableBarNameAsDetalii) {
				logic.updateQuickTableNames(tables);
			}
			quickTablePanel.removeAll();
			GridBagConstraints c = new GridBagConstraints();
			c.fill = GridBagConstraints.HORIZONTAL;
			c.anchor = GridBagConstraints.CENTER;
			c.insets = insets;
			c.gridx=0;
			c.gridy=0;
			for (int i=0;i<tables.size();i++) {
				Table tableItem = (Table) tables.elementAt(i);
				final JButton btn = new JButton(tableItem.getLabel());
				Font font = new Font(null, Font.BOLD, VpConfig.getInstance().touch2TotalFontSize);
				btn.setFont(font);
				if (tableItem.equals(table)) {
					btn.setBackground(Color.GREEN);
					btn.setForeground(Color.RED);
				}
				btn.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent ev) {
						if (preSales.size()>0) {
							DialogUtils.errorDialog(panel, LangRoAll.existaProdNemarcate, LangRoAll.marcatiSauStergeti);
							selectAllClientIndex();
							tabs.setSelectedIndex(0);
						} else {
							Order orderAtTable = RestLogic.getInstance().getOpenOrderAtTable(tableItem);
							if (orderAtTable!=null) {
								User userAtTable = UsersLogic.getInstance().getUserById(orderAtTable.getUser());
								if (userAtTable.getId() == waiter.getId()) {
									setTable(tableItem, userAtTable, orderAtTable);
								} else {
									DialogUtils.errorDialog(panel, LangRoAll.comandaDejaDeschisaDeAlt, LangRoAll.nuPotContinua);
								}
							} else {
								setTable(tableItem, waiter, null);
							}
						}
					}
				});
				btn.setFocusable(false);
				quickTablePanel.add(btn, c);
				c.gridx++;
				// The row wraps once gridx reaches itemsPerLine - 1. With
				// touch2ShowQuickTableItemsPerLine 5, the buttons go into x 0 to 3, then gridx
				// becomes 4 and the next starts a new row, giving 4 per row.
				if (c.gridx>=VpConfig.getInstance().touch2ShowQuickTableItemsPerLine-1) {
					c.gridy++;
					c.gridx=0;
				}
			}
			this.quickTablePanel.repaint();
			this.quickTablePanel.setFocusable(false);
		}
	}
	
	protected void setScaunButtonText() {
		String s = LangRoAll.verificareNota;
		mare.setText(s);
	}
	
	/**
	 * Drops the client filter to -1 and reloads both tables, totals and payment labels. Order
	 * sales reload only when an order exists, and the precomanda tab comes forward if unsaved
	 * sales remain.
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
		if (preSales.size()>0) {
			tabs.setSelectedIndex(0);
		}
	}
	
	/**
	 * Any positive filter is the client index for new sales and payments; the "all" filter -1,
	 * like 0, maps to index 0.
	 */
	protected int getClientIndexForAdaugare(int clientFilter) {
		if (clientFilter>0) {
			return clientFilter;
		}
		return 0;
	}

	/**
	 * Builds the keyboard search row: product combo, optional available and quantity fields, price
	 * and an add button. A custom focus cycle moves combo to quantity to price to add and back.
	 * Leaving the combo fills the price and available quantity of the chosen product.
	 */
	protected JPanel getProductSearchPanel() {
		productsQuantity = new JTextField(5);
		productsPrice = new JTextField(10);
		availableQuantity = new JTextField(10);
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = insets;
		c.weightx=0;
		c.weighty=0;
		c.gridx=0;
		c.gridy=0;
		
		JLabel produseLabel = new JLabel(LangRoAll.produs);
		result.add(produseLabel, c);
		c.weightx=1;
		c.gridx++;
		
		boolean xComboSearchInProduct = Config.getInstance().getBoolean(X_COMBO_SEARCH_IN_PRODUCT);
		produseCombo = new XComboBox(
				new FilterableComboBoxModel(NomeclaturaLogic.getInstance()
						.getPowerSearchProducts(-1)), xComboSearchInProduct);
		// The prototype value fixes the combo's width by the length of that string and not by the
		// longest product name.
		produseCombo.setPrototypeDisplayValue("111111111111111111111111111111111");
		produseCombo.addFocusListener(new FocusListener() {
			@Override public void focusLost(FocusEvent e) {}
			@Override
			public void focusGained(FocusEvent e) {
				produseCombo.selectAllText();
			}
		});
		result.add(produseCombo, c);
		c.weightx=0;
		if (VpConfig.getInstance().touch2ShowProductsFilterQuantity) {
			c.gridx++;
			JLabel availableQuantityLabel = new JLabel(LangRoAll.totalDispBlocat);
			result.add(availableQuantityLabel, c);
			c.gridx++;
			result.add(availableQuantity, c);
			availableQuantity.setEditable(false);
			c.gridx++;
			JLabel productsQuantityLabel = new JLabel(LangRoAll.cantitate);
			result.add(productsQuantityLabel, c);
			c.gridx++;
			productsQuantity.addFocusListener(new FocusListener() {
				@Override public void focusLost(FocusEvent e) {}
				@Override
				public void focusGained(FocusEvent e) {
					Utils.setSelectionForTextField(productsQuantity);
				}
			});
			
			result.add(productsQuantity, c);
		}
		c.gridx++;
		JLabel productsPriceLabel = new JLabel(LangRoAll.pret);
		result.add(productsPriceLabel, c);
		c.gridx++;
		productsPrice.addFocusListener(new FocusListener() {
			@Override public void focusLost(FocusEvent e) {}
			@Override
			public void focusGained(FocusEvent e) {
				Utils.setSelectionForTextField(productsPrice);
			}
		});
		
		if (!VpConfig.getInstance().touch2ProductsFilterPriceEnabled){
			productsPrice.setEditable(false);
		}
		result.add(productsPrice, c);
		c.gridx++;
		productsAddButton = new JButton(LangRoAll.adauga);
		productsAddButton.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent ev) {
				Product p = (Product) produseCombo.getSelectedItem();
				if (p==null) {
					produseCombo.requestFocus();
					return;
				}
				String pq = productsQuantity.getText();
				if (!Validators.correctDouble(pq)) {
					productsQuantity.setText("1");
					productsQuantity.requestFocus();
				}
				String pr = productsPrice.getText();
				boolean ok = Validators.correctDouble(pr);
				if (!ok) {
					productsPrice.setText("");
					productsPrice.requestFocus();
				}
				double price = Utils.parseDouble(pr);
				double q = Utils.parseDouble(pq);
				addLaPrecomanda(p, q, price, GuiUtils.currentFrame, "");
				productsPrice.setText("");
				productsQuantity.setText("1");
				produseCombo.clearAllText();
				produseCombo.requestFocus();
			}
		});
		productsAddButton.setMnemonic(KeyEvent.VK_A);
		result.add(productsAddButton, c);
		// Forward traversal follows the visible fields only. Quantity is skipped when hidden, and
		// price when touch2ProductsFilterPriceEnabled is off, in which case it is also read-only.
		// getComponentBefore returns null, so backward traversal has no target.
		FocusTraversalPolicy focus = new FocusTraversalPolicy() {
			@Override
			public Component getLastComponent(Container aContainer) {
				return productsAddButton;
			}
			@Override
			public Component getFirstComponent(Container aContainer) {
				return produseCombo;
			}
			@Override
			public Component getDefaultComponent(Container aContainer) {
				return produseCombo;
			}
			@Override
			public Component getComponentBefore(Container aContainer,
					Component aComponent) {
				return null;
			}
			@Override
			public Component getComponentAfter(Container aContainer,
					Component aComponent) {
				// Leaving the combo is the point where the product choice is final, so price and
				// stock are looked up here rather than on each keystroke.
				if (GuiUtils.isXComboBox(aComponent)) {
					updateProductPriceField();
					updateAvailableQuantity();
					if (VpConfig.getInstance().touch2ShowProductsFilterQuantity) {
						return productsQuantity;
					} else if(VpConfig.getInstance().touch2ProductsFilterPriceEnabled){
						return productsPrice;
					} else {
						return productsAddButton;	
					}
				}
				if (aComponent.equals(productsQuantity)) {
					if(VpConfig.getInstance().touch2ProductsFilterPriceEnabled){
						return productsPrice;
					} else {
						return productsAddButton;
					}
				}
				if (aComponent.equals(productsPrice)) {
					return productsAddButton;
				}
				// Going from the add button back to the combo first selects the price text through
				// updateProductName.
				if (aComponent.equals(productsAddButton)) {
					updateProductName();
					return produseCombo;
				}
				return getDefaultComponent(aContainer);
			}
		};
		result.setFocusCycleRoot(true);
		result.setFocusTraversalPolicy(focus);
		productsQuantity.setText("1");
		return result;
	}

	private void updateProductName() {
		Utils.setSelectionForTextField(productsPrice);
	}

	/**
	 * Fills the price field with the catalog price from getPriceForProductCommit, formatted to two
	 * decimals; nothing changes when the combo has no product.
	 */
	private void updateProductPriceField() {
		Product p = (Product) produseCombo.getSelectedItem();
		if (p!=null) {
			productsPrice.setText(Utils.getString2Decimals(RestLogic.getInstance().getPriceForProductCommit(p.getId())));
		}
	}

	/**
	 * Shows the availability string RestLogic returns for the product with -1 as the second
	 * argument; an empty combo leaves the field as it was.
	 */
	private void updateAvailableQuantity() {
		Product p = (Product) produseCombo.getSelectedItem();
		if (p != null) {
			String avai = RestLogic.getInstance().getStringDisponibilForMagazieAndStock(p.getId(), -1);
			availableQuantity.setText(avai);
		}
	}

	/**
	 * Each label is added to this panel and then to result; a Swing component has a single parent,
	 * so the second add moves it into result, the panel that is returned.
	 */
	protected JPanel getDetaliiPanel() {
		JPanel result=new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = insets;
		c.weightx=1;
		c.weighty=0;
		Font font = new Font(null, Font.BOLD, VpConfig.getInstance().touch2ClientFontSize);
		c.gridx=0;
		c.gridy=0;
		ospatarText = new JLabel();
		add(ospatarText, c);
		ospatarText.setForeground(Color.RED);
		ospatarText.setFont(font);
		result.add(ospatarText, c);
		c.gridx++;
		tableText = new JLabel();
		add(tableText, c);
		tableText.setForeground(Color.RED);
		tableText.setFont(font);
		result.add(tableText, c);
		c.gridx++;
		promoText = new JLabel();
		add(promoText, c);
		promoText.setForeground(Color.RED);
		promoText.setFont(font);
		result.add(promoText, c);
		c.gridx++;
		clientText = new JLabel();
		add(clientText, c);
		clientText.setForeground(Color.RED);
		clientText.setFont(font);
		result.add(clientText, c);
		return result;
	}

	/**
	 * Wires the precomanda table: PreorderTableModel, colour renderer on every column, row height
	 * from touchTableFontSize, and the mouse listener. The total label it makes is refreshed by
	 * updateTotalPreorder.
	 */
	private JPanel getPrecomandaPanel() {

		preorderTm = new PreorderTableModel();
		preorderJTable = new JTable(preorderTm);
		preorderJTable.setFocusable(false);

		ComandaColorProvider touchColor = new ComandaColorProvider(preorderTm);
		CustomCellRenderer cellRender = new CustomCellRenderer(touchColor, preorderTm);

		GuiUtils.updateJTableColumnSize(preorderJTable, getPreOrderColumnSizeProvider());
		
		GuiUtils.updateJTableRowSize(preorderJTable, config.touchTableFontSize);
		
		TableColumnModel colModel = preorderJTable.getColumnModel();
		for (Enumeration columns = colModel.getColumns() ; columns.hasMoreElements() ;) {
			TableColumn column = (TableColumn) columns.nextElement();
			column.setCellRenderer(cellRender);
		}
		// Column 0 holds the servire value; when showServireFields is off its maximum width is set
		// to 0 so it disappears without changing column indexes the listener relies on.
		if (!VpConfig.getInstance().showServireFields) {
			colModel.getColumn(0).setMaxWidth(0);
		}
		
		JScrollPane preorderScroll = new JScrollPane(preorderJTable);

		preorderScroll.setPreferredSize(new Dimension(scroolWidth,
				scroolHeight));
		
		preorderJTable.addMouseListener(getPreorderMouseListener());

		int touch2TotalFontSize = VpConfig.getInstance().touch2TotalFontSize;
		Font font = new Font(null, Font.PLAIN, touch2TotalFontSize);
		JLabel t1 = new JLabel(LangRoAll.total);
		t1.setForeground(Color.RED);
		t1.setFont(font);

		totalPreorder = new JLabel("");
		totalPreorder.setForeground(Color.RED);
		totalPreorder.setFont(font);

		return displayPreorderPanel(t1, preorderScroll);

	}

	protected JPanel displayPreorderPanel(JLabel t1, JScrollPane preorderScroll) {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = insets;
		c.weightx = 1;
		c.weighty = 1;
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		result.add(preorderScroll, c);
		c.gridy++;
		c.weighty = 0;
		c.gridwidth = 1;
		c.gridx = 0;
		result.add(t1, c);
		c.gridx++;
		result.add(totalPreorder, c);
		result.setFocusable(false);
		return result;
	}

	/**
	 * Click handling by column. Column 0 picks a servire order, column 1 edits the mod preparare
	 * text, and column 2 lowers the quantity by the keypad value, or removes the whole row when
	 * the keypad is empty. Column 3 sets the unit price from the keypad, or restores the catalog
	 * price, behind a supervisor login when passwordForPret is on.
	 */
	protected MouseAdapter getPreorderMouseListener() {
		MouseAdapter preorderMouseListener = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				JTable t = (JTable) e.getSource();
				Point p = e.getPoint();
				int selRow = t.rowAtPoint(p);
				if (selRow == -1)
					return;
				Sale s = preorderTm.getEntryAtRow(selRow);
				int selCol = t.columnAtPoint(p);
				switch (selCol) {
				case 0:
					Vector os = logic.getOrdineServire(-1);
					if (os.size()>0) {
						OrdineServireDialog dia = new OrdineServireDialog(5, os);
						int idServire = dia.getIdServire();
						s.setIdServire(idServire);
						preorderTm.fireTableRowsUpdated(selRow, selRow);
					}
					break;
				case 1:
					if (config.touch2ModPreparareLiber) {
						String current = s.getModPreparare();
						if (current == null) {
							current = "";
						}
						String modPreparare = DialogUtils.inputDialog(
								GuiUtils.currentFrame, current,
								LangRoAll.detaliiProdus);
						s.setModPreparare(modPreparare);
					} else {
						String mp = GuiUtilsRest.chooseModPreparare(s
								.getIdProduct(), s.getProductName(), s
								.getModPreparare());
						s.setModPreparare(mp);
					}
					preorderTm.fireTableRowsUpdated(selRow, selRow);
					break;
				case 2:
					// Example: a row of 3 with keypad 1 keeps 2; with the keypad empty all 3 go;
					// with keypad 5 the remainder is clamped to 0 and removeZeroQuantityPresales
					// drops the row.
					double toDelete = s.getCantitateNoua();
					if (kp.getValue() > 0) {
						toDelete = kp.getValue();
						kp.reset();
					}
					double toRemain = s.getCantitateNoua() - toDelete;
					if (toRemain < 0) {
						toRemain = 0;
					}
					s.setCantitateNoua(toRemain);
					removeZeroQuantityPresales();
					refreshPreOrderSales();
					updateTotalPreorder();
					
					// The SALE_DELETED event carries a map from the sale to the requested quantity
					// so receivers can mirror the change.
					Hashtable<Sale, Double> toRemove = new Hashtable<Sale, Double>();
					toRemove.put(s, toDelete);
				
					RestLogic.getInstance().pushOrderEventToReceivers(
							new OrderEvent(
									OrderEvent.OrderEventTypes.SALE_DELETED,
									toRemove));
					
					break;
					
				case 3:
					
					User supervizor = null;

					if (config.passwordForPret) {
						supervizor = UsersLogic
								.getInstance()
								.requestAdminLogin(
										GuiUtils.currentFrame,
										VpConfig.getInstance().allowPasswords,
										true);
					}

					if (supervizor != null || !config.passwordForPret) {

						String newPrice = kp.getValueS();
						// Both price and ppuOriginal are written so the entered price becomes the
						// sale's base price; an invalid or empty keypad value restores
						// getPriceForProductCommit instead.
						if (Validators.correctDouble(newPrice)) {
							double price = kp.getValue();
							s.setPrice(price);
							s.setPpuOriginal(price);
							updateTotalPreorder();
						} else {
							double originalPrice = logic.getPriceForProductCommit(s.getIdProduct());
							s.setPrice(originalPrice);
							s.setPpuOriginal(originalPrice);
							updateTotalPreorder();
						}
						kp.reset();
					}
					
					break;
				}
			}
		};
		return preorderMouseListener;
	}
	
	/**
	 * Rebuilds preSales keeping only sales with cantitateNoua > 0. It changes only the list, so
	 * callers still run refreshPreOrderSales and updateTotalPreorder.
	 */
	protected void removeZeroQuantityPresales() {
		Vector<Sale> kept = new Vector<Sale>();
		for (Sale sale: preSales) {
			if (sale.getCantitateNoua() > 0) {
				kept.add(sale);
			}
		}
		preSales.clear();
		preSales.addAll(kept);
	}
	
	protected void updateTotalPreorder() {
		double total = preorderTm.getTotal();
		totalPreorder.setText(Utils.getString2Decimals(total));
	}

	/**
	 * Click handling on saved sales. Column 0 sets and persists a servire order through
	 * setServireToSale. Column 2 does a retur, refused after nota unless allowStergereAfterNota is
	 * on and done only when allowRetur is on.
	 */
	protected MouseAdapter getOrderMouseListener(final Component panel) {
		final MouseAdapter orderMouseListener = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				JTable t = (JTable) e.getSource();
				Point p = e.getPoint();
				int selRow = t.rowAtPoint(p);
				if (selRow == -1)
					return;
				Sale s = orderTm.getEntryAtRow(selRow);
				int selCol = t.columnAtPoint(p);
				switch (selCol) {
				case 0:
					Vector os = logic.getOrdineServire(-1);
					if (os.size() > 0) {
						OrdineServireDialog dia = new OrdineServireDialog(5, os);
						int idServire = dia.getIdServire();
						s.setIdServire(idServire);
						logic.setServireToSale(s);
					}
					break;
				case 2:
					if (order != null
							&& (order.isLaPlata() || order.isIncasat())
							&& !config.allowStergereAfterNota) {
						DialogUtils.errorDialog(panel,
								LangRoAll.nuPutetiEfectuaReturDupaNota,
								LangRoAll.nuPotContinua);
						return;
					}
					if (config.allowRetur) {
						// Example with 3 marked. An empty keypad returns all 3. In returModifyMode
						// the keypad is what should remain: keypad 1 returns 2, while keypad 5
						// returns all 3 and re-adds 5 to the precomanda below. Otherwise the
						// keypad is what to return, clamped to 3.
						double existenta = s.getCantitateMarcata();
						double deSters = existenta;
						double deRamas = 0;
						if (kp.getValue() > 0) {
							if (VpConfig.getInstance().returModifyMode) {
								deRamas = kp.getValue();
								if (deRamas > existenta) {
									deSters = existenta;
								} else {
									deSters = existenta - deRamas;
								}
								if (deRamas <= existenta) {
									kp.reset();
								}
							} else {
								deSters = kp.getValue();
								kp.reset();
							}
						}
						if (deSters > existenta) {
							deSters = existenta;
						}
						// Platou sales are returned as a group only when deleteAllPlateau is set;
						// otherwise only the clicked row is decremented.
						if (s.getIdPlatou() > 0 && deleteAllPlateau) {
							deleteAllPlateau(deSters, panel, s);
						} else {
							deleteSingleProduct(deSters, panel, s, selRow);
						}
						Hashtable<Sale, Double> toRemove = new Hashtable<Sale, Double>();
						toRemove.put(s, deSters);
						RestLogic.getInstance().pushOrderEventToReceivers(
								new OrderEvent(OrderEvent.OrderEventTypes.SALE_RETUR, toRemove));
						// A target above the marked quantity cannot be reached by a retur, so the
						// whole row was returned above and the new amount goes to the precomanda
						// as a fresh sale.
						if (deRamas > existenta) {
							Product produs = NomeclaturaLogic.getInstance().getProductById(s.getIdProduct());
							addLaPrecomanda(produs, deRamas, panel);
						}
					}
					break;
				}
			}
		};
		return orderMouseListener;
	}

	protected DefaultTableCellRenderer getOrderCellRenderer() {
		ComandaColorProvider touchColor = new ComandaColorProvider(orderTm);
		CustomCellRenderer cellRender = new CustomCellRenderer(touchColor, orderTm);
		return cellRender;
	}
	
	/**
	 * Column 1 is sized 7 and every other column 1 when passed to GuiUtils.updateJTableColumnSize.
	 */
	protected ColumnSizeProvider getOrderColumnSizeProvider() {
		ColumnSizeProvider preorderColumnSize = new ColumnSizeProvider() {
			@Override
			public int getColumnSize(int column) {
				switch (column) {
				case 1: return 7;
				default:
					return 1;
				}
			}
		};
		return preorderColumnSize;
	}
	
	protected ColumnSizeProvider getPreOrderColumnSizeProvider() {
		ColumnSizeProvider preorderColumnSize = new ColumnSizeProvider() {
			@Override
			public int getColumnSize(int column) {
				switch (column) {
				case 1: return 7;
				default:
					return 1;
				}
			}
		};
		return preorderColumnSize;
	}

	/**
	 * Wires the comanda table like the precomanda one and builds the payment panel from
	 * buildPlatiInterface, restricted to the types that getAllowedTipPlata lets through.
	 */
	private JPanel getComandaPanel() {
		final Component panel = this;
		orderTm = new OrderTableModel();
		orderJTable = new JTable(orderTm);
		orderJTable.setFocusable(false);

		final MouseAdapter orderMouseListener = getOrderMouseListener(panel);
		orderJTable.addMouseListener(orderMouseListener);

		DefaultTableCellRenderer cellRender = getOrderCellRenderer();

		GuiUtils.updateJTableColumnSize(orderJTable, getOrderColumnSizeProvider());

		GuiUtils.updateJTableRowSize(orderJTable, config.touchTableFontSize);

		TableColumnModel colModel = orderJTable.getColumnModel();
		for (Enumeration columns = colModel.getColumns(); columns.hasMoreElements();) {
			TableColumn column = (TableColumn) columns.nextElement();
			column.setCellRenderer(cellRender);
		}
		if (!VpConfig.getInstance().showServireFields) {
			colModel.getColumn(0).setMaxWidth(0);
		}
		JScrollPane scroll = new JScrollPane(orderJTable);
		scroll.setPreferredSize(new Dimension(scroolWidth, scroolHeight));
		Font font = new Font(null, Font.PLAIN, VpConfig.getInstance().touch2TotalFontSize);
		JLabel t1 = new JLabel(LangRoAll.total);
		t1.setForeground(Color.RED);
		t1.setFont(font);
		totalOrder = new JLabel("");
		totalOrder.setForeground(Color.RED);
		totalOrder.setFont(font);
		
		TipPlataPanelInterface platiInterface = buildPlatiInterface();
		Vector<TipPlata> allowed = getAllowedTipPlata(platiInterface);
		
		platiPanel = new TipPlataPanelNew(platiInterface, allowed, panel);
		return displayOrderPanel(scroll, t1, platiPanel);
	}

	/**
	 * Callback object for TipPlataPanelNew. editSuma checks compatibility, login, client account
	 * and comment, then gets the amount from getValueForPlata. addPlataToOrder saves it, and
	 * afterEditSuma resets the keypad and refreshes totals.
	 */
	protected TipPlataPanelInterface buildPlatiInterface() {
		final Component panel = this;
		TipPlataPanelInterface platiInterface = new TipPlataPanelInterface() {
			
			@Override
			public void editSuma(final TipPlata tipPlata, final Component panel) {
				TipPlataPanelInterface platiInterface = this;
				Vector<Plata> existingPlati = platiInterface.getExistingPlati();
				for (Plata plata:existingPlati) {
					// Compares the correctString verdict of the two ECR mappings; if any existing
					// payment's verdict differs from the new type's, the type is refused.
					if (Validators.correctString(plata.getEcrMapping()) != Validators.correctString(tipPlata.getEcrMapping())) {
						String err = Utils.getTranslation(LangRoAll.tipDePlataIncompatibil, tipPlata.getLabel(), plata.getTipPlata());
						DialogUtils.errorDialog(panel, err, LangRoAll.nuPotContinua);
						return;
					}
				}
				User supervizor = null;
				if (tipPlata.isRequestPassword()) {
					supervizor = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
					try {Thread.sleep(500);} catch (InterruptedException ie){}
				}
				if (!tipPlata.isRequestPassword() || supervizor != null) {
					int idClient = platiInterface.getIdClient(false);
					int idTipCont = tipPlata.getIdTipCont();
					// Account-backed types (idTipCont != -1) need a client, an account of that
					// type, and a balance that is not negative unless
					// incarcareContAllowStartOnMinus allows it.
					if (idTipCont!=-1) {
						idClient = platiInterface.getIdClient(true);
						Vector<ValoareContClient> contValues = ClientLogic.getInstance().getConturiClient(idClient, idTipCont);
						if (idClient<=0) {
							DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
							return;								
						}
						if (contValues.size()<=0) {
							DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.contInexistentPtClient, LangRoAll.nuPotContinua);
							return;								
						}
						double val = contValues.get(0).getValoare();
						if (val<0 && !VpConfig.getInstance().incarcareContAllowStartOnMinus) {
							DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.soldPeMinus, LangRoAll.nuPotContinua);
							return;								
						}
					}
					double value = platiInterface.getValueForPlata(tipPlata);
					String comment = "";
					boolean commentSet = false;
					// A comment is asked only for a nonzero amount. The keypad dialog accepts
					// whatever it returns and ends the loop; the plain dialog repeats until a
					// non-empty text is entered.
					while (tipPlata.isRequestComment() && !commentSet && !Utils.isValueZero(value)) {
						if (VpConfig.getInstance().tipPlataDetaliiKeypad) {
							String s = DialogUtils.virtualKeyboardInputDialog(GuiUtils.currentFrame, LangRoAll.detalii, 3, VpConfig.getInstance().touchSelectorFontSize, false);
							commentSet = true;
							comment = s;
						} else {
							String s = DialogUtils.inputDialog(panel, "", LangRoAll.detalii);
							if (Validators.correctString(s)) {
								commentSet = true;
								comment = s;
							}
						}
					}
					
					if (!Utils.isValueZero(value) && idTipCont!=-1) {
						Vector<ValoareContClient> contValues = ClientLogic.getInstance().getConturiClient(idClient, idTipCont);
						if (contValues.size()<=0) {
							DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.contInexistentPtClient, LangRoAll.nuPotContinua);
							return;								
						}
						double valoareActualaCont = contValues.get(0).getValoare();
						// Payable amount is balance minus incarcareContAllowFinishValue. Example:
						// balance 100 and finish value 20 allow 80; finish value -50 allows 150;
						// asking 90 in the first case shows the 80 limit and stops.
						double canPayValue = valoareActualaCont + (-VpConfig.getInstance().incarcareContAllowFinishValue);
						if (value > canPayValue) {
							String translation = Utils.getTranslation(LangRoAll.valoareMaximaPlatibila, Utils.getString2Decimals(canPayValue));
							DialogUtils.errorDialog(panel, translation, LangRoAll.nuPotContinua);
							return;
						}
					}
										
					platiInterface.addPlataToOrder(tipPlata, value, comment);
					platiInterface.afterEditSuma();
				}
			}
			
			@Override
			public int getMargins() {
				return 1;
			}
			
			@Override
			public boolean showLabels() {
				return true;
			}
			
			@Override
			public int getFontSize() {
				return Config.getInstance().getInt(TOUCH_2_TIP_PLATA_FONT_SIZE, 10);
			}
			
			@Override
			public boolean allowTipPlata(TipPlata tp) {
				return isTipPlataAllowed(tp, TOUCH_2_TIPURI_DE_PLATA);
			}

			@Override
			public void afterEditSuma() {
				kp.reset();
				updateOrderTotal();
			}

			@Override
			public boolean canEditSuma() {
				if (order == null) {
					return false;
				}
				return true;
			}

			// Without the room prompt it returns the order's client, or -1 with no order. With
			// contAsociat and hotelRestaurantAskForRoomNumber, a room code selects a table whose
			// open order supplies the client, which is also set on this order. Failure paths
			// return -1.
			@Override
			public int getIdClient(boolean contAsociat) {
				if (contAsociat && VpConfig.getInstance().hotelRestaurantAskForRoomNumber) {
					CardInputDialog dialog = new CardInputDialog(GuiUtils.currentFrame, true, VpConfig.getInstance().hotelCodCamereLength);
					dialog.setVisible(true);
					main.requestFocus();
					String cod = dialog.getCodAutentificare();
					if (Validators.correctString(cod)) {
						Table destination = logic.getTableByCodAutentificare(cod);
						if (destination != null) {
							String locatie = logic.getLocationById(destination.getIdLocatie()).getName();
							if (DialogUtils.confirmDialog(main, Utils.getTranslation(LangRoAll.atiAlesCamera, locatie, destination.getLabel()), LangRoAll.confirmare)) {
								Order orderCamera = logic.getOpenOrderAtTable(destination);
								if (orderCamera != null) {
									int idClient = orderCamera.getIdClient();
									if (idClient>0) {
										logic.setClientForOrder(order, idClient, "");
										setClientText();
									}
									return idClient;
								}
							}
						} else {
							DialogUtils.errorDialog(main, LangRoAll.operatieEsuata, LangRoAll.operatieEsuata);
						}
					} else {
						DialogUtils.errorDialog(main, LangRoAll.codIncorect, LangRoAll.nuPotContinua);
					}
					
				} else if (order != null) {
					return order.getIdClient();
				}				
				return -1;
			}

			@Override
			public Vector<Plata> getExistingPlati() {
				// Payments are read with the current client filter, so editSuma's compatibility
				// check sees only that client index's payments.
				if (order != null) {
					Vector<Plata> existingPlati = logic.getPlatiForOrder(order.getId(), clientFilter1);
					return existingPlati;
				}
				return new Vector<Plata>();
			}

			@Override
			public void addPlataToOrder(TipPlata tipPlata, double value, String comment) {
				if (order != null) {
					// The payment gets the same client index as new sales, 0 when no positive
					// filter is active.
					int clientIndex = getClientIndexForAdaugare(clientFilter1);
					Plata plata = new Plata(tipPlata.getId(), value, tipPlata.getEcrMapping(), tipPlata.getLabel(), comment, clientIndex);
					logic.addPlataToOrder(order, plata);
					Logger.logDebug(this, "Adaugat plata " + plata + " la order " + order);
					RestLogic.getInstance().pushOrderEventToReceivers(
							new OrderEvent(OrderEvent.OrderEventTypes.PAYMENT, plata));
				}				
			}

			// Applies a type-bound promotion first and recomputes prices, then takes the suggested
			// amount for this type from the rounded total. A valid keypad value overrides it and
			// the difference is shown as rest. Example: total 50, suggested 50, keypad 70 shows
			// rest 20 and returns 50, or 70 for a document-de-plata type; keypad 30 returns 30.
			@Override
			public double getValueForPlata(TipPlata tipPlata) {
				if (order != null) {
					if (tipPlata.getIdPromo() > 0) {
						logic.setClientAndPromotionForOrder(getOrder(), getOrder().getIdClient(), tipPlata.getIdPromo());
						setPromotionText();
						logic.recomputePrices(order);
						refreshOrderSales();
						updateOrderTotal();
					}
					double total1 = RestLogic.getInstance().getTotal(order, clientFilter1);
					double total = FloatUtils.roundFloat(total1, 2);
					double value = FloatUtils.roundFloat(logic.getSumaForPlataNoPlataSkip(order, tipPlata.getId(), total, clientFilter1), 2);
					double valoareCuRest = value;
					String valueS = kp.getValueS();
					if (Validators.correctDouble(valueS)) {
						double reacticedValue = kp.getValue();
						valoareCuRest = reacticedValue;
					}
					double rest = valoareCuRest - value;
					// The rest label is cleared only when rest equals exactly -total; any other
					// difference, including zero, is shown.
					if (rest != -total) {
						platiPanel.setRestText(rest);
					} else {
						platiPanel.setRestText(null);
					}
					if (valoareCuRest>value && !tipPlata.isDocumentDePlata()) {
						valoareCuRest = value;
					}
					return valoareCuRest;
				}
				return 0;
			}
		};
		return platiInterface;
	}

	/**
	 * Keeps, in provider order, the payment types that the interface's allowTipPlata accepts.
	 */
	private Vector<TipPlata> getAllowedTipPlata(TipPlataPanelInterface platiInterface) {
		Vector<TipPlata> vTipPlata = TipPlataProvider.getInstance().getTipPlata();
		Vector<TipPlata> allowedTipPlata = new Vector<TipPlata>();
		for (TipPlata tipPlata:vTipPlata) {
			if (platiInterface.allowTipPlata(tipPlata)) {
				allowedTipPlata.add(tipPlata);
			}
		}
		return allowedTipPlata;
	}

	/**
	 * Example: config "Cash,Card" lets a type labelled "card" through and rejects "Voucher"; an
	 * empty or missing value lets every type through.
	 */
	protected boolean isTipPlataAllowed(TipPlata toFilter, String configName) {
		String configs = Config.getInstance().getString(configName);
		if (Validators.correctString(configs)) {
			Vector<String> split = Utils.splitString(configs, ',');
			for (String s : split) {
				if (s.equalsIgnoreCase(toFilter.getLabel())) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * Table over three columns with weight 1 in both axes; below it, on a row with weighty 0, the
	 * total label, the total value and the payment panel.
	 */
	protected JPanel displayOrderPanel(JScrollPane scroll, JLabel totalLabel, JPanel platiPanel) {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = insets;
		c.weightx = 1;
		c.weighty = 1;
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 3;
		result.add(scroll, c);
		c.gridwidth=1;
		c.weighty=0;
		c.gridy++;
		c.gridx=0;
		result.add(totalLabel, c);
		c.gridx++;
		result.add(totalOrder, c);
		c.gridx++;
		result.add(platiPanel, c);
		result.setFocusable(false);
		return result;
	}
	
	/**
	 * Selector data: level 0 sections, level 1 categories of the chosen section, level 2 products
	 * of the chosen category. A request for level 3 means a product button was pressed, so
	 * productChosen runs and null is returned.
	 */
	protected JPanel getSelectorPanel() {
		DataProvider2 fullDataProvider = new DataProvider2() {
			
			@Override
			public int getLinesPerPage(int level) {
				switch (level) {
				case 0:
					return config.selector2Level1LinesPerPage;
				case 1:
					return config.selector2Level2LinesPerPage;
				case 2:
					return config.selector2Level3LinesPerPage;
				default:
					return 0;
				}
			}
			
			@Override
			public int getItemsPerLine(int level) {
				switch (level) {
				case 0:
					return config.selector2Level1ItemsPerLine;
				case 1:
					return config.selector2Level2ItemsPerLine;
				case 2:
					return config.selector2Level3ItemsPerLine;
				default:
					return 0;
				}
			}
			
			@Override
			public int getFontSize(int level) {
				switch (level) {
				case 0:
					return config.selector2Level1FontSize;
				case 1:
					return config.selector2Level2FontSize;
				case 2:
					return config.selector2Level3FontSize;
				default:
					return 0;
				}
			}
			
			@Override
			public int getFontStyle(int level) {
				return Font.BOLD;
			}
			
			@Override
			public int getMaxLevels() {
				return 3;
			}
			
			@Override
			public String getTitle(int level) {
				switch (level) {
				case 0:
					return LangRoAll.sectii;
				case 1:
					return LangRoAll.categorii;
				case 2:
					return LangRoAll.produse;
				default:
					return "";
				}
			}
			
			@Override
			public Vector getData(int level, Object selection) {
				switch (level) {
				case 0:
					return getSectiiRow();
				case 1:
					return getSubcategoriesRow(selection);
				case 2:
					return getProductsRow(selection);
				case 3:
					productChosen(selection, GuiUtils.currentFrame);
					return null;
				default:
					return new Vector();
				}
			}

			@Override
			public int getMinBtnHeight(int level) {
				switch (level) {
				case 0:
					return config.selector2Level1MinHeight;
				case 1:
					return config.selector2Level2MinHeight;
				case 2:
					return config.selector2Level3MinHeight;
				default:
					return 0;
				}
			}

			@Override
			public int getMinBtnWidth(int level) {
				switch (level) {
				case 0:
					return config.selector2Level1MinWidth;
				case 1:
					return config.selector2Level2MinWidth;
				case 2:
					return config.selector2Level3MinWidth;
				default:
					return 0;
				}
			}
		};
		produsePrincipaleSelector = new Selector2(fullDataProvider);
		return produsePrincipaleSelector;
	}
	
	/**
	 * When touchProductSelectionDelayMillis > 0, a click within 500 ms of the last accepted one is
	 * dropped. The quantity is the keypad value if positive, else 1, and the keypad is reset
	 * afterwards; synchronized keeps two clicks from updating lastProductAddTime together.
	 */
	protected synchronized void productChosen(Object selection, Component panel) {
		if (VpConfig.getInstance().touchProductSelectionDelayMillis > 0) {
			if (lastProductAddTime + 500 > System.currentTimeMillis()) {
				return;
			}
			lastProductAddTime = System.currentTimeMillis();
		}
		double cantitateCurenta = 1;
		Product p = (Product)selection;
		if (kp.getValue()>0) {
			cantitateCurenta = kp.getValue();
		}
		addLaPrecomanda(p, cantitateCurenta, panel);
		kp.reset();
	}
	
	/**
	 * A negative price from getPriceForProductCommit skips the product silently with no dialog.
	 */
	protected void addLaPrecomanda(Product p, double quantity, Component panel) {
		double price = logic.getPriceForProductCommit(p.getId());
		if (price>=0) {
			addLaPrecomanda(p, quantity, price, panel, "");					
		}
	}

	protected void addLaPrecomanda(Product p, double quantity, double pret, Component panel, String modPreparare) {
		addLaPrecomanda(p, quantity, pret, panel, modPreparare, System.currentTimeMillis());
	}

	/**
	 * Checks the quantity against the product's scale flag and the table's open-order state,
	 * builds a Sale with the platou, servire and client index fields, and appends it to preSales.
	 * It then refreshes the tab and total, pushes SALE_ADDED, optionally clicks marcaj, refreshes
	 * the related selector and recomputes prices.
	 */
	protected void addLaPrecomanda(Product p, double quantity, double pret, Component panel, String modPreparare, long now) {
		if (VpConfig.getInstance().qtyCheckingsEnabled) {
			// Example with qtyCheckingsEnabled: 2.0 of a scale product asks for confirmation, and
			// 0.5 of a non-scale product is rejected.
			if (p.isExportCantar() && Utils.isInteger(quantity)) {
				if (!DialogUtils.confirmDialog(this, "ATENTIE ! Confirmati cantitatea : " + quantity, LangRoAll.confirmare)) {
					return;
				}
			} 			
		}
		if (VpConfig.getInstance().qtyCheckingsEnabled) {
			if (!p.isExportCantar() && !Utils.isInteger(quantity)) {
				DialogUtils.errorDialog(this, "Produs necantaribil !! Verificati cantitatea : " + quantity, LangRoAll.confirmare);
				return;
			} 			
		}
		// Another open order at this table, by the same waiter or another, blocks the add until
		// the waiter goes back to the plan.
		int checkAlreadyOpenStatus = checkNotaAlreadyOpened();
		switch (checkAlreadyOpenStatus) {
		case CHECK_ORDER_DIFFERENT_WAITERS:
			DialogUtils.errorDialog(panel,
					LangRoAll.comandaDejaDeschisaDeAlt+" "+LangRoAll.iesitiPePlan, LangRoAll.nuPotContinua);
			return;
		case CHECK_ORDER_SAME_WAITER_DIFFERENT_ORDERS:
			DialogUtils.errorDialog(panel,
					LangRoAll.masaDejaDeschisaDeTine+" "+LangRoAll.iesitiPePlan, LangRoAll.nuPotContinua);
			return;
		default:
		}
		int idPlatou = -1;
		if (platou)
			idPlatou = platouId;
		int idPromotie = -1;
		int clientIndex = getClientIndexForAdaugare(clientFilter1);
		Sale newSale = logic.buildSale(p, 0, quantity, modPreparare, -1, idPlatou, idPromotie, -1, idServire, now, pret, "", clientIndex);
		preSales.add(newSale);
		tabs.setSelectedIndex(0);
		preorderJTable.changeSelection(preorderTm.getRowCount() - 1, 0, false,
				false);
		refreshPreOrderSales();
		
		updateTotalPreorder();
	
		RestLogic.getInstance().pushOrderEventToReceivers(
				new OrderEvent(
						OrderEvent.OrderEventTypes.SALE_ADDED,
						newSale));
		if (marcajAtPrecomandaAdd) {
			// doClick runs marcaj's listener at once, so this presale is sent before the related
			// selector and recompute steps below.
			marcaj.doClick();
		}
		if (produseRelatedSelector != null && !productSecundarChosen) {
			produseRelatedSelector.refreshAll(p);
		}
		productSecundarChosen = false;

		// Recomputes on the complete preorder list of the table model, not only the new sale, so
		// price rules across several presales can apply.
		if (VpConfig.getInstance().recomputePricesBeforeMarcaj) {
			Vector sales = preorderTm.getAllSales();
			RestLogic.getInstance().recomputePricesBeforeMarcaj(order, sales,
					new UpdateSaleBeforeMarcaj());
		}
	}

	protected Vector getProductsRow(Object selection) {
		return getProductsForRow(selection, 0);
	}
	
	/**
	 * Category selections return its products, wrapped with the category colour when
	 * selector2Level3ColorAsLevel2Button is on. A null or non-category selection returns an empty
	 * vector and only logs.
	 */
	protected Vector getProductsForRow(Object selection, int uzIntern) {
		Vector result = new Vector();
		if (selection != null) {
			if (selection instanceof Categorie) {
				Categorie sc = (Categorie) selection;
				Vector products = NomeclaturaLogic.getInstance().getProductsForCategorie(sc);
				if (VpConfig.getInstance().selector2Level3ColorAsLevel2Button) {
					Color categoryColor = sc.getColor();
					for (int i = 0; i < products.size(); i++) {
						ProductWithColorFromCategory productWithColorFromCategory = new ProductWithColorFromCategory(
								(Product) products.elementAt(i), categoryColor);
						result.add(productWithColorFromCategory);
					}
				} else {
					result.addAll(products);
				}
				if (products.size() == 0) {
					Logger.logDebug(this,"getProductsRow returned 0 for selection \"" + selection + "\"");
				}
			} else {
				Logger.logDebug(this,"getProductsRow class cast, received \""+selection+"\"");
			}
		} else {
			Logger.logDebug(this, "getProductsRow selection is null");
		}
		return result;
	}

	/**
	 * A null selection lists categories for the configured sectii, or for id -1 when none are
	 * configured; a non-section selection returns an empty vector.
	 */
	protected Vector getSubcategoriesRow(Object selection) {
		Vector subcats = new Vector();
		if (selection != null) {
			if (selection instanceof Sectie) {
				Sectie c = (Sectie) selection;
				subcats = NomeclaturaLogic.getInstance()
						.getCategoriiForcedOrder(Integer.valueOf(c.getId()));
				if (subcats.size()==0) {
					Logger.logDebug(this,"getSubcategoriesRow returned 0 for selection \"" + selection +"\"");
				}
			} else {
				Logger.logDebug(this,"getSubcategoriesRow class cast, received \""+selection+"\"");
			}
		} else {
			if (sectii != null && sectii.size() > 0) {
				subcats = NomeclaturaLogic.getInstance().getCategoriiForcedOrder(sectii);
			} else {
				subcats = NomeclaturaLogic.getInstance()
						.getCategoriiForcedOrder(Integer.valueOf(-1));
			}
		}
		return subcats;
	}

	/**
	 * A non-empty sectii restricts level 0 to those sections; otherwise every section from logic
	 * is shown.
	 */
	protected Vector getSectiiRow() {
		if (sectii.size() > 0) {
			return logic.getSectiiInSet(sectii);
		} 
		return logic.getSectii();
	}

	/**
	 * Sets the panel-wide idServire used for new presales, unlike the table column clicks that
	 * change one sale; the button text then shows the chosen name.
	 */
	protected JButton getServireButton() {
		final JButton servireButton = new JButton(
				"<html><center>"+LangRoAll.servire+"<br>&nbsp;</center></html>");
		servireButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Vector os = logic.getOrdineServire(-1);
				if (os.size()>0) {
					OrdineServireDialog dia = new OrdineServireDialog(5, os);
					idServire = dia.getIdServire();
					dia.dispose();
					setServireButtonText();
				}
			}
		});
		return servireButton;
	}

	protected JButton getCantarButton() {
		JButton cantarButton = new JButton("<html><center>"+LangRoAll.cantar+"<br>&nbsp;</center></html>");
		cantarButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				readFromCantar = true;
			}
		});
		return cantarButton;
	}

	/**
	 * Toggles platou mode. Switching it on takes a fresh id: from -1 it first loads the order's
	 * maximum, then adds 1. For example, with maximum 2 the new group is 3; from the initial 0 it
	 * becomes 1.
	 */
	protected JButton getPlatouButton() {
		final JButton platouButton = new JButton(platouString);
		platouButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (platou) {
					platou = false;
				} else {
					platou = true;
					if (platouId == -1)
						platouId = logic.getMaxPlatouIdForOrder(order);
					platouId++;
				}
				setPlatouButtonText();
			}
		});
		return platouButton;
	}

	/**
	 * Hooks returning extra buttons; getButtonsPanel skips any that return null.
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
	 * Compares the table's open order with this panel's. Same id, or no open order, is OK. A
	 * different order, or one while this panel has none, is DIFFERENT_WAITERS when its user is not
	 * this waiter and SAME_WAITER_DIFFERENT_ORDERS otherwise.
	 */
	protected int checkNotaAlreadyOpened() {
		Order o = logic.getOpenOrderAtTable(table);
		if (o !=null) {
			if (order!=null) {
				if (o.getId() != order.getId()) {
					if (waiter.getId() != o.getUser()) {
						return CHECK_ORDER_DIFFERENT_WAITERS;
					} else {
						return CHECK_ORDER_SAME_WAITER_DIFFERENT_ORDERS;
					}					
				} else {
					return CHECK_ORDER_ALL_OK;
				}
			} else{
				if (waiter.getId() != o.getUser()) {
					return CHECK_ORDER_DIFFERENT_WAITERS;
				} else {
					return CHECK_ORDER_SAME_WAITER_DIFFERENT_ORDERS;
				}					
			}
		} else {
			return CHECK_ORDER_ALL_OK;
		}
	}

	/**
	 * Sends the presales to logic, one productsSold call per Sectie that has sales, then
	 * recomputes prices, removes the sent presales and moves to the comanda tab or logs out.
	 * Refused while presales exist and the comanda tab is showing, when another order holds the
	 * table, or after nota unless allowed.
	 */
	protected void marcaj(boolean triggeredByNota, Component panel, boolean stayPut) {
		
		if (tabs.getSelectedIndex()>0 && preSales.size()>0) {
			DialogUtils.errorDialog(this, Utils.getTranslation(LangRoAll.verificatiComanda), LangRoAll.verifica);
			selectAllClientIndex();
			tabs.setSelectedIndex(0);
			return;
		}
		
		int checkAlreadyOpenStatus = checkNotaAlreadyOpened();
		switch (checkAlreadyOpenStatus) {
		case CHECK_ORDER_DIFFERENT_WAITERS:
			DialogUtils.errorDialog(panel,
					LangRoAll.comandaDejaDeschisaDeAlt+" "+LangRoAll.iesitiPePlan, LangRoAll.nuPotContinua);
			return;
		case CHECK_ORDER_SAME_WAITER_DIFFERENT_ORDERS:
			DialogUtils.errorDialog(panel,
					LangRoAll.masaDejaDeschisaDeTine+" "+LangRoAll.iesitiPePlan, LangRoAll.nuPotContinua);
			return;
		default:
		}
		createOrderIfNull();
		// Allowed while the order is neither la plata nor incasat, when allowMarcajAfterNota is
		// on, or when there are no presales, so an empty marcaj can still run.
		if (!order.isLaPlata() && !order.isIncasat() || VpConfig.getInstance().allowMarcajAfterNota || preSales.size()<=0) {
			if ((forcedPrinter == null) && VpConfig.getInstance().touch2PrintDialogForMarcaj) {
				this.forcedPrinter = PrintLogic.getInstance().printerSelectionDialog();
			}
			RestLogic.getInstance().switchAfisajClientOrderCommit(order.getId());
			// Ending marcaj switches platou mode off so later products start outside the group,
			// except during a menu, where the meniu button manages it.
			if (platou && !insideMenu) {
				platouButton.doClick();
			}
			boolean proto = false;
			if (order.isProtocol())
				proto = true;
			Vector<Sectie> categories = logic.getSectii();
			int idRevenueGenerator = order.getUser();
			// With multipleUsersPerOrder, a login is required. A user in group_fo_users becomes
			// the revenue generator; another user keeps the order's user, and a failed login
			// aborts marcaj.
			if (VpConfig.getInstance().multipleUsersPerOrder) {
				User user = UsersLogic.getInstance().requestLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
				if (user != null) {
					if (UsersLogic.getInstance().isUserInGroup(user.getId(), "group_fo_users")) {
						idRevenueGenerator = user.getId();
					}
				} else {
					DialogUtils.errorDialog(panel, LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
					return;
				}
			}
			Vector<Sectie> notEmptySectii = new Vector<Sectie>();
			Vector allSales = preorderTm.getAllSales();
			if (VpConfig.getInstance().recomputePricesBeforeMarcaj) {
				logic.recomputePricesBeforeMarcaj(order, allSales, new UpdateSaleBeforeMarcaj());
			}
			// First pass only finds the sections with sales so the second pass knows which call is
			// the last, for the cutter flag.
			for (int i = 0; i < categories.size(); i++) {
				Sectie sectie = categories.elementAt(i);

				Vector toAdd = logic.getTemporarySalesForCategory(sectie, allSales);

				if (toAdd.size() > 0) {
					notEmptySectii.add(sectie);
				}
			}
			for (int i = 0; i <notEmptySectii.size(); i++) {
				Sectie sectie = notEmptySectii.elementAt(i);
				Vector<Sale> toAdd = logic.getTemporarySalesForCategory(sectie, allSales);
				boolean cutter = true;
				// With touch2PrintCutLastBonOnly only the last section's productsSold gets cutter
				// true; otherwise each does.
				if (VpConfig.getInstance().touch2PrintCutLastBonOnly) {
					cutter = i == notEmptySectii.size() - 1;
				}
				logic.productsSold(toAdd, order, table, sectie, proto, forcedPrinter, idRevenueGenerator, cutter);
				RestLogic.getInstance().pushOrderEventToReceivers(
						new OrderEvent(OrderEvent.OrderEventTypes.SALE_SAVED, toAdd));
			}
			recomputePrices();
			// With filter -1 this empties preSales; with a specific index only that index's sales
			// are removed, and the others stay for a later marcaj.
			removePresalesForClientIndex(clientFilter1);
			idServire = -1;
			if (!stayPut && VpConfig.getInstance().logoutAtMarcaj) {
				logout();
			} else {
				tabs.setSelectedIndex(1);
			}
			// When nota triggered marcaj, forcedPrinter is kept so nota prints to the same
			// printer; notaClicked clears it at the end.
			if (!triggeredByNota) {
				forcedPrinter = null;
			}
			selectAllClientIndex();
			if (preSales.size()>0) {
				DialogUtils.errorDialog(this, LangRoAll.existaProdNemarcate, LangRoAll.marcatiSauStergeti);
				selectAllClientIndex();
				tabs.setSelectedIndex(0);
			}
		} else {
			DialogUtils.errorDialog(panel, LangRoAll.nuPutetiMarcaDupaNota, LangRoAll.eroare);
		}
	}

	protected void recomputePrices() {
		logic.recomputePrices(order);
		refreshOrderSales();
		updateOrderTotal();
	}

	/**
	 * Example: presales with indexes 1, 2, 2 and clientIndex 2 keep only the index-1 sale;
	 * clientIndex -1 keeps none.
	 */
	protected void removePresalesForClientIndex(int clientIndex) {
		Vector<Sale> toKeep = new Vector<Sale>();
		for (Sale sale:preSales) {
			if (clientIndex != -1 && sale.getClientIndex() != clientIndex) {
				toKeep.add(sale);
			}
		}
		preSales.clear();
		preSales.addAll(toKeep);
	}

	protected JTabbedPane getTabs() {
		tabs = new JTabbedPane();
		tabs.add(getPrecomandaPanel(), LangRoAll.precomanda);
		tabs.add(getComandaPanel(), LangRoAll.comanda);
		tabs.setFocusable(false);
		return tabs;
	}

	/**
	 * When logic requires payment checking, incasat is blocked until the payments total equals the
	 * order total.
	 */
	protected boolean checkBeforeIncasat(Component parent) {
		if (RestLogic.getInstance().needPlatiCheckingAtIncasat(order) && !logic.isTotalOrderEqualWithTotalPlati(order)) {
			DialogUtils.errorDialog(parent, LangRoAll.tipurileDePlataNuAcopera, LangRoAll.nuPotContinua);
			return false;
		}
		return true;
	}	

	/**
	 * Creates the main buttons and their handlers; incasat starts disabled and setFields enables
	 * it once the order is la plata or incasat.
	 */
	protected void initButtons() {
		final Component parent = this;

		freeButton0 = getFreeButton0();
		
		marcaj = new JButton("<html><center>"+LangRoAll.marcaj+"<br>&nbsp;</center></html>");
		marcaj.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				marcaj(false, parent, false);
			}
		});
		
		mare = getVerificaNotaButton();

		nota = new JButton("<html><center>"+LangRoAll.nota+"<br>&nbsp;</center></html>");
		nota.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				notaClicked(parent, ev);
			}
		});
		incasat = new JButton("<html><center>"+LangRoAll.incasat+"<br>&nbsp;</center></html>");
		incasat.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (!checkBeforeIncasat(parent)) {
					return;
				}
				// f chooses the fiscal document: forced false when the fiscal receipt was already
				// printed at nota, else fiscalStatus 2 gives false and 3 gives true, and other
				// values keep true. getFinRespectWithDocumentPlata may still change it.
				boolean f = true;
				if (VpConfig.getInstance().bonFiscalAtNota) {
					f = false;
				} else {
					// 2: bon de vanzare, 3: bon fiscal
					switch (logic.fiscalStatus) {
					case 2:
						f = false;
						break;
					case 3:
						f = true;
						break;
					}
				}
				f = logic.getFinRespectWithDocumentPlata(order, f);
				incasat(f);
				// After closing: logout if configured or the waiter is a team, else back to the
				// tables through main.nota, else redraw this table with no order.
				if (config.logoutAtIncasat || UsersLogic.getInstance().isTeam(waiter.getId())) {
					logout();
				} else if (config.touch3IncasatGotoMese) {
					main.nota(order);
				} else {
					setFields(table, waiter);
				}
			}
		});
		incasat.setEnabled(false);
		plan = new JButton("<html><center>"+getMeseName()+"<br>&nbsp;</center></html>");
		plan.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Leaving for the table plan with unsaved presales is refused, and the precomanda
				// tab is shown so they can be sent or removed.
				if (preSales.size()>0) {
					DialogUtils.errorDialog(parent, LangRoAll.existaProdNemarcate, LangRoAll.marcatiSauStergeti);
					selectAllClientIndex();
					tabs.setSelectedIndex(0);
					return;
				}
				goToMese();
			}
		});
		
		platouButton = getPlatouButton();
		servireButton = getServireButton();
		
		
		optiuni = new JButton("<html><center>"+LangRoAll.optiuni+"<br>&nbsp;</center></html>");
		optiuni.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				JPopupMenu popup = buildOptiuniPopup();
				popup.show(optiuni, 0, 50);
			}
		});
		meniu = getMeniuButton();
		logout = new JButton("<html><center>"+LangRoAll.logout+"<br>&nbsp;</center></html>");
		logout.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (preSales.size()>0) {
					DialogUtils.errorDialog(parent, LangRoAll.existaProdNemarcate, LangRoAll.marcatiSauStergeti);
					selectAllClientIndex();
					tabs.setSelectedIndex(0);
					return;
				}
				logout();
				
			}
		});
		
		free1 = getFreeButton1();
		free2 = getFreeButton2();
	}

	/**
	 * Opens a read-only dialog listing the comanda table's current sales: name with mod preparare,
	 * quantity and total in an enlarged font.
	 */
	protected JButton getVerificaNotaButton() {
		mare = new JButton("<html><center>"+LangRoAll.verifica+"<br>"+LangRoAll.nota+"</center></html>");
		mare.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {

				AbstractListPanel panel = new AbstractListPanel() {

					@Override
					public AbstractTM buildTableModel() {
						tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {

							@Override
							public Object getValueAt(int rowIndex,int columnIndex, Vector data) {
								Sale o = (Sale) data.elementAt(rowIndex);
								String text="";
								switch (columnIndex) {
								case 0:
									text = o.getProductName();
									String mp = o.getModPreparare();
									if (Validators.correctString(mp)) {
										text+=" (" + mp + ")"; 
									}
									break;
								case 1:
									text += o.getQuantity();
									break;
								case 2:
									text += Utils.getString2Decimals(o.getTotal());
									break;
								}
								String s = "<html><font size=\"+"+config.mouseProductsIncreaseSize+"\">"+text+"</font></html>";
								return s;
							}

							@Override
							public boolean isCellEditable(int rowIndex,
									int columnIndex) {
								return false;
							}

							@Override
							public void setValueAt(Object aValue, int rowIndex,
									int columnIndex, Vector data) {
							}
						});
						return tm;
					}

					@Override
					public JPanel getBottomPanel() {
						return null;
					}


					@Override
					public Vector buildData() {
						return orderTm.getAllSales();
					}

					@Override
					public String[] buildColumns() {
						return MouseOrderTableModel._columnNames;
					}

					@Override
					public Class[] buildTypes() {
						return MouseOrderTableModel._columnTypes;
					}

					@Override
					public void doStuff() {
						display();
						GuiUtils.updateJTableRowSize(table, config.touchTableFontSize);
					} 
				};

				panel.doStuff();
				JDialog dialog = DialogUtils.getJDialog(panel , GuiUtils.currentFrame, LangRoAll.verificareNota, 1.1);
				dialog.setVisible(true);
			}
		});
		return mare;
	}

	/**
	 * Runs a chain of gates before printing nota: unsaved presales, optional confirmation, printer
	 * choice, marcaj when notaTriggersBon, item limit, payment coverage, number of persons,
	 * required client and detalii, client follow-up, and duplicate rules. It then calls nota and
	 * optionally incasat.
	 */
	protected void notaClicked(Component parent, ActionEvent ev) {
		
		if (tabs.getSelectedIndex()>0 && preSales.size()>0) {
			DialogUtils.errorDialog(parent, LangRoAll.existaProdNemarcate, LangRoAll.marcatiSauStergeti);
			selectAllClientIndex();
			tabs.setSelectedIndex(0);
			return;
		}
		if (config.checkNota) {
			boolean proceed = DialogUtils.confirmDialog(parent, Utils.getTranslation(LangRoAll.atiVerificatNota), LangRoAll.confirmare);
			if (!proceed) {
				return;
			}
		}
		if (forcedPrinter == null && VpConfig.getInstance().touch2PrintDialogForNota) {
			forcedPrinter = PrintLogic.getInstance().printerSelectionDialog();
		}
		if (config.notaTriggersBon) {
			marcaj(true, parent, false);
		} else if (preSales.size()>0) {
			DialogUtils.errorDialog(parent, LangRoAll.existaProdNemarcate, LangRoAll.marcatiSauStergeti);
			selectAllClientIndex();
			tabs.setSelectedIndex(0);
			return;
		}
		// With no order, for example after an empty table or a refused marcaj, there is nothing to
		// print.
		if (order == null)
			return;
		
		int totalRows = orderTm.getRowCount();
		int maxItems = config.ecrMaxItems;
		// Example: ecrMaxItems 30 with 35 rows asks for confirmation; 0 or below disables the
		// limit.
		if (maxItems > 0) {
			if (totalRows > maxItems) {
				if (!DialogUtils.confirmDialog(parent, LangRoAll.maxProducts1 + maxItems + LangRoAll.maxProducts2, LangRoAll.atentie)) {
					return;
				}
			}
		}
		
		if (RestLogic.getInstance().needPlatiCheckingAtNota(order)) {
			logic.recomputePrices(order);
			if (!logic.isTotalOrderEqualWithTotalPlati(order)) {
				DialogUtils.errorDialog(parent, LangRoAll.tipurileDePlataNuAcopera, LangRoAll.nuPotContinua);
				return;
			}
		}
		
		// -1 means unset. With requestNrPersoaneAtNota a non-empty order must set it first;
		// otherwise it defaults to 1 for a non-empty order and 0 for an empty one.
		int nrPersoaneSetat = logic.getNrPersoaneForOrder(order.getId());
		if (nrPersoaneSetat == -1 && !order.isLaPlata()) {
			boolean requestNrPersoaneAtNota = config.requestNrPersoaneAtNota;
			if (requestNrPersoaneAtNota) {
				if (orderTm.getRowCount()>0) {
					DialogUtils.errorDialog(parent, LangRoAll.nuAtiAlesNrPers, LangRoAll.nuPotContinua);
					return;
				} else {
					logic.setNrPersoaneToOrder(order, 0);
				}
			} else {
				if (orderTm.getRowCount()>0) {
					logic.setNrPersoaneToOrder(order, 1);
				} else {
					logic.setNrPersoaneToOrder(order, 0);
				}						
			}
		}
		
		if (config.touch2RequestClientBeforeNota) {
			if (order.getIdClient()<=0) {
				DialogUtils.errorDialog(parent, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
				return;					
			}
		}
		if (config.touch2RequestDetaliiBeforeNota) {
			if (!Validators.correctString(order.getDetalii())) {
				DialogUtils.errorDialog(parent, getDetaliiLipsaString(), LangRoAll.nuPotContinua);
				return;					
			}
		}
		if (config.requestClientFollowUp) {
			if (order.getIdClient() <= 0) {
				DialogUtils.errorDialog(parent, LangRoAll.alegetiUnClient,
						LangRoAll.nuPotContinua);
				return;
			}
			SimpleDateSelector date = new SimpleDateSelector(config.requestClientFollowUpWithTime);
			OkCancelDialog dia = new OkCancelDialog(date, GuiUtils.currentFrame, Utils.getTranslation(LangRoAll.alegetiData), 2, false);
			dia.setVisible(true);
			Date d = date.getDates()[0];
			if (dia.isOK()) {
				String scop = DialogUtils.inputDialog(parent, config.requestClientFollowUpSuggestions, Utils.getTranslation(LangRoAll.scopulVizitei));
				ClientLogic.getInstance().addClientFollowup(order.getIdClient(), scop, d);
			}
		}
		// A nota already printed or cashed counts as a duplicate: it is allowed only with
		// allowNoteDuplicate and after confirmation.
		boolean duplicat = order != null && (order.isLaPlata() || order.isIncasat());
		if (duplicat) {
			if (!config.allowNoteDuplicate) {
				return;
			}
			if (!DialogUtils.confirmDialog(parent, LangRoAll.tiparimNotaDuplicat, LangRoAll.confirmare)) {
				return;
			}
		}
		
		idServire = -1;
		nota(config.touch3NotaGotoMese, ev);
		if (!config.touch3NotaGotoMese) {
			tabs.setSelectedIndex(1);
		}
		// incasat.doClick runs the incasat handler, including its checks and logout or redraw,
		// right after nota.
		if (config.notaTriggersIncasat) {
			incasat.doClick();
		}
		forcedPrinter = null;
	}

	protected void pushMeniuAddedEvent(Meniu selectedMenu) {
		RestLogic.getInstance().pushOrderEventToReceivers(
				new OrderEvent(OrderEvent.OrderEventTypes.MENU_ADDED, selectedMenu));
	}

	/**
	 * Adds a menu. For each option the waiter picks a product, added at option quantity times the
	 * keypad quantity, e.g. keypad 2 and option 1.5 give 3. The first platou click turns grouping
	 * on, assuming it was off, and the button is disabled during the loop; the final click turns
	 * it off.
	 */
	protected JButton getMeniuButton() {
		final JButton meniu = new JButton("<html><center>"+LangRoAll.meniu+"<br>&nbsp;</center></html>");
		meniu.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				double cantitateCurenta = 1;
				if (kp.getValue() > 0) {
					cantitateCurenta = kp.getValue();
				}
				Vector meniuri = logic.getAllMeniuriActive();
				if (meniuri.size() > 0) {
					Meniu selected = null;
					MeniuriDialog dia = new MeniuriDialog(3, meniuri);
					selected = dia.getMeniu();
					
					if (selected != null) {
						// insideMenu stops marcaj, including the auto marcaj after each option,
						// from switching platou off mid-menu.
						insideMenu = true;
						platouButton.doClick();
						platouButton.setEnabled(false);
						
						pushMeniuAddedEvent(selected);
						Vector optiuniMeniu = logic.getOptiuniForMenu(selected.getId());
						for (int i = 0; i<optiuniMeniu.size(); i++) {
							OptiuneMeniu optiuneMeniu = (OptiuneMeniu) optiuniMeniu.elementAt(i);
							Vector produse = logic.getOptiuniProdusFrontOffice(selected.getId(), optiuneMeniu.getIdOptiune());
							ProdusDialog produsDia = new ProdusDialog(2, produse);
							OptiuneProdus optiuneProdus = produsDia.getP();
							if (optiuneProdus!=null) {
								int idProdus = optiuneProdus.getIdProdus();
								Product pr = NomeclaturaLogic.getInstance().getProductById(idProdus);
								addLaPrecomanda(pr, cantitateCurenta * optiuneProdus.getCantitate(), optiuneProdus.getPret(), GuiUtils.currentFrame, "");
							}
						}
						kp.reset();
						insideMenu = false;
						platouButton.setEnabled(true);
						platouButton.doClick();
					}
				}
			}
		});
		return meniu;
	}


	/**
	 * initButtons must run first because the buttons are placed here. The keypad spans five rows
	 * in column 0, the first button column follows, and a second column holds platou, servire,
	 * optiuni, optional extras, logout and optionally meniu.
	 */
	protected JPanel getButtonsPanel() {
		initButtons();

		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		result.setBorder(new TitledBorder(LangRoAll.actiuni));
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = insets;
		c.weightx = 1;
		c.weighty = 1;
		c.gridx = 0;
		c.gridy = 0;
		c.gridheight = 5;
		
		kp = new VirtualKeypad2(VpConfig.getInstance().touchSelectorFontSize, true);
		result.add(kp, c);
		
		c.gridheight=1;
		c.gridx = 1;
		c.gridy = 0;
		if (freeButton0!=null) {
			result.add(freeButton0);
			c.gridy++;
		}
		result.add(marcaj, c);
		c.gridy++;
		result.add(mare, c);
		c.gridy++;
		result.add(nota, c);
		c.gridy++;
		result.add(incasat, c);
		c.gridy++;
		result.add(plan, c);
		c.gridy=0;
		c.gridx = 2;
		result.add(platouButton, c);
		c.gridy++;
		result.add(servireButton, c);
		c.gridy++;
		result.add(optiuni, c);
		if (free1!=null) {
			c.gridy++;
			result.add(free1, c);
		}
		if (free2!=null) {
			c.gridy++;
			result.add(free2, c);
		}
		c.gridy++;
		result.add(logout, c);
		if (VpConfig.getInstance().showMeniuButton) {
			c.gridy++;
			result.add(meniu, c);
		}
		return result;
	}

	protected String getDetaliiLipsaString() {
		return LangRoAll.nuAtiCompletatDetalii;
	}

	public String getMeseName() {
		return LangRoAll.mese;
	}

	/**
	 * Empties both the model and preSales, then redraws so table and total agree.
	 */
	public void golestePreorder() {
		preorderTm.clear();
		preSales.clear();
		refreshPreOrderSales();
		updateTotalPreorder();
	}

	/**
	 * Selects the last row, which makes the table scroll to the newest sale.
	 */
	protected void scrollOrderJTable() {
		orderJTable.changeSelection(orderJTable.getRowCount() - 1, 0, false, false);
	}
	
	/**
	 * Offers only payment types with a non-empty ECR mapping; with none, or no choice, it shows an
	 * error and returns false so no account credit is recorded.
	 */
	protected boolean printBonFiscalAlimentareCont(Component panel, int idProdus, double suma, Table table, int idUser, int idClient) {
		Vector<TipPlata> tipuriPlata1 = TipPlataProvider.getInstance().getTipPlata();
		Vector<TipPlata> iesPeCasa = new Vector<TipPlata>();
		for (TipPlata tipPlata:tipuriPlata1) {
			if (Validators.correctString(tipPlata.getEcrMapping())) {
				iesPeCasa.add(tipPlata);
			}
		}
		TipPlata tp = null;
		boolean somethingToDo = true;
		if (iesPeCasa.size() > 0) {
			TipPlataChooser tpc = new TipPlataChooser(4, iesPeCasa);
			tp = tpc.getSelected();
		}
		if (tp == null) {
			DialogUtils.errorDialog(panel, Utils.getTranslation(LangRoAll.tipPlataNesetatPlataNeefectuata), LangRoAll.nuPotContinua);
			somethingToDo = false;
		}
		if (somethingToDo) {
			RestLogic.getInstance().printBonFiscalAlimentareCont(idProdus, suma, table, idUser, idClient, tp);
		}
		return somethingToDo;
	}
	
	/**
	 * Reads a fidelitate card from the access interface, or from the typed code when there is
	 * none. A known card sets the client and promotion; an unknown one can create a client and
	 * bind it to a promotion. Optional supervisor login first; refreshOrderSalesAtClient then
	 * rebuilds the sales from the client's account.
	 */
	protected ActionListener buildActionListenerForFidelitateButton(final Component parent) {
		ActionListener result = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				User supervizor = null;
				if (config.passwordForFidelitate) {
					supervizor = UsersLogic.getInstance().requestAdminLogin(
							GuiUtils.currentFrame,
							VpConfig.getInstance().allowPasswords,
							true);
				}
				
				if (supervizor != null || !config.passwordForFidelitate) {
					final StringBuffer card = new StringBuffer();
					final EventGenerator soyal = logic.getAccesInterface();
					if (soyal != null) {
						final CardInputDialog dialog = new CardInputDialog(GuiUtils.currentFrame, true, VpConfig.getInstance().codFidelitateLength);
						main.requestFocus();
						ObjectEventListener l = new ObjectEventListener() {
							@Override
							public void dataChanged(Object o) {
								card.append(o);
								dialog.dispose();
							}
							@Override
							public String getName() {
								return TOUCH3_SOYAL_FIDELITATE;
							}
						};
						// 701: card reader events
						soyal.addObjectListener(l, 701);
						
						dialog.setVisible(true);
						
						soyal.removeObjectListener(l);
					} else {
						CardInputDialog dialog = new CardInputDialog(GuiUtils.currentFrame, true, VpConfig.getInstance().codFidelitateLength);
						dialog.setVisible(true);
						main.requestFocus();
						card.append(dialog.getCodAutentificare());
					}
					String cardS = card.toString();
					Vector clientiPromotii = PromotionLogic.getInstance().getPromotiiClientForCard(cardS);
					if (clientiPromotii.size()>0) {
						createOrderIfNull();
						ClientPromotieView cpv = (ClientPromotieView) clientiPromotii.get(0);
						setFidelitate(parent, cpv);
					} else {
						boolean add = DialogUtils.confirmDialog(parent, "Adaugam client nou", LangRoAll.confirmare);
						if (add) {
							ClientEditPanelProvider provider = new ClientEditPanelProvider() {
								@Override
								public PersFizicaAddEditPanel getPfPanel() {
									return new PersFizicaAddEditPanelShort();
								}
								@Override
								public PersJuridicaAddEditPanel getPjPanel() {
									return new PersJuridicaAddEditPanel();
								}
							};
							ClientEditDialog cDia = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), null, false, provider);
							int clientId = cDia.getClientId();
							if (clientId<=0) {
								return;
							}
							Vector<Promotion> promotii = PromotionLogic.getInstance().getFidelitatePromotions();
							if (promotii.size()<=0) {
								DialogUtils.errorDialog(parent, Utils.getTranslation(LangRoAll.definitiCelPutinOPromotie), LangRoAll.nuPotContinua);
								return;
							}
							PromotiiDialog dialog = new PromotiiDialog(4, promotii);
							// The first fidelitate promotion is the default; the dialog's
							// selection replaces it.
							int idPromotie = promotii.get(0).getId();
							if (promotii.size() > 0) {
								idPromotie = dialog.getSelected();			
							}
							PromotionLogic.getInstance().addPromotionClient(clientId, idPromotie, cardS, cardS);
							createOrderIfNull();
							clientiPromotii = PromotionLogic.getInstance().getPromotiiClientForCard(cardS);
							ClientPromotieView cpv = (ClientPromotieView) clientiPromotii.get(0);
							setFidelitate(parent, cpv);
						}
					}
				}
				if (refreshOrderSalesAtClient) {
					if (order != null) {
						logic.deleteSalesForOrder(order);
					}
					createOrderIfNull();
					if (order != null) {
						int idClient = order.getIdClient();
						if (idClient>0) {
							logic.copySalesToCurrentOrderFromCont(idClient, order);
						}
					}
					refreshOrderSales();
					updateOrderTotal();
					changeTabs(order);
				}
			}
		};
		return result;
	}
	
	/**
	 * Shows the prizes possible for the client at the current total, then sets client and
	 * promotion on the order, in memory and through logic, only if it is not yet la plata or
	 * incasat.
	 */
	protected void setFidelitate(Component parent, ClientPromotieView cpv) {
		double totalOrder1 = logic.getTotal(order);
		Vector premii = logic.getPremiiForClient(cpv.getIdClient(), totalOrder1);
		if (premii.size()>0) {
			String message = Utils.getStringForJDialogList(LangRoAll.premiiPosibile, "", premii);
			DialogUtils.okDialog(parent, message, LangRoAll.premiiPosibile);
		}
		if (!order.isLaPlata() && !order.isIncasat()) {
			order.setIdPromotie(cpv.getIdPromotie());
			order.setIdClient(cpv.getIdClient());
			logic.setClientAndPromotionForOrder(order, cpv.getIdClient(), cpv.getIdPromotie());
			setPromotionText();
			setClientText();
		}
	}
	
	/**
	 * Rebuilt on each click so labels such as transfer reflect current state. Items appear
	 * according to config flags and location type. The whole build is in one try block: an
	 * exception is logged and the items added so far are still shown.
	 */
	protected JPopupMenu buildOptiuniPopup() {
		final JPanel parent = this;
		Font bonItemFont = new Font(null, Font.BOLD, config.touchKeypadFontSize + 6);
		JPopupMenu popup = new JPopupMenu();
		
		try {
			if (VpConfig.getInstance().showProtocolButton) {
				JMenuItem protocol = new JMenuItem(LangRoAll.protocol);
				protocol.setFont(bonItemFont);
				popup.add(protocol);
				protocol.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent ev) {
						User supervizor = null;
						if (config.passwordForProtocol) {
							supervizor = UsersLogic.getInstance().requestAdminLogin(
											GuiUtils.currentFrame,
											VpConfig.getInstance().allowPasswords,
											true);
						}
						
						if (supervizor != null || !config.passwordForProtocol) {
							createOrderIfNull();
							if (!order.isLaPlata() && !order.isIncasat()) {
								// Toggles protocol on the order in logic and in memory, then
								// recomputes prices and shows the protocol label.
								boolean isProtocol = order.isProtocol();
								boolean newState = !isProtocol;
								logic.setProtocolForOrder(order, newState);
								order.setProtocol(newState);
								setPromotionText();
								recomputePrices();
							}
						}
					}
				});
			}	
			if (VpConfig.getInstance().showTipsButton) {
				JMenuItem tips = new JMenuItem(LangRoAll.tips);
				tips.setFont(bonItemFont);
				popup.add(tips);
				tips.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {	
						if (order != null) {
							// A value >= 0 is a suggested tips total for the waiter to confirm or
							// edit; -1 and -2 are the error results reported below.
							double proposedTips = logic.computeTipsForOrder(order);
							if (proposedTips>=0) {
								String value = DialogUtils.inputDialog(parent, Utils.getString2Decimals(proposedTips), LangRoAll.totalTips);
								if (Validators.correctDouble(value)) {
									double totalTips = Utils.parseDouble(value);
									logic.setTipsToOrder1(order, totalTips, null);
									Vector s = logic.getSales(order.getId(), cumulateSales,
											-1, new ScreenSaleInterface(), clientFilter1);
									orderTm.updateTable(s);
									updateOrderTotal();
								} else {
									DialogUtils.errorDialog(parent, LangRoAll.valoareIncorecta, LangRoAll.nuPotContinua);
								}
							} else if (proposedTips == -1) {
								DialogUtils.errorDialog(parent, LangRoAll.completatiCodProdusTips, LangRoAll.nuPotContinua);
							} else if (proposedTips == -2) {
								DialogUtils.errorDialog(parent, LangRoAll.codProdusTipsIncorect, LangRoAll.nuPotContinua);
							}
						} else {
							DialogUtils.errorDialog(parent, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
						}
					}
				});
			}
			
			if (logic.getCashRegister().numerarInputReady()) {
				final JMenuItem btn = new JMenuItem(LangRoAll.incarcaCasa);
				popup.add(btn);
				btn.setFont(bonItemFont);
				btn.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent ev) {
						String s = DialogUtils.inputDialog(parent, "0", LangRoAll.valoareIncarcaCasa);
						if (!Validators.correctDouble(s)) {
							DialogUtils.errorDialog(parent, LangRoAll.valoareIncorecta, LangRoAll.nuPotContinua);
							return;
						}
						double value = Utils.parseDouble(s);
						logic.introduNumerar(value);
					}
				});
			} 
			
			JMenuItem forceTotal = new JMenuItem(LangRoAll.totalCasaMarcat);
			popup.add(forceTotal);
			forceTotal.setFont(bonItemFont);
			forceTotal.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ev) {
					logic.forceEcrTotal();
				}
			});
			
			JMenuItem recomputePrices = new JMenuItem(LangRoAll.recalculeazaNota);
			popup.add(recomputePrices);
			recomputePrices.setFont(bonItemFont);
			recomputePrices.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent ev) {
					recomputePrices();
				}

			});

			if (VpConfig.getInstance().showProformaButton) {
				final JMenuItem btn = new JMenuItem(LangRoAll.proforma);
				popup.add(btn);
				btn.setFont(bonItemFont);
				btn.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent ev) {
						User supervizor = null;
						if (config.passwordForProforma) {
							supervizor = UsersLogic.getInstance().requestAdminLogin(
											GuiUtils.currentFrame,
											VpConfig.getInstance().allowPasswords,
											true);
						}
						
						if (supervizor != null || !config.passwordForProforma) {
							logic.notaProforma(order, table, null);
						}
					}
				});
			}
			
			if (VpConfig.getInstance().showIntermediaraButton) {
				final JMenuItem btn = new JMenuItem(LangRoAll.intermediara);
				popup.add(btn);
				btn.setFont(bonItemFont);
				btn.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent ev) {
						User supervizor = null;
						if (config.passwordForIntermediara) {
							supervizor = UsersLogic.getInstance().requestAdminLogin(
											GuiUtils.currentFrame,
											VpConfig.getInstance().allowPasswords,
											true);
						}
						
						if (supervizor != null || !config.passwordForIntermediara) {
							logic.notaIntermediara(order, table, null);
						}
					}
				});
			}
			
			if (VpConfig.getInstance().showFacturaButton) {
				JMenuItem btn = new JMenuItem(LangRoAll.factura);
				popup.add(btn);
				btn.setFont(bonItemFont);
				btn.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						if (order != null) {
							if (order.getIdClient() > 0) {
								GuiUtilsRest.facturareDinComanda(order, waiter,
										parent, -1);
							} else {
								DialogUtils.errorDialog(parent,
										LangRoAll.alegetiUnClient,
										LangRoAll.nuPotContinua);
							}
						} else {
							DialogUtils.errorDialog(parent,
									LangRoAll.comandaGoala,
									LangRoAll.nuPotContinua);
						}
					}
				});
			}

			if (VpConfig.getInstance().showClientButton) {
				JMenuItem client = new JMenuItem(LangRoAll.client);
				client.setFont(bonItemFont);
				popup.add(client);
				ClientEditPanelProvider provider = new ClientEditPanelProvider() {
					@Override
					public PersFizicaAddEditPanel getPfPanel() {
						return new PersFizicaAddEditPanel();
					}
	
					@Override
					public PersJuridicaAddEditPanel getPjPanel() {
						return new PersJuridicaAddEditPanel();
					}
				};
				client.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						createOrderIfNull();
						ClientSelectDialog dia = new ClientSelectDialog(
								GuiUtils.currentFrame);
						int sel = dia.getSelected();
						Client c = dia.getSelectedClient();
						if (sel != -1) {
							if (dia.isMustEdit()
									|| config.showClientEditDialogAtClientSelection) {
								new ClientEditDialog(GuiUtils.currentFrame,
										ClientLogic.getInstance(), c, c instanceof ClientPersJuridica, provider);
							}
						} else if (dia.isMustAdd()) {
							boolean pf = DialogUtils.confirmDialog(parent,
									LangRoAll.adaugamPersFizica, LangRoAll.persFizicaJuridica);
							ClientEditDialog cDia = new ClientEditDialog(
									GuiUtils.currentFrame, ClientLogic
											.getInstance(), null, !pf, provider);
							sel = cDia.getClientId();
						}
						logic.setClientForOrder(order, sel, dia.getSelectedAdresa());
						setClientText();
						if (sel != -1) {
							double totalOrder1 = logic.getTotal(order);
							Vector premii = logic.getPremiiForClient(sel, totalOrder1);
							if (premii.size()>0) {
								String message = Utils.getStringForJDialogList(LangRoAll.premiiPosibile, "", premii);
								DialogUtils.okDialog(parent, message, LangRoAll.premiiPosibile);
							}
						}
					}
				});
			}

			if (VpConfig.getInstance().showFidelitateButton) {
				JMenuItem fidelitate = new JMenuItem(LangRoAll.fidelitate);
				fidelitate.setFont(bonItemFont);
				popup.add(fidelitate);
				fidelitate.addActionListener(buildActionListenerForFidelitateButton(parent));
			}

			if (VpConfig.getInstance().showPromoButton) {
				JMenuItem promotie = new JMenuItem(LangRoAll.promotie);
				promotie.setFont(bonItemFont);
				popup.add(promotie);
				promotie.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						User supervizor = null;
						if (config.passwordForPromo) {
							supervizor = UsersLogic.getInstance().requestAdminLogin(
											GuiUtils.currentFrame,
											VpConfig.getInstance().allowPasswords,
											true);
						}
						
						if (supervizor != null || !config.passwordForPromo) {
							createOrderIfNull();
							if (!order.isLaPlata() && !order.isIncasat()) {
								Vector promotii = PromotionLogic.getInstance().getFidelitatePromotions();
								if (promotii.size() > 0) {
									PromotiiDialog dialog = new PromotiiDialog(4, promotii);
									int idPromotie = dialog.getSelected();
									logic.setPromotionForOrder(order, idPromotie);
									order.setIdPromotie(idPromotie);
									setPromotionText();
								}
							}
						}
					}
				});
			}

			JMenuItem imparteNota = new JMenuItem(LangRoAll.imparteNota);
			imparteNota.setFont(bonItemFont);
			if (VpConfig.getInstance().imparteNotaEnabled) {
				popup.add(imparteNota);
				imparteNota.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent ev) {
						if (order != null) {
							User supervizor = null;
							if (config.passwordForSeparaProduse) {
								supervizor = UsersLogic.getInstance()
										.requestAdminLogin(
												GuiUtils.currentFrame,
												VpConfig.getInstance().allowPasswords,
												true);
							}
							
							if (supervizor != null || !config.passwordForSeparaProduse) {
								if (order != null) {
									new SeparaProduseDialog(logic, table);
									refreshOrderSales();
									updateOrderTotal();
									changeTabs(order);
									scrollOrderJTable();
								}
							}
						}
					}
				});
			}
			// Two-step transfer. The first click, at the source table, records it and leaves to
			// the plan; the second, at the destination, runs TransferDialog between the two
			// tables. Presales block both steps, and the locatiePerimate location cannot be a
			// source.
			if (showTransferButton) {
				final JMenuItem transfer = new JMenuItem(
						transferSource == null ? transferString
								: transferStringStop);
				transfer.setFont(bonItemFont);
				popup.add(transfer);
				transfer.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {

						if (preSales.size() > 0) {
							DialogUtils.errorDialog(parent,
									LangRoAll.existaProdNemarcate,
									LangRoAll.marcatiSauStergeti);
							selectAllClientIndex();
							tabs.setSelectedIndex(0);
							return;
						}

						String locatiePerimate = config.locatiePerimate;
						int idLocatiePerimate = -1;
						Location perimate = logic
								.getLocationByName(locatiePerimate);
						if (perimate != null) {
							idLocatiePerimate = perimate.getId();
						}

						if (transferSource == null) {
							if (table.getIdLocatie() == idLocatiePerimate
									&& idLocatiePerimate != -1) {
								DialogUtils
										.errorDialog(
												parent,
												"Produsele nu se pot transfera din aceasta locatie",
												LangRoAll.nuPotContinua);
							} else {

								User supervizor = null;
								if (config.passwordForTransfer) {
									supervizor = UsersLogic.getInstance()
											.requestAdminLogin(
													GuiUtils.currentFrame,
													VpConfig.getInstance().allowPasswords,
													true);
								}
								
								if (order!= null && (order.isLaPlata() || order.isIncasat()) && !config.allowTransferAfterNota) {
									DialogUtils.errorDialog(parent, LangRoAll.nuPutetiEfectuaTransferDupaNota, LangRoAll.nuPotContinua);
									return;
								}
								
								if (supervizor != null || !config.passwordForTransfer) {
									if (order != null) {
										transferSource = table;
										goToMese();
									}
								}
							}
						} else {
							// Choosing the source table again as destination is refused, and
							// transferSource stays set.
							if (table.getId().equals(transferSource.getId())) {
								DialogUtils.errorDialog(parent,
										LangRoAll.acceasiMasa,
										LangRoAll.nuPotContinua);
								return;
							}
							createOrderIfNull();
							Order sourceOrder = logic.getOpenOrderAtTable(transferSource);
							if (sourceOrder != null && (sourceOrder.isLaPlata() || sourceOrder.isIncasat()) && !config.allowTransferAfterNota) {
								DialogUtils.errorDialog(parent, LangRoAll.masa+ " "+ transferSource.getLabel()+ " "+LangRoAll.laPlata, LangRoAll.nuPotContinua);
								return;
							}
							if (order!= null && (order.isLaPlata() || order.isIncasat()) && !config.allowTransferAfterNota) {
								DialogUtils.errorDialog(parent, LangRoAll.masa+ " "+ table.getLabel()+ " "+LangRoAll.laPlata, LangRoAll.nuPotContinua);
								return;
							}
							new TransferDialog(logic, transferSource, table);
							transferSource = null;
							refreshOrderSales();
							updateOrderTotal();
							changeTabs(order);
							scrollOrderJTable();
						}
					}
				});
			}

			// Takes the count from the keypad; a value that is not an integer is ignored silently
			// and the keypad keeps it.
			if (showNumarPersoaneButton) {
				final JMenuItem numarPersoane = new JMenuItem(
						LangRoAll.numarPersoane);
				numarPersoane.setFont(bonItemFont);
				popup.add(numarPersoane);
				numarPersoane.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent ev) {

						if (order == null) {
							return;
						}
						if (orderTm.getRowCount() == 0) {
							DialogUtils.errorDialog(parent,
									LangRoAll.comandaGoala,
									LangRoAll.nuPotContinua);
							return;
						}
						String kpS = kp.getValueS();
						if (!Validators.correctInteger(kpS)) {
							return;
						}
						int nrPers = (int) kp.getValue();
						logic.setNrPersoaneToOrder(order, nrPers);
						kp.reset();
					}

				});
			}

			// One item per account type; incarcaCont does the validation and charging.
			if (VpConfig.getInstance().showIncarcaContButtons) {
				Vector conturi = ClientLogic.getInstance().getAllConturi();
				for (int i = 0; i < conturi.size(); i++) {
					final TipCont tipCont = (TipCont) conturi.elementAt(i);
					final JMenuItem contButton = new JMenuItem(LangRoAll.incarca+" "+ tipCont.getLabel());
					contButton.setFont(bonItemFont);
					popup.add(contButton);
					contButton.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent ev) {
							incarcaCont(parent, tipCont, null);
						}
					});
					contButton.setFocusable(false);
				}
			}
			
			// touch2BonFiscalLiberOptions is a '|'-separated list of product codes. Non-integer
			// entries and unknown codes get no item, and the suggested price is taken once when
			// the popup is built.
			if (VpConfig.getInstance().touch2BonFiscalLiberShowButton) {
				String property = VpConfig.getInstance().touch2BonFiscalLiberOptions;
				Vector options = Utils.splitString(property, '|');
				for (int i=0;i<options.size();i++) {
					String idS = (String) options.elementAt(i);
					if (Validators.correctInteger(idS)) {
						Product p = NomeclaturaLogic.getInstance().getProductByCod(Integer.parseInt(idS));
						if (p!=null) {
							JMenuItem contButton = new JMenuItem(LangRoAll.bonFiscal + " " + p.getName());
							contButton.setFont(bonItemFont);
							popup.add(contButton);
							double pret = logic.getPriceForProductCommit(p.getId());
							final String pretS = Utils.getString2Decimals(pret);
							final Product finalP = p;
							contButton.addActionListener(new ActionListener() {
								@Override
								public void actionPerformed(ActionEvent ev) {
									String valoare = DialogUtils.inputDialog(parent, pretS, LangRoAll.valoare);
									if (Validators.correctDouble(valoare)) {
										double val = Utils.parseDouble(valoare);
										RestLogic.getInstance().printBonFiscalLiber(finalP, val, waiter);
									} else {
										DialogUtils.errorDialog(parent, LangRoAll.valoareIncorecta, LangRoAll.nuPotContinua);
									}
								}
							});
							contButton.setFocusable(false);
						}
					}
				}
			}

			Location loc = logic.getLocationById(table.getIdLocatie());
			// location type 2: hotel room, 1: restaurant hall
			if (loc.getTip() == 2
					&& VpConfig.getInstance().showHotelButtons) {
				final JMenuItem asociereCard = new JMenuItem(LangRoAll.asociereCard);
				asociereCard.setFont(bonItemFont);
				popup.add(asociereCard);
				asociereCard.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						User supervizor = null;
						if (config.hotelPasswordForAsociereCard) {
							supervizor = UsersLogic.getInstance()
									.requestAdminLogin(
											GuiUtils.currentFrame,
											VpConfig.getInstance().allowPasswords,
											true);
						}
						if (supervizor != null || !config.hotelPasswordForAsociereCard) {
							CardInputDialog dialog = new CardInputDialog(GuiUtils.currentFrame, true, VpConfig.getInstance().hotelCodCamereLength);
							dialog.setVisible(true);
							main.requestFocus();
							String cod = dialog.getCodAutentificare();
							if (Validators.correctString(cod)) {
								logic.asociereCardToTable(table.getId(), cod);
							} else {
								DialogUtils.errorDialog(parent, LangRoAll.codIncorect, LangRoAll.nuPotContinua);
							}
						}
					}
				});

			} else if (loc.getTip() == 1) {
				
				if (showSchimbaOspatarButton) {
					final JMenuItem schimbaOspatar = new JMenuItem(LangRoAll.schimbaOspatar);
					schimbaOspatar.setFont(bonItemFont);
					popup.add(schimbaOspatar);
	
					schimbaOspatar.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent ev) {
							if (order == null) {
								return;
							}
							if (!DialogUtils.confirmDialog(parent,
									LangRoAll.schimbamOspatarul,
									LangRoAll.confirmare)) {
								return;
							}
							Vector users = logic.getWaiters();
							User supervizor = null;
							if (config.passwordForSchimbareOspatar) {
								supervizor = UsersLogic.getInstance()
										.requestAdminLogin(
												GuiUtils.currentFrame,
												VpConfig.getInstance().allowPasswords,
												true);
							}
							
							if (supervizor != null || !config.passwordForSchimbareOspatar) {
								// Unless allowSchimbareOspatarAfterNota is set, the waiter cannot
								// be changed after nota; after a change the panel goes to the
								// table plan.
								if (!VpConfig.getInstance().allowSchimbareOspatarAfterNota) {
									if (order.isLaPlata() || order.isIncasat()) {
										return;
									}
								}
								if (users.size() > 0) {
									ChooseUserDialog dialog1 = new ChooseUserDialog(4, users);
									int idUser = dialog1.getSelected();
									logic.setUserToOrder(idUser, order);
									goToMese();
								}
							}
						}
					});
				}

				if (logic.isHotelEnabled()) {
					final JMenuItem printAsocieri = new JMenuItem(LangRoAll.printCoduriCamere);
					printAsocieri.setFont(bonItemFont);
					popup.add(printAsocieri);
	
					printAsocieri.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							User supervizor = UsersLogic
							.getInstance()
							.requestAdminLogin(
									GuiUtils.currentFrame,
									VpConfig.getInstance().allowPasswords,
									true);
							if (supervizor != null) {
								logic.printCoduriForTables();
							}
						}
					});
				}

				if (logic.isHotelEnabled()) {
					final JMenuItem plataLaCazare = new JMenuItem(LangRoAll.plataLaCazare);
					plataLaCazare.setFont(bonItemFont);
					popup.add(plataLaCazare);
	
					plataLaCazare.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							if (order == null) {
								return;
							}

							if (orderTm.getRowCount() == 0) {
								DialogUtils.errorDialog(parent,
										LangRoAll.comandaGoala,
										LangRoAll.nuPotContinua);
								return;
							}

							if (preSales.size() > 0) {
								DialogUtils
										.errorDialog(
												parent,
												LangRoAll.existaProdNemarcate,
												LangRoAll.marcatiSauStergeti);
								selectAllClientIndex();
								tabs.setSelectedIndex(0);
								return;
							}
							User supervizor = null;
							if (config.hotelPasswordForTransferLaCamera) {
								supervizor = UsersLogic.getInstance()
										.requestAdminLogin(
												GuiUtils.currentFrame,
												VpConfig.getInstance().allowPasswords,
												true);
							}
							
							if (supervizor != null || !config.hotelPasswordForTransferLaCamera) {
								CardInputDialog dialog = new CardInputDialog(GuiUtils.currentFrame, true, VpConfig.getInstance().hotelCodCamereLength );
								dialog.setVisible(true);
								main.requestFocus();
								String cod = dialog.getCodAutentificare();
								if (Validators.correctString(cod)) {
									Table destination = logic.getTableByCodAutentificare(cod);
									if (destination != null) {
										String locatie = logic
												.getLocationById(
														destination
																.getIdLocatie())
												.getName();

										if (DialogUtils.confirmDialog(
												parent,
												LangRoAll.transferamNotaLa+" \""
														+ locatie + "-"
														+ destination.getLabel()
														+ "\"",
												LangRoAll.confirmare)) {
											// After a transfer to the hotel room succeeds, the
											// order is moved to nota if needed and then cashed
											// through the buttons' own handlers.
											boolean allOk = logic.transferMasaLaHotel(
													parent, orderTm
															.getTotal(),
													destination, order, null);
											if (allOk) {
												if (!order.isLaPlata() && !order.isIncasat()) {
													nota.doClick();
												}
												incasat.doClick();
											}
										} else {
											DialogUtils.errorDialog(parent,
													LangRoAll.operatieEsuata,
													LangRoAll.operatieEsuata);
										}
									} else {
										DialogUtils.errorDialog(parent,
												LangRoAll.codIncorect,
												LangRoAll.nuPotContinua);
									}
								}
							} 
						}
					});
				}
			}

			if (VpConfig.getInstance().showDetaliiNota) {
				JMenuItem detaliiNota = getDetaliiNotaMenuItem(parent);
				detaliiNota.setFont(bonItemFont);
				popup.add(detaliiNota);
			}
			
			// Imports sales from an XML file; each entry goes through addLaPrecomanda, so it gets
			// the same checks and events as a manual add.
			if (VpConfig.getInstance().keysShowIncarcaVanzariButton) {
				JMenuItem item2 = new JMenuItem(Utils.getTranslation(LangRoAll.incarcaVanzariDinXml));
				item2.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent ev) {
						if (waiter == null) {
							return;
						}
						String absolutePath = FileDialog.getLoadDialogLocation(parent, Utils.getTranslation(LangRoAll.selectatiFisierul), "xml");
						if (absolutePath != null) {
							createOrderIfNull();
							VanzariXmlHandler handler = new VanzariXmlHandler(parent, new AddSaleInterface() {
								
								@Override
								public void saleAdded(Product p, String quantity, double price) {
									double q = Utils.parseDouble(quantity);
  									addLaPrecomanda(p, q, price, parent, "");
								}
							});
							try {
								Utils.importXml(handler, absolutePath);
							} catch (IOException e) {
								Logger.logException(this, e);
							} catch (SAXException e) {
								Logger.logException(this, e);
							}
						}
					}
				});
				item2.setFont(bonItemFont);
				popup.add(item2);
			}
			
			if (VpConfig.getInstance().touchOrder2ShowTotalIncasari) {
				JMenuItem item2 = new JMenuItem(Utils.getTranslation(LangRoAll.totalIncasari));
				item2.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent ev) {
						double total = RestLogic.getInstance().getTotalIncasariZiuaInCurs();
						DialogUtils.okDialog(parent, Utils.getString2Decimals(total), LangRoAll.total);
					}
				});
				item2.setFont(bonItemFont);
				popup.add(item2);
			}
			
			if (VpConfig.getInstance().bonFiscalPrintCodFiscal) {
				JMenuItem item2 = new JMenuItem(Utils.getTranslation(LangRoAll.codFiscal));
				item2.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent ev) {
						if (order != null) {
							GuiUtilsRest.setCodFiscalToOrder(parent, order);
						}
					}
				});
				item2.setFont(bonItemFont);
				popup.add(item2);
			}
			
			
			// Value 1 shows the item behind an admin login, 2 shows it without one, and any other
			// value hides it.
			final int optiuneButton = VpConfig.getInstance().showReducereValoricaButton;
			if (optiuneButton == 1 || optiuneButton == 2) {
				JMenuItem item2 = new JMenuItem(Utils.getTranslation(LangRoAll.reducereValorica));
				item2.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						User supervizor = null;
						if (optiuneButton == 1) {
							supervizor = UsersLogic.getInstance()
							.requestAdminLogin(
									GuiUtils.currentFrame,
									VpConfig.getInstance().allowPasswords,
									true);
							if (supervizor == null) {
								return;
							}
						}
						String reducereValorica = DialogUtils.inputDialog(parent, "", LangRoAll.reducereValorica);
						if (reducereValorica != null &&  Validators.correctDouble(reducereValorica)) {
							double reducereValoricaFloat = Utils.parseDouble(reducereValorica);
							RestLogic.getInstance().applyAndSetReducereValoricaToOrder(order, reducereValoricaFloat);
							order.setReducereValorica(reducereValoricaFloat);
						} else {
							DialogUtils.errorDialog(parent, "Introduceti o valoare corecta", LangRoAll.nuPotContinua);
						}
						refreshOrderSales();
						updateOrderTotal();
					}
				});
				item2.setFont(bonItemFont);
				popup.add(item2);
			}
			

		} catch (Exception e) {
			Logger.logException(this, e);				
		} 
		return popup;
	}
	
	/**
	 * Credits a client account of type tipCont. It needs an order with a client and an optional
	 * supervisor login, and suggests the price of the account's produsFictiv. A positive sum is
	 * credited after a fiscal receipt when a produsFictiv exists, otherwise directly. Zero or
	 * negative sums are rejected.
	 */
	protected void incarcaCont(Component parent, final TipCont tipCont,	Double valueDinTouch) {
		if (order == null) {
			return;
		}
		if (order.getIdClient() == -1) {
			DialogUtils.errorDialog(parent, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
			return;
		}
		
		User supervizor = null;

		if (config.passwordForIncarcareCont) {
			supervizor = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
			DialogUtils.okFocusEaterDialog(Utils.getTranslation(LangRoAll.alegetiSumaDeIncarcat), LangRoAll.confirmare);
		}

		if (supervizor != null || !config.passwordForIncarcareCont) {
			String input;
			String valueS = "";
			if (tipCont.getProdusFictiv()>0) {
				double value = logic.getPriceForProductCommit(tipCont.getProdusFictiv());
				valueS = Utils.getString2Decimals(value);
			}
			input = DialogUtils.inputDialog(parent, valueS, LangRoAll.valoare);
			try {
				double sum;
				if (!Validators.correctDouble(input)) {
					return;
				}

				sum = Utils.parseDouble(input);
				if (sum > 0) {
					boolean somethingToDo = false;
					if (tipCont.getProdusFictiv() > 0) {
						boolean printBF = true;
						if (printBF) {
							somethingToDo = printBonFiscalAlimentareCont(parent, tipCont.getProdusFictiv(), sum, table, waiter.getId(), order.getIdClient());
						} else {
							somethingToDo = true;
						}
					} else {
						somethingToDo = true;
					}
					if (somethingToDo) {
						ClientLogic.getInstance().adaugaTranzactieClient(tipCont.getId(), order.getIdClient(), sum, LangRoAll.alimentareCont);						
					}
					// The client label, which includes account details, is refreshed later on the
					// event thread after a 500 ms pause.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							try {Thread.sleep(500);} catch (InterruptedException ie){}
							setClientText();
						}
					});
				} else {
					DialogUtils.errorDialog(parent, Utils.getTranslation(LangRoAll.sumaGresita), LangRoAll.nuPotContinua);
				}
			} catch (NumberFormatException e) {
				Logger.logException(this, e);				
			}
		}
	}
	
	/**
	 * Edits the order's detalii text; a cancelled dialog leaves it unchanged. The table is then
	 * reopened through setTable with its current open order, so the whole panel redraws.
	 */
	protected JMenuItem getDetaliiNotaMenuItem(final Component parent) {
		JMenuItem detaliiNota = new JMenuItem(LangRoAll.detaliiNota);
		detaliiNota.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				createOrderIfNull();
				String fost = order.getDetalii();
				if (fost == null) {
					fost = "";
				}
				String detalii = DialogUtils.inputDialog(parent, fost, LangRoAll.detaliiNota);
				if (detalii != null) {
					order.setDetalii(detalii);
					logic.setDetalii(order);
				}
				Order orderAtTable = RestLogic.getInstance().getOpenOrderAtTable(table);
				if (orderAtTable!=null) {
					User userAtTable = UsersLogic.getInstance().getUserById(orderAtTable.getUser());
					setTable(table, userAtTable, orderAtTable);
				} else {
					setTable(table, waiter, null);
				}
			}
		});
		return detaliiNota;
	}


	/**
	 * Main entry for showing a table. It sets the shared order, waiter and table, and resets
	 * platou mode and platouId to the order's maximum or -1. It then picks the tab, fills fields,
	 * scrolls, rebuilds the quick bar and clears the client filter.
	 */
	public void setTable(Table t, User w, Order o) {
		order = o;
		waiter = w;
		table = t;
		platou = false;
		platouId = -1;
		if (o != null) {
			platouId = logic.getMaxPlatouIdForOrder(o);
		}
		setPlatouButtonText();
		changeTabs(order);
		setFields(t, w);
		scrollOrderJTable();
		if (VpConfig.getInstance().touch2ShowQuickTableBar) {
			refreshQuickTable();
		}
		selectAllClientIndex();
	}

	/**
	 * An existing order shows the comanda tab; no order shows the precomanda tab.
	 */
	protected void changeTabs(Order o) {
		if (o != null)
			tabs.setSelectedIndex(1);
		else
			tabs.setSelectedIndex(0);
	}

	/**
	 * Updates labels and buttons. With an open order marcaj is on and incasat off; after nota
	 * incasat is on and marcaj stays on only with allowMarcajAfterNota; with no order the comanda
	 * table is cleared.
	 */
	protected void setFields(Table t, User w) {
		platiPanel.cleanPlatiLabel();
		tableText.setText(t.getLabel());
		ospatarText.setText(w.getLogin());
		table = t;
		waiter = w;
		if (order != null) {
			if (!order.isLaPlata() && !order.isIncasat()) {
				incasat.setEnabled(false);
				marcaj.setEnabled(true);
			} else {
				incasat.setEnabled(true);
				if (!config.allowMarcajAfterNota) {
					marcaj.setEnabled(false);
				}
			}
			refreshOrderSales();
		} else {
			incasat.setEnabled(false);
			marcaj.setEnabled(true);				
			orderTm.clear();
		}
		updateOrderTotal();
		setPromotionText();
		setClientText();
		if (VpConfig.getInstance().touch2Selector2RedrawAtTableOpen) {
			produsePrincipaleSelector.refreshAll(null);
		}
	}

	/**
	 * Copies into the model the presales matching clientFilter1, all of them for -1, then fires a
	 * full data change.
	 */
	protected void refreshPreOrderSales() {
		Vector<Sale> visible = new Vector<Sale>();
		for (Sale sale:preSales) {
			switch (clientFilter1) {
			case -1:
				visible.add(sale);
				break;
			default:
				if (sale.getClientIndex() == clientFilter1) {
					visible.add(sale);
				}
			}
		}
		preorderTm.updateTable(visible);
		preorderTm.fireTableDataChanged();
	}

	/**
	 * Requires a non-null order; callers check it first or follow createOrderIfNull.
	 */
	protected void refreshOrderSales() {
		Vector s = logic.getSales(order.getId(), cumulateSales, -1, new ScreenSaleInterface(), clientFilter1);
		orderTm.updateTable(s);
	}

	/**
	 * The label shows the comanda table total; the payment labels use RestLogic's order total for
	 * the same client filter.
	 */
	protected void updateOrderTotal() {
		String newTotal = Utils.getString2Decimals(orderTm.getTotal());
		totalOrder.setText(newTotal);
		if (order != null) {
			Vector plati = logic.getPlatiForOrder(order.getId(), clientFilter1);
			double total = RestLogic.getInstance().getTotal(order, clientFilter1);
			platiPanel.updatePlatiLabels(plati, total);
		}
	}

	/**
	 * Shows the order's promotion label, or empty; a protocol order shows the protocol text
	 * instead.
	 */
	protected void setPromotionText() {
		if (order != null) {
			Promotion promo = PromotionLogic.getInstance().getPromotionById(order.getIdPromotie());
			if (promo != null) {
				String promoName = promo.getLabel();
				promoText.setText(promoName);
			} else {
				promoText.setText("");
			}
		} else {
			promoText.setText("");
		}
		if (order!=null && order.isProtocol()) {
			promoText.setText(LangRoAll.protocol);
		}
	}

	protected void setClientText(){
		if (order != null) {
			Client c = ClientLogic.getInstance().getClientById(order.getIdClient());
			if (c!=null) {
				clientText.setText(c.toString() + " " + ClientLogic.getInstance().getDetaliiConturi(c.getId()));
			} else {
				clientText.setText("");
			}
		} else {
			clientText.setText("");
		}				
	}

	/**
	 * Controller mode and team users log out; others return to the table plan with the current
	 * order.
	 */
	protected void goToMese() {
		idServire = -1;
		if (TouchMain2.controllerMode) {
			logout();
		} else if (UsersLogic.getInstance().isTeam(waiter.getId())) {
			logout();
		} else {
			main.plan(order);
		}
	}

	protected void logout() {
		idServire = -1;
		transferSource = null;
		main.logout(order);
	}

	/**
	 * Optional supervisor login. Unless bonFiscalAtNota already printed it, the fiscal receipt is
	 * printed here after the cash register accepts the payments. The order is then closed and the
	 * panel reset to no order, with the client display cleared and CLOSE pushed.
	 */
	protected void incasat(boolean f) {
		boolean ok = false;		
		if (config.passwordForIncasat) {
			User supervizor = UsersLogic.getInstance().requestAdminLogin(
					GuiUtils.currentFrame,
					VpConfig.getInstance().allowPasswords,
					true);
			if (supervizor != null) {
				ok = true;
			}
		} else {
			ok = true;
		}
		if (!ok) {
			return;
		}
		if (!config.bonFiscalAtNota) {
			if (!logic.cashRegisterLikesPlati(order)) {
				DialogUtils.errorDialog(this, LangRoAll.casaMarcatUnModPlata, LangRoAll.nuPotContinua);
				return;
			}
			logic.printBonFiscalSeparat(order, f);			
		}
		logic.closeOrder(order);
		marcaj.setEnabled(true);
		incasat.setEnabled(false);
		order = null;
		idServire = -1;
		platiPanel.cleanPlatiLabel();
		RestLogic.getInstance().switchAfisajClientOrderCommit(-1);
		RestLogic.getInstance().pushOrderEventToReceivers(
				new OrderEvent(OrderEvent.OrderEventTypes.CLOSE, null));
		refreshQuickTable();
	}

	/**
	 * Optionally confirms a large total, then marks the order la plata with the forced printer.
	 * With bonFiscalAtNota it prints the fiscal receipt here, or returns false if the cash
	 * register refuses the payments. Returns false when there is no order.
	 */
	protected boolean nota(boolean gotoMese, ActionEvent e) {
		if (order != null) {
			
			double maxValNota = VpConfig.getInstance().notaMaxValue;
			if (maxValNota>0) {
				// notaMaxValue > 0 asks for confirmation at or above it: limit 1000 prompts for a
				// total of 1000.00.
				if (RestLogic.computeTotalForSales(orderTm.getAllSales())>=maxValNota) {
					if (!DialogUtils.confirmDialog(GuiUtils.currentFrame, Utils.getTranslation(LangRoAll.valoareNotaPreaMare, maxValNota+""), LangRoAll.confirmare)) {
						return false;						
					}
				}
			}
			
			boolean f = true;
			if (config.bonFiscalAtNota) {
				// 2: bon de vanzare, 3: bon fiscal
				switch (logic.fiscalStatus) {
				case 2:
					f = false;
					break;
				case 3:
					f = true;
					break;
				}
			}
			f = logic.getFinRespectWithDocumentPlata(order, f);
			logic.laPlataOrder(order, table, forcedPrinter);
			if (config.bonFiscalAtNota) {
				if (!logic.cashRegisterLikesPlati(order)) {
					DialogUtils.errorDialog(this, LangRoAll.casaMarcatUnModPlata, LangRoAll.nuPotContinua);
					return false;
				}
				logic.printBonFiscalSeparat(order, f);
			}
			if (!config.allowMarcajAfterNota) {
				marcaj.setEnabled(false);					
			}
			incasat.setEnabled(true);
			if (gotoMese) {
				main.nota(order);
				if (config.logoutAtNota || UsersLogic.getInstance().isTeam(waiter.getId())) {
					logout();
				}
			} else {
				setFields(table, waiter);
			}
			return true;
		} 
			return false;
	}

	protected void setServireButtonText() {
		if (idServire != -1) {
			String servire = logic.getOrdineServireName(idServire);
			servireButton.setText("<html>"+LangRoAll.servire+" <strong><font color=\"red\">"+servire+"</font></strong></html>");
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
	 * Opens an order for the current table and waiter on first need and pushes OPEN; later calls
	 * return the same order.
	 */
	protected Order createOrderIfNull() {
		if (order == null) {
			order = logic.newOrder(table.getId(), waiter.getId());
			RestLogic.getInstance().pushOrderEventToReceivers(
					new OrderEvent(OrderEvent.OrderEventTypes.OPEN, null));
		}
		return order;
	}

	/**
	 * LoginDialog.title is swapped for a line describing the retur during the admin login, then
	 * restored. The supervisor, or else the waiter, is recorded on decrementSale, and the row
	 * leaves the model only when nothing remains marked.
	 */
	protected void deleteSingleProduct(double toDelete, Component panel, Sale s, int selRow) {
		User supervizor = null;
		if (config.passwordForStergereRetur) {
			String previousTitle = LoginDialog.title;
			LoginDialog.title = "-" + Utils.getString3Decimals(toDelete) + " " + s.getProductName() + "?";
			supervizor = UsersLogic.getInstance().requestAdminLogin(
					GuiUtils.currentFrame,
					VpConfig.getInstance().allowPasswords,
					true);
			LoginDialog.title = previousTitle;
		}

		if (supervizor == null && config.passwordForStergereRetur) {
			DialogUtils.errorDialog(panel, LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
		} else {
			if (DialogUtils.confirmDialog(
					panel, LangRoAll.retur+" "
							+ Utils.getString3Decimals(toDelete) + " \""
							+ s.getProductName() + "\"",
							LangRoAll.confirmare)) {
				User u = null;
				if (supervizor != null) {
					u = supervizor;
				} else {
					u = waiter;
				}
				logic.decrementSale(order, s, u, "", toDelete, table, null);
				if (s.getCantitateMarcata() == 0) {
					orderTm.removeTempSale(s, selRow);
				}
				orderTm.fireTableDataChanged();
				updateOrderTotal();
			}
		}
	}

	/**
	 * Example: toDelete 1 on a platou of three sales decrements each of the three by 1. Sales are
	 * matched by idPlatou across all rows, then the table is reloaded from logic.
	 */
	protected void deleteAllPlateau(double toDelete, Component panel, Sale s) {
		User supervizor = null;
		if (config.passwordForStergereRetur) {
			String previousTitle = LoginDialog.title;
			LoginDialog.title = "-" + Utils.getString3Decimals(toDelete) + " " + LangRoAll.platou + "?";
			supervizor = UsersLogic.getInstance().requestAdminLogin(
					GuiUtils.currentFrame,
					VpConfig.getInstance().allowPasswords,
					true);
			LoginDialog.title = previousTitle;
		}

		if (supervizor == null && config.passwordForStergereRetur) {
			DialogUtils.errorDialog(panel, LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
		} else {
			if (DialogUtils.confirmDialog(
					panel, LangRoAll.retur+" "
							+ Utils.getString3Decimals(toDelete) + " \""
							+ LangRoAll.platou + "\"",
							LangRoAll.confirmare)) {
				User u = null;
				if (supervizor != null) {
					u = supervizor;
				} else {
					u = waiter;
				}
				int idPlatou = s.getIdPlatou();
				for (int i = 0; i < orderTm.getAllSales().size(); i++) {
					Sale sale = (Sale) orderTm.getAllSales().elementAt(i);
					if (sale.getIdPlatou() == idPlatou) {
						logic.decrementSale(order, sale, u, "", toDelete, table, null);					
					}
				}
				refreshOrderSales();
				orderTm.fireTableDataChanged();
				updateOrderTotal();
			}
		}
	}

	/**
	 * A reading reaches the keypad only after the cantar button was pressed, or always when
	 * scaleUseCantarButton is off; the flag is then cleared.
	 */
	@Override
	public void readQuantity(double f) {
		if (readFromCantar || !VpConfig.getInstance().scaleUseCantarButton) {
			kp.setNumber(f);
			readFromCantar = false;
		}			
	}

	/**
	 * One-level selector of products related to the last main product. A level-1 request means a
	 * related product was pressed: productSecundarChosen is set before productChosen so the
	 * selector does not refresh to the related product.
	 */
	protected Selector2 getProduseRelatedPanel() {
		DataProvider2 fullDataProvider = new DataProvider2() {
			@Override
			public int getLinesPerPage(int level) {
				switch (level) {
				case 0:
					return config.selector2Level3LinesPerPage;
				default:
					return 0;
				}
			}
			@Override
			public int getItemsPerLine(int level) {
				switch (level) {
				case 0:
					return config.selector2Level3ItemsPerLine;
				default:
					return 0;
				}
			}
			@Override
			public int getFontSize(int level) {
				switch (level) {
				case 0:
					return config.selector2Level3FontSize;
				default:
					return 0;
				}
			}
			@Override
			public int getFontStyle(int level) {
				return Font.PLAIN;
			}
			@Override
			public int getMaxLevels() {
				return 1;
			}
			@Override
			public String getTitle(int level) {
				switch (level) {
				case 0:
					return LangRoAll.produse;
				default:
					return "";
				}
			}
			@Override
			public Vector getData(int level, Object selection) {
				switch (level) {
				case 0:
					if (selection != null) {
						return NomeclaturaLogic.getInstance().getProduseRelated((Product) selection);
					} else {
						return new Vector();
					}
				case 1:
					productSecundarChosen = true;
					productChosen(selection, GuiUtils.currentFrame);
					return null;
				default:
					return new Vector();
				}
			}
			@Override
			public int getMinBtnHeight(int level) {
				switch (level) {
				case 0:
					return config.selector2Level1MinHeight;
				case 1:
					return config.selector2Level2MinHeight;
				case 2:
					return config.selector2Level3MinHeight;
				default:
					return 0;
				}
			}

			@Override
			public int getMinBtnWidth(int level) {
				switch (level) {
				case 0:
					return config.selector2Level1MinWidth;
				case 1:
					return config.selector2Level2MinWidth;
				case 2:
					return config.selector2Level3MinWidth;
				default:
					return 0;
				}
			}

		};
		Selector2 sel = new Selector2(fullDataProvider, false);
		return sel;
	}

}
