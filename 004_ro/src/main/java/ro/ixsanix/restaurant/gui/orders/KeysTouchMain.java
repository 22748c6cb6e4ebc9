/*
 * Drives a sales screen where a product tree, a search combo, a scanned or typed code and a keypad
 * feed products into the order of the active slot, and a total panel takes payments and closes
 * that order. Products resolved into `identified` go through `bonComanda`, which writes a sale,
 * appends it to the table model and refreshes totals and remaining amount. Per-slot state lives in
 * the `orders` and `tables` hashtables keyed by slot index, and `doStuff` must fill `tables`
 * before keys or slot switching do anything. Database steps use `ConnectionPool`: each `*Commit`
 * method wraps a `*NoCommit` one with commit, rollback on `SQLException`, and release in
 * `finally`.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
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
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import org.xml.sax.SAXException;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.ValoareContClient;
import ro.ixsanix.clienti.gui.ClientEditDialog;
import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.ClientSelectDialog;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;
import ro.ixsanix.facturi.gui.AddFacturaDialog;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.nomenclatura.gui.ProductPicturePanel;
import ro.ixsanix.promo.ClientPromotieView;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.promo.gui.PromotiiDialog;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.restaurant.gui.touch2.TipPlataPanelInterface;
import ro.ixsanix.restaurant.gui.touch2.TipPlataPanelNew;
import ro.ixsanix.restaurant.logic.AddSaleInterface;
import ro.ixsanix.restaurant.logic.PaymentLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.logic.VanzariXmlHandler;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.stocks.BonConsumItem;
import ro.ixsanix.stocks.ConsumTransferInterface;
import ro.ixsanix.stocks.Lot;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.NoteView;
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
import ro.ixsanix.utils.gui.dialogs.CardInputDialog;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.gui.dialogs.ItemChooserDialog;
import ro.ixsanix.utils.gui.keypad.KeypadListener;
import ro.ixsanix.utils.gui.keypad.VirtualKeypad2;
import ro.ixsanix.utils.gui.table.ColumnSizeProvider;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.licensing.LicenseManager;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.multilanguage.LanguageLogic;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataChooser;
import ro.ixsanix.utils.plati.TipPlataProvider;

/**
 * Panel that keeps up to one open order per slot and acts as a scale consumer. `readQuantity` gets
 * weights from `RestLogic` after the constructor registers it. `cleanup` does nothing.
 */
public class KeysTouchMain extends  ReflectedJPanel implements CleanupRequired, ScaleMessageConsumer {
	private static final int TOP_PANEL_FONT_SIZE = 20;
	private static final int TOP_PANEL_MAX_TEXT_SIZE = 350;
	private static final int TABLE_FONT_SIZE = 20;
	private static final int POPUP_FONT_SIZE = 25;
	private static final int PRODUCTS_COMBO_FONT_SIZE = 15;
	private static final int DIVIDED_SIZE = 20;
	private static final double DIVIDER_WEIGHT = 0.4;
	protected static final int PRODUCT_TREE_FONT_SIZE = 15;
	protected static final int SCROLLBAR_SIZE = 20;
	protected static final int KEYPAD_FONT_SIZE = 25;

	/**
	 * Static, so every instance shares it. The constructor overwrites it from the
	 * `KEYSTOUCHSHOWDOT` config key before `display()` runs, and `buildTotalPanel` reads it then
	 * to decide whether the clickable dot label is added.
	 */
	private static boolean addWaiterName = true;

	protected static final String KEYSTOUCHSHOWDOT = "keystouchshowdot";
	protected static final String X_COMBO_SEARCH_IN_PRODUCT = "XComboSearchInProduct";
	protected static final String TOUCH_2_TIP_PLATA_FONT_SIZE = "touch2TipPlataFontSize";
	protected static final String KEYS_TIPURI_DE_PLATA = "keysTipuriDePlata";

	protected RestLogic logic;

	protected JLabel codValue;
	protected JLabel total;
	protected JLabel pretValue;
	protected JMultilineLabel promoValue;
	protected JMultilineLabel clientValue;
	private JMultilineLabel denumireValue;


	/**
	 * Holds the sales shown for the current slot's order. Its `getTotal()` is the figure used for
	 * the total label, for payment amounts and for the negative-total check in `notaDePlata`.
	 */
	protected KeysTableModel _orderTableModel=null;
	private JTable _orderTable= null;


	protected User waiter;


	/**
	 * Product resolved from the code label by `updateProductTextNoCommit`. It is null when the
	 * code matches nothing; the Enter key and the add button sell it.
	 */
	protected Product identified = null;
	/**
	 * Lot id of the last resolved lot barcode, or -1 when the code was a plain barcode. Every
	 * lookup resets it, and `bonComanda` copies it into the sale it builds.
	 */
	private int idLot = -1;


	// Status gui
	private Hashtable orders = new Hashtable();
	/**
	 * Maps slot index (autoboxed `Integer`) to `Table`, filled by `doStuff` in the order
	 * `getUsedTables` returns. A slot without an entry is ignored by `switchTable`, and
	 * `handleKey` does nothing for it.
	 */
	private Hashtable tables = new Hashtable();
	/**
	 * Index of the active slot into both `orders` and `tables`. Only `switchTable` changes it.
	 */
	protected int _currentSlot;
	protected JPanel up;

	/**
	 * Location names handed to `getLocationsByLocationNames`; when none of them match,
	 * `getUsedTables` falls back to every location.
	 */
	public static Vector locations;
	public static Vector sectii;
	private Vector allTables;


	/**
	 * Stays false in this class and is passed to every `getSales` call, so each sale row is loaded
	 * separately.
	 */
	private boolean cumulateSales = false;


	/**
	 * Manual price for the next sale, or -1 to use the catalog price. The price menu item sets it,
	 * and it is reset to -1 after each sale, after each non-lot code lookup and on invalid input.
	 */
	private double pretCurent = -1;
	/**
	 * Indexul categoriei "nedefinit"
	 * Produsele care au aceasta categorie nu sunt adaugate
	 */
	private int idCategorieUndefined = -1;

	//***************************************************************************************
	// Componente gui
	protected XComboBox produseCombo;
	private FilterableComboBoxModel produseComboModel;

	protected VirtualKeypad2 kp;
	protected JButton productsAddButton;
	protected JButton productsCancelButton;
	protected JButton codButton;
	protected JButton cantarButton;
	protected JButton comenzi;
	/**
	 * Armed by the scale button and cleared by the first `readQuantity` call, so one press accepts
	 * exactly one weight reading.
	 */
	protected boolean readFromCantar = false;

	private ProductPicturePanel ppp;
	//***************************************************************************************

	//***************************************************************************************
	private boolean isRetur = false;
	/**
	 * Order whose products may be returned while `isRetur` is set, else -1. `bonComanda` only
	 * accepts products found in that order's sales, and `notaDePlata` resets both fields.
	 */
	private int idOrder = -1;

	//***************************************************************************************

	//***************************************************************************************
	// Butoanele cu taste de plata
	protected TipPlataPanelNew platiPanel;

	//***************************************************************************************
	public static boolean showGolireButton = false;
	public static boolean showTransferButton = false;
	public static boolean showConsumButton = false;
	public static boolean showRestituireButton = false;
	public static boolean showInchideButton;

	/**
	 * `addWaiterName` must be set before `display()`, because the total panel built there reads
	 * it. `init()` must run before `display()`, because the layout places labels and the order
	 * table that `init()` creates.
	 */
	public KeysTouchMain() {
		logic = RestLogic.getInstance();
		addWaiterName = Config.getInstance().getBoolean(KEYSTOUCHSHOWDOT);
		init();
		display();

		Categorie c = NomeclaturaLogic.getInstance().getCategoryByName("UndefinedC");
		if (c != null) {
			idCategorieUndefined = c.getId();
		}
		RestLogic.getInstance().addScaleConsumer(this);
		// Background thread that waits 5 seconds and then resizes the order table's columns and
		// rows. The provider returns 6 for column 0 and 1 for every other column, and rows are
		// given size 20.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
				}
				GuiUtils.updateJTableColumnSize(_orderTable, new ColumnSizeProvider() {
					public int getColumnSize(int column) {
						switch (column) {
							case 0:
								return 6;
							case 1:
								return 1;
							case 2:
								return 1;
							default:
								return 1;
						}
					}
				});
				GuiUtils.updateJTableRowSize(_orderTable,20);
			}
		}.start();
	}

	/**
	 * Init-ul general al componentei
	 * Init-ul subcomponentelor ar trebui facuta de metode specifice
	 */
	private void init() {
		// Top-panel labels share one font size. `denumireValue` wraps justified text at
		// `TOP_PANEL_MAX_TEXT_SIZE` so long product names grow in height.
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

		_orderTableModel= new KeysTableModel();
		_orderTable = new JTable(_orderTableModel);
		// The table takes no focus, so typed keys keep reaching the top panel's key listener and
		// `handleKey`.
		_orderTable.setFocusable(false);
		_orderTable.addMouseListener(new MouseListener() {

			public void mouseExited(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseReleased(MouseEvent e) {
			}

			// Press on a row opens a popup with delete and, if `showModificaMenuItem()` allows it,
			// modify. Orders already marked for payment are left untouched. `selRow` is captured
			// by the item listeners, so they act on the row pressed, not on the selection at click
			// time.
			public void mousePressed(MouseEvent e) {
				if (getOrder(_currentSlot).isLaPlata()) return;
				int selRow= _orderTable.rowAtPoint(e.getPoint());
				if (selRow != -1) {
					Font bonItemFont = new Font(null, Font.BOLD, POPUP_FONT_SIZE);
					JPopupMenu popup = new JPopupMenu();
					JMenuItem sterge = new JMenuItem(LangRoAll.sterge);
					sterge.setFocusable(false);
					sterge.setFont(bonItemFont);
					sterge.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ev) {
							Sale s = _orderTableModel.getEntryAtRow(selRow);
							User supervizor = null;
							User u = UsersLogic.getInstance().getUserById(getOrder(_currentSlot).getUser());
							VpConfig config = VpConfig.getInstance();
							Table t = getTable(_currentSlot);
							// A virtual table skips the supervisor prompt, and
							// `!verificarePreturi` is passed as the last `decrementSale` argument.
							// Otherwise a supervisor is requested only when
							// `passwordForStergereRetur` is on.
							boolean verificarePreturi = t.isVirtuala();
							if (config.passwordForStergereRetur && !verificarePreturi) {
								supervizor = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
							}
							// The delete proceeds when a supervisor logged in, no password is
							// required, or the table is virtual. The supervisor becomes the
							// authorizer if present, else the user who owns the order.
							if ((supervizor != null) || !config.passwordForStergereRetur || verificarePreturi) {
								User autorizator;
								if (supervizor != null) {
									autorizator = supervizor;
								} else {
									autorizator = u;
								}
								// Removes the whole marked quantity of the row, then reloads the
								// table from the database rather than editing the model, so totals
								// and remaining amount reflect stored data.
								logic.decrementSale(getOrder(_currentSlot), s, autorizator, "", s.getCantitateMarcata(), t, null, !verificarePreturi);
								_orderTableModel.updateTable(logic.getSales(s.getIdOrder(), cumulateSales, -1, new ScreenSaleInterface()));
								updateTotals();
								updateRestAfterProduct();
							}
						}
					});
					popup.add(sterge);

					if (showModificaMenuItem()) {
						JMenuItem modifica = new JMenuItem(LangRoAll.modifica);
						modifica.setFocusable(false);
						modifica.setFont(bonItemFont);
						modifica.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent ev) {
								Sale s = _orderTableModel.getEntryAtRow(selRow);
								User supervizor = null;
								User u = UsersLogic.getInstance().getUserById(getOrder(_currentSlot).getUser());
								VpConfig config = VpConfig.getInstance();
								// Unlike delete, this path does not look at virtual tables, always
								// records the order owner as authorizer, and uses the
								// seven-argument `decrementSale`.
								if (config.passwordForStergereRetur) {
									supervizor = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
								}
								if ((supervizor != null) || !config.passwordForStergereRetur) {

									// incarc produsul in campul de cod
									int idProduct = s.getIdProduct();
									NomeclaturaLogic.getInstance().getProductById(idProduct);
									if (s.getIdLot() > 0) {
										Lot lot = StockLogic.getInstance().getLotByIdCommit(s.getIdLot());
										String codLot = lot.getCodbare();
										codValue.setText(codLot);
									} else {
										String cod = NomeclaturaLogic.getInstance().getFirstBarcodeByIdProd(idProduct);
										codValue.setText(cod);
									}
									updateProductTextCommit();

									// Setez cantitatea
									double cant = s.getCantitateMarcata();
									kp.setNumber(cant);

									// si anulez bonul
									logic.decrementSale(getOrder(_currentSlot), s, u, "", s.getCantitateMarcata(), getTable(_currentSlot), null);
									_orderTableModel.updateTable(logic.getSales(s.getIdOrder(), cumulateSales, -1, new ScreenSaleInterface()));
									updateTotals();
								}
							}
						});
						popup.add(modifica);
					}

					popup.setInvoker(_orderTable);
					popup.show(e.getComponent(), e.getX(), e.getY());
				}
			}

			public void mouseClicked(MouseEvent e) {
			}
		});
		// Initial column sizing from the model. The delayed thread in the constructor later
		// overrides it.
		GuiUtils.updateJTableColumnSize(_orderTable, _orderTableModel);
	}

	protected boolean showModificaMenuItem() {
		return true;
	}

	/**
	 * Reloads the current slot's sales; it needs an order on that slot.
	 */
	protected void refreshSales() {
		_orderTableModel.updateTable(logic.getSales(getOrder(_currentSlot).getId(), cumulateSales, -1, new ScreenSaleInterface()));
	}

	/**
	 * Returns null when the slot has no order; the int key is autoboxed, matching the `Integer`
	 * keys written by `setOrderNoCommit`.
	 */
	protected Order getOrder(int slot) {
		Order o = (Order) orders.get(slot);
		return o;
	}

	protected Order getCurrentOrder() {
		return getOrder(_currentSlot);
	}

	private Table getTable(int slot) {
		Table t = (Table) tables.get(slot);
		return t;
	}

	protected Table getCurrentTable() {
		return getTable(_currentSlot);
	}

	/**
	 * Shows the order's promotion label, or a single space when there is no order or no promotion.
	 * A protocol order shows the protocol text instead, whatever promotion it has.
	 */
	protected void setPromotionText() {
		Order order = getOrder(_currentSlot);
		if(order != null) {
			int idPromotie=order.getIdPromotie();
			Promotion promo= PromotionLogic.getInstance().getPromotionById(idPromotie);
			if(promo != null) {
				String promoName= promo.getLabel();
				promoValue.setText(promoName);
			} else
				promoValue.setText(" ");
		} else {
			promoValue.setText(" ");
		}
		if(order != null && order.isProtocol()) {
			promoValue.setText(LangRoAll.protocol);
		}
	}

	/**
	 * Shows the client plus account details, or a space. It always ends with `showPremiiPosibile`,
	 * so each call can open a prize dialog when the order has a client.
	 */
	protected void setClientText() {
		if(getOrder(_currentSlot) != null) {
			Client c=ClientLogic.getInstance().getClientById(getOrder(_currentSlot).getIdClient());
			if(c != null) {
				clientValue.setText(c.toString() + " " +  ClientLogic.getInstance().getDetaliiConturi(c.getId()));
				System.out.println(">> 1");
			} else {
				clientValue.setText(" ");
				System.out.println(">> 2");
			}
		} else {
			clientValue.setText(" ");
			System.out.println(">> 3");
		}
		showPremiiPosibile();
	}

	public void cleanup() {
	}

	/**
	 * The right column stacks the top entry panel (no vertical weight) over the order table and
	 * total panel (all vertical weight). The split gives the tree 40% of extra width through
	 * `DIVIDER_WEIGHT`.
	 */
	private void display() {
		JPanel right=new JPanel(new GridBagLayout());


		GridBagConstraints c=new GridBagConstraints();
		c.insets=new Insets(2,2,2,2);
		c.gridheight=1;
		c.gridwidth=1;
		c.anchor=GridBagConstraints.CENTER;
		c.fill=GridBagConstraints.BOTH;

		up = getUpPanel();
		c.weightx=1;
		c.weighty=0;
		c.gridx=0;
		c.gridy=0;
		right.add(up, c);

		c.weightx=1.0;
		c.weighty=1.0;
		c.gridx=0;
		c.gridy=1;
		right.add(getRightPanel(), c);

		JPanel treePanel = getTreePanel();
		treePanel.setFocusable(false);
		JSplitPane split=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePanel, right );
		split.setResizeWeight(DIVIDER_WEIGHT);
		split.setDividerSize(DIVIDED_SIZE);
		split.setOneTouchExpandable(true);
		split.setFocusable(false);

		setLayout(new GridBagLayout());
		c.gridx=0;
		c.gridy=0;
		add(split,c);
	}

	/**
	 * The tree scroll and the orders button span two columns, and refresh and options sit side by
	 * side below them.
	 */
	protected JPanel getTreePanel() {
		JPanel left=new JPanel(new GridBagLayout());
		GridBagConstraints c=new GridBagConstraints();
		c.insets=new Insets(0,0,0,0);
		c.weightx=1.0;
		c.gridheight=1;
		c.gridwidth=1;
		c.anchor=GridBagConstraints.CENTER;
		c.fill=GridBagConstraints.BOTH;
		c.gridwidth=2;

		Font treePanelFont = new Font(null, Font.PLAIN, PRODUCT_TREE_FONT_SIZE);
		final ProductTreePanel productTree=new ProductTreePanel(sectii, treePanelFont );
		final JScrollPane scroll=new JScrollPane();
		c.gridx=0;
		c.gridy=0;
		c.weighty=1;
		final JTree tree = buildTree(productTree);
		tree.setFocusable(false);
		scroll.setViewportView(tree);
		scroll.setFocusable(false);
		GuiUtils.setScrollSize(scroll, 20);

		left.add(scroll, c);

		c.gridy++;
		c.gridx=0;
		c.weighty=0;
		comenzi=new JButton(Utils.getTranslation(LangRoAll.comenzi));
		comenzi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// Popup dialog pentru schimbarea de comenzi
				Vector items=new Vector();
				items.add(1);
				items.add(2);
				items.add(3);
				items.add(4);
				KeysTouchTableChooserDialog dialog=new KeysTouchTableChooserDialog(4,items,Utils.getTranslation(LangRoAll.comanda));
				int selected=dialog.getSelected();
				switchTable(selected-1);
			}
		});
		comenzi.setFocusable(false);
		left.add(comenzi, c);
		c.gridwidth=1;
		c.gridy++;
		JButton refresh = new JButton(Utils.getTranslation(LangRoAll.refresh));
		refresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// Rebuilding the tree also reloads the search combo, so both show the same product
				// list.
				scroll.setViewportView(buildTree(productTree));
				// Odata cu arborele de produse se refresh-aza si combo-ul
				refreshProduseCombo();
			}
		});
		refresh.setFocusable(false);
		left.add(refresh, c);
		c.gridx++;
		JButton optiuni = new JButton(LangRoAll.optiuni);
		optiuni.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The popup is rebuilt on every click, so config flags and the list of account
				// types are read anew each time.
				JPopupMenu popup = buildOptiuniPopup();
				popup.show(optiuni, 0, 50);
			}
		});
		optiuni.setFocusable(false);
		left.add(optiuni, c);

		return left;
	}

	/**
	 * Entering the mode asks for an order id. A non-integer or unknown id shows an error and
	 * returns before `isRetur` is touched, so the mode stays off. Leaving the mode clears
	 * `idOrder`.
	 */
	private void switchReturMode(boolean retur) {
		if(retur) {
			JComponent panel = this;
			String s = DialogUtils.inputDialog(panel, "", Utils.getTranslation(LangRoAll.introducetiIdOrder));
			if(!Validators.correctInteger(s)) {
				DialogUtils.errorDialog(panel, LangRoAll.valoareIncorecta, LangRoAll.nuPotContinua);
				return;
			}
			int idOrder = Integer.parseInt(s);
			Order o = RestLogic.getInstance().getOrderById(idOrder);
			if(o == null) {
				DialogUtils.errorDialog(panel, Utils.getTranslation(LangRoAll.idOrderNegasitInBaza), LangRoAll.nuPotContinua);
				return;
			}
			this.idOrder = idOrder;
		} else {
			this.idOrder = -1;
		}
		isRetur = retur;
	}

	/**
	 * Each item is added only when its `VpConfig` flag is on, except user, keyboard, ECR total and
	 * exit, which are always present.
	 */
	protected JPopupMenu buildOptiuniPopup() {
		final JComponent panel = this;
		Font bonItemFont = new Font(null, Font.BOLD, POPUP_FONT_SIZE);
		JPopupMenu popup = new JPopupMenu();
		final JMenuItem utilizator = new JMenuItem(LangRoAll.utilizator);
		utilizator.setFocusable(false);
		utilizator.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				loginUser();
			}
		});
		utilizator.setFont(bonItemFont);
		popup.add(utilizator);

		JMenuItem kbd = new JMenuItem(Utils.getTranslation(LangRoAll.tastatura));
		kbd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// Runs the configured command through `Runtime.exec`. An `IOException` is only
				// logged, and focus goes back to the combo so typing lands there.
				String keyboardCommand = VpConfig.getInstance().virtualkeyboardCommand;
				try {
					Runtime.getRuntime().exec(keyboardCommand);
				} catch (IOException e) {
					Logger.logException(this, e);
				}
				produseCombo.requestFocus();
			}
		});
		kbd.setFont(bonItemFont);
		popup.add(kbd);

		popup.add(new JSeparator());

		// The cash-load item appears only when the cash register reports it can accept a cash
		// amount. The entered value must parse as a double.
		if (logic.getCashRegister().numerarInputReady()) {
			JMenuItem item2 = new JMenuItem(LangRoAll.incarcaCasa);
			item2.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					String s = DialogUtils.inputDialog(panel, "0", LangRoAll.valoareIncarcaCasa);
					if(! Validators.correctDouble(s)) {
						DialogUtils.errorDialog(panel, Utils.getTranslation(LangRoAll.valoareIncorecta), LangRoAll.nuPotContinua);
						return;
					}
					double value = Utils.parseDouble(s);
					logic.introduNumerar(value);
				}
			});
			item2.setFont(bonItemFont);
			popup.add(item2);
		}

		popup.add(new JSeparator());

		JMenuItem forceTotal = new JMenuItem(LangRoAll.totalCasaMarcat);
		popup.add(forceTotal);
		forceTotal.setFont(bonItemFont);
		forceTotal.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				logic.forceEcrTotal();
			}
		});

		if (VpConfig.getInstance().showKeysReturButton) {
			JMenuItem item3 = new JMenuItem(LangRoAll.retur);
			item3.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					switchReturMode(!isRetur);
				}
			});
			item3.setFont(bonItemFont);
			popup.add(item3);
		}

		if (VpConfig.getInstance().showAdminButton) {
			JMenuItem item3 = new JMenuItem(LangRoAll.administrare);
			item3.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doAdminLogin();
				}
			});
			item3.setFont(bonItemFont);
			popup.add(item3);
		}

		if (VpConfig.getInstance().showSearaButton) {
			JMenuItem item3 = new JMenuItem(LangRoAll.seara);
			item3.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Two ways to authorize: when waiters may print, the logged-in waiter is used
					// and a missing waiter only shows a message. Otherwise a login is required and
					// the user must belong to `group_bo_users`. Once printed in `piratMode`,
					// `whatToPrint` becomes 2.
					boolean canPrint = false;
					User supervizor = null;
					if (VpConfig.getInstance().touch2AllowSearaReportByWaiters) {
						if (waiter != null) {
							canPrint = true;
							supervizor = waiter;
						} else {
							DialogUtils.okFocusEaterDialog(LangRoAll.neautentificat, LangRoAll.nuPotContinua);
						}
					} else {
						supervizor = UsersLogic.getInstance().requestLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
						if (supervizor == null) {
							DialogUtils.okFocusEaterDialog(LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
							return;
						}
						if (!UsersLogic.getInstance().isUserInGroup(supervizor.getId(), "group_bo_users")) {
							DialogUtils.okFocusEaterDialog(LangRoAll.nuAvetiDreptTiparireRaport, LangRoAll.nuPotContinua);
							return;
						}
						canPrint = true;
					}
					if (canPrint) {
						GuiUtilsRest.searaButtonPressed(panel, logic, whatToPrint, supervizor);
						if (VpConfig.getInstance().piratMode) {
							whatToPrint = 2;
						}
					}
				}
			});
			item3.setFont(bonItemFont);
			popup.add(item3);
		}
		if (VpConfig.getInstance().showXButton) {
			JMenuItem item3 = new JMenuItem("X");
			item3.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					boolean canPrint = false;
					User supervizor = null;

					// With no waiter logged in, `canPrint` stays false and the item does nothing.
					// `printX` is committed after printing, and the connection is released in
					// `finally` even after a logged `SQLException`.
					if (waiter != null) {
						if (VpConfig.getInstance().touch2AllowXReportByWaiters) {
							canPrint = true;
							supervizor = waiter;
						} else {
							supervizor = UsersLogic.getInstance().requestLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
							if (supervizor == null) {
								DialogUtils.okFocusEaterDialog(LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
								return;
							}
							if (!UsersLogic.getInstance().isUserInGroup(supervizor.getId(), "group_bo_users")) {
								DialogUtils.okFocusEaterDialog(LangRoAll.nuAvetiDreptTiparireRaport, LangRoAll.nuPotContinua);
								return;
							}
							canPrint = true;
						}
					}
					if (canPrint) {
						try {
							int idLocatie = RestLogic.getIdLocatieForXZReports(logic.getLocations());
							logic.printX(whatToPrint, supervizor, idLocatie);
							if (VpConfig.getInstance().piratMode) {
								whatToPrint = 2;
							}
							ConnectionPool.getInstance().commit();
						} catch (SQLException e1) {
							Logger.logException(this, e1);
							return;
						} finally {
							ConnectionPool.getInstance().releaseConnection();
						}
					}
				}
			});
			item3.setFont(bonItemFont);
			popup.add(item3);
		}

		popup.add(new JSeparator());

		if (VpConfig.getInstance().showPromoButton) {
			JMenuItem item3 = new JMenuItem(LangRoAll.promotie);
			item3.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (waiter == null) {
						DialogUtils.errorDialog(panel, Utils.getTranslation(LangRoAll.neautentificat), LangRoAll.nuPotContinua);
						return;
					}
					User supervizor = null;
					boolean passwordForPromo = VpConfig.getInstance().passwordForPromo;
					if (passwordForPromo) {
						supervizor = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
					}
					if ((supervizor != null) || !passwordForPromo) {
						// Makes sure the slot has an order, then changes the promotion only when
						// the order is not already at payment and fidelity promotions exist. The
						// selected id is written through `logic` and also onto the in-memory
						// `Order` so the label matches.
						createOrderIfNullCommit(_currentSlot);
						if (!getOrder(_currentSlot).isLaPlata()) {
							Vector promotii = PromotionLogic.getInstance().getFidelitatePromotions();
							if (promotii.size() > 0) {
								PromotiiDialog dialog = new PromotiiDialog(4, promotii);
								int idPromotie = dialog.getSelected();
								logic.setPromotionForOrder(getOrder(_currentSlot), idPromotie);
								getOrder(_currentSlot).setIdPromotie(idPromotie);
								setPromotionText();
							}
						}
					}
				}
			});
			item3.setFont(bonItemFont);
			popup.add(item3);
		}

		if (VpConfig.getInstance().showFidelitateButton) {
			JMenuItem item3 = new JMenuItem(LangRoAll.fidelitate);
			item3.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (waiter == null) {
						DialogUtils.errorDialog(panel, Utils.getTranslation(LangRoAll.neautentificat), LangRoAll.nuPotContinua);
						return;
					}
					User supervizor = null;
					if (VpConfig.getInstance().passwordForFidelitate) {
						supervizor = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
					}
					if ((supervizor != null) || !VpConfig.getInstance().passwordForFidelitate) {
						CardInputDialog dialog = new CardInputDialog(GuiUtils.currentFrame, true, VpConfig.getInstance().codFidelitateLength);
						dialog.setVisible(true);
						// The card code entered in the dialog is mapped to a client-promotion
						// record. When none is found, nothing changes. Otherwise client and
						// promotion are set on the order object and stored together.
						ClientPromotieView cpv = PromotionLogic.getInstance().getClientPromotieForCard(dialog.getCodAutentificare());
						if (cpv != null) {
							createOrderIfNullCommit(_currentSlot);
							if (!getOrder(_currentSlot).isLaPlata()) {
								getOrder(_currentSlot).setIdPromotie(cpv.getIdPromotie());
								getOrder(_currentSlot).setIdClient(cpv.getIdClient());
								logic.setClientAndPromotionForOrder(getOrder(_currentSlot), cpv.getIdClient(), cpv.getIdPromotie());
								setPromotionText();
								setClientText();
							}
						}
					}
				}
			});
			item3.setFont(bonItemFont);
			popup.add(item3);
		}

		if (VpConfig.getInstance().showProtocolButton) {
			JMenuItem protocol = new JMenuItem(LangRoAll.protocol);
			protocol.setFont(bonItemFont);
			popup.add(protocol);
			protocol.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					User supervizor = null;
					if (VpConfig.getInstance().passwordForProtocol) {
						// This prompt passes `true` for passwords instead of the `allowPasswords`
						// config value used by the other items.
						supervizor = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, true, true);
					}

					if ((supervizor != null) || !VpConfig.getInstance().passwordForProtocol) {
						// Protocol
						Order order = getOrder(_currentSlot);
						if (order == null) {
							order = createOrderIfNullCommit(_currentSlot);
						}

						if(order == null) {
							// Ok, nu avem comanda curenta
						} else if (!order.isLaPlata() && !order.isIncasat()) {
							boolean isProtocol = order.isProtocol();
							boolean newState = !isProtocol;
							logic.setProtocolForOrder(order, newState);
							order.setProtocol(newState);
						}
						setPromotionText();
					}
				}
			});
		}

		popup.add(new JSeparator());

		if (VpConfig.getInstance().showClientButton) {
			final JMenuItem item3 = new JMenuItem(LangRoAll.client);
			// Gives the client edit dialog a fresh natural-person or legal-person panel each time
			// it asks.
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
			item3.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (waiter == null) {
						DialogUtils.errorDialog(panel, Utils.getTranslation(LangRoAll.neautentificat), LangRoAll.nuPotContinua);
						return;
					}

					createOrderIfNullCommit(_currentSlot);

					ClientSelectDialog dia = new ClientSelectDialog(GuiUtils.currentFrame);
					int sel = dia.getSelected();
					// Decid ce s-a intamplat
					Client c  = dia.getSelectedClient();
					// `sel` is the chosen client id, or -1. With no choice but a request to add,
					// the user picks legal or natural person, and `sel` becomes the new client's
					// id. The client is stored on the order only if `sel` ended up other than -1.
					if(sel != -1) {
						if(VpConfig.getInstance().showClientEditDialogAtClientSelection) {
							new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), c, c instanceof ClientPersJuridica, provider);
						}
					} else if(dia.isMustAdd()) {
						boolean pj = DialogUtils.confirmDialog(panel, Utils.getTranslation(LangRoAll.adaugamPersoanaJuridica), LangRoAll.persFizicaJuridica);
						ClientEditDialog cDia = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), null, pj, provider);
						sel = cDia.getClientId();
					}
					if(sel != -1) {
						logic.setClientForOrder(getOrder(_currentSlot), sel, dia.getSelectedAdresa());
						setClientText();
					}
				}
			});
			item3.setFont(bonItemFont);
			popup.add(item3);
		}

		if (showFacturaMenuItem()) {
			JMenuItem item3 = new JMenuItem(LangRoAll.factura);
			item3.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (waiter == null) {
						DialogUtils.errorDialog(panel, Utils.getTranslation(LangRoAll.neautentificat), LangRoAll.nuPotContinua);
						return;
					}
					if(getOrder(_currentSlot) != null) {
						Hashtable h = new Hashtable();
						// Notes are looked up by order id under the key `id_order_key`, and the
						// invoice dialog opens only when at least one note comes back.
						h.put("id_order_key", getOrder(_currentSlot).getId());
						Vector<NoteView> newData= logic.getNote(h, true, 1);
						if(newData.size() > 0) {
							new AddFacturaDialog(true, panel, newData,getOrder(_currentSlot).getIdClient(), null);
						}
					}
				}
			});
			item3.setFont(bonItemFont);
			popup.add(item3);
		}

		popup.add(new JSeparator());

		if (VpConfig.getInstance().showPriceButton) {
			JMenuItem item3 = new JMenuItem(LangRoAll.pret);
			item3.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					// Stores a price override in `pretCurent` for the next sale only. The prompt
					// is prefilled with the catalog price, and an invalid entry resets the
					// override to -1.
					if(identified == null) {
						DialogUtils.errorDialog(panel, Utils.getTranslation(LangRoAll.alegetiUnProdus), LangRoAll.nuPotContinua);
						pretCurent = -1;
					} else {
						pretCurent = logic.getPriceForProductCommit(identified.getId());
						String value = DialogUtils.inputDialog(panel, Utils.getString2Decimals(pretCurent), Utils.getTranslation(LangRoAll.pretPentru, identified.getName()));
						if(Validators.correctDouble(value)) {
							pretCurent = Utils.parseDouble(value);
							pretValue.setText(Utils.getString2Decimals(pretCurent));
						} else {
							DialogUtils.errorDialog(panel, LangRoAll.valoareIncorecta, LangRoAll.nuPotContinua);
							pretCurent = -1;
						}
					}
				}
			});
			item3.setFont(bonItemFont);
			popup.add(item3);
		}
		popup.add(new JSeparator());

		if (VpConfig.getInstance().showIncarcaContButtons) {
			Vector conturi = ClientLogic.getInstance().getAllConturi();
			for (int i = 0; i < conturi.size(); i++) {
				// One item per account type; each listener captures its own `TipCont`. A client
				// must already be set on the order.
				final TipCont o = (TipCont) conturi.elementAt(i);
				JMenuItem item3 = new JMenuItem(Utils.getTranslation(LangRoAll.incarca)+o.getLabel());
				item3.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						Order order= getOrder(_currentSlot);
						if (order == null) {
							order= createOrderIfNullCommit(_currentSlot);
						}
						if (order == null) return;

						int idClient = order.getIdClient();
						if(idClient == -1) {
							DialogUtils.errorDialog(panel, Utils.getTranslation(LangRoAll.alegetiUnClient), LangRoAll.nuPotContinua);
							return;
						}

						User supervizor = null;
						if (VpConfig.getInstance().passwordForIncarcareCont) {
							supervizor = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
						}
						if ((supervizor != null) || !VpConfig.getInstance().passwordForIncarcareCont) {
							String valueS = "";
							// When the account type has a fictive product with id > 0, its price
							// prefills the amount. A fiscal receipt is offered only for such types
							// and a positive sum, with a payment type chosen by the user.
							if (o.getProdusFictiv() > 0) {
								double value = logic.getPriceForProductCommit(o.getProdusFictiv());
								valueS=Utils.getString2Decimals(value);
							}
							String input = DialogUtils.inputDialog(panel, valueS, Utils.getTranslation(LangRoAll.valoare));
							try {
								if(Validators.correctDouble(input)) {
									double sum = Utils.parseDouble(input);

									ClientLogic.getInstance().adaugaTranzactieClient(o.getId(),idClient, sum, LangRoAll.alimentareCont);

									if (o.getProdusFictiv() > 0 && sum > 0.) {
										boolean printBF = DialogUtils.confirmDialog(panel, LangRoAll.tiparimBonFiscal, LangRoAll.confirmare);
										if(printBF) {
											Vector tipuriPlata = TipPlataProvider.getInstance().getTipPlata();
											// print bf
											TipPlataChooser chooser = new TipPlataChooser(4, tipuriPlata);
											TipPlata tp = chooser.getSelected();
											RestLogic.getInstance().printBonFiscalAlimentareCont(o.getProdusFictiv(), sum, getTable(_currentSlot), waiter.getId(),idClient, tp);
										}
									}
									setClientText();
								}
							} catch (NumberFormatException e) {
								Logger.logException(this, e);
							}
						}
					}
				});
				item3.setFont(bonItemFont);
				popup.add(item3);
			}
		}

		popup.add(new JSeparator());

		if (VpConfig.getInstance().keysShowIncarcaVanzariButton) {
			JMenuItem item3 = new JMenuItem(Utils.getTranslation(LangRoAll.incarcaVanzariDinXml));
			item3.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					if(waiter == null) {
						loginUser();
					}
					if(waiter == null) return;
					String absolutePath = FileDialog.getLoadDialogLocation(panel, Utils.getTranslation(LangRoAll.selectatiFisierul), "xml");
					if(absolutePath != null) {
						createOrderIfNullCommit(_currentSlot);
						// Each imported line becomes a normal sale through `bonComanda` with the
						// parsed quantity. The price argument from the file is not passed on, so
						// the catalog price or an active `pretCurent` applies. `identified` is
						// left pointing at the last imported product.
						VanzariXmlHandler handler = new VanzariXmlHandler(panel, new AddSaleInterface() {
							public void saleAdded(Product p, String quantity, double price) {
								identified = p;
								double q = Utils.parseDouble(quantity);
								bonComanda(p, q);
							}
						});
						try {
							Utils.importXml(handler, absolutePath);
						} catch (IOException e) {
							Logger.logException(this, e);
						} catch (SAXException e) {
							Logger.logException(this, e);
						}
						// Reloads the whole table after the import, because the import may have
						// added several rows.
						_orderTableModel.updateTable(logic.getSales(getOrder(_currentSlot).getId(),
								cumulateSales, -1, new ScreenSaleInterface()));
					}
				}
			});
			item3.setFont(bonItemFont);
			popup.add(item3);
		}

		popup.add(new JSeparator());

		if(VpConfig.getInstance().bonFiscalPrintCodFiscal) {
			JMenuItem item3 = new JMenuItem(Utils.getTranslation(LangRoAll.codFiscal));
			item3.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					Order order = getCurrentOrder();
					if(order != null) {
						GuiUtilsRest.setCodFiscalToOrder(panel, order);
					}
				}
			});
			item3.setFont(bonItemFont);
			popup.add(item3);
		}

		popup.add(new JSeparator());

		JMenuItem item3 = new JMenuItem(LangRoAll.exit);
		item3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				User supervizor = null;
				// Exit asks for a supervisor only when `touch2PasswordForExit` is on, and always
				// asks for confirmation before `Utils.systemExit()`.
				if (VpConfig.getInstance().touch2PasswordForExit) {
					supervizor = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
				}

				if((supervizor != null) || !VpConfig.getInstance().touch2PasswordForExit) {
					if(DialogUtils.confirmDialog(panel, LangRoAll.doritiSaInchidetiProgramul, LangRoAll.confirmare)) {
						Utils.systemExit();
					}
				}
			}
		});
		item3.setFont(bonItemFont);
		popup.add(item3);

		return popup;
	}

	protected boolean showFacturaMenuItem() {
		return VpConfig.getInstance().showFacturaButton;
	}

	/**
	 * Asks `logic` for prizes available to the order's client at the current order total. The
	 * dialog appears only when the list is non-empty, and nothing happens without an order or a
	 * client.
	 */
	private void showPremiiPosibile() {
		Order order= getOrder(_currentSlot);
		if (order == null) return;
		Client c=ClientLogic.getInstance().getClientById(getOrder(_currentSlot).getIdClient());
		if (c == null) return;
		double totalOrder1= logic.getTotal(order);
		Vector premii= logic.getPremiiForClient(c.getId(), totalOrder1);
		if(premii.size() > 0) {
			String message = Utils.getStringForJDialogList(LangRoAll.premiiPosibile, "", premii);
			DialogUtils.okDialog(this, message, LangRoAll.premiiPosibile);
		}
	}


	/**
	 * Reloads the product list from `sectii` and removes all node icons. A click on a leaf loads
	 * the product's first barcode into the code field and resolves it. Focus then returns to the
	 * top panel so keyboard input keeps flowing to `handleKey`.
	 */
	protected JTree buildTree(ProductTreePanel productTree) {
		productTree.refreshProductList(sectii);
		JTree tree= productTree.getProductTree();

		// La init cat si la refresh
		DefaultTreeCellRenderer renderer= (DefaultTreeCellRenderer) tree.getCellRenderer();
		renderer.setLeafIcon(null);
		renderer.setClosedIcon(null);
		renderer.setOpenIcon(null);

		tree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				JTree originator= (JTree) e.getComponent();
				int selRow= originator.getRowForLocation(e.getX(), e.getY());
				TreePath selPath= originator.getPathForRow(selRow);
				if (selRow != -1) {
					DefaultMutableTreeNode lastSelectedNode=
							(DefaultMutableTreeNode) selPath.getLastPathComponent();
					if (lastSelectedNode.isLeaf()) {
						final Product p= (Product) lastSelectedNode.getUserObject();
						String codBare = NomeclaturaLogic.getInstance().getFirstBarcodeByIdProd(p.getId());
						codValue.setText(codBare);
						updateProductTextCommit();
						up.requestFocus();
					}
				}
			}
		});
		return tree;
	}

	/**
	 * The keypad gets a fixed 220x320 size on every size setter so the layout cannot stretch or
	 * shrink it. Pressing its enter key acts like the add button.
	 */
	protected JPanel getKeypadPanel() {
		JPanel left=new JPanel(new GridBagLayout());
		GridBagConstraints c=new GridBagConstraints();
		c.insets=new Insets(2,2,2,2);
		c.weighty = 0;
		c.gridheight=1;
		c.gridwidth=3;
		c.weightx=1;
		c.anchor=GridBagConstraints.CENTER;
		c.fill=GridBagConstraints.HORIZONTAL;
		c.gridx=0;
		c.gridy=0;
		kp= new VirtualKeypad2(KEYPAD_FONT_SIZE, true, new Insets(1, 1, 1, 1), new Insets(7, 7,
				7, 7), 1);
		kp.setBorder(new TitledBorder(Utils.getTranslation(LangRoAll.alegereCantitate)));
		kp.setNumberEditable(true);
		Dimension d = new Dimension(220,320);
		kp.setMinimumSize(d);
		kp.setMaximumSize(d);
		kp.setPreferredSize(d);
		kp.setSize(d);
		left.add(kp,c);

		kp.addKeypadListener(new KeypadListener() {
			public void backspace() {
			}

			public void decimalPressed() {
			}

			public void enterPressed() {
				productsAddButton.doClick();
			}

			public void keypadPressed(int digit) {
			}

			public void okPressed() {
			}
		});
		c.gridwidth=1;
		c.fill=GridBagConstraints.NONE;
		c.gridy++;
		c.gridx = 0;
		codButton = new JButton(Utils.getTranslation(LangRoAll.cod));
		codButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// Uses the keypad contents as a product code. After the lookup, the keypad is
				// reset to 1.0 so the default quantity for the next add is one.
				codValue.setText(kp.getValueS());
				updateProductTextCommit();
				up.requestFocus();
				kp.reset();
				kp.setNumber(1.0);
				kp.requestFocus();
			}
		});
		codButton.setFocusable(false);
		codButton.setMargin(new Insets(1,1,1,1));

		left.add(codButton,c);
		c.gridx++;
		cantarButton = new JButton(Utils.getTranslation(LangRoAll.cantar));
		cantarButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				readFromCantar = true;
			}
		});
		cantarButton.setFocusable(false);
		cantarButton.setMargin(new Insets(1,1,1,1));

		left.add(cantarButton,c);
		// The scale button stays disabled unless the `cantar` function is licensed, so
		// `readFromCantar` cannot be armed from the GUI.
		if (!LicenseManager.getInstance().isFunctionLicensed("cantar")) {
			cantarButton.setEnabled(false);
		}
		c.gridx++;
		productsCancelButton=new JButton(LangRoAll.renunta);
		productsCancelButton.addActionListener(new ActionListener() {
			// Clears every piece of entry state (product, lot, code, keypad, combo) without
			// touching the order.
			public void actionPerformed(ActionEvent ev) {
				identified = null;
				idLot = -1;
				codValue.setText(" ");
				updateProductTextCommit();
				kp.reset();
				produseCombo.clearAllText();
				produseCombo.setSelectedItem(null);
				up.requestFocus();
			}
		});
		productsCancelButton.setFocusable(false);
		productsCancelButton.setMargin(new Insets(1,1,1,1));

		left.add(productsCancelButton,c);

		c.weighty = 0;
		c.gridy++;
		c.gridx=0;
		c.gridwidth=3;
		c.insets=new Insets(5,2,0,2);
		c.anchor=GridBagConstraints.CENTER;
		c.fill=GridBagConstraints.HORIZONTAL;

		productsAddButton = new JButton(LangRoAll.adauga);
		productsAddButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// With no waiter logged in, the first press only opens the login and returns, so
				// the product must be added with a second press.
				if(waiter == null) {
					loginUser();
					return;
				}

				// Quantity defaults to 1 when the keypad text is not a valid double. A combo
				// selection wins over `identified`; for example, keypad 2.5 with a product picked
				// in the combo calls `bonComanda(product, 2.5)`.
				double q1 = 1;
				String valueS = kp.getValueS();
				if (Validators.correctDouble(valueS)) {
					q1 = Utils.parseDouble(valueS);
				}

				// Iau produsul ales
				boolean added = false;
				Object obj = produseCombo.getSelectedItem();
				if (obj instanceof Product) {
					Product p = (Product) obj;
					if (p == null) {
						produseCombo.requestFocus();
						return;
					}
					bonComanda(p, q1);
					added = true;
					kp.reset();
				} else if (identified != null) {
					bonComanda(identified, q1);
					added = true;
					kp.reset();
				}
				// Daca am adaugat ceva
				if (added) {
					produseCombo.clearAllText();
				}
				produseCombo.setSelectedItem(null);
				up.requestFocus();
			}
		});
		productsAddButton.setFocusable(false);
		left.add(productsAddButton,c);
		left.setBorder(new EtchedBorder());
		return left;
	}

	/**
	 * Search panel at top left across two columns and keypad on the right across five rows. Under
	 * the search panel come promotion/client, code/price, then name and picture.
	 */
	protected JPanel getUpPanel() {
		JPanel left=new JPanel(new GridBagLayout());

		GridBagConstraints c=new GridBagConstraints();
		c.insets=new Insets(2,2,2,2);
		c.weighty=1;
		c.weightx=1;
		c.gridheight=1;
		c.gridwidth=1;
		c.fill=GridBagConstraints.BOTH;
		c.anchor=GridBagConstraints.WEST;
		c.gridx=0;
		c.gridy=0;
		c.gridwidth=2;
		c.weighty=0;
		JPanel productSearch = getProductSearchPanel();
		left.add(productSearch,c);
		c.gridx+=2;
		c.gridheight=5;
		JPanel keypad = getKeypadPanel();
		left.add(keypad,c);
		c.gridwidth=1;
		c.gridheight=1;
		c.gridy++;
		c.gridx=0;
		c.weighty=0.2;
		c.anchor=GridBagConstraints.WEST;
		left.add(promoValue, c);
		promoValue.setBorder(new EtchedBorder());
		c.gridx++;
		c.anchor=GridBagConstraints.EAST;
		left.add(clientValue, c);
		clientValue.setBorder(new EtchedBorder());
		c.gridx=0;
		c.gridy++;
		c.anchor=GridBagConstraints.WEST;
		left.add(codValue, c);
		codValue.setBorder(new EtchedBorder());
		c.gridx++;
		c.anchor=GridBagConstraints.EAST;
		left.add(pretValue, c);
		pretValue.setBorder(new EtchedBorder());
		c.weighty=.8;
		c.gridwidth=2;
		c.gridx=0;
		c.gridy++;
		c.anchor=GridBagConstraints.WEST;
		left.add(getProductNamePicturePanel(), c);

		// Key handling is done on release through `handleKey`. The panel is made focusable so it
		// can receive keys, which is why so many handlers call `up.requestFocus()`.
		left.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
				handleKey(e.getKeyCode(), e.getKeyChar());
			}

			public void keyTyped(KeyEvent e) {
			}
		});
		left.setFocusable(true);
		left.setBorder(new EtchedBorder());
		return left;
	}


	protected JPanel getProductNamePicturePanel() {
		JPanel left=new JPanel(new GridBagLayout());
		GridBagConstraints c=new GridBagConstraints();
		c.insets=new Insets(2,2,2,2);
		c.weighty=1;
		c.weightx=1;
		c.gridheight=1;
		c.gridwidth=1;
		c.gridx=0;
		c.gridy=0;
		c.fill=GridBagConstraints.BOTH;
		left.add(denumireValue, c);
		denumireValue.setBorder(new EtchedBorder());

		// addProductPicturePanel
		if (VpConfig.getInstance().keysShowProductPicture) {
			c.weighty=0;
			c.weightx=0;
			c.anchor=GridBagConstraints.CENTER;
			c.fill=GridBagConstraints.NONE;
			ppp= new ProductPicturePanel(false, VpConfig.getInstance().productPictureDx);
			c.gridx++;
			left.add(ppp, c);
		}
		return left;
	}

	/**
	 * Panelul cu interfata de cautare produs in combobox
	 */
	protected JPanel getProductSearchPanel() {
		JPanel result=new JPanel(new GridBagLayout());
		GridBagConstraints c=new GridBagConstraints();
		c.fill=GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.CENTER;
		c.insets=new Insets(2,2,2,2);
		c.weighty=0;
		c.gridx=0;
		c.gridy=0;
		c.gridheight=2;
		c.weightx=1;


		// The `XComboSearchInProduct` config value is handed to the combo and decides its search
		// mode. The prototype string fixes the combo's preferred width independent of product
		// names.
		boolean xComboSearchInProduct = Config.getInstance().getBoolean(X_COMBO_SEARCH_IN_PRODUCT);
		Vector products = new Vector();
		produseComboModel = new FilterableComboBoxModel(products);
		produseCombo= new XComboBox(produseComboModel, xComboSearchInProduct);
		refreshProduseCombo();
		produseCombo.setPrototypeDisplayValue("111111111111111111111111111111111");
		produseCombo.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				// Selecting all text on focus lets the next typed search replace the previous one.
				produseCombo.selectAllText();
			}
			public void focusLost(FocusEvent e) {
			}
		});
		produseCombo.setFont(new Font(null, Font.PLAIN, PRODUCTS_COMBO_FONT_SIZE));
		result.add(produseCombo,c);
		result.setBorder(new TitledBorder(Utils.getTranslation(LangRoAll.cautareProdusDupaNume)));
		return result;
	}

	protected void refreshProduseCombo() {
		Vector products= NomeclaturaLogic.getInstance().getPowerSearchProducts(-1, false);
		produseComboModel.refresh(products);
	}

	private JPanel getRightPanel() {
		JPanel right=new JPanel(new GridBagLayout());
		GridBagConstraints c=new GridBagConstraints();
		c.insets=new Insets(2,2,2,2);
		c.gridheight=1;
		c.gridwidth=1;
		c.anchor=GridBagConstraints.CENTER;
		c.fill=GridBagConstraints.BOTH;
		c.weightx=1;
		c.weighty=1;
		c.gridx=0;
		c.gridy=0;
		right.add(new JScrollPane(_orderTable), c);
		c.gridy++;
		c.weighty=0;
		right.add(buildTotalPanel(), c);
		right.setFocusable(false);
		return right;
	}

	/**
	 * An invalid or empty config string allows every payment type. Otherwise the comma-separated
	 * labels are compared ignoring case; for example, "Cash,Card" allows a type labelled "card"
	 * and rejects "Voucher".
	 */
	protected boolean isTipPlataAllowed(TipPlata toFilter, String configName) {
		String configs = Config.getInstance().getString(configName);
		if(Validators.correctString(configs)) {
			Vector<String> split = Utils.splitString(configs, ',');
			for (Iterator iterator = split.iterator(); iterator.hasNext();) {
				String s = (String) iterator.next();
				if(s.equalsIgnoreCase(toFilter.getLabel())) return true;
			}
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Callbacks that let `TipPlataPanelNew` read the current order, compute amounts and record
	 * payments. Each call looks up `getOrder(_currentSlot)` at the time it runs, so switching
	 * slots redirects them.
	 */
	protected TipPlataPanelInterface buildPlatiInterface() {
		TipPlataPanelInterface panelInterface = new TipPlataPanelInterface() {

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
				return isTipPlataAllowed(tp, KEYS_TIPURI_DE_PLATA);
			}

			@Override
			public boolean canEditSuma() {
				// Amounts can be edited only when the current slot has an order.
				if(getOrder(_currentSlot) != null) return true;
				return false;
			}
			@Override
			public void editSuma(TipPlata tipPlata, Component panel) {
				TipPlataPanelInterface platiInterface = this;
				// Verific compatibilitatea
				Vector<Plata> existingPlati = platiInterface.getExistingPlati();
				for (Iterator iterator = existingPlati.iterator(); iterator.hasNext();) {
					Plata plata = (Plata) iterator.next();
					// Compares only whether each side has a valid ECR mapping string, not the
					// mapping values. An existing payment with a mapping and a new type without
					// one are rejected as incompatible.
					if(Validators.correctString(plata.getEcrMapping()) != Validators.correctString(tipPlata.getEcrMapping())) {
						DialogUtils.errorDialog(panel, Utils.getTranslation(
								LangRoAll.tipDePlataIncompatibil, tipPlata.getLabel(), plata.getTipPlata()), LangRoAll.nuPotContinua);
						return;
					}
				}
				User supervizor = null;
				if (tipPlata.isRequestPassword()) {
					supervizor = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
					try {
						// Waits half a second after the login dialog before continuing.
						Thread.sleep(500);
					} catch (InterruptedException e1) {
					}
				}
				if ((!tipPlata.isRequestPassword() || supervizor != null)) {
					// Verificare cont client pentru tipul de plata
					int idTipCont = tipPlata.getIdTipCont();
					// Account-linked types need a client on the order and at least one account of
					// that type. The first account's balance must not be negative unless
					// `incarcareContAllowStartOnMinus` is set.
					if (idTipCont != -1) {
						int idClient = platiInterface.getIdClient(false);
						if (idClient <= 0) {
							DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
							return;
						}
						Vector<ValoareContClient> contValues;
						contValues = ClientLogic.getInstance().getConturiClient(idClient, idTipCont);
						if (contValues.size() <= 0) {
							DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.contInexistentPtClient, LangRoAll.nuPotContinua);
							return;
						} else {
							double val = contValues.get(0).getValoare();
							if (val < 0 && !VpConfig.getInstance().incarcareContAllowStartOnMinus) {
								DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.soldPeMinus, LangRoAll.nuPotContinua);
								return;
							}
						}
					}

					double value = platiInterface.getValueForPlata(tipPlata);
					String comment = "";
					boolean commentSet = false;
					// Loops until a comment is accepted, and only for types that request one and a
					// non-zero amount. The keypad variant accepts its first result, while the
					// input dialog repeats until the text passes `correctString`.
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
					platiInterface.addPlataToOrder(tipPlata, value, comment);
					platiInterface.afterEditSuma();
				}

			}

			@Override
			public void afterEditSuma() {
				kp.reset();
				up.requestFocus();
				updateTotals();
			}

			@Override
			public int getIdClient(boolean contAsociat) {
				Order o = getOrder(_currentSlot);
				if (o == null) return -1;
				return o.getIdClient();
			}

			@Override
			public Vector<Plata> getExistingPlati() {
				Order order = getOrder(_currentSlot);
				if (order != null) {
					Vector<Plata> existingPlati = PaymentLogic.getInstance().getPlatiForOrder(order.getId());
					return existingPlati;
				} else {
					return new Vector<Plata>();
				}
			}

			@Override
			public double getValueForPlata(TipPlata tipPlata) {
				Order order = getOrder(_currentSlot);
				// A payment type bound to a promotion first applies that promotion to the order
				// and recomputes prices, so the amount due is read after the discount.
				if (tipPlata.getIdPromo() > 0) {
					logic.setClientAndPromotionForOrder(order, order.getIdClient(), tipPlata.getIdPromo());
					setPromotionText();
					recomputePrices();
				}
				double total = FloatUtils.roundFloat(RestLogic.getInstance().getTotal(order, -1), 2);
				// The amount due for this type and the amount tendered, from a valid keypad value
				// or else a dialog prefilled with the due amount, are both rounded to 2 decimals.
				double value = FloatUtils.roundFloat(logic.getSumaForPlataNoPlataSkip(order, tipPlata.getId(),
						_orderTableModel.getTotal(), 0), 2);

				double valoareCuRest = value;
				String valueS = kp.getValueS();
				if (Validators.correctDouble(valueS)) {
					valoareCuRest = kp.getValue();
				} else {
					valueS = DialogUtils.inputDialog(GuiUtils.currentFrame, Utils.getString2Decimals(value), Utils
							.getTranslation(LangRoAll.introducetiSuma));
					if (Validators.correctDouble(valueS)) {
						valoareCuRest = Utils.parseDouble(valueS);
					}
				}

				// Change is tendered minus due. For example, due 37.50 with keypad 50 shows 12.50.
				// When the change equals minus the order total, the change text is cleared
				// instead.
				double rest = valoareCuRest - value;
				if (rest != -total) {
					platiPanel.setRestText(rest);
				} else {
					platiPanel.setRestText(null);
				}
				/*
				 * Valoarea cu rest se pastreaza doar pentru documentele de plata
				 */
				if (valoareCuRest > value && !tipPlata.isDocumentDePlata()) {
					valoareCuRest = value;
				}
				// Published through a static field of `RestLogic` so other code can read the
				// change for the current order.
				RestLogic.restOnCurrentOrderForAfisaj = rest;

				return valoareCuRest;
			}

			@Override
			public void addPlataToOrder(TipPlata tipPlata, double value, String comment) {
				Plata plata = new Plata(tipPlata.getId(), value, tipPlata.getEcrMapping(), tipPlata.getLabel(),
						comment, 0);
				Order order = getOrder(_currentSlot);
				logic.addPlataToOrder(order, plata);

			}

		};
		return panelInterface;
	}

	/**
	 * Change after a product is added or removed: payments made minus order total, both rounded to
	 * 2 decimals. Payments of 20 against a total of 37.50 show -17.50. It reads the current slot's
	 * order id, so an order must exist.
	 */
	private void updateRestAfterProduct() {
		Order order = getOrder(_currentSlot);
		double total = FloatUtils.roundFloat(RestLogic.getInstance().getTotal(order, -1), 2);
		Vector<Plata> plati = PaymentLogic.getInstance().getPlatiForOrder(order.getId(), -1);
		double platit = 0;
		for (Iterator iter = plati.iterator(); iter.hasNext();) {
			Plata plata = (Plata) iter.next();
			platit += plata.getSuma();
		}
		platit = FloatUtils.roundFloat(platit, 2);
		platiPanel.setRestText(platit - total);
	}

	/**
	 * Keeps the payment types, in provider order, that pass `allowTipPlata`, which here means the
	 * `keysTipuriDePlata` config filter.
	 */
	private Vector<TipPlata> getAllowedTipPlata(TipPlataPanelInterface platiInterface) {
		Vector<TipPlata> _vTipPlata = TipPlataProvider.getInstance().getTipPlata();
		Vector<TipPlata> allowedTipPlata = new Vector<TipPlata>();
		for (Iterator iter = _vTipPlata.iterator(); iter.hasNext();) {
			TipPlata tipPlata = (TipPlata) iter.next();
			if(platiInterface.allowTipPlata(tipPlata)) allowedTipPlata.add(tipPlata);
		}
		return allowedTipPlata;
	}

	/**
	 * Lays out total, payment buttons and optional buttons in one row. Empty labels with `weightx`
	 * 1 on each side of the dot label take the extra width.
	 */
	private JPanel buildTotalPanel() {
		JPanel result=new JPanel(new GridBagLayout());
		GridBagConstraints c=new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.weighty=1;
		c.gridheight=1;
		c.gridwidth=1;
		c.insets=new Insets(2,2,2,2);

		c.gridy=0;
		c.weightx=0;
		c.gridx=0;

		Font font = new Font(null, Font.PLAIN, VpConfig.getInstance().touch2TotalFontSize);

		JLabel t1 = new JLabel(LangRoAll.total);
		t1.setForeground(Color.RED);
		t1.setFont(font);
		result.add(t1,c);
		c.gridx++;
		total = new JLabel("");
		total.setForeground(Color.RED);
		total.setFont(font);
		result.add(total,c);


		Component panel = this;
		TipPlataPanelInterface platiInterface = buildPlatiInterface();
		Vector<TipPlata> allowed = getAllowedTipPlata(platiInterface);


		platiPanel = new TipPlataPanelNew(platiInterface, allowed, panel);
		c.gridx++;
		result.add(platiPanel, c);

		c.weightx=1;
		c.gridx++;
		result.add(new JLabel(""), c);

		if(addWaiterName) {
			c.weightx = 0;
			c.gridx++;
			final JLabel waiterName = new JLabel("   .   ");
			waiterName.setFocusable(true);
			waiterName.setForeground(Color.BLACK);
			waiterName.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent e) {
				}

				public void mouseEntered(MouseEvent e) {
				}

				public void mouseExited(MouseEvent e) {
				}

				// Pressing the dot runs `notaDePlata(false, false)` and shows it red for 2 seconds
				// from a background thread as feedback.
				public void mousePressed(MouseEvent e) {
					notaDePlata(false, false);
					waiterName.setForeground(Color.RED);
					new Thread() {
						public void run() {
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
							}
							waiterName.setForeground(Color.BLACK);
						}
					}.start();
				}

				public void mouseReleased(MouseEvent e) {
				}
			});
			result.add(waiterName, c);
		}

		c.weightx=1;
		c.gridx++;
		result.add(new JLabel(""), c);

		c.weightx=0;

		if (showInchideButton) {
			c.gridx++;
			final JButton inchideBon= new JButton(getInchideBonName());
			inchideBon.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					// Chem la plata
					notaDePlata(true, false);
				}
			});
			inchideBon.setFocusable(false);
			result.add(inchideBon, c);
		}

		if(showGolireButton) {
			c.gridx++;
			JButton golire= new JButton("Golire");
			golire.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Deletes every row of the current order with the same authorization rule as
					// the row delete item: virtual tables need no supervisor, and otherwise one is
					// needed only when `passwordForStergereRetur` is on.
					Vector<Sale> sales = _orderTableModel.getAllSales();
					Order order = getOrder(_currentSlot);
					User u = UsersLogic.getInstance().getUserById(order.getUser());
					VpConfig config = VpConfig.getInstance();
					Table t = getTable(_currentSlot);
					boolean verificarePreturi = t.isVirtuala();
					User supervizor = null;
					if (config.passwordForStergereRetur && !verificarePreturi) {
						supervizor = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
					}
					if ((supervizor != null) || !config.passwordForStergereRetur || verificarePreturi) {
						User autorizator;
						if (supervizor != null) {
							autorizator = supervizor;
						} else {
							autorizator = u;
						}
						for (Iterator iterator = sales.iterator(); iterator.hasNext();) {
							Sale s = (Sale) iterator.next();
							logic.decrementSale(order, s, autorizator, "", s.getCantitateMarcata(), t, null, !verificarePreturi);
						}
						_orderTableModel.updateTable(logic.getSales(order.getId(), cumulateSales, -1, new ScreenSaleInterface()));
						updateTotals();
						updateRestAfterProduct();
					}
				}
			});
			result.add(golire, c);
		}
		if(showTransferButton) {
			c.gridx++;
			JButton bonTransfer= new JButton(LangRoAll.transfera);
			bonTransfer.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Vector<Sale> sales = _orderTableModel.getAllSales();
					double totalF = _orderTableModel.getTotal();
					// Transfer and the restitution button below both call
					// `GuiUtilsRest.bonTransfer`; they differ only in the boolean argument, false
					// here and true there.
					if(GuiUtilsRest.bonTransfer(panel, false, 2, sales, totalF, waiter)) {
						DialogUtils.okDialog(panel, LangRoAll.operatieExecutata, LangRoAll.succes);
					}
				}
			});
			result.add(bonTransfer, c);
		}
		if(showConsumButton) {
			c.gridx++;
			JButton bonConsum = new JButton("Consum");
			bonConsum.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Builds consumption items only for sales whose product has a stock id > 0,
					// priced at catalog price with negatives clamped to 0. Two units at 4.50 give
					// value 9.00. The total passed on is the whole table total, including skipped
					// sales.
					ItemChooserDialog itemChooserDialog = new ItemChooserDialog(6, StockLogic.getInstance().getMagazii(), false);
					Magazie destinatie = (Magazie) itemChooserDialog.getSelected();
					Vector<ConsumTransferInterface> toTransfer = new Vector<ConsumTransferInterface>();
					Vector<Sale> sales = _orderTableModel.getAllSales();
					for (Iterator iterator = sales.iterator(); iterator.hasNext();) {
						Sale sale = (Sale) iterator.next();
						BonConsumItem bci = new BonConsumItem();
						bci.setCantitate(sale.getCantitateMarcata());
						bci.setDenumire(sale.getProductName());
						int idProduct = sale.getIdProduct();
						int idStock = logic.getIdStock(idProduct);
						if(idStock > 0) {
							bci.setIdStock(idStock);
							double pretIesire = StockLogic.getInstance().getCatalogPriceForStock(idStock);
							if(pretIesire  < 0) pretIesire = 0;
							bci.setPpu(pretIesire);
							bci.setValoare(pretIesire * bci.getCantitate());
							bci.setPretAcz(0.);
							toTransfer.add(bci);
						}
					}
					double totalF = _orderTableModel.getTotal();
					StockLogic.getInstance().addAndPrintConsum(new Date(), destinatie, toTransfer, totalF, 2);
					DialogUtils.okDialog(panel, LangRoAll.operatieExecutata, LangRoAll.succes);
				}
			});
			result.add(bonConsum, c);
		}
		if(showRestituireButton) {
			c.gridx++;
			JButton restituire= new JButton("Restituire");
			restituire.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Vector<Sale> sales = _orderTableModel.getAllSales();
					double totalF = _orderTableModel.getTotal();
					if(GuiUtilsRest.bonTransfer(panel, true, 2, sales, totalF, waiter)) {
						DialogUtils.okDialog(panel, LangRoAll.operatieExecutata, LangRoAll.succes);
					}
				}
			});
			result.add(restituire, c);
		}
		result.setBorder(new TitledBorder(LangRoAll.total));
		return result;
	}

	protected String getInchideBonName() {
		return Utils.getTranslation(LangRoAll.inchideBon);
	}

	/**
	 * Focus goes to the top panel and it becomes a focus cycle root, so keyboard traversal stays
	 * inside it.
	 */
	public void focus() {
		up.requestFocus();
		up.setFocusCycleRoot(true);
	}

	/**
	 * Only ASCII digits and letters extend the code. Anything else is printed and dropped. When
	 * the current text fails `correctString`, the character replaces it. Without
	 * `keysWaitForEnter` each key triggers a database lookup, so a scanner's barcode resolves as
	 * it arrives.
	 */
	private void digitPressed(char digit) {
		if (digit >= '0' && digit <= '9'
				|| digit >= 'a' && digit <= 'z'
				|| digit >= 'A' && digit <= 'Z') {
			String oldCode = codValue.getText();
			if (Validators.correctString(oldCode)) {
				codValue.setText(oldCode+""+digit);
			} else {
				codValue.setText(""+digit);
			}
			if (!VpConfig.getInstance().keysWaitForEnter) {
				updateProductTextCommit();
			}
		} else {
			System.out.println("Digit ignored : "+digit);
		}
	}

	/**
	 * Commits after a successful lookup and rolls back on `SQLException`; the connection is
	 * released in every case.
	 */
	protected void updateProductTextCommit() {
		try {
			updateProductTextNoCommit();
			ConnectionPool.getInstance().commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				ConnectionPool.getInstance().rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		}	finally {
			ConnectionPool.getInstance().releaseConnection();
		}
	}

	private void updateProductInfos(Product identified) throws SQLException {
		denumireValue.setText(identified.getName());

		// The price shown is the catalog price, not a pending `pretCurent` override; the picture
		// is reloaded only when the picture panel exists.
		double price= logic.getPriceForProductNoCommit(identified.getId());
		pretValue.setText(Utils.getString2Decimals(price));
		if (ppp != null) {
			ppp.reload(identified.getId());
		}
	}

	/**
	 * Resolves the code label to `identified`, either as a lot barcode (product from the lot's
	 * stock, `idLot` set) or as a barcode. A lot that is not found or has no product shows an
	 * error and leaves `identified` unchanged, with `idLot` at -1. Only the barcode path resets
	 * `pretCurent` and sets the name colour (red while `isRetur`).
	 */
	private void updateProductTextNoCommit() throws SQLException {
		String s1 = codValue.getText();
		idLot = -1;
		if (Utils.isCodLot(s1)) {
			Lot lot = StockLogic.getInstance().getLotByIdCodbareCommit(s1);
			if (lot == null) {
				DialogUtils.errorDialog(this, "Lot negasit", LangRoAll.nuPotContinua);
				return;
			}
			int idStock = lot.getIdStock();
			Product product = StockLogic.getInstance().getProductForStock(idStock);
			if (product == null) {
				DialogUtils.errorDialog(this, "Lotul ales NU reprezinta o marfa", LangRoAll.nuPotContinua);
				return;
			}
			identified= product;
			idLot = lot.getId();
			updateProductInfos(identified);
		} else {
			// Scale barcodes carry the quantity: it is moved into the keypad, and only the product
			// part is looked up, so Enter sells the weighed amount.
			if (Utils.isCodCantar(s1)) {
				double cantitate = Utils.getCantarCantitate(s1);
				kp.setNumber(cantitate);
				s1 = Utils.getCantarCodBare(s1);
			}
			identified = NomeclaturaLogic.getInstance().getProductByCodBareNoCommit(s1);
			if (identified != null) {
				updateProductInfos(identified);
			} else {
				denumireValue.setText(" ");
				pretValue.setText(" ");
				// The warning appears only in wait-for-Enter mode and for a non-empty code, and
				// the code field is cleared so the next scan starts fresh.
				if (s1.length() > 0 && VpConfig.getInstance().keysWaitForEnter && VpConfig.getInstance().keysWarningIfProductNotFound) {
					DialogUtils.errorDialog(GuiUtils.currentFrame, Utils.getTranslation(LangRoAll.codBareIncorect),
							Utils.getTranslation(LangRoAll.codBareIncorect));
					codValue.setText(" ");
				}
			}
			pretCurent = -1;
			if (isRetur) {
				denumireValue.setForeground(Color.RED);
			} else {
				denumireValue.setForeground(Color.BLACK);
			}
		}
	}

	/**
	 * Refused while `isRetur` is set. A slot with an in-memory order just reloads its sales.
	 * Otherwise an open order for the table is loaded from the database, or a new one is created
	 * when a waiter is logged in, else the table is cleared. The display order is switched, and
	 * `_currentSlot` changes only after the data is loaded.
	 */
	protected void switchTable(int newSlot) {
		if (isRetur) {
			DialogUtils.errorDialog(this, Utils.getTranslation(LangRoAll.nuPutetiSchimbaComandaInReturMode),
					LangRoAll.nuPotContinua);
			return;
		}

		Table t= (Table) tables.get(newSlot);
		if (t != null) {
			Order order= (Order) orders.get(newSlot);
			if(order != null) {
				Vector sales = logic.getSales(order.getId(), cumulateSales, -1, new ScreenSaleInterface());
				_orderTableModel.updateTable(sales);
				RestLogic.getInstance().switchAfisajClientOrderCommit(order.getId());
			} else {
				order= logic.getOpenOrderAtTable(t);
				if (order == null) {
					order= createOrderIfNullCommit(newSlot);
				} else {
					setOrderCommit(order, newSlot);
				}
				int newId = -1;
				if(order != null) {
					Vector sales = logic.getSales(order.getId(), cumulateSales, -1, new ScreenSaleInterface());
					_orderTableModel.updateTable(sales);
					newId = order.getId();
				} else {
					_orderTableModel.clear();
				}
				RestLogic.getInstance().switchAfisajClientOrderCommit(newId);
			}
			_currentSlot = newSlot;
			updateTotals();
			setPromotionText();
			setClientText();
			// The button shows the one-based slot, so slot 0 appears as 1.
			comenzi.setText(Utils.getTranslation(LangRoAll.comanda)+(newSlot+1));
		}
	}

	/**
	 * A missing waiter triggers a login, but processing continues either way. Keys do nothing
	 * while the current slot has no table. F1-F4 pick slots 0-3, F5-F8 press payment buttons 0-3,
	 * and any key not handled below is treated as a code character.
	 */
	protected void handleKey(int keyCode, char keyChar) {
		if(waiter == null) {
			loginUser();
		}
		if (getTable(_currentSlot) == null) return;
		switch (keyCode) {
			case KeyEvent.VK_BACK_SPACE:
				String text = codValue.getText();
				if(text.length() > 0) {
					text = text.substring(0, text.length()-1);
					codValue.setText(text);
				}
				if(! VpConfig.getInstance().keysWaitForEnter) {
					updateProductTextCommit();
				}
				break;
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
			case KeyEvent.VK_F9:
				if(VpConfig.getInstance().piratMode) {
					notaDePlata(false, false);
				}
				break;
			// In wait-for-Enter mode the code is resolved here first, and products in the
			// undefined category are refused and the code cleared. The quantity comes from the
			// keypad, defaulting to 1.
			case KeyEvent.VK_ENTER:
				if (VpConfig.getInstance().keysWaitForEnter) {
					updateProductTextCommit();
				}
				if (identified != null) {
					if(identified.getIdCategorie() == idCategorieUndefined) {
						DialogUtils.errorDialog(GuiUtils.currentFrame, Utils.getTranslation(LangRoAll.categorieNedefinita), LangRoAll.nuPotContinua);
						codValue.setText(" ");
						updateProductTextCommit();
						break;
					}
					double q1 = 1;
					String valueS = kp.getValueS();
					if (Validators.correctDouble(valueS)) {
						q1 = Utils.parseDouble(valueS);
					}

					bonComanda(identified, q1);
				}
				break;
			case KeyEvent.VK_MULTIPLY:
				kp.reset();
				kp.requestFocus();
				break;
			case KeyEvent.VK_F10:
				// F10 closes with the order-type flag meant for virtual tables, and F12 closes
				// with fiscal printing requested; `notaDePlata` refuses the combination that does
				// not match the table type.
				notaDePlata(false, true);
				break;
			case KeyEvent.VK_F11:
				recomputePrices();
				break;
			case KeyEvent.VK_F12:
				notaDePlata(true, false);
				break;
			default:
				digitPressed(keyChar);
				break;
		}
	}

	/**
	 * Returns null both when the slot already had an order and on database failure, so callers
	 * read `getOrder` afterwards rather than relying on the result.
	 */
	protected Order createOrderIfNullCommit(int slot) {
		try {
			Order result = createOrderIfNullNotCommit(slot);
			ConnectionPool.getInstance().commit();
			return result;
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				ConnectionPool.getInstance().rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			ConnectionPool.getInstance().releaseConnection();
		}
		return null;
	}

	/**
	 * Creates an order only when the slot is empty and a waiter is logged in, on that slot's table
	 * and owned by the waiter.
	 */
	private Order createOrderIfNullNotCommit(int slot) throws SQLException {
		if (getOrder(slot) == null
				&& waiter != null) {
			Order order= logic.newOrderNoCommit(getTable(slot).getId(), waiter.getId(), false);
			setOrderNoCommit(order, slot);
			return order;
		} else {
			return null;
		}
	}

	public void setOrderCommit(Order o, int slot) {
		try {
			setOrderNoCommit(o, slot);
			ConnectionPool.getInstance().commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				ConnectionPool.getInstance().rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			ConnectionPool.getInstance().releaseConnection();
		}
	}

	/**
	 * Storing or removing the slot's order also switches the customer display to that order id, or
	 * -1 when cleared.
	 */
	private void setOrderNoCommit(Order o, int comandaCurenta) throws SQLException {
		if (o != null) {
			orders.put(comandaCurenta, o);
			RestLogic.getInstance().switchAfisajClientOrderNoCommit(o.getId());
		} else {
			orders.remove(comandaCurenta);
			RestLogic.getInstance().switchAfisajClientOrderNoCommit(-1);
		}
	}

	/**
	 * Keeps asking until the input is a valid double, prefilled with the catalog price.
	 */
	private double readNewPrice(int idProduct) throws SQLException {
		double catalogPrice = RestLogic.getInstance().getPriceForProductNoCommit(idProduct);
		String s;
		do {
			s= DialogUtils.inputDialog(this, Utils.getString2Decimals(catalogPrice),
					Utils.getTranslation(LangRoAll.introducetiPretul));
		} while (!Validators.correctDouble(s));
		return Utils.parseDouble(s);
	}

	protected void bonComanda(Product identified, double cantitate) {
		Categorie cat = NomeclaturaLogic.getInstance().getCategoryById(identified.getIdCategorie());
		if (cat != null) {
			// Fractional quantities are allowed only for categories priced per kg; for example,
			// 1.5 of a unit-priced product is rejected. A product without a category is refused.
			if( cantitate != (int) cantitate && !cat.isPretKg()) {
				DialogUtils.errorDialog(this, Utils.getTranslation(LangRoAll.produsulNuAcceptaCantitateFractionata,
						identified.toString()), LangRoAll.nuPotContinua);
				return;
			}
		} else {
			DialogUtils.errorDialog(this, Utils.getTranslation(LangRoAll.categorieNullPtProdus, identified.toString()),
					LangRoAll.nuPotContinua);
			return;
		}

		boolean protocol = false;
		// While `isRetur` is set, the product must appear among the sales of `idOrder`, and the
		// quantity is negated, so 2 becomes -2.
		if(isRetur) {
			Vector<Sale> oldSales = logic.getSales(idOrder, true, -1, new ScreenSaleInterface(), -1);
			boolean found = false;
			for (Iterator iterator = oldSales.iterator(); iterator.hasNext();) {
				Sale sale = (Sale) iterator.next();
				if(identified.getId() == sale.getIdProduct()) {
					found = true;
					break;
				}
			}
			if(! found) {
				DialogUtils.errorDialog(this, Utils.getTranslation(LangRoAll.produsneGasitInComandaNr,
						identified + "", idOrder + ""), LangRoAll.nuPotContinua);
				return;
			}
			cantitate = -cantitate;
		}

		try {
			// Nothing is sold unless the day is open. Without a waiter no order can be created,
			// and the method returns early; `finally` still releases the connection, but the
			// keypad is not reset.
			if(EventsLogic.getInstance().isDayOpenNoCommit(1)) {
				createOrderIfNullNotCommit(_currentSlot);
				if (getOrder(_currentSlot) == null) return;
				Sectie sectie = NomeclaturaLogic.getInstance().getSectieByIdNoCommit(cat.getSectie());
				Vector toAdd = new Vector();

				long now = System.currentTimeMillis();
				String modPreparare = null;
				Sale se = null;
				// A pending manual price goes into the sale, for example 12.00 instead of the
				// catalog price, and `pretCurent` is cleared right after the sale is stored.
				if(pretCurent != -1) {
					se = logic.buildSaleNoCommit(identified, 0, cantitate, modPreparare, -1, -1, -1, -1, -1, now, pretCurent, "", 0);
				} else {
					se = logic.buildSaleNoCommit(identified, 0, cantitate, modPreparare, -1, -1, -1, -1, -1, now, 0);
				}
				// Free fields are reset to -1 or empty strings before saving.
				se.setFreeD1(-1.);
				se.setFreeD2(-1.);
				se.setFreeI1(-1);
				se.setFreeS1("");
				se.setFreeS2("");
				se.setIdLot(idLot);

				toAdd.add(se);
				logic.productsSoldNoCommit(toAdd, getOrder(_currentSlot), getTable(_currentSlot), sectie, protocol, null, null, getOrder(_currentSlot).getUser());

				// The code is cleared and re-resolved in the same transaction, which leaves
				// `identified` null so a repeated Enter does not sell the product again.
				codValue.setText(" ");
				updateProductTextNoCommit();

				pretCurent = -1;
				cantitate = 0;

				// The sale is reloaded so the row carries values assigned when it was stored; name
				// and section are copied from the built sale before the row is appended. The
				// commit follows these UI updates, so a failure after it is rolled back is still
				// visible in the table.
				Sale s1 = logic.reloadSaleNoCommit(se.getFirstIdSale(), se.getIdOrder());
				s1.setProductName(se.getProductName());
				s1.setSectieName(se.getSectieName());
				_orderTableModel.addSale(s1);
				updateTotals();
				updateRestAfterProduct();
				ConnectionPool.getInstance().commit();
				_orderTable.changeSelection(_orderTableModel.getRowCount() - 1, 0, false, false);
			} else {
				DialogUtils.errorDialog(this, LanguageLogic.utils_events_openDayPlease,
						LanguageLogic.utils_cannotContinue);
				ConnectionPool.getInstance().rollBack();
				return;
			}
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				ConnectionPool.getInstance().rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			ConnectionPool.getInstance().releaseConnection();
		}
		kp.reset();
	}

	/**
	 * Recomputes prices in the database, reloads sales without category sorting and updates
	 * totals, all in one transaction. It does nothing when the slot has no order.
	 */
	private void recomputePrices() {
		if (getOrder(_currentSlot) != null) {
			Vector<Sale> sales = null;
			try {
				logic.recomputePricesNoCommit(getOrder(_currentSlot));
				sales = logic.getSalesNoCommitNoCategoriesSort(getOrder(_currentSlot).getId(), cumulateSales, -1,
						new ScreenSaleInterface());
				_orderTableModel.updateTable(sales);
				updateTotals();
				ConnectionPool.getInstance().commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
				try {
					ConnectionPool.getInstance().rollBack();
				} catch (SQLException e1) {
					Logger.logException(this, e1);
				}
			} finally {
				ConnectionPool.getInstance().releaseConnection();
			}
		}
	}

	/**
	 * Closes the current order: the payments check must pass and an order must exist. The
	 * `comanda` flag must match the table type; for example, F12 on a virtual table returns at
	 * once. A negative table total is refused. The order is marked at payment, printed, closed and
	 * removed from the slot, and entry state and return mode are reset.
	 */
	private void notaDePlata(boolean f, boolean comanda) {
		if (!checkBeforeIncasat(this)) return;

		Order o= getOrder(_currentSlot);
		if (o == null) return;
		Table t = getTable(_currentSlot);
		if((t.isVirtuala() && !comanda) || (!t.isVirtuala() && comanda)) return;

		if(comanda) {
			logic.setTipOrderForIdCommit(o, Order.TIP_ORDER.COMANDA);
		}

		double totalF = _orderTableModel.getTotal();
		if(totalF < 0) {
			DialogUtils.errorDialog(this, Utils.getTranslation(LangRoAll.totalComandaGresit), LangRoAll.nuPotContinua);
			return;
		}
		logic.laPlataOrder(o, t, null);
		printBf(o, f);

		logic.closeOrder(o);

		_orderTableModel.clear();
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
	 * Hook for subclasses; `f` is passed on unchanged to `printBonFiscalSeparat`.
	 */
	protected void printBf(Order o, boolean f) {
		logic.printBonFiscalSeparat(o, f);
	}

	/**
	 * Blocks closing only when the logic says payments must be checked for this order and their
	 * total differs from the order total.
	 */
	protected boolean checkBeforeIncasat(Component parent) {
		if (RestLogic.getInstance().needPlatiCheckingAtIncasat(getCurrentOrder()) &&
				!logic.isTotalOrderEqualWithTotalPlati(getCurrentOrder())) {
			DialogUtils.errorDialog(parent, LangRoAll.tipurileDePlataNuAcopera, LangRoAll.nuPotContinua);
			return false;
		} else {
			return true;
		}
	}


	/**
	 * A failed login leaves any previous `waiter` in place and only shows an error.
	 */
	protected void loginUser() {
		User u= UsersLogic.getInstance().requestWaiterLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, VpConfig.getInstance().requestPasswordForWaitersSelection);
		if (u != null) {
			waiter = u;
		} else {
			DialogUtils.errorDialog(this, Utils.getTranslation(LangRoAll.utilizatorSauParolaIncorecta), LangRoAll.nuPotContinua);
		}
		Dimension d = kp.getSize();
		System.out.println("Dimension: "+d.toString());
	}

	/**
	 * updateTotal
	 *  Called when sales are changed
	 *
	 */
	protected void updateTotals() {
		double totalF = _orderTableModel.getTotal();
		String newTotal = Utils.getString2Decimals(totalF);
		total.setText(newTotal);

		if (getOrder(_currentSlot) != null) {
			Vector plati = PaymentLogic.getInstance().getPlatiForOrder(getOrder(_currentSlot).getId());
			platiPanel.updatePlatiLabels(plati,  totalF);
		}

		Table t = getTable(_currentSlot);
		if (t != null && t.isVirtuala()) {
			total.setText(Utils.getTranslation(LangRoAll.verificarePreturi));
			platiPanel.setRestText(null);
		}
	}

	protected void doAdminLogin() {
		GuiUtilsRest.doAdminLogin(RestLogic.getInstance());
	}

	/**
	 * getUsedTables
	 * Iau toate locatiile si toate mesele lor
	 */
	public Vector getUsedTables() {
		Vector tables= new Vector();
		Vector usedLocations= logic.getLocationsByLocationNames(locations);
		if (usedLocations.size() == 0) {
			usedLocations= logic.getLocations();
		}
		Iterator iter= usedLocations.iterator();
		while (iter.hasNext()) {
			Location element= (Location)iter.next();
			Collection tablesForThisLocation= logic.getTablesByLocation(element.getId());
			tables.addAll(tablesForThisLocation);
		}
		return tables;
	}

	/**
	 * Must run after construction for the screen to work: it fills slot indexes 0..n-1 from the
	 * used tables and opens slot 0. With no tables it shows an error and the slots stay empty.
	 */
	public void doStuff() {
		focus();
		allTables= getUsedTables();

		if(allTables.size() == 0) {
			DialogUtils.errorDialog(this, Utils.getTranslation(LangRoAll.adaugatiOComanda), LangRoAll.nuPotContinua);
		} else {
			for(int slot = 0; slot < allTables.size(); slot++) {
				Table o = (Table) allTables.elementAt(slot);
				tables.put(slot, o);
			}
			switchTable(0);
		}
		kp.reset();
		codValue.setText(" ");
		pretValue.setText(" ");
	}

	/**
	 * Scale readings are ignored unless the scale button armed `readFromCantar`; the reading
	 * becomes the keypad quantity, for example 0.750.
	 */
	public void readQuantity(double f) {
		if(readFromCantar) {
			Logger.logDebug(this, "Received quantity: " + Utils.getString3Decimals(f));
			kp.setNumber(f);
			readFromCantar = false;
		}
	}

}
