/*
 * Implements the touch-screen order screen for one table, laid out as two tabs, a keypad with
 * action buttons, a three-level product selector and optional filter and quick-table rows. Lines
 * picked through the selector, the filter row or the meniu flow collect in tab 0
 * (pendingTableModel). commitOrder sends them, grouped by section, to restLogic.productsSold and
 * reloads tab 1 (orderTableModel) from restLogic.getSales; the nota and incasat buttons then take
 * the order through laPlataOrder and closeOrder. openTable must run before any action, since
 * handlers read currentTable and currentUser, while currentOrder stays null until ensureOrder
 * creates it. The keypad value, the platou flags, servireOrderIndex and the printer chosen for one
 * cycle are shared state that several handlers read and reset.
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
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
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
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.OptiuneProdus;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.base.Meniu;
import ro.ixsanix.restaurant.base.OptiuneMeniu;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Order;
import ro.ixsanix.restaurant.gui.MenuChooserDialog;
import ro.ixsanix.restaurant.gui.ModPreparareDialog;
import ro.ixsanix.restaurant.gui.PaymentEditor;
import ro.ixsanix.restaurant.gui.ProductChooserDialog;
import ro.ixsanix.restaurant.gui.ServeOrderDialog;
import ro.ixsanix.restaurant.gui.SplitOrderDialog;
import ro.ixsanix.restaurant.gui.TransferDialog;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.modules.scale.QuantityListener;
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
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.PlatiOperationsInterface;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.users.gui.ChooseUserDialog;

/**
 * Protected hooks (buildExtraButton1 to 3, getDetaliiPrompt, getMeseText, showOrderTab,
 * selectLastRow) and the show* flags let a subclass change buttons and texts; buildActionPanel
 * reads the hooks and flags once at construction, buildPopupMenu on every popup.
 */
public class TouchOrderPanel extends JPanel implements QuantityListener
{
	/**
	 * One Insets instance is shared by every GridBagConstraints in the panel, so all cells get the
	 * same 1-pixel gap.
	 */
	private Insets panelInsets = new Insets(1,1,1,1);

	public RestLogic restLogic;
	public TouchMain2 touchMain;
	public VpConfig config;

	protected JButton marcajButton;
	protected JButton incasatButton;
	protected JButton platouButton;
	protected JButton serviceButton;
	protected JButton notaButton;
	protected JButton addButton;

	/**
	 * Must be non-null; when it holds elements, level 0 of the selector shows only the sections
	 * returned by getSectiiInSet, and when empty it shows every section.
	 */
	private Vector sectionSet; // for displaying sections in selector

	private JTextField quantityField;
	private JTextField priceField;
	/**
	 * Read-only; its text is filled by fillStockFromProduct when focus leaves the product combo
	 * through the filter row's traversal policy.
	 */
	private JTextField stockField; //disponibil in magazin si blocat in alte comenzi

	private JPanel quickTablesPanel;

	/**
	 * Null means the table has no order yet; openTable sets it, ensureOrder creates it on demand,
	 * and payOrder sets it back to null after closeOrder.
	 */
	public Order currentOrder; // open order, may be closed
	protected Table currentTable;
	/**
	 * Non-null only between the two steps of a transfer: it holds the source table while the user
	 * goes to the destination table; cleared after TransferDialog and by returnToTableMap.
	 */
	protected Table transferTable;

	protected User currentUser;
	/**
	 * Number given to lines while a platou is active. openTable sets it to the order's highest
	 * platou id, or -1 with no order; each platou start increments it, so an order whose highest
	 * id is 2 gets 3 for the next platou.
	 */
	private int platouIndex = 0;

	/**
	 * Id chosen in the servire dialog, or -1 for none; it is stamped on every line built by
	 * addProductWithPrice until marcaj, nota, pay or leaving the table resets it.
	 */
	private int servireOrderIndex = -1;

	/**
	 * While true, addProductWithPrice tags new lines with platouIndex; while false it passes -1.
	 */
	protected boolean platouActive;

	private JLabel userLabel;
	private JLabel tableLabel;
	private JLabel promotionLabel;
	private JLabel clientLabel;

	private JLabel orderTotalLabel;
	private JLabel pendingTotalLabel;

	private XComboBox productCombo;

	private PlatiOperationsInterface platiOperations;

	protected OrderLinesTableModel orderTableModel;
	protected OrderLinesTableModel pendingTableModel;

	/**
	 * HTML labels for buttons and menu items; the transfer item shows transferText or aiciText
	 * depending on whether transferTable was set when the popup was built.
	 */
	protected final String transferText = "<html><center>"+LangRoAll.transfera+"</center></html>";
	protected final String aiciText = "<html><center><strong><font color=\"red\">"+LangRoAll.aici+"</font></strong></center></html>";
	private final String platouStartText = "<html><center>"+LangRoAll.platouStart+"</center></html>";
	private final String platouEndText = "<html><center><strong><font color=\"red\">"+LangRoAll.platouGata+"</font></strong></center></html>";

	/**
	 * Shared numeric entry read by many actions: a positive value becomes a quantity, a return
	 * amount, a price, a payment or a person count, and each consumer calls reset so the value is
	 * used once.
	 */
	private VirtualKeypad2 keypad;
	private int scrollWidth = 500;
	private int scrollHeight = 200;

	private JTable pendingTable;
	private JTable orderTable;
	private JTabbedPane tabbedPane;

	/**
	 * Null until a selection dialog picks one; commitOrder clears it unless asked to hold it, and
	 * the nota handler clears it at its end, so a choice lasts one marcaj or one nota cycle.
	 */
	private AbstractPrinter printer = null;
	/**
	 * When true, every added line triggers the marcaj button at once, so lines go to production
	 * one by one.
	 */
	private boolean printOnMarcaj = false;
	/**
	 * Set during the meniu flow so that commitOrder, possibly run per line by printOnMarcaj, does
	 * not end the platou that groups the menu's lines.
	 */
	private boolean meniuRunning = false;
	/**
	 * When false, a return of a platou line in the order tab goes through returnSale for that
	 * single line instead of returnPlatou.
	 */
	private boolean returAllowed = true;
	protected boolean showTransferButton = true;
	protected boolean showPlatouCountButton = true;
	protected boolean showWaiterButton = true;

	/**
	 * Builds the whole layout at once; currentTable is still null here, so refreshQuickTables
	 * returns early until openTable is called.
	 */
	public TouchOrderPanel(RestLogic restLogic, TouchMain2 touchMain, VpConfig config, Vector sectionSet,
						   boolean printOnMarcaj, boolean returAllowed)
	{
		this.restLogic = restLogic;
		this.touchMain = touchMain;
		this.config = config;
		this.sectionSet = sectionSet;
		this.printOnMarcaj = printOnMarcaj;
		this.returAllowed = returAllowed;
		initLayout();
	}

	public Order getOrder()
	{
		return currentOrder;
	}

	/**
	 * Rows from top: the info bar over two columns; the tabbed pane with the action panel to its
	 * right; the optional filter row; the selector; a filler label; the optional quick-table bar.
	 */
	private void initLayout()
	{
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = panelInsets;
		c.weightx = 1;
		c.weighty = 0;
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2; //2 columns

		add(buildInfoBar(), c);
		c.gridx = 0;
		c.gridy++;
		c.gridwidth = 1;

		tabbedPane = new JTabbedPane();
		// Tab order matters: index 0 is the pending tab and index 1 the order tab, and
		// setSelectedIndex(0) and setSelectedIndex(1) are used with that meaning throughout the
		// class.
		tabbedPane.add(buildPendingPanel(), LangRoAll.precomanda);
		tabbedPane.add(buildOrderPanel(), LangRoAll.comanda);

		add(tabbedPane, c);
		c.gridx++;
		// Weight 0 keeps the action panel at its preferred width so the tabbed pane takes the
		// extra horizontal space.
		c.weightx = 0;
		add(buildActionPanel(), c);
		c.gridy++;

		c.gridx = 0;
		c.weightx = 1;
		c.weighty = 0;
		c.gridwidth = 2; //2 columns
		if(config.touch2ShowProductsFilter)
		{
			add(buildProductFilter(), c);
			c.gridy++;
		}

		add(buildSelectorPanel(), c);
		c.gridy++;

		// Only the filler row gets vertical weight, so the rows above keep their preferred heights
		// and extra space gathers here.
		c.weighty = 1;
		add(new JLabel(""), c); //padding bottom

		if(VpConfig.getInstance().touch2ShowQuickTableBar)
		{
			c.weighty = 0;
			c.gridy++;
			add(buildQuickTableBar(), c);
		}
	}

	/**
	 * Returns the empty bar; its buttons are made by refreshQuickTables, which does nothing until
	 * a table has been opened.
	 */
	private JPanel buildQuickTableBar()
	{
		quickTablesPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = panelInsets;
		c.weightx = 0;
		c.weighty = 0;
		c.gridx = 0;
		c.gridy = 0;

		refreshQuickTables();

		return quickTablesPanel;
	}

	/**
	 * Rebuilds one button per table at the current table's location, sorted by name, with the
	 * current table coloured; openTable and payOrder call it. It returns early with no open table
	 * or when the bar was not built because its config flag was off.
	 */
	private void refreshQuickTables()
	{
		final TouchOrderPanel outer = this;
		if(currentTable == null || quickTablesPanel == null) return;

		int locationId = currentTable.getIdLocatie();
		Vector tables = RestLogic.getInstance().getTablesByLocationSortedByName(locationId);
		// With this flag on, updateQuickTableNames adjusts the tables' labels before the buttons
		// read them.
		if(VpConfig.getInstance().touch2QuickTableBarNameAsDetalii)
		{
			restLogic.updateQuickTableNames(tables);
		}

		// Removes the old buttons first so each refresh replaces the row instead of appending to
		// it.
		quickTablesPanel.removeAll();

		GridBagConstraints c = new GridBagConstraints();

		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = panelInsets;
		c.gridx = 0;
		c.gridy = 0;

		for(int i=0; i<tables.size(); i++)
		{
			final Table table = (Table) tables.elementAt(i);
			JButton button = new JButton(table.getLabel());
			button.setFont(new Font(null, Font.BOLD, VpConfig.getInstance().touch2TotalFontSize));
			if(table.equals(currentTable))
			{
				button.setBackground(Color.GREEN);
				button.setForeground(Color.RED);
			}

			button.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Switching tables is refused while unsent lines exist, since opening another
					// table would replace the pending list; tab 0 is shown so they can be sent or
					// removed.
					if(pendingTableModel.getRowCount() > 0)
					{
						DialogUtils.errorDialog(outer, LangRoAll.existaProdNemarcate, LangRoAll.marcatiSauStergeti);
						tabbedPane.setSelectedIndex(0);
						return;
					}

					//open table
					Order order = RestLogic.getInstance().getOpenOrderAtTable(table);
					// An occupied table may be opened only by the waiter who owns its order; a
					// match reopens it with that order, any other user gets an error.
					if(order != null) //masa ocupata
					{
						User waiter = UsersLogic.getInstance().getUserById(order.getUser());
						if(waiter.getId() != currentUser.getId()) //am comanda de la altcineva
						{
							DialogUtils.errorDialog(outer, LangRoAll.comandaDejaDeschisaDeAlt, LangRoAll.nuPotContinua);
							return;
						}

						openTable(table, waiter, order);
					}
					else
					{
						// A free table opens with the current user and no order; the order is
						// created later by ensureOrder, at the first marcaj for example.
						openTable(table, currentUser, null);
					}
				}
			});
			quickTablesPanel.add(button, c);
			c.gridx++;
		}

		quickTablesPanel.repaint();
	}

	/**
	 * Builds the keyboard entry row: product combo, optional stock and quantity, price and the add
	 * button. A custom traversal policy orders Tab from combo to quantity (if shown) to price (if
	 * editable) to add and back, and leaving the combo fills price and stock.
	 */
	private JPanel buildProductFilter()
	{
		// All three fields are created even when the quantity part is hidden, because the add
		// handler and the traversal policy read them; quantity then keeps the "1" set at the end.
		quantityField = new JTextField(5);
		priceField = new JTextField(10);
		stockField = new JTextField(10);

		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = panelInsets;
		c.weightx = 0;
		c.weighty = 0;
		c.gridx = 0;
		c.gridy = 0;

		p.add(new JLabel(LangRoAll.produs), c);
		c.weightx = 1;
		c.gridx++;

		boolean xComboSearch = Config.getInstance().getBoolean("XComboSearchInProduct");
		// The product list is fetched once, here, when the row is built.
		productCombo = new XComboBox(new FilterableComboBoxModel(NomeclaturaLogic.getInstance().getPowerSearchProducts(-1)), xComboSearch);
		// A 33-character prototype sets the combo width instead of measuring every product name.
		productCombo.setPrototypeDisplayValue("111111111111111111111111111111111");
		productCombo.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e)
			{
				// Selects the typed text on focus so a new search replaces the previous one.
				productCombo.selectAllText();
			}

			public void focusLost(FocusEvent e)
			{
			}
		});

		p.add(productCombo, c);

		c.weightx = 0;
		if(VpConfig.getInstance().touch2ShowProductsFilterQuantity)
		{
			c.gridx++;
			p.add(new JLabel(LangRoAll.totalDispBlocat), c);
			c.gridx++;
			p.add(stockField, c);
			stockField.setEditable(false);

			c.gridx++;
			p.add(new JLabel(LangRoAll.cantitate), c);
			c.gridx++;
			quantityField.addFocusListener(new FocusListener()
			{
				public void focusGained(FocusEvent e)
				{
					Utils.setSelectionForTextField(quantityField);
				}

				public void focusLost(FocusEvent e)
				{
				}
			});
			p.add(quantityField, c);
		}

		c.gridx++;
		p.add(new JLabel(LangRoAll.pret), c);
		c.gridx++;

		priceField.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e)
			{
				Utils.setSelectionForTextField(priceField);
			}

			public void focusLost(FocusEvent e)
			{
			}
		});

		// With price editing off the field is only filled by fillPriceFromProduct, and the add
		// handler still parses whatever text it holds.
		if(!VpConfig.getInstance().touch2ProductsFilterPriceEnabled)
		{
			priceField.setEditable(false);
		}
		p.add(priceField, c);
		c.gridx++;

		addButton = new JButton(LangRoAll.adauga);
		addButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Validates in the order product, quantity, price; each failure resets that field,
				// focuses it and returns without adding. For example quantity "abc" becomes "1"
				// with focus on the quantity field.
				Product product = (Product) productCombo.getSelectedItem();
				if(product == null)
				{
					productCombo.requestFocus();
					return;
				}

				String q = quantityField.getText();
				if(!Validators.correctFloat(q))
				{
					quantityField.setText("1");
					quantityField.requestFocus();
					return;
				}

				String s = priceField.getText();
				if(!Validators.correctFloat(s))
				{
					priceField.setText("");
					priceField.requestFocus();
					return;
				}
				float price = Float.parseFloat(s);

				float cant = Float.parseFloat(q);
				addProductWithPrice(product, cant, price, GuiUtils.currentFrame);

				// After adding, the row is cleared for the next entry, with quantity back to 1 and
				// focus on the combo.
				priceField.setText("");
				quantityField.setText("1");
				productCombo.clearAllText();
				productCombo.requestFocus();
			}
		});
		addButton.setMnemonic(KeyEvent.VK_A);
		p.add(addButton, c);

		FocusTraversalPolicy fPolicy = new FocusTraversalPolicy() {
			@Override
			public Component getComponentAfter(Container container, Component component) {

				// Focus sits on the combo's editor component, not the combo, so it is recognised
				// by its toString; filling price and stock here means they are computed when Tab
				// leaves the product field.
				if(component.toString().contains("ComboBoxEditor")) //focus is on products
				{
					fillPriceFromProduct();
					fillStockFromProduct();
					if(VpConfig.getInstance().touch2ShowProductsFilterQuantity)
					{
						return quantityField;
					}
					else
					{
						if(VpConfig.getInstance().touch2ProductsFilterPriceEnabled)
						{
							return priceField;
						}

						return addButton;
					}
				}
				else if(component.equals(quantityField))
				{
					if(VpConfig.getInstance().touch2ProductsFilterPriceEnabled)
					{
						return priceField;
					}
					else
					{
						return addButton; //skip price
					}
				}
				else if(component.equals(priceField))
				{
					return addButton;
				}
				else if(component.equals(addButton))
				{
					// Selects the price field's text while sending focus back to the combo.
					selectPriceText();
					return productCombo;
				}

				return getDefaultComponent(container); //if all else failed
			}

			@Override
			public Component getComponentBefore(Container container, Component component) {
				return null;
			}

			@Override
			public Component getFirstComponent(Container container) {
				return productCombo;
			}

			@Override
			public Component getLastComponent(Container container) {
				return addButton;
			}

			@Override
			public Component getDefaultComponent(Container container) {
				return productCombo;
			}
		};

		// Making the row a focus cycle root keeps Tab inside it under the policy above instead of
		// moving on to the rest of the panel.
		p.setFocusCycleRoot(true);
		p.setFocusTraversalPolicy(fPolicy);

		quantityField.setText("1");

		return p;
	}

	private void selectPriceText()
	{
		Utils.setSelectionForTextField(priceField);
	}

	private void fillPriceFromProduct()
	{
		// Fills the price with the product's price at the current timestamp, formatted to two
		// decimals; with nothing selected the field is left as it is.
		Product product = (Product) productCombo.getSelectedItem();
		if(product != null)
		{
			float currentPriceForProduct = RestLogic.getInstance().getPriceForProductCommit(product.getId(), DateUtils.getCurrentTimestamp());
			priceField.setText(Utils.getString2Decimals(currentPriceForProduct));
		}
	}

	private void fillStockFromProduct()
	{
		Product product = (Product) productCombo.getSelectedItem();
		if(product != null)
		{
			// The -1 argument is passed through to getStringDisponibilForMagazieAndStock
			// unchanged.
			String stockText = RestLogic.getInstance().getStringDisponibilForMagazieAndStock(product.getId(), -1);
			stockField.setText(stockText);
		}
	}

	/**
	 * Four red labels in one row (user, table, promotion, client) filled by refreshTableInfo,
	 * updatePromotionLabel and updateClientLabel. Each label is first added to this panel and then
	 * to p; a Swing component has one parent, so the second add moves it into p.
	 */
	private JPanel buildInfoBar()
	{
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = panelInsets;
		c.weightx = 1;
		c.weighty = 0;

		Font font = new Font(null, Font.BOLD, VpConfig.getInstance().touch2ClientFontSize);
		c.gridx = 0;
		c.gridy = 0;

		userLabel = new JLabel();
		add(userLabel, c);
		userLabel.setForeground(Color.RED);
		userLabel.setFont(font);
		p.add(userLabel, c);
		c.gridx++;

		tableLabel = new JLabel();
		add(tableLabel, c);
		tableLabel.setForeground(Color.RED);
		tableLabel.setFont(font);
		p.add(tableLabel, c);
		c.gridx++;

		promotionLabel = new JLabel();
		add(promotionLabel, c);
		promotionLabel.setForeground(Color.RED);
		promotionLabel.setFont(font);
		p.add(promotionLabel, c);
		c.gridx++;

		clientLabel = new JLabel();
		add(clientLabel, c);
		clientLabel.setForeground(Color.RED);
		clientLabel.setFont(font);
		p.add(clientLabel, c);

		return p;
	}

	/**
	 * Builds tab 0: a table of lines not yet sent, where pressing a cell acts by column (0
	 * servire, 1 preparation details, 2 reduce quantity, 3 price), with the pending total below
	 * it.
	 */
	private JPanel buildPendingPanel()
	{
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = panelInsets;
		c.weightx = 1;
		c.weighty = 1;
		c.gridx = 0;
		c.gridy = 0;

		pendingTableModel = new OrderLinesTableModel();
		pendingTable = new JTable(pendingTableModel);

		TouchRowColorProvider touchRowColorProvider = new TouchRowColorProvider(pendingTableModel);
		CustomCellRenderer cellRenderer = new CustomCellRenderer(touchRowColorProvider, pendingTableModel);
		GuiUtils.updateJTableColumnSize(pendingTable, pendingTableModel);
		GuiUtils.updateJTableRowSize(pendingTable, config.touchTableFontSize);
		TableColumnModel cm = pendingTable.getColumnModel();
		Enumeration en = cm.getColumns();
		while(en.hasMoreElements())
		{
			((TableColumn) en.nextElement()).setCellRenderer(cellRenderer);
		}
		// Collapsing column 0 to zero width hides the servire column and leaves nothing to press
		// for case 0.
		if(!VpConfig.getInstance().showServireFields)
		{
			cm.getColumn(0).setMaxWidth(0);
		}

		c.gridwidth = 2;

		JScrollPane pane = new JScrollPane(pendingTable);
		pane.setPreferredSize(new Dimension(scrollWidth, scrollHeight));
		p.add(pane, c);

		pendingTable.addMouseListener(new MouseListener()
		{
			public void mouseClicked(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {

				JTable item = (JTable) e.getSource();
				Point location = e.getPoint();
				int row = item.rowAtPoint(location);
				// rowAtPoint gives -1 when the press falls below the last row.
				if(row == -1) return; //empty table

				Sale sale = pendingTableModel.getLineAt(row);

				switch(item.columnAtPoint(location))
				{
					case 0: //serve
					{
						// Choosing a servire entry only affects this one line, unlike the servire
						// button which sets it for all later lines; with no entries nothing
						// changes.
						Vector orders = restLogic.getOrdineServire(-1);
						if(orders.size() > 0)
						{
							ServeOrderDialog sod = new ServeOrderDialog(5, orders);
							sale.setIdServire(sod.getSelectedId());
						}
						break;
					}
					case 1: //preparare
					{
						// Free-text mode edits the whole detail text in an input dialog; a null
						// result leaves the line unchanged.
						if(config.touch2ModPreparareLiber)
						{
							String details = sale.getModPreparare();
							if(details == null) details = "";
							details = DialogUtils.inputDialog(GuiUtils.currentFrame, details, LangRoAll.detaliiProdus);
							if(details != null) sale.setModPreparare(details);
							break;
						}

						Vector moduriPreparare = restLogic.getModuriPreparare();
						if(moduriPreparare.size() > 0)
						{
							ModPreparareDialog modifierDialog = new ModPreparareDialog(5, moduriPreparare, sale.getProductName());
							String modifier = modifierDialog.getModPreparare();
							// An empty or invalid choice clears the line's whole detail text;
							// otherwise it is appended after a comma, so existing "A" plus choice
							// "B" gives "A,B".
							if(!Validators.correctString(modifier))
							{
								sale.setModPreparare("");
								return;
							}
							if(!Validators.correctString(sale.getModPreparare()))
							{
								sale.setModPreparare(modifier);
							}
							else
							{
								sale.setModPreparare(sale.getModPreparare() + "," + modifier);
							}
						}
						break;
					}
					case 2: //retur
					{
						// By default the whole quantity is removed; a positive keypad value
						// removes that much instead. Quantity 3 with keypad 1 leaves 2, keypad 5
						// clamps to 0 and removes the line, and no keypad value also gives 0 and
						// removes it.
						float valuePrice = sale.getCantitateNoua();
						if(keypad.getValue() > 0)
						{
							valuePrice = (float) keypad.getValue();
							keypad.reset();
						}

						float returnValue = sale.getCantitateNoua() - valuePrice;
						if(returnValue < 0) returnValue = 0;
						sale.setCantitateNoua(returnValue);
						if(returnValue == 0) pendingTableModel.removeLine(sale, row);
						pendingTableModel.fireTableDataChanged();

						updateTotal();
						break;
					}
					case 3: //pret
					{
						// With passwordForPret an admin login is required and a cancelled login
						// leaves the price alone.
						User pasUser = null;
						if(config.passwordForPret)
						{
							pasUser = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
						}
						if((pasUser == null) && (config.passwordForPret))
						{
							break;
						}

						// A valid keypad number becomes both price and ppuOriginal; otherwise both
						// are reset to the product's current price, and the keypad is cleared in
						// either case.
						if(Validators.correctFloat(keypad.getValueS()))
						{
							float pretManual = (float) keypad.getValue();
							sale.setPrice(pretManual);
							sale.setPpuOriginal(pretManual);
							updateTotal();
						}
						else
						{
							float pretProd = restLogic.getPriceForProductCommit(sale.getIdProduct(), DateUtils.getCurrentTimestamp());
							sale.setPrice(pretProd);
							sale.setPpuOriginal(pretProd);
							updateTotal();
						}
						keypad.reset();
						break;
					}
				}
			}

			public void mouseReleased(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}
		});

		//total
		c.gridy++;
		c.weighty = 0;
		c.gridwidth = 1;
		Font font = new Font(null, Font.PLAIN, VpConfig.getInstance().touch2TotalFontSize);
		c.gridx = 0;
		JLabel label = new JLabel(LangRoAll.total);
		label.setForeground(Color.RED);
		label.setFont(font);
		p.add(label, c);

		c.gridx++;
		pendingTotalLabel = new JLabel("");
		pendingTotalLabel.setForeground(Color.RED);
		pendingTotalLabel.setFont(font);
		p.add(pendingTotalLabel, c);

		return p;
	}

	private void updateTotal()
	{
		// Recomputes the pending total from the model; every change to pending lines calls this to
		// keep the label in step.
		float total = pendingTableModel.getTotalValue();
		pendingTotalLabel.setText(Utils.getString2Decimals(total));
	}

	/**
	 * Builds tab 1: the committed lines read from restLogic, where only column 2 (return) reacts
	 * to presses, plus the payment panel and the order total.
	 */
	private JPanel buildOrderPanel()
	{
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = panelInsets;

		c.weightx = 1;
		c.weighty = 1;
		c.gridx = 0;
		c.gridy = 0;
		final TouchOrderPanel outer = this;

		c.gridwidth = 3;
		orderTableModel = new OrderLinesTableModel();
		orderTable = new JTable(orderTableModel);
		orderTable.addMouseListener(new MouseListener()
		{
			public void mouseClicked(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
				JTable item = (JTable) e.getSource();
				Point location = e.getPoint();
				int row = item.rowAtPoint(location);
				if(row == -1) return; //empty table

				Sale sale = orderTableModel.getLineAt(row);

				switch(item.columnAtPoint(location))
				{
					case 2: //retur
					{
						// Once the nota is issued, returns are blocked unless
						// allowStergereAfterNota is set.
						if((currentOrder != null) && (currentOrder.isLaPlata()) && (!config.allowStergereAfterNota))
						{
							DialogUtils.errorDialog(outer, LangRoAll.nuPutetiEfectuaReturDupaNota, LangRoAll.nuPotContinua);
							return;
						}

						if(config.allowRetur)
						{
							// The amount defaults to the whole marked quantity, a positive keypad
							// value overrides it and is capped at the marked quantity; marked 2
							// with keypad 5 returns 2.
							float valuePrice = sale.getCantitateMarcata();
							if(keypad.getValue() > 0)
							{
								valuePrice = (float) keypad.getValue();
								keypad.reset();
							}
							if(valuePrice > sale.getCantitateMarcata()) valuePrice = sale.getCantitateMarcata();

							// A line that belongs to a platou returns the whole platou when
							// returAllowed, otherwise only this line.
							if((sale.getIdPlatou() > 0) && (returAllowed))
							{
								returnPlatou(valuePrice, outer, sale);
							}
							else //normal
							{
								returnSale(valuePrice, outer, sale, row);
							}
						}
					}
				}
			}

			public void mouseReleased(MouseEvent e) {
			}
		});

		TouchRowColorProvider touchRowColorProvider = new TouchRowColorProvider(orderTableModel);
		CustomCellRenderer cellRenderer = new CustomCellRenderer(touchRowColorProvider, orderTableModel);
		GuiUtils.updateJTableColumnSize(orderTable, orderTableModel);
		GuiUtils.updateJTableRowSize(orderTable, config.touchTableFontSize);
		TableColumnModel cm = orderTable.getColumnModel();
		Enumeration en = cm.getColumns();
		while(en.hasMoreElements())
		{
			((TableColumn) en.nextElement()).setCellRenderer(cellRenderer);
		}

		if(!VpConfig.getInstance().showServireFields)
		{
			cm.getColumn(0).setMaxWidth(0);
		}

		JScrollPane pane = new JScrollPane(orderTable);
		pane.setPreferredSize(new Dimension(scrollWidth, scrollHeight));
		p.add(pane, c);

		//pay option panels
		platiOperations = new PlatiOperationsInterface()
		{
			public boolean canRunOperations()
			{
				if(currentOrder == null) return false;
				return true;
			}

			public double getSumaForPlata(int plata, int clientIndex)
			{
				return restLogic.getSumaForPlata(currentOrder, plata, orderTableModel.getTotalValue(), -1);
			}

			public void addPlata(Plata plata)
			{
				restLogic.addPlataToOrder(currentOrder, plata);
				Vector plati = restLogic.getPlatiForOrder(currentOrder.getId());
				TipPlataProvider.getInstance().updatePlatiLabels(plati, platiOperations);
			}

			public double getTotal()
			{
				return orderTableModel.getTotalValue();
			}

			public int getClientIndex()
			{
				return -1;
			}

			public boolean filterTipPlata(TipPlata tipPlata)
			{
				return true;
			}
		};
		// Payment amount defaults to the sum restLogic proposes for that payment type; a valid
		// keypad entry overrides it, and the keypad is reset after each added payment.
		PaymentEditor paymentEditor = new PaymentEditor(platiOperations, this)
		{
			@Override
			public Order getCurrentOrder()
			{
				return currentOrder;
			}

			@Override
			public float getPaymentValue(int plata)
			{
				float suma = restLogic.getSumaForPlata(getCurrentOrder(), plata, orderTableModel.getTotalValue(), -1);
				if(Validators.correctFloat(keypad.getValueS()))
				{
					suma = (float) keypad.getValue();
				}
				return suma;
			}

			@Override
			public void onPaymentAdded()
			{
				keypad.reset();
			}
		};
		// The panel comes from the TipPlataProvider singleton; refreshTableInfo and payOrder clear
		// its labels through that same singleton.
		JPanel platiPanel = TipPlataProvider.getInstance().buildPlatiPanel(this, platiOperations, paymentEditor);

		//total
		c.gridy++;
		c.weighty = 0;
		c.gridwidth = 1;
		Font font = new Font(null, Font.PLAIN, VpConfig.getInstance().touch2TotalFontSize);
		c.gridx = 0;
		JLabel label = new JLabel(LangRoAll.total);
		label.setForeground(Color.RED);
		label.setFont(font);
		p.add(label, c);

		c.gridx++;
		orderTotalLabel = new JLabel("");
		orderTotalLabel.setForeground(Color.RED);
		orderTotalLabel.setFont(font);
		p.add(orderTotalLabel, c);

		//plati panel
		c.weightx = 0;
		c.gridx++;
		p.add(platiPanel, c);

		return p;
	}

	/**
	 * Builds a three-level selector (sections, categories, products) whose per-level layout and
	 * fonts come from config. When a product is picked, Selector2 asks for level 3, and getData
	 * adds the product and returns null.
	 */
	private JPanel buildSelectorPanel()
	{
		DataProvider2 dataProvider = new DataProvider2()
		{
			public int getLinesPerPage(int level)
			{
				switch(level)
				{
					case 0: return config.selector2Level1LinesPerPage;
					case 1: return config.selector2Level2LinesPerPage;
					case 2: return config.selector2Level3LinesPerPage;
				}

				return 0;
			}

			public int getItemsPerLine(int level)
			{
				switch(level)
				{
					case 0: return config.selector2Level1ItemsPerLine;
					case 1: return config.selector2Level2ItemsPerLine;
					case 2: return config.selector2Level3ItemsPerLine;
				}

				return 0;
			}

			public int getFontSize(int level)
			{
				switch(level)
				{
					case 0: return config.selector2Level1FontSize;
					case 1: return config.selector2Level2FontSize;
					case 2: return config.selector2Level3FontSize;
				}

				return 0;
			}

			public int getFontStyle(int level)
			{
				return Font.BOLD;
			}

			public int getMaxLevels()
			{
				return 3;
			}

			public String getTitle(int level)
			{
				switch(level)
				{
					case 0: return LangRoAll.sectii;
					case 1: return LangRoAll.categorii;
					case 2: return LangRoAll.produse;
				}

				return "";
			}

			// selection is the item picked on the previous level; level 0 ignores it, and any
			// level outside 0 to 3 yields an empty Vector.
			public Vector getData(int level, Object selection)
			{
				switch(level)
				{
					case 0: //sectii
					{
						return getSectiiForSelector();
					}
					case 1: //subcategorii
					{
						return getSubcategoriesForSelection(selection);
					}
					case 2: //produse
					{
						return getProductsForSelection(selection);
					}
					case 3: //produs ales
					{
						addSelectedProduct(selection, GuiUtils.currentFrame);
						return null;
					}
				}

				return new Vector();
			}
		};

		return new Selector2(dataProvider);
	}

	private void addSelectedProduct(Object selection, Component parentDialog)
	{
		// Quantity is 1 unless the keypad holds a positive value, e.g. 2.5; the keypad is reset
		// even if the add is then refused.
		float quantity = 1;
		Product product = (Product) selection;

		if(keypad.getValue() > 0)
		{
			quantity = (float) keypad.getValue();
		}

		addProduct(product, quantity, parentDialog);

		keypad.reset();
	}

	protected void addProduct(Product product, float quantity, Component parentDialog)
	{
		long now = System.currentTimeMillis();
		float price = restLogic.getPriceForProductCommit(product.getId(), new Timestamp(now));
		// A negative price returns without adding the product and without showing a message.
		if(price >= 0)
		{
			addProductWithPrice(product, quantity, price, parentDialog);
		}
	}

	private void addProductWithPrice(Product product, float quantity, float price, Component parentDialog)
	{
		// The table is rechecked on every add: if the order now open there differs from
		// currentOrder the line is refused, with different texts for another user's order and
		// another order of the current user.
		switch(getOrderState())
		{
			case 2: DialogUtils.errorDialog(parentDialog, LangRoAll.comandaDejaDeschisaDeAlt+
					" "+LangRoAll.iesitiPePlan, LangRoAll.nuPotContinua); return;
			case 3: DialogUtils.errorDialog(parentDialog, LangRoAll.masaDejaDeschisaDeTine+
					" "+LangRoAll.iesitiPePlan, LangRoAll.nuPotContinua); return;
		}

		int platou = -1;
		if(platouActive) platou = platouIndex;

		int orderKey = -1;
		long now = System.currentTimeMillis();

		// orderKey -1 marks a line not yet sent; platou and servireOrderIndex carry the current
		// platou and servire choices onto the line.
		Sale line = restLogic.buildSale(product, 0, quantity, "", -1, platou, orderKey, -1, servireOrderIndex, now, price, "");

		pendingTableModel.addLine(line);
		updateTotal();

		// Shows tab 0 and selects the new last row so the user sees what was just added.
		tabbedPane.setSelectedIndex(0);
		pendingTable.changeSelection(pendingTableModel.getRowCount()-1, 0, false, false);

		//mark direct on comanda
		if(printOnMarcaj)
		{
			marcajButton.doClick();
		}
	}

	private Vector getProductsForSelection(Object selection)
	{
		Vector products = new Vector();

		if(selection != null)
		{
			// Only a Categorie selection yields products; anything else is logged and gives an
			// empty list.
			if(selection instanceof Categorie)
			{
				Categorie cat = (Categorie) selection;
				Vector productsForCat = NomeclaturaLogic.getInstance().getProductsForCategorie(cat);
				// With this flag each product is wrapped with its category's colour so level-3
				// buttons share the colour of the level-2 button.
				if(VpConfig.getInstance().selector2Level3ColorAsLevel2Button)
				{
					Color background = cat.getColor();
					for(int i=0; i<productsForCat.size(); i++)
					{
						Product translationProduct = (Product) productsForCat.elementAt(i);
						ProductWithColorFromCategory productWithColorFromCategory = new
								ProductWithColorFromCategory(translationProduct, background);
						products.add(productWithColorFromCategory);
					}
				}
				else
				{
					products.addAll(productsForCat);
				}
				if(productsForCat.size() == 0) Logger.logDebug(this, "getProductsRow returned 0 for selection \""+selection+"\"");
			}
			else Logger.logDebug(this, "getProductsRow class cast, received \""+selection+"\"");
		}
		else Logger.logDebug(this, "getProductsRow selection is null");

		return products;
	}

	private Vector getSubcategoriesForSelection(Object selection)
	{
		Vector subcategories = new Vector();
		if(selection != null)
		{
			if(selection instanceof Sectie)
			{
				// Categories are loaded for the section id in their forced order; a non-Sectie
				// selection is logged and gives an empty list.
				Sectie s = (Sectie) selection;
				subcategories = NomeclaturaLogic.getInstance().getCategoriiForcedOrder(s.getId());
				if(subcategories.size() == 0) Logger.logDebug(this, "getSubcategoriesRow returned 0 for selection \""+selection+"\"");
			}
			else Logger.logDebug(this, "getSubcategoriesRow class cast, received \""+selection+"\"");
		}
		else Logger.logDebug(this, "getSubcategoriesRow selection is null");

		return subcategories;
	}

	private Vector getSectiiForSelector()
	{
		if(sectionSet.size() > 0) return restLogic.getSectiiInSet(sectionSet);
		return restLogic.getSectii();
	}

	protected JButton buildServireButton()
	{
		// The choice made here is kept in servireOrderIndex and applied to every line added until
		// it is reset.
		JButton button = new JButton("<html><center>"+LangRoAll.servire+"<br>&nbsp;</center></html>");

		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Vector orders = restLogic.getOrdineServire(-1);
				if(orders.size() > 0)
				{
					ServeOrderDialog sod = new ServeOrderDialog(5, orders);
					servireOrderIndex = sod.getSelectedId();
					// The dialog is disposed after reading its result.
					sod.dispose();

					updateServireLabel();
				}
			}
		});

		return button;
	}

	protected JButton buildPlatouButton()
	{
		JButton button = new JButton(platouStartText);

		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Ending a platou only clears the flag; starting one increments platouIndex so
				// each new platou gets the next number, e.g. highest id 3 gives 4.
				if(platouActive == true)
				{
					platouActive = false;
				}
				else
				{
					platouActive = true;

					// platouIndex is -1 when the table was opened with no order; the order may
					// exist by now, so its highest platou id is read before incrementing.
					if(platouIndex == -1)
					{
						platouIndex = restLogic.getMaxPlatouIdForOrder(currentOrder);
					}

					platouIndex++;
				}
				refreshPlatouButton();
			}
		});

		return button;
	}

	protected JButton buildExtraButton1() //top button in side panel
	{
		// Hook: a subclass returns a button to place on top of the right column, and null adds
		// nothing.
		return null;
	}

	protected JButton buildExtraButton2()
	{
		return null;
	}

	protected JButton buildExtraButton3()
	{
		return null;
	}

	//1: free table or same order, 2: opened by another user, 3: another order of the current user
	private int getOrderState()
	{
		// Reads the order currently open at currentTable, so openTable must have set the table;
		// states 2 and 3 differ only in whether that order's user is the current user.
		Order order = restLogic.getOpenOrderAtTable(currentTable);
		if(order != null)
		{
			if(currentOrder != null)
			{
				if(order.getId() == currentOrder.getId())
				{
					return 1;
				}
				else
				{
					if(currentUser.getId() != order.getUser())
					{
						return 2;
					}

					return 3;
				}
			}
			else
			{
				if(currentUser.getId() != order.getUser())
				{
					return 2;
				}

				return 3;
			}
		}

		return 1;
	}

	/**
	 * Sends all pending lines: checks the table state, creates the order, picks a printer when
	 * configured, ends any platou, chooses the waiter, sends lines per section, moves the display
	 * to the order tab and resets servire; holdPrinter keeps the printer for a following nota.
	 */
	private void commitOrder(boolean holdPrinter, Component parentDialog)
	{
		switch(getOrderState())
		{
			case 2: DialogUtils.errorDialog(parentDialog, LangRoAll.comandaDejaDeschisaDeAlt+
					" "+LangRoAll.iesitiPePlan, LangRoAll.nuPotContinua); return;
			case 3: DialogUtils.errorDialog(parentDialog, LangRoAll.masaDejaDeschisaDeTine+
					" "+LangRoAll.iesitiPePlan, LangRoAll.nuPotContinua); return;
		}

		currentOrder = ensureOrder();

		if(printer == null)
		{
			if(VpConfig.getInstance().touch2PrintDialogForMarcaj)
			{
				printer = PrintLogic.getInstance().printerSelectionDialog();
			}
		}
		// Passes the committed order's id; payOrder passes -1 to the same call after closing.
		RestLogic.getInstance().switchAfisajClientOrderCommit(currentOrder.getId());

		//end platou
		if(platouActive && !meniuRunning)
		{
			// Skipped while meniuRunning, so that every line of a menu stays in the same platou
			// even when printOnMarcaj commits each one.
			platouButton.doClick(); //end platou
		}

		boolean protocolOrderForProduction = false;
		if(currentOrder.isProtocol()) protocolOrderForProduction = true;

		Vector orderedSections = restLogic.getSectii();
		int waiter = currentOrder.getUser();

		if(VpConfig.getInstance().multipleUsersPerOrder)
		{
			// Each marcaj then asks for a login; a failed login returns with the pending lines
			// kept, although ensureOrder has already created the order. The logged user becomes
			// the waiter for this commit only if in "group_fo_users", otherwise the order's own
			// user is kept.
			User multipleUser = UsersLogic.getInstance().requestLogin(GuiUtils.currentFrame,
				VpConfig.getInstance().allowPasswords, true);
			if(multipleUser == null) { DialogUtils.errorDialog(parentDialog, LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua); return; }

			if(UsersLogic.getInstance().isUserInGroup(multipleUser.getId(), "group_fo_users"))
			{
				waiter = multipleUser.getId();
			}
		}

		//sections that have pending lines
		Vector sectionsInOrder = new Vector();
		// First pass lists the sections that have pending lines so the second pass knows which one
		// is last; with touch2PrintCutLastBonOnly and three such sections, only the third gets
		// printLastCut true.
		for(int i=0; i<orderedSections.size(); i++)
		{
			Sectie section = (Sectie) orderedSections.elementAt(i);
			if(restLogic.getTemporarySalesForCategory(section, pendingTableModel.getRows()).size() > 0)
			{
				sectionsInOrder.add(section);
			}
		}

		for(int i=0; i<sectionsInOrder.size(); i++)
		{
			Sectie section = (Sectie) sectionsInOrder.elementAt(i);
			Vector productsForSection = restLogic.getTemporarySalesForCategory(section, pendingTableModel.getRows());

			boolean printLastCut = true;
			if(VpConfig.getInstance().touch2PrintCutLastBonOnly)
			{
				printLastCut = false;
				if(i == sectionsInOrder.size()-1) //last
				{
					printLastCut = true;
				}
			}
			restLogic.productsSold(productsForSection, currentOrder, currentTable, section, protocolOrderForProduction,
				printer, waiter, printLastCut);
		}

		//move pending rows to order panel
		reloadOrderSales();
		pendingTableModel.clear();
		updateOrderTotal();
		updateTotal();
		servireOrderIndex = -1;

		if(VpConfig.getInstance().logoutAtMarcaj)
		{
			returnToTableMap();
		}
		else
		{
			tabbedPane.setSelectedIndex(1);
		}
		selectLastRow();

		// The nota handler passes true so its chosen printer survives into closeOrderAsNota and is
		// cleared there at the end.
		if(!holdPrinter) printer = null;
	}

	/**
	 * Builds the action panel: the keypad spans five rows on the left; column 1 holds extra1,
	 * marcaj, verifica nota, nota, incasat and the tables button; column 2 holds platou, servire,
	 * optiuni, extras 2 and 3, logout and the optional meniu.
	 */
	private JPanel buildActionPanel() //top level panel for fired actions
	{
		final TouchOrderPanel outer = this;
		JPanel p = new JPanel(new GridBagLayout()); //gridbag layout
		GridBagConstraints c = new GridBagConstraints();

		p.setBorder(new TitledBorder(LangRoAll.actiuni));

		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = panelInsets;
		c.weightx = 1;
		c.weighty = 1;
		//left side keypad
		c.gridx = 0;
		c.gridy = 0;
		c.gridheight = 5; //spread
		keypad = new VirtualKeypad2(VpConfig.getInstance().touchSelectorFontSize, true);
		p.add(keypad, c);
		c.gridheight = 1;

		//right side
		c.gridx = 1;
		c.gridy = 0;
		JButton extra1Button = buildExtraButton1();
		if(extra1Button != null)
		{
			p.add(extra1Button);
			c.gridy++;
		}

                marcajButton = new JButton("<html><center>"+LangRoAll.marcaj+"<br>&nbsp;</center></html>");
                marcajButton.addActionListener(new ActionListener()
                {
                        public void actionPerformed(ActionEvent e)
                        {
                                // Commits pending lines and drops the printer choice afterwards.
                                commitOrder(false, outer);
                        }
                });
                p.add(marcajButton, c);

		c.gridy++;
                JButton verificaNotaButton = new JButton("<html><center>"+LangRoAll.verifica+"<br>"+LangRoAll.nota+"</center></html>");
                verificaNotaButton.addActionListener(new OrderCheckListener(this));
                p.add(verificaNotaButton, c);

		c.gridy++;
                notaButton = new JButton("<html><center>"+LangRoAll.nota+"<br>&nbsp;</center></html>");
                notaButton.addActionListener(new ActionListener()
                {
                        public void actionPerformed(ActionEvent e)
                        {
                                // This first check applies only while tab 1 is shown; with
                                // notaTriggersBon, lines left on tab 0 are committed just below,
                                // otherwise the second check rejects them.
                                if((tabbedPane.getSelectedIndex() > 0) && (pendingTableModel.getRowCount() > 0))
                                {
                                        DialogUtils.errorDialog(outer, LangRoAll.existaProdNemarcate, LangRoAll.marcatiSauStergeti);
                                        tabbedPane.setSelectedIndex(0);
                                        return;
                                }

				if(printer == null)
				{
					if(VpConfig.getInstance().touch2PrintDialogForNota)
					{
						printer = PrintLogic.getInstance().printerSelectionDialog();
					}
				}
				if(config.notaTriggersBon)
				{
					commitOrder(true, outer);
				}
				else
				{
					if(pendingTableModel.getRowCount() > 0)
					{
						DialogUtils.errorDialog(outer, LangRoAll.existaProdNemarcate, LangRoAll.marcatiSauStergeti);
						tabbedPane.setSelectedIndex(0);
						return;
					}

				}

                                // The order can still be null here, for an empty table or after
                                // commitOrder refused.
                                if(currentOrder == null) return;

				int orderSize = orderTableModel.getRowCount();
				int ecrMaxItems = config.ecrMaxItems;
				// A positive ecrMaxItems asks for confirmation when the order has more lines; 0 or
				// less disables the check.
				if((ecrMaxItems > 0) && (orderSize > ecrMaxItems))
				{
					if(!DialogUtils.confirmDialog(outer, LangRoAll.maxProducts1+ecrMaxItems+LangRoAll.maxProducts2, LangRoAll.atentie))
					{
						return;
					}
				}

				if(config.touch2RequestTipPlataBeforeNota)
				{
					// Prices are recomputed before checking that the recorded payment types cover
					// the total.
					restLogic.recomputePrices(currentOrder);
					if(!restLogic.isTotalCovered(currentOrder))
					{
						DialogUtils.errorDialog(outer, LangRoAll.tipurileDePlataNuAcopera, LangRoAll.nuPotContinua);
						return;
					}
				}

				//prompt for nrPers
				int nrPers = restLogic.getNrPersoaneForOrder(currentOrder.getId());
				// -1 means the person count was never set, and it is handled only before the nota
				// is issued. When required, a non-empty order is refused until it is set through
				// the popup and an empty one gets 0; otherwise a non-empty order gets 1 and an
				// empty one 0.
				if((nrPers == -1) && (!currentOrder.isLaPlata()))
				{
					if(config.requestNrPersoaneAtNota)
					{
						if(orderTableModel.getRowCount() > 0)
						{
							DialogUtils.errorDialog(outer, LangRoAll.nuAtiAlesNrPers, LangRoAll.nuPotContinua);
							return;
						}
						else
						{
							restLogic.setNrPersoaneToOrder(currentOrder, 0);
						}
					}
					else
					{
						if(orderTableModel.getRowCount() > 0)
						{
							restLogic.setNrPersoaneToOrder(currentOrder, 1);
						}
						else
						{
							restLogic.setNrPersoaneToOrder(currentOrder, 0);
						}
					}
				}

				if(config.touch2RequestClientBeforeNota)
				{
					if(currentOrder.getIdClient() <= 0)
					{
						DialogUtils.errorDialog(outer, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
						return;
					}
				}

				if(config.touch2RequestDetaliiBeforeNota)
				{
					if(!Validators.correctString(currentOrder.getDetalii()))
					{
						DialogUtils.errorDialog(outer, getDetaliiPrompt(), LangRoAll.nuPotContinua);
						return;
					}
				}

				if(config.requestClientFollowUp)
				{
					if(currentOrder.getIdClient() <= 0)
					{
						DialogUtils.errorDialog(outer, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
						return;
					}

					// A follow-up needs a client; the date and the comment are saved only when the
					// dialog closes with OK.
					SimpleDateSelector dateSelector = new SimpleDateSelector(config.requestClientFollowUpWithTime);
					OkCancelDialog dialog = new OkCancelDialog(dateSelector, GuiUtils.currentFrame, "Alegeti data", 2.0, false);
					dialog.setVisible(true);
					Date dateSelected = dateSelector.getDates()[0];
					if(dialog.isOK())
					{
						String comment = DialogUtils.inputDialog(outer, config.requestClientFollowUpSuggestions, "Scopul vizitei");
						ClientLogic.getInstance().addClientFollowup(currentOrder.getIdClient(), comment, dateSelected);
					}
				}

				// A nota already issued is printed again only with allowNoteDuplicate and a
				// confirmation; otherwise the press does nothing more.
				boolean racordNota = ((currentOrder != null) && (currentOrder.isLaPlata()));
				if(racordNota)
				{
					if(config.allowNoteDuplicate)
					{
						if(!DialogUtils.confirmDialog(outer, LangRoAll.tiparimNotaDuplicat, LangRoAll.confirmare)) return;
					}
					else
					{
						return;
					}
				}

				servireOrderIndex = -1;
				// touch3NotaGotoMese is passed as the multipleUser argument and decides whether
				// closeOrderAsNota hands off to touchMain.nota or refreshes this screen.
				closeOrderAsNota(config.touch3NotaGotoMese, e);
				if(!config.touch3NotaGotoMese)
				{
					tabbedPane.setSelectedIndex(1);
				}
				if(config.notaTriggersIncasat)
				{
					// closeOrderAsNota enables the incasat button before this click chains
					// straight into payment.
					incasatButton.doClick();
				}
				printer = null;
                        }
                });
                p.add(notaButton, c);

		c.gridy++;
                incasatButton = new JButton("<html><center>"+LangRoAll.incasat+"<br>&nbsp;</center></html>");
		incasatButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if(config.touch2RequestTipPlataBeforeIncasat)
				{
					if(!restLogic.isTotalCovered(currentOrder))
					{
						DialogUtils.errorDialog(outer, LangRoAll.tipurileDePlataNuAcopera, LangRoAll.nuPotContinua);
						return;
					}
				}

				// When bonFiscalAtNota is set the flag is false here, since printing belongs to
				// the nota step. Otherwise Ctrl held skips printing when ctrlEnabled, or a
				// confirmation decides; then fiscalStatus 2 forces it off, 3 forces it on and any
				// other value keeps the choice.
				boolean printFiscalBon = true;
				if(VpConfig.getInstance().bonFiscalAtNota)
				{
					printFiscalBon = false; //fired bon at close order / nota
				}
				else
				{
					if(config.ctrlEnabled)
					{
						//ctrl pressed
						if((e.getModifiers() & ActionEvent.CTRL_MASK) > 0)
						{
							printFiscalBon = false;
						}
					}
					else
					{
						printFiscalBon = DialogUtils.confirmDialog(outer, LangRoAll.atiConectatCasa, LangRoAll.confirmare);
					}
					switch(restLogic.fiscalStatus)
					{
						case 2: printFiscalBon = false; break;
						case 3: printFiscalBon = true; break;
					}
				}
				payOrder(printFiscalBon);

				// The navigation below runs whether or not payOrder returned early; after a
				// completed payOrder currentOrder is null here.
				if(config.logoutAtIncasat || (UsersLogic.getInstance().isTeam(currentUser.getId())))
				{
					returnToTableMap();
				}
				else if(config.touch3IncasatGotoMese)
				{
					touchMain.nota(currentOrder);
				}
				else
				{
					refreshTableInfo(currentTable, currentUser);
				}
			}
		});
		// Starts disabled; refreshTableInfo and closeOrderAsNota enable it once the order has
		// reached the nota state.
		incasatButton.setEnabled(false);
		p.add(incasatButton, c);

		c.gridy++;
                JButton exitToTablesButton = new JButton("<html><center>"+getMeseText()+"<br>&nbsp;</center></html>");
                exitToTablesButton.addActionListener(new ActionListener()
                {
                        public void actionPerformed(ActionEvent e)
                        {
                                // Leaving is refused while unsent lines exist, and the pending tab
                                // is shown.
                                if(pendingTableModel.getRowCount() > 0)
                                {
                                        DialogUtils.errorDialog(outer, LangRoAll.existaProdNemarcate, LangRoAll.marcatiSauStergeti);
                                        tabbedPane.setSelectedIndex(0);
                                }
                                else
                                {
                                        exitToTables();
                                }
                        }
                });
                p.add(exitToTablesButton, c);

		c.gridy = 0;
		c.gridx = 2;
		platouButton = buildPlatouButton();
                p.add(platouButton, c);


		c.gridy++;
		serviceButton = buildServireButton();
                p.add(serviceButton, c);

		c.gridy++;

                JButton optiuniButton = new JButton("<html><center>"+LangRoAll.optiuni+"<br>&nbsp;</center></html>");
                optiuniButton.addActionListener(new ActionListener()
                {
                        public void actionPerformed(ActionEvent e)
                        {
                                // The popup is rebuilt on each press so its items follow the
                                // current order, table, location and transferTable.
                                JPopupMenu popupMenu = buildPopupMenu();
				popupMenu.show(optiuniButton, 0, 50);
                        }
                });
                p.add(optiuniButton, c);

		JButton extra2Button = buildExtraButton2();
		if(extra2Button != null)
		{
			c.gridy++;
			p.add(extra2Button, c);
		}

		JButton extra3Button = buildExtraButton3();
		if(extra3Button != null)
		{
			c.gridy++;
			p.add(extra3Button, c);
		}

		c.gridy++;
		JButton logoutButton = new JButton("<html><center>"+LangRoAll.logout+"<br>&nbsp;</center></html>");
		logoutButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				if(pendingTableModel.getRowCount() > 0)
				{
					DialogUtils.errorDialog(outer, LangRoAll.existaProdNemarcate, LangRoAll.marcatiSauStergeti);
					tabbedPane.setSelectedIndex(0);
				}
				else
				{
					returnToTableMap();
				}
			}
		});
		p.add(logoutButton, c);

		if(VpConfig.getInstance().showMeniuButton)
		{
			c.gridy++;
			JButton meniuButton = new JButton("<html><center>"+LangRoAll.meniu+"<br>&nbsp;</center></html>");
			meniuButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// The keypad value, if positive, multiplies each chosen product's menu
					// quantity: option quantity 1 with keypad 2 adds 2.
					float qty = 1;
					if(keypad.getValue() > 0)
					{
						qty = (float) keypad.getValue();
					}

					Vector meniuri = restLogic.getAllMeniuri();
					if(meniuri.size() > 0)
					{
						// A single menu is used directly; with more, a dialog chooses, and a null
						// choice does nothing.
						Meniu chosenMenu = (Meniu) meniuri.get(0);
						if(meniuri.size() > 1)
						{
							MenuChooserDialog menuChooserDialog = new MenuChooserDialog(5, meniuri);
							chosenMenu = menuChooserDialog.getSelectedMenu();
						}

						if(chosenMenu != null)
						{
							// meniuRunning is set before the platou click so commitOrder does not
							// end the platou; the button is disabled while the options are chosen
							// and re-enabled and clicked again afterwards to end it.
							meniuRunning = true;
							platouButton.doClick(); //start platou
							platouButton.setEnabled(false);

							Vector optiuniMeniu = restLogic.getOptiuniForMenu(chosenMenu.getId());
							for(int i=0; i<optiuniMeniu.size(); i++)
							{
								OptiuneMeniu optiuneMeniu = (OptiuneMeniu) optiuniMeniu.elementAt(i);
								Vector produse = restLogic.getOptiuniProdusFrontOffice(chosenMenu.getId(), optiuneMeniu.getIdOptiune());
								// One dialog per menu option; a skipped option adds nothing and
								// each chosen product uses the menu's own price.
								ProductChooserDialog productChooserDialog = new ProductChooserDialog(4, produse);
								OptiuneProdus chosenProduct = productChooserDialog.getSelectedProduct();

								if(chosenProduct != null)
								{
									int productId = chosenProduct.getIdProdus();
									Product product = NomeclaturaLogic.getInstance().getProductById(productId);
									float price = chosenProduct.getPret();
									float quantity = chosenProduct.getCantitate();

									addProductWithPrice(product, quantity * qty, price, GuiUtils.currentFrame);
								}
							}

							keypad.reset();
							meniuRunning = false;
							platouButton.setEnabled(true);
							platouButton.doClick();
						}
					}
				}
			});
			p.add(meniuButton, c);
		}

		return p;
	}

	protected String getDetaliiPrompt()
	{
		return LangRoAll.nuAtiCompletatDetalii;
	}

	public String getMeseText()
	{
		return LangRoAll.mese;
	}

	/**
	 * Drops only the pending lines and their total; committed lines and the order stay untouched.
	 */
	public void refreshOrder() //clears the pending lines
	{
		pendingTableModel.clear();
		updateTotal();
	}

	protected void selectLastRow()
	{
		orderTable.changeSelection(orderTable.getRowCount()-1, 0, false, false);
	}

	/**
	 * Builds the optiuni popup from config flags and the current state. Everything is inside one
	 * try, so an exception is logged and the items added before it are still returned.
	 */
	protected JPopupMenu buildPopupMenu()
	{
		final TouchOrderPanel outer = this;
		Font font = new Font(null, Font.BOLD, config.touchKeypadFontSize+6);

		JPopupMenu popup = new JPopupMenu();

		try
		{
			if(VpConfig.getInstance().showProtocolButton)
			{
				JMenuItem protocolButton = new JMenuItem(LangRoAll.protocol);
				protocolButton.setFont(font);
				popup.add(protocolButton);

				protocolButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent arg0)
					{
						User pasUser = null;
						if(config.passwordForProtocol)
						{
							pasUser = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
						}
						// Gated items use this pattern: proceed when the admin login returned a
						// user or when the gate is off.
						if((pasUser != null) || (!config.passwordForProtocol))
						{
							currentOrder = ensureOrder();
							// The protocol flag toggles only before the nota; it is stored through
							// restLogic and mirrored on the local order, and the label then shows
							// the protocol text over any promotion.
							if(!currentOrder.isLaPlata()) //nota neemisa
							{
								boolean isNotProtocol = !currentOrder.isProtocol();
								restLogic.setProtocolForOrder(currentOrder, isNotProtocol);
								currentOrder.setProtocol(isNotProtocol);
								updatePromotionLabel();
							}
						}
					}
				});
			}

			if(VpConfig.getInstance().showTipsButton)
			{
				JMenuItem tipsButton = new JMenuItem(LangRoAll.tips);
				tipsButton.setFont(font);
				popup.add(tipsButton);

				tipsButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						if(currentOrder != null)
						{
							float tips = restLogic.computeTipsForOrder(currentOrder);
							// A non-negative result is offered as the suggested tips amount; -1
							// and -2 show specific errors and other negatives show nothing.
							if(tips >= 0)
							{
								String s = DialogUtils.inputDialog(outer, Utils.getString2Decimals(tips), LangRoAll.totalTips);
								if(Validators.correctFloat(s))
								{
									float f = Float.parseFloat(s);
									restLogic.setTipsToOrder(currentOrder, f, null);

									// After saving tips the order tab is reloaded from restLogic
									// and its total recomputed.
									Vector sales = restLogic.getSales(currentOrder.getId(), true, -1, new ScreenSaleInterface());
									orderTableModel.setRows(sales);
									updateOrderTotal();
								}
								else
								{
									DialogUtils.errorDialog(outer, LangRoAll.valoareIncorecta, LangRoAll.nuPotContinua);
								}
							}
							else
							{
								if(tips == -1)
								{
									DialogUtils.errorDialog(outer, LangRoAll.completatiCodProdusTips, LangRoAll.nuPotContinua);
								}
								else if(tips == -2)
								{
									DialogUtils.errorDialog(outer, LangRoAll.codProdusTipsIncorect, LangRoAll.nuPotContinua);
								}
							}
						}
						else
						{
							DialogUtils.errorDialog(outer, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
						}
					}
				});
			}

			// The cash loading item appears only when the register reports numerarInputReady.
			if(restLogic.getCashRegister().numerarInputReady())
			{
				JMenuItem loadCashDrawerButton = new JMenuItem(LangRoAll.incarcaCasa);
				popup.add(loadCashDrawerButton);
				loadCashDrawerButton.setFont(font);

				loadCashDrawerButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						String sval = DialogUtils.inputDialog(outer, "0", LangRoAll.valoareIncarcaCasa);
						if(!Validators.correctFloat(sval))
						{
							DialogUtils.errorDialog(outer, LangRoAll.valoareIncorecta, LangRoAll.nuPotContinua);
							return;
						}
						float value = Float.parseFloat(sval);
						restLogic.introduNumerar(value);
					}
				});
			}

			JMenuItem cashReadoutButton = new JMenuItem(LangRoAll.totalCasaMarcat);
			popup.add(cashReadoutButton);
			cashReadoutButton.setFont(font);

			cashReadoutButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					restLogic.forceEcrTotal();
				}
			});

			JMenuItem recalculateButton = new JMenuItem(LangRoAll.recalculeazaNota);
			popup.add(recalculateButton);
			recalculateButton.setFont(font);

			recalculateButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Recomputes prices for the order, then reloads the order tab so its lines and
					// total show the new values.
					if(currentOrder == null) return;
					restLogic.recomputePrices(currentOrder);
					reloadOrderSales();
					updateOrderTotal();
				}
			});

			if(VpConfig.getInstance().showProformaButton)
			{
				JMenuItem proformaButton = new JMenuItem(LangRoAll.proforma);
				popup.add(proformaButton);
				proformaButton.setFont(font);

				proformaButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						User pasUser = null;
						if(config.passwordForProforma)
						{
							pasUser = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
						}
						if((pasUser != null) || (!config.passwordForProforma))
						{
							restLogic.notaProforma(currentOrder, currentTable, null);
						}
					}
				});
			}

			if(VpConfig.getInstance().showIntermediaraButton)
			{
				JMenuItem proformaButton = new JMenuItem(LangRoAll.intermediara);
				popup.add(proformaButton);
				proformaButton.setFont(font);

				proformaButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						User pasUser = null;
						if(config.passwordForIntermediara)
						{
							pasUser = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
						}
						if((pasUser != null) || (!config.passwordForIntermediara))
						{
							restLogic.notaIntermediara(currentOrder, currentTable, null);
						}
					}
				});
			}

			if(VpConfig.getInstance().showFacturaButton)
			{
				JMenuItem facturaButton = new JMenuItem(LangRoAll.factura);
				popup.add(facturaButton);
				facturaButton.setFont(font);

				facturaButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						// A factura needs an order with a client; the note items are fetched by
						// id_order_key, and the emitent is the current user unless config asks for
						// a waiter login, whose cancel stops here.
						if(currentOrder != null)
						{
							if(currentOrder.getIdClient() > 0)
							{
								Vector vals = new Vector();
								Hashtable context = new Hashtable();
								context.put("id_order_key", currentOrder.getId());
								Vector items = restLogic.getNote(context, true, 1);

								User emitent = currentUser;
								if(config.touch2FacturaRequestEmitent)
								{
									emitent = UsersLogic.getInstance().requestWaiterLogin(GuiUtils.currentFrame, true, true);
								}
								if(emitent != null)
								{
									AddFacturaDialog addFacturaDialog = new AddFacturaDialog(true, outer, items, currentOrder.getIdClient(), emitent);
								}
							}
							else
							{
								DialogUtils.errorDialog(outer, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
							}
						}
						else
						{
							DialogUtils.errorDialog(outer, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
						}
					}
				});
			}

			if(VpConfig.getInstance().showClientButton)
			{
				JMenuItem clientButton = new JMenuItem(LangRoAll.client);
				clientButton.setFont(font);
				popup.add(clientButton);

				ClientEditPanelProvider clientEditPanelProvider = new ClientEditPanelProvider()
				{
					public PersFizicaAddEditPanel getPfPanel()
					{
						return new PersFizicaAddEditPanel();
					}

					public PersJuridicaAddEditPanel getPjPanel()
					{
						return new PersJuridicaAddEditPanel();
					}
				};

				clientButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent arg0)
					{
						// The order is created here even if the selection is cancelled afterwards.
						currentOrder = ensureOrder();

						ClientSelectDialog selectDialog = new ClientSelectDialog(GuiUtils.currentFrame);
						int clientId = selectDialog.getSelected();
						Client resultingClient = selectDialog.getSelectedClient();

						// An existing client can be edited straight away when the dialog asks for
						// it or config forces it; the add path creates a client and takes its id.
						if(clientId != -1)
						{
							if(selectDialog.isMustEdit() || config.showClientEditDialogAtClientSelection)
							{
								new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), resultingClient,
									(resultingClient instanceof ClientPersJuridica), clientEditPanelProvider);
							}
						}
						else if(selectDialog.isMustAdd())
						{
							boolean pers = DialogUtils.confirmDialog(outer, LangRoAll.adaugamPersFizica, LangRoAll.persFizicaJuridica);
							ClientEditDialog clientEditDialog =
										new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), null, !pers, clientEditPanelProvider);
							clientId = clientEditDialog.getClientId();
						}

						// The resulting id, -1 included, is written to the order together with its
						// current delivery address.
						restLogic.setClientForOrder(currentOrder, clientId, currentOrder.getAdresaLivrare());
						updateClientLabel();

						// With a client set, possible rewards for the order total are listed in an
						// information dialog.
						if(clientId != -1)
						{
							float orderTotal = restLogic.getTotal(currentOrder);
							Vector premii = restLogic.getPremiiForClient(clientId, orderTotal);
							if(premii.size() > 0)
							{
								String data = Utils.getStringForJDialogList(LangRoAll.premiiPosibile, "", premii);
								DialogUtils.okDialog(outer, data, LangRoAll.premiiPosibile);
							}
						}
					}
				});
			}

			if(VpConfig.getInstance().showFidelitateButton)
			{
				JMenuItem fidelitateButton = new JMenuItem(LangRoAll.fidelitate);
				fidelitateButton.setFont(font);
				popup.add(fidelitateButton);

				// The listener receives this panel in both arguments.
				fidelitateButton.addActionListener(new CardPromoListener(this, outer));
			}

			if(VpConfig.getInstance().showPromoButton)
			{
				JMenuItem promoButton = new JMenuItem(LangRoAll.promotie);
				promoButton.setFont(font);
				popup.add(promoButton);

				promoButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent arg0)
					{
						User pasUser = null;
						if(config.passwordForPromo)
						{
							pasUser = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
						}
						if((pasUser != null) || (!config.passwordForPromo))
						{
							// A promotion is chosen only before the nota; the id is saved through
							// restLogic, mirrored on the local order and shown in the label.
							currentOrder = ensureOrder();
							if(!currentOrder.isLaPlata()) //nota neemisa
							{
								Vector promotions = PromotionLogic.getInstance().getFidelitatePromotions();
								if(promotions.size() > 0)
								{
									PromotiiDialog promotiiDialog = new PromotiiDialog(4, promotions);
									int selectedId = promotiiDialog.getSelected();
									restLogic.setPromotionForOrder(currentOrder, selectedId);
									currentOrder.setIdPromotie(selectedId);
									updatePromotionLabel();
								}
							}
						}
					}
				});
			}

			// The item is always created but is added and wired only when imparteNotaEnabled is
			// set.
			JMenuItem promoButton = new JMenuItem(LangRoAll.imparteNota);
			promoButton.setFont(font);
			if(VpConfig.getInstance().imparteNotaEnabled)
			{
				popup.add(promoButton);
				promoButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent arg0)
					{
						if(currentOrder != null)
						{
							if(orderTableModel.getRowCount() > 0)
							{
								Location location = restLogic.getLocationById(currentTable.getIdLocatie());
								String title = currentTable.getLabel()+" "+location.getName();
								// Splitting needs committed lines; when confirmed, the lines that
								// stay and the moved lines go to imparteNota, then the order tab
								// is reloaded.
								SplitOrderDialog dialog = new SplitOrderDialog(title, orderTableModel.getRows());
								if(dialog.isConfirmed())
								{
									Vector leftOver = dialog.getSourceItems();
									Vector target = dialog.getTargetItems();

									restLogic.imparteNota(currentOrder, leftOver, target);
									reloadOrderSales();
									updateOrderTotal();
									showOrderTab(currentOrder);
									selectLastRow();
								}
							}
						}
					}
				});
			}

			if(showTransferButton)
			{
				// Two-step transfer: the first press at the source table stores it in
				// transferTable and leaves for the tables; the popup opened at the destination
				// shows aiciText, and its press runs TransferDialog from transferTable to
				// currentTable.
				JMenuItem transferButton = new JMenuItem(transferTable == null?transferText:aiciText);
				transferButton.setFont(font);
				popup.add(transferButton);

				transferButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						if(transferTable == null)
						{
							User pasUser = null;
							if(config.passwordForTransfer)
							{
								pasUser = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
							}
							// Here the nota check runs after any password prompt and before the
							// source table is stored.
							if((currentOrder != null) && (currentOrder.isLaPlata()) && (!config.allowTransferAfterNota))
							{
								DialogUtils.errorDialog(outer, LangRoAll.nuPutetiEfectuaTransferDupaNota, LangRoAll.nuPotContinua);
								return;
							}
							if((pasUser != null) || (!config.passwordForTransfer))
							{
								if(currentOrder != null)
								{
									transferTable = currentTable;
									exitToTables();
								}
							}
						}
						else
						{
							// Choosing the same table as destination is refused, and transferTable
							// stays set so another destination can be chosen.
							if(currentTable.getId().equals(transferTable.getId()))
							{
								DialogUtils.errorDialog(outer, LangRoAll.acceasiMasa, LangRoAll.nuPotContinua);
								return;
							}

							// The destination order is created before the checks, and both orders
							// are refused when already at nota unless allowTransferAfterNota.
							currentOrder = ensureOrder();
							Order order = restLogic.getOpenOrderAtTable(transferTable);
							if((order != null) && (order.isLaPlata()) && (!config.allowTransferAfterNota))
							{
								DialogUtils.errorDialog(outer, LangRoAll.masa+" "+transferTable.getLabel()+" "+LangRoAll.laPlata, LangRoAll.nuPotContinua);
								return;
							}
							if((currentOrder != null) && (currentOrder.isLaPlata()) && (!config.allowTransferAfterNota))
							{
								DialogUtils.errorDialog(outer, LangRoAll.masa+" "+currentTable.getLabel()+" "+LangRoAll.laPlata, LangRoAll.nuPotContinua);
								return;
							}
							TransferDialog td = new TransferDialog(restLogic, transferTable, currentTable);
							// transferTable is cleared after the dialog whatever its outcome, and
							// the order tab is reloaded.
							transferTable = null;
							reloadOrderSales();
							updateOrderTotal();
							showOrderTab(currentOrder);
							selectLastRow();
						}
					}
				});
			}

			if(showPlatouCountButton)
			{
				JMenuItem nrPersoaneButton = new JMenuItem(LangRoAll.numarPersoane);
				nrPersoaneButton.setFont(font);
				popup.add(nrPersoaneButton);

				nrPersoaneButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						if(currentOrder == null) return;
						if(orderTableModel.getRowCount() == 0)
						{
							DialogUtils.errorDialog(outer, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
							return;
						}

						// The person count is taken from the keypad only when it holds a valid
						// integer, and only for an order with lines.
						if(Validators.correctInteger(keypad.getValueS()))
						{
							int nrPersoane = (int) keypad.getValue();
							restLogic.setNrPersoaneToOrder(currentOrder, nrPersoane);
							keypad.reset();
						}
					}
				});
			}

			if(VpConfig.getInstance().showIncarcaContButtons)
			{
				// One item per account type; each needs a client on the order, and the amount
				// input is prefilled with the current price of the type's fictive product when it
				// has one.
				Vector conturi = ClientLogic.getInstance().getAllConturi();
				for(int i=0; i<conturi.size(); i++)
				{
					final TipCont tipCont = (TipCont) conturi.elementAt(i);
					JMenuItem incarcaContButton = new JMenuItem(LangRoAll.incarca + " "+tipCont.getLabel());
					incarcaContButton.setFont(font);
					popup.add(incarcaContButton);

					incarcaContButton.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							if(currentOrder == null) return;
							if(currentOrder.getIdClient() == -1)
							{
								DialogUtils.errorDialog(outer, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
								return;
							}

							User pasUser = null;
							if(config.passwordForIncarcareCont)
							{
								pasUser = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
								DialogUtils.okFocusEaterDialog("Alegeti suma de incarcat sau lasati liber daca ati gresit !!", LangRoAll.confirmare);
							}
							if((pasUser != null) || (!config.passwordForIncarcareCont))
							{
								String pretFictiv = "";
								if(tipCont.getProdusFictiv() > 0)
								{
									pretFictiv = Utils.getString2Decimals(restLogic.getPriceForProductCommit(tipCont.getProdusFictiv(), DateUtils.getCurrentTimestamp()));
								}
								String shouldBeValue = DialogUtils.inputDialog(outer, pretFictiv, LangRoAll.valoare);
								try
								{
									if(Validators.correctFloat(shouldBeValue))
									{
										float value = Float.parseFloat(shouldBeValue);
										ClientLogic.getInstance().adaugaTranzactieClient(tipCont.getId(), currentOrder.getIdClient(),
												value, LangRoAll.alimentareCont);
										// A positive load on a type with a fictive product offers
										// printing; a NumberFormatException is logged and the load
										// is skipped.
										if((tipCont.getProdusFictiv() > 0) && (value > 0))
										{
											if(DialogUtils.confirmDialog(outer, LangRoAll.tiparimBonFiscal, LangRoAll.confirmare))
											{
												RestLogic.getInstance().printBonFiscalAlimentareCont(tipCont.getProdusFictiv(), value, currentTable, currentUser.getId(), currentOrder.getIdClient());
											}
										}
										updateClientLabel();
									}
								}
								catch (NumberFormatException e1)
								{
									Logger.logException(this, e1);
								}
							}
						}
					});
					incarcaContButton.setFocusable(false); //to force keypad

				}
			}

			//bon fiscal liber
			if(VpConfig.getInstance().touch2BonFiscalLiberShowButton)
			{
				// Options are product codes separated by '|'; non-integer codes or unknown
				// products add no item, and each item's price text is fixed when the popup is
				// built.
				Vector coduri = Utils.splitString(VpConfig.getInstance().touch2BonFiscalLiberOptions, '|');
				for(int i=0; i<coduri.size(); i++)
				{
					String cod = (String) coduri.elementAt(i);
					if(Validators.correctInteger(cod))
					{
						int codInt = Integer.parseInt(cod);
						Product p = NomeclaturaLogic.getInstance().getProductByCod(codInt);
						if(p != null)
						{
							JMenuItem bonFiscalLiberButton = new JMenuItem(LangRoAll.bonFiscal + " "+p.getName());
							bonFiscalLiberButton.setFont(font);
							popup.add(bonFiscalLiberButton);

							final Product fP = p;
							final String s = Utils.getString2Decimals(restLogic.getPriceForProductCommit(fP.getId()));

							bonFiscalLiberButton.addActionListener(new ActionListener()
							{
								public void actionPerformed(ActionEvent e)
								{
									String shouldBeValue = DialogUtils.inputDialog(outer, s, LangRoAll.valoare);
									if (Validators.correctFloat(shouldBeValue))
									{
										float value = Float.parseFloat(shouldBeValue);
										RestLogic.getInstance().printBonFiscalLiber(fP, value, currentUser);
									}
									else
									{
										DialogUtils.errorDialog(outer, LangRoAll.valoareIncorecta, LangRoAll.nuPotContinua);
									}
								}
							});
							bonFiscalLiberButton.setFocusable(false); //to force keypad
						}
					}
				}
			}

			// Hotel-type locations with showHotelButtons get card association; restaurant
			// locations get waiter change and, with hotel enabled, room code printing and room
			// payment.
			Location location = restLogic.getLocationById(currentTable.getIdLocatie());
			if((location.getTip() == Constants.LOCATIE_HOTEL) && (VpConfig.getInstance().showHotelButtons))
			{
				JMenuItem asociereCardButton = new JMenuItem(LangRoAll.asociereCard);
				asociereCardButton.setFont(font);
				popup.add(asociereCardButton);

				asociereCardButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						User pasUser = null;
						if(config.hotelPasswordForAsociereCard)
						{
							pasUser = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
						}
						if((pasUser != null) || (!config.hotelPasswordForAsociereCard))
						{
							CardInputDialog cardInputDialog = new CardInputDialog(GuiUtils.currentFrame, true, VpConfig.getInstance().codFidelitateLength);
							cardInputDialog.setVisible(true);
							touchMain.requestFocus();
							String card = cardInputDialog.getCodAutentificare();
							if(Validators.correctString(card))
							{
								restLogic.asociereCardToTable(currentTable.getId(), card);
							}
							else
							{
								DialogUtils.errorDialog(outer, LangRoAll.codIncorect, LangRoAll.nuPotContinua);
							}
						}
					}
				});
			}
			else if(location.getTip() == Constants.LOCATIE_RESTAURANT)
			{
				if(showWaiterButton)
				{
					JMenuItem waiterButton = new JMenuItem(LangRoAll.schimbaOspatar);
					waiterButton.setFont(font);
					popup.add(waiterButton);

					waiterButton.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							// Changing the waiter needs an order and a confirmation, plus optional
							// admin login; after the nota it is allowed only with
							// allowSchimbareOspatarAfterNota, and a chosen id above 0 is saved
							// before leaving for the tables.
							if(currentOrder == null) return;
							if(!DialogUtils.confirmDialog(outer, LangRoAll.schimbamOspatarul, LangRoAll.confirmare)) return;

							Vector users = restLogic.getWaiters();

							User pasUser = null;
							if(config.passwordForSchimbareOspatar)
							{
								pasUser = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
							}
							if((pasUser != null) || (!config.passwordForSchimbareOspatar))
							{
								if((VpConfig.getInstance().allowSchimbareOspatarAfterNota) || (!currentOrder.isLaPlata()))
								{
									if(users.size() > 0)
									{
										ChooseUserDialog chooseUserDialog = new ChooseUserDialog(4, users);
										int userId = chooseUserDialog.getSelected();

										if(userId > 0)
										{
											restLogic.setUserToOrder(userId, currentOrder);

											exitToTables();
										}
									}
								}
							}
						}
					});
				}

				if(restLogic.isHotelEnabled())
				{
					JMenuItem printCoduriButton = new JMenuItem(LangRoAll.printCoduriCamere);
					printCoduriButton.setFont(font);
					popup.add(printCoduriButton);

					printCoduriButton.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							// Printing room codes asks for an admin login every time.
							User pasUser = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
							if(pasUser != null)
							{
								restLogic.printCoduriForTables();
							}
						}
					});
				}

				if(restLogic.isHotelEnabled())
				{
					JMenuItem plataHotelButton = new JMenuItem(LangRoAll.plataLaCazare);
					plataHotelButton.setFont(font);
					popup.add(plataHotelButton);

					plataHotelButton.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							// Room payment needs committed lines and no pending ones; the card
							// code must match a room table, and declining the confirmation shows
							// the operatieEsuata error.
							if(currentOrder == null) return;
							if(orderTableModel.getRowCount() == 0)
							{
								DialogUtils.errorDialog(outer, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
								return;
							}

							if(pendingTableModel.getRowCount() > 0)
							{
								DialogUtils.errorDialog(outer, LangRoAll.existaProdNemarcate, LangRoAll.marcatiSauStergeti);
								return;
							}

							User pasUser = null;
							if(config.hotelPasswordForTransferLaCamera)
							{
								pasUser = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
							}
							if((pasUser != null) || (!config.hotelPasswordForTransferLaCamera))
							{
								CardInputDialog cardInputDialog = new CardInputDialog(GuiUtils.currentFrame, true, VpConfig.getInstance().codFidelitateLength);
								cardInputDialog.setVisible(true);
								touchMain.requestFocus();
								String card = cardInputDialog.getCodAutentificare();
								if(Validators.correctString(card))
								{
									Table roomTable = restLogic.getTableByCodAutentificare(card);
									if(roomTable != null)
									{
										Location roomLocation = restLogic.getLocationById(roomTable.getIdLocatie());
										if(DialogUtils.confirmDialog(outer,
											LangRoAll.transferamNotaLa+" \""+roomLocation.getName()+"-"+roomTable.getLabel()+"\"", LangRoAll.confirmare))
										{
											// On success the nota is issued first if still needed,
											// then the incasat click closes the order.
											boolean plataHotelOk = restLogic.transferMasaLaHotel(outer, orderTableModel.getTotalValue(), roomTable, currentOrder, null);
											if(plataHotelOk)
											{
												if(!currentOrder.isLaPlata())
												{
													notaButton.doClick();
												}
												incasatButton.doClick();
											}
										}
										else
										{
											DialogUtils.errorDialog(outer, LangRoAll.operatieEsuata, LangRoAll.operatieEsuata);
										}
									}
									else
									{
										DialogUtils.errorDialog(outer, LangRoAll.codIncorect, LangRoAll.nuPotContinua);
									}
								}
							}
						}
					});
				}
			}

			if(VpConfig.getInstance().showDetaliiNota)
			{
				JMenuItem notaButton = new JMenuItem(LangRoAll.detaliiNota);
				notaButton.setFont(font);
				popup.add(notaButton);

				notaButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						// Creates the order if needed, stores the edited details, then reopens the
						// table so every label and line is reloaded from the order now open there.
						currentOrder = ensureOrder();
						String str = currentOrder.getDetalii();
						if(str == null) str = "";
						str = DialogUtils.inputDialog(outer, str, LangRoAll.detaliiNota);
						if(str != null)
						{
							currentOrder.setDetalii(str);
							restLogic.setDetalii(currentOrder);
						}

						Order order = RestLogic.getInstance().getOpenOrderAtTable(currentTable);
						if(order != null)
						{
							User waiter = UsersLogic.getInstance().getUserById(order.getUser());
							openTable(currentTable, waiter, order);
						}
						else
						{
							openTable(currentTable, currentUser, null);
						}
					}
				});
			}

			if(VpConfig.getInstance().keysShowIncarcaVanzariButton)
			{
				JMenuItem incarcaXmlButton = new JMenuItem("Incarca vanzari din XML");
				// The listener receives this panel in both arguments.
				incarcaXmlButton.addActionListener(new ImportXmlListener(this, outer));
				incarcaXmlButton.setFont(font);
				popup.add(incarcaXmlButton);
			}
		}
		catch(Exception e)
		{
			Logger.logException(this, e);
		}

		return popup;
	}

	/**
	 * Entry point for showing a table: stores table, user and order, resets the platou from the
	 * order's highest platou id (-1 with no order), picks the tab, refreshes labels, buttons and
	 * lines and rebuilds the quick-table bar.
	 */
	public void openTable(Table table, User user, Order order)
	{
		this.currentOrder = order;
		this.currentUser = user;
		this.currentTable = table;

		platouActive = false;
		platouIndex = -1;

		if(order != null)
		{
			platouIndex = restLogic.getMaxPlatouIdForOrder(order);
		}
		refreshPlatouButton();

		showOrderTab(currentOrder);
		refreshTableInfo(table, user);
		selectLastRow();

		if(VpConfig.getInstance().touch2ShowQuickTableBar)
		{
			refreshQuickTables();
		}
	}

	protected void showOrderTab(Order order)
	{
		// Tab 1 when an order exists, tab 0 for a new table so lines can be entered.
		if(order != null)
		{
			tabbedPane.setSelectedIndex(1);
		}
		else
		{
			tabbedPane.setSelectedIndex(0);
		}
	}

	/**
	 * Sets button states from the order: at nota, incasat is enabled and marcaj disabled unless
	 * allowMarcajAfterNota; otherwise incasat is off and marcaj on. It reloads lines and payments,
	 * or clears the order tab without an order.
	 */
	private void refreshTableInfo(Table table, User user)
	{
		TipPlataProvider.getInstance().cleanPlatiLabel();
		tableLabel.setText(table.getLabel());
		userLabel.setText(user.getLogin());

		this.currentTable = table;
		this.currentUser = user;

		if(currentOrder != null)
		{
			if(currentOrder.isLaPlata())
			{
				incasatButton.setEnabled(true);
				if(!config.allowMarcajAfterNota)
				{
					marcajButton.setEnabled(false);
				}
			}
			else
			{
				incasatButton.setEnabled(false);
				marcajButton.setEnabled(true);
			}

			reloadOrderSales();

			Vector plati = restLogic.getPlatiForOrder(currentOrder.getId());
			TipPlataProvider.getInstance().updatePlatiLabels(plati, platiOperations);
		}
		else
		{
			incasatButton.setEnabled(false);
			marcajButton.setEnabled(true);
			orderTableModel.clear();
		}

		updateOrderTotal();
		updatePromotionLabel();
		updateClientLabel();
	}

	private void reloadOrderSales()
	{
		// Requires a non-null currentOrder; every caller holds one when it calls this.
		orderTableModel.setRows(restLogic.getSales(currentOrder.getId(), true, -1, new ScreenSaleInterface()));
	}

	protected void updateOrderTotal()
	{
		// Shows the order tab's total with two decimals.
		String total = Utils.getString2Decimals(orderTableModel.getTotalValue());
		orderTotalLabel.setText(total);
	}

	public void updatePromotionLabel()
	{
		if(currentOrder != null)
		{
			Promotion promo = PromotionLogic.getInstance().getPromotionById(currentOrder.getIdPromotie());
			if(promo != null)
			{
				String label = promo.getLabel();
				promotionLabel.setText(label);
			}
			else
			{
				promotionLabel.setText("");
			}
		}
		else
		{
			promotionLabel.setText("");
		}

		// A protocol order shows the protocol text in place of any promotion label.
		if((currentOrder != null) && (currentOrder.isProtocol()))
		{
			promotionLabel.setText(LangRoAll.protocol);
		}
	}

	public void updateClientLabel()
	{
		if(currentOrder != null)
		{
			Client client = ClientLogic.getInstance().getClientById(currentOrder.getIdClient());
			if(client != null)
			{
				// Shows the client's text followed by its account details, and clears the label
				// when the order has no known client.
				clientLabel.setText(client.toString()+" "+ClientLogic.getInstance().getDetaliiConturi(client.getId()));
			}
			else
			{
				clientLabel.setText("");
			}
		}
		else
		{
			clientLabel.setText("");
		}
	}

	protected void exitToTables()
	{
		// Controller mode and team users go to the logout path; others go to touchMain.plan, which
		// keeps transferTable for the transfer flow.
		servireOrderIndex = -1;

		if(TouchMain2.controllerMode)
		{
			returnToTableMap();
		}
		else if(UsersLogic.getInstance().isTeam(currentUser.getId()))
		{
			returnToTableMap();
		}
		else
		{
			touchMain.plan(currentOrder);
		}
	}

	private void returnToTableMap()
	{
		// Clears servire and any pending transfer before handing the order to touchMain.logout.
		servireOrderIndex = -1;
		transferTable = null;
		touchMain.logout(currentOrder);
	}

	/**
	 * Closes the order after an optional admin login; when the fiscal print is not done at nota,
	 * the register must accept the payment types first. Any early return leaves the order and
	 * buttons as they were.
	 */
	private void payOrder(boolean printFiscalBon)
	{
		boolean pwOk = false;
		if(config.passwordForIncasat)
		{
			User pasUser = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
			if(pasUser != null)
			{
				pwOk = true;
			}
		}
		else
		{
			pwOk = true;
		}
		if(!pwOk) return;

		if(!config.bonFiscalAtNota)
		{
			if(!restLogic.cashRegisterLikesPlati(currentOrder))
			{
				DialogUtils.errorDialog(this, LangRoAll.casaMarcatUnModPlata, LangRoAll.nuPotContinua);
				return;
			}
			restLogic.printBonFiscal(currentOrder, printFiscalBon, -1);
		}

		restLogic.closeOrder(currentOrder);

		// After closing, the screen returns to the no-order state: marcaj on, incasat off,
		// payments cleared and the quick tables rebuilt.
		marcajButton.setEnabled(true);
		incasatButton.setEnabled(false);
		this.currentOrder = null;
		servireOrderIndex = -1;
		TipPlataProvider.getInstance().cleanPlatiLabel();
		RestLogic.getInstance().switchAfisajClientOrderCommit(-1);
		refreshQuickTables();
	}

	/**
	 * Issues the nota, and may print the fiscal receipt. Returns false with no order, or when the
	 * register refuses the payment types, before laPlataOrder runs.
	 */
	private boolean closeOrderAsNota(boolean multipleUser, ActionEvent e)
	{
		if(currentOrder != null)
		{
			boolean printFiscalBon = true;
			// Same print decision as the incasat handler: Ctrl skips when ctrlEnabled, otherwise a
			// confirmation, then fiscalStatus 2 or 3 forces the result.
			if(config.bonFiscalAtNota)
			{
				if(config.ctrlEnabled)
				{
					//ctrl pressed
					if((e.getModifiers() & ActionEvent.CTRL_MASK) > 0)
					{
						printFiscalBon = false;
					}
				}
				else
				{
					printFiscalBon = DialogUtils.confirmDialog(this, LangRoAll.atiConectatCasa, LangRoAll.confirmare);
				}
				switch(restLogic.fiscalStatus)
				{
					case 2: printFiscalBon = false; break;
					case 3: printFiscalBon = true; break;
				}
			}
			if(config.bonFiscalAtNota)
			{
				if(!restLogic.cashRegisterLikesPlati(currentOrder))
				{
					DialogUtils.errorDialog(this, LangRoAll.casaMarcatUnModPlata, LangRoAll.nuPotContinua);
					return false;
				}
			}
			// Receives the printer chosen for this nota cycle, or null.
			restLogic.laPlataOrder(currentOrder, currentTable, printFiscalBon, printer);
			if(config.bonFiscalAtNota)
			{
				restLogic.printBonFiscal(currentOrder, printFiscalBon, -1);
			}

			if(!config.allowMarcajAfterNota)
			{
				marcajButton.setEnabled(false); // can't reorder after paying
			}
			incasatButton.setEnabled(true);

			// With multipleUser true the screen hands the order to touchMain.nota and may log out;
			// otherwise this screen is refreshed in place.
			if(multipleUser)
			{
				touchMain.nota(currentOrder);
				if(config.logoutAtNota || (UsersLogic.getInstance().isTeam(currentUser.getId())))
				{
					returnToTableMap();
				}
			}
			else
			{
				refreshTableInfo(currentTable, currentUser);
			}

			return true;
		}
		return false;
	}

	private void updateServireLabel()
	{
		// Shows the chosen servire name in red on the button, or the plain label when none is
		// chosen.
		if(servireOrderIndex != -1)
		{
			String order = restLogic.getOrdineServireName(servireOrderIndex);
			serviceButton.setText("<html>"+LangRoAll.servire+" <strong><font color=\"red\">"+order+"</font></strong></html>");
		}
		else
		{
			serviceButton.setText("<html>"+LangRoAll.servire+"</br>&nbsp;</html>");
		}
	}

	protected void refreshPlatouButton()
	{
		// Shows the end text while a platou is active and the start text otherwise.
		if(platouActive)
		{
			platouButton.setText(platouEndText);
		}
		else
		{
			platouButton.setText(platouStartText);
		}
	}

	/**
	 * Creates the order lazily for currentTable and currentUser, so openTable must have run; later
	 * calls return the same order.
	 */
	public Order ensureOrder()
	{
		if(currentOrder == null)
		{
                       	currentOrder = restLogic.newOrder(currentTable.getId(), currentUser.getId());
		}
		return currentOrder;
	}

	/**
	 * Returns part of a committed line. With passwordForStergereRetur the login dialog's title is
	 * set to the amount and product and restored afterwards; the admin who logs in, or else the
	 * current user, is recorded on the decrement.
	 */
	private void returnSale(float returnValue, Component parentDialog, Sale sale, int row)
	{
		User pasUser = null;
		if(config.passwordForStergereRetur)
		{
			String title = LoginDialog.title;
			String text = "-"+Utils.getString3Decimals(returnValue)+" "+sale.getProductName()+"?";
			LoginDialog.title = text;
			pasUser = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
			LoginDialog.title = title;
		}
		if(pasUser == null && config.passwordForStergereRetur)
		{
			DialogUtils.errorDialog(parentDialog, LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
			return;
		}

		if(!DialogUtils.confirmDialog(parentDialog, LangRoAll.retur+" "+Utils.getString3Decimals(returnValue)+" \""+sale.getProductName()+"\"", LangRoAll.confirmare)) return;

		User user = pasUser!=null?pasUser:currentUser;
		restLogic.decrementSale(currentOrder, sale, user, "", returnValue,
				currentTable, null);

		// The line is removed when decrementSale has left its marked quantity at zero.
		if(sale.getCantitateMarcata() == 0)
		{
			orderTableModel.removeLine(sale, row);
		}
		orderTableModel.fireTableDataChanged();
		updateOrderTotal();
	}

	/**
	 * Returns a whole platou: every order line with the clicked line's platou id is decremented by
	 * the same amount, which was capped only against the clicked line. Lines of 2 and 3 with
	 * amount 1 become 1 and 2; the tab is then reloaded from restLogic.
	 */
	private void returnPlatou(float returnValue, Component parentDialog, Sale sale)
	{
		User pasUser = null;
		if(config.passwordForStergereRetur)
		{
			String title = LoginDialog.title;
			String text = "-"+Utils.getString3Decimals(returnValue)+" "+LangRoAll.platou+"?";
			LoginDialog.title = text;
			pasUser = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
			LoginDialog.title = title;
		}
		if(pasUser == null && config.passwordForStergereRetur)
		{
			DialogUtils.errorDialog(parentDialog, LangRoAll.utilizatorSauParolaIncorecta, LangRoAll.nuPotContinua);
			return;
		}

		if(!DialogUtils.confirmDialog(parentDialog, LangRoAll.retur+" "+Utils.getString3Decimals(returnValue)+" \""+LangRoAll.platou+"\"", LangRoAll.confirmare)) return;

		User user = pasUser!=null?pasUser:currentUser;
		int priority = sale.getIdPlatou();
		for(int i=0; i<orderTableModel.getRows().size(); i++)
		{
			Sale s = (Sale) orderTableModel.getRows().elementAt(i);
			if(s.getIdPlatou() == priority)
			{
				restLogic.decrementSale(currentOrder, s, user, "", returnValue,
						currentTable, null);
			}
		}
		reloadOrderSales();
		orderTableModel.fireTableDataChanged();
		updateOrderTotal();
	}

	/**
	 * Called with a scale reading; it goes into the keypad, so the next action that reads the
	 * keypad uses it as its quantity.
	 */
	public void readQuantity(float quantity)
	{
		Logger.logDebug(this, "Received quantity: "+Utils.getString3Decimals(quantity));
		keypad.setNumber(quantity);
	}
}
