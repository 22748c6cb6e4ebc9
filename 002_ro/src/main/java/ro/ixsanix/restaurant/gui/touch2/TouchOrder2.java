/*
 * Touch-screen order screen for one table. Products picked in the three-level selector, the
 * product search row or a menu are first collected in the local preSales list, shown in tab 0.
 * marcaj sends them section by section through RestLogic into the saved order, shown in tab 1.
 * nota calls laPlataOrder and incasat closes the order and clears it. State is shared through the
 * fields order, table, waiter, clientIndex, platou/platouId and idServire, and many handlers read
 * the shared keypad kp as a quantity, price or amount. setTable must run before most actions,
 * because they dereference table and waiter.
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
import java.sql.Timestamp;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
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
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.gui.ClientEditDialog;
import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.ClientSelectDialog;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;
import ro.ixsanix.facturi.gui.AddFacturaDialog;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.ProductWithColorFromCategory;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.AbstractPrinter;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.promo.gui.PromotiiDialog;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Meniu;
import ro.ixsanix.restaurant.base.OptiuneMeniu;
import ro.ixsanix.restaurant.base.OptiuneProdus;
import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.restaurant.gui.OrdineServireDialog;
import ro.ixsanix.restaurant.gui.ProdusDialog;
import ro.ixsanix.restaurant.gui.SeparaProduseDialog;
import ro.ixsanix.restaurant.gui.TipPlataButtonPushDefaultImpl;
import ro.ixsanix.restaurant.gui.TransferDialog;
import ro.ixsanix.restaurant.gui.meniuri.MeniuriDialog;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.TipCont;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.SimpleDateSelector;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.CardInputDialog;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.LoginDialog;
import ro.ixsanix.utils.gui.dialogs.OkCancelDialog;
import ro.ixsanix.utils.gui.keypad.VirtualKeypad2;
import ro.ixsanix.utils.gui.selector.DataProvider2;
import ro.ixsanix.utils.gui.selector.Selector2;
import ro.ixsanix.utils.gui.table.CustomCellRenderer;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.PlatiOperationsInterface;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataButtonPushed;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.users.gui.ChooseUserDialog;

/**
 * Implementing ScaleMessageConsumer lets a scale reading arrive through readQuantity, which places
 * it on the keypad so the next product tap uses it as the quantity.
 */
public class TouchOrder2 extends JPanel implements ScaleMessageConsumer {
	public static final String PRODUSE_NEASOCIATE = "<html><center>Produse<br>Neasociate</center></html>";

	protected Insets insets = new Insets(1, 1, 1, 1);
	public RestLogic logic;
	public TouchMain2 main;

	public VpConfig config;
	protected JButton marcaj;
	protected JButton incasat;
	protected JButton platouButton;
	protected JButton servireButton;
	protected JButton nota;
	protected JButton productsAddButton;

	protected JButton freeButton0;

	protected Vector sectii;
	private JTextField productsQuantity;
	private JTextField productsPrice;
	private JTextField availableQuantity;
	private JPanel quickTablePanel;

	public Order order; // nota curenta
	public Table table; // masa curenta
	/**
	 * Table remembered on the first press of the transfer menu item. While it is non-null, the
	 * menu shows transferStringStop, and the next press made from another table performs the
	 * transfer. logout clears it.
	 */
	protected Table transferSource;
	public User waiter;
	/**
	 * Id of the plateau currently being filled. setTable sets it to -1 or to the order's current
	 * maximum. getPlatouButton loads the maximum when it sees -1 and then increments, so each
	 * start opens a fresh id.
	 */
	private int platouId = 0;
	/**
	 * Serving-order id copied into each new sale built by addLaPrecomanda. -1 means none; it is
	 * reset after marcaj, before nota, in incasat, goToMese and logout.
	 */
	protected int idServire = -1;
	/**
	 * While true, addLaPrecomanda tags new sales with platouId; when false they get -1.
	 */
	protected boolean platou; // daca operez pe platou

	protected JLabel promoText;
	protected JLabel clientText;
	protected JLabel ospatarText;
	protected JLabel tableText;
	protected JLabel protocolText;
	protected JLabel totalOrder;
	protected JLabel totalPreorder;
	private XComboBox produseCombo;
	/**
	 * Built once in getComandaPanel and passed to TipPlataProvider. Its methods read the current
	 * order and clientIndex at call time, so they follow whatever table is loaded.
	 */
	public PlatiOperationsInterface op; // platile pt nota curenta

	/**
	 * Two separate models: orderTm holds the saved sales read back from RestLogic, and preorderTm
	 * holds the filtered view of preSales. Tab index 0 is the pre-order and index 1 is the order
	 * throughout this class.
	 */
	protected ComandaTableModel orderTm;
	protected ComandaTableModel preorderTm;
	protected final String transferString = "<html><center>" + LangRoAll.transfera + "</center></html>";
	protected final String transferStringStop = "<html><center><strong><font color=\"red\">" + LangRoAll.aici + "</font></strong></center></html>";
	private final String platouString = "<html><center>" + LangRoAll.platouStart + "</center></html>";
	private final String platouStringStop = "<html><center><strong><font color=\"red\">" + LangRoAll.platouGata + "</font></strong></center></html>";
	/**
	 * Shared virtual keypad created in getButtonsPanel. Handlers read getValue or getValueS and
	 * usually call reset, so a number typed once is used by the next action that reads it, such as
	 * a quantity, a new price or a payment amount.
	 */
	protected VirtualKeypad2 kp;
	/**
	 * Preferred size applied to both the pre-order and the order scroll panes.
	 */
	private int scroolWidth = 500;
	private int scroolHeight = 200;

	protected JTable preorderJTable;
	protected JTable orderJTable;
	protected JTabbedPane tabs;
	/**
	 * Printer picked in the selection dialog for marcaj or nota, passed on to RestLogic, or null
	 * when none was picked. marcaj clears it unless keepPrinter is true, and notaClicked clears it
	 * at its end.
	 */
	protected AbstractPrinter forcedPrinter = null;
	/**
	 * Results of checkNotaAlreadyOpened. Only CHECK_ORDER_ALL_OK lets addLaPrecomanda and marcaj
	 * continue; the other two show an error telling the user to go back to the plan.
	 */
	private final static int CHECK_ORDER_ALL_OK = 1;
	private final static int CHECK_ORDER_DIFFERENT_WAITERS = 2;
	private final static int CHECK_ORDER_SAME_WAITER_DIFFERENT_ORDERS = 3;
	/**
	 * When true, every addLaPrecomanda ends by clicking marcaj, so each product is sent as soon as
	 * it is added.
	 */
	protected boolean marcajAtPrecomandaAdd = false;
	/**
	 * Raised by the menu button while it adds a menu's products. marcaj checks it, so a marcaj
	 * fired during the menu does not close the plateau that the menu opened.
	 */
	protected boolean insideMenu = false;
	/**
	 * When true, a return on a sale with a plateau id above 0 decrements every sale of that
	 * plateau instead of only the clicked row.
	 */
	protected boolean deleteAllPlateau = true;

	/**
	 * Subclass-settable switches that decide whether the transfer, number-of-persons and
	 * change-waiter items are added to the options popup.
	 */
	protected boolean showTransferButton = true;
	protected boolean showNumarPersoaneButton = true;
	protected boolean showSchimbaOspatarButton = true;
	protected JButton plan;
	protected JButton optiuni;
	protected JButton meniu;

	protected JButton logout;
	protected JButton free1;
	protected JButton free2;
	protected JButton mare;
	public int clientIndex = -1; // daca e split payment, clientIndex = indexul
									// clientului caruia lucreaza. -1 = toti, 0
									// = comanda completa
	protected Vector preSales = new Vector(); // vanzari precomanda + index-ul
												// clientului la care se aplica

	public TouchOrder2(RestLogic l, TouchMain2 t, VpConfig c, Vector sectii, boolean marcajAtPrecomandaAdd, boolean deleteAllPlateau) {
		logic = l;
		main = t;
		config = c;
		this.sectii = sectii;
		this.marcajAtPrecomandaAdd = marcajAtPrecomandaAdd;
		this.deleteAllPlateau = deleteAllPlateau;
		// display builds every component. table is still null here, so the quick-table bar stays
		// empty until setTable is called.
		display();
	}

	public User getWaiter() {
		return waiter;
	}

	public Order getOrder() {
		return order;
	}

	/**
	 * Lays the panel out in rows: the details labels across two columns; the tabs with the buttons
	 * panel on their right; the optional product search row; the selector; an empty label with
	 * weighty 1 that takes the spare height; and the optional quick-table bar.
	 */
	protected void display() {
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = insets;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		add(getDetaliiPanel(), gbc);
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.gridwidth = 1;

		// The tab order matters: index 0 is the pre-order and index 1 the order, and many methods
		// switch tabs with setSelectedIndex using these numbers.
		tabs = new JTabbedPane();
		tabs.add(getPrecomandaPanel(), LangRoAll.precomanda);
		tabs.add(getComandaPanel(), LangRoAll.comanda);

		add(tabs, gbc);
		gbc.gridx++;
		gbc.weightx = 0;
		// getButtonsPanel creates kp as well, so kp exists only after this call. Handlers read it
		// only when events fire.
		add(getButtonsPanel(), gbc);
		gbc.gridy++;
		gbc.gridx = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 2;

		if (config.touch2ShowProductsFilter) {
			add(getProductSearchPanel(), gbc);
			gbc.gridy++;
		}
		// The selector takes weighty 0 here; the empty label added next gets weighty 1 and absorbs
		// the extra height, keeping the selector at its preferred size.
		add(getSelectorPanel(), gbc);

		gbc.gridy++;
		gbc.weighty = 1;
		add(new JLabel(""), gbc);

		if (VpConfig.getInstance().touch2ShowQuickTableBar) {
			gbc.weighty = 0;
			gbc.gridy++;
			add(getQuickTablePanel(), gbc);
		}
	}

	/**
	 * Creates the container for the table shortcut bar. Its contents are rebuilt by
	 * refreshQuickTable.
	 */
	protected JPanel getQuickTablePanel() {
		quickTablePanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = insets;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridx = 0;
		gbc.gridy = 0;

		// At build time table is null, so this call adds nothing; setTable and incasat refill the
		// bar later.
		refreshQuickTable();
		return quickTablePanel;
	}

	/**
	 * Rebuilds one button per table in the current table's location, sorted by name. Clicking a
	 * button switches to that table when there is no open order there, or when the open order
	 * belongs to the current waiter. Nothing happens while table or the panel is still null.
	 */
	protected void refreshQuickTable() {
		final TouchOrder2 owner = this;

		if (table != null && quickTablePanel != null) {
			int tipLocatie = table.getIdLocatie();
			Vector tables = RestLogic.getInstance().getTablesByLocationSortedByName(tipLocatie);
			// With this option the table names are first updated by RestLogic, so the buttons may
			// show order details instead of the plain table name.
			if (VpConfig.getInstance().touch2QuickTableBarNameAsDetalii) {
				logic.updateQuickTableNames(tables);
			}

			// Buttons are recreated on every refresh, so the highlight and the listeners always
			// match the current table.
			quickTablePanel.removeAll();
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.insets = insets;
			gbc.gridx = 0;
			gbc.gridy = 0;

			for (int i = 0; i < tables.size(); i++) {
				final Table t = (Table) tables.elementAt(i);
				JButton b = new JButton(t.getLabel());
				b.setFont(new Font(null, Font.BOLD, VpConfig.getInstance().touch2TotalFontSize));
				// The current table is marked green with red text.
				if (t.equals(table)) {
					b.setBackground(Color.GREEN);
					b.setForeground(Color.RED);
				}
				b.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Switching is refused while unsent products remain in preSales, because
						// they are kept only in this panel and would be lost. The view is reset to
						// all clients and the pre-order tab so they are visible.
						if (preSales.size() > 0) {
							DialogUtils.errorDialog(owner, LangRoAll.existaProdNemarcate, LangRoAll.marcatiSauStergeti);
							selectAllClientIndex();
							tabs.setSelectedIndex(0);
							return;
						}

						// The table's open order decides the switch: the same waiter reopens it
						// with that order, another waiter's order is refused, and a free table
						// opens with no order.
						Order o = RestLogic.getInstance().getOpenOrderAtTable(t);

						if (o != null) {
							User u = UsersLogic.getInstance().getUserById(o.getUser());
							if (u.getId() == waiter.getId()) {
								setTable(t, u, o);
							} else {
								DialogUtils.errorDialog(owner, LangRoAll.comandaDejaDeschisaDeAlt, LangRoAll.nuPotContinua);
								return;
							}
						} else {
							setTable(t, waiter, null);
						}
					}
				});
				quickTablePanel.add(b, gbc);
				gbc.gridx++;
			}

			quickTablePanel.repaint();
		}
	}

	/**
	 * The label is the same for every clientIndex.
	 */
	protected void setScaunButtonText() {
		String s = LangRoAll.verificareNota;
		mare.setText(s);
	}

	/**
	 * Returns to the view that shows all clients (-1) and reloads both tables and totals.
	 * refreshOrderSales needs a non-null order, hence the guard; the pre-order is refreshed from
	 * preSales in every case.
	 */
	protected void selectAllClientIndex() {
		clientIndex = -1;
		setScaunButtonText();
		if (order != null) {
			refreshOrderSales();
		}
		updateOrderTotal();
		refreshPreOrderSales();
		updateTotalPreorder();
		scrollOrderJTable();
		// If unsent products exist after the refresh, the pre-order tab is brought forward so they
		// are seen.
		if (preSales.size() > 0) {
			tabs.setSelectedIndex(0);
		}
	}

	/**
	 * Builds the keyboard entry row: product combo, optional availability and quantity fields,
	 * price and the Add button. A custom focus policy drives Tab from field to field and fills in
	 * price and stock once a product is chosen.
	 */
	protected JPanel getProductSearchPanel() {
		productsQuantity = new JTextField(5);
		productsPrice = new JTextField(10);
		availableQuantity = new JTextField(10);

		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = insets;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridx = 0;
		gbc.gridy = 0;

		p.add(new JLabel(LangRoAll.produs), gbc);
		gbc.weightx = 1;
		gbc.gridx++;

		// This configuration flag is passed to the XComboBox as its search-in-product setting.
		boolean searchInProduct = Config.getInstance().getBoolean("XComboSearchInProduct");

		// The combo is loaded once with the product list from getPowerSearchProducts(-1); later
		// changes to products are not reloaded here.
		produseCombo = new XComboBox(new FilterableComboBoxModel(NomeclaturaLogic.getInstance().getPowerSearchProducts(-1)), searchInProduct);
		// The prototype string only fixes the combo's preferred width.
		produseCombo.setPrototypeDisplayValue("111111111111111111111111111111111");

		produseCombo.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent focusEvent) {
				produseCombo.selectAllText();
			}

			public void focusLost(FocusEvent focusEvent) {
			}
		});
		p.add(produseCombo, gbc);
		gbc.weightx = 0;

		// When the quantity fields are hidden, productsQuantity still holds the "1" set at the end
		// of this method, so every add from this row uses quantity 1.
		if (VpConfig.getInstance().touch2ShowProductsFilterQuantity) {
			gbc.gridx++;
			p.add(new JLabel(LangRoAll.totalDispBlocat), gbc);
			gbc.gridx++;
			p.add(availableQuantity, gbc);
			availableQuantity.setEditable(false);

			gbc.gridx++;
			p.add(new JLabel(LangRoAll.cantitate), gbc);
			gbc.gridx++;
			productsQuantity.addFocusListener(new FocusListener() {
				public void focusGained(FocusEvent focusEvent) {
					Utils.setSelectionForTextField(productsQuantity);
				}

				public void focusLost(FocusEvent focusEvent) {
				}
			});
			p.add(productsQuantity, gbc);
		}

		gbc.gridx++;
		p.add(new JLabel(LangRoAll.pret), gbc);
		gbc.gridx++;

		productsPrice.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent focusEvent) {
				Utils.setSelectionForTextField(productsPrice);
			}

			public void focusLost(FocusEvent focusEvent) {
			}
		});

		// When price editing is off, the field still gets the catalogue price from
		// updateProductPriceField; it just cannot be changed.
		if (!VpConfig.getInstance().touch2ProductsFilterPriceEnabled) {
			productsPrice.setEditable(false);
		}

		p.add(productsPrice, gbc);

		gbc.gridx++;
		productsAddButton = new JButton(LangRoAll.adauga);
		// Validates and adds the chosen product to the pre-order. An invalid quantity is reset to
		// "1" and an invalid price is cleared; focus moves to the field that needs fixing. On
		// success the row is reset for the next product.
		productsAddButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				Product prod = (Product) produseCombo.getSelectedItem();
				if (prod == null) {
					produseCombo.requestFocus();
					return;
				}

				String cantitateS = productsQuantity.getText();
				if (!Validators.correctFloat(cantitateS)) {
					productsQuantity.setText("1");
					productsQuantity.requestFocus();
					return;
				}

				String pretS = productsPrice.getText();
				// An empty price also fails here. This happens when Add is pressed before tabbing
				// out of the combo, because only the focus policy fills the price.
				if (!Validators.correctFloat(pretS)) {
					productsPrice.setText("");
					productsPrice.requestFocus();
					return;
				}

				float pret = Float.parseFloat(pretS);
				float cantitate = Float.parseFloat(cantitateS);
				// Uses the five-argument overload, so the typed price is used as is, without the
				// negative-price check of the catalogue path.
				addLaPrecomanda(prod, cantitate, pret, GuiUtils.currentFrame, "");

				productsPrice.setText("");
				productsQuantity.setText("1");
				produseCombo.clearAllText();
				produseCombo.requestFocus();
			}
		});

		productsAddButton.setMnemonic(KeyEvent.VK_A);
		p.add(productsAddButton, gbc);

		// Tab order is combo, then quantity or price or Add depending on configuration, then back
		// to the combo. Leaving the combo is the moment when price and available stock are looked
		// up for the selected product.
		FocusTraversalPolicy policy = new FocusTraversalPolicy() {
			public Component getComponentAfter(Container container, Component component) {
				// Focus leaves from the combo's inner editor component, which is recognised by its
				// toString containing "ComboBoxEditor".
				if (component.toString().contains("ComboBoxEditor")) {
					updateProductPriceField();
					updateAvailableQuantity();

					if (VpConfig.getInstance().touch2ShowProductsFilterQuantity) {
						return productsQuantity;
					} else if (VpConfig.getInstance().touch2ProductsFilterPriceEnabled) {
						return productsPrice;
					} else {
						return productsAddButton;
					}
				}
				if (component.equals(productsQuantity)) {
					if (VpConfig.getInstance().touch2ProductsFilterPriceEnabled) {
						return productsPrice;
					} else {
						return productsAddButton;
					}
				}
				if (component.equals(productsPrice)) {
					return productsAddButton;
				}
				// After Add, the cycle returns to the combo. updateProductName only selects the
				// price text.
				if (component.equals(productsAddButton)) {
					updateProductName();
					return produseCombo;
				}
				return getDefaultComponent(container);
			}

			// Backward traversal returns no component.
			public Component getComponentBefore(Container container, Component component) {
				return null;
			}

			public Component getDefaultComponent(Container container) {
				return produseCombo;
			}

			public Component getFirstComponent(Container container) {
				return produseCombo;
			}

			public Component getLastComponent(Container container) {
				return productsAddButton;
			}
		};

		// Making the row its own focus cycle root keeps Tab inside these fields instead of moving
		// to the rest of the screen.
		p.setFocusCycleRoot(true);
		p.setFocusTraversalPolicy(policy);
		productsQuantity.setText("1");

		return p;
	}

	private void updateProductName() {
		Utils.setSelectionForTextField(productsPrice);
	}

	/**
	 * Writes the selected product's current catalogue price, as given by getPriceForProductCommit
	 * at the current time, with two decimals.
	 */
	private void updateProductPriceField() {
		Product p = (Product) produseCombo.getSelectedItem();
		if (p != null) {
			productsPrice.setText(Utils.getString2Decimals(RestLogic.getInstance().getPriceForProductCommit(p.getId(), DateUtils.getCurrentTimestamp())));
		}
	}

	/**
	 * Shows the availability text that RestLogic returns for the selected product, with -1 as the
	 * second argument.
	 */
	private void updateAvailableQuantity() {
		Product p = (Product) produseCombo.getSelectedItem();
		if (p != null) {
			String s = RestLogic.getInstance().getStringDisponibilForMagazieAndStock(p.getId(), -1);
			availableQuantity.setText(s);
		}
	}

	/**
	 * Builds one row of red bold labels for waiter, table, promotion and client. setFields,
	 * setPromotionText and setClientText later change only their text.
	 */
	protected JPanel getDetaliiPanel() {
		JPanel ret = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.insets = insets;
		constraints.weightx = 1;
		constraints.weighty = 0;
		Font f = new Font(null, Font.BOLD, VpConfig.getInstance().touch2ClientFontSize);

		constraints.gridx = 0;
		constraints.gridy = 0;
		ospatarText = new JLabel();
		add(ospatarText, constraints);
		ospatarText.setForeground(Color.RED);
		ospatarText.setFont(f);
		ret.add(ospatarText, constraints);

		constraints.gridx++;
		tableText = new JLabel();
		add(tableText, constraints);
		tableText.setForeground(Color.RED);
		tableText.setFont(f);
		ret.add(tableText, constraints);

		constraints.gridx++;
		promoText = new JLabel();
		add(promoText, constraints);
		promoText.setForeground(Color.RED);
		promoText.setFont(f);
		ret.add(promoText, constraints);

		constraints.gridx++;
		clientText = new JLabel();
		add(clientText, constraints);
		clientText.setForeground(Color.RED);
		clientText.setFont(f);
		ret.add(clientText, constraints);

		return ret;
	}

	/**
	 * Builds the pre-order tab: a table over preorderTm with one colour-aware renderer on every
	 * column, row height from touchTableFontSize, a click handler and a red total label.
	 */
	private JPanel getPrecomandaPanel() {
		preorderTm = new ComandaTableModel();

		preorderJTable = new JTable(preorderTm);
		ComandaColorProvider cp = new ComandaColorProvider(preorderTm);
		CustomCellRenderer cellRenderer = new CustomCellRenderer(cp, preorderTm);
		// Column widths and row heights are set before the renderers, using the shared GuiUtils
		// helpers.
		GuiUtils.updateJTableColumnSize(preorderJTable, preorderTm);
		GuiUtils.updateJTableRowSize(preorderJTable, config.touchTableFontSize);

		TableColumnModel tableColumnModel = preorderJTable.getColumnModel();
		Enumeration e = tableColumnModel.getColumns();

		while (e.hasMoreElements()) {
			TableColumn c = (TableColumn) e.nextElement();
			c.setCellRenderer(cellRenderer);
		}

		if (!VpConfig.getInstance().showServireFields) { // scot servire daca
															// nu sunt activate
															// centrele de
															// servire
			tableColumnModel.getColumn(0).setMaxWidth(0);
		}

		JScrollPane scroller = new JScrollPane(preorderJTable);
		scroller.setPreferredSize(new Dimension(scroolWidth, scroolHeight));

		preorderJTable.addMouseListener(getPreorderMouseListener());

		Font f = new Font(null, Font.PLAIN, VpConfig.getInstance().touch2TotalFontSize);
		JLabel totalP = new JLabel(LangRoAll.total);
		totalP.setForeground(Color.RED);
		totalP.setFont(f);
		totalPreorder = new JLabel("");
		totalPreorder.setForeground(Color.RED);
		totalPreorder.setFont(f);

		return displayPreorderPanel(totalP, scroller);
	}

	/**
	 * Overridable layout for the pre-order tab: the scroll pane spans two columns and takes all
	 * extra height, with the total label and its value below.
	 */
	protected JPanel displayPreorderPanel(JLabel totalP, JScrollPane scroller) {
		JPanel preorderPanel = new JPanel(new GridBagLayout());
		GridBagConstraints q = new GridBagConstraints();
		q.fill = GridBagConstraints.BOTH;
		q.anchor = GridBagConstraints.CENTER;
		q.insets = insets;
		q.weightx = 1;
		q.weighty = 1;
		q.gridx = 0;
		q.gridy = 0;
		q.gridwidth = 2;
		preorderPanel.add(scroller, q);
		q.gridy++;

		q.weighty = 0;
		q.gridwidth = 1;
		q.gridx = 0;
		preorderPanel.add(totalP, q);
		q.gridx++;
		preorderPanel.add(totalPreorder, q);
		return preorderPanel;
	}

	/**
	 * Clicks on an unsent row edit that Sale in place, chosen by column: 0 serving order, 1
	 * preparation notes, 2 quantity, 3 price. Nothing is saved here; the changes are sent when
	 * marcaj runs.
	 */
	protected MouseAdapter getPreorderMouseListener() {
		return new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				JTable jt = (JTable) e.getSource();
				Point pointer = e.getPoint();
				int row = jt.rowAtPoint(pointer);
				if (row == -1) {
					return;
				}

				Sale s = preorderTm.getEntryAtRow(row);

				int column = jt.columnAtPoint(pointer);

				switch (column) {
				// Only the unsent sale object gets the serving id; the order table's handler also
				// calls setServireToSale.
				case 0: // centru servire
					Vector results = logic.getOrdineServire(-1);
					if (results.size() > 0) {
						OrdineServireDialog osd = new OrdineServireDialog(5, results);
						int idServire = osd.getIdServire();
						s.setIdServire(idServire);
					}
					break;
				case 1:
					// With the free-text option, the preparation notes are typed; otherwise they
					// are picked from the product's configured options. A null value becomes ""
					// before the input dialog.
					if (config.touch2ModPreparareLiber) {

						String mp = s.getModPreparare();
						if (mp == null) {
							mp = "";
						}
						mp = DialogUtils.inputDialog(GuiUtils.currentFrame, mp, LangRoAll.detaliiProdus);
						s.setModPreparare(mp);
					} else {
						String mp = GuiUtilsRest.chooseModPreparare(s.getIdProduct(), s.getProductName(), s.getModPreparare());
						s.setModPreparare(mp);
					}
					break;
				// Subtracts the keypad number from the row quantity, clamped at 0. With no keypad
				// number the quantity becomes 0. Example: quantity 3 and keypad 1 give 2; keypad 5
				// gives 0. Rows at 0 are then dropped by removeZeroQuantityPresales.
				case 2: // cantitate
					float cantitate = 1;
					float cantDinCalculator = s.getCantitateNoua();
					if (kp.getValue() > 0) {
						cantitate = kp.getValue();
						kp.reset();
						cantitate = cantDinCalculator - cantitate;
						if (cantitate < 0) {
							cantitate = 0;
						}
					} else {
						cantitate = 0;
					}
					s.setCantitateNoua(cantitate);

					removeZeroQuantityPresales();
					refreshPreOrderSales();
					updateTotalPreorder();

					break;
				// Optionally asks for an admin login first. A valid keypad number becomes both the
				// price and the original unit price; otherwise both revert to the catalogue price
				// at the current time. The keypad is reset in both cases.
				case 3: // price
					User editPriceUser = null;
					if (config.passwordForPret) {
						editPriceUser = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
					}
					if (editPriceUser == null && config.passwordForPret) {
						break;
					}

					if (Validators.correctFloat(kp.getValueS())) {
						float newPrice = kp.getValue();
						s.setPrice(newPrice);
						s.setPpuOriginal(newPrice);
						updateTotalPreorder();
					} else {
						float newPrice = logic.getPriceForProductCommit(s.getIdProduct(), DateUtils.getCurrentTimestamp());
						s.setPrice(newPrice);
						s.setPpuOriginal(newPrice);
						updateTotalPreorder();
					}
					kp.reset();
					break;
				}
			}
		};
	}

	/**
	 * Rebuilds preSales without rows whose new quantity is 0 or less. It replaces the contents in
	 * place because other code holds this same Vector.
	 */
	protected void removeZeroQuantityPresales() {
		Vector newSales = new Vector();
		Iterator it = preSales.iterator();
		while (it.hasNext()) {
			Sale sale = (Sale) it.next();
			if (sale.getCantitateNoua() > 0) {
				newSales.add(sale);
			}
		}
		preSales.clear();
		preSales.addAll(newSales);
	}

	/**
	 * The total comes from the table model, so it covers only the rows visible for the current
	 * clientIndex.
	 */
	protected void updateTotalPreorder() {
		float total = preorderTm.getTotal();
		totalPreorder.setText(Utils.getString2Decimals(total));
	}

	/**
	 * Clicks on a saved order row: column 0 sets and stores the serving order, column 2 returns
	 * quantity. Other columns do nothing.
	 */
	protected MouseAdapter getOrderMouseListener(final Component parent) {
		return new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				JTable jt = (JTable) e.getSource();
				Point pointer = e.getPoint();
				int row = jt.rowAtPoint(pointer);
				if (row == -1) {
					return;
				}
				Sale s = orderTm.getEntryAtRow(row);
				int column = jt.columnAtPoint(pointer);

				switch (column) {
				case 0: // centru servire
					Vector results = logic.getOrdineServire(-1);
					if (results.size() > 0) {
						OrdineServireDialog osd = new OrdineServireDialog(5, results);
						int idServire = osd.getIdServire();
						s.setIdServire(idServire);
						logic.setServireToSale(s);
					}
					break;
				// Returns are blocked once the order is at payment or cashed, unless
				// allowStergereAfterNota is set. Without allowRetur nothing happens at all.
				case 2: // cantitate
					float decrement = 1;
					if (order != null && (order.isLaPlata() || order.isIncasat())) {
						if (!config.allowStergereAfterNota) {
							DialogUtils.errorDialog(parent, LangRoAll.nuPutetiEfectuaReturDupaNota, LangRoAll.nuPotContinua);
							return;
						}
					}

					// The default decrement is the whole marked quantity. A keypad number replaces
					// it but is capped at the marked quantity. Example: marked 2 with keypad 5
					// gives 2, and keypad 1 gives 1.
					if (config.allowRetur) {
						decrement = s.getCantitateMarcata();
						if (kp.getValue() > 0) {
							decrement = kp.getValue();
							kp.reset();
						}
						if (decrement > s.getCantitateMarcata()) {
							decrement = s.getCantitateMarcata();
						}

						// Sales with a plateau id above 0 go through deleteAllPlateau when
						// deleteAllPlateau is true; otherwise only the clicked sale is
						// decremented.
						if (s.getIdPlatou() > 0 && deleteAllPlateau) {
							deleteAllPlateau(decrement, parent, s);
						} else {
							deleteSingleProduct(decrement, parent, s, row);
						}
					}
					break;
				}
			}
		};
	}

	/**
	 * Overridable so subclasses can colour order rows differently.
	 */
	protected DefaultTableCellRenderer getOrderCellRenderer() {
		ComandaColorProvider cp = new ComandaColorProvider(orderTm);
		DefaultTableCellRenderer r = new CustomCellRenderer(cp, orderTm);
		return r;
	}

	/**
	 * Builds the order tab: the sales table, its total, and the payment-type panel wired to this
	 * screen through op and the button listener.
	 */
	private JPanel getComandaPanel() {
		final TouchOrder2 this_ = this;

		orderTm = new ComandaTableModel();

		orderJTable = new JTable(orderTm);
		orderJTable.addMouseListener(getOrderMouseListener(this_));

		DefaultTableCellRenderer cellRenderer = getOrderCellRenderer();

		GuiUtils.updateJTableColumnSize(orderJTable, orderTm);
		GuiUtils.updateJTableRowSize(orderJTable, config.touchTableFontSize);

		TableColumnModel tableColumnModel = orderJTable.getColumnModel();
		Enumeration e = tableColumnModel.getColumns();
		while (e.hasMoreElements()) {
			TableColumn c = (TableColumn) e.nextElement();
			c.setCellRenderer(cellRenderer);
		}

		if (!VpConfig.getInstance().showServireFields) { // scot servire daca
															// nu sunt activate
															// centrele de
															// servire
			tableColumnModel.getColumn(0).setMaxWidth(0);
		}

		JScrollPane scroller = new JScrollPane(orderJTable);
		scroller.setPreferredSize(new Dimension(scroolWidth, scroolHeight));

		Font f = new Font(null, Font.PLAIN, VpConfig.getInstance().touch2TotalFontSize);
		JLabel total = new JLabel(LangRoAll.total);
		total.setForeground(Color.RED);
		total.setFont(f);
		totalOrder = new JLabel("");
		totalOrder.setForeground(Color.RED);
		totalOrder.setFont(f);

		// op must exist before the listener is built, because TipPlataButtonPushDefaultImpl
		// receives it and getValue calls it.
		op = buildPlatiOperationsInterface();

		TipPlataButtonPushed platiPanelListener = getTipPlataButtonPushedImpl(this_);

		// TipPlataProvider builds the buttons; which payment types appear depends on
		// op.filterTipPlata, which calls filterTipPlata1.
		JPanel platiPanel = TipPlataProvider.getInstance().buildPlatiPanel(this, op, platiPanelListener, showPlatiLabels(), getTipPlataInsets());

		return displayOrderPanel(scroller, total, platiPanel);
	}

	/**
	 * Subclass hooks for the inset size and label display passed to buildPlatiPanel.
	 */
	protected int getTipPlataInsets() {
		return 1;
	}

	protected boolean showPlatiLabels() {
		return true;
	}

	/**
	 * Bridges the payment panel to the current order. Each method reads order and clientIndex when
	 * called, and canRunOperations returns false while there is no order.
	 */
	protected PlatiOperationsInterface buildPlatiOperationsInterface() {
		return new PlatiOperationsInterface() {
			public boolean canRunOperations() {
				if (order == null) {
					return false;
				}
				return true;
			}

			// A payment type with a promotion first applies that promotion to the order and
			// recomputes prices, so the suggested amount already includes the discount. The total
			// used is the one for the current clientIndex.
			public float getSumaForPlata(int idTipPlata, int clientIndex) {
				TipPlata plata = TipPlataProvider.getInstance().getTipPlataById(idTipPlata);
				if (plata.getIdPromo() > 0) {
					logic.setClientAndPromotionForOrder(getOrder(), getOrder().getIdClient(), plata.getIdPromo());
					setPromotionText();
					logic.recomputePrices(order);
					refreshOrderSales();
					updateOrderTotal();
				}
				float total = RestLogic.getInstance().getTotal(order, clientIndex);
				return logic.getSumaForPlata(order, idTipPlata, total, -1, clientIndex);
			}

			// After storing the payment, the labels are redrawn from the payments read back for
			// the same clientIndex.
			public void addPlata(Plata plata) {
				logic.addPlataToOrder(order, plata, clientIndex);
				Vector plati = logic.getPlatiForOrder(order.getId(), clientIndex);
				TipPlataProvider.getInstance().updatePlatiLabels(plati, op);
			}

			public float getTotal() {
				return RestLogic.getInstance().getTotal(order, clientIndex);
			}

			public int getClientIndex() {
				return clientIndex;
			}

			public boolean filterTipPlata(TipPlata plata) {
				return filterTipPlata1(plata);
			}
		};
	}

	/**
	 * Payment button behaviour: the suggested sum is the amount computed by op, unless a valid
	 * keypad number is entered, which then wins; afterEditSuma resets the keypad.
	 */
	protected TipPlataButtonPushed getTipPlataButtonPushedImpl(Component parent) {
		return new TipPlataButtonPushDefaultImpl(op, parent) {
			public Order getCurrentOrder() {
				return order;
			}

			public float getValue(int tipPlata) {
				if (op.canRunOperations()) {
					float total = op.getSumaForPlata(tipPlata, clientIndex);

					if (Validators.correctFloat(kp.getValueS())) {
						total = kp.getValue();
					}
					return total;
				}
				return 0;
			}

			public void afterEditSuma() {
				kp.reset();
			}
		};
	}

	/**
	 * Filters payment types by the touch2TipuriDePlata configuration key; subclasses can use
	 * another key.
	 */
	protected boolean filterTipPlata1(TipPlata plata) {
		return isTipPlataAllowed(plata, "touch2TipuriDePlata");
	}

	/**
	 * The configuration value is a comma-separated list of labels matched case-insensitively.
	 * Example: "Cash,Card" allows a type labelled "card" and rejects "Voucher". An empty or
	 * invalid value allows every type.
	 */
	protected boolean isTipPlataAllowed(TipPlata plata, String configKey) {
		String tipuri = Config.getInstance().getString(configKey);
		if (Validators.correctString(tipuri)) {
			Vector tipuriAllowed = Utils.splitString(tipuri, ',');
			for (int i = 0; i < tipuriAllowed.size(); i++) {
				String tip = (String) tipuriAllowed.elementAt(i);
				if (tip.equalsIgnoreCase(plata.getLabel())) {
					return true;
				}
			}
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Overridable layout for the order tab: the table spans three columns, and below it come the
	 * total caption, the total value and the payment panel.
	 */
	protected JPanel displayOrderPanel(JScrollPane scroller, JLabel total, JPanel platiPanel) {
		JPanel orderPanel = new JPanel(new GridBagLayout());
		GridBagConstraints q = new GridBagConstraints();
		q.fill = GridBagConstraints.BOTH;
		q.anchor = GridBagConstraints.CENTER;
		q.insets = insets;
		q.weightx = 1;
		q.weighty = 1;
		q.gridx = 0;
		q.gridy = 0;
		q.gridwidth = 3;
		orderPanel.add(scroller, q);
		q.gridwidth = 1;

		q.weighty = 0;
		q.gridy++;
		q.gridx = 0;
		orderPanel.add(total, q);
		q.gridx++;
		orderPanel.add(totalOrder, q);
		q.gridx++;
		orderPanel.add(platiPanel, q);
		return orderPanel;
	}

	/**
	 * Feeds the three-level selector: level 0 sections, level 1 categories of the picked section,
	 * level 2 products of the picked category. Layout, fonts and titles per level come from
	 * VpConfig, and unknown levels get 0 or "".
	 */
	protected JPanel getSelectorPanel() {
		DataProvider2 provider = new DataProvider2() {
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

			public int getFontStyle(int level) {
				return Font.BOLD;
			}

			public int getMaxLevels() {
				return 3;
			}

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

			// Level 3 is reached when a product button is pressed: the product is added and null
			// is returned.
			public Vector getData(int level, Object object) {
				switch (level) {
				case 0:
					return getSectiiRow();
				case 1:
					return getSubcategoriesRow(object);
				case 2:
					return getProductsRow(object);
				case 3:
					productChosen(object, GuiUtils.currentFrame);
					return null;
				default:
					return new Vector();
				}
			}
		};

		return new Selector2(provider);
	}

	/**
	 * A keypad number above 0 becomes the quantity, otherwise 1. Example: keypad 2.5 then a
	 * product tap adds 2.5 units; the keypad is then cleared.
	 */
	protected void productChosen(Object object, Component parent) {
		float c = 1;
		Product p = (Product) object;
		if (kp.getValue() > 0) {
			c = kp.getValue();
		}
		addLaPrecomanda(p, c, parent);
		kp.reset();
	}

	/**
	 * Looks up the catalogue price for now; a negative price stops the add without any message.
	 */
	protected void addLaPrecomanda(Product p, float c, Component parent) {
		long timestamp = System.currentTimeMillis();
		float price = logic.getPriceForProductCommit(p.getId(), new Timestamp(timestamp));

		if (price >= 0) {
			addLaPrecomanda(p, c, price, parent, "");
		}
	}

	/**
	 * Stamps the sale with the current time before the full version.
	 */
	protected void addLaPrecomanda(Product p, float c, float price, Component parent, String modPreparare) {
		long timestamp = System.currentTimeMillis();
		addLaPrecomanda(p, c, price, parent, modPreparare, timestamp);
	}

	/**
	 * Central entry for adding a product to the pre-order. It refuses when another order is
	 * already open at this table, then builds the Sale with the current plateau, serving order and
	 * clientIndex, and optionally sends it at once.
	 */
	protected void addLaPrecomanda(Product p, float c, float price, Component parent, String modPreparare, long timestamp) {
		int flag = checkNotaAlreadyOpened();
		switch (flag) {
		case CHECK_ORDER_ALL_OK:
			break;
		case CHECK_ORDER_DIFFERENT_WAITERS:
			DialogUtils.errorDialog(parent, LangRoAll.comandaDejaDeschisaDeAlt + " " + LangRoAll.iesitiPePlan, LangRoAll.nuPotContinua);
			return;
		case CHECK_ORDER_SAME_WAITER_DIFFERENT_ORDERS:
			DialogUtils.errorDialog(parent, LangRoAll.masaDejaDeschisaDeTine + " " + LangRoAll.iesitiPePlan, LangRoAll.nuPotContinua);
			return;
		}

		// Example: with the plateau on and platouId 4, the sale is tagged 4; with the plateau off
		// it is tagged -1.
		int platou1 = -1;
		if (platou) {
			platou1 = platouId;
		}
		// The new sale is only kept locally in preSales; nothing is saved until marcaj.
		Sale s = logic.buildSale(p, 0, c, modPreparare, -1, platou1, -1, -1, idServire, timestamp, price, "");
		// The sale belongs to the client whose view is open, so split views show it only there.
		s.setClientIndex(clientIndex);

		preSales.add(s);

		tabs.setSelectedIndex(0);
		preorderJTable.changeSelection(preorderTm.getRowCount() - 1, 0, false, false);

		refreshPreOrderSales();
		updateTotalPreorder();
		// doClick runs the full marcaj handler, including its checks and dialogs.
		if (marcajAtPrecomandaAdd) {
			marcaj.doClick();
		}
	}

	/**
	 * Returns the products of a Categorie, wrapped with the category colour when
	 * selector2Level3ColorAsLevel2Button is set. Any other object, or null, gives an empty list
	 * and a debug log.
	 */
	protected Vector getProductsRow(Object object) {
		Vector ret = new Vector();
		if (object != null) {
			if (object instanceof Categorie) {
				Categorie c = (Categorie) object;
				Vector results = NomeclaturaLogic.getInstance().getProductsForCategorie(c);
				if (VpConfig.getInstance().selector2Level3ColorAsLevel2Button) {
					Color categColor = c.getColor();
					for (int i = 0; i < results.size(); i++) {
						ret.add(new ProductWithColorFromCategory((Product) results.elementAt(i), categColor));
					}
				} else {
					ret.addAll(results);
				}
				if (results.size() == 0) {
					Logger.logDebug(this, "getProductsRow returned 0 for selection \"" + object + "\"");
				}
			} else {
				Logger.logDebug(this, "getProductsRow class cast, received \"" + object + "\"");
			}

		} else {
			Logger.logDebug(this, "getProductsRow selection is null");
		}
		return ret;
	}

	/**
	 * A Sectie gives its categories in forced order, and null gives the list for id -1. Any other
	 * object gives an empty list.
	 */
	protected Vector getSubcategoriesRow(Object object) {
		Vector ret = new Vector();
		if (object != null) {
			if (object instanceof Sectie) {
				Sectie s = (Sectie) object;
				int id = s.getId();
				ret = NomeclaturaLogic.getInstance().getCategoriiForcedOrder(id);
				if (ret.size() == 0) {
					Logger.logDebug(this, "getSubcategoriesRow returned 0 for selection \"" + object + "\"");
				}
			} else {
				Logger.logDebug(this, "getSubcategoriesRow class cast, received \"" + object + "\"");
			}
		} else {
			ret = NomeclaturaLogic.getInstance().getCategoriiForcedOrder(-1);
		}
		return ret;
	}

	/**
	 * A non-empty section set from the constructor limits the selector to those sections; an empty
	 * one shows every section.
	 */
	protected Vector getSectiiRow() {

		if (sectii.size() > 0) {
			return logic.getSectiiInSet(sectii);
		} else {
			return logic.getSectii();
		}
	}

	/**
	 * The button stores the chosen serving order in idServire, so every product added afterwards
	 * carries it until a reset.
	 */
	protected JButton getServireButton() {
		JButton servire = new JButton("<html><center>" + LangRoAll.servire + "<br>&nbsp;</center></html>");
		servire.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Vector results = logic.getOrdineServire(-1);
				if (results.size() > 0) {
					OrdineServireDialog osd = new OrdineServireDialog(5, results);
					idServire = osd.getIdServire();
					osd.dispose();
					setServireButtonText();
				}
			}
		});
		return servire;
	}

	/**
	 * Toggles plateau mode. Example: an order whose highest plateau is 3 and platouId -1 loads 3
	 * and increments to 4; stopping and starting again gives 5.
	 */
	protected JButton getPlatouButton() {
		JButton platou = new JButton(platouString);
		platou.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (TouchOrder2.this.platou) {
					TouchOrder2.this.platou = false;
				} else {
					TouchOrder2.this.platou = true;
					if (platouId == -1) {
						platouId = logic.getMaxPlatouIdForOrder(order);
					}
					platouId++;
				}
				setPlatouButtonText();
			}
		});
		return platou;
	}

	/**
	 * Hooks for extra buttons; null means the button is not added.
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
	 * Compares the table's open order with the one held here. No open order, or the same id, is
	 * ALL_OK. An open order with another id, or one while this screen holds none, is
	 * DIFFERENT_WAITERS when its user differs from waiter, else SAME_WAITER_DIFFERENT_ORDERS.
	 * Example: held order 10 and open order 12 owned by waiter 5 gives SAME_WAITER when the
	 * current waiter is 5.
	 */
	private int checkNotaAlreadyOpened() {
		Order o = logic.getOpenOrderAtTable(table);
		if (o != null) {
			if (order != null) {
				if (o.getId() != order.getId()) {
					if (waiter.getId() != o.getUser()) {
						return CHECK_ORDER_DIFFERENT_WAITERS;
					}
					return CHECK_ORDER_SAME_WAITER_DIFFERENT_ORDERS;
				}
				return CHECK_ORDER_ALL_OK;
			}
			if (waiter.getId() != o.getUser()) {
				return CHECK_ORDER_DIFFERENT_WAITERS;
			}
			return CHECK_ORDER_SAME_WAITER_DIFFERENT_ORDERS;
		}
		return CHECK_ORDER_ALL_OK;
	}

	/**
	 * Sends the visible unsent products. The order is created if needed, the sales are grouped by
	 * section and each group goes to productsSold, prices are recomputed, and the sent entries are
	 * removed. It then logs out or shows the order tab, depending on the flags.
	 */
	protected void marcaj(boolean keepPrinter, Component parent, boolean dontLogout) {
		int flag = checkNotaAlreadyOpened();
		switch (flag) {
		case CHECK_ORDER_ALL_OK:
			break;
		case CHECK_ORDER_DIFFERENT_WAITERS:
			DialogUtils.errorDialog(parent, LangRoAll.comandaDejaDeschisaDeAlt + " " + LangRoAll.iesitiPePlan, LangRoAll.nuPotContinua);
			return;
		case CHECK_ORDER_SAME_WAITER_DIFFERENT_ORDERS:
			DialogUtils.errorDialog(parent, LangRoAll.masaDejaDeschisaDeTine + " " + LangRoAll.iesitiPePlan, LangRoAll.nuPotContinua);
			return;
		}

		// The order must exist before printing, because productsSold and
		// switchAfisajClientOrderCommit need its id.
		createOrderIfNull();

		if (forcedPrinter == null && VpConfig.getInstance().touch2PrintDialogForMarcaj) {
			forcedPrinter = PrintLogic.getInstance().printerSelectionDialog();
		}

		RestLogic.getInstance().switchAfisajClientOrderCommit(order.getId());
		// Sending closes an open plateau by clicking its button, except while the menu is adding
		// items.
		if (this.platou && !insideMenu) {
			platouButton.doClick();
		}
		// A protocol order is sent with the proforma flag set.
		boolean proformaMarcaj = false;
		if (order.isProtocol()) {
			proformaMarcaj = true;
		}
		Vector sectii = logic.getSectii();
		int idWaiter = order.getUser();
		// With several users per order, whoever sends must log in. The sales are credited to that
		// user only if the user is in group_fo_users; otherwise the order's owner stays.
		if (VpConfig.getInstance().multipleUsersPerOrder) {
			// cer login pentru utilizatorul care marcheaza
			User user = UsersLogic.getInstance().requestLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
			if (user == null) {
				DialogUtils.errorDialog(parent, LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
				return;
			} else {
				if (UsersLogic.getInstance().isUserInGroup(user.getId(), "group_fo_users")) {
					// este ospatar
					idWaiter = user.getId();
				}
			}
		}

		// The first pass keeps only sections that have products in the visible pre-order, so the
		// last-receipt test below counts only receipts that will really print.
		Vector sectiiEffective = new Vector();
		for (int i = 0; i < sectii.size(); i++) {
			Sectie s = (Sectie) sectii.elementAt(i);
			Vector sales = logic.getTemporarySalesForCategory(s, preorderTm.getAllSales());
			if (sales.size() > 0) {
				sectiiEffective.add(s);
			}
		}

		for (int i = 0; i < sectiiEffective.size(); i++) {
			Sectie s = (Sectie) sectiiEffective.elementAt(i);
			Vector sales = logic.getTemporarySalesForCategory(s, preorderTm.getAllSales());
			boolean cutBonAtEnd = true;
			// With this option only the last section's receipt is cut. Example: three sections
			// with products give cutBonAtEnd false, false, true.
			if (VpConfig.getInstance().touch2PrintCutLastBonOnly) {
				cutBonAtEnd = (i == (sectiiEffective.size() - 1));
			}
			logic.productsSold(sales, order, table, s, proformaMarcaj, forcedPrinter, idWaiter, cutBonAtEnd);
		}
		// Sent lines may change pricing rules, so the order is recomputed and reloaded before the
		// pre-order is trimmed.
		recomputePrices();
		// Clears the presales that were just sent. For -1 this removes all of them, for 0 those
		// with index <= 0. For a client index it removes only that client's.
		removePresalesForClientIndex(clientIndex);
		idServire = -1;

		// dontLogout lets callers stay on the screen even when logoutAtMarcaj is set.
		if (!dontLogout && VpConfig.getInstance().logoutAtMarcaj) {
			logout();
		} else {
			tabs.setSelectedIndex(1);
		}

		if (!keepPrinter) {
			forcedPrinter = null;
		}

		selectAllClientIndex();

		// Entries left after removal belong to other clients that were not in the sent view.
		if (preSales.size() > 0) { // au ramas produse nemarcate
			DialogUtils.errorDialog(this, LangRoAll.existaProdNemarcate, LangRoAll.marcatiSauStergeti);
			selectAllClientIndex();
			tabs.setSelectedIndex(0);
		}
	}

	/**
	 * Recomputes prices through RestLogic, then reloads the rows and the total. It requires a
	 * non-null order.
	 */
	protected void recomputePrices() {
		logic.recomputePrices(order);
		refreshOrderSales();
		updateOrderTotal();
	}

	/**
	 * Keeps only sales of other clients when clientIdx is a real client (> 0). Example: clientIdx
	 * 2 keeps index-1 and index-3 sales. For 0 only sales of real clients stay. For -1 the list
	 * ends up empty.
	 */
	protected void removePresalesForClientIndex(int clientIdx) {
		Vector newSales = new Vector();
		Iterator it = preSales.iterator();
		while (it.hasNext()) {
			Sale s = (Sale) it.next();
			if (clientIdx == 0 ? s.getClientIndex() > 0 : (clientIdx != -1 && s.getClientIndex() != clientIdx)) {
				newSales.add(s);
			}
		}
		preSales.clear();
		preSales.addAll(newSales);
	}

	/**
	 * Rebuilds a new tab pane and both tables, replacing the tabs field and the two table models.
	 */
	protected JTabbedPane getTabs() {
		tabs = new JTabbedPane();
		tabs.add(getPrecomandaPanel(), LangRoAll.precomanda);
		tabs.add(getComandaPanel(), LangRoAll.comanda);
		return tabs;
	}

	/**
	 * Refuses cashing when payment types must be chosen and the recorded payments do not cover the
	 * total.
	 */
	protected boolean checkBeforeIncasat(Component comp) {
		if (config.touch2RequestTipPlataBeforeIncasat) {
			if (!logic.isTotalCovered(order)) {
				DialogUtils.errorDialog(comp, LangRoAll.tipurileDePlataNuAcopera, LangRoAll.nuPotContinua);
				return false;
			}
		}
		return true;
	}

	/**
	 * Creates the action buttons and their handlers. The order, hooks and flags here decide what
	 * getButtonsPanel lays out.
	 */
	protected void initButtons() {
		final TouchOrder2 this_ = this;
		freeButton0 = getFreeButton0();

		marcaj = new JButton("<html><center>" + LangRoAll.marcaj + "<br>&nbsp;</center></html>");
		marcaj.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				marcaj(false, this_, false);
			}
		});
		mare = getVerificaNotaButton();

		nota = new JButton("<html><center>" + LangRoAll.nota + "<br>&nbsp;</center></html>");
		nota.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				notaClicked(this_, e);
			}
		});

		incasat = new JButton("<html><center>" + LangRoAll.incasat + "<br>&nbsp;</center></html>");
		incasat.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!checkBeforeIncasat(this_)) {
					return;
				}

				// When the fiscal receipt is printed at nota, cashing passes false; otherwise the
				// flag comes from the click event through GuiUtilsRest.getF.
				boolean f = false;
				if (VpConfig.getInstance().bonFiscalAtNota) {
					f = false;
				} else {
					f = GuiUtilsRest.getF(e);
				}
				boolean finRespect = logic.getFinRespectWithDocumentPlata(order, f);

				incasat(finRespect);
				// After cashing, the screen logs out for teams or when configured, goes to the
				// tables view with touch3IncasatGotoMese, or else reloads the now empty table.
				if (config.logoutAtIncasat || UsersLogic.getInstance().isTeam(waiter.getId())) {
					logout();
				} else if (config.touch3IncasatGotoMese) {
					main.nota(order);
				} else {
					setFields(table, waiter);
				}
			}
		});

		// Disabled until nota or setFields finds the order at payment.
		incasat.setEnabled(false);

		plan = new JButton("<html><center>" + getMeseName() + "<br>&nbsp;</center></html>");
		plan.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Leaving for the tables plan is refused while unsent products exist.
				if (preSales.size() > 0) {
					DialogUtils.errorDialog(this_, LangRoAll.existaProdNemarcate, LangRoAll.marcatiSauStergeti);
					selectAllClientIndex();
					tabs.setSelectedIndex(0);
				} else {
					goToMese();
				}
			}
		});

		platouButton = getPlatouButton();

		servireButton = getServireButton();

		optiuni = new JButton("<html><center>" + LangRoAll.optiuni + "<br>&nbsp;</center></html>");
		optiuni.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JPopupMenu popup = buildOptiuniPopup();
				popup.show(optiuni, 0, 50);
			}
		});

		meniu = getMeniuButton();

		logout = new JButton("<html><center>" + LangRoAll.logout + "<br>&nbsp;</center></html>");
		logout.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (preSales.size() > 0) {
					DialogUtils.errorDialog(this_, LangRoAll.existaProdNemarcate, LangRoAll.marcatiSauStergeti);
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
	 * Also sets the mare field, which setScaunButtonText relabels; NoteVerifyListener gets this
	 * panel.
	 */
	protected JButton getVerificaNotaButton() {
		mare = new JButton("<html><center>" + LangRoAll.verifica + "<br>" + LangRoAll.nota + "</center></html>");
		mare.addActionListener(new NoteVerifyListener(this));
		return mare;
	}

	/**
	 * Runs the checks before a bill, in order: unsent products, optional confirmation, printer
	 * choice, optional automatic marcaj, item limit, payment coverage, persons count, required
	 * client and details, client follow-up and duplicate rules. It then calls nota and optionally
	 * clicks incasat.
	 */
	protected void notaClicked(Component parent, ActionEvent e) {
		// Unsent products block only when the order tab is in front; with the pre-order tab open,
		// marcaj below may still send them.
		if ((tabs.getSelectedIndex() > 0) && (preSales.size() > 0)) {
			DialogUtils.errorDialog(parent, LangRoAll.existaProdNemarcate, LangRoAll.marcatiSauStergeti);
			selectAllClientIndex();
			tabs.setSelectedIndex(0);
			return;
		}

		if (config.checkNota) {
			if (!DialogUtils.confirmDialog(parent, "Ati verificat nota", LangRoAll.confirmare)) {
				return;
			}
		}

		if (forcedPrinter == null && VpConfig.getInstance().touch2PrintDialogForNota) {
			forcedPrinter = PrintLogic.getInstance().printerSelectionDialog();
		}

		// With notaTriggersBon, pending products are sent first while keeping the chosen printer;
		// otherwise any unsent product stops the bill.
		if (config.notaTriggersBon) {
			marcaj(true, parent, false);
		} else {
			if (preSales.size() > 0) {
				DialogUtils.errorDialog(parent, LangRoAll.existaProdNemarcate, LangRoAll.marcatiSauStergeti);
				selectAllClientIndex();
				tabs.setSelectedIndex(0);
				return;
			}
		}

		if (order == null) {
			return;
		}

		// ecrMaxItems 0 or less disables the limit. Example: limit 30 with 35 rows asks for
		// confirmation.
		int ecrMaxItems = config.ecrMaxItems;
		int count = orderTm.getRowCount();
		if (ecrMaxItems > 0 && count > ecrMaxItems) {
			if (!DialogUtils.confirmDialog(parent, LangRoAll.maxProducts1 + ecrMaxItems + LangRoAll.maxProducts2, LangRoAll.atentie)) {
				return;
			}
		}

		// Prices are recomputed before the coverage check so the total matches the payments.
		if (config.touch2RequestTipPlataBeforeNota) {
			logic.recomputePrices(order);
			if (!logic.isTotalCovered(order)) {
				DialogUtils.errorDialog(parent, LangRoAll.tipurileDePlataNuAcopera, LangRoAll.nuPotContinua);
				return;
			}
		}

		// A persons count of -1 is filled in before the first bill: an error when the count is
		// required and rows exist, else 1 for a non-empty order and 0 for an empty one.
		if ((logic.getNrPersoaneForOrder(this.order.getId()) == -1) && !this.order.isLaPlata()) {
			if (config.requestNrPersoaneAtNota) {
				if (orderTm.getRowCount() > 0) {
					DialogUtils.errorDialog(parent, LangRoAll.nuAtiAlesNrPers, LangRoAll.nuPotContinua);
					return;
				} else {
					logic.setNrPersoaneToOrder(this.order, 0);
				}
			} else if (orderTm.getRowCount() > 0) {
				logic.setNrPersoaneToOrder(this.order, 1);
			} else {
				logic.setNrPersoaneToOrder(this.order, 0);
			}
		}

		if (config.touch2RequestClientBeforeNota) {
			if (this.order.getIdClient() <= 0) {
				DialogUtils.errorDialog(parent, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
				return;
			}
		}

		if (config.touch2RequestDetaliiBeforeNota) {
			if (!Validators.correctString(this.order.getDetalii())) {
				DialogUtils.errorDialog(parent, getDetaliiLipsaString(), LangRoAll.nuPotContinua);
				return;
			}
		}

		// The follow-up date is read from the selector even if the dialog is cancelled, but it is
		// stored only on OK.
		if (config.requestClientFollowUp) {
			if (this.order.getIdClient() <= 0) {
				DialogUtils.errorDialog(parent, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
				return;
			}
			SimpleDateSelector sds = new SimpleDateSelector(config.requestClientFollowUpWithTime);
			OkCancelDialog okc = new OkCancelDialog(sds, GuiUtils.currentFrame, "Alegeti data", 2, false);
			okc.setVisible(true);
			Date d = sds.getDates()[0];
			if (okc.isOK()) {
				String purpose = DialogUtils.inputDialog(parent, config.requestClientFollowUpSuggestions, "Scopul vizitei");

				ClientLogic.getInstance().addClientFollowup(this.order.getIdClient(), purpose, d);
			}
		}

		// A second bill for an order already at payment or cashed is allowed only with
		// allowNoteDuplicate and a confirmation.
		boolean notaAlreadyGenerated = order != null && (order.isLaPlata() || order.isIncasat());
		if (notaAlreadyGenerated) {
			if (!config.allowNoteDuplicate) {
				return;
			} else {
				if (!DialogUtils.confirmDialog(parent, LangRoAll.tiparimNotaDuplicat, LangRoAll.confirmare)) {
					return;
				}
			}
		}

		idServire = -1;
		nota(config.touch3NotaGotoMese, e);

		if (!config.touch3NotaGotoMese) {
			tabs.setSelectedIndex(1);
		}

		// doClick runs the full cashing handler, including its checks.
		if (config.notaTriggersIncasat) {
			incasat.doClick();
		}

		// The chosen printer lasts for one bill only.
		forcedPrinter = null;
	}

	/**
	 * Adds a set menu. It opens a plateau, asks for one product per menu option, adds each at the
	 * option's price and quantity times the keypad multiplier, then closes the plateau. Cancelling
	 * the menu choice leaves the plateau untouched.
	 */
	protected JButton getMeniuButton() {
		JButton meniuButton = new JButton("<html><center>" + LangRoAll.meniu + "<br>&nbsp;</center></html>");
		meniuButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				float multiplier = 1;
				// Example: keypad 2 with an option quantity of 1.5 adds 3 units of the chosen
				// product.
				if (kp.getValue() > 0) {
					multiplier = kp.getValue();
				}
				Vector meniuri = logic.getAllMeniuriActive();
				if (meniuri.size() > 0) {
					Meniu m = null;
					MeniuriDialog md = new MeniuriDialog(3, meniuri);
					m = md.getMeniu();
					// insideMenu is raised before the plateau starts so that any marcaj fired by
					// addLaPrecomanda keeps it open; the button is disabled meanwhile.
					if (m != null) {
						insideMenu = true;
						platouButton.doClick();
						platouButton.setEnabled(false);
					} else {
						return;
					}

					Vector optiuni = logic.getOptiuniForMenu(m.getId());
					for (int i = 0; i < optiuni.size(); i++) {
						OptiuneMeniu om = (OptiuneMeniu) optiuni.elementAt(i);
						Vector produseOptiuni = logic.getOptiuniProdusFrontOffice(m.getId(), om.getIdOptiune());
						ProdusDialog pd = new ProdusDialog(2, produseOptiuni);
						OptiuneProdus p = pd.getP();
						if (p != null) {
							int idProdus = p.getIdProdus();
							Product product = NomeclaturaLogic.getInstance().getProductById(idProdus);
							addLaPrecomanda(product, multiplier * p.getCantitate(), p.getPret(), GuiUtils.currentFrame, "");
						}
					}
					// The second click on the plateau button closes the plateau opened above.
					kp.reset();
					insideMenu = false;
					platouButton.setEnabled(true);
					platouButton.doClick();
				}
			}
		});

		return meniuButton;
	}

	/**
	 * Lays out the keypad at the left spanning five rows, the main actions in column 1 and the
	 * secondary ones in column 2. Optional buttons are placed only when their hooks or flags
	 * provide them.
	 */
	protected JPanel getButtonsPanel() {
		initButtons();

		JPanel bottom = new JPanel(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		bottom.setBorder(new TitledBorder(LangRoAll.actiuni));

		g.fill = GridBagConstraints.BOTH;
		g.anchor = GridBagConstraints.CENTER;
		g.insets = insets;
		g.weightx = 1;
		g.weighty = 1;
		g.gridx = 0;
		g.gridy = 0;
		g.gridheight = 5;
		// kp is created here, after initButtons, which is fine because the handlers read it only
		// when clicked.
		kp = new VirtualKeypad2(VpConfig.getInstance().touchSelectorFontSize, true);
		bottom.add(kp, g);
		g.gridheight = 1;
		g.gridx = 1;
		g.gridy = 0;
		if (freeButton0 != null) {
			bottom.add(freeButton0);
			g.gridy++;
		}
		bottom.add(marcaj, g);
		g.gridy++;
		bottom.add(mare, g);
		g.gridy++;
		bottom.add(nota, g);
		g.gridy++;
		bottom.add(incasat, g);
		g.gridy++;
		bottom.add(plan, g);
		g.gridy = 0;
		g.gridx = 2;
		bottom.add(platouButton, g);
		g.gridy++;
		bottom.add(servireButton, g);
		g.gridy++;
		bottom.add(optiuni, g);

		if (free1 != null) {
			g.gridy++;
			bottom.add(free1, g);
		}
		if (free2 != null) {
			g.gridy++;
			bottom.add(free2, g);
		}

		g.gridy++;
		bottom.add(logout, g);

		if (VpConfig.getInstance().showMeniuButton) {
			g.gridy++;
			bottom.add(meniu, g);
		}
		return bottom;
	}

	protected String getDetaliiLipsaString() {
		return LangRoAll.nuAtiCompletatDetalii;
	}

	public String getMeseName() {
		return LangRoAll.mese;
	}

	/**
	 * Drops every unsent product and clears the pre-order table and total.
	 */
	public void golestePreorder() {
		preorderTm.clear();
		preSales.clear();
		refreshPreOrderSales();
		updateTotalPreorder();
	}

	/**
	 * Selects the last row so the newest sale is in view.
	 */
	protected void scrollOrderJTable() {
		orderJTable.changeSelection(orderJTable.getRowCount() - 1, 0, false, false);
	}

	/**
	 * Builds the options popup each time it opens, so items reflect the current order, table and
	 * transfer state. Most items follow the same rule: when a password flag is on, an admin login
	 * must succeed before the action runs.
	 */
	protected JPopupMenu buildOptiuniPopup() {
		final TouchOrder2 parent = this;
		JPopupMenu menu = new JPopupMenu();
		Font f = new Font(null, Font.BOLD, config.touchKeypadFontSize + 6);
		// Any exception while building is logged, and the items added up to that point are still
		// returned.
		try {
			if (VpConfig.getInstance().showProtocolButton) {
				JMenuItem protocol = new JMenuItem(LangRoAll.protocol);
				protocol.setFont(f);
				menu.add(protocol);
				protocol.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						User user = null;
						if (config.passwordForProtocol) {
							user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
						}

						if (user != null || !config.passwordForProtocol) {
							createOrderIfNull();
							// The protocol flag flips only before the bill; it is stored through
							// RestLogic and mirrored on the order object for setPromotionText.
							if (!order.isLaPlata() && !order.isIncasat()) {
								boolean protocol = !order.isProtocol();
								logic.setProtocolForOrder(order, protocol);
								order.setProtocol(protocol);
								setPromotionText();
							}
						}
					}
				});
			}

			if (VpConfig.getInstance().showTipsButton) {
				JMenuItem tips = new JMenuItem(LangRoAll.tips);
				tips.setFont(f);
				menu.add(tips);
				tips.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (order != null) {
							// computeTipsForOrder returns the current tips, or -1 and -2 for the
							// two product-code errors shown below.
							float currentTips = logic.computeTipsForOrder(order);
							if (currentTips >= 0) {
								String amount = DialogUtils.inputDialog(parent, Utils.getString2Decimals(currentTips), LangRoAll.totalTips);
								if (Validators.correctFloat(amount)) {
									float tips = Float.parseFloat(amount);
									logic.setTipsToOrder(order, tips, null);
									// After tips are set the order rows are reloaded for the
									// current clientIndex.
									Vector preSales = logic.getSales(order.getId(), true, -1, new ScreenSaleInterface(), clientIndex);
									orderTm.updateTable(preSales);
									updateOrderTotal();
								} else {
									DialogUtils.errorDialog(parent, LangRoAll.valoareIncorecta, LangRoAll.nuPotContinua);
								}
							} else if (currentTips == -1) {
								DialogUtils.errorDialog(parent, LangRoAll.completatiCodProdusTips, LangRoAll.nuPotContinua);
							} else if (currentTips == -2) {
								DialogUtils.errorDialog(parent, LangRoAll.codProdusTipsIncorect, LangRoAll.nuPotContinua);
							}
						} else {
							DialogUtils.errorDialog(parent, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
						}
					}
				});
			}

			// Shown only when the cash register reports numerarInputReady.
			if (logic.getCashRegister().numerarInputReady()) {
				JMenuItem incarcaCasa = new JMenuItem(LangRoAll.incarcaCasa);
				menu.add(incarcaCasa);
				incarcaCasa.setFont(f);
				incarcaCasa.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						String amount = DialogUtils.inputDialog(parent, "0", LangRoAll.valoareIncarcaCasa);
						if (Validators.correctFloat(amount)) {
							float f = Float.parseFloat(amount);
							logic.introduNumerar(f);
						} else {
							DialogUtils.errorDialog(parent, LangRoAll.valoareIncorecta, LangRoAll.nuPotContinua);
						}
					}
				});
			}

			// Runs forceEcrTotal on the cash register with no further input.
			JMenuItem totalCasa = new JMenuItem(LangRoAll.totalCasaMarcat);
			menu.add(totalCasa);
			totalCasa.setFont(f);
			totalCasa.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					logic.forceEcrTotal();
				}
			});

			JMenuItem recalculeazaNota = new JMenuItem(LangRoAll.recalculeazaNota);
			menu.add(recalculeazaNota);
			recalculeazaNota.setFont(f);
			recalculeazaNota.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (order == null) {
						return;
					}
					recomputePrices();
				}
			});

			// Proforma and intermediate bills pass order and table directly, even when order is
			// null.
			if (VpConfig.getInstance().showProformaButton) {
				JMenuItem proforma = new JMenuItem(LangRoAll.proforma);
				menu.add(proforma);
				proforma.setFont(f);
				proforma.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						User user = null;
						if (config.passwordForProforma) {
							user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
						}

						if (user != null || !config.passwordForProforma) {
							logic.notaProforma(order, table, null);
						}
					}
				});
			}

			if (VpConfig.getInstance().showIntermediaraButton) {
				JMenuItem intermediara = new JMenuItem(LangRoAll.intermediara);
				menu.add(intermediara);
				intermediara.setFont(f);
				intermediara.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						User user = null;
						if (config.passwordForIntermediara) {
							user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
						}

						if (user != null || !config.passwordForIntermediara) {
							logic.notaIntermediara(order, table, null);
						}
					}
				});
			}

			if (VpConfig.getInstance().showFacturaButton) {
				JMenuItem factura = new JMenuItem(LangRoAll.factura);
				menu.add(factura);
				factura.setFont(f);
				factura.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (order != null) {
							if (order.getIdClient() > 0) {
								Vector factura = new Vector();

								Hashtable crt = new Hashtable();
								// The criteria hashtable selects the bill lines for this order id,
								// which become the invoice contents.
								crt.put("id_order_key", order.getId());
								factura = logic.getNote(crt, true, 1);

								User emitent = waiter;
								// With touch2FacturaRequestEmitent a waiter login picks the
								// issuer; cancelling it stops the invoice.
								if (config.touch2FacturaRequestEmitent) {
									emitent = UsersLogic.getInstance().requestWaiterLogin(GuiUtils.currentFrame, true, true);
								}

								if (emitent != null) {
									new AddFacturaDialog(true, parent, factura, order.getIdClient(), emitent);
								}
							} else {
								DialogUtils.errorDialog(parent, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
							}
						} else {
							DialogUtils.errorDialog(parent, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
						}
					}
				});
			}

			if (VpConfig.getInstance().showClientButton) {
				JMenuItem client = new JMenuItem(LangRoAll.client);
				client.setFont(f);
				menu.add(client);

				// Supplies the person and company edit panels to ClientEditDialog.
				final ClientEditPanelProvider cep = new ClientEditPanelProvider() {
					public PersFizicaAddEditPanel getPfPanel() {
						return new PersFizicaAddEditPanel();
					}

					public PersJuridicaAddEditPanel getPjPanel() {
						return new PersJuridicaAddEditPanel();
					}
				};

				client.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						createOrderIfNull();
						ClientSelectDialog csd = new ClientSelectDialog(GuiUtils.currentFrame);
						int idClient = csd.getSelected1();
						Client sc = csd.getSelectedClient1();

						// A chosen client may still be opened for editing. When none is chosen but
						// adding was requested, a new client is created, and the confirmation
						// decides between a person (yes) and a company (no).
						if (idClient != -1) {
							if (csd.isMustEdit1() || config.showClientEditDialogAtClientSelection) {
								new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), sc, sc instanceof ClientPersJuridica, cep);
							}
						} else if (csd.isMustAdd1()) {
							boolean contactPerson = DialogUtils.confirmDialog(parent, LangRoAll.adaugamPersFizica, LangRoAll.persFizicaJuridica);
							idClient = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), null, !contactPerson, cep).getClientId();
						}

						// Runs even when no client was picked, so idClient -1 is passed to
						// setClientForOrder.
						logic.setClientForOrder(order, idClient, csd.getSelectedAdresa());
						setClientText();
						// After a client is set, rewards available for this order total are
						// listed.
						if (idClient != -1) {
							float total = logic.getTotal(order);
							Vector results = logic.getPremiiForClient(idClient, total);
							if (results.size() > 0) {
								String msg = Utils.getStringForJDialogList(LangRoAll.premiiPosibile, "", results);
								DialogUtils.okDialog(parent, msg, LangRoAll.premiiPosibile);
							}
						}
					}
				});
			}

			if (VpConfig.getInstance().showFidelitateButton) {
				JMenuItem fidelitate = new JMenuItem(LangRoAll.fidelitate);
				fidelitate.setFont(f);
				menu.add(fidelitate);
				fidelitate.addActionListener(new LoyaltyCardListener(this, parent));
			}

			if (VpConfig.getInstance().showPromoButton) {
				JMenuItem promo = new JMenuItem(LangRoAll.promotie);
				promo.setFont(f);
				menu.add(promo);
				promo.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						User user = null;
						if (config.passwordForPromo) {
							user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
						}

						if (user != null || !config.passwordForPromo) {
							createOrderIfNull();
							// Promotions change only before the bill; the selection is stored and
							// mirrored on the order for the label.
							if (!order.isLaPlata() && !order.isIncasat()) {
								Vector fidelitatePromotions = PromotionLogic.getInstance().getFidelitatePromotions();
								if (fidelitatePromotions.size() > 0) {
									PromotiiDialog pd = new PromotiiDialog(4, fidelitatePromotions);
									int selected = pd.getSelected();
									logic.setPromotionForOrder(order, selected);

									order.setIdPromotie(selected);
									setPromotionText();
								}
							}
						}
					}
				});
			}

			// Opens the split dialog, then reloads rows and total and picks the tab for the order.
			JMenuItem imparteNota = new JMenuItem(LangRoAll.imparteNota);
			imparteNota.setFont(f);
			if (VpConfig.getInstance().imparteNotaEnabled) {
				menu.add(imparteNota);
				imparteNota.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (order == null) {
							return;
						}
						User user = null;
						if (config.passwordForSeparaProduse) {
							user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
						}
						if (user != null || !config.passwordForSeparaProduse) {
							if (order != null) {
								new SeparaProduseDialog(logic, table);
								refreshOrderSales();
								updateOrderTotal();
								changeTabs(order);
								scrollOrderJTable();
							}
						}
					}
				});
			}

			if (showTransferButton) {
				JMenuItem transfer = new JMenuItem(transferSource == null ? transferString : transferStringStop);
				transfer.setFont(f);
				menu.add(transfer);
				transfer.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// First press: checks permission and the bill state, remembers this table
						// and goes to the tables plan. Second press, made from the destination
						// table, runs the transfer.
						if (transferSource == null) { // prima apasare
							User user = null;
							if (config.passwordForTransfer) {
								user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
							}
							if (order != null && (order.isLaPlata() || order.isIncasat())) {
								if (!config.allowTransferAfterNota) {
									DialogUtils.errorDialog(parent, LangRoAll.nuPutetiEfectuaTransferDupaNota, LangRoAll.nuPotContinua);
									return;
								}
							}
							if (user != null || !config.passwordForTransfer) {
								if (order != null) {
									transferSource = table;
									goToMese();
								}
							}
						} else { // a doua apasare
							// Source and destination must differ.
							if (table.getId().equals(transferSource.getId())) {
								DialogUtils.errorDialog(parent, LangRoAll.acceasiMasa, LangRoAll.nuPotContinua);
								return;
							}
							createOrderIfNull();

							// Both the order open at transferSource and the current order are
							// checked against allowTransferAfterNota.
							Order oDest = logic.getOpenOrderAtTable(transferSource);
							if (oDest != null && (oDest.isLaPlata() || oDest.isIncasat())) {
								if (!config.allowTransferAfterNota) {
									DialogUtils.errorDialog(parent, LangRoAll.masa + " " + transferSource.getLabel() + " " + LangRoAll.laPlata, LangRoAll.nuPotContinua);
									return;
								}
							}

							if (order != null && (order.isLaPlata() || order.isIncasat())) {
								if (!config.allowTransferAfterNota) {
									DialogUtils.errorDialog(parent, LangRoAll.masa + " " + table.getLabel() + " " + LangRoAll.laPlata, LangRoAll.nuPotContinua);
									return;
								}
							}

							// After the dialog the mark is cleared and this table's order is
							// reloaded.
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

			if (showNumarPersoaneButton) {
				JMenuItem numarPersoane = new JMenuItem(LangRoAll.numarPersoane);
				numarPersoane.setFont(f);
				menu.add(numarPersoane);
				numarPersoane.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (order == null) {
							return;
						}

						int count = orderTm.getRowCount();
						if (count == 0) {
							DialogUtils.errorDialog(parent, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
							return;
						}

						// Only an integer keypad value sets the persons count; otherwise the click
						// does nothing.
						if (Validators.correctInteger(kp.getValueS())) {
							int nrPers = (int) kp.getValue();
							logic.setNrPersoaneToOrder(order, nrPers);
							kp.reset();
						}
					}
				});
			}

			// One item per account type, each charging that account for the order's client.
			if (VpConfig.getInstance().showIncarcaContButtons) {
				Vector conturi = ClientLogic.getInstance().getAllConturi();

				for (int i = 0; i < conturi.size(); i++) {
					final TipCont cont = (TipCont) conturi.elementAt(i);
					JMenuItem incarcaContBtn = new JMenuItem(LangRoAll.incarca + " " + cont.getLabel());
					incarcaContBtn.setFont(f);
					menu.add(incarcaContBtn);

					incarcaContBtn.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if (order == null) {
								return;
							}
							// A client must be set on the order, meaning an id other than -1.
							if (order.getIdClient() != -1) {
								User user = null;
								if (config.passwordForIncarcareCont) {
									user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
									DialogUtils.okFocusEaterDialog("Alegeti suma de incarcat sau lasati liber daca ati gresit !!", LangRoAll.confirmare);
								}

								if (user != null || !config.passwordForIncarcareCont) {
									String value = "";
									// When the account has a product above 0, its current price is
									// offered as the default amount.
									if (cont.getProdusFictiv() > 0) {
										float price = logic.getPriceForProductCommit(cont.getProdusFictiv(), DateUtils.getCurrentTimestamp());
										value = Utils.getString2Decimals(price);
									}

									String s = DialogUtils.inputDialog(parent, value, LangRoAll.valoare);
									try {
										if (Validators.correctFloat(s)) {
											float amount = Float.parseFloat(s);
											ClientLogic.getInstance().adaugaTranzactieClient(cont.getId(), order.getIdClient(), amount, LangRoAll.alimentareCont);
											// A fiscal receipt is offered only for a positive
											// amount on an account with such a product.
											if (cont.getProdusFictiv() > 0 && amount > 0) {
												if (DialogUtils.confirmDialog(parent, LangRoAll.tiparimBonFiscal, LangRoAll.confirmare)) {
													RestLogic.getInstance().printBonFiscalAlimentareCont(cont.getProdusFictiv(), amount, table, waiter.getId(), order.getIdClient());
												}
											}

											setClientText();
										}
									} catch (NumberFormatException exc) {
										Logger.logException(this, exc);
									}
								}
							} else {
								DialogUtils.errorDialog(parent, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
							}
						}
					});

					incarcaContBtn.setFocusable(false);
				}
			}

			// The option string is split on '|'. Each integer code that matches a product gives a
			// menu item; other entries are skipped.
			if (VpConfig.getInstance().touch2BonFiscalLiberShowButton) {
				Vector codProduse = Utils.splitString(VpConfig.getInstance().touch2BonFiscalLiberOptions, '|');

				for (int i = 0; i < codProduse.size(); i++) {
					String s = (String) codProduse.elementAt(i);
					if (Validators.correctInteger(s)) {
						int cod = Integer.parseInt(s);
						final Product product = NomeclaturaLogic.getInstance().getProductByCod(cod);
						if (product != null) {
							JMenuItem bonFiscalLiber = new JMenuItem(LangRoAll.bonFiscal + " " + product.getName());
							bonFiscalLiber.setFont(f);
							menu.add(bonFiscalLiber);
							// The default price is read once when the popup is built, not on each
							// click.
							final String default_ = Utils.getString2Decimals(logic.getPriceForProductCommit(product.getId()));

							bonFiscalLiber.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									String amount = DialogUtils.inputDialog(parent, default_, LangRoAll.valoare);
									if (Validators.correctFloat(amount)) {
										float f = Float.parseFloat(amount);
										RestLogic.getInstance().printBonFiscalLiber(product, f, waiter);
									} else {
										DialogUtils.errorDialog(parent, LangRoAll.valoareIncorecta, LangRoAll.nuPotContinua);
									}
								}
							});
							bonFiscalLiber.setFocusable(false);
						}
					}
				}
			}

			// The table's location type decides the extra items: type 2 with showHotelButtons
			// gives card association, type 1 gives change waiter and the hotel items.
			Location l = logic.getLocationById(table.getIdLocatie());

			if (l.getTip() == 2 && VpConfig.getInstance().showHotelButtons) { // locatie de tip hotel
				JMenuItem asociereCard = new JMenuItem(LangRoAll.asociereCard);
				asociereCard.setFont(f);
				menu.add(asociereCard);
				asociereCard.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						User user = null;
						if (config.hotelPasswordForAsociereCard) {
							user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
						}

						if (user != null || !config.hotelPasswordForAsociereCard) {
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
			} else if (l.getTip() == 1) {
				if (showSchimbaOspatarButton) {
					JMenuItem schimbaOspatar = new JMenuItem(LangRoAll.schimbaOspatar);
					schimbaOspatar.setFont(f);
					menu.add(schimbaOspatar);
					schimbaOspatar.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if (order == null) {
								return;
							}
							if (!DialogUtils.confirmDialog(parent, LangRoAll.schimbamOspatarul, LangRoAll.confirmare)) {
								return;
							}

							Vector waiters = logic.getWaiters();
							User user = null;
							if (config.passwordForSchimbareOspatar) {
								user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
							}

							if (user != null || !config.passwordForSchimbareOspatar) {
								// The waiter can change only before the bill unless
								// allowSchimbareOspatarAfterNota is set; afterwards the screen
								// returns to the tables plan.
								if (VpConfig.getInstance().allowSchimbareOspatarAfterNota || (!order.isLaPlata() && !order.isIncasat())) {
									if (waiters.size() > 0) {
										ChooseUserDialog cud = new ChooseUserDialog(4, waiters);
										int selected = cud.getSelected();
										logic.setUserToOrder(selected, order);
										goToMese();
									}
								}
							}
						}
					});
				}

				if (logic.isHotelEnabled()) {
					JMenuItem printCoduriCamere = new JMenuItem(LangRoAll.printCoduriCamere);
					printCoduriCamere.setFont(f);
					menu.add(printCoduriCamere);

					printCoduriCamere.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							User user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
							if (user != null) {
								logic.printCoduriForTables();
							}
						}
					});
				}

				if (logic.isHotelEnabled()) {
					JMenuItem plataLaCazare = new JMenuItem(LangRoAll.plataLaCazare);
					plataLaCazare.setFont(f);
					menu.add(plataLaCazare);
					plataLaCazare.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if (order == null) {
								return;
							}

							int count = orderTm.getRowCount();
							if (count == 0) {
								DialogUtils.errorDialog(parent, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
								return;
							}

							// Room charging needs a non-empty order with every product sent.
							if (preSales.size() > 0) {
								DialogUtils.errorDialog(parent, LangRoAll.existaProdNemarcate, LangRoAll.marcatiSauStergeti);
								selectAllClientIndex();
								tabs.setSelectedIndex(0);
								return;
							}

							User user = null;
							if (config.hotelPasswordForTransferLaCamera) {
								user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
							}

							if (user != null || !config.hotelPasswordForTransferLaCamera) {
								CardInputDialog dialog = new CardInputDialog(GuiUtils.currentFrame, true, VpConfig.getInstance().hotelCodCamereLength);
								dialog.setVisible(true);
								main.requestFocus();
								String cod = dialog.getCodAutentificare();
								if (Validators.correctString(cod)) {
									Table t = logic.getTableByCodAutentificare(cod);
									if (t != null) {
										Location l = logic.getLocationById(t.getIdLocatie());

										String loc = l.getName();

										if (DialogUtils.confirmDialog(parent, LangRoAll.transferamNotaLa + " \"" + loc + "-" + t.getLabel() + "\"", LangRoAll.confirmare)) {
											// After a successful transfer to the room, the bill is
											// issued if not yet done and the order is then cashed,
											// both by button clicks.
											if (logic.transferMasaLaHotel(parent, orderTm.getTotal(), t, order, null, -1)) {
												if (!order.isLaPlata() && !order.isIncasat()) {
													nota.doClick();
												}
												incasat.doClick();
											}
										} else {
											DialogUtils.errorDialog(parent, LangRoAll.operatieEsuata, LangRoAll.operatieEsuata);
											return;
										}
									} else {
										DialogUtils.errorDialog(parent, LangRoAll.codIncorect, LangRoAll.nuPotContinua);
									}
								}
							}
						}
					});
				}
			}

			if (VpConfig.getInstance().showDetaliiNota) {
				JMenuItem mi = getDetaliiNotaMenuItem(parent);
				mi.setFont(f);
				menu.add(mi);
			}

			// Each of these items is added only when its VpConfig flag is set.
			if (VpConfig.getInstance().keysShowIncarcaVanzariButton) {
				JMenuItem incarcaVanzari = new JMenuItem("Incarca vanzari din XML");
				incarcaVanzari.addActionListener(new XmlImportListener(this, parent));
				incarcaVanzari.setFont(f);
				menu.add(incarcaVanzari);
			}

			if (VpConfig.getInstance().touchOrder2ShowTotalIncasari) {
				JMenuItem totalIncasari = new JMenuItem("Total incasari");
				totalIncasari.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent actionEvent) {
						float total = RestLogic.getInstance().getTotalIncasariZiuaInCurs();
						DialogUtils.okDialog(parent, Utils.getString2Decimals(total), "TOTAL");
					}
				});
				totalIncasari.setFont(f);
				menu.add(totalIncasari);
			}

			if (VpConfig.getInstance().bonFiscalPrintCodFiscal) {
				JMenuItem codFiscal = new JMenuItem("Cod Fiscal");
				codFiscal.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent actionEvent) {
						if (order == null) {
							DialogUtils.errorDialog(parent, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
							return;
						}
						// The code is set only on the order object here; no RestLogic call
						// follows, which the warning dialog reflects.
						String cod = DialogUtils.inputDialog(parent, order.getSimpleCodFiscal(), "Introduceti codul fiscal, cu RO unde e cazul");
						order.setSimpleCodFiscal(cod);
						DialogUtils.okDialog(parent, "Tipariti bonul fiscal IMEDIAT, daca iesiti de pe masa trebuie introdus codul fiscal din nou !!", "ATENTIE");
					}
				});
				codFiscal.setFont(f);
				menu.add(codFiscal);
			}
		} catch (Exception e) {
			Logger.logException(this, e);
		}

		return menu;
	}

	/**
	 * Edits the order's details text, creating the order if needed. A non-null result is stored,
	 * and the table is then reloaded from its open order to show the change.
	 */
	protected JMenuItem getDetaliiNotaMenuItem(final Component parent) {
		JMenuItem mi = new JMenuItem(LangRoAll.detaliiNota);
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				createOrderIfNull();

				String detalii = order.getDetalii();
				if (detalii == null) {
					detalii = "";
				}

				String s = DialogUtils.inputDialog(parent, detalii, LangRoAll.detaliiNota);
				if (s != null) {
					order.setDetalii(s);
					logic.setDetalii(order);
				}

				Order o = RestLogic.getInstance().getOpenOrderAtTable(table);
				if (o != null) {
					User u = UsersLogic.getInstance().getUserById(o.getUser());
					setTable(table, u, o);
				} else {
					setTable(table, waiter, null);
				}
			}
		});
		return mi;
	}

	/**
	 * Loads a table into the screen. It stores the order, waiter and table, turns the plateau off
	 * and reads the highest plateau id. It then picks the tab, fills the labels and buttons,
	 * refreshes the quick bar and shows all clients.
	 */
	public void setTable(Table t, User u, Order o) {
		order = o;
		waiter = u;
		table = t;

		platou = false;
		// -1 makes getPlatouButton load the order's maximum when no order exists yet.
		platouId = -1;
		if (order != null) {
			platouId = logic.getMaxPlatouIdForOrder(order);
		}

		setPlatouButtonText();

		changeTabs(order);
		setFields(table, u);
		scrollOrderJTable();

		if (VpConfig.getInstance().touch2ShowQuickTableBar) {
			refreshQuickTable();
		}

		selectAllClientIndex();
	}

	/**
	 * The order tab is shown when an order exists, otherwise the pre-order tab.
	 */
	protected void changeTabs(Order o) {
		if (o != null) {
			tabs.setSelectedIndex(1);
		} else {
			tabs.setSelectedIndex(0);
		}
	}

	/**
	 * Clears the payment labels, then enables buttons by state. At payment or cashed, incasat is
	 * enabled and marcaj is disabled unless allowMarcajAfterNota is set; otherwise marcaj is on
	 * and incasat off. With no order the order table is emptied.
	 */
	protected void setFields(Table t, User u) {
		TipPlataProvider.getInstance().cleanPlatiLabel();
		tableText.setText(t.getLabel());
		ospatarText.setText(u.getLogin());
		this.table = t;
		this.waiter = u;
		if (order != null) {
			if (order.isLaPlata() || order.isIncasat()) {
				incasat.setEnabled(true);
				if (!config.allowMarcajAfterNota) {
					marcaj.setEnabled(false);
				}
			} else {
				incasat.setEnabled(false);
				marcaj.setEnabled(true);
			}
			refreshOrderSales();

			Vector plati = logic.getPlatiForOrder(order.getId(), clientIndex);
			TipPlataProvider.getInstance().updatePlatiLabels(plati, op);
		} else {
			incasat.setEnabled(false);
			marcaj.setEnabled(true);
			orderTm.clear();
		}
		updateOrderTotal();
		setPromotionText();
		setClientText();
	}

	/**
	 * Filters preSales by clientIndex: -1 shows all, 0 shows sales with index 0 or below, any
	 * other value only that client's. Example: with clientIndex 2, sales of clients 1, 2, 2 show
	 * two rows.
	 */
	protected void refreshPreOrderSales() {
		Vector vn = new Vector();

		Iterator it = preSales.iterator();
		while (it.hasNext()) {
			Sale sale = (Sale) it.next();
			switch (clientIndex) {
			case -1: // toti
				vn.add(sale);
				break;
			case 0: // comanda completa
				if (sale.getClientIndex() <= 0) {
					vn.add(sale);
				}
				break;
			default:
				if (sale.getClientIndex() == clientIndex) {
					vn.add(sale);
				}
			}
		}
		preorderTm.updateTable(vn);
		preorderTm.fireTableDataChanged();
	}

	/**
	 * Reads the saved sales for the current clientIndex. It requires a non-null order.
	 */
	protected void refreshOrderSales() {
		orderTm.updateTable(logic.getSales(order.getId(), true, -1, new ScreenSaleInterface(), clientIndex));
	}

	/**
	 * The total label follows the visible rows, and the payment labels are redrawn for the same
	 * client.
	 */
	protected void updateOrderTotal() {
		String total = Utils.getString2Decimals(orderTm.getTotal());
		totalOrder.setText(total);

		if (order != null) {
			Vector plati = logic.getPlatiForOrder(order.getId(), clientIndex);
			TipPlataProvider.getInstance().updatePlatiLabels(plati, op);
		}
	}

	/**
	 * A protocol order always shows the protocol label instead of the promotion name.
	 */
	public void setPromotionText() {
		if (order != null) {
			Promotion p = PromotionLogic.getInstance().getPromotionById(order.getIdPromotie());
			if (p != null) {
				String promotion = p.getLabel();
				promoText.setText(promotion);
			} else {
				promoText.setText("");
			}
		} else {
			promoText.setText("");
		}

		if (order != null && order.isProtocol()) {
			promoText.setText(LangRoAll.protocol);
		}
	}

	/**
	 * The client label adds the account details from ClientLogic.
	 */
	public void setClientText() {
		if (order != null) {
			Client c = ClientLogic.getInstance().getClientById(order.getIdClient());
			if (c != null) {
				String client = c.toString() + " " + ClientLogic.getInstance().getDetaliiConturi(c.getId());
				clientText.setText(client);
			} else {
				clientText.setText("");
			}
		} else {
			clientText.setText("");
		}
	}

	/**
	 * In controller mode or for a team user, leaving means logging out; otherwise the tables plan
	 * opens.
	 */
	protected void goToMese() {
		idServire = -1;
		if (TouchMain2.controllerMode) {
			logout();
		} else {
			boolean team = UsersLogic.getInstance().isTeam(waiter.getId());
			if (team) {
				logout();
			} else {
				main.plan(order);
			}
		}
	}

	/**
	 * Clears the serving and transfer state before handing the order to the main window.
	 */
	protected void logout() {
		idServire = -1;
		transferSource = null;
		main.logout(order);
	}

	/**
	 * Closes the order after an optional admin login. When the fiscal receipt was not printed at
	 * nota, the cash register must accept the payments and the receipt is printed here. The screen
	 * is then reset with no order.
	 */
	protected void incasat(boolean finRespect) {
		boolean ok = false;

		if (config.passwordForIncasat) {
			User u = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
			if (u != null) {
				ok = true;
			} else {
				ok = false;
			}
		} else {
			ok = true;
		}

		if (!ok) {
			return;
		}

		// Example: with bonFiscalAtNota false, payments the register rejects stop cashing with an
		// error, and the order stays open.
		if (!config.bonFiscalAtNota) {
			if (!logic.cashRegisterLikesPlati(order)) {
				DialogUtils.errorDialog(this, LangRoAll.casaMarcatUnModPlata, LangRoAll.nuPotContinua);
				return;
			}

			logic.printBonFiscalSeparat(order, finRespect);
		}

		logic.closeOrder(order);

		marcaj.setEnabled(true);
		incasat.setEnabled(false);
		// With order null, the next product added through marcaj creates a new order at this
		// table.
		order = null;
		idServire = -1;
		TipPlataProvider.getInstance().cleanPlatiLabel();
		RestLogic.getInstance().switchAfisajClientOrderCommit(-1);

		// Refreshes the shortcut bar now that this table's order has been closed.
		refreshQuickTable();
	}

	/**
	 * Moves the order to payment and returns true. It returns false with no order, when the user
	 * refuses the value warning, or when the register rejects the payments at nota.
	 */
	protected boolean nota(boolean gotoMese, ActionEvent e) {

		if (order != null) {
			// notaMaxValue 0 or below disables the warning. Example: limit 500 and total 520 asks
			// to confirm.
			float notaMaxValue = VpConfig.getInstance().notaMaxValue;
			if (notaMaxValue > 0) {
				float total = RestLogic.computeTotalForSales(orderTm.getAllSales());
				if (total >= notaMaxValue) {
					if (!DialogUtils.confirmDialog(GuiUtils.currentFrame, "Valoare nota > " + notaMaxValue + " . Sunteti sigur ", LangRoAll.confirmare)) {
						return false;
					}
				}
			}

			// Without bonFiscalAtNota the flag stays true; with it, the click event decides.
			boolean f = true;
			if (config.bonFiscalAtNota) {
				f = GuiUtilsRest.getF(e);
			}
			boolean finRespect = logic.getFinRespectWithDocumentPlata(order, f);

			logic.laPlataOrder(order, table, finRespect, forcedPrinter);

			// At this point laPlataOrder has already run, so a rejection leaves the order at
			// payment without a fiscal receipt.
			if (config.bonFiscalAtNota) {
				if (!logic.cashRegisterLikesPlati(order)) {
					DialogUtils.errorDialog(this, LangRoAll.casaMarcatUnModPlata, LangRoAll.nuPotContinua);
					return false;
				}

				logic.printBonFiscalSeparat(order, finRespect);
			}

			if (!config.allowMarcajAfterNota) {
				marcaj.setEnabled(false);
			}

			incasat.setEnabled(true);

			// gotoMese hands off to the main window and may log out; otherwise the screen is
			// reloaded.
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

	/**
	 * Shows the chosen serving order's name in red, or the plain label when none is set.
	 */
	protected void setServireButtonText() {
		if (idServire != -1) {
			String servireName = logic.getOrdineServireName(idServire);
			servireButton.setText("<html>" + LangRoAll.servire + " <strong><font color=\"red\">" + servireName + "</font></strong></html>");
		} else {
			servireButton.setText("<html>" + LangRoAll.servire + "</br>&nbsp;</html>");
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
	 * Creates the order lazily through logic.newOrder, using the current table and waiter, which
	 * must be set.
	 */
	public Order createOrderIfNull() {
		if (order == null) {
			order = logic.newOrder(table.getId(), waiter.getId());
		}
		return order;
	}

	/**
	 * Returns part of one saved sale. With a password, the login dialog title temporarily shows
	 * the product and quantity and is then restored. An admin login, if made, becomes the user of
	 * the return, otherwise the waiter.
	 */
	protected void deleteSingleProduct(float decrement, Component parent, Sale s, int row) {
		User user = null;
		if (config.passwordForStergereRetur) {
			// LoginDialog.title is a static field, so the original value must be put back after
			// the login.
			String original = LoginDialog.title;
			LoginDialog.title = "-" + Utils.getString3Decimals(decrement) + " " + s.getProductName() + "?";
			user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
			LoginDialog.title = original;
		}

		if (user == null && config.passwordForStergereRetur) {
			DialogUtils.errorDialog(parent, LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
		} else {
			if (!DialogUtils.confirmDialog(parent, LangRoAll.retur + " " + Utils.getString3Decimals(decrement) + " \"" + s.getProductName() + "\"", LangRoAll.confirmare)) {
				return;
			}

			User u = waiter;
			if (user != null) {
				u = user;
			}
			logic.decrementSale(order, s, u, "", decrement, table, null);
			// A row whose marked quantity reaches 0 is removed from the table directly, without
			// reloading the order.
			if (s.getCantitateMarcata() == 0) {
				orderTm.removeTempSale(s, row);
			}
			orderTm.fireTableDataChanged();
			updateOrderTotal();
		}
	}

	/**
	 * Returns the same quantity from every sale of the plateau. Example: plateau 4 holding soup
	 * and bread with decrement 1 lowers both by 1. The order is then reloaded.
	 */
	protected void deleteAllPlateau(float decrement, Component parent, Sale s) {
		User user = null;
		if (config.passwordForStergereRetur) {
			String original = LoginDialog.title;
			LoginDialog.title = "-" + Utils.getString3Decimals(decrement) + " " + LangRoAll.platou + "?";
			user = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
			LoginDialog.title = original;
		}

		if (user == null && config.passwordForStergereRetur) {
			DialogUtils.errorDialog(parent, LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
		} else {
			if (!DialogUtils.confirmDialog(parent, LangRoAll.retur + " " + Utils.getString3Decimals(decrement) + " \"" + LangRoAll.platou + "\"", LangRoAll.confirmare)) {
				return;
			}

			User u = waiter;
			if (user != null) {
				u = user;
			}

			int pid = s.getIdPlatou();
			// Rows come from orderTm, so only sales loaded for the current clientIndex are
			// decremented.
			for (int i = 0; i < orderTm.getAllSales().size(); i++) {
				Sale si = (Sale) orderTm.getAllSales().elementAt(i);
				if (si.getIdPlatou() == pid) {
					logic.decrementSale(order, si, u, "", decrement, table, null);
				}
			}

			refreshOrderSales();
			orderTm.fireTableDataChanged();
			updateOrderTotal();
		}
	}

	// implementarea interfetei ScaleMessageConsumer
	public void readQuantity(float quantity) {
		// The value becomes the keypad number, so the next product tap uses it as the quantity.
		Logger.logDebug(this, "Received quantity: " + Utils.getString3Decimals(quantity));
		kp.setNumber(quantity);
	}
}
